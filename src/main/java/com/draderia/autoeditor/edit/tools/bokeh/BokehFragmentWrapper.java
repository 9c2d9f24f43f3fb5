/*
 * Component wrapper that registers a container config for the edit screen against the bg view id
 * and creates a BokehFragment when the framework asks for it.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class BokehFragmentWrapper extends AbstractComponentWrapper {
    public BokehFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.bg, true));
    }

    @Override
    public final BokehFragment createComponent() {
        return new BokehFragment();
    }


}
