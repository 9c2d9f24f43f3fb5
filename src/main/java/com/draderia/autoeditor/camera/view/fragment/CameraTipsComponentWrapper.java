/*
 * The constructor maps CameraContainerConfig to a ComponentConfig holding the
 * camera_tips_container id and a false flag, and createComponent builds a fresh
 * CameraTipsComponent each time it is called.
 */
package com.draderia.autoeditor.camera.view.fragment;

import com.draderia.autoeditor.camera.view.a.CameraContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class CameraTipsComponentWrapper extends AbstractComponentWrapper {
  public CameraTipsComponentWrapper() {
    configs.put(CameraContainerConfig.class,
                new ComponentConfig(IdRes.camera_tips_container, false));
  }

  @Override
  public final CameraTipsComponent createComponent() {
    return new CameraTipsComponent();
  }
}
