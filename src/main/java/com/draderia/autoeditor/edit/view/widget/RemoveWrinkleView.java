/*
 * Lets the user paint a brush mask over a photo and hands that mask to a listener when a stroke
 * ends. setImage keeps the given bitmap as the source and a mutable ARGB_8888 copy as the working
 * image. Once both the image and the view size are known, fitImageToView centers the image through
 * matrix and creates a black mask at image size. beginStroke, drawStrokeTo and getUpPoint map
 * screen points into image pixels through the inverse of matrix and draw the same path twice:
 * half-transparent white on a fresh source copy as a preview, and opaque white onto the mask,
 * which keeps every stroke until resetMaskCanvas. onDraw renders the working image and cursor,
 * and, while the magnifier is shown, eases the image back into view and toward the zoom limits one
 * frame at a time.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.draderia.autoeditor.gesture2.WrinkleTouchListener;
import com.draderia.library.common.util.BitmapUtils;
import org.dallator.library.locale.DensityUtils;

public class RemoveWrinkleView extends GestureView {

    private OnRemoveWrinkleListener removeWrinkleListener;
    private WrinkleTouchListener touchListener;
    private RemoveWrinkleMagnifierView magnifierView;
    private RectF imageRect = new RectF();
    /**
     * sourceBitmap is owned here and recycled when another image replaces it. workingBitmap is
     * recopied from it after each stroke step, so it only ever shows the stroke in progress.
     * maskBitmap has the image's full resolution and stays null until the first fit.
     */
    private Bitmap sourceBitmap, workingBitmap, maskBitmap;
    private Paint bitmapPaint, maskPaint, brushPaint, cursorFillPaint, cursorStrokePaint;
    private Canvas workCanvas, maskCanvas;
    private int imageWidth, imageHeight;
    private boolean cursorVisible = false;
    private boolean zoomOutEnabled = false;
    /**
     * lastX and lastY are in image pixels, while cursorX and cursorY are in view pixels. fitScale
     * is image pixels per view pixel at fit (scale 1). The pivot is the point keepImageInView
     * scales about when it corrects the zoom.
     */
    private float lastX, lastY, cursorX, cursorY, fitScale, scalePivotX, scalePivotY;
    /**
     * Brush radius in view pixels. It is also the radius of the drawn cursor, and the stroke
     * widths convert it to a diameter in image pixels.
     */
    private int penSize;
    private Path strokePath;
    /**
     * Each correction in keepImageInView moves the image by a tenth of the remaining distance, so
     * about 90% of the gap is left after one frame.
     */
    private static final float SMOOTHING_FACTOR = 10f;
    /**
     * Soft limits: keepImageInView pulls scale back toward them gradually instead of clamping at
     * once.
     */
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 8.0f;
    public static final int DEFAULT_PEN_SIZE = 15;
    private boolean magnifierHidden = true;

    public RemoveWrinkleView(Context context) {
        super(context);
        // The filter flag keeps the bitmap smooth when matrix scales it.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public RemoveWrinkleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public RemoveWrinkleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Returns the factor by which the image shrinks to fit whole, taken from the side that limits
     * it. Example: a 1080x1920 view (ratio 0.5625) with a 2000x1000 image (ratio 2) takes the
     * width branch, giving 2000 / 1080 ≈ 1.85. A 1000x3000 image (ratio 0.33) takes the height
     * branch, giving 3000 / 1920 ≈ 1.56. Both view sides must be non-zero; the callers pass only
     * positive sizes.
     */
    private float computeFitScale(int viewW, int viewH, int imageW, int imageH) {
        float viewRatio = (float) viewW / viewH;
        float imageRatio = (float) imageW / imageH;

        return viewRatio < imageRatio ? imageW / (float) viewW : imageH / (float) viewH;
    }

    /**
     * Round joins and caps make a stroke look like a chain of circles of the pen's diameter. Only
     * the color differs between the preview paint and the mask paint.
     */
    private void configureStrokePaint(Paint p, int color) {
        p.setAntiAlias(true);
        p.setDither(false);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Nudges the image toward a resting position by a tenth of the remaining gap per call. It
     * applies the same translation to matrix, inverseMatrix and overlayMatrix so the three stay in
     * step. It reads imageRect, which onDraw refreshes from matrix just before calling, so the gap
     * is measured against the current frame. With isDraw, each correction invalidates, so the next
     * onDraw runs it again and the motion converges over several frames.
     */
    private void keepImageInView(boolean isDraw) {
        // At scale 1 or less, the image is re-centered on both axes whenever its center is more
        // than 1 pixel off. Example: a center 50 pixels right of the view center moves 5 pixels
        // left, leaving a 45-pixel gap.
        if ((Math.abs((imageRect.left + imageRect.right) / 2 - viewWidth / 2) > 1 || Math.abs(
                (imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) > 1) && scale <= 1.0f) {
            //中
            matrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2)
                            / SMOOTHING_FACTOR,
                    -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2)
                            / SMOOTHING_FACTOR);
            inverseMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2)
                            / SMOOTHING_FACTOR,
                    -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2)
                            / SMOOTHING_FACTOR);
            overlayMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2)
                            / SMOOTHING_FACTOR,
                    -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2)
                            / SMOOTHING_FACTOR);
            if (isDraw) {
                invalidate();
            }
        } else {
            // Zoomed in, wider than the view but shorter: an exposed left or right edge is pulled
            // back to the view's side, while the image is centered vertically.
            if ((scale > 1.0f) && imageRect.right - imageRect.left > viewWidth &&
                    imageRect.bottom - imageRect.top < viewHeight) {
                //左右
                if (imageRect.left > 0) {
                    matrix.postTranslate(-imageRect.left / SMOOTHING_FACTOR,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SMOOTHING_FACTOR);
                    inverseMatrix.postTranslate(-imageRect.left / SMOOTHING_FACTOR,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SMOOTHING_FACTOR);
                    overlayMatrix.postTranslate(-imageRect.left / SMOOTHING_FACTOR,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SMOOTHING_FACTOR);
                    if (isDraw) {
                        invalidate();
                    }
                } else if (imageRect.right < viewWidth) {
                    matrix.postTranslate((viewWidth - imageRect.right) / SMOOTHING_FACTOR,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2)
                                    / SMOOTHING_FACTOR);
                    inverseMatrix.postTranslate((viewWidth - imageRect.right) / SMOOTHING_FACTOR,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2)
                                    / SMOOTHING_FACTOR);
                    overlayMatrix.postTranslate((viewWidth - imageRect.right) / SMOOTHING_FACTOR,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2)
                                    / SMOOTHING_FACTOR);
                    if (isDraw) {
                        invalidate();
                    }
                } else {
                    matrix.postTranslate(0, -((imageRect.top + imageRect.bottom) / 2
                            - viewHeight / 2) / SMOOTHING_FACTOR);

                    inverseMatrix.postTranslate(0, -((imageRect.top + imageRect.bottom) / 2
                            - viewHeight / 2) / SMOOTHING_FACTOR);
                    overlayMatrix.postTranslate(0, -((imageRect.top + imageRect.bottom) / 2
                            - viewHeight / 2) / SMOOTHING_FACTOR);

                    if (isDraw) {
                        invalidate();
                    }

                }
            } else if ((scale > 1.0f) && imageRect.right - imageRect.left < viewWidth &&
                    imageRect.bottom - imageRect.top > viewHeight) {
                //上下
                if (imageRect.top > 0) {
                    matrix.postTranslate(
                            -((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SMOOTHING_FACTOR,
                            -imageRect.top / SMOOTHING_FACTOR);
                    inverseMatrix.postTranslate(
                            -((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SMOOTHING_FACTOR,
                            -imageRect.top / SMOOTHING_FACTOR);
                    overlayMatrix.postTranslate(
                            -((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SMOOTHING_FACTOR,
                            -imageRect.top / SMOOTHING_FACTOR);
                    if (isDraw) {
                        invalidate();
                    }
                } else if (imageRect.bottom < viewHeight) {
                    matrix.postTranslate(
                            -((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SMOOTHING_FACTOR,
                            -(imageRect.bottom - viewHeight) / SMOOTHING_FACTOR);
                    inverseMatrix.postTranslate(
                            -((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SMOOTHING_FACTOR,
                            -(imageRect.bottom - viewHeight) / SMOOTHING_FACTOR);
                    overlayMatrix.postTranslate(
                            -((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SMOOTHING_FACTOR,
                            -(imageRect.bottom - viewHeight) / SMOOTHING_FACTOR);
                    if (isDraw) {
                        invalidate();
                    }
                } else {
//                    居中

                    matrix.postTranslate(
                            -((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SMOOTHING_FACTOR,
                            0);

                    inverseMatrix.postTranslate(
                            -((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SMOOTHING_FACTOR,
                            0);

                    overlayMatrix.postTranslate(
                            -((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SMOOTHING_FACTOR,
                            0);

                    if (isDraw) {
                        invalidate();
                    }

                }

            } else if ((scale > 1.0f) && imageRect.right - imageRect.left > viewWidth &&
                    imageRect.bottom - imageRect.top > viewHeight) {
                if (imageRect.top > 0) {
                    matrix.postTranslate(0, -imageRect.top / SMOOTHING_FACTOR);
                    inverseMatrix.postTranslate(0, -imageRect.top / SMOOTHING_FACTOR);
                    overlayMatrix.postTranslate(0, -imageRect.top / SMOOTHING_FACTOR);
                    if (isDraw) {
                        invalidate();
                    }
                }

                if (imageRect.bottom < viewHeight) {
                    matrix.postTranslate(0, (viewHeight - imageRect.bottom) / SMOOTHING_FACTOR);

                    inverseMatrix.postTranslate(0, (viewHeight - imageRect.bottom) / SMOOTHING_FACTOR);

                    overlayMatrix.postTranslate(0, (viewHeight - imageRect.bottom) / SMOOTHING_FACTOR);
                    if (isDraw) {
                        invalidate();
                    }
                }

                if (imageRect.left > 0) {
                    matrix.postTranslate(-imageRect.left / SMOOTHING_FACTOR, 0);

                    inverseMatrix.postTranslate(-imageRect.left / SMOOTHING_FACTOR, 0);

                    overlayMatrix.postTranslate(-imageRect.left / SMOOTHING_FACTOR, 0);
                    if (isDraw) {
                        invalidate();
                    }
                }
                if (imageRect.right < viewWidth) {
                    matrix.postTranslate((viewWidth - imageRect.right) / SMOOTHING_FACTOR, 0);

                    inverseMatrix.postTranslate((viewWidth - imageRect.right) / SMOOTHING_FACTOR, 0);

                    overlayMatrix.postTranslate((viewWidth - imageRect.right) / SMOOTHING_FACTOR, 0);
                    if (isDraw) {
                        invalidate();
                    }
                }

            }
        }

        // A scale below MIN_ZOOM is raised by the eighth root of the shortfall, about the scale
        // pivot. Example: scale 0.25 gives a ratio of 2 and a factor of about 1.0905, so the new
        // scale is about 0.2726; later frames close the rest of the gap. The 0.001 margin keeps
        // tiny float drift from triggering a correction.
        if (scale - MIN_ZOOM < -0.001f) {
            float adjustScale = (float) Math.sqrt(
                    Math.sqrt(Math.sqrt(MIN_ZOOM / scale)));
            scale *= adjustScale;
            // Apply scaling to the original image matrix
            matrix.postScale(adjustScale, adjustScale, scalePivotX, scalePivotY);
            inverseMatrix.postScale(adjustScale, adjustScale, scalePivotX, scalePivotY);
            overlayMatrix.postScale(adjustScale, adjustScale, scalePivotX, scalePivotY);

            if (isDraw) {
                invalidate();
            }

        } else if (scale - MAX_ZOOM > 0.001f) {
            float adjustScale = (float) Math.sqrt(Math.sqrt(MAX_ZOOM / scale));
            scale *= adjustScale;
            // Apply scaling to the original image matrix
            matrix.postScale(adjustScale, adjustScale, scalePivotX, scalePivotY);
            inverseMatrix.postScale(adjustScale, adjustScale, scalePivotX, scalePivotY);
            overlayMatrix.postScale(adjustScale, adjustScale, scalePivotX, scalePivotY);
            if (isDraw) {
                invalidate();
            }
        }
    }

    /**
     * Requires workingBitmap and imageWidth/imageHeight from setImage. Example: view 1080x1920 and
     * image 3000x2000 give fitScale ≈ 2.78, a 1080x720 on-screen image and offsetY = 600. The mask
     * is only created here, so it is null until the first fit. A refit drops the earlier zoom.
     */
    private void fitImageToView() {
        // Both zoom values return to 1 because matrix is rebuilt from scratch for the fitted size.
        scale = 1f;
        zoom = 1f;
        inverseMatrix.reset();
        fitScale = computeFitScale(viewWidth, viewHeight, workingBitmap.getWidth(),
                workingBitmap.getHeight());
        magnifierView.setOptimalScale(fitScale);

        int scaledImageW = (int) (imageWidth / fitScale);
        int scaledImageH = (int) (imageHeight / fitScale);
        int offsetX = (viewWidth - scaledImageW) / 2;
        int offsetY = (viewHeight - scaledImageH) / 2;
        matrix.setScale(1 / fitScale, 1 / fitScale);
        matrix.postTranslate(offsetX, offsetY);
        // overlayMatrix carries the fit offset but not the 1/fitScale scale that matrix has.
        overlayMatrix.setTranslate(offsetX, offsetY);
        onImageFitted();
        // Here imageRect is in view coordinates: the on-screen bounds of the fitted image.
        imageRect = new RectF(0, 0, imageWidth, imageHeight);
        matrix.mapRect(imageRect);
        magnifierView.setImageRect(imageRect);

        maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        // Black marks untouched pixels; strokes paint opaque white onto it.
        maskCanvas.drawColor(Color.BLACK);
    }

    /**
     * Discards any preview strokes by recycling the working bitmap and copying the source again. A
     * new canvas is needed because the old one drew into the recycled bitmap. Does nothing before
     * an image is set.
     */
    private void resetWorkingBitmap() {
        if (sourceBitmap == null) {
            return;
        }

        BitmapUtils.recycleBitmap(workingBitmap);
        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        magnifierView.setBitmap(workingBitmap);
        if (null != workingBitmap) {
            workCanvas = new Canvas(workingBitmap);
        }
        invalidate();
    }

    /**
     * Extends the current stroke to a screen point. The point is taken into image pixels with the
     * inverse of matrix, so the path lives in image coordinates and stays valid across pans and
     * zooms.
     */
    public void drawStrokeTo(float screenX, float screenY) {
        float[] pos = new float[]{screenX, screenY};
        Matrix inverseView = new Matrix();
        matrix.invert(inverseView);
        inverseView.mapPoints(pos);

        float imgX = pos[0], imgY = pos[1];
        float movedX = Math.abs(imgX - lastX), movedY = Math.abs(imgY - lastY);

        // Moves under 3 image pixels on both axes are dropped. lastX, lastY and the cursor stay
        // unchanged, so small jitter builds up until it passes the threshold.
        if (movedX >= 3 || movedY >= 3) {
            // The previous point becomes the control point and the midpoint becomes the end, which
            // smooths the line through the sampled points instead of joining them with corners.
            strokePath.quadTo(lastX, lastY, (imgX + lastX) / 2, (imgY + lastY) / 2);
            // Converts the view-pixel radius into an image-pixel diameter. Example: penSize 45,
            // fitScale 2.78 and scale 2 give 45 * 2 * 2.78 / 2 ≈ 125, so the stroke matches the
            // cursor circle on screen at any zoom.
            brushPaint.setStrokeWidth(penSize * 2 * fitScale / scale);
            maskPaint.setStrokeWidth(penSize * 2 * fitScale / scale);

            // The whole path is redrawn on a fresh source copy each time, so earlier partial draws
            // of the same path do not stack and darken the half-transparent preview. The mask is
            // not reset; redrawing the same opaque path leaves already-white pixels unchanged.
            resetWorkingBitmap();
            if (workCanvas != null) {
                workCanvas.drawPath(strokePath, brushPaint);
                maskCanvas.drawPath(strokePath, maskPaint);
            }

            lastX = imgX;
            lastY = imgY;
            cursorX = screenX;
            cursorY = screenY;
        }
        invalidate();
    }

    /**
     * Multiplies scale by scaleStep and applies the same step about the given center to all three
     * matrices. Example: scale 2 with a step of 1.5 gives 3. It does not invalidate, so the caller
     * must request a redraw.
     */
    public void zoomAt(float centerX, float centerY, float scaleStep,
                       float pivotRatio) {
        float step = 1.0f * scaleStep;
        scale *= scaleStep;
        // Apply scaling at the specified center point
        matrix.postScale(step, step,
                centerX,
                centerY);
        overlayMatrix.postScale(step, step, centerX,
                centerY);
        inverseMatrix.postScale(step, step,
                centerX,
                centerY);
    }

    /**
     * 展示或者隐藏放大镜
     *
     * @param hide 显示或隐藏
     */
    public void setMagnifierHidden(boolean hide) {
        magnifierHidden = hide;
        invalidate();
    }

    /**
     * Builds the matrices, the magnifier, the touch listener wired to both this view and the
     * magnifier, and the stroke paints.
     */
    @Override
    protected void initView() {
        strokePath = new Path();
        matrix = new Matrix();

        inverseMatrix = new Matrix();
        overlayMatrix = new Matrix();
        magnifierView = new RemoveWrinkleMagnifierView(getContext());

        touchListener = new WrinkleTouchListener(getContext(), this, magnifierView);
        setOnTouchListener(touchListener);
        this.setFocusable(true);

        brushPaint = new Paint();
        maskPaint = new Paint();

        // Preview strokes are 50% white so the photo shows through; mask strokes are fully opaque
        // white.
        configureStrokePaint(brushPaint, 0x80FFFFFF);
        configureStrokePaint(maskPaint, 0xFFFFFFFF);

        // The default pen radius is 15 dp converted to pixels, and the magnifier gets the same
        // radius.
        penSize = DensityUtils.dpToPx(getContext(), DEFAULT_PEN_SIZE);
        magnifierView.setPenRadius(penSize);
    }

    /**
     * Starts a new stroke at a screen point, mapped into image pixels as in drawStrokeTo, and
     * drops any earlier path. Unlike drawStrokeTo, it does not recopy the working bitmap. It
     * checks the mask canvas for null because the mask exists only after the first fit.
     */
    public void beginStroke(float screenX, float screenY) {
        float[] pos = new float[]{screenX, screenY};
        Matrix inverseView = new Matrix();
        matrix.invert(inverseView);
        inverseView.mapPoints(pos);

        float imgX = pos[0], imgY = pos[1];

        strokePath.reset();
        strokePath.moveTo(imgX, imgY);
        brushPaint.setStrokeWidth(penSize * 2 * fitScale / scale);
        maskPaint.setStrokeWidth(penSize * 2 * fitScale / scale);

        if (workCanvas != null) {
            workCanvas.drawPath(strokePath, brushPaint);
        }
        if (maskCanvas != null) {
            maskCanvas.drawPath(strokePath, maskPaint);
        }

        lastX = imgX;
        lastY = imgY;
        cursorX = screenX;
        cursorY = screenY;
        invalidate();
    }

    /**
     * Stores the point that keepImageInView scales about when it eases the zoom back within
     * limits.
     */
    public void setScalePivot(float pivotX, float pivotY) {
        scalePivotX = pivotX;
        scalePivotY = pivotY;
    }

    /**
     * Clears the mask to black so later strokes start from an empty mask. Before the first fit
     * there is no mask, and nothing happens.
     */
    public void resetMaskCanvas() {
        if (null == maskBitmap) {
            return;
        }
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(Color.BLACK);
    }

    /**
     * Pans by applying the same delta to all three matrices, then redraws.
     */
    public void translateImage(float deltaX, float deltaY) {
        matrix.postTranslate(deltaX, deltaY);
        inverseMatrix.postTranslate(deltaX, deltaY);
        overlayMatrix.postTranslate(deltaX, deltaY);
        invalidate();
    }

    /**
     * Only sets the flag; the cursor disappears on the next redraw, which this method does not
     * request.
     */
    public void hideCursor() {
        cursorVisible = false;
    }

    /**
     * Integer division puts the cursor on a whole pixel; for example, a width of 1081 gives 540.
     */
    public void showCursorAtCenter() {
        cursorX = getWidth() / 2;
        cursorY = getHeight() / 2;

        showCursor();
    }

    public void showCursor() {
        cursorVisible = true;
    }

    /**
     * Abandons the stroke in progress: the path and the preview are cleared. Whatever the stroke
     * already painted into the mask stays until resetMaskCanvas.
     */
    public void getDoubleDownPoint() {
        strokePath.reset();
        resetWorkingBitmap();
        invalidate();
    }

    public RectF getImageRect() {
        return this.imageRect;
    }

    public int getPenSize() {
        return this.penSize;
    }

    /**
     * Ends the stroke with a line to the last accepted point, paints it one last time, then passes
     * the mask bitmap field itself to the listener. Afterwards the path is cleared and the preview
     * reverts to the source, while the mask keeps this stroke and earlier ones.
     */
    public void getUpPoint() {
        strokePath.lineTo(lastX, lastY);
        brushPaint.setStrokeWidth(penSize * 2 * fitScale / scale);
        maskPaint.setStrokeWidth(penSize * 2 * fitScale / scale);
        if (workCanvas != null) {
            workCanvas.drawPath(strokePath, brushPaint);
            maskCanvas.drawPath(strokePath, maskPaint);
        }

        if (removeWrinkleListener != null) {
            removeWrinkleListener.onRemoveWrinkle(this.maskBitmap);
        }
        strokePath.reset();
        resetWorkingBitmap();
        invalidate();
    }

    /**
     * Closes the touch listener's popup when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        touchListener.dismissPopup();
    }

    /**
     * Draws the working image through matrix, refreshes imageRect and the magnifier from that same
     * matrix, then draws the cursor.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == workingBitmap || workingBitmap.isRecycled()) {
            return;
        }

        canvas.drawBitmap(workingBitmap, matrix, bitmapPaint);

        magnifierView.setMatrix(this.matrix);
        // imageRect is recomputed every frame from the image bounds, so it matches the latest pans
        // and zooms for both the magnifier and keepImageInView.
        imageRect.set(0, 0, imageWidth, imageHeight);
        matrix.mapRect(imageRect);
        magnifierView.setImageRect(imageRect);
        // The cursor paints are created once, on the first drawn frame, and reused afterwards.
        if (null == cursorStrokePaint) {
            cursorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorStrokePaint.setStyle(Paint.Style.STROKE);
            cursorStrokePaint.setColor(0xCCFFFFFF);
            cursorStrokePaint.setAntiAlias(true);
            cursorStrokePaint.setStrokeWidth(
                    DensityUtils.dpToPx(getContext(), 2f));
        }
        if (null == cursorFillPaint) {
            cursorFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorFillPaint.setStyle(Paint.Style.FILL);
            cursorFillPaint.setColor(0x80FFFFFF);
            cursorFillPaint.setAntiAlias(true);
        }
        if (cursorVisible) {
            // The circle uses the brush radius in view pixels, so it marks the area a stroke
            // segment covers.
            canvas.drawCircle(cursorX, cursorY, penSize,
                    cursorFillPaint);
            canvas.drawCircle(cursorX, cursorY, penSize,
                    cursorStrokePaint);
        }
        // Because of this return, the easing and the magnifier's scale update run only while the
        // magnifier is shown.
        if (magnifierHidden) {
            return;
        }
        // With zoom-out enabled, the image may stay off-center or past the zoom limits.
        if (!zoomOutEnabled) {
            keepImageInView(true);
        }
        magnifierView.setScale(scale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The fit happens once per image size: here on the first non-zero size seen after an image
        // is set, or in setImage when the view already has its size.
        if (w > 0 && h > 0) {
            if (!sizeReady && workingBitmap != null) {
                this.viewWidth = w;
                this.viewHeight = h;
                fitImageToView();
                sizeReady = true;

            }
        }
    }

    /**
     * Takes ownership of the bitmap and recycles the previous source, unless the same bitmap is
     * passed again. A null or recycled bitmap is ignored and leaves the current image in place.
     */
    public void setImage(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }

        if (bitmap.isRecycled()) {
            return;
        }
        if (sourceBitmap != null && sourceBitmap != bitmap) {
            BitmapUtils.recycleBitmap(sourceBitmap);
        }
        sourceBitmap = bitmap;

        // A mutable copy lets strokes be painted without touching the source, which
        // resetWorkingBitmap copies from again later.
        BitmapUtils.recycleBitmap(workingBitmap);
        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        magnifierView.setBitmap(workingBitmap);
        workCanvas = new Canvas(workingBitmap);

        // An image of another size needs its own fit and mask.
        if (imageWidth != bitmap.getWidth() || imageHeight != bitmap.getHeight()) {
            sizeReady = false;
        }
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        // If the view is already laid out, the fit happens now; otherwise onSizeChanged does it.
        // An image of the same size keeps the current zoom, pan and mask.
        if (!sizeReady && getWidth() > 0 && getHeight() > 0) {
            this.viewWidth = getWidth();
            this.viewHeight = getHeight();
            fitImageToView();
            sizeReady = true;
        }

        invalidate();
    }

    /**
     * The same listener is also handed to the touch listener, so both this view and the touch
     * listener call into it.
     */
    public void setOnRemoveWrinkleCallback(
            OnRemoveWrinkleListener removeWrinkleListener) {
        this.removeWrinkleListener = removeWrinkleListener;
        if (null != this.touchListener) {
            this.touchListener.setTouchCallback(removeWrinkleListener);
        }
    }

    /**
     * 设置是否超过画布能显示的范围
     *
     * @param openZoomOut true 可以超出范围，false 不可以超出范围
     */
    public void setOpenZoomOut(boolean openZoomOut) {
        this.zoomOutEnabled = openZoomOut;
    }

    /**
     * The value is in view pixels and takes effect on the next stroke segment, because stroke
     * widths are recomputed from penSize on every call.
     */
    public void setPenSize(int penSize) {
        this.penSize = penSize;
        magnifierView.setPenRadius(penSize);
    }

    /**
     * Touch and wrinkle removal callback
     */
    public interface OnRemoveWrinkleListener {
        void onTouchDown();

        void onTouchUp();

        void onRemoveWrinkle(Bitmap bitmap);
    }
}
