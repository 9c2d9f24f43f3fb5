package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses must set a before initialization is called and put ads into b once they finish
 * loading.
 */
public abstract class ScarAdapterBase implements IScarAdapter {

    protected com.unity3d.scar.adapter.common.signals.ISignalsCollector a;
    // ad currently being shown
    protected com.unity3d.scar.adapter.common.scarads.IScarAd c;
    // loaded ads, keyed by placement
    protected Map<String, com.unity3d.scar.adapter.common.scarads.IScarAd> b = new ConcurrentHashMap<>();

    protected IAdsErrorHandler d;

    public ScarAdapterBase(IAdsErrorHandler errorHandler) {
        d = errorHandler;
    }

    @Override
    public void a(Context context, String[] ids, String[] otherIds, com.unity3d.scar.adapter.common.signals.ISignalCollectionListener callback) {
        a.a(context, ids, otherIds, callback);
    }

    @Override
    public void a(Activity activity, String id, String placementId) {
        com.unity3d.scar.adapter.common.scarads.IScarAd ad = b.get(placementId);

        // Unknown placements are reported through d and return early, leaving c unchanged.
        if (ad == null) {
            d.handleError(GMAAdsError.a(placementId,
                    id,
                    "Could not find ad for placement '" + placementId + "'."));
            return;
        }

        // Set before the show is handed to Utils.a.
        c = ad;
        Utils.a(new Runnable() {
            @Override
            public void run() {
                ScarAdapterBase.this.c.a(activity);
            }
        });
    }
}
