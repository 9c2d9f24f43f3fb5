/*
 * Holds a replaceable bitmap for an image view and keeps one shared anti-aliased paint with a
 * CLEAR transfer mode prepared. Two private helpers either wipe a canvas to transparent or wipe it
 * and then fill it with one colour at a chosen alpha, and both reuse that paint. Replacing the
 * bitmap recycles the previous one and schedules a redraw, while drawing itself is left to the
 * image view superclass.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 智能背景虚化 蒙版
 *
 */

public class BokehSmartOverlay extends AppCompatImageView {

    /**
     * CLEAR sets every destination pixel it touches to fully transparent, whatever colour the
     * paint has.
     */
    private Xfermode clearXfermode;
    private Paint paint;
    private Bitmap overlayBitmap;

    public BokehSmartOverlay(Context context) {
        super(context);

        init();
    }

    public BokehSmartOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BokehSmartOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Called from every constructor, so the paint and the transfer mode exist before either
     * drawing helper can run.
     */
    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    /**
     * Fills the whole canvas with the CLEAR mode, so every pixel becomes transparent; the mode
     * stays set on the shared paint afterwards.
     */
    private void clearCanvas(Canvas canvas) {
        if (canvas == null || paint == null) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(clearXfermode);
        canvas.drawPaint(paint);
    }

    /**
     * Clears first, then removes the transfer mode, because the shared paint still carries CLEAR
     * from the clear step and would otherwise wipe instead of fill.
     */
    private void drawColorOverlay(Canvas canvas, int color, int alpha) {
        if (canvas == null || paint == null) {
            return;
        }

        clearCanvas(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(null);
        paint.setColor(color);
        // The alpha is set after the colour because setColor replaces the paint's alpha with the
        // colour's own alpha byte.
        paint.setAlpha(alpha);

        canvas.drawPaint(paint);
    }

    /**
     * A null bitmap is ignored and the current one is kept; the view takes the given bitmap as its
     * own, and recycling the old one means callers must not draw with a bitmap once it has been
     * replaced.
     */
    public void setOverlayBitmap(Bitmap bitmap, int iitensity) {
        if (bitmap == null) {
            return;
        }

        if (overlayBitmap != null) {
            overlayBitmap.recycle();
        }

        overlayBitmap = bitmap;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
