package com.draderia.autoeditor.appad;

import android.content.Context;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.appad.inapp.CampaignConfigRepository;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * Initialises the Google Mobile Ads SDK and the in-app campaign config.
 */
public class AdsBootstrap {

    public static void initAds(Context context) {
        // MobileAds.initialize returns before the SDK finishes, so the campaign config starts
        // without waiting. Any exception from either step is printed, not thrown.
        try {
            // Adapter status is logged once initialisation completes.
            MobileAds.initialize(context, AdsBootstrap::logInitStatus);

            CampaignConfigRepository.init(context, "snapix", "snapix_apps_config");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logInitStatus(InitializationStatus status) {
        Logger.logInfo(status.getAdapterStatusMap().toString());
    }
}
