/*
 * Builds the app's analytics components once, at construction, choosing each implementation by
 * which optional libraries are present at runtime. The constructor stores the context and
 * executor, then creates a property store, an A/B test provider and a list of tracker bridges,
 * each guarded by a FeatureDetector check whose result is cached after the first call. Property
 * stores are wrapped in one composite so callers see a single store. When no optional library is
 * present, the composite holds no stores and the A/B provider is the no-op one. Only the property
 * store and the A/B provider are exposed through getters.
 */
package app.analytics;

import android.content.Context;

import app.analytics.abtest.AbTestProvider;
import app.analytics.abtest.AbTestingManagerProvider;
import app.analytics.abtest.NoOpAbTestProvider;
import app.analytics.bridge.BridgeSelector;
import app.analytics.tracker.TrackerBridge;
import app.analytics.tracker.firebase.FirebaseBridge;
import app.analytics.tracker.teemo.TeemoBridge;
import app.analytics.property.CompositePropertyStore;
import app.analytics.property.FirebaseUserPropertyStore;
import app.analytics.property.PropertyStore;
import app.analytics.property.RemoteUserPropertyStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public final class AnalyticsHub {

    private final Context context;
    private final ExecutorService executor;
    private final PropertyStore propertyStore;
    private final AbTestProvider abTesting;

    private final List<TrackerBridge> listeners;


    public AnalyticsHub(Context context, ExecutorService executor) {

        // These two assignments must stay before the create calls below, since each factory reads
        // context and executor from the fields and would otherwise pass null.
        this.context = context;
        this.executor = executor;
        this.propertyStore = createPropertyStore();
        this.abTesting = createAbTesting();
        this.listeners = createListeners();
    }

    private PropertyStore createPropertyStore() {
        final List<PropertyStore> stores = new ArrayList<>(2);

        if (FeatureDetector.isFirebaseAvailable()) {
            stores.add(new FirebaseUserPropertyStore(context));
        }

        if (FeatureDetector.isTeemoAvailable()) {
            stores.add(new RemoteUserPropertyStore(context, executor));
        }

        // Order matters: the composite merges reads by property name and later stores override
        // earlier ones, so the remote store's entry wins over Firebase's for the same name.
        return new CompositePropertyStore(stores);
    }

    private List<TrackerBridge> createListeners() {

        final List<TrackerBridge> trackers = new ArrayList<>(3);

        if (FeatureDetector.isFirebaseAvailable()) {
            trackers.add(new FirebaseBridge(context, executor));
        }

        if (FeatureDetector.isTeemoAvailable()) {
            trackers.add(new TeemoBridge(context, executor));
        }

        if (FeatureDetector.isAdvertisingIdAvailable()) {
            trackers.add(new BridgeSelector(context, executor));
        }

        // Read-only so the bridge set fixed at construction cannot change afterwards.
        return Collections.unmodifiableList(trackers);
    }

    private AbTestProvider createAbTesting() {

        if (FeatureDetector.isAbTestingAvailable()) {
            return new AbTestingManagerProvider(context);
        } else {
            return new NoOpAbTestProvider();
        }
    }

    public PropertyStore getPropertyStore() {
        return propertyStore;
    }

    public AbTestProvider getAbTesting() {
        return abTesting;
    }
}
