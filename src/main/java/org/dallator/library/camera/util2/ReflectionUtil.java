/*
 * Flattens config objects into parameter maps by reflection. Each public entry point creates a new
 * map and passes it to collectAnnotatedFields with a root prefix of strategy, camera or render.
 * That method walks @ConfigKey fields, recurses into nested configs and hands map-valued fields to
 * collectMapEntries. Prefixes are joined with underscores, so a RenderConfig's textureSize field
 * produces entries whose names KeyBuilder.appendSuffix derives from "render_textureSize_".
 */
package org.dallator.library.camera.util2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.setting.BaseConfig;
import org.dallator.library.camera.setting.KeyBuilder;
import org.dallator.library.camera.setting.StrategyConfig;
import org.dallator.library.camera.setting.ValueSerializer;
import org.dallator.library.camera.config.CameraConfig;
import org.dallator.library.camera.render.RenderConfig;

public class ReflectionUtil {
    private static final String TAG = "ReflectionUtil";


    public static Map<String, Object> fromStrategy(StrategyConfig config) {
        Map<String, Object> params = new HashMap<>(16);
        collectAnnotatedFields(params, "strategy", config);
        return params;
    }

    public static Map<String, Object> fromCamera(CameraConfig config) {
        Map<String, Object> params = new HashMap<>(16);
        collectAnnotatedFields(params, "camera", config);
        return params;
    }

    public static Map<String, Object> fromRenderConfig(RenderConfig config) {
        Map<String, Object> params = new HashMap<>(16);
        collectAnnotatedFields(params, "render", config);
        return params;
    }

    /**
     * The value must be a Map; the only caller passes values that pass an instanceof Map check.
     * Entries whose key is not a KeyBuilder are dropped silently. ValueSerializer values are
     * stored as their config string, and any other value, null included, is stored as is.
     */
    private static void collectMapEntries(Map<String, Object> params, String prefix, Object value) {
        if (value == null) {
            return;
        }

        Map<?, ?> mapValue = (Map<?, ?>) value;
        String mapPrefix = prefix + "_";
        for (Map.Entry<?, ?> entry : mapValue.entrySet()) {
            if (!(entry.getKey() instanceof KeyBuilder)) {
                continue;
            }
            KeyBuilder key = (KeyBuilder) entry.getKey();
            if (!(entry.getValue() instanceof ValueSerializer)) {
                Object item = entry.getValue();
                params.put(key.appendSuffix(mapPrefix), item);
            } else {
                ValueSerializer serializer = (ValueSerializer) entry.getValue();
                Object item = serializer.toConfigString();
                params.put(key.appendSuffix(mapPrefix), item);
            }
        }
    }

    private static void collectAnnotatedFields(Map<String, Object> params, String prefix, Object config) {
        if (config == null) {
            return;
        }

        // getDeclaredFields covers only the runtime class's own fields, so @ConfigKey fields
        // inherited from a superclass are not collected.
        Field[] fields = config.getClass().getDeclaredFields();
        String fieldPrefix = prefix + "_";
        for (Field field : fields) {
            ConfigKey key = field.getAnnotation(ConfigKey.class);
            if (key == null) {
                continue;
            }
            // Needed because the annotated fields are private, as in RenderConfig. Without it,
            // field.get throws IllegalAccessException, which is logged, and the field is skipped.
            field.setAccessible(true);
            String fieldName = key.value();
            try {
                Object value = field.get(config);
                String paramName = fieldPrefix + fieldName;
                // A nested config that can serialize itself becomes one string entry. One that
                // cannot is flattened in place, its own annotated fields named paramName plus "_"
                // plus their key.
                if (value instanceof BaseConfig) {
                    if (value instanceof ValueSerializer) {
                        value = ((ValueSerializer) value).toConfigString();
                    } else {
                        collectAnnotatedFields(params, paramName, value);
                        continue;
                    }
                } else if (value instanceof Map) {
                    collectMapEntries(params, paramName, value);
                    continue;
                } else if (value == null) {
                    continue;
                }
                params.put(paramName, value);
            } catch (IllegalAccessException e) {
                if (StrategyLog.isDebugEnabled()) {
                    StrategyLog.errorException(TAG,e);
                }
                e.printStackTrace();
            }
        }
    }

}
