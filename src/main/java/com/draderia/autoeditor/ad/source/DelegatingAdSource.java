/*
 * Banner base source that swaps the caller's AdConfig for a copy carrying this network's placement
 * id, leaving the passed object unchanged.
 */
package com.draderia.autoeditor.ad.source;

public abstract class DelegatingAdSource extends AdSource {

  public DelegatingAdSource(AdConfig config, String adTag) {
    super(config, adTag);

    // getAdUnitId runs before the subclass constructor body, so it may use only constants and
    // static state.
    this.config = copyConfig(config);
  }

  /**
   * 复制底层config，并按本平台设置广告位ID
   */
  private AdConfig copyConfig(AdConfig config) {
    AdConfig copy = new AdConfig(config.getTarget(), config.getUnitId());
    String placementId = getAdUnitId(config.getUnitId());
    copy.setPlacementId(placementId);

    return copy;
  }

  @Override
  public DelegatingAdSource getParent() {
    return (DelegatingAdSource) super.getParent();
  }

}
