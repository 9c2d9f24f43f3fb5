package com.android.component.mvp.fragment.config;

import android.app.Activity;
import android.os.Bundle;

/**
 * Config of a component container: the key of its component list and its init hooks.
 */
public interface ContainerConfig {

    void onContainerInit(Activity activity, Bundle savedInstanceState);

    void onContainerUnInit(Activity activity);
}
