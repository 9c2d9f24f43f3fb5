/*
 * Registers a config that places the makeup component in the edit content container, flagged true.
 * It creates a fresh MakeUpFragment each time a component is requested.
 */
package com.draderia.autoeditor.edit.makeup;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.R;

public final class MakeUpComponentWrapper extends AbstractComponentWrapper {

    public MakeUpComponentWrapper() {
        this.configs.put(EditContainerConfig.class, new ComponentConfig(R.id.edit_content_container, true));
    }

    @Override
    public final MakeUpFragment createComponent() {
        return new MakeUpFragment();
    }
}
