package org.dallator.library.opengl.stack;

/**
 * One step of a mesh warp: the x and y of every mesh control point (0..1 over the image).
 */
public class ReshapeVertexModel {

    private final float[] x;
    private final float[] y;

    public ReshapeVertexModel(float[] x, float[] y) {
        this.x = x;
        this.y = y;
    }

    public float[] getX() {
        return x;
    }

    public float[] getY() {
        return y;
    }
}
