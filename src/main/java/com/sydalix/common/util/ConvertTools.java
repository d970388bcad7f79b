/*
 * Formats durations and byte counts for display, and clamps negative seconds to 0.
 */
package com.sydalix.common.util;

import java.util.Locale;

/**
 * 时长与文件大小的显示格式
 */
public class ConvertTools {

    /**
     * 秒 -> "mm:ss"（分钟不封顶）
     */
    public static String secondsToMin(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 3725 s gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 秒 -> "hh:mm:ss"
     */
    public static String secondsToHours(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 3725 s gives "01:02:05"; hours do not wrap at 24.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 不足一小时为 "mm:ss"，否则 "hh:mm:ss"
     */
    public static String secondsToMinuteOrHours(int seconds) {
        return seconds < 3600 ? secondsToMin(seconds) : secondsToHours(seconds);
    }

    /**
     * 字节数 -> 带单位（GB/MB/KB/B）的文本，保留两位小数
     */
    public static String ByteConversionGBMBKB(long bytes) {
        final long kb = 1024;
        final long mb = kb * 1024;
        final long gb = mb * 1024;
        // Units are binary (1 KB = 1024 B), and the largest unit that fits is chosen. For example,
        // 1536 gives "1.50KB" and 1023 gives "1023B".
        if (bytes >= gb) {
            return String.format(Locale.US, "%.2fGB", bytes / (float) gb);
        } else if (bytes >= mb) {
            return String.format(Locale.US, "%.2fMB", bytes / (float) mb);
        } else if (bytes >= kb) {
            return String.format(Locale.US, "%.2fKB", bytes / (float) kb);
        }
        return bytes + "B";
    }
}
