/*
 * Reads and writes single values in one private preferences file. Some overloads take their
 * Context from AppUtil.getContext(). Writes go through apply, so they are queued to disk
 * asynchronously, and later reads in the process already see them.
 */
package com.sydalix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用 SharedPreferences 读写；不带 Context 的方法使用 AppUtil 的全局 Context
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(AppUtil.getContext(), key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(AppUtil.getContext(), key, defValue);
    }

    public static void putString(String key, String value) {
        sp(AppUtil.getContext()).edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as an empty string, so an unset value can't be told apart from an
        // empty one.
        return sp(AppUtil.getContext()).getString(key, "");
    }
}
