// Stand-in for XXPermissions' com.hjq.permissions.IPermissionInterceptor (XXPermissions is not served by any registry).
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/**
 * The steps of a permission request, each of which an app may replace: launch (by default the
 * system request), granted and denied (by default passed to the callback), finish.
 */
public interface IPermissionInterceptor {
    default void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        PermissionFragment.launch(activity, allPermissions, this, callback);
    }

    default void grantedPermissionRequest(Activity activity, List<String> allPermissions, List<String> grantedPermissions,
                                          boolean allGranted, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, allGranted);
        }
    }

    default void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                         boolean doNotAskAgain, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, doNotAskAgain);
        }
    }

    /** skipRequest: every permission was granted already, so no request was shown. */
    default void finishPermissionRequest(Activity activity, List<String> allPermissions, boolean skipRequest,
                                         OnPermissionCallback callback) {
    }
}
