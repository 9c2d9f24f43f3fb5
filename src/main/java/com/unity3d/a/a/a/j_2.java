package com.unity3d.a.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses must set a before initialization is called and put ads into b once they finish
 * loading.
 */
public abstract class j_2 implements f_2 {

    protected com.unity3d.a.a.a.b.b_2 a;
    // ad currently being shown
    protected com.unity3d.a.a.a.a.a_2 c;
    // loaded ads, keyed by placement
    protected Map<String, com.unity3d.a.a.a.a.a_2> b = new ConcurrentHashMap<>();

    protected d_2 d;

    public j_2(d_2 errorHandler) {
        d = errorHandler;
    }

    @Override
    public void a(Context context, String[] ids, String[] otherIds, com.unity3d.a.a.a.b.a_2 callback) {
        a.a(context, ids, otherIds, callback);
    }

    @Override
    public void a(Activity activity, String id, String placementId) {
        com.unity3d.a.a.a.a.a_2 ad = b.get(placementId);

        // Unknown placements are reported through d and return early, leaving c unchanged.
        if (ad == null) {
            d.handleError(b_2.a(placementId,
                    id,
                    "Could not find ad for placement '" + placementId + "'."));
            return;
        }

        // Set before the show is handed to k_2.a.
        c = ad;
        k_2.a(new Runnable() {
            @Override
            public void run() {
                j_2.this.c.a(activity);
            }
        });
    }
}
