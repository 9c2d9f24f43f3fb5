package com.draderia.autoeditor.purchase.view;

import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.elrovan.core.IdRes;

/**
 * Also bound to pay_container, but each createContainer() call creates a new PayWithPolicyFragment instead.
 */
public final class AlternatePayContainerWrapper implements ContainerWrapper {
  @Override
  public final int getResId() {
    return IdRes.pay_container;
  }

  public final PayWithPolicyFragment createContainer() {
    return new PayWithPolicyFragment();
  }
}
