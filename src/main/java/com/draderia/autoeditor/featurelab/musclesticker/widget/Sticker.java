/*
 * Base for stickers placed by a single Matrix: subclasses supply the drawable, its intrinsic size
 * and the drawing, while this class derives rotation, scale, mapped centre and hit testing from
 * that matrix. Corner points come from getBoundPoints in local units, are mapped through the
 * matrix and then compared with touch points. The float arrays are reused scratch buffers, so
 * calls on one instance overwrite each other's intermediate results.
 */
package com.draderia.autoeditor.featurelab.musclesticker.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.draderia.autoeditor.featurelab.sticker.util.GeometryUtils;

public abstract class Sticker {
    public static int FLIP_HORIZONTAL = 1;
    public static int FLIP_VERTICAL = 2;
    public static int FLIP_BOTH = FLIP_HORIZONTAL | FLIP_VERTICAL;

    /**
     * Scratch buffer refilled by getMatrixValue on every call; every matrix read in this class
     * goes through it.
     */
    private final float[] matrixValues = new float[9];
    private final float[] rotatedBounds = new float[8];
    protected final float[] touchPoint = new float[2];
    private final float[] bounds = new float[8];
    private final float[] mappedBounds = new float[8];
    private final RectF boundsRect = new RectF();
    private final Matrix matrix = new Matrix();
    private boolean flippedVertically;
    private boolean flippedHorizontally;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float scale = 1.0f;
    protected int type = FLIP_HORIZONTAL;

    /**
     * Assumes a rotate-and-scale matrix where MSKEW_X is -s·sin θ and MSCALE_X is s·cos θ; for a
     * 90° rotation these are -1 and 0, atan2 gives -90° and the negation returns 90.
     */
    public float getRotation(Matrix matrix) {
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)));
    }

    public float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public float getRotation() {
        return getRotation(matrix);
    }

    public abstract void draw(Canvas canvas);

    public abstract Drawable getDrawable();

    public abstract void setHidden(boolean drawFlag);

    public abstract int getIntrinsicWidth();

    public abstract int getIntrinsicHeight();

    /**
     * Returns the intrinsic centre mapped through the matrix, that is, where the sticker's centre
     * lands in the matrix's output coordinates; getCenter returns the unmapped one.
     */
    public PointF getCenterPoint() {
        PointF center = getCenter();
        float[] dst = new float[2];
        float[] src = new float[2];
        mapCenter(center, dst, src);
        return center;
    }

    public PointF getCenter() {
        PointF center = new PointF();
        calculateCenter(center);
        return center;
    }

    public void calculateCenter(PointF centerPoint) {
        centerPoint.set((1.0f * getIntrinsicWidth()) / 2.0f, (1.0f * getIntrinsicHeight()) / 2.0f);
    }

    /**
     * Overwrites centerPoint with the mapped position; dst and src must each hold at least two
     * floats.
     */
    public void mapCenter(PointF centerPoint, float[] dst, float[] src) {
        calculateCenter(centerPoint);
        src[0] = centerPoint.x;
        src[1] = centerPoint.y;
        mapPoints(dst, src);
        centerPoint.set(dst[0], dst[1]);
    }

    public void mapPoints(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    /**
     * Undoes the sticker's rotation on both the mapped corners and the touch point, so that an
     * axis-aligned rect test can stand in for the rotated quad; scale and translation stay, since
     * only the rotation is reversed.
     */
    public boolean containsPoint(float[] point) {
        Matrix tempMatrix = new Matrix();
        tempMatrix.setRotate(-getRotation());
        getBoundPoints(bounds);
        mapPoints(mappedBounds, bounds);
        tempMatrix.mapPoints(rotatedBounds, mappedBounds);
        tempMatrix.mapPoints(touchPoint, point);
        GeometryUtils.pointsToRect(boundsRect, rotatedBounds);
        if (boundsRect.contains(touchPoint[0], touchPoint[1])) {
            return true;
        } else {
            return false;
        }
    }

    public void release() {

    }

    public float getScaledWidth() {
        return getIntrinsicWidth() * getScale(matrix);
    }

    public float getScale() {
        return getScale(matrix);
    }

    /**
     * Gives the length of the first matrix column: with scale 2 and a 90° rotation, MSCALE_X is 0
     * and MSKEW_Y is 2, giving sqrt(0 + 4) = 2.
     */
    public float getScale(Matrix matrix) {
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    public Sticker setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
        return this;
    }

    public Sticker setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
        return this;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    /**
     * Writes the four corners as x,y pairs in the order top-left, top-right, bottom-left,
     * bottom-right, swapping sides for each flip flag; dst needs eight slots. Within this class,
     * the flip flags only change this ordering.
     */
    public void getBoundPoints(float[] dst) {
        if (!flippedHorizontally) {
            if (!flippedVertically) {
                dst[0] = 0.0f;
                dst[1] = 0.0f;
                dst[2] = getIntrinsicWidth();
                dst[3] = 0.0f;
                dst[4] = 0.0f;
                dst[5] = getIntrinsicHeight();
                dst[6] = getIntrinsicWidth();
                dst[7] = getIntrinsicHeight();
            } else {
                dst[0] = 0.0f;
                dst[1] = getIntrinsicHeight();
                dst[2] = getIntrinsicWidth();
                dst[3] = getIntrinsicHeight();
                dst[4] = 0.0f;
                dst[5] = 0.0f;
                dst[6] = getIntrinsicWidth();
                dst[7] = 0.0f;
            }
        } else if (!flippedVertically) {
            dst[0] = getIntrinsicWidth();
            dst[1] = 0.0f;
            dst[2] = 0.0f;
            dst[3] = 0.0f;
            dst[4] = getIntrinsicWidth();
            dst[5] = getIntrinsicHeight();
            dst[6] = 0.0f;
            dst[7] = getIntrinsicHeight();
        } else {
            dst[0] = getIntrinsicWidth();
            dst[1] = getIntrinsicHeight();
            dst[2] = 0.0f;
            dst[3] = getIntrinsicHeight();
            dst[4] = getIntrinsicWidth();
            dst[5] = 0.0f;
            dst[6] = 0.0f;
            dst[7] = 0.0f;
        }
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Copies the values in, so later changes to the caller's matrix don't reach the sticker;
     * getMatrix, by contrast, returns the live internal instance.
     */
    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }
}
