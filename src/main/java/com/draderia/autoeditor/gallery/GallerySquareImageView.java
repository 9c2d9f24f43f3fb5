/*
 * An image view measured as a square: the measured width is used for both sides, so the height
 * follows the width the parent allows.
 */
package com.draderia.autoeditor.gallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GallerySquareImageView extends AppCompatImageView {

    public GallerySquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Normal measuring runs first to get the constrained width; the height is then overridden,
        // e.g. 240 wide gives 240×240.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
