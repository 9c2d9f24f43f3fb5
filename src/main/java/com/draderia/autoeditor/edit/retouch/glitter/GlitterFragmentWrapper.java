/*
 * Registers GlitterFragment with the edit container through a ComponentConfig keyed by
 * EditContainerConfig, and builds a new GlitterFragment on each createComponent call.
 */
package com.draderia.autoeditor.edit.retouch.glitter;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class GlitterFragmentWrapper extends AbstractComponentWrapper {

    public GlitterFragmentWrapper() {
        this.configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.aS, true));
    }

    @Override
    public final GlitterFragment createComponent() {
        return new GlitterFragment();
    }
}
