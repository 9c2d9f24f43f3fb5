/*
 * Runs a countdown for the camera view on a Handler created with the presenter, one step per
 * second. startTiming is ignored while a countdown is running. Each tick shows the remaining count
 * and reposts itself after 1000 ms, and at zero it ends the time view. stopTiming, which onPause
 * also calls, removes the pending tick and clears the running flag.
 */
package com.draderia.autoeditor.camera.presenter;

import android.os.Handler;

import com.draderia.autoeditor.camera.view.fragment.mvpview.CameraCenterView;
import com.draderia.library.common.util.Logger;
import com.android.component.mvp.e.b.MvpPresenter;

public class CameraCenterPresenter extends MvpPresenter<CameraCenterView> {
    private CountdownTask timer;

    /**
     * Set by startTiming and cleared only by stopTiming, so it gates whether a new countdown may
     * start.
     */
    private boolean running = false;
    private Handler handler;

    public CameraCenterPresenter() {
        handler = new Handler();
    }

    public void startTiming(int nTime) {
        if (running) {
            return;
        }

        Logger.logDebug("CameraCenterPresenter", "startTiming :" + nTime);

        running = true;
        timer = new CountdownTask(nTime);
        timer.schedule();
    }

    public boolean isRunning() {
        return running;
    }

    public void stopTiming() {
        // Removes pending callbacks only while remaining is 0 or more, that is, before the end
        // tick has run.
        if (timer != null && timer.getRemaining() >= 0) {
            handler.removeCallbacks(timer);
            timer = null;
        }

        running = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        stopTiming();
    }

    private class CountdownTask implements Runnable {
        private int remaining = 3;

        public CountdownTask(int time) {
            remaining = time;
        }

        public int getRemaining() {
            return remaining;
        }

        public void schedule() {
            handler.post(this);
        }

        @Override
        public void run() {
            // Example with 3: shows 3, 2 and 1 one second apart, then calls endTimeView a second
            // later; remaining ends at -1 and nothing more is posted. A start value of 0 calls
            // endTimeView at once.
            if (remaining > 0) {
                getView().showTimeView(remaining);
                handler.postDelayed(this, 1000L);
            } else if (remaining == 0) {
                getView().endTimeView();
            }

            --remaining;
        }
    }
}
