/*
 * Receives the outcome of a permission check, with the permission names split into a granted list
 * and a denied list.
 */
package org.dallator.library.abtest.permission;

import java.util.List;

public interface PermissionCallback {

    void onGranted(int requestCode, List<String> permissions);

    void onDenied(int requestCode, List<String> permissions);
}
