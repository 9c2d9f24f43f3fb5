/*
 * Produces a signature string by passing a host, app key, secret and timestamp to a native
 * function. The static initializer loads the native library once, when the class is first used. It
 * uses NativeLoader when the application context exists, and otherwise loads a C++ runtime and
 * then the library directly. Load failures are only logged, so the class still initializes.
 * Callers go through getSignResult, which turns a missing native method or a null result into an
 * empty string and strips whitespace from the native output.
 */
package org.dallator.mtlab.hmacsha;

import android.os.Build;
import android.util.Log;

import app.nativeloader.NativeLoader;

import java.util.regex.Pattern;

import org.dallator.core.MteApplication;

public class HmacSHA1Sign {

    static {
        // Catching Throwable also covers errors from MteApplication.getInstance() itself; after
        // such a failure getSign throws UnsatisfiedLinkError on each call.
        try {
            if (MteApplication.getInstance().getContext() != null) {
                NativeLoader.loadNativeLibrary("MtlabSign");
            } else {
                LoadSTLLib();
            }
        } catch (Throwable e) {
            Log.e("HmacSHA1Sign", "载入库失败" + e.getMessage());
        }
    }

    private HmacSHA1Sign() {
    }

    private native static String getSign(String host, String Key, String secret,
                                         String time);

    private static void LoadSTLLib() {
        String cpa;
        // Older releases expose only CPU_ABI; from Lollipop on, the first entry of SUPPORTED_ABIS
        // is the device's preferred ABI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cpa = Build.CPU_ABI;
        } else {
            cpa = Build.SUPPORTED_ABIS[0];
        }
        // Only these two ABIs get a C++ runtime loaded first; any other ABI is logged and
        // MtlabSign is loaded without one.
        if (cpa.equals("armeabi-v7a")) {
            System.loadLibrary("gnustl_shared");
        } else if (cpa.equals("arm64-v8a")) {
            System.loadLibrary("c++_shared");
        } else {
            Log.e("HmacSHA1Sign", "当前abi=" + cpa);
        }
        System.loadLibrary("MtlabSign");
    }

    /**
     * @description：   获取sign
     **/
    public static String getSignResult(String AppKey, String secret, long time) {
        // Same as the four-argument form with a null host.
        return getSignResult(null, AppKey, secret, time);
    }

    public static String getSignResult(String host, String AppKey, String secret, long time) {
        String signResult = null;
        try {
            // The timestamp goes to native as a decimal string, e.g. 1700000000 becomes
            // "1700000000".
            signResult = getSign(host, AppKey, secret, "" + time);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return stringFormat(signResult);
    }

    /**
     * @description：         去除结果中的空白字符，结果为null时返回空字符串
     **/
    private static String stringFormat(String signResult) {
        // Removes spaces, tabs and line breaks, e.g. "ab c\n" becomes "abc"; the \s* branch also
        // matches empty spans, which replaceAll leaves unchanged.
        return signResult != null
                ? Pattern.compile("\\s*|\t|\r|\n").matcher(signResult).replaceAll("")
                : "";
    }
}
