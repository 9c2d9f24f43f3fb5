/*
 * Routes touches on a GL surface view into a MatrixTransformer: one finger drags the image, two
 * fingers pinch-zoom it, and lifting the last finger starts the settle animation. Pinch start and
 * move go to the transformer. A drag translates the transformer's matrix directly and pushes it
 * through the inherited transform, so both paths edit the same shared array.
 */
package com.draderia.autoeditor.gesture2;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.draderia.library.common.util.Logger;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.listener.MTGLBaseListener;

public class ReshapeGLTouchListener extends MTGLBaseListener {

    private static final String TAG = "e";

    private MTGLSurfaceView glView;
    /**
     * Local handle on the transformer's array, refreshed on each drag.
     */
    private float[] matrix;
    // 平移阻尼因子（0~1）
    private final float panFactor = 2f / 3f;

    private PointF lastPoint = new PointF();

    private MatrixTransformer transformer;

    public ReshapeGLTouchListener(MTGLSurfaceView view) {
        super(view);
        this.glView = view;
        this.transformer = new MatrixTransformer(glView);
        this.transformer.setRenderer(glView.getGLRenderer());
    }

    private void setStartPoint(MotionEvent event) {
        // After a pointer lifts, the remaining finger is tracked: when pointer 0 leaves a
        // two-pointer event, index 1 is used, otherwise index 0. This way the next drag delta
        // starts from a finger still down and does not jump.
        int index = (event.getActionIndex() == 0 && event.getPointerCount() > 1) ? 1 : 0;
        float touchX = event.getX(index);
        float touchY = event.getY(index);
        lastPoint.set(toWorldX(touchX), toWorldY(touchY));
    }

    private void handleDrag(MotionEvent motionEvent) {
        float transX = toWorldX(motionEvent.getX()) - lastPoint.x;
        float transY = toWorldY(motionEvent.getY()) - lastPoint.y;

        lastPoint.set(toWorldX(motionEvent.getX()), toWorldY(motionEvent.getY()));// 记录当前位置

        matrix = getMatrix();

        Logger.logDebug(TAG, "moveTranslateZoom transX " + transX + " ,transY " + transY);

        // Dividing by the scale cancels translateM's multiplication by it, so the translation
        // moves by two thirds of the finger movement in world units.
        Matrix.translateM(matrix, 0, (transX / getScale()) * panFactor, (transY / getScale()) * panFactor, 0.0f);
        applyMatrix();
    }

    public float[] getMatrix() {
        return transformer != null ? transformer.getMatrix() : null;
    }

    /*** 结算矩阵 ***/
    public void settleTransform() {
        if (transformer != null) {
            transformer.settleToBounds();
        }
    }

    public void applyMatrix() {
        if (transform != null && transformer != null) {
            transform.setProjectionMatrix(transformer.getMatrix());
            glView.requestRender();
        }
    }

    public void getSpan(MotionEvent event) {
        if (transformer != null) {
            transformer.onPinchStart(event);
        }
    }

    public void onPinchMove(MotionEvent event) {
        if (transformer != null) {
            transformer.onPinchMove(event);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        // getActionMasked keeps only the low byte of getAction, so the AND equals the masked
        // action, e.g. 0x105 & 5 = 5 for a second finger going down.
        switch (action & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setStartPoint(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    onPinchMove(event);
                } else {
                    handleDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Settling runs only when the last finger lifts, not after each pinch or drag
                // step.
                settleTransform();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                getSpan(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                setStartPoint(event);
                break;
        }
        return true;
    }
}
