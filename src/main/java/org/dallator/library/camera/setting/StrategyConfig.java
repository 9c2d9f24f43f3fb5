/*
 * Top-level config holding a camera section and a render section, with the "strategy_" prefix. The
 * @ConfigKey annotations name each section. The setters fill the sections, and the getters return
 * null until then.
 */
package org.dallator.library.camera.setting;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.config.CameraConfig;
import org.dallator.library.camera.render.RenderConfig;
import org.dallator.remote.config.RemoteConfig;

import java.util.Map;

public class StrategyConfig extends BaseConfig {
    public static final String KEY = "strategy";
    public static final String PREFIX = "strategy_";
    @ConfigKey("camera")
    private CameraConfig camera;
    @ConfigKey("render")
    private RenderConfig render;

    public StrategyConfig() {
        super(PREFIX);
    }

    /**
     * All inherited getters read the given map.
     */
    public StrategyConfig(Map<String, RemoteConfig> configs) {
        super(PREFIX, configs);
    }

    public void setCamera(CameraConfig camera) {
        this.camera = camera;
    }

    public void setRender(RenderConfig render) {
        this.render = render;
    }

    public CameraConfig getCamera() {
        return camera;
    }

    public RenderConfig getRender() {
        return render;
    }
}
