package org.dallator.library.camera;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The camera thread shared by every camera of the process; camera device calls and their callbacks run on it.
 */
public class CameraRuntime {

    private static final CameraRuntime INSTANCE = new CameraRuntime();

    private HandlerThread thread;
    private Handler handler;

    public static CameraRuntime getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the thread once; later calls keep the running one.
     */
    public synchronized void start() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("MTCameraThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized Handler getHandler() {
        start();
        return handler;
    }
}
