/*
 * Supplies RemoveWrinkleFragment instances for the component framework.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class RemoveWrinkleFragmentWrapper extends AbstractComponentWrapper {

    public RemoveWrinkleFragmentWrapper() {
        // Binds EditContainerConfig to the edit_container view id with the flag set to true; each
        // createComponent call returns a new fragment.
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.edit_container, true));
    }

    @Override
    public final RemoveWrinkleFragment createComponent() {
        return new RemoveWrinkleFragment();
    }
}
