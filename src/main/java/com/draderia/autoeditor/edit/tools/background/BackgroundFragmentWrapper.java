/*
 * Registers, in its constructor, an EditContainerConfig entry that places the component in the
 * editContainer id with the flag set to true, and builds a new BackgroundFragment on every
 * createComponent() call.
 */
package com.draderia.autoeditor.edit.tools.background;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class BackgroundFragmentWrapper extends AbstractComponentWrapper {

    public BackgroundFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.editContainer, true));
    }

    @Override
    public BackgroundFragment createComponent() {
        return new BackgroundFragment();
    }

}
