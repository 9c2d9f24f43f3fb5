/*
 * A container configuration whose init and uninit hooks are empty, so creating or tearing down the
 * container does no extra work here.
 */
package com.draderia.autoeditor.edit.mykit.view;

import android.app.Activity;
import android.os.Bundle;

import com.android.component.mvp.fragment.config.BaseContainerConfig;

public final class MykitManageConfig extends BaseContainerConfig {


    @Override
    public void onContainerInit(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onContainerUnInit(Activity activity) {

    }
}
