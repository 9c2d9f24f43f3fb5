/*
 * Component wrapper that builds a new AcneFragment on each createComponent call. Its constructor
 * maps EditContainerConfig to a ComponentConfig for the acne container id.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class AcneFragmentWrapper extends AbstractComponentWrapper {


    @Override
    public AcneFragment createComponent() {
        return new AcneFragment();
    }

    public AcneFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.acne_container, true));
    }

}
