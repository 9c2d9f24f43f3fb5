/*
 * Creates EraserFragment as a component and registers one ComponentConfig for EditContainerConfig,
 * built from IdRes.bl and true, each time a wrapper is constructed.
 */
package com.draderia.autoeditor.edit.tools.eraser;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class EraserFragmentWrapper extends AbstractComponentWrapper {
    {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.bl, true));
    }

    @Override public final EraserFragment createComponent() {
        return new EraserFragment();
    }
}
