/*
 * Maps the app's banner slot ids to Facebook Audience Network placement ids for the delegating
 * banner base.
 */
package com.draderia.autoeditor.ad.source.facebook;

import android.text.TextUtils;

import com.draderia.autoeditor.advert2.AdLog;
import com.draderia.autoeditor.ad.source.AdConfig;
import com.draderia.autoeditor.ad.source.DelegatingAdSource;
import com.draderia.autoeditor.debug.FunctionSwitches;

public class FacebookBannerSource extends DelegatingAdSource {

  private static final String TAG = "a";

  public FacebookBannerSource(AdConfig config, String adTag) {
    super(config, adTag);
  }

  @Override
  public String getAdUnitId(String adUnitId) {
    //测试广告
    if (FunctionSwitches.isFunctionEnabled("toast_report")) {
      return "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    }

    // With the switch off, "business_banner_ad_album" gives "YOUR_FB_ALBUM_BANNER_PLACEMENT_ID";
    // unmatched or null ids log a warning and get the test-switch value, so construction always
    // has a placement id.
    if (TextUtils.equals("business_banner_ad_album", adUnitId)) {
      return "YOUR_FB_ALBUM_BANNER_PLACEMENT_ID";
    } else if (TextUtils.equals("business_banner_ad_ss", adUnitId)) {
      return "YOUR_FB_SS_BANNER_PLACEMENT_ID";
    }

    AdLog.logWarn(TAG, "NO match adSlotId found !");
    return "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
  }

  @Override
  public String getNetworkName() {
    // Used as the network part of the tag#network key built by AdSource.
    return "fb";
  }

}
