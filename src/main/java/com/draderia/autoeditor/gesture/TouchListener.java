/*
 * Touch down, move and up notifications, registered through SkinTuneView.setTouchListener.
 */
package com.draderia.autoeditor.gesture;

public interface TouchListener {
    void onTouchDown();
    void onTouchMove();
    void onTouchUp();
}
