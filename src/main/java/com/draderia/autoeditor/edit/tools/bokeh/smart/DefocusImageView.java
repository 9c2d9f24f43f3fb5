/*
 * Shows an image in a zoomable, pannable layered view and lets the user paint strokes that tint
 * part of it, reporting each finished stroke to a listener. ImageMatrixLayer handles zoom and pan,
 * DefocusLayer handles touches and draws the tinted result plus the live stroke, and
 * MirrorWindowLayer shows a magnifier in erase mode. Same-size ARGB buffers in image pixel space
 * hold the state. maskBitmap accumulates painted coverage, blendBitmap is a flat fill of the mask
 * colour and alpha, and resultBitmap is blendBitmap clipped to maskBitmap, which is what is
 * displayed. Buffers are rebuilt whenever a new image of a different size is set, and callers
 * write masks back through applyMask, restoreMask and refreshMask.
 */
package com.draderia.autoeditor.edit.tools.bokeh.smart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.library.common.util.Logger;

import java.util.ArrayList;

import org.dallator.library.util.Debug.Debug;
import org.dallator.widget.layeredimageview.AbsLayerContainer;
import org.dallator.widget.layeredimageview.LayerManager;
import org.dallator.widget.layeredimageview.layer.ImageMatrixLayer;
import org.dallator.widget.layeredimageview.layer.MirrorWindowLayer;

/**
 * Show a image and a defocus layer. Dye part of image by draw a line.
 */

