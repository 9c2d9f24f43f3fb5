/*
 * Draws a dashed circle around a centre point, with a draggable ImageView handle on the circle at
 * 45° toward the lower right. Dragging the handle changes the radius by how much the finger's
 * distance from the centre changes, clamped between 30 dp and one third of the screen width. A
 * listener is told when a drag starts and is given the final radius when it ends. onLayout does
 * nothing, so the handle is positioned only by layoutHandle, which runs from setCenter and during
 * drags.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import org.dallator.library.locale.DensityUtils;

/**
 * 虚线圆显示视图，提供拖动手柄调整半径。
 */
public class ScaleUpShowView extends ViewGroup implements View.OnTouchListener {
    // 圆形的初始半径(dp)
    public static final int INITIAL_RADIUS_DP = 40;
    // 默认手柄尺寸大小(dp)
    private static final int DEFAULT_RADIUS_DP = 40;
    // 圆形半径的最小尺寸(dp)
    public static final int MIN_RADIUS_DP = 30;

    /**
     * Padding inside the handle image. layoutHandle also shifts the handle up and left by this
     * amount, so the image content starts at the point on the circle.
     */
    private static final int PADDING_DP = 10;
    // 虚线线段长度(像素)
    private static final int DASH_LENGTH = 10;
    private float centerX;
    private float centerY;
    // 圆形半径(像素)
    private float radius;
    // 圆形半径的最小尺寸(像素)
    private float minRadius;
    // 圆形半径的最大尺寸(像素)
    private float maxRadius;
    // 中心点离手柄中心的偏移量(像素)
    private float handleOffset;
    // 手柄尺寸(像素)
    private float handleSize;
    // 手柄内部填充(像素)
    private float padding;
    // 上次触点到圆心的距离
    private float lastDistance;
    // 圆形的画笔
    private Paint circlePaint;
    // 位于圆右下方的拖动手柄
    private ImageView handleView;

    // 半径变化监听器
    private RadiusChangeListener listener;
    // 是否绘制虚线圆
    private boolean showCircle = false;

    public ScaleUpShowView(Context context) {
        super(context);
        init();
    }

    public ScaleUpShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleUpShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private float distance(float x0, float y0, float x1, float y1) {
        float deltaX = x1 - x0;
        float deltaY = y1 - y0;
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    private void updateOffset() {
        // r/√2 is the x and y offset of the circle point at 45°; r = 120 gives about 84.85.
        handleOffset = (float)Math.sqrt(radius * radius / 2.0f);
    }

    private void layoutHandle() {
        int left = (int)(centerX + handleOffset - padding);
        int top = (int)(centerY + handleOffset - padding);
        handleView.layout(left, top, (int) (left + handleSize), (int) (top + handleSize));
    }

    protected void init() {
        // In the layout editor nothing is set up, and handleView stays null.
        if (isInEditMode()) {
            return;
        }

        float density = DensityUtils.getDefaultDensity();
        radius = INITIAL_RADIUS_DP * density;
        minRadius = MIN_RADIUS_DP * density;
        // For example, a 1080 px wide screen gives a maximum radius of 360 px.
        maxRadius = DensityUtils.getScreenWidth() / 3.0f;
        // 初始化拖拽手柄的尺寸
        handleSize = DEFAULT_RADIUS_DP * density;

        padding = PADDING_DP * density;
        int intPadding = (int) padding;

        // 初始化拖拽手柄的位置
        updateOffset();

        // 初始化画笔
        Resources res = getContext().getResources();
        DashPathEffect pathEffect = new DashPathEffect(new float[]{DASH_LENGTH, DASH_LENGTH}, 1);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setPathEffect(pathEffect);
        circlePaint.setColor(res.getColor(ColorRes.circleStroke));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3.0f * density);

        handleView = new ImageView(getContext());
        handleView.setImageResource(DrawableRes.radiusHandle);
        handleView.setPadding(intPadding, intPadding, intPadding, intPadding);

        handleView.setOnTouchListener(this);
        addView(handleView);
        // ViewGroup skips onDraw by default; without this the circle would never be drawn.
        setWillNotDraw(false);
    }

    public void setCenter(float centerX, float centerY) {
        // The centre is in this view's coordinates; the handle is moved at once to match.
        this.centerX = centerX;
        this.centerY = centerY;
        layoutHandle();
        postInvalidate();
    }

    public void setShowCircle(boolean show) {
        // Request a redraw so the change shows right away.
        showCircle = show;
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCircle) {
            // 绘制虚线圆
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * 处理手柄拖动缩放的逻辑
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onRadiusStart();
                }
                // Uses the screen x and the screen y minus this view's top within its parent, and
                // measures from the centre.
                lastDistance = distance(event.getRawX(),
                        event.getRawY() - getTop(), centerX, centerY);
                break;
            case MotionEvent.ACTION_MOVE:
                float newDist = distance(event.getRawX(),
                        event.getRawY() - getTop(), centerX, centerY);
                // Only the change in distance is applied, so grabbing the handle off-centre does
                // not make the radius jump. Going from 100 to 110 adds 10.
                float diff = newDist - lastDistance;
                lastDistance = newDist;

                // 将半径限制在 [minRadius, maxRadius] 范围内
                if (radius + diff <= minRadius) {
                    radius = minRadius;
                } else if (radius + diff >= maxRadius) {
                    radius = maxRadius;
                } else {
                    radius += diff;
                }
                updateOffset();
                layoutHandle();
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    // The radius is reported in pixels.
                    listener.onRadiusEnd(radius);
                }
                break;
            // A cancelled drag also ends above, so onRadiusEnd is called for it too.
            default:
                break;
        }
        // Returning true consumes the down event, so later move and up events for the gesture
        // reach this listener.
        return true;
    }

    /**
     * 设置半径变化监听器
     *
     * @param listener 半径变化监听器
     */
    public void setOnRadiusChangeListener(RadiusChangeListener listener) {
        // With no listener set, start and end callbacks are skipped.
        this.listener = listener;
    }

    public interface RadiusChangeListener {
        /**
         * 半径变化开始回调
         */
        void onRadiusStart();

        /**
         * 半径变化结束回调
         *
         * @param radius 圆形变化结束后的半径
         */
        void onRadiusEnd(float radius);
    }
}
