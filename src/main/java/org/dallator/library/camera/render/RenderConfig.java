/*
 * Holds render settings from remote config under the "render_" prefix, with lookups done by
 * BaseConfig for a given front and back value. The getters don't read the @ConfigKey fields; they
 * ask the base class with the prefixed key. ReflectionUtil.fromRenderConfig reads those fields
 * back into parameter names that start with render_textureSize_ and render_configEnable_.
 */
package org.dallator.library.camera.render;

import java.util.Map;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.setting.BaseConfig;
import org.dallator.library.camera.setting.RatioKey;
import org.dallator.library.camera.setting.SimpleKey;
import org.dallator.library.camera.setting.SizeValue;
import org.dallator.remote.config.RemoteConfig;

public class RenderConfig extends BaseConfig {
    public static final String NAME = "render";
    public static final String PREFIX = "render_";
    private static final String TEXTURE_SIZE_KEY = "textureSize";
    private static final String TEXTURE_RECORD_SIZE_KEY = "textureRecordSize";
    private static final String CONFIG_ENABLE_KEY = "configEnable";

    public RenderConfig(Map<String, RemoteConfig> remoteConfigMap) {
        super(PREFIX, remoteConfigMap);
    }

    @ConfigKey(TEXTURE_SIZE_KEY)
    private Map<RatioKey, SizeValue> textureSizes;

    public Map<RatioKey, SizeValue> getTextureSizes(String front, String back) {
        return getRatioSizes(getPrefix() + TEXTURE_SIZE_KEY, front, back);
    }

    /**
     * Only stores the map. getTextureSizes does not read it, so a value set here appears in
     * ReflectionUtil output but not in lookups.
     */
    public void setTextureSizes(Map<RatioKey, SizeValue> textureSizes) {
        this.textureSizes = textureSizes;
    }

    @ConfigKey(CONFIG_ENABLE_KEY)
    private Map<SimpleKey, Boolean> configEnabled;

    public void setConfigEnabled(Map<SimpleKey, Boolean> params) {
        this.configEnabled = params;
    }

    public Boolean isConfigEnabled(String front, String back) {
        return getBoolean(getPrefix() + CONFIG_ENABLE_KEY, front, back);
    }
}
