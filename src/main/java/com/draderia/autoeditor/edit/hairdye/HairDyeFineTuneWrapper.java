package com.draderia.autoeditor.edit.hairdye;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

/**
 * Component wrapper for fine-tune hair dye adjustments screen.
 * Provides the fragment component with edit container configuration.
 *
 * @see HairDyeFineTuneFragment Fragment implementation
 */
public final class HairDyeFineTuneWrapper extends AbstractComponentWrapper {
    /**
     * Creates wrapper with edit container configuration for fine-tune screen.
     */
    public HairDyeFineTuneWrapper() {
        // Maps EditContainerConfig to the fine-tune container id. This wrapper differs from
        // HairDyeWrapper only in this id and in the fragment type.
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.hairDyeFineTuneContainer, true));
    }

    @Override
    public final HairDyeFineTuneFragment createComponent() {
        // Returns a new fragment on every call; the wrapper keeps no instance.
        return new HairDyeFineTuneFragment();
    }
}
