/*
 * Draws a magnifier overlay of two crosshair cursors joined by a line, one at a fixed point and
 * one at a moving point. setLastTouch stores the fixed point; computeFocus and applyDragOffset
 * turn it into offsetX and offsetY, and updateInverseMatrix zeroes them. onDrawOverlay places the
 * primary crosshair by these offsets and the secondary by the base class's clampDx and clampDy,
 * both measured from the magnifier's center.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.elrovan.core.ColorRes;
import org.dallator.library.locale.DensityUtils;

public class ReshapeMagnifierView extends MagnifierView {
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * Half of 50 dp, giving a ring 50 dp across.
     */
    private float cursorRadius;

    private Paint primaryCrossPaint;
    private Paint secondaryRingPaint;
    private Paint primaryRingPaint;
    private float lastTouchX, lastTouchY;
    private Paint guidePaint;

    public ReshapeMagnifierView(Context context) {
        super(context);
        cursorRadius =
                DensityUtils.dpToPx(getContext(), 50f) / 2;
        // Builds the four paints that onDrawOverlay uses, so it must run before any drawing.
        clampToImage();
    }

    private void drawGuideLine(Canvas canvas, float startX, float startY, float endX,
                               float endY) {
        canvas.drawLine(startX, startY, endX, endY, guidePaint);
    }

    /**
     * Draws a ring of cursorRadius and four tick marks running from a third to two thirds of the
     * radius out from the center, leaving the middle open. Example: a radius of 75 gives ticks
     * from 25 to 50 pixels on each side.
     */
    private void drawCrosshair(Canvas canvas, float cx, float cy, Paint circlePaint,
                               Paint linePaint) {
        canvas.drawCircle(cx, cy, cursorRadius, circlePaint);
        canvas.drawLine(cx - cursorRadius * 2 / 3, cy, cx - cursorRadius / 3, cy, linePaint);
        canvas.drawLine(cx, cy - cursorRadius * 2 / 3, cx, cy - cursorRadius / 3, linePaint);
        canvas.drawLine(cx + cursorRadius / 3, cy, cx + cursorRadius * 2 / 3, cy, linePaint);
        canvas.drawLine(cx, cy + cursorRadius / 3, cx, cy + cursorRadius * 2 / 3, linePaint);
    }

    /**
     * All strokes are 2 dp wide. SRC_ATOP draws only over pixels already on the canvas, so the
     * cursors and the line show only where the magnified image has been drawn.
     */
    private void clampToImage() {
        Resources resources = getContext().getResources();
        float density = DensityUtils.getDensity(getContext());

        int lineStrokeWidth = 2;

        // Dashes 10 pixels on and 10 off, starting one pixel into the pattern, for the primary
        // ring.
        DashPathEffect dashEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1f);

        primaryRingPaint = new Paint();
        primaryRingPaint.setAntiAlias(true);
        primaryRingPaint.setPathEffect(dashEffect);
        primaryRingPaint.setColor(resources.getColor(ColorRes.cursorPrimary));
        primaryRingPaint.setStyle(Paint.Style.STROKE);
        primaryRingPaint.setStrokeWidth(lineStrokeWidth * density);
        primaryRingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));


        secondaryRingPaint = new Paint();
        secondaryRingPaint.setAntiAlias(true);
        secondaryRingPaint.setColor(0xFFFFFFFF);
        secondaryRingPaint.setStyle(Paint.Style.STROKE);
        secondaryRingPaint.setStrokeWidth(lineStrokeWidth * density);
        secondaryRingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        primaryCrossPaint = new Paint();
        primaryCrossPaint.setAntiAlias(true);
        primaryCrossPaint.setColor(resources.getColor(ColorRes.cursorPrimary));
        primaryCrossPaint.setStyle(Paint.Style.STROKE);
        primaryCrossPaint.setStrokeWidth(lineStrokeWidth * density);
        primaryCrossPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setColor(0xFFFFFFFF);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(lineStrokeWidth * density);
        guidePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Sets atEdge only when the fixed point lies inside the image but within radius of both a
     * horizontal and a vertical edge, which means a corner. Example: an image 0 to 1000 wide with
     * radius 100 shrinks to 100 to 900, and a point at x 40 gives offsetX 60.
     */
    public void computeFocus() {
        RectF clampRect = new RectF(imageRect);

        clampRect.inset(radius, radius);

        boolean insideBounds = imageRect.contains(lastTouchX, lastTouchY);
        boolean insideKeepRect = clampRect.contains(lastTouchX, lastTouchY);

        if (insideBounds && !insideKeepRect) {
            if (lastTouchX < clampRect.left) {
                offsetX = clampRect.left - lastTouchX;
            } else if (lastTouchX > clampRect.right) {
                offsetX = clampRect.right - lastTouchX;
            }

            if (lastTouchY < clampRect.top) {
                offsetY = clampRect.top - lastTouchY;
            } else if (lastTouchY > clampRect.bottom) {
                offsetY = clampRect.bottom - lastTouchY;
            }

            // This method only assigns offsets and never clears them, so an axis that is not near
            // an edge keeps its value from earlier calls.
            if (Math.abs(offsetX) > 0 && Math.abs(offsetY) > 0) {
                setAtEdge(true);
                return;
            }
        }

        setAtEdge(false);
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        super.onDrawOverlay(canvas);
        float viewCenterX = getWidth() / 2;
        float viewCenterY = getHeight() / 2;

        float primaryX = viewCenterX - offsetX;
        float primaryY = viewCenterY - offsetY;
        float secondaryX = viewCenterX - clampDx;
        float secondaryY = viewCenterY - clampDy;

        // When the magnified image is narrower than the lens, both x positions come from
        // horizontalOffset of each touch. When it is shorter, both y positions come from
        // verticalOffset.
        if (scaledWidth < radius * 2) {
            primaryX = viewCenterX + horizontalOffset(lastTouchX, imageRect);
            primaryY = viewCenterY - offsetY;
            secondaryX = viewCenterX + horizontalOffset(touchX, imageRect);
            secondaryY = viewCenterY - clampDy;
        } else if (scaledHeight < radius * 2) {
            primaryX = viewCenterX - offsetX;
            primaryY = viewCenterY + verticalOffset(lastTouchY, imageRect);
            secondaryX = viewCenterX - clampDx;
            secondaryY = viewCenterY + verticalOffset(touchY, imageRect);
        }

        drawCrosshair(canvas, primaryX, primaryY, primaryRingPaint, primaryCrossPaint);
        drawCrosshair(canvas, secondaryX, secondaryY, secondaryRingPaint, guidePaint);

        // The line is drawn last, so it lies over both crosshairs.
        drawGuideLine(canvas, primaryX, primaryY, secondaryX, secondaryY);
    }

    /**
     * Zeroes both offsets, which puts the primary crosshair back at the magnifier's center.
     */
    public void updateInverseMatrix() {
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Each offset follows the drag only while the touch stays inside the radius-inset bounds on
     * that axis, so it stops changing near an edge. When the magnified image is narrower than the
     * lens, offsetY always follows the drag; when it is shorter, offsetX does.
     */
    public void applyDragOffset(float touchX, float touchY) {
        RectF keepRect = new RectF(imageRect);
        keepRect.inset(radius, radius);

        if (keepRect.contains(touchX, keepRect.centerY())) {
            offsetX = touchX - lastTouchX;
        }
        if (keepRect.contains(keepRect.centerX(), touchY)) {
            offsetY = touchY - lastTouchY;
        }

        if (scaledWidth < radius * 2) {
            offsetY = touchY - lastTouchY;
        } else if (scaledHeight < radius * 2) {
            offsetX = touchX - lastTouchX;
        }
    }

    /**
     * Stores the fixed point that computeFocus, applyDragOffset and onDrawOverlay measure against.
     */
    public void setLastTouch(float x, float y) {
        this.lastTouchX = x;
        this.lastTouchY = y;
    }
}
