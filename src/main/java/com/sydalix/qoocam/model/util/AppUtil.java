/*
 * Static helpers: two resolve an intent to the launch intent of the first app that handles it, one
 * pulls the manufacturer-specific payload out of a BLE advertisement, and one picks the app's
 * display name from build flags. The resolving helpers return their input intent when no activity
 * matches.
 */
package com.sydalix.qoocam.model.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.sydalix.base.KdBaseApp;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.R;

import java.util.List;

public class AppUtil {
    /**
     * 使用 makeMainSelectorActivity 获取图库跳转 Intent
     */
    public static Intent getGalleryIntent(Context context) {
        // Selector intent for the gallery category; it is returned unchanged when no matching
        // activity is found.
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                Intent.CATEGORY_APP_GALLERY);
        PackageManager pm = context.getPackageManager();
        // MATCH_DISABLED_UNTIL_USED_COMPONENTS also lists components in that disabled state; the
        // first entry wins without asking the user.
        final List<ResolveInfo> mApps = pm.queryIntentActivities(intent, PackageManager.MATCH_DISABLED_UNTIL_USED_COMPONENTS);
        if (mApps != null && !mApps.isEmpty()) {
            // 取第一个
            ResolveInfo resolveInfo = mApps.get(0);
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (!TextUtils.isEmpty(packageName)) {
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry, and that null is then passed back to the caller.
                    intent = pm.getLaunchIntentForPackage(packageName);
                }
            }
        }

        return intent;
    }

    /**
     * Same resolution as getGalleryIntent for any intent; on a match, the plain launch intent of
     * the first package is returned in its place, without the input's action, data or extras.
     */
    public static Intent getLaunchIntentForIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> mApps = pm.queryIntentActivities(intent, PackageManager.MATCH_DISABLED_UNTIL_USED_COMPONENTS);
        if (mApps != null && !mApps.isEmpty()) {
            // 取第一个
            ResolveInfo resolveInfo = mApps.get(0);
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (!TextUtils.isEmpty(packageName)) {
                    intent = pm.getLaunchIntentForPackage(packageName);
                }
            }
        }

        return intent;
    }

    /**
     * 解析 BLE 广播中的厂商数据
     */
    public static byte[] parseBleManufacturerData(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        try {
            while (index < scanRecord.length) {
                // Each advertising structure is a length byte, a type byte and length-1 data
                // bytes; e.g. 03 FF 12 34 gives len 3 and type 0xFF, and returns the two bytes 12
                // 34.
                int len = scanRecord[index++] & 0xFF;
                // A zero length marks padding after the last structure, so the scan stops here.
                if (len == 0) {
                    break;
                }
                int i = len - 1;// data length without type byte
                int type = scanRecord[index++] & 0xFF;
                if (type == 0xFF) {// MANUFACTURER_SPECIFIC_DATA = 0xFF;
                    return extractBytes(scanRecord, index, i);
                }
                index += i;
            }
        } catch (Exception ignored) {

        }
        // Also reached when a length runs past the array end, since the index or copy exception is
        // swallowed; only the first 0xFF structure is ever returned.
        return null;
    }

    private static byte[] extractBytes(byte[] scanRecord, int start, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(scanRecord, start, bytes, 0, length);
        return bytes;
    }

    public static String getAppName(Activity activity) {
        // isSweepea is checked before isAkaso, so it wins when both are set.
        if (KdBaseApp.isSweepea) {
            return activity.getString(R.string.common_app_name_vr_connect);
        } else if (BuildConfig.isAkaso) {
            return activity.getString(R.string.common_app_name);
        } else {
            return activity.getString(R.string.common_app_name_qoocam);
        }
    }
}
