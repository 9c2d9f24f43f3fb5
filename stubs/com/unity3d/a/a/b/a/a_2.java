package com.unity3d.a.a.b.a;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.a.a.a.a.b_2;
import com.unity3d.a.a.a.a.c_2;
import com.unity3d.a.a.a.d_2;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here), under the name that the adapter copy in src/main/java (com.unity3d.a.a) uses: ScarAdBase: holds the context, the ad's metadata and signals and the error handler, and loads the ad with
 * a new ad request.
 */
public abstract class a_2 implements com.unity3d.a.a.a.a.a_2 {
    protected Context a;
    protected c_2 b;
    protected com.unity3d.a.a.b.b.b_2 c;
    protected d_2 d;

    public a_2(Context context, c_2 metadata, com.unity3d.a.a.b.b.b_2 queryInfo, d_2 errorHandler) {
        a = context;
        b = metadata;
        c = queryInfo;
        d = errorHandler;
    }

    /** Loads the ad; {@code loadListener} hears when it has loaded. */
    public void a(b_2 loadListener) {
        a(loadListener, new AdRequest.Builder().build());
    }

    public abstract void a(b_2 loadListener, AdRequest request);
}
