/*
 * Maps the app's banner slot ids to AdMob banner unit ids for the delegating banner base.
 */
package com.draderia.autoeditor.ad.source.admob;

import android.text.TextUtils;

import com.draderia.autoeditor.advert2.AdLog;
import com.draderia.autoeditor.ad.source.AdConfig;
import com.draderia.autoeditor.ad.source.DelegatingAdSource;
import com.draderia.autoeditor.debug.FunctionSwitches;

public class AdMobBannerSource extends DelegatingAdSource {

  private static final String TAG = "a";

  public AdMobBannerSource(AdConfig config, String adTag) {
    super(config, adTag);
  }

  @Override
  public String getAdUnitId(String adUnitId) {
    //测试广告
    if (FunctionSwitches.isFunctionEnabled("toast_report")) {
      return "ca-app-pub-3940256099942544/6300978111";
    }

    // With the switch off, "business_banner_ad_ss" gives "YOUR_ADMOB_SS_BANNER_AD_UNIT_ID"; any
    // other id, including null, falls through to the warning.
    if (TextUtils.equals("business_banner_ad_album", adUnitId)) {
      return "YOUR_ADMOB_ALBUM_BANNER_AD_UNIT_ID";
    } else if (TextUtils.equals("business_banner_ad_ss", adUnitId)) {
      return "YOUR_ADMOB_SS_BANNER_AD_UNIT_ID";
    }

    // Unmatched slots get the same id as the test switch, so construction never stores a null
    // placement id.
    AdLog.logWarn(TAG, "NO match adSlotId found !");
    return "ca-app-pub-3940256099942544/6300978111";
  }

  @Override
  public String getNetworkName() {
    return "adMob";
  }

}
