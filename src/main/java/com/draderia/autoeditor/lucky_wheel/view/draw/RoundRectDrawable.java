/*
 * Fills a single-colour rounded rectangle that spans the full height of its bounds and is inset on
 * the left and right by separate paddings. setPadding stores both insets, logs the right one and
 * invalidates the drawable. The lucky-wheel adapter animates the right padding so the shape grows
 * from the left edge.
 */
package com.draderia.autoeditor.lucky_wheel.view.draw;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draderia.library.common.util.Logger;

public class RoundRectDrawable extends Drawable {
    private Paint paint = new Paint();
    private int radius;
    private int leftPadding;
    private int rightPadding;

    public RoundRectDrawable(int color, int radius) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        this.radius = radius;
    }

    public void setPadding(int left, int right) {
        this.leftPadding = left;
        this.rightPadding = right;
        Logger.logWarning("RoundRectDrawable", "setPadding rightPadding :" + rightPadding);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The top is fixed at 0 rather than bounds.top; with bounds 0,0,300,80 and a right padding
        // of 100, the rectangle is 0,0,200,80.
        RectF rectF = new RectF(leftPadding, 0, getBounds().right - rightPadding, getBounds()
                .bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    /**
     * Alpha and colour filters are ignored, and getOpacity always reports translucent.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
