/*
 * Loads the filtergl native library and the libraries it depends on when the class initializes,
 * logging failures instead of throwing. trySyncRunNativeMethod gives a native call one retry by
 * reloading all libraries after an UnsatisfiedLinkError.
 */
package org.dallator.core;

import android.util.Log;

import app.nativeloader.NativeLoader;

public class MTFilterGLNativeBaseClass {


    //  类加载时先加载所需的 so 库
    static {
        loadFilterGLLibrary();
    }


    /**
     * 依次加载 filtergl 及其依赖的 so 库，加载失败只打日志
     */
    protected static void loadFilterGLLibrary() {

        // The three try blocks are independent, so a failure in the first two does not stop the
        // later ones. Inside the last block the loads are ordered: if "yuv" fails, filtergl is
        // never attempted.
        try {

            NativeLoader.loadNativeLibrary("gnustl_shared");
        } catch (Throwable t) {
            Log.w("native", "Load error: " + t);
        }

        try {
            NativeLoader.loadNativeLibrary("c++_shared");
        } catch (Throwable t) {
            Log.w("native", "Load error: " + t);
        }

        try {
            NativeLoader.loadNativeLibrary("yuv");
            NativeLoader.loadNativeLibrary("mttypes");
            NativeLoader.loadNativeLibrary("mtimageloader");


            NativeLoader.loadNativeLibrary("filtergl");
        } catch (Throwable t) {
            Log.w("native", "Load error: " + t);
        }
    }

    /**
     * 当run的过程中抛出了UnsatisfiedLinkError，就重新加载库再次尝试
     */
    public static void trySyncRunNativeMethod(final Runnable runnable) {
        // The runnable runs on the caller's thread. After a link error it runs a second time,
        // repeating any work it did before failing. A second error propagates to the caller.
        try {
            runnable.run();
        } catch (UnsatisfiedLinkError e) {
            loadFilterGLLibrary();
            runnable.run();
        }
    }

}
