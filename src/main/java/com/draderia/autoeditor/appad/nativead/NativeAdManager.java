package com.draderia.autoeditor.appad.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.draderia.autoeditor.appad.nativeads.PangleNativeAdHolder;

/**
 * Native ad placements by key ("nt_home", "nt_exit", "nt_result"), served by the Pangle native
 * slots of PangleNativeAdHolder: the exit placement by the exit slot, the others by the first one.
 */
public class NativeAdManager {

    public static final NativeAdManager INSTANCE = new NativeAdManager();

    private NativeAdManager() {
    }

    private PangleNativeAdHolder.PangleNativeAd adOf(String key) {
        String slotId = "nt_exit".equals(key) ? "YOUR_PANGLE_NATIVE_SLOT_ID_2" : "YOUR_PANGLE_NATIVE_SLOT_ID_1";
        return PangleNativeAdHolder.getInstance().getNativeAd(slotId);
    }

    public void loadAd(Activity activity, String key) {
        adOf(key).loadAd();
    }

    public boolean isAdReady(String key) {
        return adOf(key).hasAd();
    }

    /**
     * Leaves the container as it is when no ad is loaded.
     */
    public void showAd(ViewGroup container, String key) {
        adOf(key).showInto(container);
    }

    public void destroyAd(String key) {
        adOf(key).destroy();
    }
}
