/*
 * Interstitial ad source for the "mopub" network: isReady and show only log and return false, and
 * showAd only logs and reports an event.
 */
package com.draderia.autoeditor.ads.mopub;

import android.app.Activity;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.advert2.AdSourceTag;
import com.draderia.autoeditor.ad.source.AdInfo;
import com.draderia.autoeditor.ad.source.InterstitialAdSource;

public class MopubInterstitialAdapter extends InterstitialAdSource {

    public MopubInterstitialAdapter(AdInfo adInfo, String providerName) {
        super(adInfo, providerName);
    }

    @Override
    public String getNetworkName() {
        return "mopub";
    }

    @Override
    public String getAdUnitId(String id) {
        return "";
    }

    @Override
    public boolean isReady() {
        // The result is fixed at false, and the log line carries no value after its text.
        boolean isReady = false;
        Logger.logInfo("isReady = ");
        return isReady;
    }

    @Override
    public boolean show() {
        // Returns false without displaying anything.
        boolean isReady = false;
        Logger.logInfo("show = ");
        return isReady;
    }

    @Override
    public void showAd(Activity activity, AdSourceTag sourceTag) {
        Logger.logInfo("handleAdInterstitialRequest");
        // The activity and tag are unused; only the network name is passed to reportEvent.
        reportEvent("mopub");
    }
}
