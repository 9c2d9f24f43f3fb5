/*
 * Registers the edit-container configuration for this screen and creates a new FoundationFragment
 * each time a component is requested.
 */
package com.draderia.autoeditor.edit.foundation;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class FoundationComponentWrapper extends AbstractComponentWrapper {
  public FoundationComponentWrapper() {
    ComponentConfig componentConfig = new ComponentConfig(IdRes.fl_edit_container, true);
    configs.put(EditContainerConfig.class, componentConfig);
  }

  @Override
  public FoundationFragment createComponent() {
    return new FoundationFragment();
  }
}
