package org.dallator.mtlab.arkernelinterface.core;

import android.content.Context;

/**
 * Stand-in for the global settings of the maker's native AR kernel (ARKernelGlobalInterfaceJNI): the
 * settings are kept; there is no sound service to start.
 */
public class ARKernelGlobalInterfaceJNI {

    private static Context context;
    private static String directory;
    private static int logLevel;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static void setDirectory(String path, int type) {
        directory = path;
    }

    public static void setInternalLogLevel(int level) {
        logLevel = level;
    }

    static Context context() {
        return context;
    }

    /** No sound engine here: the service never starts. */
    public static boolean startSoundService() {
        return false;
    }

    public static void stopSoundService() {
    }
}
