/*
 * Registers one ComponentConfig in the constructor, keyed by CameraContainerConfig, that pairs the
 * camera_bottom_container id with a false flag; createComponent returns a new
 * CameraBottomComponent on every call.
 */
package com.draderia.autoeditor.camera.view.fragment;

import com.draderia.autoeditor.camera.view.a.CameraContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class CameraBottomComponentWrapper extends AbstractComponentWrapper {
  public CameraBottomComponentWrapper() {
    configs.put(CameraContainerConfig.class,
                new ComponentConfig(IdRes.camera_bottom_container, false));
  }

  @Override
  public final CameraBottomComponent createComponent() {
    return new CameraBottomComponent();
  }
}
