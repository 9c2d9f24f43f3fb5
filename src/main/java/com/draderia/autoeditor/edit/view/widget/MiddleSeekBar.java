/*
 * Draws a horizontal slider whose filled segment grows outward from the centre of the track toward
 * the thumb, so values below and above the midpoint fill in opposite directions. Progress is an
 * int between min and max. onDraw and getThumbOffset map it linearly onto the width left after
 * padding and the thumb's intrinsic width, and onTouchEvent runs the same mapping backward from
 * the touch x. Touch changes update progress, redraw and report to the optional
 * MiddleSeekBarListener, while setProgress only redraws. Each constructor calls init, which loads
 * the three drawables and sets up the line paint from resources.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;

import org.dallator.library.locale.DensityUtils;

public class MiddleSeekBar extends View {
    private int max = 100;
    private int min = 0;
    private int progress = 50;
    private Drawable progressBgDrawable;
    private Drawable progressDrawable;
    private Drawable thumbDrawable;

    private Paint paint = new Paint();
    private float density;


    public MiddleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getProgress() {
        return progress;
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    /**
     * Returns the thumb's left edge, not its centre: the fraction of the range times the usable
     * width, plus the left padding. onDraw adds half the thumb width to the same formula to get
     * the centre.
     */
    public float getThumbOffset() {
        return (float) (progress - min) / (float) (max - min) *
                (getWidth() - getPaddingLeft() - getPaddingRight() - thumbDrawable.getIntrinsicWidth()) + getPaddingLeft();
    }

    public Drawable getmProgressBgDrawable() {
        return progressBgDrawable;
    }

    public Drawable getmProgressDrawable() {
        return progressDrawable;
    }

    public MiddleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiddleSeekBar(Context context) {
        super(context);
        init();
    }

    /**
     * Sets the colour and 2 dp stroke of the centre mark; density scales every dp value used in
     * drawing.
     */
    public void init () {
        density = DensityUtils.getDensity(getContext());
        paint.setColor(getResources().getColor(ColorRes.middle_seek_bar_line));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        Resources res = getResources();
        progressBgDrawable = res.getDrawable(DrawableRes.middle_seek_bar_bg);
        progressDrawable = res.getDrawable(DrawableRes.middle_seek_bar_progress);
        thumbDrawable = res.getDrawable(DrawableRes.middle_seek_bar_thumb);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // top is the vertical centre, shared by the track and the thumb; middle is the horizontal
        // centre of the padded area.
        int top = getHeight()/2;
        int middle = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;


        // getBounds() returns the drawable's own rect, so r follows each setBounds() here. The
        // track is drawn twice, leaving a 2dp gap around the centre mark.
        Rect r = progressBgDrawable.getBounds();
        progressBgDrawable.setBounds(getPaddingLeft(),
                top - progressBgDrawable.getIntrinsicHeight() / 2,
                (int) (middle- 1 *density),
                top + progressBgDrawable.getIntrinsicHeight() / 2);
        progressBgDrawable.draw(canvas);
        progressBgDrawable.setBounds((int) (middle + 1 *density),
                top - progressBgDrawable.getIntrinsicHeight() / 2,
                getWidth() - getPaddingRight(),
                top + progressBgDrawable.getIntrinsicHeight() / 2);
        progressBgDrawable.draw(canvas);

        // Thumb centre in px. Example: width 300, no padding, a thumb 20 px wide, range 0..100 and
        // progress 75 give 0.75 * 280 + 10 = 220, so the fill runs from just right of middle 150
        // to 220.
        float offset = (float) (progress - min) / (float) (max - min) *
                (getWidth() - getPaddingLeft() - getPaddingRight() - thumbDrawable.getIntrinsicWidth()) + getPaddingLeft() + thumbDrawable.getIntrinsicWidth() / 2;

        // The fill starts 1 dp from the centre on whichever side the thumb lies and takes its
        // vertical bounds from r; when the thumb is within half a pixel of the centre nothing is
        // filled.
        if (offset > middle) {
            if (offset - middle > 0.5) {
                progressDrawable.setBounds((int)(middle + 1 * density),
                        r.top,
                        (int)offset,
                        r.bottom);
                progressDrawable.draw(canvas);
            }
        } else if (offset < middle) {
            if (middle - offset > 0.5) {
                progressDrawable.setBounds((int)offset,
                        r.top,
                        (int)(middle - 1 * density),
                        r.bottom);
                progressDrawable.draw(canvas);
            }
        }


        // The centre mark is a 10 dp vertical line, drawn after the track and fill and before the
        // thumb so the thumb covers it.
        canvas.drawLine(middle, top - 5 * density, middle,top + 5 * density, paint);

        thumbDrawable.setBounds((int) (offset - thumbDrawable.getIntrinsicWidth() / 2),
                top - thumbDrawable.getIntrinsicHeight() / 2,
                (int) (offset + thumbDrawable.getIntrinsicWidth() / 2),
                top + thumbDrawable.getIntrinsicHeight() / 2);
        thumbDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }

        // Turns the touch x back into progress: the thumb centre is aimed at the finger, clamped
        // to the usable span g, then scaled into the range. With the example sizes, x 220 gives dx
        // 210, g 280 and progress 75. The int cast truncates toward min.
        float dx = event.getX() - getPaddingLeft() - thumbDrawable.getIntrinsicWidth() / 2.0F;
        float g = getWidth() - getPaddingLeft() - getPaddingRight() - thumbDrawable.getIntrinsicWidth();
        if (dx > g) {
            dx = g;
        } else if (dx < 0) {
            dx = 0;
        }

        progress = (int)(dx * (float)(max - min) / g  + min);

        // ACTION_DOWN only announces the start, moves report the new value, and ACTION_UP reports
        // the value and then the stop. Other actions such as cancel still change progress but
        // notify nothing.
        if (listener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onStartTracking(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onProgressChanged(this, progress);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onProgressChanged(this, progress);
                    listener.onStopTracking(this, progress);
                    break;
            }
        }
        invalidate();
        // Returning true whenever the view is enabled keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    /**
     * Changing either bound resets progress to the midpoint of the new range, e.g. min 0 and max
     * 200 give 100; no redraw is requested here.
     */
    public void setMax(int max) {
        this.max = max;
        this.progress = (max + min) / 2 ;
    }

    public void setMin(int min) {
        this.min = min;
        this.progress = (max + min) / 2 ;
    }

    /**
     * Values outside min..max are ignored rather than clamped, and the listener is not called for
     * changes made through this method.
     */
    public void setProgress(int progress) {
        if (progress < min || progress > max) {
            return;
        }
        this.progress = progress;
        postInvalidate();
    }

    public void setmProgressBgDrawable(Drawable progressBgDrawable) {
        this.progressBgDrawable = progressBgDrawable;
    }

    public void setmProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
    }

    /**
     * The drawable setters only swap the reference; the new drawable shows up on the next draw.
     */
    public void setmThumbDrawable(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
    }

    private MiddleSeekBarListener listener;

    public void setOnMiddleSeekBarListener(MiddleSeekBarListener listener) {
        this.listener = listener;
    }

    public interface MiddleSeekBarListener {
        void onStartTracking(MiddleSeekBar middleSeekBar);
        void onProgressChanged(MiddleSeekBar middleSeekBar, int progress);
        void onStopTracking(MiddleSeekBar middleSeekBar, int progress);
    }
}
