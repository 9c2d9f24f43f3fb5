/*
 * Supplies a new MyKitMenuFragment as a component, and in its constructor registers an
 * EditContainerConfig entry that places the component in the edit menu container.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class MyKitMenuFragmentWrapper extends AbstractComponentWrapper {
    public MyKitMenuFragmentWrapper() {
        this.configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.edit_menu_container, true));
    }

    @Override
    public final MyKitMenuFragment createComponent() {
        return new MyKitMenuFragment();
    }
}
