/*
 * Draws a filled rounded rectangle or circle with a soft drop shadow; it is built through Builder
 * and installed as a view background by the apply helpers. The constructor sets up two paints: a
 * transparent one that carries only the shadow layer, and a fill paint whose solid colour or
 * horizontal gradient is chosen at draw time. setBounds shrinks the drawing area by the shadow
 * radius and shifts it against the offset, so the shape and its shadow stay inside the drawable's
 * bounds. draw paints the shadow first and the fill over it.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

public class ShadowDrawable extends Drawable {
    public final static int SHAPE_ROUND_RECT = 1;
    public final static int SHAPE_CIRCLE = 2;
    private Paint shadowPaint;
    private Paint fillPaint;

    /**
     * Shape area computed in setBounds; draw needs setBounds to have run first.
     */
    private RectF bounds;
    /**
     * Fill colours: one entry gives a solid fill, and two or more give a left-to-right gradient.
     */
    private int[] colors;
    private int radius;
    private int shadowRadius;
    private int offsetX;
    private int offsetY;
    private int shapeType;

    private ShadowDrawable(int shape, int[] color, int radius, int shadowColor, int shadowRadius,
                           int offsetX, int offsetY) {
        this.shapeType = shape;
        this.colors = color;
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        // 矩形边/阴影图层
        shadowPaint = new Paint();
        // The paint itself is transparent, so only its shadow shows from this layer.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        // 矩形主体
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    /**
     * Uses the circle shape and leaves the fill at the builder's transparent default.
     */
    public static void apply(View view, int radius, int shadowColor,
                             int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable roundRectDrawable = new Builder()
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .setShape(ShadowDrawable.SHAPE_CIRCLE)
                .build();
        // Switches to a software layer, because Paint shadow layers on shapes are not drawn by
        // hardware acceleration on older platform versions.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, roundRectDrawable);
    }

    /**
     * Keeps the builder's rounded-rectangle shape with a single solid fill colour.
     */
    public static void apply(View view, int color, int radius, int shadowColor,
                             int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable roundRectDrawable = new Builder()
                .setColor(color)
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, roundRectDrawable);
    }

    /**
     * shape is passed on unchecked: SHAPE_ROUND_RECT draws a rounded rectangle and any other value
     * draws a circle.
     */
    public static void apply(View view, int shape, int color, int radius, int shadowColor,
                             int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable roundRectDrawable = new Builder()
                .setShape(shape)
                .setColor(color)
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, roundRectDrawable);
    }

    /**
     * Installs an already built drawable with the same software layer that the other overloads
     * set.
     */
    public static void apply(View view, Drawable dr) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, dr);
    }

    /**
     * The colours array is stored by reference, not copied; two or more entries give a gradient.
     */
    public static void apply(View view, int[] colors, int radius, int shadowColor,
                             int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable roundRectDrawable = new Builder()
                .setColors(colors)
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, roundRectDrawable);
    }

    @Override
    public void draw(Canvas canvas) {
        // A null colours array leaves the fill paint as it was on the previous draw.
        if (colors != null) {
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
            } else {
                // A new gradient is made on every draw. It runs from the left edge to the right
                // edge with evenly spaced stops (null positions), and the end colours are clamped
                // beyond the ends.
                fillPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2, bounds.right,
                        bounds.height() / 2, colors, null, Shader.TileMode.CLAMP));
            }
        }

        // Shadow before fill, so the fill covers the shape under its own shadow. Any other shape
        // value draws a circle centred in the area with a radius of half its shorter side, so a 64
        // by 40 area gives radius 20.
        if (shapeType == SHAPE_ROUND_RECT) {
            canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        } else {
            // 阴影图层
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2,
                    shadowPaint);
            // 主体
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2,
                    fillPaint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the shadow paint takes the alpha; the fill is unaffected.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Worked example: bounds 0,0,100,100 with shadowRadius 18 and offset 0,4 give 18,14,82,78.
        // The shape is raised by 4, so its shadow, pushed 4 down and blurred by 18, ends at 100.
        bounds = new RectF(
                left + shadowRadius - offsetX,
                top + shadowRadius - offsetY,
                right - shadowRadius - offsetX,
                bottom - shadowRadius - offsetY
        );
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Like setAlpha, this acts on the shadow paint only.
        shadowPaint.setColorFilter(cf);
    }

    /**
     * Defaults: round-rect shape, corner radius 12, shadow radius 18, zero offset and a single
     * transparent fill colour.
     */
    public static class Builder {
        private int offsetX = 0;
        private int offsetY = 0;
        private int shape = SHAPE_ROUND_RECT;
        private int[] colors;
        private int radius = 12;
        private int shadowColor = Color.parseColor("#4d000000");
        private int shadowRadius = 18;

        public Builder() {
            offsetX = 0;
            offsetY = 0;
            colors = new int[1];
            colors[0] = Color.TRANSPARENT;
        }

        public ShadowDrawable build() {
            return new ShadowDrawable(shape, colors, radius, shadowColor,
                    shadowRadius, offsetX, offsetY);
        }

        public Builder setColor(int color) {
            // Writes into element 0 of whichever array is current. After setColors, this changes
            // the first entry of the caller's array instead of switching to a solid fill.
            colors[0] = color;
            return this;
        }

        public Builder setColors(int[] colors) {
            // Replaces the default one-element array. The array is stored, not copied, and build
            // hands the same reference to the drawable.
            this.colors = colors;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }
    }
}
