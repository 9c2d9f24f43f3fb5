/*
 * Holds an ad slot's unit id, fixed at construction, and a per-network placement id that stays
 * null until setPlacementId is called.
 */
package com.draderia.autoeditor.ad.source;

public class AdInfo {

  /**
   * 广告位的唯一标识
   */
  private String unitId;

  /**
   * 广告平台上的广告位ID
   */
  private String placementId;

  public AdInfo(String unitId) {
    this.unitId = unitId;
  }

  public void setPlacementId(String placementId) {
    this.placementId = placementId;
  }

  public String getUnitId() {
    return unitId;
  }

  public String getPlacementId() {
    return placementId;
  }

}
