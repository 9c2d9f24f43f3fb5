/*
 * Shows a bitmap through a display matrix, draws optional handle, arrow and centre markers over
 * it, and reports reshape strokes in normalised image coordinates. Touch input goes to a
 * ReshapeMagnifierTouchListener set up in initView with this view and a magnifier view, and each
 * onDraw passes the current matrix and mapped image bounds to the magnifier. Outside manual mode,
 * every frame moves the image a fraction of the way back toward the centre or the view edges and
 * pulls zoom back into [1, MAX_SCALE], then invalidates again until it settles. setImage must run
 * before the first non-zero size change, because that is the only point where fitImage runs and
 * creates imageRect, and onDraw draws nothing while imageRect is null.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.draderia.autoeditor.gesture2.ReshapeMagnifierTouchListener;
import com.draderia.library.common.util.AngleUtils;
import com.elrovan.core.ColorRes;
import org.dallator.library.locale.DensityUtils;

/**
 * 美型编辑视图，负责显示目标图片，缩放超出范围时逐帧回弹，
 * 同时支持缩放、平移等交互。
 */
public class ReshapeView extends GestureView {

    // 缩放系数的倍率
    private static final float UNIT_SCALE = 1.0f;
    // 图片缩放级别的上限，超出后回弹
    private static final float MAX_SCALE = 8.0f;
    // 回弹时的平滑系数，值越大回弹越慢
    private static final float ADJUST_RATE = 10.0f;
    // 手柄直径(dp)
    public static final float MAGNIFIER_SIZE_DP = 50.0f;

    /**
     * Bitmap pixels per view pixel at fit, from computeFitScale; the fitted display scale is its
     * reciprocal.
     */
    private float scale;
    /**
     * Full bitmap bounds mapped into view coordinates; null until fitImage, then rewritten on
     * every draw.
     */
    private RectF imageRect;
    public Bitmap bitmap;

    private ReshapeMagnifierView magnifierView;
    private ReshapeMagnifierTouchListener touchListener;

    /**
     * Copied from the bitmap in setImage; used as the unscaled bounds when fitting and drawing,
     * and as divisors when normalising in notifyReshape.
     */
    private int imageWidth, imageHeight;

    /**
     * Centre, in view coordinates, for the zoom rebound scaling in onDraw; set through setPivot.
     */
    private float pivotX, pivotY;
    /**
     * Half of MAGNIFIER_SIZE_DP in pixels; for example 50 dp at density 3 is 150 px, so the radius
     * is 75 px.
     */
    public float handleRadius;

    /**
     * True by default, which makes onDraw skip all position and zoom rebound.
     */
    private boolean manualMode = true;

    /**
     * 是否显示触摸点指示
     */
    private boolean showTouchPoint = false;
    /**
     * 是否显示方向线条
     */
    private boolean showLine = false;
    /**
     * 是否显示中心点
     */
    private boolean showCenter = false;
    /**
     * 虚线画笔，用于绘制点触指示圆
     */
    private Paint dashedPaint;
    /**
     * 白色实线画笔，用于绘制辅助圆
     */
    private Paint whitePaint;
    /**
     * 主题色画笔，用于绘制强调色手柄
     */
    private Paint accentPaint;
    /**
     * 箭头画笔，用于绘制引导箭头
     */
    private Paint arrowPaint;
    /**
     * 触摸点的横坐标，用于绘制指示点
     */
    private float touchX;
    /**
     * 触摸点的纵坐标，用于绘制指示点
     */
    private float touchY;
    /**
     * 箭头指向的横坐标
     */
    private float focusX;
    /**
     * 箭头指向的纵坐标
     */
    private float focusY;
    /**
     * 位图绘制画笔，开启抗锯齿与滤波提升渲染质量
     */
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Also passed to the touch listener, so its down and up events reach the same callback.
     */
    private ReshapeCallback callback;

    public interface ReshapeCallback {
        /**
         * Coordinates arrive as fractions of the bitmap width and height, 0..1 inside the image;
         * radius comes from notifyReshape.
         */
        void onReshape(float startX, float startY, float endX, float endY, float radius);

        /**
         * 手指按下
         */
        void onTouchDown();

        /**
         * 手指抬起
         */
        void onTouchUp();
    }

    public ReshapeView(Context context) {
        super(context);
    }

    public ReshapeView(Context context, AttributeSet set) {
        super(context, set);
    }

    public ReshapeView(Context context, AttributeSet set, int def) {
        super(context, set, def);
    }

    /**
     * 设置触摸点的坐标
     *
     * @param x 起始点的横坐标
     * @param y 起始点的纵坐标
     */
    public void setTouchPoint(float x, float y) {
        this.touchX = x;
        this.touchY = y;
        invalidate();
    }

