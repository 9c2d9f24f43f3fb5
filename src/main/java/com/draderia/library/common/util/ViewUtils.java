/*
 * Converts pixels to sp and sets the visibility of several views at once, skipping null views.
 */
package com.draderia.library.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewUtils {

    /**
     * 像素px转换成sp
     */
    public static float pxToSp(Context mContext,float pxValue) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Divides by scaledDensity, which includes the user's font scale: 30px at 3.0 gives 10sp.
        return pxValue / metrics.scaledDensity;
    }

    public static void setVisible(boolean isVisible, View... views) {
        // false yields GONE, so the hidden views also give up their layout space.
        int vis = isVisible ? View.VISIBLE : View.GONE;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setVisibility(vis);
        }
    }

    public static void setInvisible(boolean isVisible, View... views) {
        // Hides with INVISIBLE, which keeps layout space, whereas setVisible uses GONE.
        int vis = isVisible ? View.VISIBLE : View.INVISIBLE;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setVisibility(vis);
        }
    }

}
