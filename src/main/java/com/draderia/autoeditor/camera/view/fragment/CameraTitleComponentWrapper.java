/*
 * The constructor maps CameraContainerConfig to a ComponentConfig holding the
 * camera_title_container id and a false flag, and createComponent builds a fresh
 * CameraTitleComponent each time it is called.
 */
package com.draderia.autoeditor.camera.view.fragment;

import com.draderia.autoeditor.camera.view.a.CameraContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class CameraTitleComponentWrapper extends AbstractComponentWrapper {
  public CameraTitleComponentWrapper() {
    configs.put(CameraContainerConfig.class,
                new ComponentConfig(IdRes.camera_title_container, false));
  }

  @Override
  public final CameraTitleComponent createComponent() {
    return new CameraTitleComponent();
  }
}
