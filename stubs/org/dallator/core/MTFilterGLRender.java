package org.dallator.core;

/**
 * Stand-in for the maker's native GL filter renderer (MTFilterGLRender of its filter SDK). No shaders run: rendering draws nothing and hands the input texture back.
 */
public class MTFilterGLRender {
}
