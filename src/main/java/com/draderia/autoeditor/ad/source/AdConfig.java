/*
 * Extends AdInfo with a banner size, which DelegatingAdSource copies into each banner source's own
 * config.
 */
package com.draderia.autoeditor.ad.source;

import com.draderia.autoeditor.advert2.AdSlot;

public class AdConfig extends AdInfo {

  private AdSlot.BannerSize target;

  public AdConfig(AdSlot.BannerSize target, String unitId) {
    super(unitId);

    this.target = target;
  }

  public AdSlot.BannerSize getTarget() {
    return target;
  }
}
