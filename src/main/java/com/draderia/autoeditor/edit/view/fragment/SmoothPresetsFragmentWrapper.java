/*
 * Registers SmoothPresetsFragment as a component placed in the edit container, with its config
 * flag set to true, and creates a fresh fragment instance each time createComponent is called.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class SmoothPresetsFragmentWrapper extends AbstractComponentWrapper {

    public SmoothPresetsFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.edit_container, true));
    }

    @Override
    public final SmoothPresetsFragment createComponent() {
        return new SmoothPresetsFragment();
    }
}
