/*
 * Animator listener that ignores start, repeat and cancel and calls togglePopupWindow on its
 * EditTitleComponent when an animation ends.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.Animator;

class EditTitleAnimatorListener implements Animator.AnimatorListener {
    final EditTitleComponent component;

    EditTitleAnimatorListener(EditTitleComponent component) {
        this.component = component;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation toggles the
        // popup too.
        component.togglePopupWindow();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
