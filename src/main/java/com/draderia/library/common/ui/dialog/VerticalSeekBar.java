/*
 * Makes a SeekBar stand upright by swapping width and height in measuring and sizing, and rotating
 * the canvas before drawing. It replaces the base touch handling with its own mapping from touch
 * height to progress. The listener lives in a field of its own and is never passed to SeekBar, so
 * every report comes from this class: trackTouch during a drag reports fromUser true, and
 * setProgress reports fromUser false.
 */
package com.draderia.library.common.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: minimum at the bottom, maximum at the top. It is drawn rotated by
 * -90 degrees and maps the touch height to progress; the listener is the plain
 * SeekBar.OnSeekBarChangeListener.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Kept here only: the rotated touch handling below reports the changes itself.
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The sizes are passed swapped so the base class lays out its track along the view's
        // height, which is the direction the rotated drawing uses.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the measured result back, so a bar that
        // would measure wide and short ends up tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Taken together with the translate below, a point (x, y) of the base drawing lands at (y,
        // height - x), so progress 0 sits at the bottom and the maximum at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        int old = getProgress();
        super.setProgress(progress);
        // The rotated thumb is placed from the swapped size, so the layout is redone.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // The old and new values are compared after super.setProgress has clamped the input, so
        // with max 100 and progress already 100, setProgress(150) reports nothing.
        if (listener != null && old != getProgress()) {
            listener.onProgressChanged(this, getProgress(), false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch unconsumed, so a disabled bar lets it pass to its
            // parents.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setPressed(true);
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Every action on an enabled bar is consumed, so the move and up events that follow a down
        // keep arriving here.
        return true;
    }

    private void trackTouch(MotionEvent event) {
        // available is the track height between the paddings. When it is zero or less, as before
        // layout or when the padding is larger than the view, progress stays unchanged and nothing
        // is divided by it.
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        if (available <= 0) {
            return;
        }
        // Height 200 with paddings of 10 gives available 180; a touch at y = 100 gives fromBottom
        // 90, ratio 0.5 and, with max 100, progress 50. Touches above or below the track clamp the
        // ratio to 1 or 0.
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        float ratio = Math.max(0f, Math.min(1f, fromBottom / available));
        int progress = Math.round(ratio * getMax());
        if (progress != getProgress()) {
            // super.setProgress is called rather than this class's override, so a drag fires
            // onProgressChanged once, with fromUser true, and not a second time with false.
            super.setProgress(progress);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
    }
}
