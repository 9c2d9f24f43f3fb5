/*
 * Keeps the config values of one namespace and fetches new ones over HTTP. Values live in three
 * maps: defaults set by the app, active values persisted as JSON in a per-namespace preferences
 * file, and fetched values held until activation. fetch stores the server's flat JSON object as
 * pending values and records the fetch status and time. activateFetched swaps the pending values
 * in and persists them, and fetchAndActivate chains the two on a background executor. Clients for
 * other namespaces come from getInstance and share one map, keyed by namespace, with the root
 * client.
 */
package org.dallator.remote.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.analytics.abtest.AbTestProvider;
import app.analytics.property.PropertyStore;
import app.remote.RemoteApp;
import app.remote.RemoteOptions;
import app.remote.exec.BackgroundExecutors;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.dallator.remote.abt.component.AbtComponent;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote config of one namespace: in-app defaults, the values last activated (kept in
 * preferences) and the fetch from the config server of RemoteOptions. Activated values win over
 * defaults. The instance RemoteApp builds serves the default namespace and makes the others.
 */
public class RemoteConfigClient {
    private static final String DEFAULT_NAMESPACE = "default";
    private static final int FETCH_TIMEOUT_SECONDS = 60;
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_FETCH_STATUS = "last_fetch_status";
    private static final String KEY_FETCH_TIME = "last_fetch_time";

    private final Context context;
    private final RemoteApp app;
    private final String installationId;
    private final AbtComponent.AbTesting abTesting;
    private final PropertyStore propertyStore;
    private final AbTestProvider abTestProvider;
    private final String namespace;
    private final SharedPreferences preferences;
    /**
     * Clients by namespace, shared by the default client and every client it made.
     */
    private final Map<String, RemoteConfigClient> clients;
    /**
     * A concurrent map, so getAll can iterate it while another thread changes it.
     */
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    /**
     * Replaced as a whole and never changed in place; volatile so a reader on any thread sees the
     * latest map that activateFetched installed.
     */
    private volatile Map<String, String> active;
    /**
     * Values waiting for activation, guarded by this; null when none are pending.
     */
    private Map<String, String> fetched;

    public RemoteConfigClient(Context context, RemoteApp app, String installationId, AbtComponent.AbTesting abTesting,
                              PropertyStore propertyStore, AbTestProvider abTestProvider) {
        this(context, app, installationId, abTesting, propertyStore, abTestProvider, DEFAULT_NAMESPACE,
                new HashMap<String, RemoteConfigClient>());
    }

    private RemoteConfigClient(Context context, RemoteApp app, String installationId, AbtComponent.AbTesting abTesting,
                               PropertyStore propertyStore, AbTestProvider abTestProvider, String namespace,
                               Map<String, RemoteConfigClient> clients) {
        this.context = context;
        this.app = app;
        this.installationId = installationId;
        this.abTesting = abTesting;
        this.propertyStore = propertyStore;
        this.abTestProvider = abTestProvider;
        this.namespace = namespace;
        this.clients = clients;
        this.preferences = context.getSharedPreferences("remote_config_" + namespace, Context.MODE_PRIVATE);
        Map<String, String> stored;
        try {
            stored = parse(preferences.getString(KEY_ACTIVE, null));
        } catch (JSONException e) {
            stored = new HashMap<>();
        }
        this.active = stored;
        // Registering here is what keeps a client made by getInstance for later calls; the public
        // constructor registers under "default".
        clients.put(namespace, this);
    }

    /**
     * Throws IllegalStateException while RemoteApp is not initialized in this process.
     */
    public static RemoteConfigClient getInstance(String namespace) {
        RemoteConfigClient root = RemoteApp.requireInstance().get(RemoteConfigClient.class);
        // Lookup and creation share the map's lock, so concurrent calls for one namespace end with
        // a single client.
        synchronized (root.clients) {
            RemoteConfigClient client = root.clients.get(namespace);
            if (client == null) {
                client = new RemoteConfigClient(root.context, root.app, root.installationId, root.abTesting,
                        root.propertyStore, root.abTestProvider, namespace, root.clients);
            }
            return client;
        }
    }

