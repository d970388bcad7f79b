/*
 * Holds the integer codes and strings the camera screens share. The capture-state codes are one
 * numbering and the UI mode indices are another, and the two overlap. The state codes come in
 * groups of three, each group being a ready, doing and disabled value for one mode.
 */
package com.sydalix.qoocam.model.configure;

/**
 * 包含Camera的常量
 */
public class CameraConstants {

    /**
     * A string rather than an int, so it is compared with equals and not with the integer state
     * codes below.
     */
    public static final String EGO_IDLE = "idle";// 空闲状态

    /**
     * There are eleven consecutive triples, and mode k in declaration order uses 3k for ready,
     * 3k+1 for doing and 3k+2 for the third value. For example, HDR is the tenth triple, so k = 9
     * gives 27, 28 and 29.
     */
    public static final int PHOTO_READY = 0;
    public static final int PHOTO_DOING = 1;
    public static final int PHOTO_DIS = 2;

    public static final int VIDEO_READY = 3;
    public static final int VIDEO_DOING = 4;
    public static final int VIDEO_DIS = 5;

    public static final int TIME_LAPSE_READY = 6;
    public static final int TIME_LAPSE_DOING = 7;
    public static final int TIME_LAPSE_DIS = 8;

    public static final int TIME_LAPSE_VIDEO_READY = 9;
    public static final int TIME_LAPSE_VIDEO_DOING = 10;
    public static final int TIME_LAPSE_VIDEO_DIS = 11;

    public static final int TIME_HYPER_LAPSE_VIDEO_READY = 12;
    public static final int TIME_HYPER_LAPSE_VIDEO_DOING = 13;
    public static final int TIME_HYPER_LAPSE_VIDEO_DIS = 14;

    public static final int DNG8_READY = 15;
    public static final int DNG8_DOING = 16;
    public static final int DNG8_DIS = 17;

    public static final int LIVE_READY = 18;
    public static final int LIVE_DOING = 19;
    public static final int LIVE_DIS = 20;

    public static final int LIVE_PRO_READY = 21;
    public static final int LIVE_PRO_DOING = 22;
    public static final int LIVE_PRO_DIS = 23;

    public static final int VLOG_READY = 24;
    public static final int VLOG_DOING = 25;
    public static final int VLOG_DIS = 26;

    public static final int HDR_READY = 27;
    public static final int HDR_DOING = 28;
    public static final int HDR_DIS = 29;

    public static final int PANORAMIC_CALL_READY = 30;
    public static final int PANORAMIC_CALL_DOING = 31;
    public static final int PANORAMIC_CALL_DISABLE = 32;

    /**
     * Time fusion has only a doing code, 33, which follows the last triple.
     */
    public static final int TIME_FUSION_DOING = 33;


    /**
     * Indices 0 to 13 are counted separately from the state codes, so UI_VIDEO_MODE (2) equals
     * PHOTO_DIS (2). Never compare a UI index with a state code.
     */
    public static final int UI_DNG8_MODE = 0;
    public static final int UI_PHOTO_MODE = 1;
    public static final int UI_VIDEO_MODE = 2;
    public static final int UI_TIME_LAPSE_MODE = 3;
    public static final int UI_LIVE_MODE = 4;
    public static final int UI_LIVE_PRO_MODE = 5;
    public static final int UI_VLOG_MODE = 6;
    public static final int UI_HDR_MODE = 7;
    public static final int UI_PANORAMIC_CALL_MODE = 8;
    public static final int UI_INTERVAL_SHOOT = 9;
    public static final int UI_AEB = 10;
    public static final int UI_TIME_FUSION = 11;
    public static final int UI_LOOP = 12;
    public static final int UI_HDR_VIDEO = 13;

    public static final int EGO_CAMERA_MIN_VERSION = 11603;

    public static final String QOOCAM_ENTERPRISE_CODE = "QCM2020";


}
