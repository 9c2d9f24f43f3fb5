/*
 * Registers a ComponentConfig that binds PurchaseFragmentConfig to the pay_subscribe_layout view
 * id with a true flag. getComponent delegates to createComponent, which builds a new
 * GooglePolicySubscribeComponent on every call. Several wrappers here register this same view id.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.view.config.PurchaseFragmentConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class GooglePolicySubscribeComponentWrapper extends AbstractComponentWrapper  {

  public GooglePolicySubscribeComponentWrapper() {
    configs.put(PurchaseFragmentConfig.class, new ComponentConfig(IdRes.pay_subscribe_layout, true));
  }

  @Override
  public IComponent getComponent() {
    return createComponent();
  }

  public final GooglePolicySubscribeComponent createComponent() {
    return new GooglePolicySubscribeComponent();
  }
}
