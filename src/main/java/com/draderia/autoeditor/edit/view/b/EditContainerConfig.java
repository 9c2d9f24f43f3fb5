/*
 * Container configuration for the edit screen whose init and uninit hooks take no action;
 * AcneFragmentWrapper uses its class as the key for a component config.
 */
package com.draderia.autoeditor.edit.view.b;

import android.app.Activity;
import android.os.Bundle;

import com.android.component.mvp.fragment.config.BaseContainerConfig;

public class EditContainerConfig extends BaseContainerConfig {

    @Override
    public void onContainerInit(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onContainerUnInit(Activity activity) {
    }
}
