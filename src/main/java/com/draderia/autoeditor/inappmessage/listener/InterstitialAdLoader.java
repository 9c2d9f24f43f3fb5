/*
 * Implements ActivityCallback with an empty onActivityAvailable, so receiving an activity has no
 * effect.
 */
package com.draderia.autoeditor.inappmessage.listener;

import android.app.Activity;

import com.draderia.autoeditor.inappmessage.ActivityCallback;

public class InterstitialAdLoader implements ActivityCallback {

    // Does nothing.
    @Override
    public void onActivityAvailable(Activity activity) {

    }
}
