/*
 * Loads interstitial and rewarded ads for placements. Each load builds its ad on the calling
 * thread with query metadata looked up by placement, then starts the load on the UI thread. A
 * successful load registers the ad in loadedAds, where the base class's show finds it.
 */
package com.unity3d.scar.adapter.v1920;

import android.content.Context;

import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarAdapter;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.Utils;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.v1920.scarads.ScarInterstitialAd;
import com.unity3d.scar.adapter.v1920.scarads.ScarRewardedAd;
import com.unity3d.scar.adapter.v1920.signals.SignalsCollector;
import com.unity3d.scar.adapter.v1920.signals.SignalsStorage;

/**
 * Loaders and the initializer built in the constructor share the same SignalsStorage instance signalsStorage.
 */
public class ScarAdapter extends ScarAdapterBase implements IScarAdapter {

    /**
     * Field initializers run before the constructor body, so the storage already exists when
     * SignalsCollector receives it.
     */
    private SignalsStorage signalsStorage = new SignalsStorage();

    public ScarAdapter(IAdsErrorHandler errorHandler) {
        super(errorHandler);
        // Signals collected here land in signalsStorage, where the load methods later look them up
        // by placement.
        signalCollector = new SignalsCollector(signalsStorage);
    }

    @Override
    public void loadInterstitialAd(Context context, final ScarAdMetadata request, IScarInterstitialAdListenerWrapper callback) {
        // The config is derived from the request's placement via signalsStorage.
        final ScarInterstitialAd ad = new ScarInterstitialAd(context,
                signalsStorage.getQueryInfoMetadata(request.getPlacementId()),
                request,
                adsErrorHandler,
                callback);

        // Only the load is moved to the UI thread. The ad object is created on the caller's
        // thread.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This listener only registers the ad. The caller's own load events go through the
                // callback given to the constructor.
                ad.loadAd(new IScarLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Stored only after the load callback fires; showing earlier reports a
                        // missing ad. A later load for the same placement replaces the entry.
                        ScarAdapter.this.loadedAds.put(request.getPlacementId(), ad);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(Context context, final ScarAdMetadata request, IScarRewardedAdListenerWrapper callback) {
        // Follows the same flow as the interstitial load, using a rewarded ad and its listener.
        final ScarRewardedAd ad = new ScarRewardedAd(context,
                signalsStorage.getQueryInfoMetadata(request.getPlacementId()),
                request,
                adsErrorHandler,
                callback);

        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.loadAd(new IScarLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Replaces any ad stored earlier for this placement. The map is
                        // concurrent, so this UI-thread put is visible to show calls on other
                        // threads.
                        ScarAdapter.this.loadedAds.put(request.getPlacementId(), ad);
                    }
                });
            }
        });
    }

}
