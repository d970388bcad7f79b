// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (XXPermissions is not served by any registry).
package com.hjq.permissions;

import java.util.List;

/** Hears the outcome of a permission request. */
public interface OnPermissionCallback {
    /** permissions: those granted; allGranted: every requested one was granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** permissions: those denied; doNotAskAgain: some are denied for good (only the settings page can grant them). */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
