/*
 * Registers VignetteFragment with the component framework: the constructor maps the
 * EditContainerConfig key to a ComponentConfig built from IdRes.bp and true, and createComponent
 * returns a new fragment on each call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class VignetteFragmentWrapper extends AbstractComponentWrapper {
    public VignetteFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.bp, true));
    }

    @Override
    public final VignetteFragment createComponent() {
        return new VignetteFragment();
    }
}
