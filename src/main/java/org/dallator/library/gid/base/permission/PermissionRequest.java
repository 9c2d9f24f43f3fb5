/*
 * Checks runtime permissions without prompting the user. start splits the configured permissions
 * into granted and denied by querying the current process's grant state, then reports each
 * non-empty group to the callback along with the request code. The setters only store values, so
 * all of them must be called before start.
 */
package org.dallator.library.gid.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * android运行时权限请求处理。自由组合使用链式调用
 */
public class PermissionRequest implements PermissionBuilder {

  private int requestCode;
  private PermissionCallback callback;
  private String[] permissions;
  private List<String> denied = new ArrayList<>();
  private List<String> granted = new ArrayList<>();
  private Context context;

  public PermissionRequest(Context context) {
    this.context = context;
  }

  public static int checkPermission(Context context, String permission) {
    // Empty or null names are rejected before any check runs.
    if (TextUtils.isEmpty(permission)) {
      throw new IllegalArgumentException("permission is null");
    }

    // Before Android M, permissions are granted at install time, so every non-empty name counts as
    // granted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return PackageManager.PERMISSION_GRANTED;
    }

    return context.checkPermission(
        permission,
        android.os.Process.myPid(),
        android.os.Process.myUid()
    );
  }

  private void sortPermissions(Context context, String... permission) {
    for (String p : permission) {
      // Each name goes into exactly one list, based on its current grant state.
      List<String> list = checkPermission(context, p) == PackageManager.PERMISSION_GRANTED ?
          granted :
          denied;
      list.add(p);
    }
  }

  private void notifyGranted(List<String> granted) {
    if (callback != null && granted.size() > 0) {
      callback.onGranted(requestCode, granted);
    }
  }

  private void notifyDeniedPermissions(List<String> denied) {
    if (callback != null && denied.size() > 0) {
      callback.onDenied(requestCode, denied);
    }
  }

  @Override
  public PermissionRequest setCallback(PermissionCallback callback) {
    this.callback = callback;
    return this;
  }

  @Override
  public PermissionBuilder setRequestCode(int requestCode) {
    this.requestCode = requestCode;
    return this;
  }

  @Override
  public PermissionBuilder setPermissions(String... permissions) {
    this.permissions = permissions;
    return this;
  }

  @Override
  public void start() {
    // Classification runs only from Android M onward. Denied permissions are reported before
    // granted ones, and each callback fires only when its list is non-empty.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      sortPermissions(context, this.permissions);
      notifyDeniedPermissions(denied);
    }
    notifyGranted(granted);
  }
}
