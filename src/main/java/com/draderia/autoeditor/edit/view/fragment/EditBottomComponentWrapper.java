/*
 * Registers the bottom component for the editor container, placing it in edit_bottom_container
 * with a false flag under EditContainerConfig, and builds a new EditBottomComponent on each
 * createComponent call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.R;

public final class EditBottomComponentWrapper extends AbstractComponentWrapper {
    public EditBottomComponentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(R.id.edit_bottom_container, false));
    }
    @Override
    public final EditBottomComponent createComponent() {
        return new EditBottomComponent();
    }
}
