/*
 * Registers HeightenFragment for EditContainerConfig with IdRes.aT and true as its ComponentConfig
 * arguments, and returns a new HeightenFragment for each createComponent call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class HeightenFragmentWrapper extends AbstractComponentWrapper {

    public HeightenFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.aT, true));
    }

    @Override
    public final HeightenFragment createComponent() {
        return new HeightenFragment();
    }
}
