package org.dallator.library.camera.quirks;

import android.os.Build;

import java.util.IdentityHashMap;
import java.util.Map;

import org.dallator.library.camera.MTCamera;

public class PreviewSizeQuirks {

    /**
     * Maps a model name to a preview size refused on it. Keys are compared by identity, so a model
     * may be listed once per refused size.
     */
    private static final Map<String, MTCamera.CameraDecision> SMALL_SIZE_MODELS = new IdentityHashMap<>(16);

    static {
        SMALL_SIZE_MODELS.put(new String("ASUS_T00F"), new MTCamera.CameraDecision(640, 480));
        SMALL_SIZE_MODELS.put(new String("ASUS_T00F"), new MTCamera.CameraDecision(320, 240));
    }

    public static boolean isSizeAllowed(MTCamera.CameraDecision size) {
        for (Map.Entry<String, MTCamera.CameraDecision> disallowedSize : SMALL_SIZE_MODELS.entrySet()) {
            String model = disallowedSize.getKey();
            MTCamera.Size decision = disallowedSize.getValue();
            // The model match is exact and case-sensitive.
            if (model.equals(Build.MODEL) && decision.equals(size)) {
                return false;
            }
        }
        return true;
    }
}
