package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draderia.autoeditor.gesture2.AcneTouchListener;

import org.dallator.library.locale.DensityUtils;

/**
 * Acne brush canvas: shows the image fitted in the view (pinch zoom and pan through
 * AcneTouchListener), draws the pen ring under the finger, and on release hands a brush mask of
 * the image's size, with a dot at the touched image point, to the OnAcneListener.
 */
public class AcneView extends View {

    public interface OnAcneListener {
        void onQuDou(Bitmap bitmap, float x, float y);
    }

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final RectF imageRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float penRadius;
    private final ShrinkingRingView magnifier;
    private final AcneTouchListener touchListener;
    private Bitmap image;
    private float[] imgProjection;
    private OnAcneListener onAcneListener;
    private boolean showPen;
    private boolean touchActive;
    private boolean zooming;
    private boolean processing;
    private float touchX;
    private float touchY;
    private float pivotX;
    private float pivotY;

    public AcneView(Context context) {
        this(context, null);
    }

    public AcneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        penRadius = DensityUtils.getDensity(context) * 10;
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setColor(Color.WHITE);
        penPaint.setStrokeWidth(DensityUtils.getDensity(context) * 2);
        magnifier = new ShrinkingRingView(context);
        touchListener = new AcneTouchListener(context, this, magnifier);
        setOnTouchListener(touchListener);
    }

    public void setImgProjection(float[] projection) {
        imgProjection = projection;
    }

    public void setOnAcneListener(OnAcneListener listener) {
        onAcneListener = listener;
    }

    public void setAnimEndListener(AcneTouchListener.AcneTouchCallback callback) {
        touchListener.setCallback(callback);
    }

    /**
     * A bitmap of another size than the shown one refits the view; the same size keeps zoom and pan.
     */
    public void setImage(Bitmap bitmap) {
        boolean refit = image == null || bitmap == null
                || image.getWidth() != bitmap.getWidth() || image.getHeight() != bitmap.getHeight();
        image = bitmap;
        if (refit) {
            fitImage();
        }
        magnifier.setBitmap(bitmap);
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        matrix.reset();
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        }
        updateImageRect();
    }

    private void updateImageRect() {
        if (image == null) {
            imageRect.setEmpty();
        } else {
            imageRect.set(0, 0, image.getWidth(), image.getHeight());
            matrix.mapRect(imageRect);
        }
        matrix.invert(inverse);
        magnifier.setImageRect(imageRect);
        magnifier.setMatrix(matrix);
    }

    /** Bounds of the image in view coordinates, null while there is no image. */
    public RectF getImageRect() {
        return image == null ? null : imageRect;
    }

    public void setShowPen(boolean show) {
        showPen = show;
        postInvalidate();
    }

    public void updateTouchPoint(int x, int y) {
        touchX = x;
        touchY = y;
        postInvalidate();
    }

    public void setTouchUpPoint(int x, int y) {
        touchX = x;
        touchY = y;
    }

    public void setTouchActive(boolean active) {
        touchActive = active;
    }

    public void setZooming(boolean zooming) {
        this.zooming = zooming;
    }

    public void setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    public void zoom(float px, float py, float sx, float sy) {
        matrix.postScale(sx, sy, px, py);
        updateImageRect();
        postInvalidate();
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        updateImageRect();
        postInvalidate();
    }

    /**
     * Maps the view point into the image and sends a mask of the image's size with a pen-sized dot
     * there. Ignored while a stroke is still being processed.
     */
    public void processAcneAt(int x, int y) {
        if (image == null || onAcneListener == null || processing) {
            return;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        float[] radius = {penRadius};
        inverse.mapVectors(radius);
        Bitmap mask = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        new Canvas(mask).drawCircle(point[0], point[1], Math.abs(radius[0]), maskPaint);
        processing = true;
        onAcneListener.onQuDou(mask, point[0], point[1]);
    }

    /** Called on the worker once the stroke is applied. */
    public void markProcessDone() {
        processing = false;
        postInvalidate();
    }

    /** Called on the main thread after a stroke: lets the magnifier close and the pen go. */
    public void finishProcess() {
        touchListener.finishDrawing();
    }

    public void finishEdit() {
        showPen = false;
        postInvalidate();
    }

    public void stopAcneAnim() {
        touchListener.dismissPopup();
        finishEdit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null && !image.isRecycled()) {
            canvas.drawBitmap(image, matrix, bitmapPaint);
        }
        if (showPen && !zooming) {
            canvas.drawCircle(touchX, touchY, penRadius, penPaint);
        }
    }
}
