/*
 * Keeps two lucky-wheel booleans, whether the wheel mode is entered and whether the prize was won,
 * in an MMKV-backed store named LUCK_WHEEL_CONFIG. Setters ignore a null context and getters
 * report false for it.
 */
package com.draderia.autoeditor.common.config;

import android.content.Context;

import com.draderia.library.common.util.MmkvStore;

public class LuckyWheelConfig {
    private static MmkvStore prefs;

    /**
     * Written only for a non-null context; otherwise the call does nothing.
     */
    public static void setEnterLuckyWheelMode(Context context, boolean enter) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("enter_lucky_wheel_mode", enter);
    }

    public static boolean isEnterLuckyWheelMode(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean("enter_lucky_wheel_mode", false);
    }

    /**
     * Stored as a boolean under the key won_purchase_product_id.
     */
    public static void setWonPurchaseProduct(Context context, boolean won) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean("won_purchase_product_id", won);
    }

    /**
     * False both when the context is null and when nothing has been stored.
     */
    public static boolean isWonPurchaseProduct(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean("won_purchase_product_id", false);
    }

    private static MmkvStore getPrefs(Context context) {
        MmkvStore mmkvStore;
        synchronized (LuckyWheelConfig.class) {
            if (prefs == null) {
                // Built from the application context on first use and shared by all four
                // accessors.
                prefs = new MmkvStore(context.getApplicationContext(), "LUCK_WHEEL_CONFIG");
            }
            mmkvStore = prefs;
        }
        return mmkvStore;
    }
}
