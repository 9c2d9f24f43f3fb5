/*
 * Registers the matte screen as a component: the instance initializer maps EditContainerConfig to
 * a ComponentConfig bound to the edit container view id, and createComponent builds a new
 * MatteFragment.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.ViewIds;

public final class MatteComponentWrapper extends AbstractComponentWrapper {

    {
        configs.put(EditContainerConfig.class, new ComponentConfig(ViewIds.editContainerId, true));
    }

    @Override
    public MatteFragment createComponent() {
        return new MatteFragment();
    }
}
