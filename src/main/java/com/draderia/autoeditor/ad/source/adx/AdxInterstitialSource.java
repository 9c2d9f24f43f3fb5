/*
 * Drives the adx interstitial for the interstitial slot. showAd builds a k_2 from the placement id
 * resolved at construction, runs its setup calls and reports the event. isReady and show then act
 * on that stored object, or forward to the parent source when delegated.
 */
package com.draderia.autoeditor.ad.source.adx;

import android.app.Activity;
import android.text.TextUtils;

import com.draderia.autoeditor.advert2.AdLog;
import com.draderia.autoeditor.advert2.AdSourceTag;
import com.draderia.autoeditor.ad.source.AdInfo;
import com.draderia.autoeditor.ad.source.InterstitialAdSource;
import com.draderia.autoeditor.debug.FunctionSwitches;
import com.sdk.api.k_2;
import com.sdk.api.l;

public class AdxInterstitialSource extends InterstitialAdSource {

  private static final String TAG = "b";

  /**
   * Null until the first showAd, which replaces it on each call.
   */
  private k_2 interstitial;

  public AdxInterstitialSource(AdInfo config, String adTag) {
    super(config, adTag);
  }

  @Override
  public void showAd(Activity activity, AdSourceTag mAdSource) {
    interstitial = new k_2(activity, this.config.getPlacementId());
    interstitial.a(new l() {});
    interstitial.a(true);
    interstitial.a(2);
    interstitial.c();

    // Reported right after the SDK calls return, under the config's unit id.
    reportEvent("adx");
  }

  @Override
  public String getAdUnitId(String adUnitId) {
    //测试广告
    if (FunctionSwitches.isFunctionEnabled("toast_report")) {
      return "138003";
    }

    // With the switch off, only "business_interstitial_ad" maps to its slot; others log a warning
    // and get the test-switch id.
    if (TextUtils.equals("business_interstitial_ad", adUnitId)) {
      return "YOUR_ADX_INTERSTITIAL_SLOT_ID";
    }

    AdLog.logWarn(TAG, "NO match adSlotId found !");
    return "138003";
  }

  @Override
  public String getNetworkName() {
    return "adx";
  }

  @Override
  public boolean isReady() {
    if (isDelegated() && getParent() != null) {
      return getParent().isReady();
    }

    // False before showAd has run.
    boolean isReady = interstitial != null && interstitial.b();
    AdLog.logDebug(TAG, "isReady = " + isReady);
    return isReady;
  }

  @Override
  public boolean show() {
    if (isDelegated() && getParent() != null) {
      return getParent().show();
    }

    boolean isAvailable = isReady();
    if (isAvailable) {
      interstitial.d();
    }
    AdLog.logDebug(TAG, "show = " + isAvailable);
    return isAvailable;
  }
}
