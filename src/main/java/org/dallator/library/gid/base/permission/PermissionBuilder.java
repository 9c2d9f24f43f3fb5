/*
 * Chainable setup for a permission check: set the code, callback and permissions, then call start.
 */
package org.dallator.library.gid.base.permission;

public interface PermissionBuilder {

  PermissionBuilder setRequestCode(int requestCode);

  PermissionBuilder setCallback(PermissionCallback callback);

  PermissionBuilder setPermissions(String... permission);

  void start();
}
