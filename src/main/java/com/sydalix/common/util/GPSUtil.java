/*
 * Formats a signed decimal degree value as degrees, minutes and two-decimal seconds, and turns the
 * sign into the hemisphere letter.
 */
package com.sydalix.common.util;

import java.util.Locale;

/**
 * 经纬度格式转换
 */
public class GPSUtil {

    /**
     * 十进制度 -> 度分秒，如 116°23'45.67"E；isLongitude 决定方向字母（E/W 或 N/S）
     */
    public static String D2Dms(double value, boolean isLongitude) {
        String ref = isLongitude ? (value < 0 ? "W" : "E") : (value < 0 ? "S" : "N");
        double abs = Math.abs(value);
        int degrees = (int) abs;
        // E.g. 116.396 gives 116 degrees and 23.76 minutes, so 23' and 45.60".
        double minutesFull = (abs - degrees) * 60;
        int minutes = (int) minutesFull;
        double seconds = (minutesFull - minutes) * 60;
        return String.format(Locale.US, "%d°%d'%.2f\"%s", degrees, minutes, seconds, ref);
    }
}
