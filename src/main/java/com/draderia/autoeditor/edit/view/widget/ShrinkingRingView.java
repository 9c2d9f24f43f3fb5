package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.draderia.library.common.util.ThreadPoolManager;
import org.dallator.library.locale.DensityUtils;

/**
 * Draws a white ring around the focus point on top of the magnifier overlay. Its radius is 10 dp ×
 * ringScale.
 */
public class ShrinkingRingView extends MagnifierView {
    private Paint ringPaint;
    private volatile float ringScale = 1;

    public ShrinkingRingView(Context context) {
        super(context);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DensityUtils.getDensity(getContext()) * 2);
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void computeFocus() {
        // Stops a running animateOut at its next check and restores the ring to full size.
        synchronized (this) {
            stopRequested = true;
            ringScale = 1;
        }
        postInvalidate();
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        super.onDrawOverlay(canvas);
        canvas.drawCircle(focusX, focusY, DensityUtils.getDensity(getContext()) * 10 * ringScale, ringPaint);
    }


    private volatile boolean stopRequested = false;

    /**
     * Runs on a pool thread, hence postInvalidate. 50 steps of 0.02 take ringScale from 1 to about 0
     * over at least 300 ms. It starts from the current ringScale. postAnimRun also runs on that
     * thread, including after an early stop.
     */
    public void animateOut(final Runnable postAnimRun) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared at the start, so a computeFocus issued before the loop
                // begins does not cancel it.
                stopRequested = false;
                for (int i = 0; i < 50; i++) {
                    synchronized (ShrinkingRingView.this) {
                        if (stopRequested)
                            break;
                        ringScale -= 0.02f;
                    }
                    postInvalidate();
                    try {
                        Thread.sleep(6);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                postAnimRun.run();
            }
        });
    }
}
