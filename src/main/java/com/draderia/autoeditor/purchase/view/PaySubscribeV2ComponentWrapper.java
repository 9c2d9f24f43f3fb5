/*
 * Registers a ComponentConfig that binds PurchaseFragmentConfig to the pay_subscribe_layout view
 * id with a true flag. getComponent delegates to createComponent, which returns a new
 * HolidaySubscribeFragment each call. Other wrappers bind this same id to different fragments.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.view.config.PurchaseFragmentConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class PaySubscribeV2ComponentWrapper extends AbstractComponentWrapper  {

  public PaySubscribeV2ComponentWrapper() {
    configs.put(PurchaseFragmentConfig.class, new ComponentConfig(IdRes.pay_subscribe_layout, true));
  }

  @Override
  public IComponent getComponent() {
    return createComponent();
  }

  public final HolidaySubscribeFragment createComponent() {
    return new HolidaySubscribeFragment();
  }
}
