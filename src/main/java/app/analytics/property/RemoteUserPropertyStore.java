/*
 * At construction it opens a private SharedPreferences file and a main-thread Handler, and it
 * keeps an in-memory concurrent map and the executor. Its three PropertyStore methods touch none
 * of these. Inside the composite store it therefore adds nothing to reads and ignores writes and
 * clears.
 */
package app.analytics.property;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Conditional user properties backed by SharedPreferences; all operations are currently no-ops.
 */
@SuppressWarnings({"MismatchedReadAndWriteOfArray", "WeakerAccess"})
public final class RemoteUserPropertyStore implements PropertyStore {

    static final String PREF_NAME = "meituRemoteAnalyticsConditionalUserProperty";

    private final Map<String, String> properties = new ConcurrentHashMap<>();

    private final Context context;
    private final SharedPreferences preferences;
    private final ExecutorService executor;
    // Bound to the main looper explicitly, so the store can be constructed on any thread.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RemoteUserPropertyStore(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
        // MODE_PRIVATE limits the preferences file to this app.
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public List<UserProperty> getProperties() {
        // Collections.emptyList is immutable, so callers must not add to the result.
        return Collections.emptyList();
    }

	@Override
	public void setProperty(UserProperty property) {
	}

	@Override
	public void clearProperty(String name) {
	}
}
