/*
 * Registers ToolsFragment as a component. The constructor stores a ComponentConfig under
 * EditContainerConfig, and createComponent returns a new ToolsFragment on every call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class ToolsFragmentWrapper extends AbstractComponentWrapper {
    public ToolsFragmentWrapper() {
        this.configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.bm, true));
    }

    @Override
    public final ToolsFragment createComponent() {
        return new ToolsFragment();
    }
}
