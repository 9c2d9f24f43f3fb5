/*
 * Supplies the PV camera component: the constructor registers a ComponentConfig under the
 * CameraContainerConfig key with IdRes.pv_camera_container and a false flag, and createComponent
 * builds a new PVCameraComponent on every call.
 */
package com.draderia.autoeditor.camera.view.fragment;

import com.draderia.autoeditor.camera.view.a.CameraContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class PVCameraComponentWrapper extends AbstractComponentWrapper {

    public PVCameraComponentWrapper() {
        configs.put(CameraContainerConfig.class, new ComponentConfig(IdRes.pv_camera_container, false));
    }

    @Override
    public final PVCameraComponent createComponent() {
        return new PVCameraComponent();
    }
}
