package com.draderia.autoeditor.purchase.view;

import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.elrovan.core.IdRes;

/**
 * Container for pay_container. Each createContainer() call creates a new NewUserPayFragment.
 */
public final class PayContainerWrapper implements ContainerWrapper {
  @Override
  public final int getResId() {
    return IdRes.pay_container;
  }

  public final NewUserPayFragment createContainer() {
    return new NewUserPayFragment();
  }
}
