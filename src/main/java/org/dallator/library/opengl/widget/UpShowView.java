package org.dallator.library.opengl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay over the GL view of the brush tools. It draws the pen circle where the finger paints,
 * and the pen-size circle in the middle while the size slider moves. Touches pass through.
 */
public class UpShowView extends View {

    protected boolean penVisible;
    protected float penX;
    protected float penY;
    protected float penSize;
    protected boolean showPenSizeCircle;
    protected Paint circlePaint;
    protected Paint contentPaint;
    protected float[] transformMatrix;
    protected float[] projectionMatrix;

    public UpShowView(Context context) {
        super(context);
        initView();
    }

    public UpShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        contentPaint.setColor(0x66FFFFFF);
        contentPaint.setStyle(Paint.Style.FILL);
    }

    public void setPenSize(float radius) {
        penSize = radius;
        postInvalidate();
    }

    public void showPenSizeCircle() {
        showPenSizeCircle = true;
        postInvalidate();
    }

    public void hidePenSizeCircle() {
        showPenSizeCircle = false;
        postInvalidate();
    }

    /**
     * Moves the pen circle to the finger and shows it. Once updateMatrix has given the GL view's
     * matrices, the point is in the image model space of that view and is mapped to pixels.
     */
    public void updatePosition(float x, float y) {
        if (projectionMatrix != null && transformMatrix != null) {
            float[] mvp = new float[16];
            float[] point = new float[4];
            android.opengl.Matrix.multiplyMM(mvp, 0, projectionMatrix, 0, transformMatrix, 0);
            android.opengl.Matrix.multiplyMV(point, 0, mvp, 0, new float[]{x, y, 0f, 1f}, 0);
            x = (point[0] + 1f) / 2f * getWidth();
            y = (1f - point[1]) / 2f * getHeight();
        }
        penX = x;
        penY = y;
        penVisible = true;
        postInvalidate();
    }

    public void hide() {
        penVisible = false;
        postInvalidate();
    }

    public void dismiss() {
        hide();
    }

    public void reset() {
        penVisible = false;
        showPenSizeCircle = false;
        postInvalidate();
    }

    public void setCirclePaint(Paint paint) {
        circlePaint = paint;
    }

    public void setContentPaint(Paint paint) {
        contentPaint = paint;
    }

    /**
     * Keeps the image transform and projection of the GL view the pen is drawn over.
     */
    public void updateMatrix(float[] transform, float[] projection) {
        transformMatrix = transform;
        projectionMatrix = projection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showPenSizeCircle) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, penSize, contentPaint);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, penSize, circlePaint);
        }
        if (penVisible) {
            canvas.drawCircle(penX, penY, penSize, contentPaint);
            canvas.drawCircle(penX, penY, penSize, circlePaint);
        }
    }
}
