/*
 * Registers WhitenFragment with the component framework: the constructor maps the
 * EditContainerConfig key to a ComponentConfig built from IdRes.br and true, and createComponent
 * returns a new fragment on each call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class WhitenFragmentWrapper extends AbstractComponentWrapper {
    public WhitenFragmentWrapper() {
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.br, true));
    }

    @Override
    public final WhitenFragment createComponent() {
        return new WhitenFragment();
    }
}
