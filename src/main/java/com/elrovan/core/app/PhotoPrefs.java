/*
 * Process-wide wrapper around one private SharedPreferences file that stores string and boolean
 * values and a purchase flag. The single instance is created lazily from the app context held by
 * CoreConfig. Every write goes through apply, so it is committed in the background while later
 * reads through the same instance already see it. isPurchased layers the forced overrides from
 * PurchaseConfig over the stored flag, and setPurchased notifies EventBus subscribers after
 * writing.
 */
package com.elrovan.core.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.draderia.autoeditor.inappmessage.NotificationPrefs;
import com.draderia.autoeditor.pixpay.PixpayHolder;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.PurchaseConfig;

public class PhotoPrefs {

    private static PhotoPrefs instance;
    private final SharedPreferences prefs;

    private PhotoPrefs(Context context, String key) {
        prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static PhotoPrefs getInstance() {
        if (instance == null) {
            synchronized (NotificationPrefs.class) {
                instance = new PhotoPrefs(CoreConfig.getInstance().getAppContext(), "photo_ai_pref");
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Forced non-VIP wins over forced VIP; only when neither override is set does the stored flag
     * decide, and it defaults to false when never written.
     */
    public boolean isPurchased() {
        if (PurchaseConfig.getInstance().isForcedNonVip()) {
            return false;
        }
        if (PurchaseConfig.getInstance().isForcedVip()) {
            return true;
        }
        return getBoolean("", false);
    }

    /**
     * Stores the flag first and then posts a PixpayHolder event on the default EventBus, so
     * subscribers that read isPurchased see the new value.
     */
    public void setPurchased(boolean x) {
        putBoolean("", x);
        org.greenrobot.eventbus.EventBus.getDefault().post(new PixpayHolder());
    }
}
