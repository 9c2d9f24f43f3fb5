package app.remote.installation;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Id of this app installation for the remote-config requests: made once, kept in preferences and
 * gone with the app data.
 */
public final class InstallationStore {
    private static final String PREF_NAME = "remote_installation";
    private static final String KEY_ID = "installation_id";

    private final SharedPreferences preferences;
    private String installationId;

    public InstallationStore(Context context) {
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public synchronized String getInstallationId() {
        if (installationId == null) {
            installationId = preferences.getString(KEY_ID, null);
            if (installationId == null) {
                installationId = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_ID, installationId).apply();
            }
        }
        return installationId;
    }
}
