/*
 * Holds picture-size settings under the prefix camera_cameraCommon_pictureSize_. Expected sizes
 * and preferred ratios are each keyed by aspect ratio and looked up for a brand and model through
 * BaseConfig.
 */
package org.dallator.library.camera.config;

import java.util.Map;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.setting.BaseConfig;
import org.dallator.library.camera.setting.PictureRatioValue;
import org.dallator.library.camera.setting.RatioKey;
import org.dallator.library.camera.setting.SizeValue;
import org.dallator.remote.config.RemoteConfig;

/**
 * 图片相关配置
 */
public class PictureSizeConfig extends BaseConfig {

    public static final String NAME = "pictureSize";
    public static final String PREFIX = CameraCommonConfig.PREFIX + NAME + "_";

    public static final String KEY_EXPECT_SIZE = "expectSize";
    public static final String KEY_PREFERENTIAL_RATIO = "preferentialRatio";

    @ConfigKey(KEY_EXPECT_SIZE)
    private Map<RatioKey, SizeValue> expectSizes;

    @ConfigKey(KEY_PREFERENTIAL_RATIO)
    private Map<RatioKey, RatioKey> preferentialRatios;

    public PictureSizeConfig(Map<String, RemoteConfig> configs) {
        super(PREFIX, configs);
    }

    /**
     * Reads camera_cameraCommon_pictureSize_expectSize as a ratio-to-size map through
     * getRatioSizes.
     */
    public Map<RatioKey, SizeValue> queryExpectSizes(String brand, String model) {
        return getRatioSizes(getPrefix() + KEY_EXPECT_SIZE, brand, model);
    }

    public void setExpectSizes(Map<RatioKey, SizeValue> expectSizes) {
        this.expectSizes = expectSizes;
    }

    /**
     * Returns PictureRatioValue entries, while the annotated field and its setter take RatioKey
     * values. CameraConfigFactory seeds this key with entries such as 16-9-false under the -16-9
     * ratio tag.
     */
    public Map<RatioKey, PictureRatioValue> queryPreferentialRatios(String brand, String model) {
        return getRatioPictures(getPrefix() + KEY_PREFERENTIAL_RATIO, brand, model);
    }

    public void setPreferentialRatios(Map<RatioKey, RatioKey> preferentialRatios) {
        this.preferentialRatios = preferentialRatios;
    }
}
