package org.dallator.library.opengl.listener;

/**
 * One touch of a brush gesture: the finger position in view pixels together with the same point
 * in projection space (-1..1 over the view) and in image model space (projection space with the
 * zoom and pan undone). getX/getY give the model point the strokes are drawn at; getScaledX and
 * getScaledY give the view pixels.
 */
public class TouchEvent {

    private final float x;
    private final float y;
    private final float worldX;
    private final float worldY;
    private final float modelX;
    private final float modelY;

    public TouchEvent(float x, float y, float worldX, float worldY, float modelX, float modelY) {
        this.x = x;
        this.y = y;
        this.worldX = worldX;
        this.worldY = worldY;
        this.modelX = modelX;
        this.modelY = modelY;
    }

    public float getX() {
        return modelX;
    }

    public float getY() {
        return modelY;
    }

    public float getScaledX() {
        return x;
    }

    public float getScaledY() {
        return y;
    }
}
