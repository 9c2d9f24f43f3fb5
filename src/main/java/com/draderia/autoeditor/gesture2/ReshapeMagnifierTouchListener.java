/*
 * Drives a reshape gesture with a floating magnifier. A single finger inside the image marks a
 * start point, shows a magnifier popup after a short delay and draws a line to the moving finger;
 * lifting it reports the start and end to the reshape view. A second finger switches to pinch
 * mode, which scales and moves the reshape view around the fingers' midpoint and drops the reshape
 * for that gesture once a finger lifts. The popup sits near the top of the view and switches sides
 * when the finger comes near the corner it would cover.
 */
package com.draderia.autoeditor.gesture2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.draderia.autoeditor.edit.view.widget.ReshapeMagnifierView;
import com.draderia.autoeditor.edit.view.widget.ReshapeView;
import com.elrovan.core.CoreStyleRes;

import org.dallator.library.locale.DensityUtils;

public class ReshapeMagnifierTouchListener implements View.OnTouchListener {
    // 放大镜半径（像素）
    private final int magnifierSize;
    // 弹窗垂直偏移offset
    private final int popupOffsetY;
    private final int popupOffsetX;
    private ReshapeMagnifierView magnifierView;
    private PopupWindow magnifierPopup;
    private Point popupPosition;
    private ReshapeView reshapeView;
    private float startX, startY;

    private enum TouchMode {
        UNDEFINED,
        DRAW,
        PINCH_ZOOM // 双指缩放模式
    }

    private ReshapeView.ReshapeCallback reshapeTouchCallback;

    private TouchMode mode = TouchMode.UNDEFINED;
    private float lastPinchDistance = 1f; // 上次双指距离
    private PointF currentMidpoint = new PointF(); // 当前中点
    private PointF lastMidpoint = new PointF(); // 上次中点

    private boolean skipTouchUp = false;

