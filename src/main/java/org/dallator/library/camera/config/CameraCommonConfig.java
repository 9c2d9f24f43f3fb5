/*
 * Groups the shared camera settings under the prefix camera_cameraCommon_: a per-device enable
 * flag, plus nested picture-size and preview-size configs whose prefixes extend this one. The
 * constructor first lets BaseConfig store the configs and the provider. Then init builds the
 * nested configs, reusing a picture-size config supplied by the provider when there is one.
 */
package org.dallator.library.camera.config;

import java.util.Map;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.setting.BaseConfig;
import org.dallator.library.camera.setting.SimpleKey;
import org.dallator.library.camera.setting.ValueProvider;
import org.dallator.remote.config.RemoteConfig;

/**
 * camera的公共配置
 */
public class CameraCommonConfig extends BaseConfig {

    public static final String NAME = "cameraCommon";
    public static final String PREFIX = CameraConfig.PREFIX + NAME + "_";

    private static final String KEY_CONFIG_ENABLE = "configEnable";

    @ConfigKey(KEY_CONFIG_ENABLE)
    private Map<SimpleKey, Boolean> configEnabled;

    @ConfigKey(PictureSizeConfig.NAME)
    private PictureSizeConfig pictureSize;

    @ConfigKey(PreviewSizeConfig.NAME)
    private PreviewSizeConfig previewSize;

    public CameraCommonConfig(Map<String, RemoteConfig> configs, ValueProvider provider) {
        super(PREFIX, configs, provider);
        init(configs, provider);
    }

    private void init(Map<String, RemoteConfig> configs, ValueProvider provider) {
        // With no remote configs the nested configs are never built, so getPictureSize and
        // getPreviewSize return null.
        if (configs == null || configs.isEmpty()) {
            return;
        }
        // A provider value under camera_cameraCommon_pictureSize_ that is a PictureSizeConfig is
        // used instead of one built from configs. Any other value, or null, falls back to a new
        // instance.
        Object picture = getProvidedValue(PictureSizeConfig.PREFIX);
        this.pictureSize = picture instanceof PictureSizeConfig ? (PictureSizeConfig) picture
                : new PictureSizeConfig(configs);
        this.previewSize = new PreviewSizeConfig(configs);
    }

    public Boolean queryConfigEnable(String brand, String model) {
        return getBoolean(getPrefix() + KEY_CONFIG_ENABLE, brand, model);
    }

    public void setConfigEnabled(Map<SimpleKey, Boolean> configEnabled) {
        this.configEnabled = configEnabled;
    }

    public PictureSizeConfig getPictureSize() {
        return pictureSize;
    }

    public PreviewSizeConfig getPreviewSize() {
        return previewSize;
    }
}
