/*
 * Answers, for one flash-mode string, whether the running device's Build.MODEL appears on a
 * per-mode list. isFlashModeSupported checks the override lists and isFlashModeAvailable checks
 * the blocklists. Both methods pick the list by mode, return false on the first model match that
 * ignores letter case, and otherwise return true. The four blocklists hold the same entries, so a
 * listed device gets false for all four modes. The override lists are empty, so
 * isFlashModeSupported returns true for any non-null mode.
 */
package org.dallator.library.camera.quirks;

import static android.hardware.Camera.Parameters.FLASH_MODE_AUTO;
import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_ON;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;

import android.os.Build;

/**
 * A class containing lists of models that have a quirk with certain flash modes.
 */
public class FlashModeQuirks {

    // Models on which the auto flash mode is unavailable
    private static final String[] AUTO_FLASH_BLOCKLIST = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    // Models on which the on flash mode is unavailable
    private static final String[] ON_FLASH_BLOCKLIST = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    // Models on which the off flash mode is unavailable
    private static final String[] OFF_FLASH_BLOCKLIST = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    // Models on which the torch flash mode is unavailable
    private static final String[] TORCH_FLASH_BLOCKLIST = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    // Models on which the auto flash mode is unsupported
    private static final String[] AUTO_FLASH_OVERRIDE = {};

    // Models on which the on flash mode is unsupported
    private static final String[] ON_FLASH_OVERRIDE = {};

    // Models on which the off flash mode is unsupported
    private static final String[] OFF_FLASH_OVERRIDE = {};

    // Models on which the torch flash mode is unsupported
    private static final String[] TORCH_FLASH_OVERRIDE = {};

    /**
     * @return if the flash mode is supported for current model and manufacturer.
     */
    public static boolean isFlashModeSupported(String flashMode) {
        // A switch on a String calls hashCode on it, so a null flashMode throws
        // NullPointerException. The case labels are the Camera.Parameters flash-mode strings, and
        // they match only exactly, letter case included.
        switch (flashMode) {
            case FLASH_MODE_AUTO:
                // This list is empty, so the loop never runs and this case always ends at the
                // break.
                for (String model : AUTO_FLASH_OVERRIDE) {
                    // The match is on the whole string and ignores letter case. If Build.MODEL is
                    // null, equalsIgnoreCase returns false and no entry matches.
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                // The break is needed because without it control would fall through into the next
                // case and also test that mode's list.
                break;
            case FLASH_MODE_ON:
                for (String model : ON_FLASH_OVERRIDE) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FLASH_MODE_OFF:
                for (String model : OFF_FLASH_OVERRIDE) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FLASH_MODE_TORCH:
                for (String model : TORCH_FLASH_OVERRIDE) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        // Reached for an unlisted model and for any mode string other than the four labels, so
        // unknown modes count as supported.
        return true;
    }

    /**
     * @return if the flash mode is available for current model and manufacturer.
     */
    public static boolean isFlashModeAvailable(String flashMode) {
        // Follows the same null rule and exact-string case labels as isFlashModeSupported.
        switch (flashMode) {
            case FLASH_MODE_AUTO:
                for (String model : AUTO_FLASH_BLOCKLIST) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FLASH_MODE_ON:
                for (String model : ON_FLASH_BLOCKLIST) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FLASH_MODE_OFF:
                for (String model : OFF_FLASH_BLOCKLIST) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FLASH_MODE_TORCH:
                for (String model : TORCH_FLASH_BLOCKLIST) {
                    // For example, with FLASH_MODE_TORCH on a device whose Build.MODEL equals an
                    // entry apart from letter case, this returns false at once. On a device that
                    // matches no entry, the loop ends, the break leaves the switch, and the method
                    // returns true.
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        // Unknown mode strings also end here, so they count as available.
        return true;
    }

}
