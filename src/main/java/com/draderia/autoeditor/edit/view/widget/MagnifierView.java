/*
 * Draws a magnified piece of a source bitmap inside a square of side 2·radius, whose corners
 * animate between a circle and a square. The caller sets the radius, bitmap, matrix, image bounds
 * and scales, then moves the lens with setCenter and updateTouch. Each onDraw clamps the lens
 * square inside the image and maps it back through the inverse matrix to bitmap pixels. It draws
 * those pixels over a white rounded fill and asks scheduleAnimation to square the corners when the
 * touch is in an image corner, or to round them again otherwise. The corner animation runs on a
 * pool thread and hands off through the synchronized animating and restartPending flags.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.draderia.library.common.util.ThreadPoolManager;

import org.dallator.library.locale.DensityUtils;

public class MagnifierView extends View {

    /**
     * 方形
     */
    private static final int MODE_EDGE = 1;

    /**
     * 圆
     */
    private static final int MODE_CENTER = 2;

    /**
     * Inverse of the caller's matrix; it maps view coordinates back to bitmap pixels.
     */
    private Matrix invMatrix = new Matrix();

    private Bitmap sourceBitmap;

    private Paint fillPaint;

    private Paint bitmapPaint;

    private Paint borderPaint;

    /**
     * Image bounds in view coordinates. The lens source square is kept inside them, and the corner
     * test uses them.
     */
    protected RectF imageRect = new RectF();

    private RectF mappedRect = new RectF();

    private Rect srcRect = new Rect();

    private RectF dstRect = new RectF();

    /**
     * The lens square at the view origin. It is where the fill and border are drawn and, unless
     * narrowed, where the magnified pixels go.
     */
    private RectF magnifierBounds;

    /**
     * 0 draws a square lens and radius draws a circle; the animation tasks step it between the
     * two.
     */
    private float cornerRadius = 0;

    private boolean atEdge = false;


    /**
     * Lens area in view coordinates, positioned by setCenter.
     */
    private RectF sourceRect;

    private RectF clampedRect = new RectF();

    private int mode = MODE_CENTER;

    /**
     * One fiftieth of the radius, so 50 steps cover the full range between square and circle.
     */
    private float animStep;

    /**
     * 是否已经执行动画
     */
    private boolean animating = false;

    /**
     * 扩张
     */
    private ExpandTask expandTask = null;

    /**
     * 缩小
     */
    private ShrinkTask shrinkTask = null;

    /**
     * 是否需要重新开始动画
     */
    private volatile boolean restartPending = false;

    /**
     * 缩放比例
     */
    private float scale = 1.0f;

    /**
     * 最佳缩放比例
     */
    private float optimalScale = 1.0f;


    /**
     * Shift that clampToImage applies to pull sourceRect inside imageRect; computeFocus subtracts
     * it.
     */
    protected float clampDx = 0;


    protected float clampDy = 0;
    /**
     * 缩小后的宽高
     */
    protected float scaledWidth;

    /**
     * 缩小后的宽高
     */
    protected float scaledHeight;

    protected float focusX;

    protected float focusY;
    /**
     * 半径
     */
    protected int radius;
    protected float touchX = 0;
    protected float touchY = 0;

    /**
     * The caller's object is kept by reference. It must be set before the first draw with a
     * bitmap, because onDraw inverts it.
     */
    private Matrix matrix;

    public MagnifierView(Context context) {
        super(context);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setColor(Color.WHITE);
        bitmapPaint.setStyle(Paint.Style.FILL);
        // SRC_IN keeps bitmap pixels only where the destination already has alpha, which here is
        // the rounded fill drawn just before.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#ffffffff"));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // Four times the screen density, in pixels.
        borderPaint.setStrokeWidth(4 * DensityUtils.getDensity(getContext()));
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        if (expandTask == null) {
            expandTask = new ExpandTask();
        }

        if (shrinkTask == null) {
            shrinkTask = new ShrinkTask();
        }
    }

    /**
     * 计算镜片焦点位置
     */
    private void computeFocus() {
        //中点
        focusX = getWidth() / 2 - clampDx;
        focusY = getHeight() / 2 - clampDy;

        // When the scaled image is narrower than the lens, the x focus follows the touch's offset
        // from the image center instead of the clamp. When it is shorter, the same is done for y.
        // Width is tested first, so only one axis switches.
        if (scaledWidth < radius * 2) {
            focusX = getWidth() / 2 + horizontalOffset(touchX, imageRect);
            focusY = getHeight() / 2 - clampDy;
        } else if (scaledHeight < radius * 2) {
            focusX = getWidth() / 2 - clampDx;
            focusY = getHeight() / 2 + verticalOffset(touchY, imageRect);
        }
    }

    private void updateInverseMatrix() {
        invMatrix.reset();
        // If the matrix cannot be inverted, invert returns false and invMatrix stays at the
        // identity from reset().
        matrix.invert(invMatrix);
    }

    /**
     * Shifts the lens square back inside imageRect. The bottom check overrides the top one, and
     * right overrides left, so a square taller than the image ends up aligned to the bottom. A
     * square with top 20 over an image starting at 50 gives clampDy 30.
     */
    private void clampToImage() {

        clampDx = 0;
        clampDy = 0;

        //裁剪位置-顶部
        if (sourceRect.top < imageRect.top) {
            clampDy = imageRect.top - sourceRect.top;
        }

        //裁剪位置-底部
        if (sourceRect.bottom > imageRect.bottom) {
            clampDy = imageRect.bottom - sourceRect.bottom;
        }

        //裁剪位置-左边
        if (sourceRect.left < imageRect.left) {
            clampDx = imageRect.left - sourceRect.left;
        }

        //裁剪位置-右边
        if (sourceRect.right > imageRect.right) {
            clampDx = imageRect.right - sourceRect.right;
        }

        clampedRect.set(sourceRect);
        clampedRect.offset(clampDx, clampDy);
    }

    /**
     * Maps the clamped square to bitmap pixels, truncating each edge to an int. When the scaled
     * image is narrower than the lens, the destination is narrowed and centered: radius 100 and
     * scaledWidth 120 give left 40 and right 160.
     */
    private void updateSrcRect() {
        invMatrix.mapRect(mappedRect, clampedRect);
        srcRect.set((int) mappedRect.left, (int) mappedRect.top, (int) mappedRect.right, (int) mappedRect.bottom);

        if (scaledWidth < radius * 2) {
            dstRect.set(radius - scaledWidth / 2, magnifierBounds.top, radius + scaledWidth / 2, magnifierBounds.bottom);
        } else if (scaledHeight < radius * 2) {
            dstRect.set(magnifierBounds.left, radius - scaledHeight / 2, magnifierBounds.right, radius + scaledHeight / 2);
        } else {
            dstRect.set(magnifierBounds);
        }
    }

    /**
     * Gives the image size on screen relative to the best fit. A 2000-pixel-wide bitmap with
     * optimalScale 2 and scale 1.5 gives 1500. Nothing changes until a bitmap is set.
     */
    private void updateScaledSize() {
        if (sourceBitmap != null) {
            scaledWidth = (int) (sourceBitmap.getWidth() / optimalScale * scale);
            scaledHeight = (int) (sourceBitmap.getHeight() / optimalScale * scale);
        }
    }

    /**
     * 安排动画
     */
    private synchronized void scheduleAnimation() {

        //移动到边缘
        if (atEdge) {

            //如果当前是圆形
            if (mode == MODE_CENTER) {

                //动画正在执行时，等结束后重新开始
                if (animating) {
                    // A running animation is not interrupted here. The flag makes its loop stop
                    // early, and its task then starts the opposite animation.
                    restartPending = true;
                } else {
                    animating = true;
                    // post runs the task on the UI thread, and the task hands the stepping loop to
                    // the thread pool.
                    post(shrinkTask);
                }
            }
        } else {
            // updateMode runs at the end of each draw, so an animation starts only when atEdge has
            // changed since the last frame.
            if (mode != MODE_EDGE) {
                return;
            }
            if (animating) {
                restartPending = true;
            } else {
                animating = true;
                post(expandTask);
            }
        }
    }

    private void updateMode() {

        mode = atEdge ? MODE_EDGE : MODE_CENTER;
    }

    protected float horizontalOffset(float touchX, RectF imageRect) {

        // Gives the signed distance of the touch from the image's horizontal center. A touch at
        // 300 over an image spanning 100 to 400 gives 50.
        float centerX = (imageRect.right + imageRect.left) / 2;

        return touchX - centerX;
    }

    public void setRadius(float radius) {
        // The int radius is used for sourceRect and the clamping tests, while animStep and
        // magnifierBounds keep the fractional value. This must run before drawing, since it
        // creates both rectangles.
        this.radius = (int) radius;
        animStep = radius / 50;
        magnifierBounds = new RectF(0, 0, radius * 2, radius * 2);
        sourceRect = new RectF(0, 0, 2 * this.radius, 2 * this.radius);
    }

    /**
     * 更新触摸位置，并判断是否位于图像角落
     */
    public void updateTouch(float x, float y) {

        touchX = x;
        touchY = y;

        // A touch counts as at the edge only when it is within radius of both a horizontal and a
        // vertical side, which means near one of the four corners.
        boolean top = touchY < imageRect.top + radius;
        boolean bottom = touchY > imageRect.bottom - radius;
        boolean left = touchX < imageRect.left + radius;
        boolean right = touchX > imageRect.right - radius;

        atEdge = (top && (left || right)) || (bottom && (left || right));
    }

    /**
     * Hook drawn between the magnified pixels and the border; it does nothing here.
     */
    protected void onDrawOverlay(Canvas canvas) {

    }

    protected void setAtEdge(boolean atEdge) {
        // Jumps straight to the square or the circle and sets mode to match, so scheduleAnimation
        // sees no change to animate.
        this.atEdge = atEdge;
        if (atEdge) {
            cornerRadius = 0;
            mode = MODE_EDGE;
        } else {
            cornerRadius = radius;
            mode = MODE_CENTER;
        }
    }

    protected float verticalOffset(float touchY, RectF imageRect) {
        float centerY = (imageRect.bottom + imageRect.top) / 2;
        return touchY - centerY;
    }

    /**
     * 开始放大
     */
    public void beginMagnify(float x, float y) {

        updateTouch(x, y);
        // Sets the starting shape directly from the touch, so the first draw does not animate.
        if (atEdge) {
            cornerRadius = 0;
            mode = MODE_EDGE;
        } else {
            cornerRadius = radius;
            mode = MODE_CENTER;
        }
    }

    public void setCenter(float x, float y) {
        // Centers the lens square on the point; clamping into the image happens later, in onDraw.
        sourceRect.offsetTo(x - radius, y - radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a live bitmap, nothing is drawn and no matrix or animation step runs.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        // The inverse matrix and the clamp feed updateSrcRect. updateMode runs last so that
        // scheduleAnimation compares the new atEdge with the previous frame's mode.
        updateInverseMatrix();
        clampToImage();
        updateSrcRect();
        computeFocus();
        scheduleAnimation();
        canvas.drawRoundRect(magnifierBounds, cornerRadius, cornerRadius, fillPaint);
        canvas.drawBitmap(sourceBitmap, srcRect, dstRect, bitmapPaint);
        onDrawOverlay(canvas);
        canvas.drawRoundRect(magnifierBounds, cornerRadius, cornerRadius, borderPaint);
        updateMode();
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        postInvalidate();
    }

    public void setImageRect(RectF rect) {
        imageRect.set(rect);
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        postInvalidate();
    }

    public void setOptimalScale(float scale) {
        optimalScale = scale;
        updateScaledSize();
    }

    public void setScale(float scale) {
        this.scale = scale;
        updateScaledSize();
    }


    /**
     * Grows cornerRadius by animStep up to 50 times on a pool thread, redrawing every 6 ms. It
     * stops early once the corner passes radius or a restart is pending.
     */
    class ExpandTask implements Runnable {

        @Override
        public void run() {

            ThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 50; i++) {

                        cornerRadius += animStep;

                        if (cornerRadius > radius || restartPending) {
                            break;
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(6);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Under the view's lock, a pending restart clears any queued tasks and posts
                    // the shrink. Otherwise the corner is set exactly to radius and the animation
                    // ends.
                    synchronized (MagnifierView.this) {
                        if (restartPending) {
                            restartPending = false;
                            animating = true;
                            removeCallbacks(shrinkTask);
                            removeCallbacks(expandTask);
                            post(shrinkTask);
                        } else {
                            animating = false;
                            cornerRadius = radius;
                        }
                    }
                }
            });
        }
    }

    /**
     * Steps cornerRadius down toward 0 in the same way. On a pending restart it posts the expand
     * instead, and otherwise it sets the corner to exactly 0.
     */
    class ShrinkTask implements Runnable {

        @Override
        public void run() {
            ThreadPoolManager.execute(new Runnable() {
                @Override public void run() {
                    for (int i = 0; i < 50; i++) {

                        cornerRadius -= animStep;

                        if (cornerRadius < 0 || restartPending) {
                            break;
                        }

                        postInvalidate();
                        try {
                            Thread.sleep(6);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    synchronized (MagnifierView.this) {
                        if (restartPending) {
                            restartPending = false;
                            animating = true;
                            removeCallbacks(expandTask);
                            removeCallbacks(shrinkTask);
                            post(expandTask);
                        } else {
                            animating = false;
                            cornerRadius = 0;
                        }
                    }
                }
            });
        }
    }

    protected static final float STEP_RATIO = 0.02f;

    protected static final int ANIMATION_STEPS = 50;

    protected static final int FRAME_DELAY_MS = 6;
}
