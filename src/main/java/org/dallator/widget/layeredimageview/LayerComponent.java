/*
 * Declares one method for each view hook and LayerEvent callback that AbsLayerContainer passes to
 * its LayerManager, with the same names and arguments, except that the pinch callbacks
 * onLayerStart, onLayerMove and onLayerUpdate appear here as onScaleBegin, onScale and onScaleEnd.
 */
package org.dallator.widget.layeredimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * 图层组份：在图层容器之上描画，并接收容器的尺寸、图像、矩阵变化和手势事件。
 * Gesture methods return whether the component used the event.
 */
public interface LayerComponent {

    void draw(Canvas canvas);

    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onSizeChanged(int w, int h, int oldw, int oldh);

    void setImageBitmap(Bitmap bitmap);

    void setImageDrawable(Drawable drawable);

    void setImageMatrix(Matrix matrix);

    boolean canScrollHorizontally(int direction);

    boolean canScrollVertically(int direction);

    boolean onScaleBegin(LayerEvent event);

    /**
     * When the container's forwarded onScale returns true, LayerEvent rebases its span; e.g. spans
     * 100, 120, 150 give factors 1.2 then 1.25 when each move returns true, but 1.2 then 1.5 when
     * they return false.
     */
    boolean onScale(LayerEvent event);

    void onScaleEnd(LayerEvent event);

    boolean onDown(MotionEvent event);

    void onShowPress(MotionEvent event);

    boolean onTap(MotionEvent downEvent, MotionEvent upEvent);

    void onSingleTap(MotionEvent downEvent, MotionEvent upEvent);

    boolean onDoubleTap(MotionEvent firstDownEvent, MotionEvent secondDownEvent, MotionEvent event);

    void onLongPress(MotionEvent event);

    boolean onLongPressUp(MotionEvent event);

    boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY);

    /**
     * Unlike onScroll, which comes from Android's GestureDetector, this comes from LayerEvent's
     * own tracking while exactly one finger is down.
     */
    boolean onMajorScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY);

    boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

    boolean onFlingFromLeftToRight(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

    boolean onFlingFromRightToLeft(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

    boolean onFlingFromTopToBottom(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

    boolean onFlingFromBottomToTop(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

    boolean onMajorFingerDown(MotionEvent event);

    boolean onMajorFingerUp(MotionEvent event);

    boolean onMinorFingerDown(MotionEvent event);

    boolean onMinorFingerUp(MotionEvent event);

    /**
     * downPoint is where the gesture's first finger went down, or the cancel event's own position
     * if no down was recorded.
     */
    void onCancel(PointF downPoint, MotionEvent event);
}
