/*
 * Manages the app's log directory under the root data path by listing, filtering, sizing, zipping
 * and deleting log files. getAllLogFiles is the single scan that the query, zip and cleanup
 * methods build on. It keeps only regular files ending in .log and sorts them newest first, so
 * every derived list keeps that order and index 0 is the latest. Crash logs are told apart from
 * normal ones only by the crash_ name prefix. Zips are written back into the same directory, but
 * since the scan matches only .log, only cleanZipFiles ever sees them.
 */
package com.sydalix.common.log;

import com.blankj.utilcode.util.ZipUtils;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日志文件管理工具类
 * 提供日志文件的查询、压缩、清理等功能
 */
public class LogFileHelper {

    private static final String TAG = "LogFileHelper";
    /**
     * The leading and trailing slashes are harmless because File normalizes the child path when
     * joining it to the root.
     */
    private static final String LOG_DIR_NAME = "/Log/";

    /**
     * 获取日志文件夹路径
     *
     * @return 日志文件夹路径
     */
    public static String getLogDir() {
        File dir = new File(AppConstant.ROOT_DIR_PATH, LOG_DIR_NAME);
        return dir.getPath();
    }

    /**
     * 获取所有日志文件（包括普通日志和闪退日志）
     *
     * @return 按修改时间降序排序的日志文件列表
     */
    public static List<File> getAllLogFiles() {
        List<File> logFiles = new ArrayList<>();
        File logDir = new File(getLogDir());

        // A missing path, or a path that is not a directory, yields an empty list rather than
        // null, so callers can iterate without checks.
        if (!logDir.exists() || !logDir.isDirectory()) {
            return logFiles;
        }

        File[] files = logDir.listFiles(file ->
            file.isFile() && file.getName().endsWith(".log")
        );

        // listFiles returns null on an I/O error, which is treated the same as an empty directory;
        // the sort compares f2 before f1 to get newest first.
        if (files != null) {
            // 按修改时间降序排序
            Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
            logFiles.addAll(Arrays.asList(files));
        }

        return logFiles;
    }

    /**
     * 获取所有普通日志文件（不包括闪退日志）
     *
     * @return 按修改时间降序排序的日志文件列表
     */
    public static List<File> getNormalLogFiles() {
        List<File> normalLogFiles = new ArrayList<>();
        List<File> allFiles = getAllLogFiles();

        for (File file : allFiles) {
            // Anything without the crash_ prefix counts as a normal log, and the newest-first
            // order from getAllLogFiles is kept.
            if (!file.getName().startsWith("crash_")) {
                normalLogFiles.add(file);
            }
        }

        return normalLogFiles;
    }

    /**
     * 获取所有闪退日志文件
     *
     * @return 按修改时间降序排序的闪退日志文件列表
     */
    public static List<File> getCrashLogFiles() {
        List<File> crashLogFiles = new ArrayList<>();
        List<File> allFiles = getAllLogFiles();

        for (File file : allFiles) {
            if (file.getName().startsWith("crash_")) {
                crashLogFiles.add(file);
            }
        }

        return crashLogFiles;
    }

    /**
     * 获取最近N天的日志文件
     *
     * @param days 最近的天数
     * @return 日志文件列表
     */
    public static List<File> getRecentLogFiles(int days) {
        List<File> recentLogFiles = new ArrayList<>();
        // The 24L literal makes the product long, because int arithmetic would overflow above 24
        // days (25 days is 2,160,000,000 ms, past the int maximum). For example, days = 7 puts the
        // cutoff 604,800,000 ms before now.
        long cutoffTime = System.currentTimeMillis() - (days * 24L * 60 * 60 * 1000);

        List<File> allFiles = getAllLogFiles();
        for (File file : allFiles) {
            // Using >= keeps a file modified exactly at the cutoff, so days = 0 keeps only files
            // stamped at or after this instant.
            if (file.lastModified() >= cutoffTime) {
                recentLogFiles.add(file);
            }
        }

        return recentLogFiles;
    }

    /**
     * 获取日志文件总大小（字节）
     *
     * @return 总大小（字节）
     */
    public static long getTotalLogSize() {
        long totalSize = 0;
        List<File> allFiles = getAllLogFiles();
        for (File file : allFiles) {
            // Only .log files are summed, so zip archives in the same directory are not counted.
            totalSize += file.length();
        }
        return totalSize;
    }

