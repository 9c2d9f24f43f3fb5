/*
 * Lets the user draw a stroke or place a dot over the displayed image, and turns it into a mask
 * bitmap sized to the image. A major finger down starts a path in view coordinates, each major
 * scroll extends it with smoothed quadratic segments, and major finger up commits it. Alongside
 * it, maskPath holds the same stroke mapped through the container's inverse image matrix into
 * image pixels. While the finger is down, draw shows the view-space preview. After the finger
 * lifts, commitMask redraws the bitmap with only the latest stroke or point, and draw paints that
 * bitmap back through the image matrix. The listener hears start, end, point and cancel, and a
 * minor finger down aborts the gesture.
 */
package org.dallator.widget.layeredimageview.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.dallator.widget.layeredimageview.AbsLayerContainer;

public class DrawMaskLayer extends AbsLayer<AbsLayerContainer> {
	
	public static final String TAG = "DrawMaskLayer";

	public static final int DEFAULT_MASK_COLOR = Color.WHITE;
    public static final int DEFAULT_PREVIEW_COLOR = Color.WHITE;
    public static final float DEFAULT_MASK_ALPHA = 1f;
    public static final float DEFAULT_PREVIEW_ALPHA = 1f;
    /**
     * Given in dp; the constructors convert it to pixels. The preview is stroked at twice
     * strokeWidth, so strokeWidth works as a half-width, or as the radius in point mode.
     */
    public static final float DEFAULT_STROKE_WIDTH = 10.f;
    public static final MaskQuality DEFAULT_QUALITY = MaskQuality.ARGB_8888;
    public static final DrawMode DEFAULT_MODE = DrawMode.DRAW_PATH;
    public static final boolean DEFAULT_FLAG = false;

    /**
     * The stroke in view coordinates, shown as the on-screen preview while the finger is down.
     */
    private Path previewPath = new Path();
    /**
     * The preview path mapped into image pixel coordinates. It is rebuilt from the whole
     * previewPath on every extension and drawn into maskBitmap on commit.
     */
    private Path maskPath = new Path();
    private Path offsetPath = new Path();
    /**
     * Holds the latest touch point in view coordinates, not the first one: setCurrentPoint
     * overwrites it on down, scroll and up.
     */
    private PointF startPoint = new PointF();
    /**
     * startPoint mapped into image coordinates. It centers the dot in point mode and is the source
     * of the normalized point passed to onPointDrawn.
     */
    private PointF mappedPoint = new PointF();
    /**
     * Shared by the preview, clear and mask drawing. Each of those routines sets the transfer
     * mode, style and color it needs, because the routine before it may have left CLEAR or other
     * settings behind.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private OnDrawMaskListener listener;
    private DrawMode mode;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private MaskQuality quality;    
    /**
     * Previous view point; extendPath uses it as the quadratic control point.
     */
    private float lastX;
    private float lastY;
    private float strokeWidth;    
    private int previewColor;
    private int maskColor;
    /**
     * Alpha values in 0..255, converted from the 0..1 floats that the setters take.
     */
    private int previewAlpha;
    private int maskAlpha;
    /**
     * Current size of maskBitmap in image pixels. updateMaskSize compares against it to avoid
     * needless reallocation.
     */
    private int maskWidth;
    private int maskHeight;
       
    private boolean maskVisible;
    /**
     * drawing is true from a major finger down until the finger lifts or a minor finger cancels.
     * finished is set on finger up and gates both commitMask and drawMask. moved records whether
     * any scroll arrived; in path mode it decides between onDrawEnd and onDrawCancel.
     */
    private boolean drawing;
    private boolean finished;
    private boolean moved;
    
    /**
     * Rejects a null listener because the touch handlers call it without checking. setMaskQuality
     * has to run before any mask allocation, since updateMaskSize dereferences quality. Because
     * quality starts null, it differs from the default and forces a bitmap for the current image
     * size. That makes the final updateMaskSize call a no-op when the size is unchanged.
     */
    public DrawMaskLayer(AbsLayerContainer layerContainer, OnDrawMaskListener listener) {
		super(layerContainer);
		
        if (listener == null) {
            throw new IllegalArgumentException("It's illegal to pass null OnDrawMaskListener to " + 
                    DrawMaskLayer.class.getSimpleName() + ".");
        }
        
        this.listener = listener;
        setMaskVisible(DEFAULT_FLAG);
        setMaskColor(DEFAULT_MASK_COLOR);
        setMaskAlpha(DEFAULT_MASK_ALPHA);
        setMaskQuality(DEFAULT_QUALITY);
        setPreviewColor(DEFAULT_PREVIEW_COLOR);
        setPreviewAlpha(DEFAULT_PREVIEW_ALPHA);
        setDrawMode(DEFAULT_MODE);
        setStrokeWidth(getContainer().dpToPx(DEFAULT_STROKE_WIDTH));
        updateMaskSize(layerContainer.getImageWidth(), layerContainer.getImageHeight(), false);
	}

