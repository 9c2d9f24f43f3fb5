/*
 * Loads and shows an AdMob publisher interstitial for the interstitial slot. showAd builds a fresh
 * ad object from the placement id resolved at construction, starts an asynchronous load and
 * reports the event. isReady and show then check and display that stored object, or forward to the
 * parent source when delegated.
 */
package com.draderia.autoeditor.ad.source.admob;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.advert2.AdLog;
import com.draderia.autoeditor.advert2.AdSourceTag;
import com.draderia.autoeditor.ad.source.AdInfo;
import com.draderia.autoeditor.ad.source.InterstitialAdSource;
import com.draderia.autoeditor.common.asset.DeviceCapabilityChecker;
import com.draderia.autoeditor.debug.FunctionSwitches;
import com.draderia.autoeditor.gdpr.GdprConfig;
import com.draderia.library.common.util.TimeLogUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AdMobInterstitialSource extends InterstitialAdSource {

  private static final String TAG = "b";

  /**
   * Null until the first showAd; each later call replaces it with a new, unloaded ad.
   */
  private PublisherInterstitialAd interstitial;

  public AdMobInterstitialSource(AdInfo config, String adTag) {
    super(config, adTag);
  }

  @Override
  public void showAd(Activity activity, AdSourceTag mAdSource) {
    AdLog.logInfo(TAG, "handleAdInterstitialRequest");
    interstitial = new PublisherInterstitialAd(activity);
    interstitial.setAdUnitId(this.config.getPlacementId());
    // All callbacks are no-ops, so load state is read only through isLoaded in isReady.
    interstitial.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        // do nothing.
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        // do nothing.
      }

      @Override
      public void onAdLeftApplication() {
        // do nothing.
      }

      @Override
      public void onAdClosed() {
        // do nothing.
      }
    });
    PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
    // When personalized CCPA is off and the device is in a CCPA region, the request carries an
    // rdp=1 extras bundle for the AdMob adapter; otherwise it is sent with no extras.
    if (!GdprConfig.getInstance().isPersonalizedCcpaOn() && DeviceCapabilityChecker
        .isCcpaRegion(activity)) {
      Bundle extras = new Bundle();
      extras.putInt("rdp", 1);
      builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
      TimeLogUtils.logDebug("AdMob CCPA - No Data ");
    }
    interstitial.loadAd(builder.build());

    // Runs as soon as the load is requested, not when it finishes, so the event counts requests
    // under the config's unit id.
    reportEvent("adMob");
  }

  @Override
  public String getAdUnitId(String adUnitId) {
    //测试广告
    if (FunctionSwitches.isFunctionEnabled("toast_report")) {
      return "/6499/example/interstitial";
    }

    // With the switch off, only "business_interstitial_ad" maps to a real unit id; anything else
    // logs a warning and gets the test id.
    if (TextUtils.equals("business_interstitial_ad", adUnitId)) {
      return "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    }

    AdLog.logWarn(TAG, "NO match adSlotId found !");
    return "/6499/example/interstitial";
  }

  @Override
  public String getNetworkName() {
    return "adMob";
  }

  @Override
  public boolean isReady() {
    // Delegation takes priority; a delegated source with no parent falls back to its own ad, which
    // is false before showAd or while the load is in flight.
    if (isDelegated() && getParent() != null) {
      return getParent().isReady();
    }

    boolean isReady = interstitial != null && interstitial.isLoaded();
    AdLog.logDebug(TAG, "isReady = " + isReady);
    return isReady;
  }

  @Override
  public boolean show() {
    if (isDelegated() && getParent() != null) {
      return getParent().show();
    }

    // Shows only a loaded ad; otherwise it returns false without showing anything.
    boolean isAvailable = isReady();
    if (isAvailable) {
      interstitial.show();
    }
    AdLog.logDebug(TAG, "show = " + isAvailable);
    return isAvailable;
  }
}
