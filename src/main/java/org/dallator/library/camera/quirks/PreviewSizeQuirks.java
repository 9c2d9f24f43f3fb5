/*
 * Refuses certain preview sizes on specific models. isSizeAllowed scans a fixed list of model and
 * size pairs and returns false only when one pair matches both the device and the requested size.
 */
package org.dallator.library.camera.quirks;

import android.os.Build;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dallator.library.camera.MTCamera;

public class PreviewSizeQuirks {

    /**
     * Pairs a model name with a preview size refused on it. A model may be listed once per refused
     * size.
     */
    private static final List<Map.Entry<String, MTCamera.CameraDecision>> SMALL_SIZE_MODELS = new ArrayList<>();

    static {
        // A List of pairs is used because a Map keyed by model would keep only the last size added
        // for that model.
        SMALL_SIZE_MODELS.add(new AbstractMap.SimpleEntry<>("ASUS_T00F", new MTCamera.CameraDecision(640, 480)));
        SMALL_SIZE_MODELS.add(new AbstractMap.SimpleEntry<>("ASUS_T00F", new MTCamera.CameraDecision(320, 240)));
    }

    public static boolean isSizeAllowed(MTCamera.CameraDecision size) {
        for (Map.Entry<String, MTCamera.CameraDecision> disallowedSize : SMALL_SIZE_MODELS) {
            String model = disallowedSize.getKey();
            MTCamera.Size decision = disallowedSize.getValue();
            // The model match here is exact and case-sensitive, unlike the match in
            // FlashModeQuirks.
            if (model.equals(Build.MODEL) && decision.equals(size)) {
                return false;
            }
        }
        return true;
    }
}
