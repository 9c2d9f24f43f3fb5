package com.draderia.autoeditor.edit.hairdye;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

/**
 * Component wrapper for the main hair dye editing screen.
 * Provides the fragment component with main edit container configuration.
 *
 * @see HairDyeFragment Fragment implementation
 */
public final class HairDyeWrapper extends AbstractComponentWrapper {
    /**
     * Creates wrapper with main edit container configuration.
     */
    public HairDyeWrapper() {
        // Uses hairDyeContainer, not the fine-tune container, so the two hair dye screens get
        // separate container ids.
        configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.hairDyeContainer, true));
    }

    @Override
    public final HairDyeFragment createComponent() {
        // Returns a new HairDyeFragment on each call; the wrapper keeps no instance.
        return new HairDyeFragment();
    }
}
