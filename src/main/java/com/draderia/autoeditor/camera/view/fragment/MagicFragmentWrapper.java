/*
 * Supplies the magic container component: the constructor registers a ComponentConfig under the
 * CameraContainerConfig key with IdRes.magic_container and a true flag, and createComponent
 * returns a new MagicFragment on each call.
 */
package com.draderia.autoeditor.camera.view.fragment;

import com.draderia.autoeditor.camera.view.a.CameraContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class MagicFragmentWrapper extends AbstractComponentWrapper {

    public MagicFragmentWrapper() {
        configs.put(CameraContainerConfig.class, new ComponentConfig(IdRes.magic_container, true));
    }

    @Override
    public final MagicFragment createComponent() {
        return new MagicFragment();
    }
}
