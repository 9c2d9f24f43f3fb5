/*
 * Read-only view of per-channel app configuration that mirrors the Android Resources getters but
 * is keyed by name, returning the caller's default when a value is missing. Implementations look
 * values up by type and name, convert packed dimension and fraction values with display metrics or
 * base values, and expose all entries for bulk use.
 */
package org.dallator.library.channel;

import android.util.DisplayMetrics;

import java.util.Collection;

public interface ChannelConfig {


    /**
     * {@link android.content.res.Resources#getColor(int) }
     */
    int getColor(String name, int defaultValue);

    /**
     * {@link android.content.res.Resources#getDimension(int) }
     */
    float getDimension(String name, float defaultValue, DisplayMetrics displayMetrics);

    /**
     * {@link android.content.res.Resources#getDimensionPixelOffset(int) }
     */
    int getDimensionPixelOffset(String name, int defaultValue, DisplayMetrics displayMetrics);

    /**
     * {@link android.content.res.Resources#getDimensionPixelSize(int) }
     */
    int getDimensionPixelSize(String name, int defaultValue, DisplayMetrics displayMetrics);

    /**
     * {@link android.content.res.Resources#getFraction(int, int, int) }
     */
    float getFraction(String name, int base, int pbase, float defaultValue);

    /**
     * {@link android.content.res.Resources#getIntArray(int) }
     */
    int[] getIntArray(String name);

    /**
     * {@link android.content.res.Resources#getStringArray(int) }
     */
    String[] getStringArray(String name);

    /**
     * {@link android.content.res.Resources#getString(int) }
     */
    String getString(String name);

    /**
     * {@link android.content.res.Resources#getBoolean(int) }
     */
    boolean getBoolean(String name, boolean defaultValue);

    /**
     * {@link android.content.res.Resources#getInteger(int) }
     */
    int getInt(String name, int defaultValue);

    /**
     * Returns the channel name taken from the top-level channel key, or null when none was loaded.
     */
    String getChannel();

    Collection<ConfigEntry> getEntries();

    /**
     * One typed configuration value; the type constants match the prefixes before the slash in
     * loaded keys, such as dimen in dimen/margin.
     */
    interface ConfigEntry {
        String integerArrayType = "integer-array";
        String arrayType = "array";
        String boolType = "bool";
        String colorType = "color";
        String dimenType = "dimen";
        String stringType = "string";
        String integerType = "integer";
        String fractionType = "fraction";

       String getKey();

        String getType();

         <T> T getValue();

        /**
         * MapChannelConfig marks its entries true; a FallbackChannelConfig marks its own values
         * false and passes the fallback's entries through with their flags unchanged.
         */
        boolean isOverride();
    }
}
