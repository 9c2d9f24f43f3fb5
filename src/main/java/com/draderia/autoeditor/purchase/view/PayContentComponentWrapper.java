/*
 * Unlike the fragment-level wrappers, this one registers under PurchaseActivityConfig, binding it
 * to the pay_content view id with a false flag. getComponent delegates to createComponent, which
 * returns a new NewUserPayBannerFragment each call.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.view.config.PurchaseActivityConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class PayContentComponentWrapper extends AbstractComponentWrapper  {

  public PayContentComponentWrapper() {
    configs.put(PurchaseActivityConfig.class, new ComponentConfig(IdRes.pay_content, false));
  }

  @Override
  public IComponent getComponent() {
    return createComponent();
  }

  public final NewUserPayBannerFragment createComponent() {
    return new NewUserPayBannerFragment();
  }
}
