/*
 * Registers a ComponentConfig built from IdRes.aY and true under EditContainerConfig, and makes a
 * new ReshapeFragment each time the component is requested.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class ReshapeFragmentWrapper extends AbstractComponentWrapper<ReshapeFragment> {

    public ReshapeFragmentWrapper() {
        configs.put(EditContainerConfig.class,
                new ComponentConfig(IdRes.aY, true));
    }

    @Override
    public final ReshapeFragment createComponent() {
        return new ReshapeFragment();
    }
}
