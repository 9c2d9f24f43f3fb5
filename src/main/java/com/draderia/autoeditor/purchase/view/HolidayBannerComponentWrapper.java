/*
 * Registers a ComponentConfig that binds PurchaseFragmentConfig to the holiday_banner view id with
 * a true flag in the inherited configs map. getComponent delegates to createComponent, which
 * returns a new HolidayBannerFragment each time.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.view.config.PurchaseFragmentConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class HolidayBannerComponentWrapper extends AbstractComponentWrapper  {

  public HolidayBannerComponentWrapper() {
    configs.put(PurchaseFragmentConfig.class, new ComponentConfig(IdRes.holiday_banner, true));
  }

  @Override
  public IComponent getComponent() {
    return createComponent();
  }

  public final HolidayBannerFragment createComponent() {
    return new HolidayBannerFragment();
  }
}
