package com.draderia.autoeditor.common.config;

import android.content.Context;

public class AbTestConfig {

    public void init(Context context) {
    }

    /**
     * optionKey is ignored by every lookup here.
     */
    public static String getGroup(String optionKey) {
        // Always returns the control group
        return "control_group";
    }

    public static String getGroupOrDefault(String optionKey, String defaultGroup) {
        return defaultGroup;
    }

    /**
     * Ignores defaultValue and always returns false.
     */
    public static boolean isEnabled(String optionKey, boolean defaultValue) {
        return false;
    }

    /**
     * Returns the four-letter string "null", not a null reference.
     */
    public static String getVariant(String optionKey) {
        return "null";
    }
}
