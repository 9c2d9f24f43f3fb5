/*
 * Runnable that hides the premium layout at once, with no animation, then starts the reminder's
 * disappear animation.
 */
package com.draderia.autoeditor.edit.view.fragment;

class SmoothPresetsHideTask implements Runnable {
    final SmoothPresetsFragment fragment;

    SmoothPresetsHideTask(SmoothPresetsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hidePremiumLayoutWithoutAnim();
        fragment.smoothBehavior.reminderDisappearAnim();
    }
}
