/*
 * Registers BeautyMagicFragment with the component framework: the constructor maps the
 * EditContainerConfig key to a ComponentConfig built from IdRes.aN and true, and createComponent
 * builds a new fragment on each call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class BeautyMagicFragmentWrapper extends AbstractComponentWrapper {
    public BeautyMagicFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.aN, true));
    }

    @Override
    public final BeautyMagicFragment createComponent() {
        return new BeautyMagicFragment();
    }
}
