package org.dallator.mtlab.MTAiInterface.MTPortraitInpaintingModule;

/**
 * Stand-in for the result of the maker's native AI portrait inpainting module
 * (MTPortraitInpaintingResult): a plain holder.
 */
public class MTPortraitInpaintingResult {

    public MTPortraitInpainting inpainting;
}
