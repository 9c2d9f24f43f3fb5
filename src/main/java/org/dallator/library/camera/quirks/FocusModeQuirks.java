package org.dallator.library.camera.quirks;

import static android.hardware.Camera.Parameters.FOCUS_MODE_AUTO;
import static android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
import static android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
import static android.hardware.Camera.Parameters.FOCUS_MODE_FIXED;

import android.os.Build;

/**
 * A class contain a list of models that blocks certain focus mode should not be allowed.
 **/
public class FocusModeQuirks {

    // Models to block the auto focus mode
    private static final String[] AUTO_FOCUS_EXCLUSIONS = {
    };

    // Models to block the continuous picture focus mode
    private static final String[] CONTINUOUS_PICTURE_EXCLUSIONS = {
    };

    // Models to block the continuous video focus mode
    private static final String[] CONTINUOUS_VIDEO_EXCLUSIONS = {
    };

    // Models to block the fixed focus mode
    private static final String[] FIXED_EXCLUSIONS = {
    };

    // Models to block the auto focus mode in the override list
    private static final String[] AUTO_FOCUS_OVERRIDE = {
    };

    // Models to block the continuous picture focus mode in the override list
    private static final String[] CONTINUOUS_PICTURE_OVERRIDE = {
    };

    // Models to block the continuous video focus mode in the override list
    private static final String[] CONTINUOUS_VIDEO_OVERRIDE = {
    };

    // Models to block the fixed focus mode in the override list
    private static final String[] FIXED_OVERRIDE = {
    };

    /**
     * @return if the focus mode is supported for the current model.
     */
    public static boolean isFocusModeSupported(String focusMode) {
        // Consults only the *_OVERRIDE arrays. All four are empty, so this returns true for every
        // mode. Modes with no case, such as macro or infinity, also return true, and a null mode
        // throws NullPointerException.
        switch (focusMode) {
            case FOCUS_MODE_AUTO:
                for (String model : AUTO_FOCUS_OVERRIDE) {
                    // Case-insensitive match on Build.MODEL alone; the manufacturer is not
                    // checked.
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FOCUS_MODE_CONTINUOUS_PICTURE:
                for (String model : CONTINUOUS_PICTURE_OVERRIDE) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FOCUS_MODE_CONTINUOUS_VIDEO:
                for (String model : CONTINUOUS_VIDEO_OVERRIDE) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FOCUS_MODE_FIXED:
                for (String model : FIXED_OVERRIDE) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        // Reached when no listed model matched or when the mode has no case.
        return true;
    }

    /**
     * @return if the focus mode is available for the current model.
     */
    public static boolean isFocusModeAvailable(String focusMode) {
        // Consults only the *_EXCLUSIONS arrays, which are also all empty, so this too returns
        // true for every mode. A model added to an exclusions array changes only this method, and
        // one added to an override array changes only isFocusModeSupported.
        switch (focusMode) {
            case FOCUS_MODE_AUTO:
                for (String model : AUTO_FOCUS_EXCLUSIONS) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FOCUS_MODE_CONTINUOUS_PICTURE:
                for (String model : CONTINUOUS_PICTURE_EXCLUSIONS) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FOCUS_MODE_CONTINUOUS_VIDEO:
                for (String model : CONTINUOUS_VIDEO_EXCLUSIONS) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FOCUS_MODE_FIXED:
                for (String model : FIXED_EXCLUSIONS) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        return true;
    }
}
