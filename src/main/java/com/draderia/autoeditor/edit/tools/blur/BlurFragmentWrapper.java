/*
 * Registers the blur component for the edit container, passing true to its ComponentConfig, and
 * creates a new BlurFragment on each createComponent call.
 */
package com.draderia.autoeditor.edit.tools.blur;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class BlurFragmentWrapper extends AbstractComponentWrapper {
    public BlurFragmentWrapper() {
        this.configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.edit_container, true));
    }

    @Override
    public final BlurFragment createComponent() {
        return new BlurFragment();
    }
}
