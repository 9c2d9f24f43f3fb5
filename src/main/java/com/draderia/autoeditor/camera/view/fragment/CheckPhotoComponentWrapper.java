/*
 * Maps CameraContainerConfig to a ComponentConfig for the check_photo_container id; unlike the
 * other component wrappers shown, its flag is true. createComponent returns a new
 * CheckPhotoComponent.
 */
package com.draderia.autoeditor.camera.view.fragment;

import com.draderia.autoeditor.camera.view.a.CameraContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class CheckPhotoComponentWrapper extends AbstractComponentWrapper {
  public CheckPhotoComponentWrapper() {
    configs.put(CameraContainerConfig.class,
                new ComponentConfig(IdRes.check_photo_container, true));
  }

  @Override
  public final CheckPhotoComponent createComponent() {
    return new CheckPhotoComponent();
  }
}
