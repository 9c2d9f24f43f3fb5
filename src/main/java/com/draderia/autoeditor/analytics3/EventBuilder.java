/*
 * Holds an analytics event name and its string parameters, filled by chained put calls; a repeated
 * key replaces the earlier value.
 */
package com.draderia.autoeditor.analytics3;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {
    private String eventName;
    private Map<String, String> params = new HashMap<>(8);

    public EventBuilder(String eventName) {
        this.eventName = eventName;
    }

    public static EventBuilder create(String eventName) {
        return new EventBuilder(eventName);
    }

    public EventBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }


    /**
     * Returns the builder's own map, not a copy, so later puts show through wherever it was
     * stored.
     */
    public Map<String, String> getParams() {
        return params;
    }


    public String getEventName() {
        return eventName;
    }
}
