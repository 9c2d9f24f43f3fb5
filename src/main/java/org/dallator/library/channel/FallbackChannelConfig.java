/*
 * Channel config built from an external file's values and layered over another ChannelConfig: each
 * getter first looks the typed key up in its own map and, when absent, asks the fallback, and the
 * caller's default is used when neither has it (the fallback receives that same default).
 * getEntries merges both sides so that its own entries replace the fallback's ones with the same
 * type and key.
 */
package org.dallator.library.channel;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

class FallbackChannelConfig extends BaseChannelConfig {

    private final Map<String, Object> mValues;

    private final String mChannel;

    private final ChannelConfig mFallback;

    FallbackChannelConfig(final Map<String, Object> data,
                          final ChannelConfig fallback) {
        mValues = data;
        // The channel comes from the top-level channel key; a non-string value there throws
        // ClassCastException at construction.
        mChannel = (String) data.get(ChannelManager.channelKey);
        mFallback = fallback;
    }

    /**
     * Returns the stored value for the key SwipeCallback.buildKey forms from type and key, cast
     * unchecked to T; a stored value of another type fails with ClassCastException in the calling
     * getter.
     */
    private <T> T lookup(String type, String key, T def) {
        String name = SwipeCallback.buildKey(type, key);
        Object value = mValues.get(name);
        if (value != null) {
            return (T) value;
        }
        return def;
    }

    private void putEntries(Map<String, ConfigEntry> map,
                            Collection<ConfigEntry> entries) {
        for (ConfigEntry entry : entries) {
            // Entries are keyed by type concatenated with key, so a later entry with the same pair
            // replaces an earlier one while keeping the earlier one's position in the
            // LinkedHashMap.
            String key = entry.getType() + entry.getKey();
            map.put(key, entry);
        }
    }

    @Override
    public float getDimension(String key, float defValue, DisplayMetrics dm) {
        // The dimen value is TypedValue complex data; if it is missing the fallback resolves the
        // whole call, including conversion with the same DisplayMetrics.
        Integer i = lookup(ConfigEntry.dimenType, key, null);
        if (i == null && mFallback != null) {
            return mFallback.getDimension(key, defValue, dm);
        }
        if (i != null) {
            return TypedValue.complexToDimension(i, dm);
        } else {
            return defValue;
        }
    }

    @Override
    public float getFraction(String key, int base, int pbase, float def) {
        Integer i = lookup(ConfigEntry.fractionType, key, null);
        if (i == null && mFallback != null) {
            return mFallback.getFraction(key, base, pbase, def);
        }
        if (i != null) {
            return TypedValue.complexToFraction(i, base, pbase);
        } else {
            return def;
        }
    }


    @Override
    public int getColor(String key, int defValue) {
        Integer i = lookup(ConfigEntry.colorType, key, null);
        if (i == null && mFallback != null) {
            // The fallback is given the same default, so when neither side has the color the
            // caller's default comes back through it.
            i = mFallback.getColor(key, defValue);
        }
        if (i != null) {
            return i;
        } else {
            return defValue;
        }
    }

    @Override
    public int getDimensionPixelOffset(String key, int defValue,
                                       DisplayMetrics dm) {
        Integer i = lookup(ConfigEntry.dimenType, key, null);
        if (i == null && mFallback != null) {
            return mFallback.getDimensionPixelOffset(key, defValue, dm);
        }
        if (i != null) {
            return TypedValue.complexToDimensionPixelOffset(i, dm);
        } else {
            return defValue;
        }
    }

    @Override
    public String getChannel() {
        // Own channel first, then the fallback's, else null.
        if (mChannel != null) {
            return mChannel;
        } else if (mFallback != null) {
            return mFallback.getChannel();
        }
        return null;
    }

    @Override
    public int[] getIntArray(String key) {
        // Unlike the map-backed config, an own array is returned as stored, not copied.
        int[] i = lookup(ConfigEntry.integerArrayType, key, null);
        if (i == null && mFallback != null) {
            i = mFallback.getIntArray(key);
        }
        return i;
    }

    @Override
    public int getDimensionPixelSize(String key, int defValue, DisplayMetrics dm) {
        Integer i = lookup(ConfigEntry.dimenType, key, null);
        if (i == null && mFallback != null) {
            return mFallback.getDimensionPixelSize(key, defValue, dm);
        }
        if (i != null) {
            return TypedValue.complexToDimensionPixelSize(i, dm);
        } else {
            return defValue;
        }
    }

    @Override
    public String getString(String key) {
        String value = lookup(ConfigEntry.stringType, key, null);
        if (value == null && mFallback != null) {
            return mFallback.getString(key);
        }
        return value;
    }

    @Override
    public Collection<ConfigEntry> getEntries() {
        Map<String, ConfigEntry> entriesMap = new LinkedHashMap<>();
        if (mFallback != null) {
            // Fallback entries go in first and own entries second, so for example an own (string,
            // title) entry replaces the fallback's (string, title) entry but stays at the
            // fallback's position.
            Collection<ConfigEntry> parentEntrie = mFallback.getEntries(); //全局配置
            putEntries(entriesMap, parentEntrie);
        }
        //自己的
        Collection<ConfigEntry> selfEntries = super.collectEntries(mValues, false);
        putEntries(entriesMap, selfEntries);
        return entriesMap.values();
    }

    @Override
    public String[] getStringArray(String key) {
        String[] i = lookup(ConfigEntry.arrayType, key, null);
        if (i == null && mFallback != null) {
            i = mFallback.getStringArray(key);
        }
        return i;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        Boolean i = lookup(ConfigEntry.boolType, key, null);
        if (i == null && mFallback != null) {
            i = mFallback.getBoolean(key, def);
        }
        if (i != null) {
            return i;
        } else {
            return def;
        }
    }

    @Override
    public int getInt(String key, int def) {
        Integer i = lookup(ConfigEntry.integerType, key, null);
        // Own value first, then the fallback's result, which itself receives def for a missing
        // key.
        if (i == null && mFallback != null) {
            i = mFallback.getInt(key, def);
        }
        if (i != null) {
            return i;
        } else {
            return def;
        }
    }
}