    /**
     * 设置箭头指向的坐标点
     *
     * @param x 箭头指向横坐标
     * @param y 箭头指向纵坐标
     */
    public void setFocusPoint(float x, float y) {
        this.focusX = x;
        this.focusY = y;
        invalidate();
    }

    /**
     * 设置是否显示点触的原点
     */
    public void setShowTouchPoint(boolean isShow) {
        // Sets the flag only, without invalidating; it takes effect on the next draw, such as the
        // one setTouchPoint triggers. setShowLine and setShowCenter behave the same way.
        showTouchPoint = isShow;
    }

    /**
     * 设置是否显示线条
     */
    public void setShowLine(boolean isShow) {
        showLine = isShow;
    }

    /**
     * 设置是否显示中心点
     *
     * @param isShow 是否显示中心点
     */
    public void setShowCenter(boolean isShow) {
        showCenter = isShow;
    }

    /**
     * 触发回调
     *
     * @param startX 原点x坐标
     * @param startY 原点y坐标
     * @param endX   焦点x坐标
     * @param endY   焦点y坐标
     */
    public void notifyReshape(float startX, float startY, float endX, float endY) {
        // Both points go into one array so a single mapPoints call converts them together.
        float[] src = new float[4];
        src[0] = startX;
        src[1] = startY;
        src[2] = endX;
        src[3] = endY;
        /**
         * 逆矩阵
         */
        Matrix invertMatrix = new Matrix();
        // If the matrix cannot be inverted, Matrix.invert returns false and leaves invertMatrix as
        // identity, so the points pass through as view coordinates.
        matrix.invert(invertMatrix);
        invertMatrix.mapPoints(src);

        float originX = src[0];
        float originY = src[1];
        float focusX = src[2];
        float focusY = src[3];
        // Radius equals the fitted on-screen image width times zoom; with imageWidth 2000 and
        // scale 2 it is 1000 at zoom 1 and 2000 at zoom 2.
        float optimalXScale = (float) imageWidth;
        /**
         * 变形的 窗口大小
         */
        float radius = optimalXScale / scale * zoom;
        if (callback != null) {
            // Normalises bitmap pixels to fractions; x 500 in a 2000-wide image becomes 0.25.
            // Points outside the image give values outside 0..1.
            float realOriginX = originX / (float) imageWidth;
            float realOriginY = originY / (float) imageHeight;
            float realFocusX = focusX / (float) imageWidth;
            float realFocusY = focusY / (float) imageHeight;
            callback.onReshape(realOriginX, realOriginY, realFocusX, realFocusY, radius);
        }
    }

    public void setOnReshapeCallback(ReshapeCallback cb) {
        this.callback = cb;
        // touchListener is created in initView; the null check covers a call that comes before it
        // exists.
        if (touchListener != null) {
            touchListener.setTouchCallback(cb);
        }
    }

    public void setManualMode(boolean on) {
        manualMode = on;
        invalidate();
    }

    public float getOptimalScale() {
        // Requires bitmap to be set; returns the same value fitImage stores in scale while the
        // view size stays the same.
        return computeFitScale(viewWidth, viewHeight,
                bitmap.getWidth(), bitmap.getHeight());
    }

    public RectF getImageRect() {
        // Returns the live rect that onDraw rewrites each frame, not a copy; null before fitting.
        return imageRect;
    }

    /**
     * 初始化视图控件
     */
    @Override
    protected void initView() {
        // All three matrices start as identity. Translations, zooms and rebound steps are applied
        // to all three alike, while fitImage sets only matrix's scale and adds its centring offset
        // to matrix and backMatrix.
        matrix = new Matrix(); // 图片显示矩阵
        backMatrix = new Matrix(); // 图片视图中的辅助矩阵
        rawMatrix = new Matrix();

        magnifierView = new ReshapeMagnifierView(getContext());
        // The listener gets this view and the magnifier, and it replaces any touch listener set
        // earlier.
        this.touchListener = new ReshapeMagnifierTouchListener(getContext(), this, magnifierView);
        setOnTouchListener(touchListener);

        initPaints();
        handleRadius = DensityUtils.dp2px(getContext(), MAGNIFIER_SIZE_DP) / 2;
    }

