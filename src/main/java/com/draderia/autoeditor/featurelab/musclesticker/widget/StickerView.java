/*
 * Keeps an ordered list of stickers drawn over the child views, plus one drag state made of
 * currentSticker and the last pointer position. ACTION_DOWN picks the topmost sticker under the
 * finger. Each ACTION_MOVE shifts that sticker's matrix by the step since the previous event,
 * clamped when constrained. ACTION_UP or ACTION_CANCEL reports the sticker's final pose.
 * addSticker sets the starting matrix, and removeAllStickers releases and drops every sticker.
 */
package com.draderia.autoeditor.featurelab.musclesticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.draderia.autoeditor.featurelab.sticker.listener.OnFingerUpListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over the views below it and lets one finger drag the sticker it lands on. A new
 * sticker is centred at its own scale. While locked, touches pass through; while constrained, a
 * dragged sticker's centre stays inside the view. The listener hears the finger going down on a
 * sticker and lifting, with the sticker's centre, rotation and scale.
 */
public class StickerView extends FrameLayout {
    /**
     * List order is paint order: later stickers are drawn on top, and findSticker scans from the
     * end so the visible one wins.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Set on every ACTION_DOWN, to null when the touch missed, and reset by removeAllStickers.
     */
    private Sticker currentSticker;
    private boolean locked;
    private boolean constrained;
    private OnFingerUpListener onFingerUpListener;
    /**
     * Pointer position of the previous event in view pixels; each move uses the difference from
     * it.
     */
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip their own drawing by default; clearing that flag lets this view draw.
        setWillNotDraw(false);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnFingerUpListener(OnFingerUpListener listener) {
        this.onFingerUpListener = listener;
    }

    public void addSticker(Sticker sticker) {
        // Scales first and then translates, so the offset uses the scaled size. For a 1000 by 800
        // view and a 200 by 100 sticker at scale 2, the sticker becomes 400 by 200 and starts at
        // (300, 300). Width and height are read at call time.
        Matrix matrix = new Matrix();
        matrix.postScale(sticker.scale, sticker.scale);
        matrix.postTranslate((getWidth() - sticker.getIntrinsicWidth() * sticker.scale) / 2f,
                (getHeight() - sticker.getIntrinsicHeight() * sticker.scale) / 2f);
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        invalidate();
    }

    public void removeAllStickers() {
        for (Sticker sticker : stickers) {
            sticker.release();
        }
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // The event goes to the default View handling without recording a touch or moving
            // anything.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentSticker = findSticker(event.getX(), event.getY());
                if (currentSticker == null) {
                    // Returning false on ACTION_DOWN means the later events of this gesture do not
                    // come here, so a drag starts only from a hit.
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                if (onFingerUpListener != null) {
                    onFingerUpListener.onFingerDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker != null) {
                    moveSticker(currentSticker, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is reported like a lift, with the pose the sticker has at
                // that moment.
                if (currentSticker != null && onFingerUpListener != null) {
                    PointF center = currentSticker.getCenterPoint();
                    onFingerUpListener.onFingerUp(center.x, center.y, currentSticker.getRotation(),
                            currentSticker.getScale());
                }
                return true;
            default:
                return true;
        }
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).containsPoint(new float[]{x, y})) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void moveSticker(Sticker sticker, float dx, float dy) {
        if (constrained) {
            PointF center = sticker.getCenterPoint();
            // Limits the step so the centre stays within 0..width and 0..height. With centre x 50,
            // width 1000 and dx -80, dx becomes max(-50, min(950, -80)) = -50, which leaves the
            // centre at 0.
            dx = Math.max(-center.x, Math.min(getWidth() - center.x, dx));
            dy = Math.max(-center.y, Math.min(getHeight() - center.y, dy));
        }
        sticker.getMatrix().postTranslate(dx, dy);
    }
}
