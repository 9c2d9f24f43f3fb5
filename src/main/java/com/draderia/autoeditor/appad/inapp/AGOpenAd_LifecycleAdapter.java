/*
 * Routes lifecycle events to AGOpenAd, calling onStart only for ON_START. Passes flagged onAny are
 * ignored. When a logger is present, its approveCall lets the handler run only once per dispatch.
 */
package com.draderia.autoeditor.appad.inapp;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AGOpenAd_LifecycleAdapter implements GeneratedAdapter {
    final AGOpenAd owner;

    AGOpenAd_LifecycleAdapter(AGOpenAd owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                owner.onStart();
            }
        }

    }
}
