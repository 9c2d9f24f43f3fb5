/*
 * Static entry points for permission checks. Single-name checks delegate to
 * PermissionRequester.checkPermission, and each request call builds a new PermissionRequester for
 * the given Activity or Context. The private constructor keeps the class from being instantiated.
 */
package org.dallator.library.abtest.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class Permissions {

    private Permissions() {
    }

    public static int checkPermission(Context context, String permission) {
        return PermissionRequester.checkPermission(context, permission);
    }

    public static PermissionRequest request(Activity activity) {
        return new PermissionRequester(activity);
    }

    public static PermissionRequest request(Context context) {
        return new PermissionRequester(context);
    }

    /**
     * True only when the status equals PERMISSION_GRANTED. An empty name throws, as it does in
     * checkPermission.
     */
    public static boolean isGranted(Context context, String permission) {
        return Permissions.checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
