package org.dallator.core.imageloader;

/**
 * Stand-in for the image info types of the maker's native image loader (ImageInfo).
 */
public class ImageInfo {

    public enum ImageFormat {
        JPEG, PNG
    }
}
