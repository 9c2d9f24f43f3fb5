/*
 * Roots the camera settings tree at the prefix camera_. It builds one sub-config each for the
 * common, camera1, camera2, arCore and simple groups, all from the same remote config map. Both
 * constructors hand the map to BaseConfig and then to init, and only CameraCommonConfig also
 * receives the value provider. Setters replace a sub-config after construction, and getters return
 * whichever instance is current.
 */
package org.dallator.library.camera.config;

import java.util.Map;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.setting.BaseConfig;
import org.dallator.library.camera.setting.ValueProvider;
import org.dallator.remote.config.RemoteConfig;

/**
 * 相机的配置
 */
public class CameraConfig extends BaseConfig {

    public static final String NAME = "camera";
    public static final String PREFIX = NAME + "_";

    @ConfigKey(CameraCommonConfig.NAME)
    private CameraCommonConfig cameraCommonConfig;

    @ConfigKey(Camera1Config.NAME)
    private Camera1Config camera1Config;

    @ConfigKey(Camera2Config.NAME)
    private Camera2Config camera2Config;

    @ConfigKey(ArCoreConfig.NAME)
    private ArCoreConfig arCoreConfig;

    @ConfigKey(SimpleConfig.NAME)
    private SimpleConfig simpleConfig;

    public CameraConfig(Map<String, RemoteConfig> configs) {
        super(PREFIX, configs);
        // This path uses no value provider, so CameraCommonConfig is given null.
        init(configs, null);
    }

    public CameraConfig(Map<String, RemoteConfig> remoteConfigs, ValueProvider provider) {
        super(PREFIX, remoteConfigs, provider);
        init(remoteConfigs, provider);
    }

    /**
     * Every sub-config is created even when the map is null or empty. In that case
     * CameraCommonConfig leaves its nested size configs null, while the others only pass the map
     * on to BaseConfig.
     */
    private void init(Map<String, RemoteConfig> remoteConfigs, ValueProvider provider) {
        this.cameraCommonConfig = new CameraCommonConfig(remoteConfigs, provider);
        this.camera1Config = new Camera1Config(remoteConfigs);
        this.camera2Config = new Camera2Config(remoteConfigs);
        this.arCoreConfig = new ArCoreConfig(remoteConfigs);
        this.simpleConfig = new SimpleConfig(remoteConfigs);
    }

    public void setArCoreConfig(ArCoreConfig arCoreConfig) {
        this.arCoreConfig = arCoreConfig;
    }

    public void setCamera1Config(Camera1Config camera1Config) {
        this.camera1Config = camera1Config;
    }

    public void setCamera2Config(Camera2Config camera2Config) {
        this.camera2Config = camera2Config;
    }

    public void setCameraCommonConfig(CameraCommonConfig cameraCommonConfig) {
        this.cameraCommonConfig = cameraCommonConfig;
    }

    public ArCoreConfig getArCoreConfig() {
        return arCoreConfig;
    }

    public Camera1Config getCamera1Config() {
        return camera1Config;
    }

    public Camera2Config getCamera2Config() {
        return camera2Config;
    }

    public CameraCommonConfig getCameraCommonConfig() {
        return cameraCommonConfig;
    }

    public SimpleConfig getSimpleConfig() {
        return simpleConfig;
    }

}
