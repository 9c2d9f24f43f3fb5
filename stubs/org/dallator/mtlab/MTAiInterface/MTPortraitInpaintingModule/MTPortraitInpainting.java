package org.dallator.mtlab.MTAiInterface.MTPortraitInpaintingModule;

/**
 * Stand-in for the filled image of the maker's native AI portrait inpainting module
 * (MTPortraitInpainting): a plain holder of RGBA bytes and their size.
 */
public class MTPortraitInpainting {

    public byte[] imageData;
    public int width;
    public int height;
}
