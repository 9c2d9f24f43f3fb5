package com.unity3d.scar.adapter.v1920.scarads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.v1920.signals.QueryInfoMetadata;

public class ScarInterstitialAd extends ScarAdBase {

    /**
     * Field initializers run after the super constructor, so this sees whatever that constructor
     * left in context.
     */
    private InterstitialAd interstitialAd = new InterstitialAd(context);
    private ScarInterstitialAdListener interstitialAdListener;

    public ScarInterstitialAd(Context context, QueryInfoMetadata config, ScarAdMetadata request,
               IAdsErrorHandler errorHandler, IScarInterstitialAdListenerWrapper callback) {
        super(context, request, config, errorHandler);
        interstitialAd.setAdUnitId(scarAdMetadata.getAdUnitId());
        interstitialAdListener = new ScarInterstitialAdListener(interstitialAd, callback);
    }

    @Override
    public void loadAdInternal(IScarLoadListener listener, AdRequest request) {
        // The listener and load callback are set before loadAd so the loaded event cannot be
        // missed.
        interstitialAd.setAdListener(interstitialAdListener.getAdListener());
        interstitialAdListener.setLoadListener(listener);
        interstitialAd.loadAd(request);
    }

    @Override
    public void show(Activity activity) {
        // An ad that is not loaded is reported through adsErrorHandler instead of being shown.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            adsErrorHandler.handleError(GMAAdsError.AdNotLoadedError(scarAdMetadata));
        }
    }
}
