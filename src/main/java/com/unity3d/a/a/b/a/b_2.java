package com.unity3d.a.a.b.a;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.a.a.a.g_2;

public class b_2 extends a_2 {

    /**
     * Field initializers run after the super constructor, so this sees whatever that constructor
     * left in a.
     */
    private InterstitialAd e = new InterstitialAd(a);
    private c_2 f;

    public b_2(Context context, com.unity3d.a.a.b.b.b_2 config, com.unity3d.a.a.a.a.c_2 request,
               com.unity3d.a.a.a.d_2 errorHandler, g_2 callback) {
        super(context, request, config, errorHandler);
        e.setAdUnitId(b.c());
        f = new c_2(e, callback);
    }

    @Override
    public void a(com.unity3d.a.a.a.a.b_2 listener, AdRequest request) {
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
            d.handleError(com.unity3d.a.a.a.b_2.a(b));
        }
    }
}
