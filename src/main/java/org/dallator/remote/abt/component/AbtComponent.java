package org.dallator.remote.abt.component;

import android.content.Context;

import app.analytics.property.PropertyStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one A/B testing handle per origin service (remote config asks for "frc"); every
 * handle records its experiments in the shared analytics property store.
 */
public class AbtComponent {
    private final Context context;
    private final PropertyStore propertyStore;
    private final Map<String, AbTesting> abTestings = new HashMap<>();

    public AbtComponent(Context context, PropertyStore propertyStore) {
        this.context = context;
        this.propertyStore = propertyStore;
    }

    public synchronized AbTesting get(String origin) {
        AbTesting abTesting = abTestings.get(origin);
        if (abTesting == null) {
            abTesting = new AbTesting(origin, propertyStore);
            abTestings.put(origin, abTesting);
        }
        return abTesting;
    }

    /**
     * A/B testing of one origin service.
     */
    public static final class AbTesting {
        private final String origin;
        private final PropertyStore propertyStore;

        AbTesting(String origin, PropertyStore propertyStore) {
            this.origin = origin;
            this.propertyStore = propertyStore;
        }
    }
}
