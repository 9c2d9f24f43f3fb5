package org.dallator.core.openglView;

/**
 * Stand-in for the GL helper constants of the maker's native GL view SDK (MTOpenGLUtil).
 */
public class MTOpenGLUtil {

    /** The full-view quad as x,y pairs: top left, top right, bottom left, bottom right. */
    public static final float[] VERTEX = {-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f};
}
