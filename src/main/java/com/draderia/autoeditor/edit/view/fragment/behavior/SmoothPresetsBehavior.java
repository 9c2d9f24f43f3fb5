/*
 * Contract for the smooth presets panel: whether presets exist, going back, and showing the
 * purchase hint dialog.
 */
package com.draderia.autoeditor.edit.view.fragment.behavior;

import com.android.component.mvp.fragment.IComponentBehavior;

public interface SmoothPresetsBehavior extends IComponentBehavior {

    boolean hasPresets();

    void goBack();

    void showHintPurchaseDialog();
}
