/*
 * Runnable that, on whatever thread it runs, posts its real work to the main thread: it starts the
 * premium hint animation and the reminder's appear animation, and shows the compare button.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.util.SingleThreadUtil;

class SmoothPresetsShowTask implements Runnable {
     final SmoothPresetsFragment fragment;

    SmoothPresetsShowTask(SmoothPresetsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // These calls drive views and animations, so they are posted to the main thread even when
        // the task runs on a worker.
        SingleThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SmoothPresetsShowTask.this.fragment.showPremiumFeatureHintAnimator();
                SmoothPresetsShowTask.this.fragment.smoothBehavior.reminderAppearAnim();
                SmoothPresetsShowTask.this.fragment.smoothBehavior.showOrHideBtnOri(true);
            }
        });
    }
}
