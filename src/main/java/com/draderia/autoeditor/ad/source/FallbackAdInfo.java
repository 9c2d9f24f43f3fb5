/*
 * An AdInfo with no extra state, used by interstitial sources for their own config copy.
 */
package com.draderia.autoeditor.ad.source;

public class FallbackAdInfo extends AdInfo {

  public FallbackAdInfo(String unitId) {
    super(unitId);
  }
}