public class DefocusImageView extends AbsLayerContainer implements
        ImageMatrixLayer.MatrixListener,
        MirrorWindowLayer.Callback {
    private static final String TAG = "DefocusImageView";
    private static final String IMAGE_MATRIX_LAYER_TAG = "TAG_IMAGE_MATRIX_LAYER";
    private static final String DEFOCUS_LAYER_TAG = "TAG_DEFOCUS_LAYER";
    private static final String MIRROR_WINDOW_LAYER_TAG = "TAG_MIRROR_WINDOW_LAYER";

    /**
     * path is the stroke in view coordinates for the live preview; invertedPath is the same stroke
     * mapped into image pixels for drawing into the buffers.
     */
    private Path path = new Path();
    private Path invertedPath = new Path();
    /**
     * Stroke points normalized to the image size; a new list is created at each finger down, so a
     * list handed to the listener is not changed afterwards.
     */
    private ArrayList<PointF> points;
    private ImageMatrixLayer imageMatrixLayer;
    private MirrorWindowLayer mirrorWindowLayer;
    private DefocusLayer defocusLayer;
    private OnDefocusListener listener;
    /**
     * moved becomes true on the first scroll; a finger up without it cancels the stroke instead of
     * committing it.
     */
    private boolean moved;
    private boolean drawing;
    private boolean pathFinished;
    private boolean showMask;
    private float lastX;
    private float lastY;
    /**
     * Size of the current buffers, compared in resizeBuffers to skip reallocation when the image
     * size is unchanged.
     */
    private float maskWidth;
    private float maskHeight;
    private Mode mode;
    /**
     * Single shared paint: every drawing helper sets its own xfermode, colour and alpha before
     * use, because the previous helper's settings stay on it.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Xfermode addXfermode = new PorterDuffXfermode(PorterDuff.Mode.ADD);
    private Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private Bitmap maskBitmap;
    /**
     * Immutable snapshot of the mask, taken only by applyMask with isOriginal; null until then.
     */
    private Bitmap savedMaskBitmap;
    private Bitmap blendBitmap;
    /**
     * eraseBitmap holds only the last committed stroke; baseBitmap is cleared before being passed
     * to the listener.
     */
    private Bitmap eraseBitmap;
    private Bitmap baseBitmap;
    private Bitmap resultBitmap;
    private Canvas maskCanvas;
    private Canvas blendCanvas;
    private Canvas eraseCanvas;
    private Canvas baseCanvas;
    private Canvas resultCanvas;
    private int maskAlpha;
    private int maskColor;
    private int pathColor;
    private int pathAlpha;
    /**
     * Brush radius in view pixels; it is divided by the current zoom scale whenever it is drawn
     * into image-space buffers.
     */
    private float paintRadius;

    public DefocusImageView(Context context) {
        this(context, null);
    }

    public DefocusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }


    /**
     * Recreate the mask buffers when the image size changes.
     *
     * @param width  The image width.
     * @param height The image height.
     */
    private void resizeBuffers(int width, int height) {
        // With no image the size is zero, so nothing is allocated and the canvases stay null,
        // turning the draw helpers into no-ops.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Same-size images keep the existing buffers and their mask contents.
        if (maskWidth == width && maskHeight == height) {
            return;
        }
        maskWidth = width;
        maskHeight = height;
        try {
            recycleBitmap(maskBitmap);
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            recycleBitmap(eraseBitmap);
            eraseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            eraseCanvas = new Canvas(eraseBitmap);
            recycleBitmap(baseBitmap);
            baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            baseCanvas = new Canvas(baseBitmap);
            recycleBitmap(blendBitmap);
            blendBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blendCanvas = new Canvas(blendBitmap);
            // A new bitmap is transparent, so the blend layer is refilled with the current mask
            // colour and alpha.
            fillCanvas(blendCanvas, maskColor, maskAlpha);
            recycleBitmap(resultBitmap);
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            resultCanvas = new Canvas(resultBitmap);
        } catch (NullPointerException e) {
            Debug.printStackTrace(e);
        }

    }

    private void init(Context context, AttributeSet attrs) {
        // Layers are created first because the attribute setters below forward to imageMatrixLayer
        // and mirrorWindowLayer.
        imageMatrixLayer = new ImageMatrixLayer(this, context, this);
        defocusLayer = new DefocusLayer(this);
        mirrorWindowLayer = new MirrorWindowLayer(this, context, this);
        LayerManager lm = getLayerManager();
        lm.addLayer(IMAGE_MATRIX_LAYER_TAG, imageMatrixLayer);
        lm.addLayer(DEFOCUS_LAYER_TAG, defocusLayer);
        lm.addLayer(MIRROR_WINDOW_LAYER_TAG, mirrorWindowLayer);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.DefocusImageView);
            // Each value reads a DefocusImageView styleable attribute by index; getFraction with
            // base 1 returns the plain fraction, and the last argument applies when the attribute
            // is absent.
            setMaxScale(
                    typedArray.getFraction(
                            7,
                            1,
                            1,
                            3.0F));
            setMinScale(
                    typedArray.getFraction(
                            8,
                            1,
                            1,
                            0.5F));
            setZoomInStepSize(
                    typedArray.getFraction(
                            17,
                            1,
                            1,
                            1.1F));
            setZoomOutStepSize(
                    typedArray.getFraction(
                            18,
                            1,
                            1,
                            0.9F));
            setAnimationDuration(
                    typedArray.getInt(
                            0,
                            250));
            int interpolatorResId = typedArray.getResourceId(
                    1,
                    android.R.anim.decelerate_interpolator);
            // A resource id of 0 means no interpolator was given, so the current one is kept.
            if (interpolatorResId > 0) {
                this.loadInterpolator(context, interpolatorResId);
            }
            setSingleTapAction(
                    ImageMatrixLayer.SingleTapAction.valueOf(
                            typedArray.getInt(16,
                                    ImageMatrixLayer.SingleTapAction.NONE.value())));
            setDoubleTapAction(
                    ImageMatrixLayer.DoubleTapAction.valueOf(
                            typedArray.getInt(3,
                                    ImageMatrixLayer.DoubleTapAction.NONE.value())));
            setLongPressAction(
                    ImageMatrixLayer.LongPressAction.valueOf(
                            typedArray.getInt(4,
                                    ImageMatrixLayer.LongPressAction.NONE.value())));
            setScrollAction(
                    ImageMatrixLayer.ScrollAction.valueOf(
                            typedArray.getInt(15,
                                    ImageMatrixLayer.ScrollAction.NONE.value())));
            setPinchAction(
                    ImageMatrixLayer.PinchAction.valueOf(
                            typedArray.getInt(14,
                                    ImageMatrixLayer.PinchAction.NONE.value())));
            // Colour and alpha setters run before any buffers exist, so they only store values;
            // the fill happens later once blendCanvas is created.
            setMaskColor(typedArray.getColor(6, Color.WHITE));
            setMaskAlpha(typedArray.getFraction(5, 1, 1, 1f));
            setPathColor(typedArray.getColor(13, Color.WHITE));
            setPathAlpha(typedArray.getFraction(12, 1, 1, 1f));
            setPaintRadius(typedArray.getDimension(10, dpToPx(10f)));
            setPaintStrokeWidth(typedArray.getDimension(11, dpToPx(1.5f)));
            setPaintColor(typedArray.getColor(9, Color.WHITE));
            setDampingLevel(typedArray.getInt(2, 3));
            typedArray.recycle();
        }
        // DRAW mode enables the defocus layer and turns off the magnifier.
        setMode(Mode.DRAW);
        setShowMask(true);
        resizeBuffers(getImageWidth(), getImageHeight());
        // Repeats the fill in case the buffers were created above; it does nothing while
        // blendCanvas is null.
        fillCanvas(blendCanvas, maskColor, maskAlpha);
    }

    /**
     * Fill canvas with color.
     */
    private void fillCanvas(Canvas canvas, int color, int alpha) {
        if (canvas == null || paint == null) {
            return;
        }
        // Clearing first makes a translucent colour replace the old pixels instead of blending
        // over them; white at alpha 128 leaves every pixel exactly white at 128.
        clearCanvas(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(null);
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawPaint(paint);
    }

    /**
     * Clear canvas then compose mask and blend layer.
     */
    private void composeMask(Canvas canvas, Bitmap mask, Bitmap blend) {
        if (canvas == null || mask == null || blend == null || paint == null) return;
        // The target is cleared, the mask is drawn normally, and the blend is then drawn with
        // SRC_IN, which keeps blend pixels scaled by the mask alpha: mask alpha 255 with blend
        // alpha 128 gives 128, and mask alpha 0 gives transparent.
        paint.setXfermode(clearXfermode);
        canvas.drawPaint(paint);
        paint.setXfermode(srcInXfermode);
        // Alpha is reset because earlier helpers leave their own alpha on the shared paint.
        paint.setAlpha(255);
        canvas.drawBitmap(mask, 0, 0, null);
        canvas.drawBitmap(blend, 0, 0, paint);
    }

    /**
     * Draw path stroke.
     */
    private void drawStroke(Canvas canvas,
                            Path stroke,
                            Xfermode xfermode,
                            int color,
                            int alpha,
                            float paintRadius,
                            boolean clearFirst) {
        if (canvas == null || paint == null) return;
        if (clearFirst) {
            clearCanvas(canvas);
        }
        paint.setStyle(Paint.Style.STROKE);
        // The radius is a half-width, so the stroke width is twice it; round caps give the stroke
        // round ends.
        paint.setStrokeWidth(paintRadius * 2);
        paint.setXfermode(xfermode);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawPath(stroke, paint);
    }

    /**
     * Recycle bitmap.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Clear canvas.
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
     * Draw erase stroke.
     */
    private void drawEraserStroke(Canvas canvas) {
        if (canvas == null || paint == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        // invertedPath is in image pixels, so the view radius is divided by the zoom scale: radius
        // 30 at scale 2 gives a stroke width of 30 image pixels.
        paint.setStrokeWidth(paintRadius / getCurrentScale() * 2);
        // SRC_IN with a fully transparent colour sets every covered pixel to transparent, erasing
        // it from the canvas.
        paint.setXfermode(srcInXfermode);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawPath(invertedPath, paint);
    }

    /**
     * Add a point, normalized to the image size, to the point array.
     */
    private void addPoint(float x, float y) {
        // The touch is mapped into image pixels with the inverse image matrix, then divided by the
        // image size: a mapped point of (250, 400) on a 1000x800 image gives (0.25, 0.5). Values
        // are not clamped.
        Matrix matrix = this.getImageInvertMatrix();
        float[] touchPoint = new float[]{x, y};
        matrix.mapPoints(touchPoint);
        float x_ = touchPoint[0] / ((float) getImageWidth());
        float y_ = touchPoint[1] / ((float) getImageHeight());
        points.add(new PointF(x_, y_));
    }

    /**
     * Start a path.
     */
    private void startPath(float x, float y) {
        path.reset();
        invertedPath.reset();
        path.moveTo(x, y);
        // The inverted path is always rebuilt from the whole view-space path with the current
        // image matrix.
        path.transform(getImageInvertMatrix(), invertedPath);
        lastX = x;
        lastY = y;
    }

    /**
     * Extend this path. Path will smooth.
     */
    private void extendPath(float x, float y) {
        // Smoothing uses the previous touch as the control point and the midpoint as the end
        // point: last (100,100) and new (120,110) curve to (110,105), so the path always ends half
        // a step behind the finger.
        float smoothLastX = (lastX + x) / 2;
        float smoothLastY = (lastY + y) / 2;
        path.quadTo(lastX, lastY, smoothLastX, smoothLastY);
        path.transform(getImageInvertMatrix(), invertedPath);
        lastX = x;
        lastY = y;
    }

    /**
     * Stroke is canceled. Recover current mask.
     */
    private void finishStroke() {
        drawing = false;
        // Recomposing from maskBitmap throws away any eraser preview drawn straight into
        // resultBitmap during the cancelled stroke.
        composeMask(resultCanvas, maskBitmap, blendBitmap);
        if (listener != null) {
            listener.onCancel3();
        }
    }

    public Bitmap getMaskBitmap(boolean last) {
        // Returns the live buffers, not copies; savedMaskBitmap is null until applyMask has run
        // with isOriginal.
        return last ? savedMaskBitmap : maskBitmap;
    }

    /**
     * Load interpolator.
     *
     * @param resId Interpolator resource id.
     */
    public void loadInterpolator(Context context, int resId) {
        this.setAnimationInterpolator(AnimationUtils.loadInterpolator(context, resId));
    }

    /**
     * Set a last mask to current mask.
     */
    public void restoreMask(Bitmap last) {
        // Passing the current mask itself is skipped, because clearing the canvas would wipe the
        // source before it is copied.
        if (last == null || maskBitmap == last) {
            return;
        }
        Logger.logDebug(TAG, "Restore last mask.");
        // The mask is cleared first so that transparent areas of the last mask also become
        // transparent, not only the painted areas.
        clearCanvas(maskCanvas);
        maskCanvas.drawBitmap(last, 0, 0, null);
        composeMask(resultCanvas, maskBitmap, blendBitmap);
        invalidate();
    }

    /**
     * Set image.
     */
    public void setImage(Bitmap image, boolean showMask) {
        // showMask is set before the image so that the first draw of the new image already honours
        // it.
        this.setShowMask(showMask);
        setImageBitmap(image);
    }

    /**
     * Set final mask to current mask.
     *
     * @param mask Final mask.
     */
    public void applyMask(Bitmap mask, boolean isOriginal, boolean clearMask) {
        if (maskCanvas == null || mask == null) {
            return;
        }
        Logger.logDebug(TAG, "Update final mask and dye show mask.");
        // In ERASE mode without isOriginal the mask is left untouched and only a redraw is posted.
        if (mode == Mode.DRAW || isOriginal) {
            paint.setXfermode(null);
            paint.setAlpha(255);
            // The given mask is drawn over the existing one with the default mode, so it adds to
            // current coverage instead of replacing it.
            maskCanvas.drawBitmap(mask, 0, 0, paint);
            if (!isOriginal) {
                composeMask(resultCanvas, maskBitmap, blendBitmap);
            }
            if (isOriginal && org.dallator.library.helper.bitmap.BitmapUtils.isAvailable(maskBitmap)) {
                // An immutable copy is taken after the draw, so the snapshot includes the mask
                // just applied.
                savedMaskBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            // Clearing happens after the compose and the snapshot, so the displayed result and
            // savedMaskBitmap keep the applied mask while maskBitmap becomes empty.
            if (clearMask) {
                clearCanvas(maskCanvas);
            }
        }
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public void onMatrixChanged(ImageMatrixLayer layer, Matrix matrix) {
    }

    @Override
    public void onFit(ImageMatrixLayer layer, Matrix matrix, float scale) {
    }

    @Override
    public void onTranslate(ImageMatrixLayer layer, float dx, float dy, boolean animation) {
    }

    @Override
    public void onScale(ImageMatrixLayer layer, float scale, boolean fixScale) {
    }

    @Override
    public void onDisplayRectChanged(ImageMatrixLayer layer, RectF bounds) {

    }

    /**
     * Shows the composed result inside the mirror window while erasing.
     */
    @Override
    public void onDrawMirrorContent(Canvas canvas, Bitmap bitmap, Paint paint, Rect from, RectF to) {
        // Only in ERASE mode is the tinted result drawn into the magnifier, from the same region
        // of resultBitmap.
        if (mode == Mode.ERASE) {
            Bitmap result = this.resultBitmap;
            if (result != null) {
                canvas.drawBitmap(result, from, to, null);
            }
        }
    }

    @Override
    public boolean onDrawMirrorBackground(Canvas canvas, Paint paint, int color, float centerX, float centerY,
                                          float radius, float strokeWidth) {
        return false;
    }

    @Override
    public boolean onDrawMirrorForeground(Canvas canvas, Paint paint, int color, float centerX, float centerY,
                                          float radius, float strokeWidth) {
        return false;
    }

    /**
     * Update result bitmap to the view.
     */
    public void refreshMask() {
        // Needed after any change to blendBitmap or maskBitmap that did not recompose, for example
        // setMaskColor, setMaskAlpha or a committed DRAW stroke.
        composeMask(resultCanvas, maskBitmap, blendBitmap);
    }

    /**
     * Restore image matrix to origin.
     */
    public void resetMatrix() {
        imageMatrixLayer.restore();
    }

    /**
     * Return current working mode.
     *
     * @return Mode.
     */
    public Mode getMode() {
        return mode;
    }

    /**
     * Set animation duration.
     *
     * @param animationDuration Duration of the all animation.
     */
    public void setAnimationDuration(int animationDuration) {
        imageMatrixLayer.setAnimationDuration(animationDuration);
    }

    /**
     * Set animation interpolator.
     *
     * @param animationInterpolator Interpolator.
     */
    public void setAnimationInterpolator(Interpolator animationInterpolator) {
        imageMatrixLayer.setInterpolator(animationInterpolator);
    }

    /**
     * Set damping level.
     *
     * @param level Damping level.
     */
    public void setDampingLevel(int level) {
        imageMatrixLayer.setStepCount(level);
    }

    /**
     * Set double tap action.
     *
     * @param action Double tap action.
     */
    public void setDoubleTapAction(ImageMatrixLayer.DoubleTapAction action) {
        imageMatrixLayer.setDoubleTapAction(action);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        resizeBuffers(getImageWidth(), getImageHeight());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resizeBuffers(getImageWidth(), getImageHeight());
    }

    /**
     * Set long press action.
     *
     * @param action Long press action.
     */
    public void setLongPressAction(ImageMatrixLayer.LongPressAction action) {
        imageMatrixLayer.setLongPressAction(action);
    }

    /**
     * Set mask alpha.
     *
     * @param alpha Mask alpha, range in 0 to 1.
     */
    public void setMaskAlpha(float alpha) {
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }
        // The fraction is clamped to 0..1 and truncated to 0..255, so 0.5 becomes 127; an
        // unchanged value returns without refilling.
        if (maskAlpha == (int) (alpha * 255)) {
            return;
        }
        maskAlpha = (int) (alpha * 255);
        // Only blendBitmap is refilled; the displayed result keeps the old tint until refreshMask
        // or another compose runs.
        fillCanvas(blendCanvas, maskColor, maskAlpha);
        invalidate();
    }

    /**
     * Set mask color.
     *
     * @param color Mask color.
     */
    public void setMaskColor(int color) {
        if (maskColor == color) {
            return;
        }
        maskColor = color;
        fillCanvas(blendCanvas, maskColor, maskAlpha);
        invalidate();
    }

    /**
     * Set max zoom scale.
     *
     * @param maxZoom Max zoom scale.
     */
    public void setMaxScale(float maxZoom) {
        imageMatrixLayer.setMaxScale(maxZoom);
    }

    /**
     * Set min zoom scale.
     *
     * @param minZoom Min zoom scale.
     */
    public void setMinScale(float minZoom) {
        imageMatrixLayer.setMinScale(minZoom);
    }

    /**
     * Set working mode.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        // The magnifier is on only while erasing; NONE disables the defocus layer, and its
        // finger-down handler then ignores touches.
        mirrorWindowLayer.setEnabled(mode == Mode.ERASE);
        defocusLayer.setEnabled(this.mode != Mode.NONE);
    }

    /**
     * Set defocus listener.
     *
     * @param onCancelListener Defocus listener.
     */
    public void setOnDefocusListener(OnDefocusListener onCancelListener) {
        this.listener = onCancelListener;
    }

    /**
     * Set paint color.
     *
     * @param color Paint color.
     */
    public void setPaintColor(int color) {
        mirrorWindowLayer.setPaintColor(color);
    }

    /**
     * Set paint radius.
     *
     * @param paintRadius Paint radius.
     */
    public void setPaintRadius(float paintRadius) {
        mirrorWindowLayer.setPaintRadius(paintRadius);
        // Kept here as well because the stroke drawing code reads the radius from this field.
        this.paintRadius = paintRadius;
    }

    /**
     * Set circle stroke width.
     *
     * @param paintStrokeWidth Circle stroke width.
     */
    public void setPaintStrokeWidth(float paintStrokeWidth) {
        mirrorWindowLayer.setPaintStrokeWidth(paintStrokeWidth);
    }

    /**
     * Set path alpha.
     *
     * @param alpha Path alpha, range in 0 to 1.
     */
    public void setPathAlpha(float alpha) {
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }
        if (pathAlpha == (int) (alpha * 255)) {
            return;
        }
        // The path colour and alpha only affect the live stroke preview in DRAW mode, not the
        // buffers.
        pathAlpha = (int) (alpha * 255);
        invalidate();
    }

    /**
     * Set path color.
     *
     * @param color Path color.
     */
    public void setPathColor(int color) {
        if (pathColor == color) {
            return;
        }
        pathColor = color;
        invalidate();
    }

    /**
     * Set pinch action.
     *
     * @param action Pinch action.
     */
    public void setPinchAction(ImageMatrixLayer.PinchAction action) {
        imageMatrixLayer.setPinchAction(action);
    }

    /**
     * Set scroll action.
     *
     * @param action Scroll action.
     */
    public void setScrollAction(ImageMatrixLayer.ScrollAction action) {
        imageMatrixLayer.setScrollAction(action);
    }

    /**
     * Enable show mask, then dye show in layer.
     *
     * @param showMask Enable show mask.
     */
    public void setShowMask(boolean showMask) {
        // No redraw is requested here; the flag takes effect at the next draw.
        this.showMask = showMask;
    }

    /**
     * Set single tap action.
     *
     * @param action Single tap action.
     */
    public void setSingleTapAction(ImageMatrixLayer.SingleTapAction action) {
        imageMatrixLayer.setSingleTapAction(action);
    }

    /**
     * Set zoom in step size.
     *
     * @param stepSize Zoom in step size.
     */
    public void setZoomInStepSize(float stepSize) {
        imageMatrixLayer.setZoomInStep(stepSize);
    }

    /**
     * Set zoom out step size.
     *
     * @param stepSize Zoom out step size.
     */
    public void setZoomOutStepSize(float stepSize) {
        imageMatrixLayer.setZoomOutStep(stepSize);
    }

    /**
     * Layer that draws the mask and the current stroke.
     */
    public class DefocusLayer extends org.dallator.widget.layeredimageview.layer.AbsLayer<DefocusImageView> {
        public DefocusLayer(DefocusImageView layerContainer) {
            super(layerContainer);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (canvas == null) return;
            RectF bounds = DefocusImageView.this.getImageBounds();
            canvas.save();
            // Drawing is clipped to the on-screen image bounds so that strokes do not show outside
            // the image.
            canvas.clipRect(bounds);
            if (showMask && resultBitmap != null) {
                // The image-space result is drawn with the image matrix, so it follows the current
                // zoom and pan.
                canvas.drawBitmap(resultBitmap, DefocusImageView.this.getImageMatrix(), null);
            }
            // The view-space stroke preview shows only while a DRAW stroke is in progress; erase
            // previews come from drawing straight into resultBitmap instead.
            if (drawing && mode == Mode.DRAW && !pathFinished && path != null) {
                drawStroke(canvas, path, null, pathColor, pathAlpha, paintRadius, false);
            }
            canvas.restore();
        }

        @Override
        public void onCancel(PointF uncertainPoint, MotionEvent rawEvent) {
            super.onCancel(uncertainPoint, rawEvent);
            finishStroke();
            DefocusImageView.this.invalidate();
        }

        @Override
        public boolean onMajorFingerDown(MotionEvent event) {
            // Returning false leaves the gesture unclaimed when the layer is disabled or no image
            // is set.
            if (!isEnabled() || !DefocusImageView.this.hasImage()) {
                return false;
            }
            points = new ArrayList<>();
            pathFinished = false;
            drawing = true;
            moved = false;
            PointF touchPoint = DefocusImageView.this.getTouchPoint(event.getX(), event.getY());
            addPoint(touchPoint.x, touchPoint.y);
            startPath(touchPoint.x, touchPoint.y);
            if (listener != null) {
                listener.onStart();
            }
            DefocusImageView.this.invalidate();
            return true;
        }

        @Override
        public boolean onMinorFingerDown(MotionEvent event) {
            // A second finger ends the stroke without changing the mask; drawing becomes false, so
            // later scrolls and finger ups ignore it.
            finishStroke();
            DefocusImageView.this.invalidate();
            return true;
        }

        @Override
        public boolean onMajorFingerUp(MotionEvent event) {
            // A stroke is committed only if it was started and moved; a tap without movement
            // reports onCancel3 instead.
            if (isEnabled() && drawing && moved) {
                drawing = false;
                pathFinished = true;
                PointF touchPoint = DefocusImageView.this.getTouchPoint(
                        event.getX(), event.getY());
                addPoint(touchPoint.x, touchPoint.y);
                extendPath(touchPoint.x, touchPoint.y);
                // eraseBitmap is cleared and then receives only this stroke, opaque white, in
                // image pixels.
                drawStroke(eraseCanvas,
                        invertedPath,
                        null,
                        Color.WHITE,
                        255,
                        paintRadius / DefocusImageView.this.getCurrentScale(),
                        true);
                if (mode == Mode.DRAW) {
                    // ADD with opaque white adds this stroke's coverage to the accumulated mask.
                    drawStroke(maskCanvas,
                            invertedPath,
                            addXfermode,
                            Color.WHITE,
                            255,
                            paintRadius / DefocusImageView.this.getCurrentScale(),
                            false);
                } else if (mode == Mode.ERASE) {
                    drawEraserStroke(maskCanvas);
                }
                // baseBitmap is always handed to the listener empty.
                clearCanvas(baseCanvas);
                if (listener != null) {
                    // The result is not recomposed here, so a finished DRAW stroke disappears from
                    // view until refreshMask or applyMask recomposes.
                    listener.onFinish(points, mode == Mode.ERASE, false, baseBitmap, eraseBitmap);
                }
                DefocusImageView.this.invalidate();
                return true;
            }
            if (listener != null) {
                listener.onCancel3();
            }
            return false;
        }

        @Override
        public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (isEnabled() && drawing) {
                // Marks the stroke as moved, which lets the finger up commit it.
                moved = true;
                PointF touchPoint = DefocusImageView.this.getTouchPoint(
                        e2.getX(), e2.getY());
                addPoint(touchPoint.x, touchPoint.y);
                extendPath(touchPoint.x, touchPoint.y);
                if (mode == Mode.ERASE) {
                    // The whole inverted path is erased from resultBitmap again on every move,
                    // giving the live erase preview without touching maskBitmap.
                    drawEraserStroke(resultCanvas);
                }
                DefocusImageView.this.invalidate();
                return true;
            }
            return false;
        }
    }

    /**
     * Define modes define the way in which the image is dyed.
     */
    public enum Mode {
        /**
         * DRAW adds strokes to the mask, ERASE removes them, and NONE disables touch handling on
         * the defocus layer.
         */
        DRAW,
        ERASE,
        NONE
    }

    public interface OnDefocusListener {
        void onStart();

        /**
         * isUnmask is true for ERASE strokes, points are normalized to the image, and the view
         * always passes last as false.
         */
        void onFinish(ArrayList<PointF> points, boolean isUnmask, boolean last, Bitmap baseMaskBitmap, Bitmap eraseMaskBitmap);

        /**
         * Called when a stroke is cancelled, when a second finger touches down, and when a finger
         * up does not commit a stroke.
         */
        void onCancel3();
    }

}
