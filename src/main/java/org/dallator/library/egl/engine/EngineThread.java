/*
 * Wraps an Android HandlerThread and a Handler on its looper, with hooks that run before, during
 * and after each message. createThread must run before start, and start before any message is
 * sent, because the handler is only built once the thread's looper exists.
 */
package org.dallator.library.egl.engine;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * 线程封装
 */
public class EngineThread {

    /**
     * 线程
     */
    private HandlerThread thread = null;


    private ThreadHandler handler;

    /**
     * 线程名称
     */
    private final String threadName;

    public EngineThread(String name) {
        this.threadName = name;
    }

    public ThreadHandler getHandler() {
        return handler;
    }

    public void sendEmptyMessage(int what) {
        // Messages and posted tasks are silently dropped before start and after release, while the
        // handler is null.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }


    /**
     * handler执行前桥接
     */
    public void onDispatching(Message msg) {

    }

    /**
     * handler执行后桥接
     */
    public void onDispatched(Message msg) {

    }


    class ThreadHandler extends Handler {

        public ThreadHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void dispatchMessage(Message msg) {
            onDispatching(msg);
            // The hooks run on the engine thread around whichever callback or handleMessage the
            // message carries.
            super.dispatchMessage(msg);
            onDispatched(msg);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onHandleMessage(msg);
        }
    }

    /**
     * 发送任务
     */
    public void post(Runnable task) {
        if (handler != null) {
            handler.post(task);
        }
    }

    /**
     * 消息处理，由子类实现
     */
    public void onHandleMessage(Message msg) {

    }

    /**
     * 是否是当前线程
     */
    public boolean isCurrentThread() {
        // Returns false after release, when the thread reference is null.
        return Thread.currentThread() == thread;
    }

    /**
     * 创建线程
     */
    public void createThread() {
        thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_FOREGROUND);
    }

    /**
     * release
     * 先清空handler消息，再结束线程
     */
    public void release() {
        // Requires start to have run, since handler and thread are used directly. Every queued
        // message and task is dropped before the looper quits, and quitSafely is used only where
        // the API level provides it.
        handler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
        handler = null;
        thread = null;
    }

    /**
     * 开启线程
     */
    public void start() {
        this.thread.start();
        this.handler = new ThreadHandler(thread.getLooper());
    }
}
