/*
 * Shared base for channel configs that turns a flat value map into ConfigEntry objects; both
 * map-backed configs use it to build their getEntries results.
 */
package org.dallator.library.channel;

import android.util.Pair;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

abstract class BaseChannelConfig implements ChannelConfig {
    private static final String channelKey = "channel";
    private static final String channelIdKey = "channel_id";

    /**
     * Walks the map in its iteration order: the "channel" key becomes a string entry named
     * channel_id, other keys are split by SwipeCallback.splitKey into type (first) and name
     * (second), and keys for which splitKey returns null are dropped.
     */
    Collection<ConfigEntry> collectEntries(final Map<String, Object> map,
                                          final boolean override) {
        final Set<ConfigEntry> entries = new LinkedHashSet<>();
        for (final Map.Entry<String, Object> entry : map.entrySet()) {
            if (channelKey.equals(entry.getKey())) {
                entries.add(new ChannelEntry("string", channelIdKey, entry
                        .getValue(), override));
            } else {
                Pair<String, String> pair = SwipeCallback.splitKey(entry.getKey());
                if (pair != null) {
                    entries.add(
                            new ChannelEntry(pair.first, pair.second, entry.getValue(), override));
                }
            }
        }
        return entries;
    }
}
