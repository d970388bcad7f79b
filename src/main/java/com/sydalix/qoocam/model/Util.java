/*
 * Static helpers used across the app: resource lookups, dp/sp conversion, status bar and window
 * styling, mapping the locale to language codes for network and update requests, app version
 * queries, media scanning, an anti-shake setting toggle and camera SSID checks. Many helpers read
 * resources, packages or system services through the single Context stored by init, so init must
 * run before they are called. Helpers that take their own Context, such as getStringByName,
 * getWindowWidth or isRotationLocked, do not depend on it. The language helpers all start from
 * Locale.getDefault(), except isChineseEnvironment, which reads the system configuration.
 */
package com.sydalix.qoocam.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;

import java.io.File;
import java.util.Locale;

/**
 * Provides static functions to work with Views, Strings
 */
public class Util {
    private final static String TAG = "Util";

    /**
     * Process-wide Context that init sets and getContext returns. Every helper without its own
     * Context argument that touches resources, packages or services reads it, and it stays null
     * until init is called.
     */
    private static Context mContext = null;

    /**
     * 设置系统状态栏背景色及字体颜色
     * @param activity       页面activity
     * @param color          背景色
     * @param isWhiteFont    字体是否是白色
     */
    public static void changeStatusBar(Activity activity, int color, boolean isWhiteFont) {
        // The color argument is a color resource id, which getColorById resolves; it is not a
        // packed color value. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and
        // FLAG_TRANSLUCENT_STATUS cleared, or setStatusBarColor has no visible effect.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Util.getColorById(color));
        // setSystemUiVisibility replaces every visibility flag at once, so each branch leaves
        // exactly one flag set on the decor view.
        if (isWhiteFont) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // The first child of the content frame gets fitsSystemWindows turned off and insets
        // requested again, so its layout is recomputed without status bar padding. A content frame
        // with no child is left as it is.
        ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    public static Context getContext(){
        return mContext;
    }
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info. If init has not run, the null Context
     * throws and the catch returns false.
     */
    public static boolean isApkInDebug() {
        try {
            ApplicationInfo info = mContext.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
    public static String getStringById(int ResId) {
        return mContext.getResources().getString(ResId);
    }

    /**
     * Resolves a string resource by its entry name at run time. For example, name "app_name" looks
     * up "string/app_name" in this context's package. An unknown name yields id 0, which getString
     * rejects with Resources.NotFoundException.
     */
    public static String getStringByName(Context context, String name){
        String string = "string/"+name;
        int resIdForString = context.getResources().getIdentifier(string, null, context.getPackageName());
        return context.getResources().getString(resIdForString);
    }
    public static String[] getStringArray(int ResId) {
        return mContext.getResources().getStringArray(ResId);
    }

    // res->values->arrays
    public static int[] getIntArray(int ResId) {
        return mContext.getResources().getIntArray(ResId);
    }

    public static int getColorById(int ResId) {
        return mContext.getResources().getColor(ResId);
    }

    public static Drawable getDrawableById(int ResId) {
        return mContext.getResources().getDrawable(ResId);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. With density 2.75, 10dp gives
     * 27.5 + 0.5 = 28.0, so 28 px.
     */
    public static int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the same rounding as dp2px, but scaledDensity also includes the user's font size
     * setting, so the result grows when the system font is enlarged.
     */
    public static int sp2px(float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Any exception from getPackageInfo, normally NameNotFoundException for a missing package, is
     * reported as not installed.
     */
    public static boolean isAppInstalled(String PackageName){
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(PackageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Maps Locale.toString() by substring. "zh_CN" or "zh_TW" give CN, anything containing "ja"
     * such as "ja_JP" gives JP, and everything else gives US. A bare "zh" with no region has no
     * underscore or hyphen, so it also gives US.
     */
    public static String getLanguageCode(){
        String countryCode = "US";
        String lang = java.util.Locale.getDefault().toString();
        if (lang.toLowerCase().contains("zh_") || lang.toLowerCase().contains("zh-")) {
            countryCode = "CN";
        } else if (lang.toLowerCase().contains("ja")) {
            countryCode = "JP";
        } else {
            countryCode = "US";
        }
        return countryCode;
    }

    /**
     * Reads the system-wide configuration rather than the app's default locale. It is true only
     * for language zh with country CN, so zh_TW and zh_HK return false.
     */
    public static boolean isChineseEnvironment() {
        Configuration config = Resources.getSystem().getConfiguration();
        String lang = config.locale.getLanguage();
        String country = config.locale.getCountry();
        return "zh".equals(lang) && "CN".equals(country);
    }

    /**
     * Returns "zh" or "ja" when the default language contains those letters, and an empty string
     * for every other language.
     */
    public static String parseUpdateAppLanguageCode() {
        String languageCode = "";
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language != null) {
            String localeStr = language.toLowerCase();
            if (localeStr.contains("zh")) {
                languageCode = "zh";
            } else if (localeStr.contains("ja")) {
                languageCode = "ja";
            }else{
                languageCode = "";
            }
        }
        if (languageCode == null) {
            languageCode = "";
        }
        return languageCode;
    }

    // 获取app当前语言,如果zh,则判断是台湾还是大陆地区的
    public static String parseNetworkLanguageCode() {
        // BuildConfig.isQooCam3 is fixed per build and picks the mapping. The QooCam table knows
        // only Chinese, English and Japanese; the other table also knows several European
        // languages, Korean and Turkish.
        if (BuildConfig.isQooCam3) {
            return parseQooCamNetworkLanguageCode();
        }else{
            return parseSweepeaNetworkLanguageCode();
        }
    }

    /**
     * Checks run in order and the first substring match wins: zh, en, ja, de, fr, it, ko, pt, ru,
     * es, tr, then a fallback to EN-US. Chinese, English and Japanese return region-qualified
     * upper-case codes, while the others return bare lower-case language codes.
     */
    public static String parseSweepeaNetworkLanguageCode() {
        String languageCode = "";
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language != null) {
            String localeStr = language.toLowerCase();
            if (localeStr.contains("zh")) {
                // For Chinese, country TW or HK gives ZH-TW and any other country gives ZH-CN. A
                // Hant script then overrides the result to ZH-TW. For example, zh with script Hant
                // and country MO ends as ZH-TW, although MO alone would give ZH-CN.
                String country = Locale.getDefault().getCountry();
                String script = Locale.getDefault().getScript();
                if (country != null) {
                    String str = country.toLowerCase();
                    if (str.contains("tw") || str.contains("hk")) {
                        languageCode = "ZH-TW";
                    } else {
                        languageCode = "ZH-CN";
                    }
                } else {
                    languageCode = "ZH-CN";
                }

                // 解析香港繁体字
                if (script != null) {
                    String str = script.toLowerCase();
                    if (str.contains("hant")) {
                        languageCode = "ZH-TW";
                    }
                }
            } else if(localeStr.contains("en")){
                languageCode = "EN-US";
            } else if(localeStr.contains("ja")){
                languageCode = "JA-JP";
            } else if(localeStr.contains("de")){
                languageCode = "de";
            } else if(localeStr.contains("fr")){
                languageCode = "fr";
            }else if(localeStr.contains("it")){
                languageCode = "it";
            }else if(localeStr.contains("ko")){
                languageCode = "ko";
            }else if(localeStr.contains("pt")){
                languageCode = "pt";
            }else if(localeStr.contains("ru")){
                languageCode = "ru";
            }else if(localeStr.contains("es")){
                languageCode = "es";
            }else if(localeStr.contains("tr")){
                languageCode = "tr";
            }else{
                // An empty language string matches none of the checks and also lands here as
                // EN-US.
                languageCode = "EN-US";
            }
        }

        if (languageCode == null) {
            languageCode = "";
        }
        return languageCode;
    }

    /**
     * Handles Chinese the same way as parseSweepeaNetworkLanguageCode. Besides Chinese, only
     * English and Japanese are recognised, so every other language, German included, becomes
     * EN-US.
     */
    public static String parseQooCamNetworkLanguageCode() {
        String languageCode = "";
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language != null) {
            String localeStr = language.toLowerCase();
            if (localeStr.contains("zh")) {
                String country = Locale.getDefault().getCountry();
                String script = Locale.getDefault().getScript();
                if (country != null) {
                    String str = country.toLowerCase();
                    if (str.contains("tw") || str.contains("hk")) {
                        languageCode = "ZH-TW";
                    } else {
                        languageCode = "ZH-CN";
                    }
                } else {
                    languageCode = "ZH-CN";
                }

                // 解析香港繁体字
                if (script != null) {
                    String str = script.toLowerCase();
                    if (str.contains("hant")) {
                        languageCode = "ZH-TW";
                    }
                }
            } else if(localeStr.contains("en")){
                languageCode = "EN-US";
            } else if(localeStr.contains("ja")){
                languageCode = "JA-JP";
            } else{
                languageCode = "EN-US";
            }
        }

        if (languageCode == null) {
            languageCode = "";
        }
        return languageCode;
    }

    /**
     * Supports only simplified Chinese, English and Japanese. Traditional Chinese, detected by
     * country TW or HK or by a Hant script, is sent as EN-US rather than ZH-TW. For example, zh_TW
     * returns EN-US while zh_CN returns ZH-CN.
     */
    public static String parseThreeLanguageNetworkLanguageCode() {
        String languageCode = "";
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language != null) {
            String localeStr = language.toLowerCase();
            if (localeStr.contains("zh")) {
                String country = Locale.getDefault().getCountry();
                String script = Locale.getDefault().getScript();
                if (country != null) {
                    String str = country.toLowerCase();
                    if (str.contains("tw") || str.contains("hk")) {
                        languageCode = "EN-US";
                    } else {
                        languageCode = "ZH-CN";
                    }
                } else {
                    languageCode = "ZH-CN";
                }

                // 解析香港繁体字
                if (script != null) {
                    String str = script.toLowerCase();
                    if (str.contains("hant")) {
                        languageCode = "EN-US";
                    }
                }
            } else if(localeStr.contains("en")){
                languageCode = "EN-US";
            } else if(localeStr.contains("ja")){
                languageCode = "JA-JP";
            } else{
                languageCode = "EN-US";
            }
        }

        if (languageCode == null) {
            languageCode = "";
        }
        return languageCode;
    }


    /**
     * Uses the display metrics of the given context's resources, not the stored Context.
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Uses the real display size, which includes system bar areas, and divides the long side by
     * the short side so orientation does not matter. For example, 2340x1080 gives about 2.17 and
     * counts as full screen, while 1920x1080 gives about 1.78 and does not. A missing
     * WindowManager returns false.
     */
    public static boolean isAllScreenDevice(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            float screenRatio;
            display.getRealSize(point);
            if (point.x < point.y) {
                screenRatio = (float) point.y / (float) point.x;
            } else {
                screenRatio = (float) point.x / (float) point.y;
            }
            float DEFAULT_RATIO = 1.97f;      //默认全面屏显示的长宽比
            if (screenRatio >= DEFAULT_RATIO) {
                return true;
            }
        }
        return false;
    }

    /**
     * ratioWH is width over height, and angle is the diagonal field of view in degrees. The
     * tangent of the half-diagonal angle is divided by the diagonal length in units of height,
     * sqrt(ratioWH² + 1), to give the tangent of the half-vertical angle, which is then doubled
     * back to an angle. For example, ratio 1 with angle 90 gives tan 45° = 1, k ≈ 0.7071 and atan
     * ≈ 35.26°, so about 70.53°.
     */
    public static float caculateFovy(float ratioWH, float angle){
        // 根据对角线角度计算y方向角度
        double k = Math.tan(Math.toRadians(angle / 2.0f)) / Math.sqrt(ratioWH * ratioWH + 1);
        float fovyRes = (float) Math.toDegrees((float) Math.atan(k) * 2);
        LogU.i("caculateFovy " + fovyRes);
        return fovyRes;
    }
    /**
     * 获取版本号
     * @return 返回当前版本号
     */
    public static String getAppVersion() {
        // Prefixes the version name with "v", so "1.2.3" becomes "v1.2.3". If the package lookup
        // fails, the result is an empty string.
        String res = "";
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            res = "v" + pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Packs the version name into at most two digits. Dots are removed and the first two
     * characters kept, so "1.2.3" becomes "123" and then 12, while "3" stays 3. A non-digit within
     * those characters fails parsing and leaves 0, as do a failed package lookup and a null or
     * empty name.
     */
    public static int getAppVersionNumber(){
        int versionNumber = 0;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String versionName = pi.versionName;
            LogU.i(TAG, "getAppVersionNumber --11--:" + versionName);

            if (versionName != null && !versionName.isEmpty()){
                String temp = versionName.replaceAll("\\.", "");
                LogU.i(TAG, "getAppVersionNumber --22--:" + temp);
                if (temp.length() >= 2){
                    temp = temp.substring(0, 2);
                    LogU.i(TAG, "getAppVersionNumber --33--:" + temp);
                }
                versionNumber = Integer.parseInt(temp);
            }
         }catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionNumber;
    }

    public static int getAppVersionCode(){
        // 9999 is returned when the package lookup fails; otherwise the result is the versionCode
        // field of the package info.
        int versionCode = 9999;
            try {
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }
        return versionCode;
    }

    public static void refreshAlbum(String strPath) {
        //刷新相册, 使其在相册中可见
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The path is submitted to the media scanner twice: once through the scan broadcast with a
        // file Uri, and once through MediaScannerConnection.scanFile with no MIME types and no
        // completion callback.
        Uri uri = Uri.fromFile(new File(strPath));
        scanIntent.setData(uri);
        mContext.sendBroadcast(scanIntent);
        String[] paths = new String[]{strPath};
        MediaScannerConnection.scanFile(mContext, paths, null, null);
    }

    /**
     * True when auto-rotate is off. If the setting is absent, the default 0 also counts as locked.
     */
    public static boolean isRotationLocked(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    /**
     * Unlike isAllScreenDevice, this uses getSize, which reports the size available to the app
     * rather than the full physical panel. It also relies on the stored Context.
     */
    public static Point getScreenSize() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize;
    }

    /**
     * Sets the window's alpha and toggles FLAG_DIM_BEHIND: exactly 1 clears the dim and any other
     * value adds it. The modified LayoutParams must be written back with setAttributes for the
     * alpha to apply.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Anti-shake counts as on when the stored select_antishake value equals the first entry of
     * ego_anti_shake_value. Any other value, including the second entry, counts as off.
     */
    public static boolean isOpenAntiShake() {
        String anti_shake = SettingSharedPreferences.getStringContent("select_antishake");
        String[] items = Util.getStringArray(R.array.ego_anti_shake_value);
        if (anti_shake.equals(items[0])) {
            return true;
        }else {
            return false;
        }
    }

    public static void changeAntiShake() {
        // Toggles by saving the opposite entry: entry 1 when anti-shake is currently on, otherwise
        // entry 0. The array therefore needs at least two entries.
        String[] items = Util.getStringArray(R.array.ego_anti_shake_value);
        SettingSharedPreferences.saveString("select_antishake", items[isOpenAntiShake() ? 1 : 0]);
    }

    // 校验ssid 是否akaso 360相机
    public static boolean isAkaso360Camera(String ssid) {
        if (ssid == null || ssid.isEmpty()) {
            return false;
        }

        // The SSID is upper-cased before matching, so "ak360_0123" passes. Exactly four digits
        // must follow the AK360_ prefix, and nothing else may appear.
        String akaso360SsidPattern = "^AK360_\\d{4}$";
        return ssid.toUpperCase().matches(akaso360SsidPattern);
    }
    // 校验ssid 是否QooCam3 Normal 相机
    public static boolean isQooCam3Camera(String ssid) {
        if (ssid == null || ssid.isEmpty()) {
            return false;
        }

        // Requires QC3- followed by exactly six digits, so an Ultra SSID such as QC3U-123456 does
        // not match here.
        String qooCam3NormalSsidPattern = "^QC3-\\d{6}$";
        return ssid.toUpperCase().matches(qooCam3NormalSsidPattern);
    }

    public static boolean isQooCam3UltraCamera(String ssid) {
        if (ssid == null || ssid.isEmpty()) {
            return false;
        }

        // Follows the same rule as isQooCam3Camera but with the QC3U- prefix. A null or empty SSID
        // returns false in all three checks.
        String qooCam3UltraSsidPattern = "^QC3U-\\d{6}$";
        return ssid.toUpperCase().matches(qooCam3UltraSsidPattern);
    }
}
