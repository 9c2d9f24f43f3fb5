package com.unity3d.scar.adapter.v1920.scarads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.scar.adapter.common.scarads.IScarAd;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;
import com.unity3d.scar.adapter.common.scarads.ScarAdMetadata;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.v1920.signals.QueryInfoMetadata;

/**
 * Stand-in for a class of the Unity Ads SCAR adapter (shipped inside com.unity3d.ads:unity-ads, not served here) that the adapter copy in src/main/java uses: ScarAdBase: holds the context, the ad's metadata and signals and the error handler, and loads the ad with
 * a new ad request.
 */
public abstract class ScarAdBase implements IScarAd {
    protected Context context;
    protected ScarAdMetadata scarAdMetadata;
    protected QueryInfoMetadata queryInfo;
    protected IAdsErrorHandler adsErrorHandler;

    public ScarAdBase(Context context, ScarAdMetadata metadata, QueryInfoMetadata queryInfo, IAdsErrorHandler errorHandler) {
        this.context = context;
        scarAdMetadata = metadata;
        this.queryInfo = queryInfo;
        adsErrorHandler = errorHandler;
    }

    /** Loads the ad; {@code loadListener} hears when it has loaded. */
    public void loadAd(IScarLoadListener loadListener) {
        loadAdInternal(loadListener, new AdRequest.Builder().build());
    }

    public abstract void loadAdInternal(IScarLoadListener loadListener, AdRequest request);
}
