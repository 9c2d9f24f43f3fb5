package com.draderia.library.common.util;

import android.graphics.Color;

/**
 * Color helpers.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The color with its alpha replaced by alpha (0..1), so withAlpha(0xFF505050, 0.5f) gives
     * 0x7F505050.
     */
    public static int withAlpha(int color, float alpha) {
        return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
