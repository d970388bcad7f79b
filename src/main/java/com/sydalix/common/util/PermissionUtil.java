/*
 * Checks Android runtime permissions for Bluetooth, location, audio recording and the camera, and
 * requests them when missing. The check methods only query the current grant state. The verify and
 * request methods check first and, if the permission is not granted, call
 * ActivityCompat.requestPermissions with one of the REQUEST_* codes, so the answer reaches the
 * activity's onRequestPermissionsResult under that code. Bluetooth requirements differ by SDK
 * level, so the Bluetooth helpers branch on Build.VERSION_CODES.S.
 */
package com.sydalix.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;

public class PermissionUtil {
    /**
     * Request codes passed to requestPermissions, which the activity matches in its result
     * callback.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    public static final int REQUEST_LOCATION = 2;
    public static final int REQUEST_AUDIO_RECORD = 3;
    public static final int REQUEST_CAMERA = 4;

    /**
     * Both location permissions. requestLocation asks for this pair even though it checks only
     * coarse location.
     */
    public static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * The same as PERMISSION_LOW_BLE, plus BLUETOOTH_CONNECT.
     */
    public static String[] PERMISSION_HIGH_BLE = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT,
    };

    /**
     * Exactly the three permissions that checkBlePermissions requires below Android S.
     */
    public static String[] PERMISSION_LOW_BLE = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Same contents as the S-and-later result of getBlePermissions.
     */
    public static String[] PERMISSION_MERGE_BLE = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };

    /**
     * Returns a new array on each call, so callers may modify it. On S and later,
     * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are added to the two location permissions.
     */
    public static String[] getBlePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
            };
        else
            return new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

    }

    public static boolean checkBlePermissions(Context  context){
        boolean checkPermission = true;
        // On S and later, the result is true only when coarse location and BLUETOOTH_CONNECT are
        // both granted; fine location and BLUETOOTH_SCAN are not checked here. Below S, BLUETOOTH,
        // BLUETOOTH_ADMIN and coarse location must all be granted. The initial true is always
        // overwritten.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            checkPermission = !(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED || (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)) != PackageManager.PERMISSION_GRANTED);
        } else {
            checkPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return checkPermission;
    }
    private static String[] PERMISSIONS_AUDIO_RECORD = {
            Manifest.permission.RECORD_AUDIO
    };

    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };

    /**
     * Prompts only when the camera permission is missing; the outcome comes back under
     * REQUEST_CAMERA.
     */
    public static void verifyCameraPermissions(Activity activity) {
        if (!checkCameraPermissions(activity)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA, REQUEST_CAMERA);
        }
    }

    public static boolean checkCameraPermissions(Context context) {
        int camera = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return camera == PackageManager.PERMISSION_GRANTED;
    }
    public static void requestLocation(Activity activity) {
        int permissionState = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, REQUEST_LOCATION);
        }
    }

    /**
     * Same check-then-request pattern for RECORD_AUDIO, reported under REQUEST_AUDIO_RECORD.
     */
    public static void requestAudioRecord(Activity activity) {
        int permissionState = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_AUDIO_RECORD, REQUEST_AUDIO_RECORD);
        }
    }

    /**
     * Returns false for a null context, and true only when the reflective call returns
     * PERMISSION_GRANTED for the given permission string.
     */
    public static boolean checkPermission(Context context, String permission){
        if (context == null){
            return false;
        }
        boolean isAllGranted = false; // 是否允许
        try {
            // 通过反射调用 Context.checkSelfPermission，失败时视为未授权
            Class<?> clazz = Class.forName("android.content.Context");
            Method checkMode = clazz.getMethod("checkSelfPermission", String.class);
            // invoke returns the int result boxed as an Integer, and the cast unboxes it.
            int result = (int) checkMode.invoke(context, permission);
            isAllGranted = result == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
        }
        return isAllGranted;
    }
}
