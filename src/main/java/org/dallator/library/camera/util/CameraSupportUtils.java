package org.dallator.library.camera.util;

import java.util.List;

/**
 * Checks a camera parameter value against the list the device reports.
 */
public class CameraSupportUtils {

    /**
     * False when the device reports no list.
     */
    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.contains(value);
    }
}
