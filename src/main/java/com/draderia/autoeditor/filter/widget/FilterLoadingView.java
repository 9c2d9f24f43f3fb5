/*
 * Draws a thin ring plus a filled pie wedge that starts at twelve o'clock and sweeps clockwise in
 * proportion to a 0–100 progress value, which defaults to 25. The two colours come from styled
 * attributes, and the size is cached in onSizeChanged for drawing.
 */
package com.draderia.autoeditor.filter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draderia.autoeditor.ResourceIds;

import org.dallator.library.locale.DensityUtils;

public class FilterLoadingView extends View {

    private int ringColor,progressColor;
    private Paint paint;
    private int viewWidth, viewHeight;
    private int progress=25;

    public FilterLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.FilterLoadingView);
        // A missing attribute falls back to 0, a fully transparent colour.
        ringColor = ta.getColor(1, 0);
        progressColor = ta.getColor(0, 0);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //draw circle
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);
        paint.setStrokeWidth(DensityUtils.dpToPx(1f));
        // With a radius of (width − 1dp)/2, the outer edge of the 1dp stroke lands on the view's
        // edge, so the ring is not clipped.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth - DensityUtils.dpToPx(1f)) / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);

        int padding= DensityUtils.dpToPx(2f);
        RectF oval=new RectF(padding,padding,viewWidth-padding, viewHeight-padding);

        // The sweep is progress/100 × 360 degrees, so 25 gives 90°, a quarter wedge from the top.
        // useCenter true closes the arc into a pie slice.
        canvas.drawArc(oval, -90, progress / 100f * 360, true, paint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setProgress(int progress) {
        // Values outside 0–100 are ignored. postInvalidate lets this be called from a thread other
        // than the UI thread.
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
