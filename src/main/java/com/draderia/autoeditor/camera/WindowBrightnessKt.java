/*
 * Reads and writes the brightness override of an Activity's window, where -1 means following the
 * system brightness.
 */
package com.draderia.autoeditor.camera;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class WindowBrightnessKt {
    public static final float getScreenBrightness(Activity $this$windowBrightness) {
        Window window = $this$windowBrightness.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        return params.screenBrightness;
    }

    public static final void setScreenBrightness(Activity $this$windowBrightness, float value) {
        Window window = $this$windowBrightness.getWindow();
        window = $this$windowBrightness.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager.LayoutParams attr = params;
        // out-of-range values fall back to the system brightness
        if (value > 1.0 || value < 0) {
            attr.screenBrightness = -1.0f;
        } else {
            attr.screenBrightness = value;
        }

        // setAttributes is what applies the new value to the window. The values 0 and 1 are in
        // range and kept as given.
        window.setAttributes(attr);
    }
}
