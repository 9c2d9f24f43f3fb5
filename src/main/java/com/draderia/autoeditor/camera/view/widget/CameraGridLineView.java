/*
 * Draws a three-by-three grid as two vertical and two horizontal thin rectangles, each painted
 * twice with one shared Paint, first as a stroke and then as a fill in a second color.
 * setGridLineMargin turns a top offset and a bottom position into row and column spacings, and
 * onSizeChanged reruns it with the stored values, so margins set before layout are recomputed once
 * the real size is known.
 */
package com.draderia.autoeditor.camera.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrovan.core.DimenRes;

import org.dallator.library.locale.DensityUtils;

public class CameraGridLineView extends View {

    private Paint gridPaint;
    private int viewHeight;
    private int viewWidth;
    private int marginTop;
    private int marginBottom;
    private int gridMargin;
    private int rowSpacing;
    private int columnSpacing;

    private void initPaint() {
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#3d000000"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth((float) DensityUtils.dp2px(0.3f));
    }

    public CameraGridLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraGridLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void setupStrokePaint() {
        gridPaint.setColor(Color.parseColor("#3d000000"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth((float) DensityUtils.dp2px(0.3f));
    }

    private void setupFillPaint() {
        gridPaint.setColor(Color.parseColor("#4cffffff"));
        gridPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The line's x is columnSpacing·(index+1), 0.7dp wide, running from marginTop to
     * viewHeight−marginBottom; a width of 1080 gives lines at 360 and 720.
     */
    private void drawVerticalLine(Canvas canvas, int index) {
        int startX = (columnSpacing * (index + 1));
        int startY = marginTop;
        int endX = startX + DensityUtils.dp2px(0.7f);
        int endY = viewHeight - marginBottom;
        canvas.drawRect(startX, startY, endX, endY, gridPaint);
    }

    /**
     * The rectangle's top is marginTop plus rowSpacing·(index+1); marginTop 200 and rowSpacing 500
     * put the lines at 700 and 1200.
     */
    private void drawHorizontalLine(Canvas canvas, int index) {
        int startY = (rowSpacing * (index + 1));
        int startX = 0;
        int endX = viewWidth;
        int endY = startY + DensityUtils.dp2px(0.7f) + marginTop;
        canvas.drawRect(startX, startY + marginTop, endX, endY, gridPaint);
    }

    public void setGridLineMargin(int top, int height) {
        marginTop = top;
        gridMargin = height;
        // Height 0 means vertical lines run to the bottom; otherwise viewHeight 2000 and height
        // 1800 give marginBottom 200.
        marginBottom = (gridMargin == 0) ? gridMargin : viewHeight - gridMargin;

        Resources resources = getResources();
        int bottomBarHeight = resources.getDimensionPixelOffset(DimenRes.camera_bottom_bar_height);
        // Only the row spacing is limited by the bottom bar; the stored margin stays as given.
        if (viewHeight > 0 && viewHeight < gridMargin + bottomBarHeight) {
            height = viewHeight - bottomBarHeight;
        }

        // Example: viewHeight 2000, top 200, height 1800 and a 300 bar cut height to 1700, so rows
        // are (1700−200)/3 = 500 apart.
        rowSpacing = (height == 0) ? viewHeight / 3 : (height - marginTop) / 3;
        columnSpacing = viewWidth / 3;
    }

    public int getGridHeight() {
        // Integer division can leave this short of the span: 1400/3 = 466 gives 1398.
        return rowSpacing * 3;
    }

    public int getMarginTop() {
        return marginTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Styles are reset before every pass because both passes share gridPaint.
        for (int i = 0; i < 2; i++) {
            setupStrokePaint();
            drawVerticalLine(canvas, i);
            setupFillPaint();
            drawVerticalLine(canvas, i);
        }
        for (int j = 0; j < 2; j++) {
            setupStrokePaint();
            drawHorizontalLine(canvas, j);
            setupFillPaint();
            drawHorizontalLine(canvas, j);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        setGridLineMargin(marginTop, gridMargin);
    }
}
