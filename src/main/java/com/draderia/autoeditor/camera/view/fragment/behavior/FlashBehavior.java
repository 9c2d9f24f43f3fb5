/*
 * Declares flash and timer UI operations a component exposes, including reading the current flash
 * mode as a String.
 */
package com.draderia.autoeditor.camera.view.fragment.behavior;

import com.android.component.mvp.fragment.IComponentBehavior;

public interface FlashBehavior extends IComponentBehavior {

    void setFlashUI();

    void updateFlashVisible(String flashMode);

    void setTimerUI();

    void updateManual(boolean blur);

    String getCurrentFlashMode();

    void showMoreTip();
}
