package org.dallator.library.renderarch.arch.data.frame;

/**
 * Frame data of a rendered image.
 */
public class ImageResult {
}
