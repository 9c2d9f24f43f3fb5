/*
 * Keeps at most one loaded Pangle app open ad in a lazily created singleton. loadAd requests an ad
 * when none is held and ads are not disabled, and the load callback stores it. showAd hands the
 * held ad to an activity, drops the reference and reports whether anything was shown, so callers
 * call loadAd again to have the next ad ready.
 */
package com.draderia.autoeditor.appad.nativeads;

import android.app.Activity;

import com.draderia.autoeditor.appad.AdCloseListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.util.AppUtils;

/**
 * Quản lý App Open Ad (Pangle)
 */
public class PangleAppOpenAdManager {
    private PAGAppOpenAd appOpenAd = null;
    private static PangleAppOpenAdManager instance;

    public static synchronized PangleAppOpenAdManager getInstance() {
        if (instance == null) {
            instance = new PangleAppOpenAdManager();
        }
        return instance;
    }

    public void loadAd() {
        // A held ad blocks new requests; a failed load leaves the field null, so the next call
        // tries again.
        if (this.appOpenAd != null || CoreConfig.isAdsDisabled()) return;

        String adSlotId = "YOUR_PANGLE_APP_OPEN_SLOT_ID";
        PAGAppOpenRequest request = new PAGAppOpenRequest();
        request.setTimeout(4500);
        PAGAppOpenAd.loadAd(adSlotId, request, new PAGAppOpenAdLoadListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onAdLoaded(PAGAppOpenAd ad) {
                setLoadedAd(ad);
            }

            public void setLoadedAd(PAGAppOpenAd ad) {
                PangleAppOpenAdManager.this.appOpenAd = ad;
            }
        });
    }

    /**
     * The listener runs on false only when ads are disabled; an invalid activity or no loaded ad
     * returns false silently, so callers must continue on false themselves.
     */
    public boolean showAd(Activity activity, final AdCloseListener listener) {
        if (!AppUtils.isActivityValid(activity)) {
            return false;
        }

        if (CoreConfig.isAdsDisabled()) {
            if (listener != null) {
                listener.onAdClosed();
            }
            return false;
        }

        if (appOpenAd != null) {
            appOpenAd.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
                @Override
                public void onAdShowed() { }
                @Override
                public void onAdClicked() { }
                @Override
                public void onAdDismissed() {

                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
            appOpenAd.show(activity);
            // Cleared right after show so the same ad is never shown twice and loadAd may fetch
            // the next one while this one is on screen.
            appOpenAd = null;
            return true;
        }
        return false;
    }
}
