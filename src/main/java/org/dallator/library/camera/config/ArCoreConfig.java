/*
 * Holds the remote setting under the key prefix camera_arCore_ and answers, for a device brand and
 * model, whether opening is suggested, by looking the composed key camera_arCore_isSuggestOpen up
 * through BaseConfig.
 */
package org.dallator.library.camera.config;

import java.util.Map;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.setting.BaseConfig;
import org.dallator.library.camera.setting.SimpleKey;
import org.dallator.remote.config.RemoteConfig;

/**
 * ar类配置
 */
public class ArCoreConfig extends BaseConfig {

    public static final String NAME = "arCore";
    public static final String PREFIX = CameraConfig.PREFIX + NAME + "_";
    private static final String KEY_SUGGEST_OPEN = "isSuggestOpen";

    @ConfigKey(KEY_SUGGEST_OPEN)
    private Map<SimpleKey, Boolean> suggestOpen;

    public ArCoreConfig(Map<String, RemoteConfig> configs) {
        super(PREFIX, configs);
    }

    /**
     * CameraConfigFactory.defaultConfigs supplies false for this key, written with the _tDef-sDef
     * suffix.
     */
    public Boolean querySuggestOpen(String brand, String model) {
        return getBoolean(getPrefix() + KEY_SUGGEST_OPEN, brand, model);
    }

    public void setSuggestOpen(Map<SimpleKey, Boolean> suggestOpen) {
        this.suggestOpen = suggestOpen;
    }
}
