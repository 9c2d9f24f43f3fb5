/*
 * Gives cached app and device facts: a device string built from Build fields, the app's version
 * name and package name, and a SHA-1 hex digest of its signing certificate. Each value is stored
 * in a static field on first success and then returned as is; a lookup that fails leaves the field
 * null, so the next call tries again. getVersionName reuses the package name cached by
 * getPackageName.
 */
package app.remote.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.dallator.library.abtest.device.ByteUtils;

public final class AppInfo {

    private static String packageName;
    private static String versionName;
    private static String signatureHash;
    private static String deviceFingerprint;

    /**
     * Joins BRAND, PRODUCT, DEVICE and MODEL with slashes, giving brand/product/device/model.
     */
    public static String getDeviceFingerprint() {
        if (deviceFingerprint == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(Build.BRAND);
            builder.append("/");
            builder.append(Build.PRODUCT);
            builder.append("/");
            builder.append(Build.DEVICE);
            builder.append("/");
            builder.append(Build.MODEL);
            deviceFingerprint = builder.toString();
        }

        return deviceFingerprint;
    }

    /**
     * Returns null when the package is not found or reports no version name.
     */
    public static String getVersionName(Context context) {
        if (versionName == null) {
            try {
                PackageInfo packageInfo = context
                        .getPackageManager()
                        .getPackageInfo(getPackageName(context), 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return versionName;
    }

    /**
     * Tries getInstance up to two times and returns null if both attempts fail; the null check
     * ends the loop on the first success.
     */
    public static MessageDigest getMessageDigest(String algorithm) {
        MessageDigest messageDigest = null;

        for (int i = 0; i < 2; ++i) {
            try {
                messageDigest = MessageDigest.getInstance(algorithm);
                if (messageDigest != null) {
                    break;
                }
            } catch (NoSuchAlgorithmException e) {
            }
        }

        return messageDigest;
    }

    public static String getSignatureHash(Context context) {
        if (signatureHash == null) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // Hashes only when there is exactly one signature; with none or several the result
                // stays null.
                if (packageInfo.signatures != null && packageInfo.signatures.length == 1) {
                    MessageDigest messageDigest = getMessageDigest("SHA1");
                    if (messageDigest != null) {
                        byte[] b = messageDigest.digest(packageInfo.signatures[0].toByteArray());
                        signatureHash = ByteUtils.toHex(b, false);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return signatureHash;
    }

    /**
     * The first context passed fixes the cached name for all later calls.
     */
    public static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }

        return packageName;
    }
}
