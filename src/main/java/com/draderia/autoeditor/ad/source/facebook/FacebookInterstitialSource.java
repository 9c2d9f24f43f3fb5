/*
 * Loads and shows a Facebook interstitial for the interstitial slot. showAd creates the ad from
 * the placement id resolved at construction, attaches no-op listeners, starts the load and reports
 * the event. isReady and show then read that stored ad, or forward to the parent source when
 * delegated.
 */
package com.draderia.autoeditor.ad.source.facebook;

import android.app.Activity;
import android.text.TextUtils;

import com.draderia.autoeditor.advert2.AdLog;
import com.draderia.autoeditor.advert2.AdSourceTag;
import com.draderia.autoeditor.ad.source.AdInfo;
import com.draderia.autoeditor.ad.source.InterstitialAdSource;
import com.draderia.autoeditor.debug.FunctionSwitches;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialSource extends InterstitialAdSource {

  private static final String TAG = "b";

  /**
   * Null until the first showAd; each call replaces it with a new ad.
   */
  private InterstitialAd interstitial;

  public FacebookInterstitialSource(AdInfo config, String adTag) {
    super(config, adTag);
  }

  @Override
  public void showAd(Activity activity, AdSourceTag mAdSource) {
    interstitial = new InterstitialAd(activity, this.config.getPlacementId());
    interstitial.setAdListener(new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {
      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
      }

      @Override
      public void onError(Ad ad, AdError adError) {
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
    interstitial.loadAd();

    // Counts the load request, not a finished load.
    reportEvent("fb");
  }

  @Override
  public String getAdUnitId(String adUnitId) {
    //测试广告
    if (FunctionSwitches.isFunctionEnabled("toast_report")) {
      return "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";
    }

    // With the switch off, "business_interstitial_ad" maps to its placement; others log a warning
    // and get the test-switch value.
    if (TextUtils.equals("business_interstitial_ad", adUnitId)) {
      return "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    }

    AdLog.logWarn(TAG, "NO match adSlotId found !");
    return "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";
  }

  @Override
  public String getNetworkName() {
    return "fb";
  }

  @Override
  public boolean isReady() {
    if (isDelegated() && getParent() != null) {
      return getParent().isReady();
    }

    // A loaded ad must also not be invalidated; before showAd this is false.
    boolean isReady =
        interstitial != null && interstitial.isAdLoaded() && !interstitial.isAdInvalidated();
    AdLog.logDebug(TAG, "isReady = " + isReady);
    return isReady;
  }

  @Override
  public boolean show() {
    if (isDelegated() && getParent() != null) {
      return getParent().show();
    }

    boolean isAvailable = false;
    if (isReady()) {
      // Unlike the other sources, the result is the SDK's own show return value, so a ready ad can
      // still yield false.
      isAvailable = interstitial.show();
    }
    AdLog.logDebug(TAG, "show = " + isAvailable);
    return isAvailable;
  }
}
