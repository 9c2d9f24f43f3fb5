/*
 * Draws a circular brush preview at the pen position while the pen is visible: a faint white ring
 * around a more opaque white fill, drawn instead of the superclass's pen drawing. setPenSize
 * derives both circle radii from the pen radius. The fill colour can be replaced from a colour
 * resource and keeps its translucency. setIsShowSkinCircle switches drawing back to the
 * superclass.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * 美肤专用 UpShowView
 */
public class SkinUpShowView extends UpShowView {
    private final static float STROKE_WIDTH = DensityUtils.dpToPx(2.0f);
    private float strokeRadius;
    private float fillRadius;
    private Paint fillPaint;
    private Paint strokePaint;
    private boolean showSkinCircle = true;

    public SkinUpShowView(Context context) {
        super(context);
    }

    public SkinUpShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinUpShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        // In the layout editor the paints are not created.
        if (isInEditMode()) {
            return;
        }

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        // 255 * 0.7 truncates to 178; the ring below uses 255 * 0.3, which gives 76.
        fillPaint.setAlpha((int) (255 * 0.7f));
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAlpha((int) (255 * 0.3f));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the pen is hidden nothing is drawn, not even the superclass content.
        if (penVisible) {
            if (showSkinCircle) {
                canvas.drawCircle(penX, penY, strokeRadius, strokePaint);
                canvas.drawCircle(penX, penY, fillRadius, fillPaint);
            } else {
                super.onDraw(canvas);
            }

        }
    }

    public void setIsShowSkinCircle(boolean show) {
        // No invalidate here; the change shows at the next draw.
        showSkinCircle = show;
    }

    @Override
    public void setPenSize(float radius) {
        super.setPenSize(radius);
        // A stroke is centred on its radius, so insetting by half the width puts the ring's outer
        // edge at the pen radius, and the fill ends at the ring's inner edge. With a 6 px width
        // and radius 30, the ring spans 24 to 30 and the fill radius is 24.
        strokeRadius = radius - STROKE_WIDTH / 2;
        fillRadius = radius - STROKE_WIDTH;
    }

    public void setSkinContentColor(int id) {
        Resources res = getContext().getResources();
        fillPaint.setColor(res.getColor(id));
        // Paint.setColor also replaces alpha with the resource colour's alpha, so the 70% alpha
        // has to be set again after it.
        fillPaint.setAlpha((int) (255 * 0.7f));
    }

    public void setSkinContentColor2(int id) {
    }
}
