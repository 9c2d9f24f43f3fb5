/*
 * Base for map keys identified by a type and subtype, where empty values are replaced by the
 * defaults at construction. Equality compares type and subtype, and the hash comes from their
 * concatenation, so equal keys hash alike.
 */
package org.dallator.library.camera.setting;

import android.text.TextUtils;

public abstract class KeyedConfig extends BaseConfig implements KeyBuilder {
    private String fullKey;
    private String type;
    private String subtype;

    public KeyedConfig(String key) {
        super(key);
        initDefaults();
    }

    public KeyedConfig(String key, String type, String subtype) {
        super(key);
        this.type = type;
        this.subtype = subtype;
        initDefaults();
    }

    /**
     * Must run after type and subtype are assigned, because it reads them to fill defaults and
     * build fullKey.
     */
    private void initDefaults() {
        if (TextUtils.isEmpty(type)) {
            type = DefaultKeys.getTypeDefault();
        }
        if (TextUtils.isEmpty(subtype)) {
            subtype = DefaultKeys.getSubtypeDefault();
        }
        // Joins subtype then type, e.g. "hd" and "back" give "hdback"; subclasses build their hash
        // from this string.
        fullKey = subtype + type;
    }

    protected String getFullKey() {
        return fullKey;
    }

    protected String getSuffix() {
        // Gives "type-subtype", e.g. "back-hd", which matches the part after the underscore in the
        // keys BaseConfig builds.
        return type + DASH + subtype;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyedConfig)) {
            return false;
        }
        KeyedConfig simpleKey = (KeyedConfig) obj;
        return getType().equals(simpleKey.getType()) && getSubtype().equals(simpleKey.getSubtype());
    }

    public String getSubtype() {
        return subtype;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return fullKey.hashCode();
    }
}
