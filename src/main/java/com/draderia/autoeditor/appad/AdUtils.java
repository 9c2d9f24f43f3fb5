/*
 * Static ad helpers: choose PendingIntent flags by SDK level, warn when offline, and run a close
 * listener.
 */
package com.draderia.autoeditor.appad;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.elrovan.core.util.AppUtils;

import snapix.photoeditor.photoretouch.editingapps.R;

public class AdUtils {

    private static final Handler mainHandler = new Handler();
    private static long lastToastTime = 0;

    /**
     * On API 31 (S) and above returns FLAG_IMMUTABLE, below it FLAG_UPDATE_CURRENT.
     */
    public static int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Toasts only when no network is connected; a missing string resource is caught and logged.
     */
    public static void showOfflineToast(Context context) {
        try {
            if (!AppUtils.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.rx, Toast.LENGTH_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the listener synchronously; the result is false whether or not a listener was given.
     */
    public static boolean closeAd(Activity context, AdCloseListener listener) {
        if (listener == null) return false;
        listener.onAdClosed();
        return false;
    }

}
