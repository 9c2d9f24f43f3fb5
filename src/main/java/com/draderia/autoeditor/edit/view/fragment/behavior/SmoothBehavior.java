/*
 * Contract for the smooth feature: applying a beauty config given as a JSON string with a
 * follow-up Runnable, presets, original-image toggles, reminder animations, and access to the
 * effect image as a native bitmap.
 */
package com.draderia.autoeditor.edit.view.fragment.behavior;

import com.android.component.mvp.fragment.IComponentBehavior;

import org.dallator.core.types.NativeBitmap;

/**
 * [Smooth] interface
 */
public interface SmoothBehavior extends IComponentBehavior {

    void updateBeautyConfig(String configJsonString, Runnable runnable);

    void processOriginBeauty();

    void reminderAppearAnim();

    void reminderDisappearAnim();

    NativeBitmap getEffectImage();

    void useSmoothPresets(int advColor, String isArMode);

    void checkPresetsPurchaseIv();

    void showOrHideOri(boolean visible);

    void showOrHideBtnOri(boolean visible);

}
