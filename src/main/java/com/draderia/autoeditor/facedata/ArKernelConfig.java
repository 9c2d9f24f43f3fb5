/*
 * Static helpers that return a per-thread id, or -1 when the calling thread has none, and a fixed
 * asset-relative path to a plist configuration.
 */
package com.draderia.autoeditor.facedata;

import java.util.concurrent.Semaphore;

public class ArKernelConfig {
    private static final Semaphore lock = new Semaphore(1);
    private static ThreadLocal<Integer> threadId = new ThreadLocal<>();

    public static int getThreadLocalId() {
        return threadId.get() == null ? -1 : threadId.get();
    }

    public static String getConfigPath() {
        return "armaterial/ARKernelPublicParamConfiguration.plist";
    }
}
