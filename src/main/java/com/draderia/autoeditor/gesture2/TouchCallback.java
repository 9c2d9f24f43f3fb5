/*
 * Declares one no-argument callback, onCallback, for implementers to receive.
 */
package com.draderia.autoeditor.gesture2;

public interface TouchCallback {
    void onCallback();
}
