package org.dallator.library.camera.quirks;

import android.os.Build;

/**
 * A class containing a list of blacklisted device models.
 */
public class ModelBlacklist {

    // Manufacturer and model strings of the blacklisted devices.
    private static final String[] BLACKLISTED_MODELS = {
            "nubia NX531J",
            "vivo vivo Y22iL",
    };

    /**
     * @return If the manufacturer and model of the device is contained in the blacklisted models.
     */
    public static boolean isBlacklistedDevice() {
        // Entries are manufacturer and model joined by one space and matched exactly, case
        // included: "vivo vivo Y22iL" is manufacturer "vivo" with model "vivo Y22iL".
        String manufacturerAndModel = Build.MANUFACTURER + " " + Build.MODEL;
        for (int i = 0; i < BLACKLISTED_MODELS.length; i++) {
            if (BLACKLISTED_MODELS[i].contentEquals(manufacturerAndModel)) {
                return true;
            }
        }
        return false;
    }

}
