package org.dallator.remote.config;

/**
 * One config value, as the server or the defaults gave it (text); read as the type the caller
 * needs. A text that is no such value throws IllegalArgumentException.
 */
public class RemoteConfig {
    private final String value;

    RemoteConfig(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getString() {
        return value;
    }

    public boolean getBoolean() {
        String text = value.trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
    }

    public long getLong() {
        return Long.parseLong(value.trim());
    }

    @Override
    public String toString() {
        return value;
    }
}