    /**
     * 初始化各画笔，虚线线段长度为 10 px、间隔为 10 px
     */
    private void initPaints() {
        Resources res = getContext().getResources();
        float density = DensityUtils.getDensity(getContext());
        // Dash lengths are raw pixels and are not scaled by density, while every stroke width here
        // is 2 dp. Phase 1 shifts the pattern by one pixel.
        DashPathEffect dash = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setPathEffect(dash);
        dashedPaint.setColor(res.getColor(ColorRes.reshapeAccent));
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(2.0f * density);
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(2.0f * density);
        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(res.getColor(ColorRes.reshapeAccent));
        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setStrokeWidth(2.0f * density);
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(Color.WHITE);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(2.0f * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap drawn = bitmap;
        // release() nulls the bitmap, so the next draw stops here. Drawing also waits until
        // fitImage has created imageRect.
        if (drawn == null || drawn.isRecycled() || imageRect == null) {
            return;
        }
        // 绘制图片
        canvas.drawBitmap(drawn, matrix, bitmapPaint);
        // 更新放大镜矩阵
        magnifierView.setMatrix(matrix);

        // The bounds are recomputed from the full image each frame; the rebound checks below read
        // these values.
        imageRect.set(0, 0, imageWidth, imageHeight);
        matrix.mapRect(imageRect);
        magnifierView.setImageRect(imageRect);
        if (showTouchPoint) {
            drawHandle(canvas, touchX, touchY, dashedPaint, accentPaint);
        }
        if (showLine) {
            // Line mode draws a second handle at the focus and an arrow from the touch point to
            // it.
            drawHandle(canvas, focusX, focusY, whitePaint, arrowPaint);
            drawArrow(canvas, touchX, touchY, focusX, focusY);
        }
        if (showCenter) {
            // This overwrites the stored focus point, so a later line-mode draw points the arrow
            // at the view centre until setFocusPoint is called again.
            focusX = getWidth() / 2;
            focusY = getHeight() / 2;
            canvas.drawCircle(focusX, focusY, handleRadius, whitePaint);
        }

        if (manualMode) {
            return;
        }
        // When zoom ≤ 1 and the image centre is more than 1 px off the view centre, each frame
        // moves one tenth of the offset and redraws. An offset of 100 moves 10, then 9, then 8.1,
        // stopping once it is under 1 px.
        if ((Math.abs((imageRect.left + imageRect.right) / 2 - viewWidth / 2) > 1
                || Math.abs((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) > 1) && zoom <= 1) {
            matrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                    -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
            rawMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                    -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
            backMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                    -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
            invalidate();
        } else if (zoom > 1) {
            // Wider than the view but shorter: a gap at the left or right edge is closed by a
            // tenth per frame, and the image is centred vertically. For example, left = 50 moves
            // it −5.
            if (imageRect.right - imageRect.left > viewWidth && imageRect.bottom - imageRect.top < viewHeight) {
                if (imageRect.left > 0) {
                    matrix.postTranslate(-imageRect.left / ADJUST_RATE,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
                    rawMatrix.postTranslate(-imageRect.left / ADJUST_RATE,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
                    backMatrix.postTranslate(-imageRect.left / ADJUST_RATE,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
                    invalidate();
                } else if (imageRect.right < viewWidth) {
                    matrix.postTranslate((viewWidth - imageRect.right) / ADJUST_RATE,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
                    rawMatrix.postTranslate((viewWidth - imageRect.right) / ADJUST_RATE,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
                    backMatrix.postTranslate((viewWidth - imageRect.right) / ADJUST_RATE,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
                    invalidate();
                } else {
                    matrix.postTranslate(0,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
                    rawMatrix.postTranslate(0,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
                    backMatrix.postTranslate(0,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / ADJUST_RATE);
                    invalidate();
                }
            } else if (imageRect.right - imageRect.left < viewWidth && imageRect.bottom - imageRect.top > viewHeight) {
                if (imageRect.top > 0) {
                    matrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                            -imageRect.top / ADJUST_RATE);
                    rawMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                            -imageRect.top / ADJUST_RATE);
                    backMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                            -imageRect.top / ADJUST_RATE);
                    invalidate();
                } else if (imageRect.bottom < viewHeight) {
                    matrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                            -(imageRect.bottom - viewHeight) / ADJUST_RATE);
                    rawMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                            -(imageRect.bottom - viewHeight) / ADJUST_RATE);
                    backMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                            -(imageRect.bottom - viewHeight) / ADJUST_RATE);
                    invalidate();
                } else {
                    matrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                            0);
                    rawMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                            0);
                    backMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / ADJUST_RATE,
                            0);
                    invalidate();
                }
            } else {
                // Larger than the view both ways: each edge that leaves a gap is pulled in on its
                // own. Every check reads this frame's imageRect, so opposite edges can both move
                // in one frame. Other shapes when zoom > 1 are not moved.
                if (imageRect.right - imageRect.left > viewWidth && imageRect.bottom - imageRect.top > viewHeight) {
                    if (imageRect.top > 0) {
                        matrix.postTranslate(0, -imageRect.top / ADJUST_RATE);
                        rawMatrix.postTranslate(0, -imageRect.top / ADJUST_RATE);
                        backMatrix.postTranslate(0, -imageRect.top / ADJUST_RATE);
                        invalidate();
                    }
                    if (imageRect.bottom < viewHeight) {
                        matrix.postTranslate(0, (viewHeight - imageRect.bottom) / ADJUST_RATE);
                        rawMatrix.postTranslate(0, (viewHeight - imageRect.bottom) / ADJUST_RATE);
                        backMatrix.postTranslate(0, (viewHeight - imageRect.bottom) / ADJUST_RATE);
                        invalidate();
                    }

                    if (imageRect.left > 0) {
                        matrix.postTranslate(-imageRect.left / ADJUST_RATE, 0);
                        rawMatrix.postTranslate(-imageRect.left / ADJUST_RATE, 0);
                        backMatrix.postTranslate(-imageRect.left / ADJUST_RATE, 0);
                        invalidate();
                    }
                    if (imageRect.right < viewWidth) {
                        matrix.postTranslate((viewWidth - imageRect.right) / ADJUST_RATE, 0);
                        rawMatrix.postTranslate((viewWidth - imageRect.right) / ADJUST_RATE, 0);
                        backMatrix.postTranslate((viewWidth - imageRect.right) / ADJUST_RATE, 0);
                        invalidate();
                    }
                }
            }
        }

        // 缩放超出 [1, MAX_SCALE] 时逐帧回弹，缩放中心为变形点位
        if (zoom - 1 < -0.001f) {
            // Below 1, the factor is (1/zoom)^(1/8); at zoom 0.5 it is 2^(1/8) ≈ 1.0905, giving
            // 0.545. Each frame closes an eighth of the remaining gap in log scale, about the
            // pivot.
            double temp = Math.sqrt(1 / zoom);
            float scaleFactor = (float) Math.sqrt(Math.sqrt(temp));
            zoom *= scaleFactor;
            matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            rawMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            backMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            invalidate();
        } else if (zoom - MAX_SCALE > 0.001f) {
            // Above MAX_SCALE, the factor is (MAX_SCALE/zoom)^(1/4); zoom 16 gives 0.5^(1/4) ≈
            // 0.841 and becomes about 13.45.
            double temp = MAX_SCALE / zoom;
            float scaleFactor = (float) Math.sqrt(Math.sqrt(temp));
            zoom *= scaleFactor;
            matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            rawMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            backMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
            invalidate();
        }
    }

    /**
     * 根据控件宽高与图片尺寸适配缩放与平移矩阵
     */
    private void fitImage() {
        // Example: view 1080×1920 and image 3000×2000 give scale ≈ 2.778, a fitted size of
        // 1080×720, tx = 0 and ty = 600, so the image is letterboxed and centred.
        scale = computeFitScale(viewWidth, viewHeight,
                bitmap.getWidth(), bitmap.getHeight());
        // 放大镜同步最优缩放比例
        magnifierView.setOptimalScale(scale);
        float scaledW = imageWidth / scale;
        float scaledH = imageHeight / scale;
        int tx = (viewWidth - (int) scaledW) / 2;
        int ty = (viewHeight - (int) scaledH) / 2;

        // setScale replaces whatever matrix held before. backMatrix only gains the translation,
        // and rawMatrix is left as it was.
        matrix.setScale(1f / scale, 1f / scale);
        matrix.postTranslate(tx, ty);
        backMatrix.postTranslate(tx, ty);
        onImageFitted();

        // Creating imageRect here is what lets onDraw start drawing.
        imageRect = new RectF(0, 0, imageWidth, imageHeight);
        matrix.mapRect(imageRect);
        magnifierView.setImageRect(imageRect);
    }

    /**
     * 计算图片适配屏幕的最佳缩放比例
     *
     * @param viewW 视图宽度
     * @param viewH 视图高度
     * @param imgW  图片宽度
     * @param imgH  图片高度
     * @return 最优缩放比例
     */
    private float computeFitScale(int viewW, int viewH, int imgW, int imgH) {
        float viewRatio = viewW / (float) viewH;
        float imgRatio = imgW / (float) imgH;
        // Picks the side that limits the fit: an image relatively wider than the view fits by
        // width, otherwise by height. Both ways, the whole image fits inside the view.
        return viewRatio < imgRatio ? imgW / (float) viewW : imgH / (float) viewH;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fits only once, the first time the size is positive and a bitmap is present. Later size
        // changes do not refit, and a bitmap set after this point is never fitted here.
        if (w > 0 && h > 0 && !sizeInitialized && bitmap != null) {
            viewWidth = w;
            viewHeight = h;
            fitImage();
            sizeInitialized = true;
        }
    }

    public void scaleBy(float pivotX, float pivotY, float scaleFactor, float oldZoom) {
        float factor = UNIT_SCALE * scaleFactor;
        // Does not invalidate; the new zoom shows on the next draw. zoom tracks the product of all
        // factors applied, which is what the rebound in onDraw compares against 1 and MAX_SCALE.
        zoom *= scaleFactor;
        matrix.postScale(factor, factor, pivotX, pivotY);
        backMatrix.postScale(factor, factor, pivotX, pivotY);
        rawMatrix.postScale(factor, factor, pivotX, pivotY);
    }

    /**
     * 设置变形点位
     *
     * @param pivotX 点位x坐标
     * @param pivotY 点位y坐标
     */
    public void setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public void setImage(Bitmap bitmap) {
        // A null bitmap is ignored. A new bitmap updates the sizes but does not refit the matrix.
        if (bitmap != null) {
            this.bitmap = bitmap;
            magnifierView.setBitmap(bitmap);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            invalidate();
        }
    }

    /**
     * Drops the view's hold on the bitmap; callable off the UI thread.
     */
    public void release() {
        bitmap = null;
        // postInvalidate can be called off the UI thread; the draw it schedules returns early on
        // the null bitmap.
        postInvalidate();
    }

    public void translateBy(float dx, float dy) {
        // The same offset goes to all three matrices so they stay in step.
        matrix.postTranslate(dx, dy);
        backMatrix.postTranslate(dx, dy);
        rawMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the magnifier so it does not stay on screen after the view is detached.
        this.touchListener.hideMagnifier();
    }

    /**
     * 使用辅助点和箭头点绘制圆形手柄。
     *
     * @param canvas     画布
     * @param handleX    手柄横坐标
     * @param handleY    手柄纵坐标
     * @param circlePaint 手柄边框画笔
     * @param crossPaint  手柄中心十字画笔
     */
    private void drawHandle(Canvas canvas, float handleX, float handleY,
                            Paint circlePaint, Paint crossPaint) {
        // 绘制圆形外框
        canvas.drawCircle(handleX, handleY, handleRadius, circlePaint);

        // 绘制中心十字线
        canvas.drawLine(handleX - handleRadius * 2 / 3, handleY,
                handleX - handleRadius / 3, handleY, crossPaint);
        // Each of the four ticks runs from r/3 to 2r/3 from the centre, leaving the middle open;
        // with r = 75 a tick spans 25–50 px.
        canvas.drawLine(handleX, handleY - handleRadius * 2 / 3,
                handleX, handleY - handleRadius / 3, crossPaint);
        canvas.drawLine(handleX + handleRadius / 3, handleY,
                handleX + handleRadius * 2 / 3, handleY, crossPaint);
        canvas.drawLine(handleX, handleY + handleRadius / 3,
                handleX, handleY + handleRadius * 2 / 3, crossPaint);
    }

    /**
     * 绘制箭头，示意变形方向
     *
     * @param canvas  画布
     * @param pivotX  原点坐标x
     * @param pivotY  原点坐标y
     * @param focusX  焦点坐标x
     * @param focusY  焦点坐标y
     */
    private void drawArrow(Canvas canvas, float pivotX, float pivotY, float focusX, float focusY) {
        // 绘制箭头中心
        canvas.drawLine(pivotX, pivotY, focusX, focusY, arrowPaint);

        //绘制箭头左侧
        float rotateAngle = AngleUtils.getAngle(pivotX, pivotY, focusX, focusY);
        // Each barb is a 15 px segment drawn from the focus along the x axis of a canvas rotated
        // about the focus by getAngle's result ±30 degrees, so the two barbs are 60 degrees apart.
        // save and restore keep the rotations from leaking.
        canvas.save();
        canvas.rotate(rotateAngle + 30, focusX, focusY);
        float length = 15;
        float newFocusX = focusX + length;
        float newFocusY = focusY;
        canvas.drawLine(focusX, focusY, newFocusX, newFocusY, arrowPaint);
        canvas.restore();
        //绘制箭头右侧
        canvas.save();
        canvas.rotate(rotateAngle - 30, focusX, focusY);
        canvas.drawLine(focusX, focusY, newFocusX, newFocusY, arrowPaint);
        canvas.restore();
    }
}
