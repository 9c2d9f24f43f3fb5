/*
 * Interstitial base source that, at construction, replaces the config with a FallbackAdInfo
 * holding the same unit id and this network's placement id. Subclasses load the ad in showAd, and
 * callers then poll isReady and call show.
 */
package com.draderia.autoeditor.ad.source;

import android.app.Activity;

import com.draderia.autoeditor.advert2.AdSourceTag;

public abstract class InterstitialAdSource extends AdSource {

  public InterstitialAdSource(AdInfo config, String adTag) {
    super(config, adTag);

    FallbackAdInfo wrappedConfig = buildDelegate(config);
    this.config = wrappedConfig;
  }

  /**
   * 复制父类传递过来的广告位信息，并按本平台设置广告位ID
   */
  private FallbackAdInfo buildDelegate(AdInfo config) {
    // Only the unit id carries over; if an AdConfig is passed, its banner size is dropped.
    FallbackAdInfo fallbackAdInfo = new FallbackAdInfo(config.getUnitId());
    String placementId = getAdUnitId(config.getUnitId());
    fallbackAdInfo.setPlacementId(placementId);

    return fallbackAdInfo;
  }

  @Override
  public InterstitialAdSource getParent() {
    return (InterstitialAdSource) super.getParent();
  }

  public abstract void showAd(Activity activity, AdSourceTag mAdSource);

  public abstract boolean isReady();

  public abstract boolean show();
}
