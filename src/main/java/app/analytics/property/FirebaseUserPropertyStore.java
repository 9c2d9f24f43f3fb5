/*
 * Maps PropertyStore calls onto Firebase Analytics conditional user properties through the
 * analytics connector. The connector is fetched lazily on first use and cached. If it cannot be
 * obtained, each method falls back to an empty list or does nothing. Reads query, and writes tag,
 * the same origin "app". Connector failures are swallowed rather than passed on to callers.
 */
package app.analytics.property;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseUserPropertyStore implements PropertyStore {
    private static final Object lock = new Object();
    private com.google.firebase.analytics.connector.AnalyticsConnector delegate;

    private final Context context;


    public FirebaseUserPropertyStore(Context context) {
        this.context = context;
    }

    /**
     * A failed lookup leaves delegate null, so the next call tries again; once set, the same
     * connector is reused.
     */
    private com.google.firebase.analytics.connector.AnalyticsConnector loadDelegate() {
        if (delegate == null) {
            try {
                delegate = com.google.firebase.analytics.connector.AnalyticsConnectorImpl.getInstance();
            } catch (Throwable t) {
                // ignored
            }
        }
        return delegate;
    }

    @Override
    public List<UserProperty> getProperties() {
        if (loadDelegate() != null) {
            List<com.google.firebase.analytics.connector.AnalyticsConnector.ConditionalUserProperty> cp = Collections.emptyList();
            try {
                // On failure this returns an empty list at once, so the pre-set empty default is
                // never used.
                cp = loadDelegate().getConditionalUserProperties("app", "");
            } catch (Throwable t) {
                // ignored
                return Collections.emptyList();
            }
            final int size = cp.size();
            final List<UserProperty> result = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                final com.google.firebase.analytics.connector.AnalyticsConnector.ConditionalUserProperty cup = cp.get(i);
                final PropertyStore.UserProperty prop = new PropertyStore.UserProperty();
                // Fixed field mapping: creationTimestamp goes to triggerTime and timeToLive goes
                // to creationTime; setProperty applies the inverse mapping.
                prop.triggerTime = cup.creationTimestamp;
                prop.name = cup.name;
                prop.value = cup.value;
                prop.creationTime = cup.timeToLive;
                result.add(prop);
            }
            return result;
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public void setProperty(UserProperty property) {
        final com.google.firebase.analytics.connector.AnalyticsConnector delegate = loadDelegate();
        // Without a connector, the write is dropped silently.
        if (delegate != null) {
            final com.google.firebase.analytics.connector.AnalyticsConnector.ConditionalUserProperty cup = new com.google.firebase.analytics.connector.AnalyticsConnector.ConditionalUserProperty();
            cup.origin = "app";
            cup.creationTimestamp = property.triggerTime;
            cup.value = property.value;
            cup.timeToLive = property.creationTime;
            try {
                delegate.setConditionalUserProperty(cup);
            } catch (Throwable t) {
                // ignored
            }
        }
    }

    @Override
    public void clearProperty(String name) {
        final com.google.firebase.analytics.connector.AnalyticsConnector delegate = loadDelegate();
        if (delegate != null) {
            try {
                // Only the name is given; the other two arguments are passed as null.
                delegate.clearConditionalUserProperty(name, null, null);
            } catch (Throwable t) {
                // ignored.
            }
        }
    }
}
