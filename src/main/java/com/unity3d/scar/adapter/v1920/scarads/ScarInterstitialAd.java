package com.unity3d.scar.adapter.v1920.scarads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;

public class ScarInterstitialAd extends ScarAdBase {

    /**
     * Field initializers run after the super constructor, so this sees whatever that constructor
     * left in a.
     */
    private InterstitialAd e = new InterstitialAd(a);
    private ScarInterstitialAdListener f;

    public ScarInterstitialAd(Context context, com.unity3d.scar.adapter.v1920.signals.QueryInfoMetadata config, com.unity3d.scar.adapter.common.scarads.ScarAdMetadata request,
               com.unity3d.scar.adapter.common.IAdsErrorHandler errorHandler, IScarInterstitialAdListenerWrapper callback) {
        super(context, request, config, errorHandler);
        e.setAdUnitId(b.c());
        f = new ScarInterstitialAdListener(e, callback);
    }

    @Override
    public void a(com.unity3d.scar.adapter.common.scarads.IScarLoadListener listener, AdRequest request) {
        // The listener and load callback are set before loadAd so the loaded event cannot be
        // missed.
        e.setAdListener(f.a());
        f.a(listener);
        e.loadAd(request);
    }

    @Override
    public void a(Activity activity) {
        // An ad that is not loaded is reported through d instead of being shown.
        if (e.isLoaded()) {
            e.show();
        } else {
            d.handleError(com.unity3d.scar.adapter.common.GMAAdsError.a(b));
        }
    }
}
