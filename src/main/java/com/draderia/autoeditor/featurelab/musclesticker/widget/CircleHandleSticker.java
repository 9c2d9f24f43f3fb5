/*
 * A drawable sticker that also serves as a circular handle: drawHandle paints a circle at its own
 * x and y, then the drawable through the sticker matrix. Touch callbacks it receives as a
 * StickerListener are passed on unchanged to an optional delegate. handleType is only stored for
 * callers to read back.
 */
package com.draderia.autoeditor.featurelab.musclesticker.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.draderia.autoeditor.featurelab.sticker.listener.StickerListener;

public class CircleHandleSticker extends DrawableSticker implements StickerListener {
    private float x;
    private float y;
    /**
     * Nothing in this class writes radius after construction, so drawHandle always uses 30.
     */
    private float radius = 30;
    private float minRadius = 10;
    private int handleType = 0;

    public CircleHandleSticker(Drawable drawable, int handleType) {
        super(drawable, FLIP_HORIZONTAL, 1.0F);
        this.handleType = handleType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void drawHandle(Canvas canvas, Paint paint) {
        // The circle is drawn before super.draw applies the sticker matrix, so x, y and radius are
        // in untransformed canvas units while the drawable follows the matrix.
        canvas.drawCircle(x, y, radius, paint);
        super.draw(canvas);
    }

    public float getRadius() {
        return radius;
    }

    public int getHandleType() {
        return handleType;
    }

    private StickerListener listener;

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        // With no listener set, touch events are dropped silently.
        if (listener != null) {
            listener.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onActionUp(stickerView, event);
        }
    }
}
