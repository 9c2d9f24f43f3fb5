/*
 * Draws a centred row of page indicator dots: the dot at activeIndex uses the theme colour and the
 * others are grey. setDotCount and setActiveDot each store a value and invalidate, and onDraw lays
 * out the row from two dimension resources.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import snapix.photoeditor.photoretouch.editingapps.R;

public class PagerDotView extends View {

    private int dotCount, activeIndex;
    private float dotRadius, dotSpacing;

    private Paint activePaint, inactivePaint;

    public PagerDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // dotRadius works as the dot diameter: onDraw halves it to get the circle radius and uses
        // the whole value in the step between centres.
        dotRadius = getResources().getDimension(R.dimen.uz);
        dotSpacing = getResources().getDimension(R.dimen.vf);

        activePaint = new Paint();
        activePaint.setColor(ContextCompat.getColor(getContext(), R.color.fb));
        activePaint.setAntiAlias(true);
        inactivePaint = new Paint();
        inactivePaint.setColor(Color.parseColor("#E3E5E8"));
        inactivePaint.setAntiAlias(true);
    }


    public void setDotCount(int dotCount) {
        if (dotCount < 0) {
            return;
        }
        this.dotCount = dotCount;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotCount <= 0) {
            return;
        }
        float radius = dotRadius / 2;
        if (dotCount == 1) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, activePaint);
            return;
        }

        // For 3 dots with dotRadius 10 and dotSpacing 6, the row is 10*3+6*2 = 42 wide. On a view
        // 100 wide, start is 50-21+5 = 34, so the centres fall at 34, 50 and 66.
        float dotLength = dotRadius * dotCount + dotSpacing * (dotCount - 1);
        float start = getWidth() / 2f - dotLength / 2 + radius;
        for (int i = 0; i < dotCount; i++) {
            float x = start + i * (dotRadius + dotSpacing);
            canvas.drawCircle(x, getHeight() / 2f, radius, i == activeIndex ? activePaint : inactivePaint);
        }
    }

    /**
     * The index is not range-checked, so a value outside 0 to dotCount-1 leaves every dot
     * inactive.
     */
    public void setActiveDot(int current) {
        this.activeIndex = current;
        invalidate();
    }
}
