/*
 * Draws an autofocus indicator made of two concentric circles and driven by FocusManager's focus
 * callbacks. A start stores the focus area and pulses the alpha between 0 and 255 in the start
 * color. A success stores the area and fades out in the success color, a failure fades out in the
 * failure color over the previous area, and a cancel only fades out. Both animators write the
 * shared paint's alpha and redraw on every frame.
 */
package com.draderia.autoeditor.camera.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elrovan.core.ColorRes;

import org.dallator.library.camera.control.focus.FocusManager;

public class FocusView extends View implements FocusManager.FocusViewListener{

    private static final String TAG = "FocusView";
    private Paint paint;
    private ValueAnimator pulseAnimator;
    private ValueAnimator fadeAnimator;
    /**
     * Starts empty, so nothing is drawn until a start or success callback stores an area.
     */
    private Rect focusRect;

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAnimators();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pulseAnimator = ValueAnimator.ofInt(0, 255);
        fadeAnimator = ValueAnimator.ofInt(255, 0);
        focusRect = new Rect();
        initAnimators();
    }

    private void initAnimators() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        // Repeats forever and reverses each time, so the alpha rises over 300 ms and falls over
        // the next 300 ms until it is cancelled.
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setDuration(300);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                paint.setAlpha(alpha);
                invalidate();
            }
        });

        fadeAnimator.setDuration(300);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                paint.setAlpha(alpha);
                invalidate();
            }
        });
    }

    @Override
    public void onAutoFocusSuccess(Rect sensorRect) {
        focusRect.set(sensorRect);
        paint.setColor(getResources().getColor(ColorRes.focus_success));
        // The pulse is cancelled before the fade starts so that two animators never write the
        // alpha at once; the fade ends at alpha 0, which leaves the circles drawn but invisible.
        pulseAnimator.cancel();
        fadeAnimator.start();
    }

    @Override
    public void onAutoFocusStart(Rect sensorRect) {
        focusRect.set(sensorRect);
        paint.setColor(getResources().getColor(ColorRes.focus_start));
        fadeAnimator.cancel();
        pulseAnimator.start();
    }

    @Override
    public void onAutoFocusFailed(Rect sensorRect) {
        // The area is not updated here, so the circles stay where the last start or success put
        // them.
        paint.setColor(getResources().getColor(ColorRes.focus_failed));
        pulseAnimator.cancel();
        fadeAnimator.start();
    }

    @Override
    public void onAutoFocusCanceled() {
        pulseAnimator.cancel();
        fadeAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!focusRect.isEmpty()) {
            // The outer radius is half the area width and the inner radius a third of that: a 120
            // px wide area gives radii of 60 and 20, both centered on the area.
            int radius = focusRect.width()/2;
            int x = focusRect.centerX();
            int y = focusRect.centerY();

            canvas.drawCircle(x, y, radius, paint);
            canvas.drawCircle(x, y, radius/3, paint);
        }
    }
}
