/*
 * Formats durations and compact timestamps as clock-style text. The millisecond methods turn their
 * input into whole seconds, by truncating, rounding or rounding up, and then call
 * secondToMinuteOrHours. formatTime splits a fourteen-digit timestamp into a date string and a
 * time string and appends both to the caller's list.
 */
package com.sydalix.common.util;

import java.util.ArrayList;
import java.util.List;

public class TimeUtil {

    private static String TAG = "TimeUtil";

    public static String time2String(int secs) {
        // Hours are not capped at 24, so 3725 seconds gives "01:02:05", and 360000 seconds gives
        // "100:00:00".
        int hours = secs / (60 * 60);
        int leftSecs = secs % (60 * 60);

        int minutes = leftSecs / 60;
        leftSecs = leftSecs % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, leftSecs);
    }

    /**
     * convert length in ms to hh:mm:ss/mm:ss
     */
    public static String generateTime(long length) {
        // Partial seconds are dropped, so 65999 ms gives "01:05"; the hours field appears only
        // from 3600000 ms upward.
        int time = (int) (length / 1000);
        int secs = time % 60;
        int minutes = (time / 60) % 60;
        int hours = time / 3600;
        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, secs);
        else
            return String.format("%02d:%02d", minutes, secs);
    }

    /**
     * Splits a 14-digit timestamp (yyyyMMddHHmmss) into a date "yyyy/MM/dd"
     * and a time "HH:mm", appended to dataTime.
     */
    public static void formatTime(String t, List<String> dataTime) {
        // A wrong length is only logged; a shorter string then makes substring throw, and
        // characters past fourteen are ignored.
        if (t.length() != 14) {
            LogU.e(TAG, "time format error");
        }

        List<String> dateTime = new ArrayList<String>();

        for (int i = 0; i < 14; i = i + 2) {
            dateTime.add(t.substring(i, i + 2));
        }

        // The first two pairs join into a four-digit year; the seventh pair, the seconds, is never
        // used.
        String date = String.format("%s%s/%s/%s", dateTime.get(0),
                dateTime.get(1), dateTime.get(2), dateTime.get(3));
        dataTime.add(date);
        String time = String.format("%s:%s", dateTime.get(4), dateTime.get(5));
        dataTime.add(time);
        LogU.d(TAG, "format time " + dataTime);
    }

    /**
     * convert millisecond into text in minute or hours, rounding any partial
     * second up.
     *
     * @param msec number of milliseconds
     */
    public static String millisecondToMinuteOrHoursUp(int msec) {
        // Rounds a partial second up: 1001 ms gives 2 seconds, where the rounding variant and
        // plain division both give 1.
        double duration = Math.ceil(1.0 * msec / 1000);
        int second = (int) duration;
        return secondToMinuteOrHours(second);
    }

    /**
     * convert millisecond into text in minute or hours.
     *
     * @param msec number of milliseconds
     */
    public static String millisecondToMinuteOrHoursRound(int msec) {
        // Halves round up, so 1500 ms gives 2 seconds and 1499 ms gives 1.
        double duration = Math.round(1.0 * msec / 1000);
        int second = (int) duration;
        return secondToMinuteOrHours(second);
    }

    public static String millisecondToMinuteOrHours(int msec) {
        int duration = msec / 1000;
        return secondToMinuteOrHours(duration);
    }

    public static String secondToMinuteOrHours(int duration) {
        if (duration < 0) {
            return "--:--:--";
        }

        Integer hour = duration / 3600;
        Integer min = (duration % 3600) / 60;
        Integer second = duration % 60;
        String hourText = "";
        // Hours are left out when zero, so 59 seconds gives "00:59", but 3725 gives "01:02:05".
        if (hour > 0)
            hourText = (hour < 10) ? "0" + hour.toString() : hour.toString();

        String minuteText = (min < 10) ? "0" + min.toString() : min.toString();
        if (hour > 0)
            hourText += ":" + minuteText;
        else
            hourText = minuteText;

        String secText = (second < 10) ? hourText + ":0" + second.toString()
                : hourText + ":" + second.toString();
        return secText;
    }
}
