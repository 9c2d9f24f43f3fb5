/*
 * Checks a set of runtime permissions against the current process and reports the result through a
 * callback, without showing any system dialog. The setters store the request code, callback and
 * permission names. start sorts the names into granted and denied lists, then notifies the
 * callback with the denied list first and the granted list second. Below API 23 nothing is sorted,
 * so both lists stay empty and no callback fires.
 */
package org.dallator.library.abtest.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequester implements PermissionRequest {

    private PermissionCallback callback;
    private int requestCode;
    private String[] permissions;
    private Context context;
    /**
     * Filled by sortPermissions during start, and read by the notify methods.
     */
    private List<String> deniedList = new ArrayList<>();
    private List<String> grantedList = new ArrayList<>();

    public PermissionRequester(Context context) {
        this.context = context;
    }

    /**
     * On API 23 and above, returns Context.checkPermission for this process's pid and uid, which
     * is PERMISSION_GRANTED or PERMISSION_DENIED. Below that, it returns GRANTED unconditionally.
     * A null or empty name throws IllegalArgumentException.
     */
    public static int checkPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("permission is null");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        else {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Each name goes to exactly one list according to its current status. A null permissions array
     * throws on iteration, so setPermissions must be called before start.
     */
    private void sortPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (checkPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED) {
                grantedList.add(permission);
            } else {
                deniedList.add(permission);
            }
        }
    }

    private void notifyGranted(List<String> grantedList) {
        // An empty list is not reported, so the callback only ever receives non-empty lists, and a
        // null callback is simply skipped.
        if (callback != null && grantedList.size() > 0) {
            callback.onGranted(requestCode, grantedList);
        }
    }

    private void notifyDenied(List<String> deniedList) {
        if (callback != null && deniedList.size() > 0) {
            callback.onDenied(requestCode, deniedList);
        }
    }

    @Override
    public PermissionRequester setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public void start() {
        // Below API 23, sorting is skipped, so grantedList stays empty and the notifyGranted call
        // below reports nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sortPermissions(context, permissions);
            notifyDenied(deniedList);
        }

        notifyGranted(grantedList);

    }
}
