/*
 * Main-thread Handler singleton, created lazily from the application context's main looper, plus a
 * delayed post that waits on a Timer thread.
 */
package com.draderia.library.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class UiHandler extends Handler {
    private UiHandler(Looper looper) {
        super(looper);
    }

    private static volatile UiHandler uiHandler = null;
    /**
     * get singleton
     */
    public static UiHandler getInstance() {
        if (uiHandler == null) {
            synchronized (UiHandler.class) {
                if (uiHandler == null) {
                    uiHandler = new UiHandler(AppContextHolder.getAppContext().getMainLooper());
                }
            }
        }
        return uiHandler;
    }

    /**
     * Each call starts its own Timer thread. After the delay it posts the runnable to the main
     * thread and cancels the timer so that thread ends.
     */
    public static void postDelay(final Runnable runnable, long delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                UiHandler.getInstance().post(runnable);
                timer.cancel();
            }
        }, delay);
    }
}
