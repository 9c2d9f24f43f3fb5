/*
 * Draws a light bitmap that a finger drags inside an ellipse around a start point, tilting and
 * shrinking it with distance, and reports the drag as a fraction of the ellipse radii. A caller
 * sets the size with setLightScale, places the light with startDrag, then feeds touch events to
 * handleTouch. Each drag move goes through moveLight, which clamps the offset to the ellipse and
 * rebuilds the draw matrix through a Camera. dispatchDraw paints the bitmap with that matrix at
 * the current alpha: 1 while dragging, 0 after release, and faded in and out by startAnimation for
 * a flash.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.draderia.library.common.util.Logger;
import com.elrovan.core.DrawableRes;

import java.util.ArrayList;
import java.util.List;

import org.dallator.library.util.Debug.Debug;

/**
 * 光源闪光控件
 */
public class LightSourceView extends View {

    public interface LightSourceChangedListener {
        void onLightPositionChanged(float percentX, float percentY);
    }

    private static final String TAG = "LightSourceView";

    /**
     * Distance in pixels that a finger must move from its down point before handleTouch starts a
     * drag; read from the platform in init.
     */
    private int touchSlop;

    private static final int INVALID_POINTER_ID = -1;

    /**
     * 光源移动范围的椭圆半径
     */
    private float radiusX = 220, radiusY = 220;

    /**
     * 镜头
     */
    private Camera camera;

    /**
     * 手指移动参考线X轴
     */
    private float dragStartX;

    /**
     * 手指移动参考线Y轴
     */
    private float dragStartY;

    /**
     * Loaded once in init; its size fixes centerX and centerY.
     */
    private Bitmap lightBitmap;

    private int bitmapWidth, bitmapHeight;

    /**
     * 图像中心位置
     */
    private float centerX, centerY;

    /**
     * 图像缩放后的中心位置
     */
    private float scaledCenterX, scaledCenterY;
    /**
     * 图像比例
     */
    private float lightScale = 1;

    private Matrix matrix = new Matrix();

    private Paint paint = new Paint();

    /**
     * 透明
     */
    private float alpha = 0;

    /**
     * Previous finger position, used by moveLight to turn an absolute touch into a step. startDrag
     * resets both to 0, and handleTouch stores each move after applying it.
     */
    private int lastX;

    private int lastY;

    /**
     * 对手指的当前敏感度
     */
    private float sensitivityX;

    /**
     * 对手指的当前敏感度
     */
    private float sensitivityY;

    /**
     * 偏移
     */
    private float offsetX;

    /**
     * 偏移
     */
    private float offsetY;

    /**
     * Camera rotation angles from the last moveLight, in degrees: the clamped offset from the drag
     * start times the sensitivity.
     */
    private float deltaX;
    private float deltaY;

    /**
     * Down point for the slop test. Once a drag starts, it is moved to the first point past the
     * slop.
     */
    private int downX = 0;
    private int downY = 0;


    /**
     * Only this pointer's moves drive the light; it is the single finger down at ACTION_DOWN.
     */
    private int activePointerId = INVALID_POINTER_ID;

    private boolean dragging = false;

    /**
     * Set when a second finger lands before a drag has begun; it freezes the light until the
     * gesture ends.
     */
    private boolean multiTouch = false;

    private LightSourceChangedListener listener = null;

    public LightSourceView(Context context) {
        super(context);

        init(context);
    }

    public LightSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * The cast requires the light_source resource to be a BitmapDrawable. setWillNotDraw(false)
     * clears the view's skip-drawing flag so its draw pass runs and paints the light.
     */
    private void init(Context context) {
        setWillNotDraw(false);
        camera = new Camera();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        paint.setAntiAlias(true);


        lightBitmap = ((BitmapDrawable) context.getResources().getDrawable(DrawableRes.light_source)).getBitmap();
        bitmapWidth = lightBitmap.getWidth();
        bitmapHeight = lightBitmap.getHeight();
        // A right shift by one halves the size, so a 101-pixel-wide bitmap gets a center of 50.
        centerX = bitmapWidth >> 1;
        centerY = bitmapHeight >> 1;
        scaledCenterX = centerX;
        scaledCenterY = centerY;
    }

    private AnimatorSet animatorSet = null;

