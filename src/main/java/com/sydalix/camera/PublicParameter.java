/*
 * Holds only public static final String constants grouped by topic: white-balance modes,
 * frame-rate labels, DNG8 capture modes, save formats, function keys, status and mode words, and
 * storage types. The class has no methods or state. Each value is a compile-time constant, so code
 * using it compares or sends exactly the text shown, and String.equals matching is case-sensitive.
 */
package com.sydalix.camera;

public class PublicParameter {
    /**
     * WHITE_BALANCE_MANUAL is lowercase "manual" while MANUAL below is "Manual"; String.equals
     * treats them as different values, so use the constant that belongs to the group being
     * compared.
     */
    public static final String WHITE_BALANCE_MANUAL = "manual";
    public static final String WB_AUTO = "auto";
    public static final String WB_INCANDESCENT = "incandescent";
    public static final String WB_FLUORESCENT = "fluorescent";
    public static final String WB_DAYLIGHT = "daylight";
    public static final String WB_CLOUDY_DAYLIGHT = "cloudy-daylight";
    public static final String WB_OCEAN = "ocean";

    //FPS
    public static final String FPS_30 = "30fps";
    /**
     * These labels join a rate and, for most, a resolution tag after an underscore, for example
     * 30fps_4k. FPS_30 and FPS_60 carry no resolution part.
     */
    public static final String FPS_30_4K = "30fps_4k";
    public static final String FPS_30_8K = "30fps_8k";
    public static final String FPS_120_2K = "120fps_2k";
    public static final String FPS_120_4K = "120fps_4k";
    public static final String FPS_100_2K = "100fps_2k";
    public static final String FPS_60 = "60fps";
    public static final String FPS_60_4K = "60fps_4k";

    //photo dng8 express mode;
    public static final String DNG8_EXPRESS = "DNG8_EXPRESS";
    public static final String DNG8_NORMAL = "DNG8_NORMAL";

    //save type
    public static final String JPG = "JPG";
    public static final String MOV = "MOV";
    public static final String H264 = "H264";
    public static final String JPG_DNG = "JPG+DNG";

    //board function
    public static final String FUNCTION_CUTRESOLUTION_CUTEXPOSURE = "function_cutresolution_cutexposure";
    public static final String FUNCTION_FAST_DNG8 = "fast_dng8";
    public static final String FUNCTION_SUPPORT_GPS = "support_gps";
    public static final String FUNCTION_WE_AND_TONE = "we_and_tone";
    public static final String FUNCTION_HDR_MODE = "function_hdr_mode";
    public static final String FUNCTION_SPORT_MODE = "sport_mode";
    public static final String SPORT_MODE_ONE = "sport_mode_one"; //sport mode one
    public static final String SPORT_MODE_TWO = "sport_mode_two"; //sport mode two
    public static final String SPORT_MODE_OFF = "sport_mode_off"; //sport mode off
    public static final String FUNCTION_VLOG_MODE = "function_vlog_mode";
    public static final String FUNCTION_TIMELAPSE_VIDEO = "timelapse_video";

    public static final String FUNCTION_DNG8_DELAY = "fast_dng8_delay";
    public static final String FUNCTION_LIVE = "function_live";
    /**
     * The value reads support_support_timelapse_2s, so matching must use that exact text and not
     * the constant name.
     */
    public static final String FUNCTION_SUPPORT_NO_TIMELAPSE_2S = "support_support_timelapse_2s";
    //board status
    public static final String FUNCTION_REPORT_STATUS = "report_status";
    public static final String MANUAL = "Manual";
    public static final String AUTO = "Auto";
    public static final String SPORT_MODE = "Sport";
    public static final String FUNCTION_LIGHT_FREQUENCY = "function_light_frequency";
    public static final String CHANGE_MODE_REFLOW = "change_mode_reflow";

    /**
     * The storage-type values mmc, sdcard and internal are all lowercase, so a case-sensitive
     * comparison only matches lowercase input.
     */
    public static final String EMMC_TRPE = "mmc";
    public static final String SDCARD_TYPE = "sdcard";
    public static final String INTERNAL_TYPE = "internal";
}
