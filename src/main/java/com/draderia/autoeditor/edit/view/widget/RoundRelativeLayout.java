/*
 * Clips a RelativeLayout and its children to a rounded rectangle the size of the view, with the
 * radius from an XML attribute or setRadius. From Android 9 the canvas is clipped to the path. On
 * older versions the content is drawn into an offscreen layer and the path is then painted with
 * DST_IN, so only pixels inside the rounded shape stay visible. Both draw and dispatchDraw apply
 * the rounding when it is enabled.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.draderia.autoeditor.ResourceIds;

/**
 * 圆角布局
 */
public class RoundRelativeLayout extends RelativeLayout {
    /**
     * 是否允许圆角绘制
     */
    private boolean roundEnabled;
    /**
     * 圆角半径
     */
    private float radius;
    /**
     * 圆角裁剪路径
     */
    private Path clipPath;
    /**
     * 圆角矩形
     */
    private RectF bounds;
    /**
     * 圆角遮罩画笔
     */
    private Paint maskPaint;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.roundRelativeLayout);
        // Attribute index 1 is the radius, defaulting to 0; index 0 is the enable flag, defaulting
        // to true.
        radius = typedArray.getDimension(1, 0);
        roundEnabled = typedArray.getBoolean(0, true);
        typedArray.recycle();

        clipPath = new Path();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();

        // DST_IN keeps the layer's pixels only where the painted path covers them, and clears
        // everything outside the rounded shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * 生成圆角路径（用于遮罩绘制或裁剪）
     */
    private Path buildClipPath() {
        clipPath.reset();
        // Rebuilt on every draw from the current bounds and radius, so a size or radius change
        // needs no extra bookkeeping.
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        return clipPath;
    }

    /**
     * 低版本兼容：保存图层 + 遮罩实现透明圆角
     */
    private void drawMaskedLayer(Canvas canvas) {
        // The mask must act on an isolated layer; without saveLayer, DST_IN would also erase
        // whatever lies beneath this view.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(buildClipPath(), maskPaint);
        canvas.restore();
    }

    /**
     * Android 9.0+：绘制子视图前裁剪
     */
    private void drawClippedChildren(Canvas canvas) {
        canvas.save();
        canvas.clipPath(buildClipPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * 低版本兼容：图层遮罩实现整体圆角
     */
    private void drawMaskedView(Canvas canvas) {
        if (!roundEnabled) {
            super.draw(canvas);
            return;
        }
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(buildClipPath(), maskPaint);
        canvas.restore();
    }

    /**
     * Android 9.0+：裁剪实现整体圆角
     */
    private void drawClippedView(Canvas canvas) {
        if (!roundEnabled) {
            super.draw(canvas);
            return;
        }
        canvas.save();
        canvas.clipPath(buildClipPath());
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!roundEnabled) {
            super.dispatchDraw(canvas);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            drawClippedChildren(canvas);
        } else {
            drawMaskedLayer(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            drawClippedView(canvas);
        } else {
            drawMaskedView(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds is empty until the first size change, so the clip and mask cover nothing before
        // that.
        bounds.set(0, 0, w, h);
    }

    public void setRadius(float r) {
        radius = r;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }
}
