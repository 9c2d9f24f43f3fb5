/*
 * Channel config backed only by the APK-level value map, with no fallback. Getters build the typed
 * key, return the caller's default when nothing is stored, and convert dimension and fraction
 * values from TypedValue complex data with the given metrics or base values. Array getters hand
 * out copies, and getEntries marks every entry as overriding.
 */
package org.dallator.library.channel;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

class MapChannelConfig extends BaseChannelConfig {

    private final Map<String, Object> mValues;

    private final String mChannel;

    MapChannelConfig(final Map<String, Object> data) {
        mValues = data;
        mChannel = (String) data.get(ChannelManager.channelKey);
    }

    private <T> T lookup(String type, String key, T def) {
        String name = SwipeCallback.buildKey(type, key);
        Object value = mValues.get(name);
        if (value != null) {
            return (T) value;
        }
        return def;
    }

    @Override
    public float getDimension(String key, float defValue, DisplayMetrics dm) {
        // A stored dimen Integer is decoded by TypedValue.complexToDimension into a float pixel
        // value using dm; the same stored value serves the pixel offset and size getters, which
        // truncate or round it.
        Integer i = lookup(ConfigEntry.dimenType, key, null);
        if (i != null) {
            return TypedValue.complexToDimension(i, dm);
        } else {
            return defValue;
        }
    }

    @Override
    public float getFraction(String key, int base, int pbase, float def) {
        Integer i = lookup(ConfigEntry.fractionType, key, null);
        if (i != null) {
            return TypedValue.complexToFraction(i, base, pbase);
        } else {
            return def;
        }
    }

    @Override
    public int getColor(String key, int defValue) {
        Integer i = lookup(ConfigEntry.colorType, key, null);
        if (i != null) {
            return i;
        } else {
            return defValue;
        }
    }

    @Override
    public int getDimensionPixelOffset(String key, int defValue, DisplayMetrics dm) {
        Integer i = lookup(ConfigEntry.dimenType, key, null);
        if (i != null) {
            return TypedValue.complexToDimensionPixelOffset(i, dm);
        } else {
            return defValue;
        }
    }

    @Override
    public String getChannel() {
        // Fixed at construction from the channel key; null if the loaded values had none.
        return mChannel;
    }

    @Override
    public int[] getIntArray(String key) {
        int[] i = lookup(ConfigEntry.integerArrayType, key, null);
        if (i != null) {
            // Returns a copy so callers cannot change the array held in the shared cached map.
            return Arrays.copyOf(i, i.length);
        }
        return null;
    }

    @Override
    public int getDimensionPixelSize(String key, int defValue, DisplayMetrics dm) {
        Integer i = lookup(ConfigEntry.dimenType, key, null);
        if (i != null) {
            return TypedValue.complexToDimensionPixelSize(i, dm);
        } else {
            return defValue;
        }
    }

    @Override
    public String getString(String key) {
        return lookup(ConfigEntry.stringType, key, null);
    }

    @Override
    public Collection<ConfigEntry> getEntries() {
        // Entries are built fresh from the map on each call and flagged override true.
        return super.collectEntries(mValues, true);
    }

    @Override
    public String[] getStringArray(String key) {
        String[] i = lookup(ConfigEntry.arrayType, key, null);

        if (i != null) {
            return Arrays.copyOf(i, i.length);
        }
        return null;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        // The default is passed into lookup, so absence returns it directly; a stored non-Boolean
        // value throws ClassCastException here.
        return lookup(ConfigEntry.boolType, key, def);
    }

    @Override
    public int getInt(String key, int def) {
        return lookup(ConfigEntry.integerType, key, def);
    }

}
