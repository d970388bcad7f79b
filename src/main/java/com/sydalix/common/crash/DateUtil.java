/*
 * Formats and parses the time texts exchanged with cameras and used in file names. getDate joins
 * the camera's colon-separated format with a signed UTC offset from getTimeZone. formatDateString
 * tries several capture-time layouts in turn and returns epoch milliseconds as text.
 */
package com.sydalix.common.crash;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期格式：相机时间、时区偏移、文件名时间
 */
public class DateUtil {

    private static final String CAMERA_DATE_PATTERN = "yyyy:MM:dd HH:mm:ss";
    private static final String[] CAPTURE_TIME_PATTERNS = {
            CAMERA_DATE_PATTERN, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd_HHmmss", "yyyy-MM-dd'T'HH:mm:ss"
    };

    /**
     * 发给相机的当前时间："yyyy:MM:dd HH:mm:ss" 加时区偏移，如 "2024:01:02 03:04:05+08:00"
     */
    public static String getDate() {
        Date now = new Date();
        String date = new SimpleDateFormat(CAMERA_DATE_PATTERN, Locale.US).format(now);
        return date + getTimeZone(TimeZone.getDefault().getOffset(now.getTime()));
    }

    /**
     * 毫秒偏移 -> "+08:00" / "-05:30"
     */
    public static String getTimeZone(int offsetMillis) {
        // The offset is converted to whole minutes of its absolute value, and the sign is taken
        // from the original. For example, -12600000 ms is 210 minutes, which gives "-03:30".
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /**
     * 毫秒时间 -> "yyyy-MM-dd_HH:mm:ss"（去掉 '-' 与 ':' 即文件名里的 yyyyMMdd_HHmmss）
     */
    public static String getDateFormatFormTimeMillis(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    /**
     * 拍摄时间文本 -> 毫秒时间的文本；无法解析时为空串
     */
    public static String formatDateString(String captureTime) {
        if (TextUtils.isEmpty(captureTime)) {
            return "";
        }
        String text = captureTime.trim();
        for (String pattern : CAPTURE_TIME_PATTERNS) {
            // The quotes around T are not characters of the text, so they are removed before
            // comparing lengths. A text shorter than a pattern skips that pattern. Only the first
            // pattern-length characters are parsed, so a trailing zone suffix is ignored.
            if (text.length() < pattern.replace("'", "").length()) {
                continue;
            }
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over, and the loop then moves to the next pattern. The first pattern that
                // parses wins.
                format.setLenient(false);
                Date date = format.parse(text.substring(0, pattern.replace("'", "").length()));
                if (date != null) {
                    return String.valueOf(date.getTime());
                }
            } catch (ParseException ignored) {
            }
        }
        return "";
    }
}
