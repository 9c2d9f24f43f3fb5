/*
 * Draws a filled rectangle with an optional centered icon. After startAnimation it fades both out,
 * then hides the view and notifies the listener. onDraw advances the clock by 40 per frame and
 * keeps calling invalidate until the clock passes 400, so 11 fading frames are drawn with alpha
 * falling from 255 to 0. Without an icon resource, only the fill is drawn.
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

public class CollapseAnimView extends View {
    private int width;
    private int height;
    private RectF bounds;
    private Paint fillPaint;
    private Paint bitmapPaint;

    private Bitmap icon;
    private Matrix iconMatrix;

    private boolean animating = false;
    /**
     * Animation clock; -1 until startAnimation sets it to 0.
     */
    private long elapsed = -1;

    private ShrinkAnimListener animListener;

    public CollapseAnimView(Context context, int backgroundColor, int iconResource) {
        this(context, null, backgroundColor, iconResource);
    }

    public CollapseAnimView(Context context, AttributeSet attrs, int backgroundColor, int iconResource) {
        this(context, attrs, 0, backgroundColor, iconResource);
    }

    public CollapseAnimView(Context context, AttributeSet attrs, int defStyleAttr, int backgroundColor, int iconResource) {
        super(context, attrs, defStyleAttr);
        init(backgroundColor, iconResource);
    }

    public void startAnimation() {
        // Calls made during an animation are ignored, so the fade is not restarted.
        if (!animating) {
            animating = true;
            elapsed = 0;
            postInvalidate();
        }
    }

    /**
     * Runs from the constructor; it needs getResources, so the View must already be constructed.
     */
    public void init(int backgroundColor, int iconResource) {
        setBackgroundColor(Color.TRANSPARENT);

        fillPaint = new Paint();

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

        // Unlike CircleCollapseView, a zero resource means no icon, and the null icon skips every
        // icon step below.
        if (iconResource != 0) {
            icon = BitmapFactory.decodeResource(getResources(), iconResource);
        }

        int iconWidth = getResources().getDimensionPixelSize(DimenRes.anim_icon_width);
        int iconHeight = getResources().getDimensionPixelSize(DimenRes.anim_icon_height);
        if (icon != null) {
            // Scaled to twice the dimension-resource size; drawn at 0.8, it appears at 1.6 times
            // those dimensions.
            icon = Bitmap.createScaledBitmap(icon, iconWidth * 2, iconHeight * 2, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (animating) {
            long elapsed = this.elapsed;
            this.elapsed += 40;
            if (elapsed <= 400) {
                // Example: elapsed 200 gives (int)(255 · 0.5) = 127.
                int alpha = (int) (255 * (1 - elapsed * 1f / 400));
                fillPaint.setAlpha(alpha);
                canvas.drawRoundRect(bounds, 0f, 0f, fillPaint);
                if (icon != null) {
                    bitmapPaint.setAlpha(alpha);
                    // iconMatrix is not rebuilt here, so the icon keeps the placement set by the
                    // last non-animating draw.
                    canvas.drawBitmap(icon, iconMatrix, bitmapPaint);
                }

                invalidate();
            } else {
                animating = false;
                // The frame that passes 400 draws nothing and only hides the view and notifies the
                // listener.
                setVisibility(GONE);

                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        } else {
            canvas.drawRoundRect(bounds, 0f, 0f, fillPaint);
            if (icon != null) {
                bitmapPaint.setAlpha(255);
                iconMatrix.reset();
                iconMatrix.postScale(0.8f, 0.8f);
                float dx = (width - icon.getWidth() * 0.8f) / 2;
                float dy = (height - icon.getHeight() * 0.8f) / 2;
                iconMatrix.postTranslate(dx, dy);
                canvas.drawBitmap(icon, iconMatrix, bitmapPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bounds always spans the whole view; the fade never changes its size.
        bounds = new RectF(0, 0, w, h);
        width = w;
        height = h;
    }

    public void setOnAnimListener(ShrinkAnimListener listener) {
        animListener = listener;
    }

    public interface ShrinkAnimListener {
        void onAnimEnd();
    }
}
