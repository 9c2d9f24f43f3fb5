/*
 * Draws a brush-size marker on top of the magnifier overlay: a translucent white filled circle of
 * penRadius around the inherited focusX/focusY, outlined by a white stroke 2 dp wide.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.dallator.library.locale.DensityUtils;

public class RemoveWrinkleMagnifierView extends MagnifierView {

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint penFillPaint;
    /**
     * Starts at 0 and is read on each overlay draw.
     */
    private float penRadius;

    public RemoveWrinkleMagnifierView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xCCFFFFFF);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(DensityUtils.dpToPxInt(getContext(), 2.0F));
        penFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        penFillPaint.setStyle(Paint.Style.FILL);
        penFillPaint.setColor(0x80FFFFFF);
        penFillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        super.onDrawOverlay(canvas);
        // The fill is drawn first so that the outline stays on top.
        canvas.drawCircle(focusX, focusY, penRadius, penFillPaint);
        canvas.drawCircle(focusX, focusY, penRadius, strokePaint);
    }

    /**
     * Only stores the value. It triggers no redraw, so the marker changes on the view's next draw.
     */
    public void setPenRadius(float penRadius) {
        this.penRadius = penRadius;
    }
}
