/*
 * Registers a ComponentConfig built from IdRes.bo and true under EditContainerConfig, and makes a
 * new RotationFragment each time the component is requested.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class RotationFragmentWrapper extends AbstractComponentWrapper<RotationFragment> {

    public RotationFragmentWrapper() {
        configs.put(EditContainerConfig.class,
                new ComponentConfig(IdRes.bo, true));
    }

    @Override
    public final RotationFragment createComponent() {
        return new RotationFragment();
    }
}
