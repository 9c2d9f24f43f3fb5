/*
 * Holds one typed config value with no setters, produced by BaseChannelConfig.collectEntries and
 * deduplicated in a LinkedHashSet through equals and hashCode.
 */
package org.dallator.library.channel;

class ChannelEntry implements ChannelConfig.ConfigEntry {
    private String type;

    private String key;

    private Object value;

    private boolean override;

    ChannelEntry(String type, String key, Object value, boolean override) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.override = override;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean isOverride() {
        return override;
    }

    /**
     * Unchecked cast: the caller picks T, so a wrong choice fails with ClassCastException where
     * the result is assigned, not here.
     */
    @Override
    public <T> T getValue() {
        return (T) value;
    }

    /**
     * Combines all four fields, so none may be null; array values hash and compare by identity, so
     * two arrays with equal contents count as different entries.
     */
    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + key.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + (override ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelEntry that = (ChannelEntry) o;

        if (override != that.override) return false;
        if (!type.equals(that.type)) return false;
        if (!key.equals(that.key)) return false;
        return value.equals(that.value);

    }
}
