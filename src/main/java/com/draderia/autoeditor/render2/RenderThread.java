package com.draderia.autoeditor.render2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.dallator.core.util.MTEglHelper;
import org.dallator.library.util.Debug.Debug;

/**
 * Owns one EGL context. Each loop pass runs at most one task, then at most one frame.
 */
public class RenderThread extends Thread {
    private static int DEFAULT_WIDTH = 1080;
    private static int DEFAULT_HEIGHT = 1920;
    private boolean stopRequested;
    private MTEglHelper eglHelper;
    private ArrayList<TaskCallback> tasks = new ArrayList<>();
    private int pendingFrames = 0;
    private final Object queueLock = new Object();
    private final Object stopLock = new Object();
    /**
     * Both defaults are always replaced by the constructor values.
     */
    private int surfaceWidth = DEFAULT_WIDTH;
    private int surfaceHeight = DEFAULT_HEIGHT;
    private boolean quitting = false;
    private WeakReference<BaseGlRenderer> rendererRef;

    public RenderThread(WeakReference<BaseGlRenderer> weakGlRenderer, int w, int h) {
        super();
        this.rendererRef = weakGlRenderer;
        this.surfaceWidth = w;
        this.surfaceHeight = h;
    }

    @Override
    public void run() {
        setName("GLThread " + getId());
        try {
            runLoop();
        } catch (InterruptedException e) {
        } finally {
            // Restores the interrupt flag as the thread ends.
            Thread.currentThread().interrupt();
        }
    }

    private void runLoop() throws InterruptedException {
        eglHelper = new MTEglHelper();
        boolean firstRun = true;

        while (true) {
            BaseGlRenderer renderer = rendererRef.get();
            if (firstRun) {
                // The context is created only if the renderer still exists on the first pass.
                if (renderer != null && renderer.callback != null) {
                    eglHelper.createGLContext(surfaceWidth, surfaceHeight);
                    renderer.callback.onCreate();
                }
                firstRun = false;
            }

            // Tasks and frames run while queueLock is held, so requestFrame and addTask callers
            // block until the GL work finishes.
            synchronized (queueLock) {
                if (!tasks.isEmpty()) {
                    TaskCallback callback = tasks.remove(0);
                    callback.onTaskDone(true);
                }

                // Requests are counted, not merged. Three calls to requestFrame produce three
                // frames.
                if (pendingFrames > 0) {
                    if (renderer != null && renderer.callback != null) {
                        renderer.callback.onFrame();
                    }
                    pendingFrames--;
                }
            }

            if (quitting) {
                if (renderer != null && renderer.callback != null) {
                    renderer.callback.onDestroy();
                    eglHelper.releaseGLContext();
                }
                //handle queued tasks after the context is destroyed
                synchronized (queueLock) {
                    // Tasks still queued get false after the context is released, and so do tasks
                    // added later.
                    stopRequested = true;
                    while (!tasks.isEmpty()) {
                        TaskCallback callback = tasks.remove(0);
                        callback.onTaskDone(false);
                    }
                }
                synchronized (stopLock) {
                    // Clearing the flag under stopLock is what lets quit() return.
                    quitting = false;
                    stopLock.notifyAll();
                }
                return;
            }

            synchronized (queueLock) {
                // The state is checked again under the lock, so a request made after the work
                // above is not missed.
                if (pendingFrames == 0 && tasks.isEmpty() && !quitting) {
                    try {
                        queueLock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread as quit() does, so the context is released
                        // and a waiting quit() returns.
                        quitting = true;
                    }
                }
            }
        }
    }

    public void requestFrame() {
        synchronized (queueLock) {
            pendingFrames++;
            queueLock.notifyAll();
        }
    }

    /**
     * Queues a task for the GL thread; it gets false if the thread quits first.
     */
    public void addTask(TaskCallback callback) {
        synchronized (queueLock) {
            if (stopRequested) {
                callback.onTaskDone(false);
                return;
            }
            tasks.add(callback);
            queueLock.notifyAll();
        }
    }

    /**
     * made it synchronous
     */
    public void quit() {

        //if RenderThread is not running, needn't quit loop
        if (!isAlive()) return;

        // Must not be called from the render thread, because it waits for that thread to clear
        // quitting. stopLock.wait releases the lock so the thread can do that.
        synchronized (stopLock) {
            //if quit is called multiple times, or the thread has quit, we get here once
            if (stopRequested) return;
            stopRequested = true;
            synchronized (queueLock) {
                quitting = true;
                queueLock.notifyAll();
            }

            // Looping guards against spurious wakeups. An interrupt restores the flag and keeps
            // waiting.
            while (quitting) {
                try {
                    stopLock.wait();
                } catch (InterruptedException e) {
                    Debug.logException(e);
                    Thread.currentThread().interrupt();
                }
            }
        }
    }


    public interface TaskCallback {
        void onTaskDone(boolean success);
    }
}