    /**
     * @deprecated  不需要Context参数，请使用不带Context的构造函数。
     */
    @Deprecated
    public DrawMaskLayer(AbsLayerContainer layerContainer, Context context, OnDrawMaskListener listener) {
		// Same setup as the two-argument constructor. The context is only checked for null and is
		// not stored.
		super(layerContainer);
        if (context == null) {
            throw new IllegalArgumentException("It's illegal to pass null Context to " + 
                    DrawMaskLayer.class.getSimpleName() + ".");
        }

        if (listener == null) {
            throw new IllegalArgumentException("It's illegal to pass null OnDrawMaskListener to " + 
                    DrawMaskLayer.class.getSimpleName() + ".");
        }
        
        this.listener = listener;
        setMaskVisible(DEFAULT_FLAG);
        setMaskColor(DEFAULT_MASK_COLOR);
        setMaskAlpha(DEFAULT_MASK_ALPHA);
        setMaskQuality(DEFAULT_QUALITY);
        setPreviewColor(DEFAULT_PREVIEW_COLOR);
        setPreviewAlpha(DEFAULT_PREVIEW_ALPHA);
        setDrawMode(DEFAULT_MODE);
        setStrokeWidth(getContainer().dpToPx(DEFAULT_STROKE_WIDTH));
        updateMaskSize(layerContainer.getImageWidth(), layerContainer.getImageHeight(), false);
	}

	/**
	 * Clears both paths and starts a new stroke at the view point. maskPath is regenerated from
	 * previewPath by transform rather than built separately, so the two always describe the same
	 * stroke.
	 */
	private void startPath(float x, float y) {
        previewPath.reset();
        maskPath.reset();
        
        previewPath.moveTo(x, y);
        previewPath.transform(getContainer().getImageInvertMatrix(), maskPath);
        lastX = x;
        lastY = y;
    }

    /**
     * Allocates a blank mask of width by height in the current quality and returns true. It
     * returns false without changes when either size is not positive, for example the -1 a
     * Drawable reports when it has no intrinsic size. Unless force is set, it also returns false
     * when a bitmap of that size already exists. Reallocating throws away any committed mask.
     */
    private boolean updateMaskSize(int width, int height, boolean force) {
        if (width <= 0 || height <= 0) {
            return false;
        }

        if (!force && maskBitmap != null) {
            if (width == maskWidth && height == maskHeight) {
                return false;
            }
        }
        
        maskWidth = width;
        maskHeight = height;
        // Cleared first so that, if createBitmap fails, clearMask and commitMask see null and skip
        // drawing instead of using the recycled bitmap.
        maskCanvas = null;
        
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        
        maskBitmap = Bitmap.createBitmap(maskWidth, maskHeight, quality.toBitmapConfig());
        maskCanvas = new Canvas(maskBitmap);
        return true;
    }

