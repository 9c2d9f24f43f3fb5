/*
 * Declares timed picture taking: starting with a timer value, checking whether timing runs, and
 * clearing it.
 */
package com.draderia.autoeditor.camera.view.fragment.behavior;

import com.android.component.mvp.fragment.IComponentBehavior;

public interface TimingBehavior extends IComponentBehavior {

    void startTimingTakingPicture(int timerFlash);

    boolean isStartTiming();

    void clearTiming();
}
