/*
 * Holds a single suggest-open flag in its own field, which is set and read directly. It is
 * registered with BaseConfig under NAME rather than a camera_ prefix, and no remote configs are
 * passed.
 */
package org.dallator.library.camera.config;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.setting.BaseConfig;

public class StrategyConfig extends BaseConfig {

    private static final String NAME = "HuaweiCameraStrategyConfig";

    @ConfigKey("isSuggestOpen")
    private Boolean suggestOpen;

    public StrategyConfig() {
        super(NAME);
    }

    public void setSuggestOpen(Boolean suggestOpen) {
        this.suggestOpen = suggestOpen;
    }

    public Boolean getSuggestOpen() {
        return suggestOpen;
    }
}
