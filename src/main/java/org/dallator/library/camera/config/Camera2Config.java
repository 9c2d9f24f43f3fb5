/*
 * Reads the camera2 group of remote settings under the prefix camera_camera2_ and answers, for a
 * device brand and model, the flag stored under isNeedOpen.
 */
package org.dallator.library.camera.config;

import java.util.Map;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.setting.BaseConfig;
import org.dallator.library.camera.setting.SimpleKey;
import org.dallator.remote.config.RemoteConfig;

/**
 * camera2の配置
 */
public class Camera2Config extends BaseConfig {

    public static final String NAME = "camera2";
    public static final String PREFIX = CameraConfig.PREFIX + NAME + "_";

    public static final String KEY_NEED_OPEN = "isNeedOpen";

    @ConfigKey(KEY_NEED_OPEN)
    private Map<SimpleKey, Boolean> needOpen;

    public Camera2Config(Map<String, RemoteConfig> configs) {
        super(PREFIX, configs);
    }

    /**
     * Looks up camera_camera2_isNeedOpen through BaseConfig; CameraConfigFactory.defaultConfigs
     * has no entry for this key.
     */
    public Boolean queryNeedOpen(String brand, String model) {
        return getBoolean(getPrefix() + KEY_NEED_OPEN, brand, model);
    }

    public void setNeedOpen(Map<SimpleKey, Boolean> needOpen) {
        this.needOpen = needOpen;
    }
}
