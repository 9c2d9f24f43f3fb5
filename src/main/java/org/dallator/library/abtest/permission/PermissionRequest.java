/*
 * A fluent builder for a permission check: each setter returns the request, and start runs the
 * check with the stored values.
 */
package org.dallator.library.abtest.permission;

public interface  PermissionRequest {

    PermissionRequest setRequestCode(int requestCode);

    PermissionRequest setCallback(PermissionCallback callback);

    PermissionRequest setPermissions(String... permission);

    void start();
}
