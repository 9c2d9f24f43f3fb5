package org.dallator.mtlab.MTAiInterface.MTPortraitInpaintingModule;

/**
 * Stand-in for the result of the maker's native AI portrait inpainting module (MTPortraitInpainting): a plain holder.
 */
public class MTPortraitInpainting {
}
