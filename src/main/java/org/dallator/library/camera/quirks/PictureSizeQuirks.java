package org.dallator.library.camera.quirks;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.dallator.library.camera.MTCamera;

/**
 * A class which contains a list of picture sizes that should not be allowed for select
 * models.
 */
public class PictureSizeQuirks {

    /**
     * Maps a model name to the one size refused on that model. A model key can hold only one size.
     */
    private static final Map<String, MTCamera.CameraResult> HIGH_RES_MODELS = new HashMap<>(16);

    static {
        HIGH_RES_MODELS.put("GT-I9192", new MTCamera.CameraResult(1920, 1080));
        HIGH_RES_MODELS.put("HUAWEI MT7-TL10", new MTCamera.CameraResult(1920, 1080));
        HIGH_RES_MODELS.put("MHA-AL00", new MTCamera.CameraResult(1920, 1080));
        HIGH_RES_MODELS.put("PRA-AL00", new MTCamera.CameraResult(1920, 1080));
    }

    /**
     * @return false if the size is disallowed for the current model.
     */
    public static boolean isSizeAllowed(MTCamera.CameraResult size) {
        for (Map.Entry<String, MTCamera.CameraResult> disallowedSize : HIGH_RES_MODELS.entrySet()) {
            String model = disallowedSize.getKey();
            MTCamera.Size result = disallowedSize.getValue();
            // Build.MODEL must match exactly, case included. Models not listed allow every size.
            if (model.equals(Build.MODEL) && result.equals(size)) {
                return false;
            }
        }
        return true;
    }
}
