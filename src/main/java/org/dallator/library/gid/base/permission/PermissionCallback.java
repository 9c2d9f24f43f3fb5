/*
 * Receives the request code together with the permissions found granted or denied.
 */
package org.dallator.library.gid.base.permission;

import java.util.List;

public interface PermissionCallback {

  void onGranted(int requestCode, List<String> list);

  void onDenied(int requestCode, List<String> list);
}
