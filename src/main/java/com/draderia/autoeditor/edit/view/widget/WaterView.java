/*
 * Draws a drop-shaped marker: a filled 260° arc segment plus a downward triangle in white, then
 * drawTail paints the same shape inset by 4 px in the tail color, leaving a white rim. The shape
 * is sized by the view's width only. updatePosition places the view centered above a target of a
 * given size and clamps it between the borders set by setBorders or setBottomBorder.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elrovan.core.DimenRes;

public class WaterView extends View {

    public WaterView(Context context) {
        this(context, null);
    }

    public WaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        whitePaint.setAntiAlias(true);//抗锯齿
        whitePaint.setStyle(Paint.Style.FILL);//填充
        whitePaint.setStrokeWidth(strokeWidth);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);

        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);//抗锯齿
        colorPaint.setStyle(Paint.Style.FILL);//填充
        colorPaint.setStrokeWidth(strokeWidth);
        colorPaint.setColor(Color.rgb(203, 176, 176));
        colorPaint.setAntiAlias(true);
        dropPath = new Path();
        tailPath = new Path();
    }

    private Paint whitePaint = new Paint();  // 白色画笔
    private Paint colorPaint;  // 内层颜色画笔
    private Path dropPath;
    private Path tailPath;

    private int strokeWidth = 0;
    private static final float DEFAULT_SIZE = 40F;  // 默认大小 40
    private static final float DEFAULT_OFFSET = 30F;  // 默认偏移量 30


    /**
     * All four start at 0. Until borders are set, maxX and maxY fall below the lower bounds, and
     * because they are applied last the view is pinned to them.
     */
    private int bottomBorder = 0;  // 底部边界
    private int leftBorder = 0;  // 左边界
    private int topBorder = 0;  // 上边界
    private int rightBorder = 0;  // 右边界

    private void drawTail(Canvas canvas) {
        // 左边界
        float left = 4;
        // 右边界
        float right = getWidth() - 4;
        // 底部边界
        float bottom = getWidth() - 4;
        // 半径
        float radius = (getWidth() - 8) / 2f;
        // Same geometry as onDraw but inset 4 px on each side, so the radius is (width − 8)/2. For
        // width 100: r 46, triangle A (14.8, 79.6), B (85.2, 79.6), tip C (50, 120.5).
        canvas.drawArc(new RectF(left, left, right, bottom), 140, 260, false, colorPaint);
        // 底部三角形，0.6981317007977318 为 40° 的弧度
        float a1 = radius * ((float) Math.sin(
                0.6981317007977318));

        float x_a = radius - ((float) Math.cos(
                0.6981317007977318) * radius) + left;
        float y_a = a1 + radius + left;

        float tmp = radius * 2;
        float x_b = tmp * ((float) Math.cos(
                0.6981317007977318)) + x_a;
        float y_b = y_a;

        float x_c = radius + left;
        float y_c = tmp * ((float) Math.cos(
                0.6981317007977318)) + radius + left;
        tailPath.reset();
        tailPath.moveTo(x_a, y_a);
        tailPath.lineTo(x_b, y_b);

        tailPath.lineTo(x_c, y_c);
        tailPath.close();//闭合
        canvas.drawPath(tailPath, colorPaint);
    }

    public void updatePosition(float x, float y, int width, int height) {
        int tooltipWidth = getWidth();
        int tooltipHeight = getHeight();
        int labelShapeHeight = getResources().getDimensionPixelOffset(DimenRes.c);

        // (x, y) is the target's center. The tooltip is centered horizontally on it, with its
        // bottom labelShapeHeight above the target's top. Before layout, getWidth and getHeight
        // are 0.
        float minX = x - tooltipWidth / 2f;
        float minY = y - tooltipHeight - labelShapeHeight - height / 2f;

        // Integer halves. With tooltip 100, target 20 and leftBorder 0, the floor is −40, which
        // keeps the target's center under the tooltip's center when the target's left edge touches
        // the border.
        if (minX < leftBorder - tooltipWidth / 2 + width / 2) {
            minX = leftBorder - tooltipWidth / 2 + width / 2;
        }

        if (minY < topBorder - height / 2 - labelShapeHeight - tooltipHeight + height / 2) {
            minY = topBorder - height / 2 - labelShapeHeight - tooltipHeight + height / 2;
        }

        // The max clamps come after the min clamps, so when the range is empty the max bound wins.
        float maxX = rightBorder - tooltipWidth / 2 - width / 2;
        if (minX > maxX) {
            minX = maxX;
        }

        float maxY = bottomBorder - height / 2 - labelShapeHeight - tooltipHeight - height / 2;
        if (minY > maxY) {
            minY = maxY;
        }

        setX(minX);
        setY(minY);
    }

    public void setTailColor(int colorInt) {
        colorPaint.setColor(colorInt);
        invalidate();
    }

    public void setBorders(int leftBorder, int topBorder, int rightBorder, int bottomBorder) {
        this.leftBorder = leftBorder;
        this.topBorder = topBorder;
        this.rightBorder = rightBorder;
        this.bottomBorder = bottomBorder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = getWidth();
        float bottom = getWidth();
        float radius = (getWidth() / 2f);

        // With FILL, drawArc with useCenter false fills the segment from 140° through 400° and its
        // chord. That leaves open the bottom gap between 40° and 140°, where the chord lies at y =
        // r + r·sin40°.
        canvas.drawArc(new RectF(0, 0, right, bottom), 140, 260, false, whitePaint);

        float _a1 = radius * ((float) Math.sin(
                0.6981317007977318));

        float x_a = radius - ((float) Math.cos(
                0.6981317007977318) * radius);

        // Half a pixel above the chord, so the triangle overlaps the arc segment.
        float y_a = _a1 + radius - 0.5f;
        float tmp = radius * 2;
        float x_b = tmp * ((float) Math.cos(
                0.6981317007977318)) + x_a;
        float y_b = y_a;
        float x_c = radius;
        // A and B are the arc's 140° and 40° endpoints, and C sits 2r·cos40° below the center. For
        // width 100 that is (50, 126.6), about 1.27 × the width down the view.
        float y_c = tmp * ((float) Math.cos(
                0.6981317007977318)) + radius;

        dropPath.reset();
        dropPath.moveTo(x_a, y_a);
        dropPath.lineTo(x_b, y_b);
        dropPath.lineTo(x_c, y_c);
        dropPath.close();
        canvas.drawPath(dropPath, whitePaint);

        //  画小尾巴.
        drawTail(canvas);
    }

    public void setBottomBorder(int bleedTopBorderNoStyle) {
        bottomBorder = bleedTopBorderNoStyle;
    }
}
