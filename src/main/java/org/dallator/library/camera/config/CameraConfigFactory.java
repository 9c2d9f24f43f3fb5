/*
 * Creates CameraConfig trees and builds a table of built-in default values keyed by full setting
 * names. create() with no arguments builds a tree with neither remote configs nor a provider. The
 * debug log records how many remote entries were passed in.
 */
package org.dallator.library.camera.config;

import java.util.HashMap;
import java.util.Map;

import org.dallator.library.camera.strategy.StrategyManager;
import org.dallator.library.camera.setting.ValueProvider;
import org.dallator.library.camera.util2.StrategyLog;
import org.dallator.remote.config.RemoteConfig;

public class CameraConfigFactory {

    private static final String TAG = "MTCameraConfigSimpleFactory";

    public static CameraConfig create() {
        return create(null, null);
    }

    public static CameraConfig create(Map<String, RemoteConfig> configs, ValueProvider provider) {
        // A null map is logged as size 0 instead of being dereferenced.
        if (StrategyLog.isDebugEnabled()) {
            StrategyLog.debug(TAG, "createConfig configs:" +
                    (configs == null ? 0 : configs.size()));
        }
        return new CameraConfig(configs, provider);
    }

    /**
     * Each key is a composed prefix such as camera_cameraCommon_previewSize_ plus a setting name
     * and a _tDef-sDef suffix. Ratio-keyed entries add a tag such as -16-9. The 10 entries fit the
     * initial capacity of 16.
     */
    public static Map<String, Object> defaultConfigs() {
        Map<String, Object> confs = new HashMap<>(16);
        // ar
        confs.put("camera_arCore_isSuggestOpen_tDef-sDef", false);
        // camera公共
        confs.put("camera_cameraCommon_configEnable_tDef-sDef",
                StrategyManager.getInstance().isSecondaryEnabled());
        confs.put("camera_cameraCommon_previewSize_defaultSize_tDef-sDef", "640-480-0");
        confs.put("camera_cameraCommon_previewSize_maxSize_tDef-sDef-16-9", "1920-1080-0");
        confs.put("camera_cameraCommon_previewSize_maxSize_tDef-sDef-4-3", "1920-1440-0");
        confs.put("camera_cameraCommon_previewSize_maxSize_tDef-sDef-1-1", "1920-1920-0");
        confs.put("camera_cameraCommon_previewSize_maxSize_tDef-sDef-0-1", "1920-1080-0");
        confs.put("camera_cameraCommon_pictureSize_preferentialRatio_tDef-sDef-16-9", "16-9-false");
        confs.put("camera_cameraCommon_pictureSize_preferentialRatio_tDef-sDef-0-1", "4-3-false");
        confs.put("camera_simpleConfig_infoCollectionOpen_tDef-sDef", false);
        return confs;
    }
}
