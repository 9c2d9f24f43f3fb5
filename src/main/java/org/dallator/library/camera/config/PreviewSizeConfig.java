/*
 * Holds preview-size bounds under the prefix camera_cameraCommon_previewSize_: a default size
 * keyed by SimpleKey, and minimum, maximum and forced target sizes each keyed by RatioKey. Every
 * query composes the full key from the prefix and a setting name, and BaseConfig resolves it for
 * the given brand and model.
 */
package org.dallator.library.camera.config;

import java.util.Map;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.setting.BaseConfig;
import org.dallator.library.camera.setting.RatioKey;
import org.dallator.library.camera.setting.SimpleKey;
import org.dallator.library.camera.setting.SizeValue;
import org.dallator.remote.config.RemoteConfig;

/**
 * preview相关的配置
 */
public class PreviewSizeConfig extends BaseConfig {

    public static final String NAME = "previewSize";
    public static final String PREFIX = CameraCommonConfig.PREFIX + NAME + "_";

    public static final String KEY_DEFAULT_SIZE = "defaultSize";
    public static final String KEY_MIN_SIZE = "minSize";
    public static final String KEY_MAX_SIZE = "maxSize";
    public static final String KEY_FORCE_TARGET_SIZE = "forceTargetSize";

    @ConfigKey(KEY_DEFAULT_SIZE)
    private Map<SimpleKey, SizeValue> defaultSizes;

    @ConfigKey(KEY_MIN_SIZE)
    private Map<RatioKey, SizeValue> minSizes;

    @ConfigKey(KEY_MAX_SIZE)
    private Map<RatioKey, SizeValue> maxSizes;

    @ConfigKey(KEY_FORCE_TARGET_SIZE)
    private Map<RatioKey, SizeValue> forceTargetSizes;

    public PreviewSizeConfig(Map<String, RemoteConfig> configs) {
        super(PREFIX, configs);
    }

    /**
     * Uses getSimpleSizes instead of getRatioSizes because default sizes are not split by ratio.
     * The factory default for this key is 640-480-0.
     */
    public Map<SimpleKey, SizeValue> queryDefaultSizes(String brand, String model) {
        return getSimpleSizes(getPrefix() + KEY_DEFAULT_SIZE, brand, model);
    }

    public void setDefaultSizes(Map<SimpleKey, SizeValue> defaultSizes) {
        this.defaultSizes = defaultSizes;
    }

    public Map<RatioKey, SizeValue> queryForceTargetSizes(String brand, String model) {
        return getRatioSizes(getPrefix() + KEY_FORCE_TARGET_SIZE, brand, model);
    }

    public void setForceTargetSizes(Map<RatioKey, SizeValue> forceTargetSizes) {
        this.forceTargetSizes = forceTargetSizes;
    }

    /**
     * CameraConfigFactory gives this key defaults for the ratio tags -16-9, -4-3, -1-1 and -0-1.
     * minSize and forceTargetSize get no defaults there.
     */
    public Map<RatioKey, SizeValue> queryMaxSizes(String brand, String model) {
        return getRatioSizes(getPrefix() + KEY_MAX_SIZE, brand, model);
    }

    public void setMaxSizes(Map<RatioKey, SizeValue> maxSizes) {
        this.maxSizes = maxSizes;
    }

    /**
     * Minimum sizes use the same ratio-keyed lookup as maxSize.
     */
    public Map<RatioKey, SizeValue> queryMinSizes(String brand, String model) {
        return getRatioSizes(getPrefix() + KEY_MIN_SIZE, brand, model);
    }

    public void setMinSizes(Map<RatioKey, SizeValue> minSizes) {
        this.minSizes = minSizes;
    }
}
