/*
 * Typed preference key descriptors: each one pairs a string key with a default value and its value
 * class. Keys built as shared are also recorded in a static set that isSharedKey checks.
 */
package org.dallator.library.abtest.device;

import java.util.HashSet;

/**
 * preference key
 */
public class PrefKey<Type> {

    /**
     * Must stay declared above the constants, because static fields initialise in textual order
     * and a shared constant built first would find this set still null.
     */
    private static final HashSet<String> sharedKeys = new HashSet<>(20);

    public static final PrefKey<Long> PREF_SHARED_VERSION = new PrefKey<>
            ("PREFS_V_SHARED", false, 0L, Long.class);
    public static final PrefKey<String> PREF_SWITCHER = new PrefKey<>
            ("SWITCHER", false, "", String.class);
    public static final PrefKey<String> PREF_IMEI = new PrefKey<>
            ("O_IMEI", false, null, String.class);
    public static final PrefKey<String> PREF_ANDROID_ID = new PrefKey<>
            ("O_ANDROID_ID", false, null, String.class);


    public Class<Type> valueType;

    public String key;
    public Type defaultValue;
    public boolean shared;

    private PrefKey(String key, boolean shared, Type defaultValue, Class<Type> typeClass) {
        this.key = key;
        this.shared = shared;
        this.defaultValue = defaultValue;
        this.valueType = typeClass;
        if (shared) {
            sharedKeys.add(key);
        }
    }

    public static final boolean isSharedKey(String key) {
        return sharedKeys.contains(key);
    }


}
