/*
 * An ImageView that is also the listener of its own LayerEvent: onTouchEvent hands every touch to
 * that detector, which calls back into this view, and each callback goes one for one to the
 * LayerManager, with the pinch callbacks renamed onScaleBegin, onScale and onScaleEnd. Image and
 * matrix setters call super first, then notify the manager. Both helpers are created in init,
 * which each constructor runs only after super returns, so any override that ImageView may call
 * during its own construction has to tolerate a null manager. The geometry helpers convert between
 * image and view coordinates through the image matrix.
 */
package org.dallator.widget.layeredimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图层容器：显示一张图像，并把描画、尺寸、图像、矩阵和手势事件交给LayerManager中的图层。
 * 图层共用本视图的图像矩阵（图像坐标 -> 视图坐标）。
 */
public abstract class AbsLayerContainer extends ImageView implements LayerEvent.Listener {

    private LayerManager layerManager;
    private LayerEvent gestureDetector;
    /**
     * Reused by getImageInvertMatrix, so each call overwrites the matrix returned by the previous
     * call.
     */
    private final Matrix invertMatrix = new Matrix();

    public AbsLayerContainer(Context context) {
        super(context);
        init(context);
    }

    public AbsLayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsLayerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AbsLayerContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        layerManager = new LayerManager();
        gestureDetector = new LayerEvent(context, this);
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public LayerEvent getGestureDetector() {
        return gestureDetector;
    }

    public float getCenterX() {
        return getWidth() / 2f;
    }

    public float getCenterY() {
        return getHeight() / 2f;
    }

    public float dpToPx(float dp) {
        // Scales by display density; e.g. 8 dp at density 2.0 gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public boolean hasImage() {
        return getDrawable() != null;
    }

    public int getImageWidth() {
        Drawable drawable = getDrawable();
        // Without a drawable this returns 0; with one it returns the intrinsic size, which is -1
        // for drawables that have none.
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    public int getImageHeight() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        // Null for any drawable that is not a BitmapDrawable, even while such a drawable is shown.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * 视图坐标 -> 图像坐标
     */
    public Matrix getImageInvertMatrix() {
        // If the image matrix has no inverse, invert returns false and leaves the shared matrix
        // untouched, so its previous contents are returned.
        getImageMatrix().invert(invertMatrix);
        return invertMatrix;
    }

    /**
     * 图像像素在视图中显示的大小（图像矩阵的x缩放）
     */
    public float getCurrentScale() {
        // Reads only the x scale entry; e.g. a matrix scaling 2 in x and 3 in y returns 2, and
        // under rotation the entry also carries the cosine.
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图像在视图坐标系中的显示区域
     */
    public RectF getImageBounds() {
        RectF bounds = new RectF(0, 0, getImageWidth(), getImageHeight());
        // mapRect replaces the rect with the box around its mapped corners; e.g. a 100x50 image
        // scaled by 2 and moved by (10,20) gives (10,20,210,120).
        getImageMatrix().mapRect(bounds);
        return bounds;
    }

    /**
     * 把视图坐标点限制在图像的显示区域内
     */
    public PointF limitPointToImage(float x, float y) {
        RectF bounds = getImageBounds();
        // Clamps each axis on its own; e.g. with bounds (10,20,210,120) the point (300,5) becomes
        // (210,20). With no drawable the bounds shrink to a single point, so every input maps to
        // it.
        return new PointF(Math.max(bounds.left, Math.min(x, bounds.right)), Math.max(bounds.top, Math.min(y, bounds.bottom)));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // super runs first, so when the manager is told, getDrawable and the image size helpers
        // already reflect the new image.
        super.setImageBitmap(bm);
        if (layerManager != null) {
            layerManager.setImageBitmap(bm);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets the src drawable before init has run
        if (layerManager != null) {
            layerManager.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (layerManager != null) {
            layerManager.setImageMatrix(matrix);
        }
        // Schedules onDraw again so the layers are redrawn against the new matrix.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // No null check here: layout callbacks come after construction, when init has already
        // created the manager.
        layerManager.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layerManager.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers draw after the image, so they paint on top of it.
        layerManager.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // LayerEvent.onTouchEvent always returns true, so this view consumes every gesture and
        // ImageView's own touch handling never runs.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Scrollability is decided by the layer manager rather than by ImageView.
        return layerManager.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return layerManager.canScrollVertically(direction);
    }

    @Override
    public boolean onLayerStart(LayerEvent event) {
        // The manager's result becomes LayerEvent's scaling flag, so false here means no
        // onLayerMove or onLayerUpdate follows for this pinch.
        return layerManager.onScaleBegin(event);
    }

    @Override
    public boolean onLayerMove(LayerEvent event) {
        // A true result makes LayerEvent take the current span as the new base, so later scale
        // factors are relative to this step.
        return layerManager.onScale(event);
    }

    @Override
    public void onLayerUpdate(LayerEvent event) {
        // Sent once when the pinch ends, whether by a finger lifting or by a cancel.
        layerManager.onScaleEnd(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return layerManager.onDown(event);
    }

    @Override
    public void onShowPress(MotionEvent event) {
        layerManager.onShowPress(event);
    }

    @Override
    public boolean onTap(MotionEvent downEvent, MotionEvent upEvent) {
        return layerManager.onTap(downEvent, upEvent);
    }

    @Override
    public void onSingleTap(MotionEvent downEvent, MotionEvent upEvent) {
        layerManager.onSingleTap(downEvent, upEvent);
    }

    @Override
    public boolean onDoubleTap(MotionEvent firstDownEvent, MotionEvent secondDownEvent, MotionEvent event) {
        return layerManager.onDoubleTap(firstDownEvent, secondDownEvent, event);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        layerManager.onLongPress(event);
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        return layerManager.onLongPressUp(event);
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return layerManager.onScroll(downEvent, moveEvent, distanceX, distanceY);
    }

    @Override
    public boolean onMajorScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return layerManager.onMajorScroll(downEvent, moveEvent, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return layerManager.onFling(downEvent, upEvent, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return layerManager.onFlingFromLeftToRight(downEvent, upEvent, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return layerManager.onFlingFromRightToLeft(downEvent, upEvent, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return layerManager.onFlingFromTopToBottom(downEvent, upEvent, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return layerManager.onFlingFromBottomToTop(downEvent, upEvent, velocityX, velocityY);
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        return layerManager.onMajorFingerDown(event);
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        return layerManager.onMajorFingerUp(event);
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return layerManager.onMinorFingerDown(event);
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return layerManager.onMinorFingerUp(event);
    }

    @Override
    public void onCancel(PointF downPoint, MotionEvent event) {
        layerManager.onCancel(downPoint, event);
    }
}
