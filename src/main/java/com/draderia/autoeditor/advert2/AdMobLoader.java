/*
 * Requests an AdMob unified native ad as one link of a waterfall chain that AdWaterfallManager
 * builds. A failed guard or an SDK load error calls notifyLoadFailed, which marks this link Fail
 * and starts the next one.
 */
package com.draderia.autoeditor.advert2;

import android.content.Context;

import com.draderia.library.common.util.Logger;
import com.google.android.gms.ads.formats.NativeAdOptions;

import com.draderia.library.common.network.NetworkUtils;

public class AdMobLoader extends WaterfallAdLoader<Object> {

    public AdMobLoader( Context context,  ConfigSource configSource) {
        super(context, configSource);
    }

    @Override
    public void load() {
        // The guard matches FacebookAdLoader. With no live context or when the network type is not
        // 1, nothing is requested and a failure is reported.
        if (contextRef == null || contextRef.get() == null || 1 != NetworkUtils.getNetworkType(contextRef.get())) {
            notifyLoadFailed();
            return;
        }

        Logger.logDebug(this.tag, "loadAdvert:[source:AdMob]");
        // The unit id comes from the "Admob" entry under UnitId in the stored remote config JSON.
        // The placeholder string is used when that entry is absent.
        String unitId = this.readUnitId(this.contextRef.get(), this.config, "Admob", "YOUR_ADMOB_AD_UNIT_ID");
        (new com.google.android.gms.ads.AdLoader.Builder(this.contextRef.get(), unitId)).forUnifiedNativeAd(new AdMobNativeListener(this)).withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                // An SDK failure passes control to the next loader in the chain.
                notifyLoadFailed();
            }
        }).withNativeAdOptions((new NativeAdOptions.Builder()).build()).build().loadAd((new com.google.android.gms.ads.AdRequest.Builder()).build());
        // Marks this link Loading and stamps the load time, which later decides expiry.
        super.load();
    }
}
