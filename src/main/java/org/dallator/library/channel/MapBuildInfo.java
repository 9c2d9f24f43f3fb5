/*
 * Exposes build metadata from a channel value map as strings stored under the string type with
 * eva_-prefixed names, such as eva_build_number. Each getter returns null when its value is
 * absent.
 */
package org.dallator.library.channel;

import java.util.Map;

import org.dallator.library.channel.ChannelConfig.ConfigEntry;

class MapBuildInfo implements BuildInfo {
    private final Map<String, Object> values;

    private static String evaPrefix = "eva_";
    private static String buildTimestampKey = evaPrefix + "build_timestamp";
    private static String buildNumberKey = evaPrefix + "build_number";
    private static String buildTypeKey = evaPrefix + "build_type";
    private static String projectNameKey = evaPrefix + "project_name";

    MapBuildInfo(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Same typed lookup as the config classes: the map key comes from SwipeCallback.buildKey, and
     * a non-string stored value fails with ClassCastException in the getter.
     */
    private <T> T lookup(String type, String name, T def) {
        String key = SwipeCallback.buildKey(type, name);
        Object value = this.values.get(key);
        if (value != null) {
            return (T) value;
        }
        return def;
    }

    @Override
    public String getBuildTimestamp() {
        return lookup(ConfigEntry.stringType, buildTimestampKey, null);
    }

    @Override
    public String getBuildNumber() {
        return lookup(ConfigEntry.stringType, buildNumberKey, null);
    }

    @Override
    public String getProjectName() {
        return lookup(ConfigEntry.stringType, projectNameKey, null);
    }

    @Override
    public String getBuildType() {
        return lookup(ConfigEntry.stringType, buildTypeKey, null);
    }


}
