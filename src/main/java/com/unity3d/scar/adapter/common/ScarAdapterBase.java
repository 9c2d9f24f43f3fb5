package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.IScarAd;
import com.unity3d.scar.adapter.common.signals.ISignalCollectionListener;
import com.unity3d.scar.adapter.common.signals.ISignalsCollector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses must set signalCollector before getSCARSignals is called and put ads into loadedAds once they finish
 * loading.
 */
public abstract class ScarAdapterBase implements IScarAdapter {

    protected ISignalsCollector signalCollector;
    // ad currently being shown
    protected IScarAd currentAd;
    // loaded ads, keyed by placement
    protected Map<String, IScarAd> loadedAds = new ConcurrentHashMap<>();

    protected IAdsErrorHandler adsErrorHandler;

    public ScarAdapterBase(IAdsErrorHandler errorHandler) {
        adsErrorHandler = errorHandler;
    }

    @Override
    public void getSCARSignals(Context context, String[] interstitialIds, String[] rewardedIds, ISignalCollectionListener callback) {
        signalCollector.getSCARSignals(context, interstitialIds, rewardedIds, callback);
    }

    @Override
    public void show(Activity activity, String queryId, String placementId) {
        IScarAd ad = loadedAds.get(placementId);

        // Unknown placements are reported through adsErrorHandler and return early, leaving currentAd unchanged.
        if (ad == null) {
            adsErrorHandler.handleError(GMAAdsError.NoAdsError(placementId,
                    queryId,
                    "Could not find ad for placement '" + placementId + "'."));
            return;
        }

        // Set before the show is handed to Utils.runOnUiThread.
        currentAd = ad;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScarAdapterBase.this.currentAd.show(activity);
            }
        });
    }
}
