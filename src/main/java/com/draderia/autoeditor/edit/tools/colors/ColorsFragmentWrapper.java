/*
 * Component wrapper that creates ColorsFragment and registers a ComponentConfig for
 * EditContainerConfig pointing at the render_container view.
 */
package com.draderia.autoeditor.edit.tools.colors;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.R;

public final class ColorsFragmentWrapper extends AbstractComponentWrapper {

    public ColorsFragmentWrapper() {

        configs.put(EditContainerConfig.class, new ComponentConfig(R.id.render_container, true));

    }

    @Override
    public final ColorsFragment createComponent() {
        return new ColorsFragment();
    }
}
