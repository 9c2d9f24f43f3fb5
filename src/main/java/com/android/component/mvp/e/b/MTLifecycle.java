/*
 * Declares the six lifecycle callbacks a presenter receives, from creation with a saved-state
 * bundle through to destruction.
 */
package com.android.component.mvp.e.b;

import android.os.Bundle;

/**
 * MVP lifecycle
 */
public interface MTLifecycle {

    void onCreate(Bundle bundle);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
