package com.draderia.autoeditor.advert2;

import android.app.Activity;

import com.draderia.autoeditor.appad.interstitial.AdManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Interstitial loader of the unlock task, over the interstitials AdManager loads. A closed ad is
 * reported as an AdInterstitialDismissEvent.
 */
public class UnlockInterstitialLoader {

    private final Activity activity;
    private AdTag listener;

    public UnlockInterstitialLoader(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdTag listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return AdManager.instance.isAnyLoaded();
    }

    /**
     * False when no interstitial is loaded; nothing is posted then.
     */
    public boolean showAd() {
        if (!isReady()) {
            return false;
        }
        return AdManager.instance.showAny(activity, () -> EventBus.getDefault().post(new AdInterstitialDismissEvent()));
    }
}
