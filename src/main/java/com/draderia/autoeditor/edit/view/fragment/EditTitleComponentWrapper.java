/*
 * Registers the title component for EditContainerConfig with IdRes.iA and false as its
 * ComponentConfig arguments, and returns a new EditTitleComponent for each createComponent call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class EditTitleComponentWrapper extends AbstractComponentWrapper {

    public EditTitleComponentWrapper(){
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.iA, false));
    }

    @Override
    public final EditTitleComponent createComponent() {
        return new EditTitleComponent();
    }
}
