/*
 * Debounces taps with one shared flag: the first call sets it and a background Timer clears it
 * after the guard window, so calls inside that window report a rapid click. Also tells whether the
 * code runs in the process with a given name, such as the app's main process.
 */
package com.draderia.library.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理点击时过滤快速点击
 */
public class ClickGuard {
    private static Timer clickTimer = new Timer("ClickProcessThread");

    private static volatile boolean isClicking = false;

    /**
     * 处理点击时过滤快速点击 0.5s
     */
    public static boolean isRapidClick(){
        synchronized (ClickGuard.class) {
            return isRapidClickWithin(500);
        }
    }

    public static boolean isRapidClickWithin(long clickGuardMs){
        synchronized (ClickGuard.class) {
            // The caller that finds the flag clear claims the window. Every later call, whatever
            // its own guard length, is told its click is rapid until the timer resets the flag.
            if (isClicking) {
                return true;
            }
            isClicking = true;
            clickTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isClicking = false;
                }
            }, clickGuardMs);
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        return isCurrentProcess(context, context.getPackageName());
    }

    public static boolean isCurrentProcess(Context context, String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        int myPid = Process.myPid();
        String pName = "";
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // When the process list cannot be read, because the service is missing or any
            // exception occurs, the method answers true.
            if (activityManager == null) {
                return true;
            }
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo pi : processInfos) {
                if (pi.pid == myPid) {
                    pName = pi.processName;
                    break;
                }
            }
        } catch (Exception e) {
            return true;
        }
        Logger.logDebug("", "xxxx processName = " + pName);
        return processName.equals(pName);
    }

}
