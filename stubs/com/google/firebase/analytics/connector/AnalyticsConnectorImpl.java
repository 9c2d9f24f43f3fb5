package com.google.firebase.analytics.connector;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AnalyticsConnectorImpl (play-services-measurement-api, not served here). The AnalyticsConnector
 * interface comes from firebase-measurement-connector. Nothing is sent; user properties and conditional user
 * properties are kept in memory for this process.
 */
public final class AnalyticsConnectorImpl implements AnalyticsConnector {
    private static volatile AnalyticsConnectorImpl instance;
    private final List<ConditionalUserProperty> conditionalProperties = new ArrayList<>();
    private final Map<String, Object> userProperties = new HashMap<>();

    private AnalyticsConnectorImpl() {
    }

    public static AnalyticsConnector getInstance() {
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    instance = new AnalyticsConnectorImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Events are dropped here, whereas the SDK logs them to Analytics.
     */
    @Override
    public void logEvent(String origin, String name, Bundle params) {
    }

    /**
     * Kept only in this map, not sent on as the SDK does.
     */
    @Override
    public synchronized void setUserProperty(String origin, String name, Object value) {
        userProperties.put(name, value);
    }

    @Override
    public synchronized Map<String, Object> getUserProperties(boolean includeInternal) {
        return new HashMap<>(userProperties);
    }

    @Override
    public int getMaxUserProperties(String origin) {
        return 25;
    }

    /**
     * Gives null for every origin, where the SDK returns a handle for a valid origin.
     */
    @Override
    public AnalyticsConnectorHandle registerAnalyticsConnectorListener(String origin, AnalyticsConnectorListener listener) {
        return null;
    }

    @Override
    public synchronized void setConditionalUserProperty(ConditionalUserProperty property) {
        if (property == null || property.name == null) {
            return;
        }
        clearConditionalUserProperty(property.name, null, null);
        conditionalProperties.add(property);
    }

    @Override
    public synchronized void clearConditionalUserProperty(String userPropertyName, String clearEventName, Bundle clearEventParams) {
        for (int i = conditionalProperties.size() - 1; i >= 0; i--) {
            if (conditionalProperties.get(i).name.equals(userPropertyName)) {
                conditionalProperties.remove(i);
            }
        }
    }

    @Override
    public synchronized List<ConditionalUserProperty> getConditionalUserProperties(String origin, String propertyNamePrefix) {
        List<ConditionalUserProperty> result = new ArrayList<>();
        for (ConditionalUserProperty property : conditionalProperties) {
            if ((origin == null || origin.equals(property.origin))
                    && (propertyNamePrefix == null || property.name.startsWith(propertyNamePrefix))) {
                result.add(property);
            }
        }
        return Collections.unmodifiableList(result);
    }
}
