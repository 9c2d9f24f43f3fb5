/*
 * Draws a filled panel with a centered icon and, after startAnimation, collapses it into a circle
 * of the configured radius, then hides itself and notifies the listener. setRadius and
 * setPaddingBottom should be called before layout, because onSizeChanged derives maxRadius from
 * paddingBottom. onDraw advances a clock by 16 per frame and calls invalidate until the clock
 * passes 160, so 11 animated frames are drawn (elapsed 0, 16 … 160). Over those frames the circle
 * shrinks from maxRadius to radius with its bottom held paddingBottom above the view's bottom
 * edge, while the icon shrinks and fades. The last frame leaves bounds as a 2·radius square, so
 * any later non-animating draw shows the circle.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elrovan.core.ColorRes;
import com.elrovan.core.DimenRes;
import com.elrovan.core.DrawableRes;

public class CircleCollapseView extends View {
    private int width;
    private int height;
    private Paint fillPaint;
    private Paint bitmapPaint;
    private RectF bounds;
    private Bitmap icon;
    private Matrix iconMatrix;
    private boolean animating = false;
    /**
     * Animation clock in frame-step units; -1 until startAnimation sets it to 0.
     */
    private long elapsed = -1;
    private CollapseAnimListener animListener;
    /**
     * Final circle radius in pixels; it stays 0 unless setRadius is called.
     */
    private int radius;
    private int paddingBottom = 0;
    /**
     * Half the diagonal of the area above paddingBottom, so the starting circle encloses that
     * area.
     */
    private int maxRadius;

    public CircleCollapseView(Context context, int backgroundColor, int iconResource) {
        this(context, null, backgroundColor, iconResource);
    }

    public CircleCollapseView(Context context, AttributeSet attrs, int backgroundColor, int iconResource) {
        this(context, attrs, 0, backgroundColor, iconResource);
    }

    public CircleCollapseView(Context context, AttributeSet attrs, int defStyleAttr, int backgroundColor, int iconResource) {
        super(context, attrs, defStyleAttr);
        init(backgroundColor, iconResource);
    }

    private void init(int backgroundColor, int iconResource) {
        setBackgroundColor(Color.TRANSPARENT);

        fillPaint = new Paint();

        // Zero is treated as unset and replaced by the anim_background color, so a fully
        // transparent fill cannot be requested.
        if (backgroundColor == 0) {
            backgroundColor = getResources().getColor(ColorRes.anim_background);
        }

        fillPaint.setColor(backgroundColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        iconMatrix = new Matrix();
        bitmapPaint = new Paint();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);

        // A zero resource also falls back to the default icon, so icon is always decoded here.
        if (iconResource == 0) {
            iconResource = DrawableRes.anim_default_icon;
        }
        icon = BitmapFactory.decodeResource(getResources(), iconResource);
        int iconWidth = getResources().getDimensionPixelSize(DimenRes.anim_icon_width);
        int iconHeight = getResources().getDimensionPixelSize(DimenRes.anim_icon_height);
        // Scaled to twice the dimension-resource size and drawn at 0.8, so the icon appears at 1.6
        // times those dimensions.
        icon = Bitmap.createScaledBitmap(icon, iconWidth * 2, iconHeight * 2, true);
    }

    public void startAnimation() {
        // Calls made while animating are ignored, so the clock is not restarted mid-collapse.
        if (!animating) {
            animating = true;
            elapsed = 0;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (animating) {
            // The local copy is this frame's time; the field already holds the next frame's time.
            long elapsed = this.elapsed;
            this.elapsed += 16;

            if (elapsed <= 160) {
                // Example: width 400, radius 50, elapsed 80 gives (400 − 100) · 80 / 160 = 150
                // pixels of horizontal shrink.
                float xShrinkDistance = (width - radius * 2f) * elapsed / 160f;
                float yShrinkDistance = (height - radius * 2f) * elapsed / 160f;
                float shrunkWidth = width - xShrinkDistance;
                float shrunkHeight = height - yShrinkDistance;
                // Evaluated in integer arithmetic before the float conversion, so the radius steps
                // in whole pixels. Example: maxRadius 250, radius 50, elapsed 80 gives 250 − 200 ·
                // 80 / 160 = 150.
                float currentRadius = maxRadius - (maxRadius - radius) * elapsed / 160;
                float currentPaddingBottom = paddingBottom * elapsed / 160;
                bounds.set(xShrinkDistance / 2, yShrinkDistance - currentPaddingBottom, shrunkWidth + xShrinkDistance / 2,
                        shrunkHeight + yShrinkDistance - currentPaddingBottom);
                // The circle stays horizontally centered, and its lowest point sits paddingBottom
                // above the view's bottom.
                canvas.drawCircle(width / 2, height - paddingBottom - currentRadius, currentRadius, fillPaint);

                if (icon != null) {
                    // Falls from 1 at elapsed 0 to 0 at 160 and drives both the icon's alpha and
                    // its scale.
                    float ratio = 1 - elapsed * 1f / 160;
                    int alpha = (int) (255 * ratio);
                    bitmapPaint.setAlpha(alpha);
                    iconMatrix.reset();
                    float scale = 0.8f * ratio;
                    iconMatrix.postScale(scale, scale);
                    // Centers the scaled icon inside the shrunk bounds rectangle.
                    float dx = (shrunkWidth - icon.getWidth() * ratio * 0.8f) / 2 + bounds.left;
                    float dy = (shrunkHeight - icon.getHeight() * ratio * 0.8f) / 2 + bounds.top;
                    iconMatrix.postTranslate(dx, dy);
                    canvas.drawBitmap(icon, iconMatrix, bitmapPaint);
                }

                // Requests the next frame; the loop ends once the clock passes 160.
                invalidate();
            } else {
                animating = false;

                float shrunkWidth = width - radius * 2;
                float shrunkHeight = height - radius * 2;
                // Makes bounds a 2·radius square, centered horizontally and resting paddingBottom
                // above the bottom; with corner radius equal to radius it draws as a circle.
                bounds.set(shrunkWidth / 2, shrunkHeight - paddingBottom, width - shrunkWidth + shrunkWidth / 2,
                        shrunkHeight + (height - shrunkHeight) - paddingBottom);

                canvas.drawRoundRect(bounds, radius, radius, fillPaint);

                // After this the view no longer draws; the listener is notified after it is
                // hidden.
                setVisibility(GONE);

                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        } else {
            // the full-size panel shows its icon; once collapsed only the rounded shape is drawn
            if (bounds.width() > 2 * radius) {
                // Zero corner radii fill bounds as a plain rectangle.
                canvas.drawRoundRect(bounds, 0f, 0f, fillPaint);
                if (icon != null) {
                    bitmapPaint.setAlpha(255);
                    iconMatrix.reset();
                    iconMatrix.postScale(0.8f, 0.8f);
                    // The icon is centered in the whole view, not in bounds.
                    float dx = (width - icon.getWidth() * 0.8f) / 2;
                    float dy = (height - icon.getHeight() * 0.8f) / 2;
                    iconMatrix.postTranslate(dx, dy);
                    canvas.drawBitmap(icon, iconMatrix, bitmapPaint);
                }
            } else {
                canvas.drawRoundRect(bounds, radius, radius, fillPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Any size change resets bounds to the full view, which returns a collapsed view to its
        // panel state.
        bounds = new RectF(0, 0, w, h);
        width = w;
        height = h;
        // The cast applies to the square root before the integer halving. Example: w 300, h 400,
        // paddingBottom 0 gives sqrt(250000) = 500, then 250.
        maxRadius = (int) Math.sqrt(Math.pow(w, 2) + Math.pow(h - paddingBottom, 2)) / 2;
    }

    public void setOnAnimListener(CollapseAnimListener listener) {
        animListener = listener;
    }

    /**
     * Affects maxRadius only if it is set before the next onSizeChanged.
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public interface CollapseAnimListener {
        void onAnimEnd();
    }
}
