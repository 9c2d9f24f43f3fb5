package com.draderia.autoeditor.common.config;

import android.app.Application;
import android.content.Context;

import org.dallator.library.abtest.ABTestingManager;

public class AbTestConfig {

    /**
     * Builds the A/B testing SDK for this process; its codes are then read through
     * ABTestingManager.
     */
    public void init(Context context) {
        ABTestingManager.newBuilder()
                .setApplication((Application) context.getApplicationContext())
                .setTestMode(false)
                .build();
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
