/*
 * Places EditMenuComponent in the edit_menu_container view when it is hosted under
 * EditContainerConfig; createComponent returns a new EditMenuComponent on every call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.R;

public final class EditMenuComponentWrapper extends AbstractComponentWrapper {

    public EditMenuComponentWrapper(){
        configs.put(EditContainerConfig.class,new ComponentConfig(R.id.edit_menu_container, true));
    }

    @Override
    public final EditMenuComponent createComponent() {
        return new EditMenuComponent();
    }

}
