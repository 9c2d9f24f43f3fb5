/*
 * Registers a ComponentConfig that binds PurchaseFragmentConfig to the airbrush_policy view id
 * with a true flag in the inherited configs map. getComponent delegates to createComponent, which
 * returns a new PayPolicyFragment on each call.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.view.config.PurchaseFragmentConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class AirbrushPolicyComponentWrapper extends AbstractComponentWrapper  {

  public AirbrushPolicyComponentWrapper() {
    configs.put(PurchaseFragmentConfig.class, new ComponentConfig(IdRes.airbrush_policy, true));
  }

  @Override
  public IComponent getComponent() {
    return createComponent();
  }

  public final PayPolicyFragment createComponent() {
    return new PayPolicyFragment();
  }
}
