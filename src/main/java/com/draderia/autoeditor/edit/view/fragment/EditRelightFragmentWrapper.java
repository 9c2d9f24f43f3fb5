/*
 * Places EditRelightFragment in the edit_relight_container view when it is hosted under
 * EditContainerConfig; createComponent returns a new EditRelightFragment instance on every call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.R;

public final class EditRelightFragmentWrapper extends AbstractComponentWrapper {

    public EditRelightFragmentWrapper(){
        configs.put(EditContainerConfig.class,new ComponentConfig(R.id.edit_relight_container, true));
    }

    @Override
    public final EditRelightFragment createComponent() {
        return new EditRelightFragment();
    }

}
