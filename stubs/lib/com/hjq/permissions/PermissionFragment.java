// Part of the XXPermissions stand-in (XXPermissions is not served by any registry): the system request.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A headless fragment that asks the system for permissions (or opens the app's settings page) and
 * reports the answer through the interceptor (or the page callback), then removes itself.
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5a17;

    private ArrayList<String> permissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private OnPermissionPageCallback pageCallback;
    private boolean requested;

    static void launch(Activity activity, List<String> permissions, IPermissionInterceptor interceptor,
                       OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        fragment.setRetainInstance(true);
        attach(activity, fragment);
    }

    static void launchSettingsPage(Activity activity, List<String> permissions, OnPermissionPageCallback pageCallback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.pageCallback = pageCallback;
        fragment.setRetainInstance(true);
        attach(activity, fragment);
    }

    private static void attach(Activity activity, PermissionFragment fragment) {
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested) {
            return;
        }
        requested = true;
        if (pageCallback != null) {
            // This stub always opens the app's details page, whatever the permissions are, while
            // XXPermissions picks a settings page suited to the permissions asked for.
            startActivityForResult(XXPermissions.settingsIntent(getActivity()), REQUEST_CODE);
        } else {
            // Every permission goes into one system request here, special ones such as
            // SYSTEM_ALERT_WINDOW or MANAGE_EXTERNAL_STORAGE included, which the system prompt
            // cannot grant, while XXPermissions sends those to their own settings pages.
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        detach();
        IPermissionInterceptor handler = interceptor != null ? interceptor : XXPermissions.getInterceptor();
        if (denied.isEmpty()) {
            handler.grantedPermissionRequest(activity, permissions, granted, true, callback);
        } else {
            handler.deniedPermissionRequest(activity, permissions, denied,
                    XXPermissions.isPermanentDenied(activity, denied), callback);
            if (!granted.isEmpty()) {
                handler.grantedPermissionRequest(activity, permissions, granted, false, callback);
            }
        }
        handler.finishPermissionRequest(activity, permissions, false, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Activity activity = getActivity();
        detach();
        if (XXPermissions.isGranted(activity, permissions)) {
            pageCallback.onGranted();
        } else {
            pageCallback.onDenied();
        }
    }

    private void detach() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
