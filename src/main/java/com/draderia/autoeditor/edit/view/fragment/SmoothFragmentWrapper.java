/*
 * Registers SmoothFragment for the edit_container slot with a true flag, and builds a fresh
 * instance each time createComponent is called.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.R;

public final class SmoothFragmentWrapper extends AbstractComponentWrapper {
    public SmoothFragmentWrapper() {
        this.configs.put(EditContainerConfig.class, new ComponentConfig(R.id.edit_container, true));
    }

    @Override
    public final SmoothFragment createComponent() {
        return new SmoothFragment();
    }
}
