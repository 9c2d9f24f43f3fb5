/*
 * Host lifecycle callbacks without a host argument, declared as a Node. LifecycleDispatcher
 * implements it and relays each call to the camera-node LifecycleListener nodes with the host
 * attached.
 */
package org.dallator.library.preview.lifecycle;

import android.os.Bundle;
import android.view.View;

import org.dallator.library.camera.node.Node;

/**
 * 近况：实现这个接口可以接收到各种和生命周期
 */

public interface LifecycleListener extends Node {
    void onViewCreated(View view, Bundle savedInstanceState);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
