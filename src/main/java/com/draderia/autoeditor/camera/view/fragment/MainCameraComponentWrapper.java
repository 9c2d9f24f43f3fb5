/*
 * Supplies the main camera component: the constructor registers a ComponentConfig under the
 * CameraContainerConfig key with IdRes.main_camera_container and a false flag, and createComponent
 * builds a new MainCameraComponent on every call.
 */
package com.draderia.autoeditor.camera.view.fragment;

import com.draderia.autoeditor.camera.view.a.CameraContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class MainCameraComponentWrapper extends AbstractComponentWrapper {

    public MainCameraComponentWrapper() {
        configs.put(CameraContainerConfig.class, new ComponentConfig(IdRes.main_camera_container, false));
    }

    @Override
    public final MainCameraComponent createComponent() {
        return new MainCameraComponent();
    }
}
