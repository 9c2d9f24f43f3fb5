/*
 * Sets up the native image-effects layer. ndkInit runs the core library init, loads the effects
 * library and runs a security check. It then makes sure the files directory exists, finds the APK
 * path and passes everything to nInit. instance() lazily creates one shared object. setMaterialDir
 * creates the folder before registering it natively. checkNativeVersion compares a version string
 * reported by native code against the constants declared here.
 */
package org.dallator.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.File;

import org.dallator.beautypluseffecttools.BPEffectCoreLibrary;
import org.dallator.core.types.NDebug;

public class JNIConfig extends NativeBaseClass {

    public static final String NATIVE_VERSION = "1.1";
    /**
     * 兼容最小版本
     */
    public static final String NATIVE_MIN_REVISION_VERSION = "1";
    private static JNIConfig makeupJNIConfig = null;
    private static final String TAG = "JNIConfig";
    /**
     * The native string is split on '|' and needs at least three fields. Field 0 must equal "1.1"
     * exactly, and field 1 must parse to an int of at least 1. For example, "1.1|3|x" passes and
     * "1.2|5|x" throws. Fewer than three fields gives ArrayIndexOutOfBoundsException, and a
     * non-numeric field 1 gives NumberFormatException.
     */
    private static void checkNativeVersion() {
        String nativeVersion = nGetNativeVersion();
        String[] words = nativeVersion.split("\\|");
        if (false == words[0].equals(NATIVE_VERSION)
                || Integer.parseInt(words[1]) < Integer.parseInt(NATIVE_MIN_REVISION_VERSION)) {
            //如果word[0]不等于NATIVE_VERSION或者word[1]小于NATIVE_MIN_REVISION_VERSION则出错
            throw new RuntimeException("Native Version ERROR:require min version:" + NATIVE_VERSION + "." + NATIVE_MIN_REVISION_VERSION +" ,current is " + words[0] + "." + words[1] + "[" + words[2] +"]");
        }
        NDebug.i(NDebug.TAG, "Native Version: " + words[0] + "." + words[1] + "[" + words[2] +"]");
    }



    /**
     * 拿到AssetManager，方便当有需要读取assets下的文件时使用
     */
    public static AssetManager getAssetManager() {
        // This depends on MteApplication already holding a context; it does not use the context
        // passed to ndkInit.
        return MteApplication.getInstance().getContext().getAssets();
    }

    private static native boolean nInit(Context context, AssetManager assetManager, String path, String filesDir);

    private static native boolean nSetMaterialDir(String path);

    private static native String nGetNativeVersion();

    private static native boolean nCheckSecurity();

    private static native boolean nCheckDebug(Context context);

    /**
     * Created on first call and reused after that. There is no synchronization.
     */
    public static JNIConfig instance() {
        if (makeupJNIConfig == null)
            makeupJNIConfig = new JNIConfig();
        return makeupJNIConfig;
    }

    public String getNativeVersion() {
        return nGetNativeVersion();
    }

    public static boolean isApplicationLegal() {
        return nCheckSecurity();
    }

    /**
     * The steps run in a fixed order: library init, library load, asset manager, security/debug
     * check, files directory, APK path, then nInit. A null filesDir or a missing package stops the
     * process with a RuntimeException before nInit runs.
     */
    public boolean ndkInit(Context context, String filesDir) {
        BPEffectCoreLibrary.ndkInit(context);
        loadImageEffectsLibrary();
        AssetManager assetManager = null;
        String path = null;
        if (context == null) {
            NDebug.e(TAG, "ndkInit error: context is null");
        }
        else {
            assetManager = context.getAssets();
        }
        // nCheckDebug runs only when nCheckSecurity returns false. Its result is ignored and any
        // Throwable it throws is swallowed.
        if (!nCheckSecurity()) {
            try {
                nCheckDebug(context);
            }
            catch (Throwable throwable) {
            }
        }
        if (filesDir == null) {
            throw new RuntimeException("ndkInit error: tempPath is null");
        }
        else {
            File file = new File(filesDir);
            // The directory is created if it is missing, but the mkdirs result is not checked, so
            // nInit may still get a path that does not exist.
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo != null) {
                // sourceDir is the installed APK file path, which is what nInit receives as path.
                path = applicationInfo.sourceDir;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        boolean success = false;
        // An Exception from nInit is printed and the method returns false. Errors are not caught
        // and do reach the caller.
        try {
            success = nInit(context, assetManager, path, filesDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * A null path throws. An existing directory is left alone. The boolean comes straight from
     * nSetMaterialDir.
     */
    public boolean setMaterialDir(String path) {
        if (path == null) {
            throw new RuntimeException("ndkInit error: dir is null");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return nSetMaterialDir(path);
    }
}
