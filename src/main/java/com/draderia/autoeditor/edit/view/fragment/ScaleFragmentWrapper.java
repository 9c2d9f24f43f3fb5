/*
 * Registers the resize fragment for the scale_fragment_container slot under EditContainerConfig,
 * and builds a new ScaleFragment each time createComponent is called, so the host container can
 * place it when asked.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class ScaleFragmentWrapper extends AbstractComponentWrapper {

    public ScaleFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.scale_fragment_container, true));
    }

    @Override
    public ScaleFragment createComponent() {
        return new ScaleFragment();
    }
}
