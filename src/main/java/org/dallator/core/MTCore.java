/*
 * Static entry points into the "mtcore" library. The static initializer tries the load once, when
 * the class initializes, and records the outcome instead of throwing. libLoadSuccess holds true or
 * false, and s_Error keeps the failure, so callers can check before touching the native methods.
 * getSignatures is the only Java logic: it reads the app's signing certificates with whichever
 * PackageManager API the running SDK level supports.
 */
package org.dallator.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Build;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;

public class MTCore {
    /**
     * Boxed Boolean. The static block always sets it to true or false, so it is non-null once the
     * class has initialized.
     */
    public static Boolean libLoadSuccess;
    public static UnsatisfiedLinkError s_Error;
    static {
        try {
            System.loadLibrary("mtcore");
            libLoadSuccess = true;
        }
        catch (UnsatisfiedLinkError error) {
            s_Error = error;
            libLoadSuccess = false;
        }
    }

    /**
     * On API 28 and above, an APK with multiple signers returns its current content signers, and a
     * single signer returns the certificate history including rotated keys. Below 28 the legacy
     * signatures array is used. Both paths return null for a missing package, missing info, or
     * (legacy path) an empty array or a null first entry.
     */
    private static Signature[] getSignatures(PackageManager packageManager, String packageName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo == null || packageInfo.signingInfo == null) {
                    return null;
                } else if (packageInfo.signingInfo.hasMultipleSigners()) {
                    return packageInfo.signingInfo.getApkContentsSigners();
                } else {
                    return packageInfo.signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0 || packageInfo.signatures[0] == null) {
                    return null;
                }
                return packageInfo.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public native static void init(Context context);

    public native static void setNativeBitmap(NativeBitmap nativeBitmap);

    public native static boolean checkImage(String md5);

    public native static void loadResource();

    public native static void saveImageToDisk(Bitmap bitmap);

    public native static void reset();

    public native static String getNativeVersion();

    public native static boolean isUseGPU();

    public native static void setMTGLSurfaceView(MTGLSurfaceView renderer);

    public native static void initCameraX(Context context);

    public native static String getSignCode(String appkey,String secretStr,long timeStamp);

}
