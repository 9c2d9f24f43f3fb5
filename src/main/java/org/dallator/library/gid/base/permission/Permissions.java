/*
 * Static helpers over PermissionRequest for checking a single permission and creating a builder,
 * plus canRefresh, a gate a caller consults before doing network refresh work.
 */
package org.dallator.library.gid.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import org.dallator.library.gid.base.GidContext;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.gid.base.Switcher;
import org.dallator.library.abtest.device.NetworkUtil;

/**
 * Android运行时权限
 */
public class Permissions {

  private Permissions() {
  }

  /**
   * Returns a PackageManager PERMISSION_ constant; before Android M this is PERMISSION_GRANTED for
   * any non-empty name.
   */
  public static int permissionStatus(Context context, String permission) {
    return PermissionRequest.checkPermission(context, permission);
  }

  public static boolean isGranted(Context context, String permission) {
    int ret = permissionStatus(context, permission);
    return ret == PackageManager.PERMISSION_GRANTED;
  }

  public static PermissionBuilder of(Activity activity) {
    return new PermissionRequest(activity);
  }

  public static PermissionBuilder of(Context context) {
    return new PermissionRequest(context);
  }

  /**
   * 判断是否允许应用正常流程
   */
  public static boolean canRefresh(GidContext settings, String TAG){
    // Checks run in this order: main process, NETWORK switch, INTERNET permission, live
    // connectivity. The first failure logs under the caller's TAG and returns false, so later
    // checks are skipped.
    if (!settings.isMainProcess()) {
      Logger.info(TAG, "Cancel refresh current isn't main process.");
      return false;
    }
    if (!settings.isEnabled(Switcher.NETWORK)) {
      Logger.info(TAG, "Cancel refresh current NETWORK switcher Off.");
      return false;
    }

    if (!Permissions.isGranted(
        settings.getContext(),
        Manifest.permission.INTERNET)
    ) {
      Logger.info(TAG, "Cancel refresh current miss net permission.");
      return false;
    }

    if (!NetworkUtil.isNetworkConnected(settings.getContext())) {
      Logger.info(TAG, "Cancel refresh current miss network.");
      return false;
    }
    return true;
  }
}
