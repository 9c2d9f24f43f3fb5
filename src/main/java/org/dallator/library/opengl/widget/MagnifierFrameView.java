/*
 * Draws a square white outline over the magnified image, with a pen-size circle at its centre,
 * both moved by an offset set from outside. Sizes come from layout attributes, with density-scaled
 * defaults. setOffset turns drawing on and clear turns it off. The setters that change state ask
 * for a redraw with postInvalidate, so they may be called off the UI thread. The paint setters do
 * not ask for a redraw and take effect at the next draw.
 */
package org.dallator.library.opengl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.dallator.library.opengl.ResourceIds;

/**
 * Frame of the magnifier of the brush tools. The GL scrawl group draws the magnified image into
 * the frame rect (width and paddings from the attributes); this view draws the frame border and
 * the pen circle in its middle, shifted by the offset the group gives.
 */
public class MagnifierFrameView extends View {

    private float frameStrokeWidth;
    private float frameWidth;
    private float framePaddingLeft;
    private float framePaddingTop;
    private float offsetX;
    private float offsetY;
    private float penSize;
    /**
     * Starts true, so nothing is drawn until the first setOffset.
     */
    private boolean cleared = true;
    private Paint framePaint;
    private Paint circlePaint;
    private Paint contentPaint;

    public MagnifierFrameView(Context context) {
        this(context, null);
    }

    public MagnifierFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The defaults are 2, 110 and 10 dp; at density 2 the frame is 220 px wide with 20 px
        // paddings.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.MagnifierFrameView);
        frameStrokeWidth = a.getDimension(ResourceIds.Styleable.MagnifierFrameView_magnifier_frameStroke, 2 * density);
        frameWidth = a.getDimension(ResourceIds.Styleable.MagnifierFrameView_magnifier_frameWidth, 110 * density);
        framePaddingLeft = a.getDimension(ResourceIds.Styleable.MagnifierFrameView_magnifier_paddingLeft, 10 * density);
        framePaddingTop = a.getDimension(ResourceIds.Styleable.MagnifierFrameView_magnifier_paddingTop, 10 * density);
        // The TypedArray is recycled once the four values are read, and it must not be used after
        // this.
        a.recycle();
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(frameStrokeWidth);
        // This is a copy of the frame paint as it is now, so later setFrameStrokeWidth calls
        // change only the border, not the circle outline.
        circlePaint = new Paint(framePaint);
        contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // No style is set, so the default fill paints the inside of the circle translucent white.
        contentPaint.setColor(0x66FFFFFF);
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    public float getFramePaddingLeft() {
        return framePaddingLeft;
    }

    public float getFramePaddingTop() {
        return framePaddingTop;
    }

    public float getFrameStrokeWidth() {
        return frameStrokeWidth;
    }

    public void setFrameStrokeWidth(float width) {
        frameStrokeWidth = width;
        framePaint.setStrokeWidth(width);
        postInvalidate();
    }

    public void setPenSize(float size) {
        penSize = size;
        postInvalidate();
    }

    public void setFramePaint(Paint paint) {
        framePaint = paint;
    }

    public void setCirclePaint(Paint paint) {
        circlePaint = paint;
    }

    public void setContentPaint(Paint paint) {
        contentPaint = paint;
    }

    /**
     * Moves the frame by the offset of the magnified spot and shows it.
     */
    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        cleared = false;
        postInvalidate();
    }

    public void clear() {
        cleared = true;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cleared) {
            return;
        }
        // Example: padding 20, offset (30, 40) and frame 220 give the square (50, 60)-(270, 280)
        // and the circle centre (160, 170).
        float left = framePaddingLeft + offsetX;
        float top = framePaddingTop + offsetY;
        canvas.drawRect(left, top, left + frameWidth, top + frameWidth, framePaint);
        float cx = left + frameWidth / 2;
        float cy = top + frameWidth / 2;
        // The fill is drawn first so the outline lies on top of it.
        canvas.drawCircle(cx, cy, penSize, contentPaint);
        canvas.drawCircle(cx, cy, penSize, circlePaint);
    }
}
