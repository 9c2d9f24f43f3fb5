/*
 * Turns touches on an OpenGL surface into changes to the handle change matrix that it gets from
 * its superclass. onTouchEvent dispatches on the masked action. A first finger going down, or one
 * of two fingers lifting, records an anchor in lastTouch, and a one-finger move translates the
 * matrix by the distance from that anchor, then requests a redraw. Multi-finger moves, extra
 * fingers going down and the last finger lifting go to pointerMoveTranslateZoom, pointerDownInit
 * and pointerUpAnim. lastTouch and transformMatrix are shared across these steps, and every event
 * is consumed.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.draderia.library.common.util.Logger;

import org.dallator.core.openglView.MTSurfaceView;

public class SculptSurfaceView extends MTSurfaceView {
    private static final String TAG = "SculptSurfaceView";
    private float[] transformMatrix;
    private PointF lastTouch;
    /**
     * Damping for one-finger translation: the drag delta is divided by the current scale and then
     * multiplied by 2/3.
     */
    private final float zoomFactor = 2.0f / 3.0f;

    public SculptSurfaceView(Context context) {
        this(context, null);
    }

    public SculptSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastTouch = new PointF();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // getActionMasked is the action ANDed with ACTION_MASK, so ANDing it with the raw action
        // again still gives the masked code. The pointer index bits are dropped, which lets the
        // POINTER_DOWN and POINTER_UP cases match.
        int code = (action & event.getActionMasked());
        switch (code) {
            case MotionEvent.ACTION_DOWN:
                recordTouch(event);//拖拽时使用
                break;
            case MotionEvent.ACTION_UP:
                pointerUpAnim();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) { //从2开始接收到多个手指处理操作
                    pointerMoveTranslateZoom(event);
                } else {
                    //单指移动时平移
                    moveTranslate(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDownInit(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                recordTouch(event);//两指放手一只,记录时候使用
                break;
        }
        return true;
    }

    private void moveTranslate(MotionEvent event) {
        float transX = normalizeX(event.getX()) - lastTouch.x;
        float transY = normalizeY(event.getY()) - lastTouch.y;
        // The anchor moves to the current point, so each move event applies only the distance
        // since the previous event.
        lastTouch.set(normalizeX(event.getX()), normalizeY(event.getY()));

        // transformMatrix has to be assigned here, before getScale reads it on the next line.
        transformMatrix = getHandleChangeMatrix();
        Logger.logDebug(TAG, "moveTranslateZoom transX " + transX + " ,transY " + transY);
        // Worked example: with a scale entry of 2.0 and a delta of 0.3, the offset is 0.3 / 2 *
        // 2/3 = 0.1.
        Matrix.translateM(transformMatrix, 0, transX / getScale() * zoomFactor, transY / getScale() * zoomFactor, 0.0f);

        //请求绘制更改
        requestChange();
    }

    private float getScale() {
        // Element 0 of the column-major matrix is the x scale. This throws if it is called before
        // transformMatrix has first been assigned.
        return transformMatrix[0];
    }

    public void resetTransform() {
        //重置transform
        transformMatrix = getHandleChangeMatrix();
        // Indices 0 and 5 are the x and y scale entries; the translation entries 12 and 13 keep
        // their values.
        transformMatrix[0] = 1;
        transformMatrix[5] = 1;
        setHandleChangeMatrix(transformMatrix);
        pointerUpAnim();
    }

    private void recordTouch(MotionEvent event) {
        // Reads pointer index 0, whichever finger that is, so the next one-finger move measures
        // its delta from this point.
        float x = event.getX(0);
        float y = event.getY(0);//拖拽时使用
        lastTouch.set(normalizeX(x), normalizeY(y));
    }

    private float normalizeX(float x) {
        //坐标未做映射, 固定返回 1
        return 1.0f;
    }

    private float normalizeY(float y) {
        //坐标未做映射, 固定返回 1
        return 1.0f;
    }
}
