/*
 * Maps the app's banner slot ids to adx slot ids for the delegating banner base.
 */
package com.draderia.autoeditor.ad.source.adx;

import android.text.TextUtils;

import com.draderia.autoeditor.advert2.AdLog;
import com.draderia.autoeditor.ad.source.AdConfig;
import com.draderia.autoeditor.ad.source.DelegatingAdSource;
import com.draderia.autoeditor.debug.FunctionSwitches;

public class AdxBannerSource extends DelegatingAdSource {

  private static final String TAG = "a";

  public AdxBannerSource(AdConfig config, String adTag) {
    super(config, adTag);
  }

  @Override
  public String getAdUnitId(String adUnitId) {
    //测试广告
    if (FunctionSwitches.isFunctionEnabled("toast_report")) {
      return "138002";
    }

    // With the switch off, "business_banner_ad_album" gives "YOUR_ADX_ALBUM_BANNER_SLOT_ID";
    // unmatched or null ids log a warning and reuse the test-switch id, so the result is never
    // null.
    if (TextUtils.equals("business_banner_ad_album", adUnitId)) {
      return "YOUR_ADX_ALBUM_BANNER_SLOT_ID";
    } else if (TextUtils.equals("business_banner_ad_ss", adUnitId)) {
      return "YOUR_ADX_SS_BANNER_SLOT_ID";
    }

    AdLog.logWarn(TAG, "NO match adSlotId found !");
    return "138002";
  }

  @Override
  public String getNetworkName() {
    return "adx";
  }

}
