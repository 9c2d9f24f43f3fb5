/*
 * Requests a Facebook native ad as one link of the waterfall chain. The placement id is read from
 * the stored remote config. Only an SDK error is acted on: it reports a failure, so the chain
 * moves on to its next link.
 */
package com.draderia.autoeditor.advert2;

import android.content.Context;

import com.draderia.library.common.util.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import com.draderia.library.common.network.NetworkUtils;

public class FacebookAdLoader extends WaterfallAdLoader<NativeAd> {


    public FacebookAdLoader( Context context,  ConfigSource configSource) {
        super(context, configSource);
    }

    @Override
    public void load() {
        // Loads only while the context is alive and the network type is 1. Otherwise it reports a
        // failure, so the next link loads.
        if (contextRef == null || contextRef.get() == null || 1 != NetworkUtils.getNetworkType(contextRef.get())) {
            notifyLoadFailed();
            return;
        }
        Logger.logWarning(this.tag, "loadAdvert:[source:ANetworkManager,");
        // Uses the "Facebook" key under UnitId, or the placeholder id when the config has none.
        String unitId = readUnitId(contextRef.get(), config, "Facebook", "YOUR_FACEBOOK_PLACEMENT_ID");
        // A fresh NativeAd is created on every load call.
        NativeAd nativeAd = new NativeAd(contextRef.get(), unitId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Sets this link to Fail and starts the next loader, if there is one.
                notifyLoadFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

        // State becomes Loading only after the request is issued.
        super.load();
    }
}
