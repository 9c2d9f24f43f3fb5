/*
 * Declares one operation: showing a second tip with a given message.
 */
package com.draderia.autoeditor.camera.view.fragment.behavior;

import com.android.component.mvp.fragment.IComponentBehavior;

public interface SecondTipsBehavior extends IComponentBehavior {

    void showSecondTips(String msg);
}
