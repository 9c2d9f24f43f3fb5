/*
 * The constructor maps CameraContainerConfig to a ComponentConfig holding the
 * camera_center_container id and a false flag, and createComponent builds a fresh
 * CameraCenterComponent each time it is called.
 */
package com.draderia.autoeditor.camera.view.fragment;

import com.draderia.autoeditor.camera.view.a.CameraContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class CameraCenterComponentWrapper extends AbstractComponentWrapper {
  public CameraCenterComponentWrapper() {
    configs.put(CameraContainerConfig.class,
            new ComponentConfig(IdRes.camera_center_container, false));
  }

  @Override
  public final CameraCenterComponent createComponent() {
    return new CameraCenterComponent();
  }
}
