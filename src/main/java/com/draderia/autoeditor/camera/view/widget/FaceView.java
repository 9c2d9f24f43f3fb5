/*
 * Draws corner brackets around face rectangles on an overlay, and in the layout editor also draws
 * one sample 100 dp bracket in the middle of the view. Each rectangle gets four L-shaped corners
 * whose arm length scales with the rectangle width, drawn with an opaque white rounded stroke. An
 * update listener is prepared to set the paint's alpha from an int animator, and any running alpha
 * animator is cancelled when the window loses focus.
 */
package com.draderia.autoeditor.camera.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class FaceView extends View {

    private static final String TAG = "FaceView";
    private Paint paint;
    private List<RectF> faceRects;
    private int faceIndex;
    private ValueAnimator alphaAnimator;
    /**
     * Expects an animator that yields Integer values; it changes only the alpha and does not
     * invalidate, so the new alpha appears on the next draw.
     */
    private ValueAnimator.AnimatorUpdateListener alphaListener = (valueAnimator) -> {
        paint.setAlpha((int) valueAnimator.getAnimatedValue());
    };

    public FaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    public FaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    /**
     * Listeners are removed before cancelling, and the field is cleared so that repeated calls do
     * nothing.
     */
    private void cancelAnimation() {
        if (alphaAnimator != null) {
            alphaAnimator.removeAllUpdateListeners();
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
    }

    private void initPaint() {
        // The color 0xFFFFFF has an alpha of zero, so the alpha must be set to 255 after it to
        // give opaque white.
        paint.setColor(0xFFFFFF);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Minus one stands for no selected face.
        faceIndex = -1;
    }

    /**
     * Adds 0.5 for rounding but still returns a float; for example, 100 dp at density 3 gives
     * 300.5.
     */
    public float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (faceRects != null) {
            for (RectF faceRect : faceRects) {
                // Null entries in the list are skipped rather than drawn.
                if (faceRect == null) {
                    continue;
                }
                // Arm length is a tenth of the width, clamped to 10..30 px: a 200 px wide face
                // gives 20, a 50 px face gives 10 and a 500 px face gives 30.
                int length = Math.max(10, Math.min(30, (int) (faceRect.width() / 10)));

                canvas.drawLine(faceRect.left, faceRect.top, faceRect.left + length, faceRect.top, paint);
                canvas.drawLine(faceRect.left, faceRect.top, faceRect.left, faceRect.top + length, paint);

                canvas.drawLine(faceRect.right, faceRect.top, faceRect.right - length, faceRect.top, paint);
                canvas.drawLine(faceRect.right, faceRect.top, faceRect.right, faceRect.top + length, paint);

                canvas.drawLine(faceRect.left, faceRect.bottom, faceRect.left + length, faceRect.bottom, paint);
                canvas.drawLine(faceRect.left, faceRect.bottom, faceRect.left, faceRect.bottom - length, paint);

                canvas.drawLine(faceRect.right, faceRect.bottom, faceRect.right - length, faceRect.bottom, paint);
                canvas.drawLine(faceRect.right, faceRect.bottom, faceRect.right, faceRect.bottom - length, paint);
            }
        }

        // In the layout editor preview a centered sample square is drawn in addition to any face
        // rectangles.
        if (isInEditMode()) {
            // getWidth()/2 is integer division done before the conversion, so an odd width of 301
            // gives a center of 150.
            float cx = getWidth() / 2;
            float cy = getHeight() / 2;
            float size = dpToPx(getContext(), 100);
            float left = cx - size / 2;
            float top = cy - size / 2;

            float right = cx + size / 2;
            float bottom = cy + size / 2;
            // The cast binds before the division, so a size of 200.5 becomes 200 and gives arms of
            // 20.
            float length = Math.max(10, Math.min(30, (int) size / 10));

            canvas.drawLine(left, top, left + length, top, paint);
            canvas.drawLine(left, top, left, top + length, paint);

            canvas.drawLine(right, top, right - length, top, paint);
            canvas.drawLine(right, top, right, top + length, paint);

            canvas.drawLine(left, bottom, left + length, bottom, paint);
            canvas.drawLine(left, bottom, left, bottom - length, paint);

            canvas.drawLine(right, bottom, right - length, bottom, paint);
            canvas.drawLine(right, bottom, right, bottom - length, paint);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus stops and drops any alpha animator, so it does not keep running while the
        // window lacks focus.
        if (!hasWindowFocus) {
            cancelAnimation();
        }
    }
}
