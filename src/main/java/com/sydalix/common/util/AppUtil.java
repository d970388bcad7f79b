/*
 * Process-wide app facts. init stores the application context that isApkInDebug and refreshAlbum
 * read, so it must run before either of them. The other methods answer checks from the build
 * config, the system build, the locale or the activity stack. They also supply the project name
 * used as album folder, title and file prefix.
 */
package com.sydalix.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.sydalix.base.KdBaseApp;
import com.sydalix.common.BuildConfig;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 应用级信息：全局 Context、系统版本、品牌、相册命名
 */
public class AppUtil {

    private static final String TAG = AppUtil.class.getSimpleName();
    private static final String HARMONY_OS = "harmony";
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept instead of the one passed in, so the static field does
        // not hold on to an activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Detected by reflection. On devices without that class or method the exception is caught,
     * printed, and false is returned. The brand must equal HARMONY_OS exactly, including case.
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");
            // getOsBrand is called as a static method, so the receiver passed to invoke is
            // ignored.
            return HARMONY_OS.equals(method.invoke(clz));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isApkInDebug() {
        return (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isSweepea() {
        return KdBaseApp.isSweepea;
    }

    public static boolean isLion() {
        return "Lion".equalsIgnoreCase(BuildConfig.PROJECT_NAME);
    }

    /**
     * 系统地区为中国大陆
     */
    public static boolean isCountryCN(Context context) {
        // Only the first configured locale counts. For example, a first locale with country TW
        // yields false even if a CN locale is listed later.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "CN".equalsIgnoreCase(locale.getCountry());
    }

    public static boolean isEmail(String email) {
        // A match needs at least one local-part character, an @, a domain part and a final label
        // of two or more letters.
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 相册中媒体的标题，也是 DCIM 下的目录名
     */
    public static String getMediaTitle() {
        return BuildConfig.PROJECT_NAME;
    }

    /**
     * 相册中媒体文件名前缀，调用者在后面接时间戳与扩展名
     */
    public static String getMediaDisplayName() {
        return BuildConfig.PROJECT_NAME + "_";
    }

    /**
     * 通知系统媒体库扫描该文件，使其出现在相册中
     */
    public static void refreshAlbum(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(sContext, new String[]{path}, null, null);
        LogU.d(TAG, "refreshAlbum " + path);
    }

    /**
     * 当前位于栈顶的 Activity
     */
    public static ComponentName getTopActivity(Context context) {
        Activity top = ActivityUtils.getTopActivity();
        if (top != null) {
            return top.getComponentName();
        }
        // This fallback runs when the utility library reports no top activity; getRunningTasks(1)
        // asks for the single most recent task.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity;
        }
        // The last resort is a ComponentName with an empty class name, so this method never
        // returns null.
        return new ComponentName(context, "");
    }
}
