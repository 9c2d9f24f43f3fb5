/*
 * Holds at most one AdMob interstitial per subclass and tracks loading and showing flags around
 * it. load drops any previous ad and requests a new one with the subclass's ad unit ID, attaching
 * a full-screen callback on success. show stores the caller's close callback and displays the ad.
 * Dismissal or a failed show drops the ad, so isLoaded becomes false until the next load, and it
 * calls the callback saved by the latest show.
 */
package com.draderia.autoeditor.appad.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.draderia.autoeditor.Logger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.elrovan.core.CoreConfig;

/**
 * AdMob interstitial load/show helper.
 * Each subclass supplies its ad unit ID through {@link #getAdUnitId()}.
 */
public abstract class BaseInterstitialAd {

    private InterstitialAd loadedAd;
    private boolean loading = false;
    private boolean showing = false;
    /**
     * Replaced on every show; the full-screen callback reads it when the ad closes, so the latest
     * caller is notified.
     */
    private AdManager.AdCloseCallback callback;

    public boolean isShowing() {
        return this.showing;
    }

    public boolean show(Activity activity, AdManager.AdCloseCallback callback) {
        this.callback = callback;
        // With no loaded ad or in ad-free mode, the callback runs at once and false is returned.
        if (loadedAd == null || CoreConfig.getInstance().isAdFree()) {
            if (callback != null) {
                callback.onAdClose();
                this.showing = false;
            }
            return false;
        }

        // Set before showing so AdManager.isAnyReady reports true from this point.
        showing = true;
        loadedAd.show(activity);
        return true;
    }

    public boolean isLoaded() {
        return loadedAd != null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void load(Activity activity) {
        // Clears the old ad first so isLoaded is false while the new request runs.
        loadedAd = null;
        loading = true;

        if (TextUtils.isEmpty(getAdUnitId()) || CoreConfig.getInstance().isAdFree()) return;

        InterstitialAd.load(activity, getAdUnitId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                loadedAd = interstitialAd;
                loading = false;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A shown interstitial cannot be shown again, so it is dropped and a new
                        // load is needed.
                        loadedAd = null;
                        Logger.logInfo("The ad was dismissed.");
                        if (callback != null) callback.onAdClose();
                        showing = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        loadedAd = null;
                        Logger.logInfo("The ad failed to show.");
                        if (callback != null) callback.onAdClose();
                        showing = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger.logInfo("The ad was shown.");
                        // Also set here for the SDK's own show event, in addition to show.
                        showing = true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                Logger.logInfo("onAdFailedToLoad: " + error.toString());
                // All flags are reset, so AdManager.loadAd may start a fresh request.
                loadedAd = null;
                loading = false;
                showing = false;
            }
        });
    }

    /** Return the AdMob ad unit ID for this placement. */
    protected abstract String getAdUnitId();
}
