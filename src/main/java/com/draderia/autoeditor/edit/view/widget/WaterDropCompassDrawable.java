/*
 * Draws a round white pointer with a pointed tip, then an inner copy 6 px smaller filled with the
 * current segment color, all rotated about one center to progressAngle. The colors divide 240
 * degrees into equal segments. animateToSegment picks a segment's color and animates progressAngle
 * from 210 to the middle of that segment through the "progressAngle" property, which
 * ObjectAnimator applies by calling setProgressAngle; that setter invalidates the drawable. Alpha
 * and color filter go to the one shared paint.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * 水滴
 *
 */
public class WaterDropCompassDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final float segmentAngle;
    private int currentColor;
    /**
     * Starts at 210, the same start angle every animation uses.
     */
    private float progressAngle = 210;

    private int[] colors;

    public WaterDropCompassDrawable(int[] intArray) {
        this.colors = intArray;
        currentColor = this.colors[0];
        // Integer division: 4 colors give 60, but 7 colors give 34, not 34.3. An empty array
        // throws at colors[0] before this line is reached.
        segmentAngle = 240 / this.colors.length;
    }

    public void setProgressAngle(float progressAngle) {
        this.progressAngle = progressAngle;
        invalidateSelf();
    }

    /**
     * 下面几行是和动画相关
     * 从 210 开始，目标角度按 position 和 segmentAngle 计算
     */
    public final static String PROGRESS_PROPERTY = "progressAngle";

    public void animateToSegment(int position, String label) {
        // position must be a valid index into colors, otherwise this throws before any animation
        // starts.
        this.currentColor = this.colors[position];
        this.label = label;
        float fromAngle = 210;
        // With 4 colors (segment 60) and position 1: 210 − 1.5 × 60 = 120, the middle of the
        // second segment.
        float toAngle = 210 - (position + 0.5f) * segmentAngle;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY,
                fromAngle, toAngle);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    private static final int ANIMATION_DURATION = 2000;
    private String label = "health";

    @Override
    public void draw(@NonNull Canvas canvas) {
        paint.setAntiAlias(true);
        // 获取绘制区域
        Rect rect = getBounds();
        // 获取绘制区域较小的一边
        float size = Math.min(rect.height(), rect.width());
        // 获取绘制区域的中心点的位置信息
        PointF center = new PointF(rect.centerX(), size / 1.5f);
        // The tip is drawn pointing at 0° and turned to progressAngle, counted anticlockwise as
        // the path's y axis points up.
        canvas.save();
        canvas.rotate(-progressAngle, center.x, center.y);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // 以中心点为圆心画白色圆
        float circleWidth = size / 4;
        // For 300×300 bounds: size 300, center (150, 200), radius 75.
        canvas.drawCircle(center.x, center.y, circleWidth, paint);
        //Circular triangle
        Path path = new Path();
        path.moveTo(center.x, center.y);
        // The tip runs from the center to the circle at +45°, out to (r/cos45°, 0) ≈ 1.414 r on
        // the 0° axis, and back to the circle at −45°. The 0° point stands about 31 px past the
        // edge when r is 75.
        double angle = Math.PI / 4;
        path.lineTo(center.x + (circleWidth * ((float) Math.cos(angle)))
                , center.y - (circleWidth * ((float) Math.sin(angle))));
        angle = Math.PI / 4;
        path.lineTo(center.x + (float) (circleWidth * Math.cos(0) / Math.cos(angle))  // 小心精度丢失问题
                , center.y - (float) (circleWidth * Math.sin(0) / Math.cos(angle)));  // 小心精度丢失问题
        angle = Math.PI / 4;
        path.lineTo(center.x + (circleWidth * ((float) Math.cos(-angle)))
                , center.y - (circleWidth * ((float) Math.sin(-angle))));
        canvas.drawPath(path, paint);
        //绘制第二层
        paint.setColor(currentColor);
        paint.setStyle(Paint.Style.FILL);
        // The inset is a fixed 6 px, not scaled by size, so the white rim stays 6 px wide at any
        // bounds.
        canvas.drawCircle(center.x, center.y, circleWidth - 6, paint);

        // 绘制第二层的尖角
        path = new Path();
        path.moveTo(center.x, center.y);
        angle = Math.PI / 4;
        path.lineTo(center.x + ((circleWidth - 6) * ((float) Math.cos(angle))),
                center.y - ((circleWidth - 6) * ((float) Math.sin(angle))));
        angle = Math.PI / 4;
        path.lineTo(center.x + (float) ((circleWidth - 6) * Math.cos(0) / Math.cos(angle)),
                center.y - (float) ((circleWidth - 6) * Math.sin(0) / Math.cos(angle)));
        angle = Math.PI / 4;
        path.lineTo(center.x + ((circleWidth - 6) * ((float) Math.cos(-angle))),
                center.y - ((circleWidth - 6) * ((float) Math.sin(-angle))));
        canvas.drawPath(path, paint);
        // Undoes the rotation so that later drawing on the same canvas is not turned.
        canvas.restore();

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
