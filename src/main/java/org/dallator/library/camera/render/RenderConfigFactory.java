/*
 * Builds render parameter maps and RenderConfig instances. createRenderParams makes flat default
 * entries from StrategyManager's alternate-enabled flag and a texture-size level, in the same key
 * shape ReflectionUtil writes for a RenderConfig. fromConfig prefers a RenderConfig supplied by a
 * ValueProvider and otherwise wraps the remote map directly.
 */
package org.dallator.library.camera.render;

import java.util.HashMap;
import java.util.Map;

import org.dallator.library.camera.strategy.StrategyManager;
import org.dallator.library.camera.setting.ValueProvider;
import org.dallator.remote.config.RemoteConfig;

public class RenderConfigFactory {

    /**
     * Writes sizes as strings such as "640-360-0" into params. Levels 0 to 2 set both the 16-9 key
     * and the 0-1 key. Level 3 sets only the 0-1 key, with Integer.MAX_VALUE on both sides. Any
     * other level falls back to the level 1 sizes, matching TextureSizeTable.
     */
    private static HashMap<String, String> putTextureSizeParams(Map<String, Object> params, int level) {
        HashMap<String, String> textureSizes = new HashMap<>(16);
        switch (level) {
            case 0:
                params.put("render_textureSize_tDef-sDef-16-9", "640-360-0");
                params.put("render_textureSize_tDef-sDef-0-1", "640-480-0");
                break;
            case 1:
                params.put("render_textureSize_tDef-sDef-16-9", "960-540-0");
                params.put("render_textureSize_tDef-sDef-0-1", "800-600-0");
                break;
            case 2:
                params.put("render_textureSize_tDef-sDef-16-9", "1280-720-0");
                params.put("render_textureSize_tDef-sDef-0-1", "1280-960-0");
                break;
            case 3:
                params.put("render_textureSize_tDef-sDef-0-1", "2147483647-2147483647-0");
                break;
            default:
                params.put("render_textureSize_tDef-sDef-16-9", "960-540-0");
                params.put("render_textureSize_tDef-sDef-0-1", "800-600-0");
        }
        return textureSizes;
    }

    public static Map<String, Object> createRenderParams(int textureSize) {
        Map<String, Object> params = new HashMap<>(16);
        params.put("render_configEnable_tDef-sDef", StrategyManager.getInstance().isAlternateEnabled());
        putTextureSizeParams(params, textureSize);
        return params;
    }

    public static RenderConfig defaultRenderConfig() {
        return fromConfig(null, null);
    }

    /**
     * defaultRenderConfig passes a null provider, so the result is a new RenderConfig over a null
     * map. A provider result of any type other than RenderConfig is also ignored.
     */
    public static RenderConfig fromConfig(Map<String, RemoteConfig> remoteConfigs, ValueProvider deviceValueProvider) {
        Object provider = deviceValueProvider == null ? null : deviceValueProvider.resolve("render_", remoteConfigs);
        if (provider instanceof RenderConfig) {
            return (RenderConfig) provider;
        }
        return new RenderConfig(remoteConfigs);
    }
}
