/*
 * Registers the skin edit component with the edit container config, which places it in the skin
 * fragment container view, and creates a new SkinFragment each time the framework asks for it.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class SkinFragmentWrapper extends AbstractComponentWrapper {
    public SkinFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.skin_fragment_container, true));
    }

    @Override
    public final SkinFragment createComponent() {
        return new SkinFragment();
    }
}