    /**
     * 压缩日志文件
     *
     * @param files 要压缩的文件列表
     * @return 压缩后的zip文件，失败返回null
     */
    public static File zipLogFiles(List<File> files) {
        if (files == null || files.isEmpty()) {
            LogU.i(TAG, "没有可压缩的文件");
            return null;
        }

        try {
            // 生成zip文件名
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String dateStr = sdf.format(new Date());
            String zipFileName = "logs_" + dateStr + ".zip";
            File zipFile = new File(getLogDir(), zipFileName);

            // 执行压缩
            List<String> filePaths = new ArrayList<>();
            for (File file : files) {
                filePaths.add(file.getAbsolutePath());
            }

            // ZipUtils takes a list of path strings. Both its false result and any thrown
            // exception map to a null return.
            boolean success = ZipUtils.zipFiles(filePaths, zipFile.getAbsolutePath());

            if (success) {
                LogU.i(TAG, "压缩成功: " + zipFile.getName() + ", 文件数量: " + files.size());
                return zipFile;
            } else {
                LogU.e(TAG, "压缩失败");
                return null;
            }
        } catch (Exception e) {
            LogU.e(TAG, "压缩出错: " + e.getMessage());
            return null;
        }
    }

    /**
     * 压缩所有日志文件
     *
     * @return 压缩后的zip文件，失败返回null
     */
    public static File zipAllLogFiles() {
        return zipLogFiles(getAllLogFiles());
    }

    /**
     * 压缩最近N天的日志文件
     *
     * @param days 最近的天数
     * @return 压缩后的zip文件，失败返回null
     */
    public static File zipRecentLogFiles(int days) {
        List<File> recentFiles = getRecentLogFiles(days);

        // zipLogFiles would also return null for an empty list, so this check only changes the
        // logged message to an error.
        if (recentFiles.isEmpty()) {
            LogU.e(TAG, "未找到最近的日志文件");
            return null;
        }

        return zipLogFiles(recentFiles);
    }

    /**
     * 清理超过N天的旧日志
     *
     * @param days 保留最近N天的日志
     */
    public static void cleanOldLogs(int days) {
        long cutoffTime = System.currentTimeMillis() - (days * 24L * 60 * 60 * 1000);
        int deletedCount = 0;

        List<File> allFiles = getAllLogFiles();
        for (File file : allFiles) {
            // Strict < is the complement of the >= in getRecentLogFiles, so for the same days and
            // instant a file is either recent or old, never both.
            if (file.lastModified() < cutoffTime) {
                // A failed delete is skipped silently and is simply not counted.
                if (file.delete()) {
                    deletedCount++;
                }
            }
        }

        LogU.i(TAG, "已清理 " + deletedCount + " 个旧日志文件");
    }

    /**
     * 清理所有日志文件
     */
    public static void cleanAllLogs() {
        int deletedCount = 0;

        List<File> allFiles = getAllLogFiles();
        for (File file : allFiles) {
            // Only .log files are removed here; zip archives stay until cleanZipFiles runs.
            if (file.delete()) {
                deletedCount++;
            }
        }

        LogU.i(TAG, "已清理 " + deletedCount + " 个日志文件");
    }

    /**
     * 清理压缩文件
     */
    public static void cleanZipFiles() {
        File logDir = new File(getLogDir());

        if (!logDir.exists() || !logDir.isDirectory()) {
            return;
        }

        File[] zipFiles = logDir.listFiles(file ->
            file.isFile() && file.getName().endsWith(".zip")
        );

        if (zipFiles != null) {
            for (File zipFile : zipFiles) {
                // Delete results are ignored, so this method gives no signal if a zip remains.
                zipFile.delete();
            }
        }
    }

    /**
     * 删除压缩文件
     *
     * @param zipFile 要删除的压缩文件
     * @return 是否删除成功
     */
    public static boolean deleteZipFile(File zipFile) {
        // A null or already missing file returns false without logging, while an attempted delete
        // is always logged with its result.
        if (zipFile != null && zipFile.exists()) {
            boolean deleted = zipFile.delete();
            LogU.i(TAG, "删除压缩文件: " + zipFile.getName() + ", 结果: " + deleted);
            return deleted;
        }
        return false;
    }

    /**
     * 获取最新的日志文件（包括闪退日志）
     *
     * @return 最新的日志文件，不存在则返回null
     */
    public static File getLatestLogFile() {
        List<File> allFiles = getAllLogFiles();
        // Index 0 is the newest file because getAllLogFiles sorts in descending order of
        // modification time.
        return allFiles.isEmpty() ? null : allFiles.get(0);
    }

    /**
     * 获取最新的闪退日志文件
     *
     * @return 最新的闪退日志文件，不存在则返回null
     */
    public static File getLatestCrashLogFile() {
        List<File> crashFiles = getCrashLogFiles();
        // The crash list keeps that same order, so index 0 is the newest crash log.
        return crashFiles.isEmpty() ? null : crashFiles.get(0);
    }
}
