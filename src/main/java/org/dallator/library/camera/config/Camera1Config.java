/*
 * Binds the camera1 group of remote settings to the key prefix camera_camera1_; it declares no
 * keys of its own, so every lookup goes through BaseConfig.
 */
package org.dallator.library.camera.config;

import java.util.Map;

import org.dallator.library.camera.setting.BaseConfig;
import org.dallator.remote.config.RemoteConfig;

/**
 * camera1の配置
 */
public class Camera1Config extends BaseConfig {

    public static final String NAME = "camera1";
    public static final String PREFIX = CameraConfig.PREFIX + NAME + "_";

    public Camera1Config(Map<String, RemoteConfig> configs) {
        super(PREFIX, configs);
    }
}
