/*
 * A MTGLSurfaceView that ignores the size it is given and always takes the full width. Its height
 * is five sevenths of the display height minus the theme's action bar height.
 */
package com.elrovan.core.app.inject;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import snapix.photoeditor.photoretouch.editingapps.R;

import org.dallator.library.opengl.MTGLSurfaceView;

public class UnChangeMTGSFView extends MTGLSurfaceView {
    public UnChangeMTGSFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        Resources.Theme theme = getContext().getTheme();
        TypedValue value = new TypedValue();
        boolean exist = theme.resolveAttribute(R.attr.actionBarSize, value, true);
        // If the theme does not define the attribute, the bar height counts as 0.
        int actionBarHeight = exist ?
                TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics()) : 0;

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        int height = getResources().getDisplayMetrics().heightPixels;

        // For a 2100 px display with a 168 px action bar: 2100*5/7 = 1500, and 1500 minus 168
        // gives 1332.
        height = height * 5 / 7 - (actionBarHeight);
        params.height = height;

        super.setLayoutParams(params);
    }
}
