/*
 * Keeps a set of registered fetcher classes and hands out one lazily created, cached instance per
 * registered class.
 */
package org.dallator.global.billing.net;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DataFetcherRegistry {
    private static final String TAG = "l";
    private final Set<Class<? extends DataFetcher>> registeredClasses = new LinkedHashSet();
    private final Map<Class<? extends DataFetcher>, DataFetcher> instances = new HashMap();

    public <V, T extends DataFetcher<V>> void register(Class<T> fetcherClass) {
        this.registeredClasses.add(fetcherClass);
    }

    /**
     * Returns the cached instance when present. Otherwise it creates one by reflection, but only
     * for a registered class, and caches it. An unregistered class, or a reflection failure,
     * yields a new uncached OkHttpDataFetcher cast to T.
     */
    public <V, T extends DataFetcher<V>> T getFetcher(Class<T> fetcherClass) {
        T ret = null;

        try {
            if (this.instances.get(fetcherClass) != null) {
                return (T) this.instances.get(fetcherClass);
            }

            if (this.registeredClasses.contains(fetcherClass)) {
                ret = fetcherClass.newInstance();
                this.instances.put(fetcherClass, ret);
                return ret;
            }
        } catch (InstantiationException e) {
            Log.e(TAG, e.getMessage());
            return (T) new OkHttpDataFetcher();
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage());
            return (T) new OkHttpDataFetcher();
        }

        return (T) new OkHttpDataFetcher();
    }
}
