/*
 * Activity container configuration whose init and uninit hooks both do nothing, so using it adds
 * no setup or teardown to the container.
 */
package com.draderia.autoeditor.purchase.view.config;

import android.app.Activity;
import android.os.Bundle;

import com.android.component.mvp.fragment.config.BaseContainerConfig;

public final class PurchaseActivityConfig extends BaseContainerConfig {

    @Override
    public void onContainerInit(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onContainerUnInit(Activity activity) {

    }
}
