/*
 * Registers BrightenFragment as a component hosted in the edit_container view, with the config
 * stored under EditContainerConfig, and builds a new fragment on each createComponent call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class BrightenFragmentWrapper extends AbstractComponentWrapper {

    public BrightenFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.edit_container, true));
    }

    @Override
    public final BrightenFragment createComponent() {
        return new BrightenFragment();
    }
}
