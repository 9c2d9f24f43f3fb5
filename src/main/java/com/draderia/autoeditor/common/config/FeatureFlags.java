/*
 * A feature switch that is hard-wired off: isEnabled always returns false.
 */
package com.draderia.autoeditor.common.config;

public final class FeatureFlags {

    public static final boolean isEnabled() {
        return false;
    }
}