    public ReshapeMagnifierTouchListener(Context context, ReshapeView reshapeView, ReshapeMagnifierView magnifierView) {
        // At density 2 the radius is 112 px, the vertical offset 128 px and the horizontal margin
        // 30 px; the popup is a square twice the radius wide.
        magnifierSize = (int) (56f * DensityUtils.getDensity(context)); // 取整
        popupOffsetY = (int) (64f * DensityUtils.getDensity(context)); // 取整
        popupOffsetX = (int) (15f * DensityUtils.getDensity(context)); // 取整
        popupPosition = new Point(popupOffsetX, 0);

        this.reshapeView = reshapeView;
        this.magnifierView = magnifierView;

        this.magnifierView.setRadius(magnifierSize);
        this.magnifierPopup = new PopupWindow(this.magnifierView, magnifierSize * 2, magnifierSize * 2);
        // popup动画样式
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // A separate animation style is used only on API 23.
            this.magnifierPopup.setAnimationStyle(CoreStyleRes.popupAnimation);
        } else {
            this.magnifierPopup.setAnimationStyle(android.R.style.Animation_Toast);
        }
    }

    private float pointerDistance(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        // With fewer than two pointers the distance is 0, which stays under the 10 px checks, so
        // single-finger moves in pinch mode change nothing.
        return 0;
    }

    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }

    public void hideMagnifier() {
        if (magnifierPopup != null) {
            magnifierPopup.dismiss();
        }
    }

    public void setTouchCallback(ReshapeView.ReshapeCallback callback) {
        reshapeTouchCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        // A touch in the top-left band (2 × radius + horizontal margin on both axes, 254 px at
        // density 2) moves the popup right; one in the top-right band moves it left; elsewhere it
        // stays put.
        if (touchX < magnifierSize * 2 + popupOffsetX && touchY < magnifierSize * 2 + popupOffsetX) {
            popupPosition.set(v.getWidth() - (magnifierSize * 2 + popupOffsetX) + v.getLeft(), v.getTop());
        } else if (touchX > v.getWidth() - (magnifierSize * 2 + popupOffsetX) && touchY < magnifierSize * 2 + popupOffsetX) {
            popupPosition.set(v.getLeft() + popupOffsetX, v.getTop());
        }

        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                if (reshapeTouchCallback != null) {
                    reshapeTouchCallback.onTouchDown();
                }

                // On down the side is chosen afresh, left unless the touch is in the top-left
                // band.
                if (touchX < magnifierSize * 2 + popupOffsetX && touchY < magnifierSize * 2 + popupOffsetX) {
                    popupPosition.set(v.getWidth() - (magnifierSize * 2 + popupOffsetX) + v.getLeft(), v.getTop());
                } else {
                    popupPosition.set(v.getLeft() + popupOffsetX, v.getTop());
                }

                startX = touchX;
                startY = touchY;
                mode = TouchMode.DRAW;
                magnifierView.setLastTouch(touchX, touchY);
                magnifierView.updateInverseMatrix();
                // The magnifier appears only for touches inside the image, after 200 ms; removing
                // the callback first avoids a second pending show.
                if (reshapeView.getImageRect() != null && reshapeView.getImageRect().contains(event.getX(), event.getY())) {
                    magnifierView.setCenter(touchX, touchY);
                    reshapeView.setShowTouchPoint(true);
                    reshapeView.setTouchPoint(touchX, touchY);
                    v.removeCallbacks(showMagnifierRunnable);
                    v.postDelayed(showMagnifierRunnable, 200);
                    // 强制UI更新
                    magnifierView.invalidate();
                    reshapeView.invalidate();

                }
                magnifierView.computeFocus();

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                v.removeCallbacks(showMagnifierRunnable);
                magnifierPopup.dismiss();
                lastPinchDistance = pointerDistance(event);
                reshapeView.setShowTouchPoint(false);
                reshapeView.setShowLine(false);
                // At 10 px or less no pinch starts, and moves change nothing until the next
                // pointer-down.
                if (lastPinchDistance > 10) { // 最小距离阈值
                    computeMidpoint(lastMidpoint, event);
                    mode = TouchMode.PINCH_ZOOM;
                } else {
                    mode = TouchMode.UNDEFINED;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                v.removeCallbacks(showMagnifierRunnable);
                // The flag makes the final UP skip the reshape, so a gesture in which a second
                // finger went down and lifted reports nothing.
                skipTouchUp = true;
                reshapeView.setShowTouchPoint(false);
                reshapeView.setShowLine(false);
                reshapeView.setShowCenter(false);
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == TouchMode.PINCH_ZOOM) {

                    float currentDistance = pointerDistance(event);
                    if (currentDistance > 10) {

                        reshapeView.setShowCenter(true);
                        reshapeView.setManualMode(true);

                        // Ratio to the previous move, e.g. 100 → 120 px gives 1.2; the pivot is
                        // the mean of the old and new midpoints, e.g. (100, 100) and (110, 100)
                        // give (105, 100) with a 10 px shift in x.
                        float scale = currentDistance / lastPinchDistance;

                        computeMidpoint(currentMidpoint, event);
                        float pivotX = (lastMidpoint.x + currentMidpoint.x) / 2;
                        float pivotY = (lastMidpoint.y + currentMidpoint.y) / 2;
                        reshapeView.setPivot(pivotX, pivotY);

                        final float dx = currentMidpoint.x - lastMidpoint.x; // 计算平移量
                        final float dy = currentMidpoint.y - lastMidpoint.y; // 计算平移量

                        computeMidpoint(lastMidpoint, event);
                        // Scaling about the pivot happens first, then the midpoint shift is
                        // applied.
                        reshapeView.scaleBy(pivotX, pivotY, scale, scale);
                        reshapeView.translateBy(dx, dy);

                        // 更新状态
                        lastPinchDistance = currentDistance;
                        lastMidpoint.set(currentMidpoint);
                    }

                } else if (mode == TouchMode.DRAW) {

                    // The line is drawn only for strokes that began inside the image, but the drag
                    // offset is applied whenever the image rect exists.
                    if (reshapeView.getImageRect() != null) {

                        // 是否在范围内
                        if (reshapeView.getImageRect().contains(startX, startY)) {
                            reshapeView.setShowLine(true);
                            reshapeView.setFocusPoint(touchX, touchY);
                        }

                        magnifierView.applyDragOffset(touchX, touchY);

                    }

                    magnifierView.updateTouch(touchX, touchY);
                    magnifierView.setCenter(touchX, touchY);

                    // 重绘
                    reshapeView.invalidate();
                }

                // A width and height of −1 keep the popup's current size.
                magnifierPopup.update(popupPosition.x, popupOffsetY, -1, -1);

                magnifierView.invalidate();

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture cleans up like UP but sends no reshape.
                skipTouchUp = true;
            // Shared cleanup for up and for cancel.
            case MotionEvent.ACTION_UP:

                v.removeCallbacks(showMagnifierRunnable);
                reshapeView.setShowTouchPoint(false);
                reshapeView.setShowLine(false);
                magnifierPopup.dismiss();
                reshapeView.setManualMode(false);

                if (!skipTouchUp) {

                    // Compares whole-pixel positions, so a tap ending on its start pixel reports
                    // nothing; the start must also lie inside the image.
                    if (!(startX == touchX && startY == touchY)) {
                        if (reshapeView.getImageRect() != null && reshapeView.getImageRect().contains(startX, startY)) {
                            reshapeView.notifyReshape(startX, startY, touchX, touchY);
                        }
                    }
                } else {
                    // The flag is consumed by this one UP, so the next gesture reports normally.
                    skipTouchUp = false;
                }

                startX = 0;
                startY = 0;
                mode = TouchMode.UNDEFINED;

                if (reshapeTouchCallback != null) {
                    reshapeTouchCallback.onTouchUp();
                }
                break;
        }
        return true;
    }

    // 显示弹窗的Runnable
    Runnable showMagnifierRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads popupPosition when it runs, so a side change during the 200 ms delay is
            // honored; the popup is placed relative to the reshape view's window with top-left
            // gravity.
            if (magnifierPopup == null) {
                return;
            }
            if (magnifierPopup.isShowing()) {
                magnifierPopup.update(popupPosition.x, popupOffsetY, -1, -1);
            } else {
                magnifierPopup.showAtLocation(reshapeView, Gravity.TOP | Gravity.LEFT, popupPosition.x, popupOffsetY);
            }
        }
    };
}
