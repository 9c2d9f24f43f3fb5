/*
 * Process-wide singleton that turns error reports into calls on one registered
 * GLFilterListenerErrorCallback. Reports come in through the private static onErrorStaticCallBack,
 * which has no Java caller here, and go on to the instance method onErrorCallBack. That method
 * drops a report when the static needCallBack flag is off or the category is ERROR_NONE, and it
 * logs one when no callback is set.
 */
package org.dallator.core;

import android.util.Log;

/**
 * 用于转发native callback 在Java层的接口类
 */
public class GLFilterNativeListener {

    /**
     * This flag is static while its setter is an instance method. Switching it off through the
     * singleton silences every report.
     */
    private static boolean needCallBack = true;

    private GLFilterListenerErrorCallback mFilterListenerErrorCallback = null;

    private GLFilterNativeListener() {
    }

    /**
     * 获取是否需要callback 如果 needCallBack 为false 则取消所有callback
     */


    public static boolean getNeedCallBack() {
        return needCallBack;
    }

    /**
     * Holder-class idiom: the JVM creates the singleton lazily the first time instance() runs and
     * keeps that first creation thread-safe.
     */
    private static class NativeListenerHolder {
        private static final GLFilterNativeListener listenerInstance = new GLFilterNativeListener();
    }

    public static final int ERROR_NONE = 0;
    public static final int ERROR_LOAD_MATERIAL = 1;
    public static final int ERROR_LOAD_SHADER = 2;
    public static final int ERROR_REALTIME_RENDER = 3;


    public static GLFilterNativeListener instance() {
        return NativeListenerHolder.listenerInstance;
    }


    /**
     * 回调给上层错误提示接口
     *
     * @param category 错误类型 预留字段方便 细分错误
     * @param code     错误代码
     * @param message  提示信息
     */

    private void onErrorCallBack(int category, int code, String message) {
        if (!needCallBack) {
            Log.e("filterGl", "Please set setNeedCallBack First");
            return;
        }

        if (mFilterListenerErrorCallback != null) {
            // A report with category ERROR_NONE (0) is dropped silently when a callback is
            // registered. Categories 1 to 3, or any other value, are forwarded.
            if (category != ERROR_NONE) {
                mFilterListenerErrorCallback.filterListenerErrorCall(category, code, message);
            }
        } else {
            Log.e("filterGl", "Please set FilterListenerErrorCallback First");
        }

    }

    /**
     * 回调给上层错误提示接口
     */

    private static void onErrorStaticCallBack(int code, int category, String message) {
        // The first argument, named code here, fills onErrorCallBack's category slot, and the
        // second fills its code slot. For example, a call (3, 7, msg) is checked and forwarded as
        // category 3, code 7.
        instance().onErrorCallBack( code, category, message);
    }


    /**
     * 设置错误回调接口
     */

    public void setFilterListenerErrorCallback(GLFilterListenerErrorCallback FilterListenerErrorCallback) {
        // No null check is made, so passing null has the same effect as
        // removeFilterListenerErrorCallback().
        this.mFilterListenerErrorCallback = FilterListenerErrorCallback;
    }

    /**
     * 移除错误回调接口
     */
    public void removeFilterListenerErrorCallback() {
        this.mFilterListenerErrorCallback = null;
    }

    /**
     * 设置所有有没有回调
     */
    public void setNeedCallBack(boolean needCallBack) {
        GLFilterNativeListener.needCallBack = needCallBack;
    }

    public interface GLFilterListenerErrorCallback {
        /**
         * 回调给上层错误提示接口
         *
         * @param category 错误类型 预留字段方便 细分错误
         * @param code     错误代码
         * @param message  提示信息
         */
        void filterListenerErrorCall(int category, int code, String message);
    }
}
