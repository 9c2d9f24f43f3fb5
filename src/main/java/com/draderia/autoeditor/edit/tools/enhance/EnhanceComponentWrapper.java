/*
 * Registers one component configuration keyed by EditContainerConfig that targets the edit
 * container view, and builds a new EnhanceFragment each time a component is requested.
 */
package com.draderia.autoeditor.edit.tools.enhance;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class EnhanceComponentWrapper extends AbstractComponentWrapper {
    public EnhanceComponentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.edit_container, true));
    }

    @Override
    public final EnhanceFragment createComponent() {
        return new EnhanceFragment();
    }
}