    /**
     * Replaces all defaults; values are kept as their text.
     */
    public void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Null keys or values are dropped, and other values become text: Integer 5 is stored
            // as "5" and Boolean true as "true", which the RemoteConfig getters read back.
            if (entry.getKey() != null && entry.getValue() != null) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public Map<String, RemoteConfig> getAll() {
        Map<String, RemoteConfig> all = new HashMap<>(defaults.size() + active.size());
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            all.put(entry.getKey(), new RemoteConfig(entry.getValue()));
        }
        // Active entries are put after defaults and so replace them: defaults {a:"1", b:"x"} with
        // active {b:"y"} give a = "1" and b = "y".
        for (Map.Entry<String, String> entry : active.entrySet()) {
            all.put(entry.getKey(), new RemoteConfig(entry.getValue()));
        }
        return all;
    }

    public Task<RemoteConfigInfo> ensureInitialized() {
        // Completes at once from the stored record, with no network call; before the first fetch
        // the status is the no-fetch value and the time is -1.
        return Tasks.forResult(new RemoteConfigInfo(
                preferences.getInt(KEY_FETCH_STATUS, RemoteConfigInfo.LAST_FETCH_STATUS_NO_FETCH_YET),
                preferences.getLong(KEY_FETCH_TIME, -1L),
                "namespace=" + namespace + ", fetchTimeoutInSeconds=" + FETCH_TIMEOUT_SECONDS));
    }

    /**
     * Fails with the connection's exception when the server is not reached, or with a
     * RemoteConfigServerException on an error status; the values in use stay as they were.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(BackgroundExecutors.getExecutor(), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                fetch();
                return activateFetched();
            }
        });
    }

    public Task<Boolean> activate() {
        return Tasks.call(BackgroundExecutors.getExecutor(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses only values that an earlier fetch left pending, with no network call; a
                // second activate after a successful one gives false.
                return activateFetched();
            }
        });
    }

    private void fetch() throws Exception {
        RemoteOptions options = app.getOptions();
        // Stays at failure unless the body was read and parsed; the outer finally records the
        // status with the current time on every attempt, whether or not it threw.
        int status = RemoteConfigInfo.LAST_FETCH_STATUS_FAILURE;
        try {
            // The request is baseUrl/namespace?app_id=...&installation_id=..., and only the
            // application id is URL-encoded.
            URL url = new URL(options.getBaseUrl() + "/" + namespace + "?app_id="
                    + URLEncoder.encode(options.getApplicationId(), "UTF-8") + "&installation_id=" + installationId);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(FETCH_TIMEOUT_SECONDS * 1000);
            connection.setReadTimeout(FETCH_TIMEOUT_SECONDS * 1000);
            try {
                int code = connection.getResponseCode();
                // Any status outside 200..299 throws, so 304 (304 / 100 = 3) counts as an error.
                if (code / 100 != 2) {
                    throw new RemoteConfigServerException(code, connection.getResponseMessage());
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        body.write(buf, 0, len);
                    }
                }
                Map<String, String> values = parse(body.toString("UTF-8"));
                // Written under the lock that activateFetched holds, so an activation running at
                // the same time sees either the old pending map or this one.
                synchronized (this) {
                    fetched = values;
                }
                status = RemoteConfigInfo.LAST_FETCH_STATUS_SUCCESS;
            } finally {
                connection.disconnect();
            }
        } finally {
            preferences.edit().putInt(KEY_FETCH_STATUS, status).putLong(KEY_FETCH_TIME, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Makes the last fetched values the ones in use; false when nothing new was fetched.
     */
    private synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        // The fetched map replaces the active one whole, so a key missing from the fetch falls
        // back to its default.
        active = fetched;
        fetched = null;
        // Persisted as JSON with apply, an asynchronous write, so the constructor in a later
        // process starts from these values.
        preferences.edit().putString(KEY_ACTIVE, new JSONObject(active).toString()).apply();
        return true;
    }

    /**
     * A flat JSON object of key to value.
     */
    private static Map<String, String> parse(String json) throws JSONException {
        Map<String, String> values = new HashMap<>();
        // A null input, as on a first run with nothing stored, gives an empty map.
        if (json == null) {
            return values;
        }
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // getString gives every value as text, so a number 5 is kept as "5".
            values.put(key, object.getString(key));
        }
        return values;
    }
}
