/*
 * Holds a container reference fixed at construction and two flags. draw is the only LayerComponent
 * method with behaviour of its own, running onDraw only while visible; every other method does
 * nothing or returns false, so a subclass overrides just the callbacks it needs.
 */
package org.dallator.widget.layeredimageview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.dallator.widget.layeredimageview.AbsLayerContainer;
import org.dallator.widget.layeredimageview.LayerComponent;
import org.dallator.widget.layeredimageview.LayerEvent;

/**
 * 图层基类：依附于一个图层容器，可见时描画（onDraw），可用状态由子类在处理事件时查询。
 * 默认不处理任何事件。
 *
 * @param <T> 所属的图层容器类型
 */
public abstract class AbsLayer<T extends AbsLayerContainer> implements LayerComponent {

    /**
     * setVisible calls invalidate on this reference, so the container passed to the constructor
     * must not be null.
     */
    private final T container;
    private boolean visible = true;
    private boolean enabled = true;

    public AbsLayer(T container) {
        this.container = container;
    }

    public T getContainer() {
        return container;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Redraws at once so a visibility change shows; setEnabled does not redraw, because
        // enabled plays no part in draw.
        container.invalidate();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void draw(Canvas canvas) {
        // Subclasses override onDraw rather than draw, so the visibility check stays in place.
        if (visible) {
            onDraw(canvas);
        }
    }

    /**
     * Receives the same canvas as draw, and only while the layer is visible; the empty body means
     * a plain layer draws nothing.
     */
    public void onDraw(Canvas canvas) {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Both scroll checks return false, so a plain layer reports nothing scrollable in either
        // direction.
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    public boolean onScaleBegin(LayerEvent event) {
        // Returns false, so a plain layer declines every pinch.
        return false;
    }

    @Override
    public boolean onScale(LayerEvent event) {
        return false;
    }

    @Override
    public void onScaleEnd(LayerEvent event) {
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onTap(MotionEvent downEvent, MotionEvent upEvent) {
        return false;
    }

    @Override
    public void onSingleTap(MotionEvent downEvent, MotionEvent upEvent) {
    }

    @Override
    public boolean onDoubleTap(MotionEvent firstDownEvent, MotionEvent secondDownEvent, MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    /**
     * downPoint comes from MotionEvent coordinates, so it is in the view's coordinates, not the
     * image's.
     */
    @Override
    public void onCancel(PointF downPoint, MotionEvent event) {
    }
}
