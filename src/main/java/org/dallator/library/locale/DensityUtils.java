/*
 * Converts dp to pixels and reads the screen size and class from display metrics. Methods without
 * a Context, and those given a null one, read the metrics of Resources.getSystem(); a non-null
 * Context uses its own resources' metrics. Many public methods only forward to another overload
 * here, so changing getDensity, dpToPx, dpToPxF or the screen-size readers changes those aliases
 * too.
 */
package org.dallator.library.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to px conversion and screen size. The forms without a Context use the system display metrics.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : metrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static float getDefaultDensity() {
        return getDensity();
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds half up for non-negative values: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * Left unrounded so fractional pixels survive, e.g. 10dp at density 2.75 gives 27.5.
     */
    public static float dpToPxF(float dp) {
        return dp * getDensity();
    }

    public static float dpToPxFloat(float dp) {
        return dpToPxF(dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxDefault(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeightPx() {
        return getScreenHeight();
    }

    /**
     * "pad" when the smallest screen width is 600dp or more, else "phone".
     */
    public static String getDeviceType() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        // smallestScreenWidthDp is the smaller of the two screen dimensions, so it does not change
        // with rotation: a 600 by 960 dp screen reports 600 in both orientations and counts as
        // pad.
        return configuration.smallestScreenWidthDp >= 600 ? "pad" : "phone";
    }
}
