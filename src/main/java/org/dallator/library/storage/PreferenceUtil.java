/*
 * Static helpers that read, write and clear named private SharedPreferences files, each file
 * chosen by its pref name. Most calls reach the file through getPreferences, which takes its
 * context from BaseApplication, so they need that application to be available; only the first
 * clearPreferences overload uses a caller's Context instead. Reads return the given default when
 * the key is absent, and each write puts one key and then picks apply or commit by platform level.
 */
package org.dallator.library.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.dallator.library.application.BaseApplication;

public class PreferenceUtil {
    /**
     * Going through the application context reaches the same file whichever activity or service
     * calls this; commit clears synchronously, so the file is empty on disk before the method
     * returns.
     */
    public static void clearPreferences(Context context, String pref) {
        Context activity = context.getApplicationContext();
        SharedPreferences settings = activity.getSharedPreferences(pref, Context.MODE_PRIVATE);
        settings.edit().clear().commit();
    }

    public static void clearPreferences(String pref) {
        Context activity = BaseApplication.getApplication().getApplicationContext();
        SharedPreferences settings = activity.getSharedPreferences(pref, Context.MODE_PRIVATE);
        settings.edit().clear().commit();
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type, so
     * each getter here must match the type used when the key was written.
     */
    public static int getInt(String pref, String key, final int defaultValue) {
        return getPreferences(pref).getInt(key, defaultValue);
    }

    public static long getLong(String pref, String key, final long defaultValue) {
        return getPreferences(pref).getLong(key, defaultValue);
    }

    public static boolean getBoolean(String pref, String key, final boolean defaultValue) {
        return getPreferences(pref).getBoolean(key, defaultValue);
    }

    public static String getString(String pref, String key, final String defaultValue) {
        return getPreferences(pref).getString(key, defaultValue);
    }


    public static float getFloat(String pref, String key, final float defaultValue) {
        return getPreferences(pref).getFloat(key, defaultValue);
    }

    /**
     * Read method
     */
    public static boolean readBoolean(String mSpName, String key, boolean defaultValue) {
        SharedPreferences sp = getPreferences(mSpName); //获取一个SharedPreferences对象
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * A missing key reads as -1, so a stored -1 cannot be told apart from an absent key; use the
     * three-argument overload when -1 is a valid value.
     */
    public static int readInt(String pref, String key) {
        return getPreferences(pref).getInt(key, -1);
    }

    public static int readInt(String pref, String key, int defaultValue) {
        return getInt(pref, key, defaultValue);
    }

    /**
     * Each call looks the file up by name through the application context, and MODE_PRIVATE keeps
     * it to the calling app.
     */
    public static SharedPreferences getPreferences(String pref) {
        Context activity = BaseApplication.getApplication().getApplicationContext();
        return activity.getSharedPreferences(pref, Context.MODE_PRIVATE);
    }


    public static void putInt(String pref, String key, int value) {
        final int currentVersion = Build.VERSION.SDK_INT;
        SharedPreferences.Editor editor = getPreferences(pref).edit().putInt(key, value);
        // apply updates the in-memory values at once and writes to disk in the background,
        // returning before the write ends; commit, taken only below GINGERBREAD, blocks until the
        // write finishes, and its result is dropped. Every put method below repeats this pattern.
        if (currentVersion >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void putLong(String pref, String key, long value) {
        final int currentVersion = Build.VERSION.SDK_INT;
        SharedPreferences.Editor editor = getPreferences(pref).edit().putLong(key, value);
        if (currentVersion >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void putString(String pref, String key, String value) {
        final int currentVersion = Build.VERSION.SDK_INT;
        SharedPreferences.Editor editor = getPreferences(pref).edit().putString(key, value);
        if (currentVersion >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }


    public static void putFloat(String pref, String key, float value) {
        final int currentVersion = Build.VERSION.SDK_INT;
        SharedPreferences.Editor editor = getPreferences(pref).edit().putFloat(key, value);
        if (currentVersion >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void putBoolean(String pref, String key, boolean value) {
        final int currentVersion = Build.VERSION.SDK_INT;
        SharedPreferences.Editor editor = getPreferences(pref).edit().putBoolean(key, value);
        if (currentVersion >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
