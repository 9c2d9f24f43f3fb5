package com.draderia.library.image;

/**
 * Which corners ImageLoader.loadWithCorners rounds; GlideImageLoader maps each to the
 * glide-transformations corner of the same name.
 */
public enum CornerType {
    ALL, TOP, BOTTOM, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT
}
