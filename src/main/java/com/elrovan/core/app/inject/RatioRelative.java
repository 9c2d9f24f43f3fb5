/*
 * A RelativeLayout that ignores the size it is given and always takes the full width and two
 * sevenths of the display height. For example, it is 600 px tall on a display 2100 px tall.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RatioRelative extends RelativeLayout {
    public RatioRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Multiplying before dividing keeps integer precision, and the division truncates.
        int height = screenHeight * 2 / 7;

        params.height = height;
        super.setLayoutParams(params);
    }
}
