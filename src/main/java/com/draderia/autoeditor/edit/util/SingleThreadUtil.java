/*
 * Runs tasks either on the main thread or on one shared background worker thread, which executes
 * tasks one at a time in submission order.
 */
package com.draderia.autoeditor.edit.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程与单线程后台执行工具
 */
public class SingleThreadUtil {
    private static volatile ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private static volatile Handler mainHandler;

    public static void init(){

    }

    public static void runOnMainThread(Runnable runnable){
        if (runnable == null) {
            return;
        }
        // On the main thread the task runs synchronously before this returns; from any other
        // thread it is queued through a main-looper Handler created on first use.
        if (Looper.myLooper() == Looper.getMainLooper()){
            runnable.run();
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(runnable);
        }
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delay){
        if (runnable == null) {
            return;
        }
        // Always posted, even from the main thread, so the task runs no sooner than delay
        // milliseconds from now.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delay);
    }

    public static void runInBackground(Runnable runnable){
        if (runnable == null){
            return;
        }
        // Only calls made on the main thread go to the worker; from any other thread the task runs
        // inline on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()){
            if (backgroundExecutor == null){
                backgroundExecutor = Executors.newSingleThreadExecutor();
            }
            backgroundExecutor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Stops the background worker; runInBackground starts a new one when next called.
     */
    public static void release(){
        ExecutorService executor = backgroundExecutor;
        backgroundExecutor = null;
        if (executor != null) {
            // shutdown lets tasks already queued finish but accepts no new ones.
            executor.shutdown();
        }
    }

}
