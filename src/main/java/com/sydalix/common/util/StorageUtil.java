/*
 * Locates storage for the app using three sources: the app-specific external files directories
 * from Context, the volume paths listed by a hidden StorageManager method reached through
 * reflection, and free system memory. Each method is stateless and reads fresh values from the
 * system on every call.
 */
package com.sydalix.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtil {

    private static String TAG = StorageUtil.class.getSimpleName();


    /**
     * 获取存储目录，优先使用不可移除的外部存储应用目录。
     *
     * @param context
     * @return
     */
    public static File getStorageDirectory(Context context) {
        // SD卡的应用专属路径，可避免出现android.permission.WRITE_EXTERNAL_STORAGE权限问题
        File[] dirs = context.getExternalFilesDirs(null);
        // getExternalFilesDirs yields one entry per volume, and an entry is null while its volume
        // is unavailable. The first non-removable entry wins, with the primary directory as the
        // fallback.
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir != null) {
                    if (!Environment.isExternalStorageRemovable(dir)) {
                        return dir;
                    }
                }
            }
        }

        return context.getExternalFilesDir(null);
    }


    public static String getSdCardPath(Context context) {
        String sdCardPath = null;
        // SD卡的应用专属路径，可避免出现android.permission.WRITE_EXTERNAL_STORAGE权限问题
        File[] dirs = context.getExternalFilesDirs(null);

        File sdCardDir = null;
        // TODO 自动判断sd卡目录
        if (dirs != null && dirs.length >= 2 && dirs[1] != null && dirs[1].getAbsolutePath() != null && !dirs[1].getAbsolutePath().isEmpty()) {
            sdCardDir = dirs[1];
        }

        if (sdCardDir != null) {
            sdCardPath = sdCardDir.getAbsolutePath();
        }
        return sdCardPath;
    }


    /**
     * 获取内部存储和外部存储路径
     *
     * @param context 上下文
     * @param isRemovale true如果获取外部存储路径
     * @return 内/外部存储路径
     */
    public static String getStoragePath(Context context, boolean isRemovale) {
        // Returns the path of the first volume whose removable flag equals isRemovale, or null
        // when none matches or any reflective call fails.
        Class<?> storageVolumeClazz = null;
        String path = null;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");// 获取所有内外部存储
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            int len = Array.getLength(result);// 获取所有内外部存储的总长度
            for (int i = 0; i < len; ++i) {
                Object obj = Array.get(result, i);
                path = (String) getPath.invoke(obj);
                boolean removale = (boolean) isRemovable.invoke(obj);
                if (isRemovale == removale) {
                    return path;
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uses the same second-entry check as getSdCardPath, so the two agree on whether a card is
     * present.
     */
    public static boolean sdCardExist(Context context) {
        boolean existSd = false;
        // SD卡的应用专属路径，可避免出现android.permission.WRITE_EXTERNAL_STORAGE权限问题
        File[] dirs = context.getExternalFilesDirs(null);
        // TODO 自动判断sd卡目录
        if (dirs != null && dirs.length >= 2 && dirs[1] != null && dirs[1].getAbsolutePath() != null && !dirs[1].getAbsolutePath().isEmpty()) {
            existSd = true;
        }
        return existSd;
    }

    /**
     * availMem is in bytes, and dividing by 10^9 gives decimal gigabytes, e.g. 3,500,000,000 bytes
     * becomes 3.5.
     */
    public static double getAvailableMemory(Context context) {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return (mi.availMem / Math.pow(10, 9));// 将获取的内存大小规格化
    }
}
