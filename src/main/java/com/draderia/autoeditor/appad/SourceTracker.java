/*
 * Reads the Play install referrer and stores its utm_source and utm_medium values in the private
 * preferences file "snapix_source_pref". getInstance creates one shared tracker from the
 * application context. fetchReferrer does nothing while the last successful read, stored as
 * time_log, is under 80 days old; otherwise it opens an InstallReferrerClient connection. On an OK
 * response the referrer is split into key=value pairs, the non-empty utm values and a new
 * timestamp are saved, and endReferrerConnection closes the client. saveSourceList separately
 * stores a caller-supplied string under list_sources.
 */
package com.draderia.autoeditor.appad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.MessageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Captures install-referrer data from the Google Play Install Referrer API.
 *
 */
public class SourceTracker {
    private final SharedPreferences prefs;
    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static SourceTracker instance;
    private static String sourceKey = "";

    private final Context context;
    private com.android.installreferrer.api.InstallReferrerClient referrerClient;

    public SourceTracker(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("snapix_source_pref", Context.MODE_PRIVATE);
        sourceKey = MessageUtils.decodeBase64("Z29vZ2xlLGdvb2dsZS1wbGF5LGluYXBwLHZtYWtl");
        Logger.logInfo(sourceKey);
    }

    /**
     * Synchronized so that concurrent first calls still create only one tracker.
     */
    public static synchronized SourceTracker getInstance() {
        if (instance == null) {
            instance = new SourceTracker(AIApplication.getContext());
        }
        return instance;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns null for an absent key; TextUtils.isEmpty later treats that null as empty, so
     * nothing is written for it.
     */
    private static String getParam(Map<String, String> params, String key) {
        return params.containsKey(key) ? params.get(key) : null;
    }

    public void saveSourceList(String data) {
        try {
            // apply writes asynchronously; exceptions from the editor are only logged.
            prefs.edit().putString("list_sources", data).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the install referrer at most once every 80 days and stores its
     * utm_source and utm_medium values.
     */
    public void fetchReferrer() {
        if (context == null) {
            return;
        }
        // Defaults to 0 when never saved, so the first call always passes the age check.
        long lastTime = prefs.getLong("time_log", 0);
        // The L suffix keeps the arithmetic in long: 80 days is 6,912,000,000 ms, which would
        // overflow an int.
        if (System.currentTimeMillis() - lastTime < 80L * 24 * 60 * 60 * 1000) {
            Logger.logInfo("has checking ....");
            return;
        }
        Logger.logCaller();
        // Kept in a field so the callback and endReferrerConnection can reach the same client.
        referrerClient = com.android.installreferrer.api.InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new com.android.installreferrer.api.InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    // 0 is the OK response; only this branch reads the referrer and updates
                    // time_log.
                    case 0:
                        Logger.logError("InstallReferrerResponse OK");
                        // Connection established.
                        try {
                            String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                            String source = "";
                            String medium = "";
                            try {
                                // For example, "utm_source=a&utm_medium=b" yields the map
                                // {utm_source=a, utm_medium=b}.
                                String[] rf = referrer.split("&");
                                Map<String, String> params = new HashMap<>();
                                for (String s : rf) {
                                    try {
                                        // A piece without "=" throws on it[1] and is skipped;
                                        // "k=v=w" keeps only "v" because later parts are dropped.
                                        String[] it = s.split("=");
                                        params.put(it[0], it[1]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                source = getParam(params, "utm_source");
                                medium = getParam(params, "utm_medium");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(source))
                                prefs.edit().putString("app_source", source).apply();
                            if (!TextUtils.isEmpty(medium))
                                prefs.edit().putString("medium", medium).apply();
                            // time_log is written only after a successful read, so failed or
                            // unsupported responses are retried on the next call.
                            prefs.edit().putLong("time_log", System.currentTimeMillis()).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when reading throws, so the connection is closed on the OK
                            // path.
                            endReferrerConnection();
                        }

                        break;
                    // Code 2 means not supported; nothing is saved, so a later call tries again.
                    case 2:
                        // API not available on the current Play Store app.
                        Logger.logError("FEATURE_NOT_SUPPORTED");
                        break;
                    // Code 1 means the service is unavailable; no timestamp is stored, so a later
                    // call retries.
                    case 1:
                        // Connection couldn't be established.
                        Logger.logError("SERVICE_UNAVAILABLE");
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Logger.logError("onInstallReferrerServiceDisconnected");
            }
        });


    }


    /**
     * Close the referrer connection.
     */

    public void endReferrerConnection() {
        try {
            if (referrerClient != null)
                referrerClient.endConnection();
            // Cleared even when the client was already null, so a repeated call does not end the
            // connection twice.
            referrerClient = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
