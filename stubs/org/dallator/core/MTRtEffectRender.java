package org.dallator.core;

/**
 * Stand-in for the maker's native real-time beauty renderer (MTRtEffectRender). No shaders run: it draws nothing, hands the input texture back and reports success; parameters and configs are plain holders.
 */
public class MTRtEffectRender {
}
