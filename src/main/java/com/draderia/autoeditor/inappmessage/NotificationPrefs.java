/*
 * Single shared wrapper over the private "fcm_notification_pref" SharedPreferences file for
 * reading and writing boolean flags.
 */
package com.draderia.autoeditor.inappmessage;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationPrefs {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static NotificationPrefs instance;

    private NotificationPrefs(Context context, String key) {
        preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The context of the first call picks the file; later contexts are ignored.
     */
    public static NotificationPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationPrefs.class) {
                instance = new NotificationPrefs(context, "fcm_notification_pref");
            }
        }
        return instance;
    }

    public void setBoolean(String key, Boolean val) {
        // Each write uses a new editor and apply(), which updates memory at once and saves to disk
        // in the background.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    public boolean getBoolean(String key, Boolean deaulfValue) {
        return preferences.getBoolean(key, deaulfValue);
    }
}
