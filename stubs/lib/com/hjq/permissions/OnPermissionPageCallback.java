// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionPageCallback (XXPermissions is not served by any registry).
package com.hjq.permissions;

/** Hears, on return from the app's settings page, whether the permissions are now granted. */
public interface OnPermissionPageCallback {
    void onGranted();

    default void onDenied() {
    }
}
