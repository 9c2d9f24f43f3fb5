/*
 * Container configuration for the camera screen whose init and un-init hooks are both left empty,
 * so it adds no setup or teardown.
 */
package com.draderia.autoeditor.camera.view.a;

import android.app.Activity;
import android.os.Bundle;

import com.android.component.mvp.fragment.config.BaseContainerConfig;

public class CameraContainerConfig extends BaseContainerConfig {

    @Override
    public void onContainerInit(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onContainerUnInit(Activity activity) {

    }
}
