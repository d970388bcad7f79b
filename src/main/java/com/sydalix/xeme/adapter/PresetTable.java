/*
 * Holds the fixed option tables for camera settings: labels shown in preview and, for some of
 * them, parallel arrays of the codes sent in settings, paired by index. Tables without a setting
 * array get their codes from XemeParameterManager, mostly as the hex of the index. The shutter
 * tables are all prefixes of one list ordered from shortest to longest exposure, so a given index
 * names the same speed in every table.
 */
package com.sydalix.xeme.adapter;

public class PresetTable {

    public final static String[] aExposureModeInPreview = { "Auto", "Manual",
        "Sport" };
    /**
     * Pairs by index: "Auto" is sent as "0", "Manual" as "1" and "Sport" as "2".
     */
    public final static String[] aExposureModeInSetting = { "0", "1", "2" };

    public final static String[] aWhiteBalanceModeInPreview = { "Auto", "Manual" };

    public final static String[] aIsoInPreview = { "100", "200", "400", "800", "1600", "3200"
    };

    /**
     * 51 entries from 1/6400s to 60s; index 17 is 1/120s, which is sent as hex "11".
     */
    public final static String[] aShutterInPreview = { "1/6400s", "1/5000s", "1/4000s", "1/3200s",
        "1/2500s", "1/2000s", "1/1600s", "1/1250s", "1/1000s", "1/800s", "1/640s", "1/500s",
        "1/400s", "1/320s", "1/250s", "1/200s", "1/160s", "1/120s", "1/100s", "1/80s", "1/60s",
        "1/50s", "1/40s", "1/30s", "1/25s", "1/20s", "1/15s", "1/13s", "1/10s", "1/8s", "1/6s",
        "1/5s", "1/4s", "1/3s", "1/2.5s", "1/2s", "1/1.6s", "1/1.3s", "1s", "2s", "4s", "5s",
        "6s", "8s", "10s", "13s", "15s", "20s", "25s", "30s", "60s"
    };

    /**
     * Stops at 1/30s (24 entries), one frame's time at 30fps. The 60, 100 and 120fps tables
     * likewise end at 1/60s, 1/100s and 1/120s.
     */
    public final static String[] aShutter_30FPS_InPreview = { "1/6400s", "1/5000s", "1/4000s",
        "1/3200s", "1/2500s", "1/2000s", "1/1600s", "1/1250s", "1/1000s", "1/800s", "1/640s",
        "1/500s", "1/400s", "1/320s", "1/250s", "1/200s", "1/160s", "1/120s", "1/100s", "1/80s",
        "1/60s", "1/50s", "1/40s", "1/30s"
    };

    public final static String[] aShutter_120FPS_InPreview = { "1/6400s", "1/5000s", "1/4000s",
        "1/3200s", "1/2500s", "1/2000s", "1/1600s", "1/1250s", "1/1000s", "1/800s", "1/640s",
        "1/500s", "1/400s", "1/320s", "1/250s", "1/200s", "1/160s", "1/120s"
    };

    public final static String[] aShutter_100FPS_InPreview = { "1/6400s", "1/5000s", "1/4000s",
        "1/3200s", "1/2500s", "1/2000s", "1/1600s", "1/1250s", "1/1000s", "1/800s", "1/640s",
        "1/500s", "1/400s", "1/320s", "1/250s", "1/200s", "1/160s", "1/120s", "1/100s"
    };

    public final static String[] aShutter_60FPS_InPreview = { "1/6400s", "1/5000s", "1/4000s",
        "1/3200s", "1/2500s", "1/2000s", "1/1600s", "1/1250s", "1/1000s", "1/800s", "1/640s",
        "1/500s", "1/400s", "1/320s", "1/250s", "1/200s", "1/160s", "1/120s", "1/100s", "1/80s",
        "1/60s"
    };

    /**
     * The same list cut off at 1s, giving 39 entries.
     */
    public final static String[] aShutter_To1S_InPreview = { "1/6400s", "1/5000s", "1/4000s",
        "1/3200s", "1/2500s", "1/2000s", "1/1600s", "1/1250s", "1/1000s", "1/800s", "1/640s",
        "1/500s", "1/400s", "1/320s", "1/250s", "1/200s", "1/160s", "1/120s", "1/100s", "1/80s",
        "1/60s", "1/50s", "1/40s", "1/30s", "1/25s", "1/20s", "1/15s", "1/13s", "1/10s", "1/8s",
        "1/6s", "1/5s", "1/4s", "1/3s", "1/2.5s", "1/2s", "1/1.6s", "1/1.3s", "1s"
    };

    /**
     * 13 steps; "0" sits at index 6 and is sent as "6".
     */
    public final static String[] aEvInPreview = { "-2.0", "-1.7", "-1.3", "-1.0", "-0.7", "-0.3",
        "0", "0.3", "0.7", "1.0", "1.3", "1.7", "2.0"
    };

    public final static String[] aPhotoFormatInPreview = { "JPG", "JPG+DNG" };
    /**
     * Paired by index: "JPG" is sent as "1" and "JPG+DNG" as "3".
     */
    public final static String[] aPhotoFormatInSetting = { "1", "3" };

    public final static String[] aDng8ModeInPreview = { "DNG8_NORMAL", "DNG8_EXPRESS"
    };

    /**
     * "DNG8_NORMAL" is sent as "3" and "DNG8_EXPRESS" as "1".
     */
    public final static String[] aDng8ModeInSetting = { "3", "1"
    };

    public final static String[] aFpsAndResolutionInPreview = { "30fps_4k", "60fps_4k",
        "100fps_2k", "120fps_2k" };
    /**
     * Each setting string holds a resolution and a frame rate, so "100fps_2k" is sent as "1920x960
     * 100".
     */
    public final static String[] aFpsAndResolutionInSetting = { "3840x1920 30", "1920x1920 60",
        "1920x960 100", "1920x960 120" };

    /**
     * Photo intervals are sent as "value,0", so 5 becomes "5,0"; video intervals go out as plain
     * decimals.
     */
    public final static int[] aIntervalPhotoInSetting = { 5, 10, 30, 60, 120 };
    public final static int[] aIntervalVideoInSetting = { 1, 2, 5, 10, 30, 60, 120 };

    /**
     * Photo timer values go out unchanged in decimal, while DNG timer values are sent as hex, so
     * 30 becomes "1e".
     */
    public final static int[] aPhotoTimerInSetting = { 0, 2000, 5000, 10000 };
    public final static int[] aDngTimerInSetting = { 0, 2, 5, 10, 30, 60 };

    public final static String[] aFrequency = { "50", "60"
    };

    public final static String[] aSportsModeInPreview = { "sport_mode_off", "sport_mode_one",
        "sport_mode_two"
    };

    /**
     * Copied into a new set by XemeParameterManager.getFunctionSupportList.
     */
    public final static String[] aFunctionSupportList = {
        // 功能支持列表
        "we_and_tone", "change_mode_reflow",
        "sport_mode", "report_status", "fast_dng8", "fast_dng8_delay", "support_gps",
        "support_support_timelapse_2s", "function_cutresolution_cutexposure", "timelapse_video",
        "function_light_frequency"
    };

    public static final String[] SHOOT_MODE = { "dng8_mode", "photo_mode", "video_mode", "timelapse_mode"
    };

}
