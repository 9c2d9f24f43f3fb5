/*
 * Supplies CutFragment instances to the component framework. Its constructor registers a
 * ComponentConfig under EditContainerConfig, built from IdRes.bi and true.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class CutFragmentWrapper extends AbstractComponentWrapper {
    public CutFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.bi, true));
    }

    @Override
    public final CutFragment createComponent() {
        return new CutFragment();
    }
}
