/*
 * Supplies the camera container: createContainer makes a new CameraContainer on every call, and
 * getResId reports camera_container as its resource id.
 */
package com.draderia.autoeditor.camera.view.fragment;

import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.elrovan.core.IdRes;

public final class CameraContainerWrapper implements ContainerWrapper {
  @Override
  public final CameraContainer createContainer() {
    return new CameraContainer();
  }

  @Override
  public final int getResId() {
    return IdRes.camera_container;
  }
}
