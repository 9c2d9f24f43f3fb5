/*
 * FrameLayout that derives one side from the other by a width-to-height ratio read from its styled
 * attributes or given through setRatio. With orientation 0 an exact width sets the height, and
 * with orientation 1 an exact height sets the width; padding is left out of the ratio and added
 * back afterwards. Any other case, including a ratio of 0, measures as a plain FrameLayout.
 */
package com.draderia.library.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.draderia.autoeditor.ResourceIds;

public class RatioLayout extends FrameLayout {

    private float ratio = 0;
    private int orientation = 0;

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RatioLayout);
        ratio = typedArray.getFloat(0, ratio);
        orientation = typedArray.getInt(1, 0);
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && ratio != 0 && orientation == 0) {
            int width = widthSize - getPaddingLeft() - getPaddingRight();
            // Example: a width of 1000 after padding with ratio 1.5 gives 666.67, and adding 0.5
            // before truncating rounds it to 667.
            int height = (int) (width / ratio + 0.5f);
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(widthSize, height + getPaddingTop() + getPaddingBottom());
        } else if (heightMode == MeasureSpec.EXACTLY && ratio != 0 && orientation == 1) {
            int height = heightSize - getPaddingTop() - getPaddingBottom();
            // Example: a height of 400 after padding with ratio 1.5 gives a width of 600.
            int width = (int) (height * ratio + 0.5f);
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), heightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * No new layout is requested here, so the ratio takes effect on the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
