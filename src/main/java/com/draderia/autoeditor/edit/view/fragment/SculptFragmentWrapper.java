/*
 * Registers the sculpt fragment for the sculpt_fragment_container slot under EditContainerConfig,
 * and builds a new SculptFragment each time createComponent is called, so the host container can
 * place it when asked.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class SculptFragmentWrapper extends AbstractComponentWrapper {

    public SculptFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.sculpt_fragment_container, true));
    }

    @Override
    public SculptFragment createComponent() {
        return new SculptFragment();
    }
}
