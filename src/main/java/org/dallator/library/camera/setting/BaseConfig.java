/*
 * Reads typed settings from a map of remote config entries whose keys join a base key, a type and
 * a subtype as "key_type-subtype". Scalar getters look up one entry. Map getters scan every entry
 * for keys that start with the built key, then parse the rest of the key and the value into size
 * or ratio records. Both kinds fall back in the same order: the exact type and subtype, then the
 * given type with the default subtype, then the default type and subtype. Within this class, the
 * prefix passed at construction only tags log lines.
 */
package org.dallator.library.camera.setting;

import android.text.TextUtils;

import org.dallator.library.camera.util2.StrategyLog;
import org.dallator.remote.config.RemoteConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseConfig {
    public static final String UNDERSCORE = "_";
    public static final String DASH = "-";
    private static final String KEY_FORMAT = UNDERSCORE + "%s" + DASH + "%s";
    private final String prefix;
    /**
     * Every lookup reads this map. An instance built with only a prefix gets a new empty map, so
     * its getters find no entries.
     */
    private Map<String, RemoteConfig> configs;
    /**
     * Set only by the three-argument constructor; otherwise null, and getProvidedValue then
     * returns null.
     */
    private ValueProvider provider;

    public BaseConfig(String prefix) {
        this(prefix, new HashMap<String, RemoteConfig>(16));
    }

    public BaseConfig(String prefix, Map<String, RemoteConfig> configs) {
        this.prefix = prefix;
        this.configs = configs;
    }

    public BaseConfig(String prefix, Map<String, RemoteConfig> configs, ValueProvider provider) {
        this.prefix = prefix;
        this.configs = configs;
        this.provider = provider;
    }

    /**
     * Collects entries whose key starts with prefix and "-". The last "_" segment must split by "-"
     * into at least four parts, and the first two become the type and subtype. Example:
     * "size_tDef-sDef-640-480" with value "640-480" gives SimpleKey(tDef, sDef) mapped to 640x480.
     */
    private Map<SimpleKey, SizeValue> parseSimpleSizes(String prefix, Map<String, RemoteConfig> configs) {
        Map<SimpleKey, SizeValue> values = new HashMap<>(16);
        try {
            Set<Map.Entry<String, RemoteConfig>> entries = configs.entrySet();
            for (Map.Entry<String, RemoteConfig> entry : entries) {
                try {
                    String key = entry.getKey();
                    // The prefix parameter is the built "key_type-subtype" string and shadows the
                    // field. The extra dash keeps "size_back-hd" from also matching keys such as
                    // "size_back-hdr-...".
                    if (!key.startsWith(prefix + DASH)) {
                        continue;
                    }
                    String[] keys = key.split(UNDERSCORE);
                    if (keys.length < 2) {
                        StrategyLog.error(getPrefix(), "parse format error! key:" + key);
                        continue;
                    }
                    String[] names = keys[keys.length - 1].split(DASH);
                    if (names.length < 4) {
                        StrategyLog.error(getPrefix(), "parse format error! key:" + key);
                        continue;
                    }
                    SimpleKey simpleKey = new SimpleKey(names[0], names[1]);
                    SizeValue value = null;
                    String valueStr = entry.getValue().getString();
                    // A value with fewer than two dash parts or a non-numeric part throws, and the
                    // inner catch skips the entry. Parts past the second are ignored, so the
                    // constraint stays 0.
                    String[] parts = valueStr.split(DASH);
                    value = new SizeValue(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                    // SimpleKey equality uses only type and subtype, so entries that differ only
                    // in later key parts overwrite each other, and the last one visited wins.
                    values.put(simpleKey, value);
                } catch (Exception e) {
                    StrategyLog.errorException(getPrefix(), e);
                }
            }
        } catch (Exception e) {
            StrategyLog.errorException(getPrefix(), e);
        }
        // Never null; empty when nothing matches, and an empty result is what triggers fallback in
        // the map getters.
        return values;
    }

    /**
     * Same scan as parseSimpleSizes, but the third and fourth key parts become the ratio's width
     * and height, and the value needs three dash parts. E.g. "pic_back-hd-4-3" with
     * "4000-3000-true" maps RatioKey(back, hd, 4, 3) to 4000x3000 with flag true.
     */
    private Map<RatioKey, PictureRatioValue> parseRatioPictures(String prefix, Map<String, RemoteConfig> configs) {
        Map<RatioKey, PictureRatioValue> values = new HashMap<>(16);
        try {
            Set<Map.Entry<String, RemoteConfig>> entries = configs.entrySet();
            for (Map.Entry<String, RemoteConfig> entry : entries) {
                try {
                    String key = entry.getKey();
                    if (!key.startsWith(prefix + DASH)) {
                        continue;
                    }
                    String[] keys = key.split(UNDERSCORE);
                    if (keys.length < 2) {
                        StrategyLog.error(getPrefix(), "parse format error! key:" + key);
                        continue;
                    }
                    String[] names = keys[keys.length - 1].split(DASH);
                    if (names.length < 4) {
                        StrategyLog.error(getPrefix(), "parse format error! key:" + key);
                        continue;
                    }
                    // A non-numeric ratio part throws NumberFormatException and skips the entry;
                    // key parts past the fourth are ignored.
                    RatioKey simpleKey = new RatioKey(names[0], names[1], Integer.parseInt(names[2]), Integer.parseInt(names[3]));
                    String valueStr = entry.getValue().getString();
                    String[] parts = valueStr.split(DASH);
                    // Boolean.parseBoolean gives false for anything other than "true" in any case,
                    // so a mistyped flag reads as false; a missing third part throws and skips the
                    // entry.
                    PictureRatioValue value = new PictureRatioValue(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Boolean.parseBoolean(parts[2]));
                    values.put(simpleKey, value);
                } catch (Exception e) {
                    StrategyLog.errorException(getPrefix(), e);
                }
            }
        } catch (Exception e) {
            StrategyLog.errorException(getPrefix(), e);
        }
        return values;
    }

    /**
     * Same scan as parseRatioPictures with a two-part value. E.g. "ratio_tDef-sDef-16-9" with
     * "1920-1080" maps the 16:9 key to 1920x1080.
     */
    private Map<RatioKey, SizeValue> parseRatioSizes(String prefix, Map<String, RemoteConfig> configs) {
        Map<RatioKey, SizeValue> values = new HashMap<>(16);
        try {
            Set<Map.Entry<String, RemoteConfig>> entries = configs.entrySet();
            for (Map.Entry<String, RemoteConfig> entry : entries) {
                try {
                    String key = entry.getKey();
                    if (!key.startsWith(prefix + DASH)) {
                        continue;
                    }
                    String[] keys = key.split(UNDERSCORE);
                    if (keys.length < 2) {
                        StrategyLog.error(getPrefix(), "parse format error! key:" + key);
                        continue;
                    }
                    String[] names = keys[keys.length - 1].split(DASH);
                    if (names.length < 4) {
                        StrategyLog.error(getPrefix(), "parse format error! key:" + key);
                        continue;
                    }
                    RatioKey simpleKey = new RatioKey(names[0], names[1], Integer.parseInt(names[2]), Integer.parseInt(names[3]));
                    SizeValue value = null;
                    String valueStr = entry.getValue().getString();
                    String[] parts = valueStr.split(DASH);
                    value = new SizeValue(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                    values.put(simpleKey, value);
                } catch (Exception e) {
                    StrategyLog.errorException(getPrefix(), e);
                }
            }
        } catch (Exception e) {
            StrategyLog.errorException(getPrefix(), e);
        }
        return values;
    }

    /**
     * Null or empty type and subtype become the defaults, so both parts are always filled; e.g.
     * "fps", null, "hd" gives "fps_tDef-hd".
     */
    private String buildKey(String key, String type, String subtype) {
        String _type = TextUtils.isEmpty(type) ? DefaultKeys.getTypeDefault() : type;

        String _subtype = TextUtils.isEmpty(subtype) ? DefaultKeys.getSubtypeDefault() : subtype;

        return key + String.format(KEY_FORMAT, _type, _subtype);
    }

    /**
     * Each read rescans the whole config map; results are not cached.
     */
    private Map<SimpleKey, SizeValue> readSimpleKeys(String prefix) {
        return parseSimpleSizes(prefix, configs);
    }

    private Map<RatioKey, PictureRatioValue> readRatioPictures(String prefix) {
        return parseRatioPictures(prefix, configs);
    }

    private Map<RatioKey, SizeValue> readRatioSizes(String prefix) {
        return parseRatioSizes(prefix, configs);
    }

    // Falls back to the default subtype first, then to the default type.
    protected Boolean getBoolean(String key, String type, String subtype) {
        String _key = buildKey(key, type, subtype);
        Boolean val = getBooleanValue(_key);
        if (val == null) {
            if (!DefaultKeys.isSubtypeDefault(subtype)) {
                subtype = DefaultKeys.getSubtypeDefault();
                val = getBooleanValue(buildKey(key, type, subtype));
            }
            if (val == null && !DefaultKeys.isTypeDefault(type)) {
                val = getBooleanValue(buildKey(key, DefaultKeys.getTypeDefault(), subtype));
            }
        }
        return val;
    }

    /**
     * E.g. "fps", "back", "hd" tries "fps_back-hd", then "fps_back-sDef", then "fps_tDef-sDef".
     * The third try is skipped when type is already the default, and it always uses both defaults
     * because subtype has been reset by then.
     */
    protected Long getLong(String key, String type, String subtype) {
        String _key = buildKey(key, type, subtype);
        // An entry that is present but fails to read also gives null here, so it falls through to
        // the next level.
        Long val = getLongValue(_key);
        if (val == null) {
            if (!DefaultKeys.isSubtypeDefault(subtype)) {
                subtype = DefaultKeys.getSubtypeDefault();
                val = getLongValue(buildKey(key, type, subtype));
            }
            if (val == null && !DefaultKeys.isTypeDefault(type)) {
                val = getLongValue(buildKey(key, DefaultKeys.getTypeDefault(), subtype));
            }
        }
        return val;
    }

    /**
     * Hands the whole config map to the provider so it can combine entries; returns null when no
     * provider was given.
     */
    protected Object getProvidedValue(String type) {
        ValueProvider valueProvider = provider;
        return valueProvider == null ? null : valueProvider.resolve(type, configs);
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Null means the entry is absent or reading it threw; the getters treat both cases as "try the
     * next fallback".
     */
    protected Boolean getBooleanValue(String key) {
        try {
            RemoteConfig config = configs.get(key);
            return config != null ? Boolean.valueOf(config.getBoolean()) : null;
        } catch (Exception e) {
            StrategyLog.debugError(getPrefix(), key, e);
            return null;
        }
    }

    /**
     * Falls back only when the whole result is empty; entries are never merged across levels. The
     * built key acts as a prefix, so entries must start with "key_type-subtype-".
     */
    protected Map<SimpleKey, SizeValue> getSimpleSizes(String key, String type, String subtype) {
        Map<SimpleKey, SizeValue> map = readSimpleKeys(buildKey(key, type, subtype));
        if (map == null || map.isEmpty()) {
            if (!DefaultKeys.isSubtypeDefault(subtype)) {
                subtype = DefaultKeys.getSubtypeDefault();
                map = readSimpleKeys(buildKey(key, type, subtype));
            }
            if ((map == null || map.isEmpty()) && !DefaultKeys.isTypeDefault(type)) {
                map = readSimpleKeys(buildKey(key, DefaultKeys.getTypeDefault(), subtype));
            }
        }
        return map;
    }

    protected ValueProvider getProvider() {
        return provider;
    }

    /**
     * Same null contract as getBooleanValue.
     */
    protected Long getLongValue(String key) {
        try {
            RemoteConfig config = configs.get(key);
            return config != null ? Long.valueOf(config.getLong()) : null;
        } catch (Exception e) {
            StrategyLog.debugError(getPrefix(), key, e);
            return null;
        }
    }

    /**
     * Same whole-map fallback as getSimpleSizes; returns an empty map, not null, when no level has
     * entries.
     */
    protected Map<RatioKey, PictureRatioValue> getRatioPictures(String key, String type, String subtype) {
        Map<RatioKey, PictureRatioValue> map = readRatioPictures(buildKey(key, type, subtype));
        if (map == null || map.isEmpty()) {
            if (!DefaultKeys.isSubtypeDefault(subtype)) {
                subtype = DefaultKeys.getSubtypeDefault();
                map = readRatioPictures(buildKey(key, type, subtype));
            }
            if ((map == null || map.isEmpty()) && !DefaultKeys.isTypeDefault(type)) {
                map = readRatioPictures(buildKey(key, DefaultKeys.getTypeDefault(), subtype));
            }
        }
        return map;
    }

    /**
     * Same whole-map fallback, keyed by type, subtype and ratio; each level is a fresh scan of the
     * config map.
     */
    protected Map<RatioKey, SizeValue> getRatioSizes(String key, String type, String subtype) {
        Map<RatioKey, SizeValue> map = readRatioSizes(buildKey(key, type, subtype));
        if (map == null || map.isEmpty()) {
            if (!DefaultKeys.isSubtypeDefault(subtype)) {
                subtype = DefaultKeys.getSubtypeDefault();
                map = readRatioSizes(buildKey(key, type, subtype));
            }
            if ((map == null || map.isEmpty()) && !DefaultKeys.isTypeDefault(type)) {
                map = readRatioSizes(buildKey(key, DefaultKeys.getTypeDefault(), subtype));
            }
        }
        return map;
    }

    // Parses a "width-height-constraint" value.
    protected SizeValue getSize(String key) {
        RemoteConfig config = configs.get(key);
        String text = config == null ? null : config.getString();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] strings = text.split("-");
        if (strings.length < 3) {
            return null;
        }
        SizeValue value = null;
        try {
            value = new SizeValue(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), Integer.parseInt(strings[2]));
        } catch (Exception e) {
            StrategyLog.debugError(getPrefix(), "parse error!" + text, e);
        }
        return value;
    }

    /**
     * Unlike getSize, an empty string comes back as is and counts as found, so getString does not
     * fall back past it.
     */
    protected String getStringValue(String key) {
        try {
            RemoteConfig config = configs.get(key);
            return config != null ? config.getString() : null;
        } catch (Exception e) {
            StrategyLog.debugError(getPrefix(), key, e);
            return null;
        }
    }

    protected String getString(String key, String type, String subtype) {
        String _key = buildKey(key, type, subtype);
        String val = getStringValue(_key);
        if (val == null) {
            if (!DefaultKeys.isSubtypeDefault(subtype)) {
                subtype = DefaultKeys.getSubtypeDefault();
                val = getStringValue(buildKey(key, type, subtype));
            }
            if (val == null && !DefaultKeys.isTypeDefault(type)) {
                val = getStringValue(buildKey(key, DefaultKeys.getTypeDefault(), subtype));
            }
        }
        return val;
    }
}
