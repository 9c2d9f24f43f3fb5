package org.dallator.core.openglView;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for the GL surface view of the maker's native GL view SDK (MTSurfaceView): a GLSurfaceView
 * that keeps the handle-change matrix (4x4, column-major) its renderer reads, and turns two-finger
 * pinches into its scale.
 */
public class MTSurfaceView extends GLSurfaceView {

    private final float[] handleChangeMatrix = new float[16];
    private float pinchStartDistance;
    private float pinchStartScale = 1f;

    public MTSurfaceView(Context context) {
        this(context, null);
    }

    public MTSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Matrix.setIdentityM(handleChangeMatrix, 0);
    }

    /** The live matrix: changes to it show at the next requestChange. */
    public float[] getHandleChangeMatrix() {
        return handleChangeMatrix;
    }

    public void setHandleChangeMatrix(float[] matrix) {
        if (matrix != handleChangeMatrix) {
            System.arraycopy(matrix, 0, handleChangeMatrix, 0, 16);
        }
        requestChange();
    }

    public void requestChange() {
        requestRender();
    }

    /** Starts a pinch: remembers the finger distance and the scale. */
    public void pointerDownInit(MotionEvent event) {
        pinchStartDistance = distance(event);
        pinchStartScale = handleChangeMatrix[0];
    }

    /** Scales by the ratio of the finger distance to that at the pinch start. */
    public void pointerMoveTranslateZoom(MotionEvent event) {
        if (event.getPointerCount() < 2 || pinchStartDistance <= 0f) {
            return;
        }
        float scale = pinchStartScale * distance(event) / pinchStartDistance;
        handleChangeMatrix[0] = scale;
        handleChangeMatrix[5] = scale;
        requestChange();
    }

    /** At the end of a gesture a view zoomed out below 1 goes back to scale 1, centred. */
    public void pointerUpAnim() {
        if (handleChangeMatrix[0] < 1f) {
            Matrix.setIdentityM(handleChangeMatrix, 0);
        }
        requestChange();
    }

    private static float distance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
