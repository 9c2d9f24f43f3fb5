/*
 * Places EditFilterFragment in the edit_filter_container view when it is hosted under
 * EditContainerConfig; createComponent returns a new EditFilterFragment on every call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.R;

public final class EditFilterFragmentWrapper extends AbstractComponentWrapper {

    public EditFilterFragmentWrapper(){
        configs.put(EditContainerConfig.class,new ComponentConfig(R.id.edit_filter_container, true));
    }

    @Override
    public final EditFilterFragment createComponent() {
        return new EditFilterFragment();
    }

}