    /**
     * Builds a 400 ms fade of alpha from start to end. Each frame queues a redraw with
     * postInvalidate.
     */
    private Animator createLightAnimator(float start, float end) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                alpha = (Float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });

        return valueAnimator;

    }

    /**
     * Returns alternating fade-in and fade-out animators: two (one flash) normally, or four (two
     * flashes) when animateOnStart is set.
     */
    private List<Animator> getLightAnimations() {
        List<Animator> animators = new ArrayList<>();

        int loops = animateOnStart ? 2 : 1;

        for (int i = 0; i < loops * 2; i++) {
            boolean isIn = i % 2 == 0;
            float start = isIn ? 0 : 1;
            float end = isIn ? 1 : 0;
            animators.add(createLightAnimator(start, end));
        }

        return animators;
    }

    /**
     * Static, so it is shared by every instance. startAnimation clears it after reading it, so the
     * double flash happens only once.
     */
    public static boolean animateOnStart = false;

    public void startAnimation() {
        // Cancelling the old set fires its cancel listener, which zeroes alpha before the new
        // flash starts.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                alpha = 0;
                postInvalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                alpha = 0;
                postInvalidate();
            }
        });

        List<Animator> animators = getLightAnimations();

        for (int i = 0; i < animators.size(); i++) {
            Animator current = animators.get(i);

            AnimatorSet set = animatorSet;

            if (i == 0) {
                set.play(current);
            } else {
                // Each animator starts after the previous one ends, so the fades run in sequence:
                // in, out, and for the double flash in, out again.
                set.play(current).after(animators.get(i - 1));
            }
        }

        animatorSet.start();

        animateOnStart = false;
    }

    /**
     * 按目标宽度设置光源图像的缩放比例
     */
    public void setLightScale(float scale) {
        // Maps a target width to a bitmap scale, then divides it by 1.5. A 300-pixel bitmap with a
        // target of 450 gives 450 / 300 / 1.5 = 1.0.
        float x = scale / (float) bitmapWidth;
        lightScale = x / 1.5f;
        scaledCenterX = centerX * lightScale;
        scaledCenterY = centerY * lightScale;
    }


    /**
     * 初始化图像位置
     *
     * @param startPointX 图像位置x
     * @param startPointY 图像位置y
     */
    public void startDrag(float startPointX, float startPointY) {
        // Offsets are measured from the bitmap center, so the start point is where that center
        // goes. The offset at this moment becomes the ellipse center for all later moves.
        offsetX = startPointX - centerX;
        offsetY = startPointY - centerY;
        dragStartX = offsetX;
        dragStartY = offsetY;
        // A drag to the ellipse edge rotates the camera by 80 degrees. With radius 220 the
        // sensitivity is about 0.364 degrees per pixel.
        sensitivityX = 80f / radiusX;
        sensitivityY = 80f / radiusY;
        lastX = 0;
        lastY = 0;
        // With lastX and lastY at 0, this call applies no step and only builds the initial matrix.
        moveLight(0, 0);
    }

    /**
     * Always returns true. A drag starts only after the tracked finger passes touchSlop, and a
     * second finger that lands before that blocks dragging for the rest of the gesture.
     */
    public boolean handleTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                dragging = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!dragging) {
                    multiTouch = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER_ID) {
                    break;
                }

                // The tracked finger may be missing from this event's pointers; then the move is
                // ignored.
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                int moveY = (int) event.getY(pointerIndex);
                int moveX = (int) event.getX(pointerIndex);

                if (multiTouch) {
                    dragging = false;
                } else {
                    if (dragging) {
                        alpha = 1;
                        moveLight(moveX, moveY);
                        if (listener != null) {
                            // Each value is the offset from the drag start over its radius, and it
                            // stays within -1 to 1 because moveLight clamps to the ellipse. An
                            // offset of 110 with radius 220 reports 0.5.
                            final float percentX = (offsetX - dragStartX) / radiusX;
                            final float percentY = (offsetY - dragStartY) / radiusY;
                            Debug.debug("dev", "valueX = " + percentX + ", valueY = " + percentY);
                            listener.onLightPositionChanged(percentX, percentY);
                        }
                    } else {
                        int diffY = Math.abs(moveY - downY);
                        int diffX = Math.abs(moveX - downX);

                        // On the move that crosses the slop, both down and last positions become
                        // this point. The next move's step then starts here, so the light does not
                        // jump by the slop distance.
                        if (diffY > touchSlop || diffX > touchSlop) {
                            dragging = true;
                            downX = moveX;
                            downY = moveY;
                        } else {
                            break;
                        }
                    }

                    lastX = moveX;
                    lastY = moveY;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release hides the light, reports the final position once more, and resets state
                // for the next ACTION_DOWN.
                alpha = 0;
                postInvalidate();

                if (listener != null) {
                    final float percentX = (offsetX - dragStartX) / radiusX;
                    final float percentY = (offsetY - dragStartY) / radiusY;
                    Debug.debug("dev", "valueX = " + percentX + ", valueY = " + percentY);
                    listener.onLightPositionChanged(percentX, percentY);
                }
                multiTouch = false;
                dragging = false;
                activePointerId = INVALID_POINTER_ID;
                break;
        }

        return true;
    }

    public void setRadius(float rx, float ry) {
        radiusX = rx;
        radiusY = ry;

        // Recomputed so that a drag to the new ellipse edge still rotates 80 degrees.
        sensitivityX = 80f / radiusX;
        sensitivityY = 80f / radiusY;
    }

    /**
     * Adds the step since lastX and lastY to the offset. If the point, taken relative to the drag
     * start, falls outside the ellipse x²/rx² + y²/ry² = 1, it is moved along the same ray onto
     * the ellipse. The result drives the camera rotation and a scale that falls by up to 20%
     * toward the edge.
     */
    void moveLight(float currentX, float currentY) {
        float tmpDeltaX = currentX - lastX;
        float tmpDeltaY = currentY - lastY;

        float totalCurrentOffsetX = offsetX + tmpDeltaX;
        float totalCurrentOffsetY = offsetY + tmpDeltaY;

        float currentOffsetX = totalCurrentOffsetX - dragStartX;
        float currentOffsetY = totalCurrentOffsetY - dragStartY;

        // slope of the offset from the drag start
        double angle = Math.abs(currentOffsetY / currentOffsetX);

        double xAngle = Math.atan2(currentOffsetY, currentOffsetX);

        // because the light is stretched from a circle to an ellipse
        float minx = currentOffsetX * currentOffsetX;
        float radiusXSq = radiusX * radiusX;
        float miny = currentOffsetY * currentOffsetY;
        float radiusYSq = radiusY * radiusY;

        offsetX = totalCurrentOffsetX;
        offsetY = totalCurrentOffsetY;

        // With both radii 220 and a point at (300, 0), 300²/220² is about 1.86, which is greater
        // than 1, so the point is clamped.
        if (minx / radiusXSq + miny / radiusYSq > 1) // too far
        {
            // This is where the ray y = slope·x meets the ellipse: x = rx·ry / sqrt(ry² +
            // rx²·slope²). For the point (300, 0) the slope is 0, so x = 220 and y = 0.
            double r = radiusX * radiusY / Math.sqrt(radiusYSq + radiusXSq * (angle * angle));
            float tmpX = (float) r;
            // When the offset has no x part, the slope is not finite, so y is set straight to
            // radiusY.
            float tmpY = currentOffsetX == 0 ? radiusY : (float) (tmpX * angle);

            // The formula yields magnitudes, so the original sign is restored on each axis.
            if (currentOffsetX > 0) {
                currentOffsetX = tmpX;
            } else {
                currentOffsetX = -tmpX;
            }
            offsetX = dragStartX + currentOffsetX;
            minx = currentOffsetX * currentOffsetX;

            if (currentOffsetY > 0) {
                currentOffsetY = tmpY;
            } else {
                currentOffsetY = -tmpY;
            }
            offsetY = dragStartY + currentOffsetY;
        }

        deltaX = sensitivityX * currentOffsetX;
        deltaY = sensitivityY * currentOffsetY;

        Logger.logWarning(TAG, "mDeltaX :" + deltaX + "+mDeltaY :" + deltaY);
        // save and restore keep this rotation and translation from building up in the camera
        // across calls.
        camera.save();
        camera.rotateY(deltaX);
        camera.rotateX(-deltaY);

        // flip y for the camera's coordinate system
        camera.translate(offsetX, -offsetY, 0.0f);

        camera.getMatrix(matrix);

        // set the scale
        float scaleSize = lightScale * (1.0f - (float) Math.sqrt(minx + currentOffsetY * currentOffsetY) / radiusX * 0.2f);
        // The scale falls linearly with distance from the drag start, down to 80% of lightScale at
        // one radius. With lightScale 1, radius 220 and distance 110 it is 0.9.
        float scaleSizeY = lightScale * (1.0f - (float) Math.sqrt(minx + currentOffsetY * currentOffsetY) / radiusY * 0.2f);

        // Bitmap points are scaled first, then shifted by minus the scaled center and offset
        // before the camera transform. postTranslate then moves the result back by the center plus
        // the offset.
        this.matrix.preTranslate(-scaledCenterX - offsetX, -scaledCenterY - offsetY);
        this.matrix.preScale(scaleSize, scaleSizeY);

        // These carry this call's scale into the next call's preTranslate.
        scaledCenterX = centerX * scaleSize;
        scaledCenterY = centerY * scaleSizeY;

        this.matrix.postTranslate(centerX + offsetX, centerY + offsetY);
        camera.restore();

        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Maps alpha from 0..1 to a paint alpha of 0..255. At 0 the bitmap is drawn fully
        // transparent.
        paint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(lightBitmap, matrix, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the current radii are used here; the new size plays no part.
        sensitivityX = 80f / radiusX;
        sensitivityY = 80f / radiusY;
    }

    public void setOnLightSourceChangedListener(LightSourceChangedListener l) {
        listener = l;
    }

    public void setPaintAlpha(float paintAlpha) {
        // No redraw is requested; the value shows on the next draw.
        alpha = paintAlpha;
    }
}
