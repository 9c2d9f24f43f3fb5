/*
 * Base of every network ad source. It holds the slot config, builds a tag#network key at
 * construction, and reports consumption to the platform chooser under the config's unit id.
 * Subclasses supply the network name and the mapping from unit id to placement id.
 */
package com.draderia.autoeditor.ad.source;

import com.draderia.autoeditor.advert2.PlatformChooserHelper;
import com.draderia.library.common.util.StringConcatUtils;

/**
 * 广告平台资源的基类
 */
public abstract class AdSource {

  /**
   * 广告位相关配置
   */
  protected AdInfo config;

  /**
   * 由广告tag与平台名拼接成的key
   */
  private final String key;

  /**
   * 是否转发给parent处理
   */
  private boolean delegated;

  /**
   * 转发的目标广告源
   */
  private AdSource parent;

  public AdSource(AdInfo config, String adTag) {
    this.config = config;
    // getNetworkName runs here, before any subclass constructor body, so overrides must not depend
    // on subclass instance fields. For example, tag "home" and network "adMob" give "home#adMob".
    key = StringConcatUtils.concat(adTag, "#", getNetworkName());
  }

  protected void reportEvent(String keyName) {
    // Runs after construction, when config is already the subclass's copy, which keeps the same
    // unit id.
    PlatformChooserHelper.Companion.getInstance().consumePlatform(config.getUnitId(), keyName);
  }

  public AdSource getParent() {
    return parent;
  }

  /**
   * Subclass isReady and show forward to the parent only when this flag is true and the parent is
   * non-null.
   */
  public boolean isDelegated() {
    return delegated;
  }

  public abstract String getAdUnitId(String adUnitId);

  public abstract String getNetworkName();


}