    /**
     * Adds a quadratic segment that uses the previous point as control and ends at the midpoint
     * toward the new point, which smooths the stroke. For example, last (0,0) and new (10,20) give
     * quadTo(0,0,5,10). Each segment stops halfway to the newest point until the next call, and
     * maskPath is then rebuilt from the whole preview.
     */
    private void extendPath(float x, float y) {
        previewPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);        
        previewPath.transform(getContainer().getImageInvertMatrix(), maskPath);
        lastX = x;
        lastY = y;
    }
    
    /**
     * Shows the stroke only in path mode and only before finger up. Its width is twice strokeWidth
     * in view pixels.
     */
    private void drawPreview(Canvas canvas) {
        final DrawMode mode = this.mode;
        if (mode == DrawMode.DRAW_PATH && !finished) {
            //draw preview path
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth * 2f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(previewColor);
            paint.setAlpha(previewAlpha);
            canvas.drawPath(previewPath, paint);
        }
    }

    /**
     * Stores the view point and its image-space counterpart. mapPoints rewrites the array in
     * place, so the mapped result is read back from points.
     */
    private void setCurrentPoint(float x, float y) {
        startPoint.set(x, y);
        
        float[] points = {x, y};
        getContainer().getImageInvertMatrix().mapPoints(points);
        mappedPoint.set(points[0], points[1]);
    }

    private void drawMask(Canvas canvas) {
        // Paints the committed mask only after a gesture has finished and while mask visibility is
        // on. The image matrix maps its image-pixel content back over the image on screen.
        if (maskBitmap != null && maskVisible && finished) {
            //draw mask bitmap
            Matrix matrix = getContainer().getImageMatrix();
            canvas.drawBitmap(maskBitmap, matrix, null);
        }
    }

    private void clearMask() {
        // CLEAR with drawPaint sets every mask pixel to transparent. It leaves the paint in CLEAR
        // mode, so each later drawing routine resets the transfer mode.
        if (maskCanvas != null) {
            //clear mask bitmap
            paint.setXfermode(clearMode);
            maskCanvas.drawPaint(paint);
        }
    }

    private void commitMask() {
        // Replaces the mask contents with just the latest gesture. The bitmap is cleared first, so
        // earlier strokes do not pile up.
        if (maskCanvas != null && finished) {
            clearMask();
            
            switch (mode) {
                case DRAW_PATH:
                    paint.setXfermode(null);
                    paint.setStyle(Paint.Style.STROKE);
                    // Dividing by the current scale keeps the mask stroke as wide on screen as the
                    // preview once drawMask scales it back. For example, strokeWidth 20 at scale 2
                    // gives 20 image pixels, which show as 40 view pixels, matching the preview's
                    // 20 * 2.
                    paint.setStrokeWidth(strokeWidth / getContainer().getCurrentScale() * 2f);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setColor(maskColor);
                    paint.setAlpha(maskAlpha);
                    maskCanvas.drawPath(maskPath, paint);
                    break;
                case DRAW_POINT:
                    paint.setXfermode(null);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(maskColor);
                    paint.setAlpha(maskAlpha);
                    // The dot radius is strokeWidth converted from view pixels to image pixels, so
                    // 20 at scale 2 gives a radius of 10.
                    maskCanvas.drawCircle(mappedPoint.x, mappedPoint.y, strokeWidth / getContainer().getCurrentScale(), paint);
                    break;
            }
        }
    }

    /**
     * Specify the alpha value used to draw the mask. The mask's alpha determined the opacity
     * of the cropped portion of the image. A value of 0.0 makes the cropped portions completely
     * transparent while a value of 1.0 makes them completely opaque.
     * 
     * @param alpha The mask's alpha, where 0.0 is fully transparent and 1.0 is fully opaque.
     */
    public void setMaskAlpha(float alpha) {
        // Clamps to 0..1, then truncates to 0..255, so 0.5 becomes 127. The view is invalidated
        // only when the integer value changes.
        if (alpha < 0f) {
            alpha = 0f;
        } else if (alpha > 1f) {
            alpha = 1f;
        }
        if (maskAlpha != (int) (alpha * 255)) {
            maskAlpha = (int) (alpha * 255);
            
            getContainer().invalidate();
        }
    }

    /**
     * Set the color to use for masked cropped pixels.
     * 
     * @param color ARGB color used to mask pixels.
     */
    public void setMaskColor(int color) {
        if (this.maskColor != color) {
            this.maskColor = color;
            
            getContainer().invalidate();
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
    	// Clipping to the image bounds keeps both the preview and the mask inside the image. The
    	// save and restore pair undoes the clip for whatever is drawn after this layer.
    	RectF imageBoundsRectf = getContainer().getImageBounds();
        canvas.save();
        canvas.clipRect(imageBoundsRectf);
        
        if (drawing) {
            drawPreview(canvas);
        }
        
        drawMask(canvas);
        canvas.restore();
	}
    
    public void drawOffsetPreview(Canvas canvas, float boundsLeft, float boundsTop) {
        // Draws a copy of the preview path shifted so the latest touch point lands at (boundsLeft,
        // boundsTop). For example, a touch at (300,400) with bounds (10,20) shifts the path by
        // (-290,-380). The shift is applied to offsetPath, so previewPath itself never moves.
        if (drawing && mode == DrawMode.DRAW_PATH && !finished && isVisible()) {
            float dx = startPoint.x;
            float dy = startPoint.y;
            offsetPath.set(previewPath);
            offsetPath.offset(boundsLeft - dx, boundsTop - dy);
            
            //draw preview path
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth * 2f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(previewColor);
            paint.setAlpha(previewAlpha);
            canvas.drawPath(offsetPath, paint);
        }
    }
    
    /**
     * Set the current {@linkplain DrawMode draw mode} used to draw the mask. If {@code mode}
     * is null then no action is taken.
     * 
     * @param mode {@linkplain DrawMode Draw mode} to activate.
     */
    public void setDrawMode(DrawMode mode) {
        if (mode != null) {
            this.mode = mode;
        }
    }
    
    /**
     * Configure the {@linkplain MaskQuality quality} of the mask bitmap used to display
     * the user mask selection. Modes with a lower bit-length per pixel use less memory, but
     * have reduced color fidelity. eg. {@linkplain MaskQuality#RGB_565 RGB_565} is half the
     * size (in bytes) of {@linkplain MaskQuality#ARGB_8888 ARGB_8888}, but has no support
     * for alpha transparency. By default mask quality is set to
     * {@link MaskQuality#ARGB_8888 MaskQuality.ARGB_8888}.
     *
     * @param quality The new mask quality.
     */
    public void setMaskQuality(MaskQuality quality) {
        // A real change forces a new bitmap even at the same size, because the pixel format
        // differs; this discards the current mask. Null is ignored.
        if (quality != null && this.quality != quality) {
            this.quality = quality;
            
            updateMaskSize(getContainer().getImageWidth(), getContainer().getImageHeight(), true);
        }
    }
    
    /**
     * Specify the alpha value used to draw the preview. The value 0.0 makes the cropped portions
     * completely transparent while a value of 1.0 makes them completely opaque.
     * 
     * @param alpha The preview's alpha, where 0.0 is fully transparent and 1.0 is fully opaque.
     */
    public void setPreviewAlpha(float alpha) {
        if (alpha < 0f) {
            alpha = 0f;
        } else if (alpha > 1f) {
            alpha = 1f;
        }
        if (previewAlpha != (int) (alpha * 255)) {
            previewAlpha = (int) (alpha * 255);
            
            getContainer().invalidate();
        }
    }
    
    /**
     * Set the color to use for displaying cropped pixels.
     * 
     * @param color ARGB preview color.
     */
    public void setPreviewColor(int color) {
        if (this.previewColor != color) {
            this.previewColor = color;
            
            getContainer().invalidate();
        }
    }
    
    /**
     * Show/hide the mask.
     * 
     * @param visible True if the mask should be visible, false otherwise.
     */
    public void setMaskVisible(boolean visible) {
        this.maskVisible = visible;
        
        getContainer().invalidate();
    }

    /**
     * @return The currently active {@linkplain DrawMode draw mode}.
     */
    public DrawMode getDrawMode() {
        return this.mode;
    }
    
    /**
     * Specify the stroke width of the drawing
     * 
     * @param edgeWidth Stroke width.
     */
    public void setStrokeWidth(float edgeWidth) {
        // Zero and negative widths both become 0.
        if (edgeWidth > 0) {
            this.strokeWidth = edgeWidth;
        } else {
            this.strokeWidth = 0;
        }
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        // Starts only when the layer is visible and the container has an image. The touch goes
        // through limitPointToImage, and both the current points and the new path begin at the
        // result. Returning true claims the gesture.
        if (isVisible() && getContainer().hasImage()) {
            drawing = true;
            finished = false;
            moved = false;
            
            PointF imagePointfDown = getContainer().limitPointToImage(event.getX(), event.getY());
            setCurrentPoint(imagePointfDown.x, imagePointfDown.y);
            startPath(imagePointfDown.x, imagePointfDown.y);
            
            listener.onDrawStart();
            return true;
        }
        
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        if (isVisible()) {
            // Must be set before commitMask, which otherwise does nothing. It also hides the
            // preview and lets drawMask show the bitmap.
            finished = true;
            
            PointF imagePointfUp = getContainer().limitPointToImage(event.getX(), event.getY());
            extendPath(imagePointfUp.x, imagePointfUp.y);
            setCurrentPoint(imagePointfUp.x, imagePointfUp.y);

            // drawing is false when a minor finger canceled the gesture or no gesture was started.
            // In that case nothing is committed and the listener is not called, yet true is still
            // returned while the layer is visible.
            if (drawing) {
                drawing = false;
                
                commitMask();
                
                switch (mode) {
                    case DRAW_PATH:
                        // In path mode, onDrawEnd is sent only when at least one scroll arrived; a
                        // plain tap is reported as a cancel.
                        if (moved) {
                            listener.onDrawEnd(maskBitmap);
                        } else {
                            listener.onDrawCancel();
                        }
                        break;
                    case DRAW_POINT:
                        // Reports the point as fractions of the image width and height, and the
                        // radius as a fraction of the width. For example, a 1000x500 image with
                        // mappedPoint (250,100) and strokeWidth 20 at scale 2 gives (0.25,0.2) and
                        // 0.01.
                        float x = getContainer().getImageWidth(), y = getContainer().getImageHeight();
                        PointF normalizedPoint = new PointF(mappedPoint.x / x, mappedPoint.y / y);
                        listener.onPointDrawn(maskBitmap, normalizedPoint, strokeWidth / getContainer().getCurrentScale() / x);
                        break;
                }
            }
            return true;
        }
        
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Extends the path only during an active gesture. e2 is the current event, so the newest
        // position is the one added.
        if (isVisible() && drawing) {
            moved = true;
            PointF imagePointfMove = getContainer().limitPointToImage(e2.getX(), e2.getY());
            extendPath(imagePointfMove.x, imagePointfMove.y);
            setCurrentPoint(imagePointfMove.x, imagePointfMove.y);
            
            return true;
        }
        
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        // A second finger aborts the stroke: with drawing false the preview stops showing, and the
        // next finger up commits nothing. This handler notifies the listener and returns true
        // whether or not the layer is visible or a stroke was in progress.
        drawing = false;

        listener.onDrawCancel();
            
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap map) {
        // The resize is not forced, so a new image of the same size keeps the existing mask bitmap
        // and its contents.
        if (map != null) {
            updateMaskSize(map.getWidth(), map.getHeight(), false);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            // Uses the intrinsic size. A drawable reporting -1 leaves the mask untouched, because
            // updateMaskSize rejects non-positive sizes.
            updateMaskSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), false);
        }
    }
    
    public enum DrawMode {
        DRAW_POINT(0),
        DRAW_PATH(1);
        
    	private int mValue;

        DrawMode(int value) {
            this.mValue = value;
        }

        public int value() {
            return mValue;
        }

        /**
         * Overloads the built-in String valueOf. 0 gives DRAW_POINT and any other number gives
         * DRAW_PATH, matching the value() codes.
         */
        public static DrawMode valueOf(int ordinal) {
            switch (ordinal) {
                case 0:
                    return DRAW_POINT;
                case 1:
                default:
                    return DRAW_PATH;
            }
        }
    }
    
    public enum MaskQuality {
        ALPHA_8(Bitmap.Config.ALPHA_8),
        RGB_565(Bitmap.Config.RGB_565),
        ARGB_4444(Bitmap.Config.ARGB_4444),
        ARGB_8888(Bitmap.Config.ARGB_8888);
        
    	private Bitmap.Config mConfig;

        MaskQuality(Bitmap.Config config) {
            this.mConfig = config;
        }

        public Bitmap.Config toBitmapConfig() {
            return this.mConfig;
        }

        /**
         * Maps 0 to 2 onto the first three qualities, and any other number, negatives included,
         * onto ARGB_8888.
         */
        public static MaskQuality valueOf(int ordinal) {
            switch (ordinal) {
                case 0:
                    return ALPHA_8;
                case 1:
                    return RGB_565;
                case 2:
                    return ARGB_4444;
                case 3:
                default:
                    return ARGB_8888;
            }
        }
    }
    
    /**
     * onDrawEnd and onPointDrawn hand over the layer's own maskBitmap field. The next commit
     * clears that bitmap, and a later reallocation recycles it.
     */
    public interface OnDrawMaskListener {
        void onDrawStart();
        void onDrawEnd(Bitmap maskBitmap);
        void onPointDrawn(Bitmap maskBitmap, PointF point, float normalSize);
        void onDrawCancel();
    }
}
