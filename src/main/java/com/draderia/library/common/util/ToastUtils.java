/*
 * Shows short toasts built from strings or resource ids. Empty messages are skipped, and
 * exceptions are printed instead of thrown. It can also build a toast from a custom layout.
 * showToast, show and showMessage behave the same. showRes passes the resource id straight to
 * Toast and catches only missing resources.
 */
package com.draderia.library.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import org.dallator.library.locale.DensityUtils;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ToastUtils {
    private static Toast toast;
    private static Toast lastToast;

    public static void showToast(Context applicationContext, String message) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context applicationContext, String message) {
        showMessage(applicationContext, message);
    }

    public static void showToastRes(Context applicationContext, int resId) {
        // The id is resolved before showToast's try block, so an unknown id throws to the caller
        // here.
        showToast(applicationContext, applicationContext.getString(resId));
    }

    public static void showMessage(Context applicationContext, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showRes(Context applicationContext, int resId) {
        try {
            // Only Resources.NotFoundException is caught; other exceptions reach the caller,
            // unlike in showMessage.
            Toast.makeText(applicationContext, resId, Toast.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showMessageRes(Context applicationContext, int resId) {
        showMessage(applicationContext, applicationContext.getString(resId));
    }

    public static void clearToast() {
        // Only drops the static reference; it does not cancel anything.
        toast = null;
    }

    public static void cancelLastToast() {
        // Cancels the toast and forgets it, so repeated calls after the first do nothing.
        if (lastToast != null) {
            lastToast.cancel();
            lastToast = null;
        }
    }

    /**
     * Shown at once at the bottom, 40dp up. It is returned so the caller
     * can cancel it.
     */
    public static Toast createCustomToast(Context applicationContext) {
        // This local toast shadows the static field, which stays untouched.
        Toast toast = new Toast(applicationContext);
        toast.setView(LayoutInflater.from(applicationContext).inflate(R.layout.kh, null));
        // dp2px converts 40dp to pixels for the current density.
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtils.dp2px(40.0f));
        toast.show();
        return toast;
    }
}
