/*
 * Contract for the edit screen's bottom panel. It covers button and feature states, seek bar
 * visibility and text, the compare and original buttons, tip popups and level-keyed in/out
 * animations, on top of the shared setup from BaseEditBehavior.
 */
package com.draderia.autoeditor.edit.view.fragment.behavior;

import android.view.View;

import com.draderia.autoeditor.gesture2.TouchCallback;

public interface EditBottomBehavior extends BaseEditBehavior {

    void updateButtonStatus();

    void scrollToFeatureName(String featureName);


    void showOriButton(boolean show);

    void updateSeekBarVis(boolean visible);

    void updateFuncStatus();

    void setTextSeekBar(String animReminder);

    void resetBottomView();

    void showMagicEdit(int level);

    void updateTextSeekBarAnimReminderVa();

    void disMissTextSeekBar();

    void playFragmentInAnim(int level, TouchCallback callback);

    void playFragmentOutAnim(int level);

    void dismissTipPopupWindow();

    void dismissCompareBar();

    View getRootView();

    void showMyKit();

}
