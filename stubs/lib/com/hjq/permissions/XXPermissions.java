// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions (XXPermissions is not served by any registry).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permissions over Android's own calls: checks, requests through the interceptor
 * (XXPermissions.with(ctx).permission(...).request(cb)), and the app's settings page.
 */
public final class XXPermissions {
    private static IPermissionInterceptor sInterceptor;
    private static boolean sCheckMode;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static void setInterceptor(IPermissionInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    /** The interceptor set with setInterceptor, else one with the default steps. */
    public static IPermissionInterceptor getInterceptor() {
        if (sInterceptor == null) {
            sInterceptor = new IPermissionInterceptor() {
            };
        }
        return sInterceptor;
    }

    /** Whether requests check the manifest for the permissions they ask (kept as a setting). */
    public static void setCheckMode(boolean checkMode) {
        sCheckMode = checkMode;
    }

    public XXPermissions permission(String permission) {
        if (permission != null && !permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions permission(String[]... permissionGroups) {
        for (String[] group : permissionGroups) {
            for (String permission : group) {
                permission(permission);
            }
        }
        return this;
    }

    /**
     * Asks for the permissions: when all are granted already the callback hears so at once,
     * otherwise the interceptor launches the request (the context must lead to an activity).
     */
    public void request(OnPermissionCallback callback) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        IPermissionInterceptor interceptor = getInterceptor();
        List<String> all = new ArrayList<>(permissions);
        if (isGranted(activity, all)) {
            interceptor.grantedPermissionRequest(activity, all, all, true, callback);
            interceptor.finishPermissionRequest(activity, all, true, callback);
            return;
        }
        interceptor.launchPermissionRequest(activity, all, callback);
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, String[]... permissionGroups) {
        return isGranted(context, flatten(permissionGroups));
    }

    /**
     * True if some permission is not granted and the system would not show its prompt again
     * (no rationale is to be shown for it).
     */
    public static boolean isPermanentDenied(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        return isPermanentDenied(activity, Arrays.asList(permissions));
    }

    public static boolean isPermanentDenied(Activity activity, String[]... permissionGroups) {
        return isPermanentDenied(activity, flatten(permissionGroups));
    }

    /** Opens the app's settings page, where the user can grant the permissions. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = settingsIntent(context);
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Context context, String[]... permissionGroups) {
        startPermissionActivity(context, flatten(permissionGroups));
    }

    /** Opens the settings page; on return the callback hears whether the permissions are granted now. */
    public static void startPermissionActivity(Activity activity, String[] permissions, OnPermissionPageCallback callback) {
        if (callback == null) {
            startPermissionActivity(activity, Arrays.asList(permissions));
            return;
        }
        PermissionFragment.launchSettingsPage(activity, Arrays.asList(permissions), callback);
    }

    public static void startPermissionActivity(Fragment fragment, String[] permissions, OnPermissionPageCallback callback) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        startPermissionActivity(activity, permissions, callback);
    }

    static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    private static List<String> flatten(String[]... groups) {
        if (groups == null) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        for (String[] group : groups) {
            if (group != null) {
                list.addAll(Arrays.asList(group));
            }
        }
        return list;
    }

    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
