/*
 * Defines camera event codes as int constants in a class with no state or methods. The 67 values
 * run 0 through 66 with no gaps or repeats, so each constant names exactly one code and a switch
 * can give every event its own case. The next free value is 67.
 */
package com.sydalix.camera;

public class KDEvent {

    /**
     * Code 0 is distinct from EVENT_BATTERY_CHANGE (43) and EVENT_BATTERY_STEP_CHANGE (52), so a
     * check on one of them does not match the others.
     */
    public static final int EVENT_BATTERY_ELETRIC_CHANGED = 0;

    public static final int EVENT_CAPTURE_COMPLETED = 1;

    public static final int EVENT_HDR_COMPLETED = 2;

    public static final int EVENT_CAPTURE_START = 3;

    /**
     * Code 4 differs from EVENT_SDCARD_FULL_SUPPORT (56), so a comparison against one does not
     * catch the other.
     */
    public static final int EVENT_SD_CARD_FULL = 4;

    public static final int EVENT_VIDEO_OFF = 5;

    public static final int EVENT_VIDEO_ON = 6;

    public static final int EVENT_FILE_ADDED = 7;

    public static final int EVENT_CONNECTION_FAILURE = 8;
    
    public static final int EVENT_TIME_LAPSE_STOP = 9;

    public static final int EVENT_SERVER_STREAM_ERROR = 10;

    public static final int EVENT_FILE_DOWNLOAD = 11;

    /**
     * Code 12 is separate from EVENT_RECORD_TIME (30).
     */
    public static final int EVENT_VIDEO_RECORDING_TIME = 12;

    /**
     * Firmware update codes are 13, 14 and 18–20, not a contiguous run, so a range check from 13
     * to 20 would also take in 15–17.
     */
    public static final int EVENT_FW_UPDATE_COMPLETED = 13;

    public static final int EVENT_FW_UPDATE_POWEROFF = 14;

    public static final int EVENT_SEARCHED_NEW_CAMERA = 15;

    /**
     * Removal takes the lower code here (16, with insert at 17), the reverse of the USB, network
     * cable and HDMI pairs, where insert comes first.
     */
    public static final int EVENT_SDCARD_REMOVED = 16;

    public static final int EVENT_SDCARD_INSERT = 17;

    public static final int EVENT_FW_UPDATE_CHECK = 18;

    public static final int EVENT_FW_UPDATE_CHKSUMERR = 19;

    public static final int EVENT_FW_UPDATE_NG = 20;

    public static final int EVENT_CONNECTED = 21;

    public static final int EVENT_DISCONNECT = 22;

    /**
     * USB_INSERT and USB_REMOVE lack the EVENT_ prefix but share the same numbering, taking 23 and
     * 24.
     */
    public static final int USB_INSERT = 23;

    public static final int USB_REMOVE = 24;

    public static final int EVENT_BATTERY_CHARGING = 25;

    public static final int EVENT_SDCARD_REMAIN_CAPACITY = 26;

    public static final int EVENT_SDCARD_TOTAL_CAPACITY = 27;

    public static final int EVENT_NETWORK_CABLE_INSERT = 28;

    public static final int EVENT_NETWORK_CABLE_REMOVE = 29;

    public static final int EVENT_RECORD_TIME = 30;

    public static final int EVENT_SHOOTING_CHANGED = 31;

    public static final int EVENT_HDMI_INSERT = 32;

    public static final int EVENT_HDMI_REMOVE = 33;

    public static final int EVENT_TEMPERATURE = 34;

    public static final int EVENT_CAPTURE_MODE = 35;

    public static final int EVENT_SOCKET_ERROR = 36;

    public static final int EVENT_MUST_AUTO_DISCONNECT = 37;

    // sd存储速度检测
    public static final int EVENT_SDCARD_SPEED_SUPPORT = 38;

    public static final int EVENT_SDCARD_FORMAT_SUPPORT= 39;

    public static final int EVENT_BATTERY_PRESENT =40;

    public static final int EVENT_LENS_POSE = 41;

    public static final int EVENT_SD_ERROR = 42;

    public static final int EVENT_BATTERY_CHANGE = 43;

    public static final int EVENT_BATTERY_INSET = 44;

    public static final int EVENT_DELAY_TIME = 45;

    /**
     * Code 46 is a separate code from EVENT_TEMPERATURE (34).
     */
    public static final int EVENT_TEMPERATURE_HIGH = 46;


    public static final int EVENT_FORMAT_SUCCESS = 47;

    public static final int EVENT_POSE_CHANGE = 48;

    public static final int EVENT_CONNECT_START = 49;

    public static final int EVENT_CAPTURE_STATUS_CHANGE = 50;

    public static final int EVENT_TIME_LAPSE_COUNT_CHANGE = 51;

    public static final int EVENT_BATTERY_STEP_CHANGE = 52;

    public static final int EVENT_UPDATE_SUPPORT_LIST = 53;

    public static final int EVENT_CAMRE_ERR = 54;

    public static final int EVENT_BATTERY_FORGED = 55;

    public static final int EVENT_SDCARD_FULL_SUPPORT = 56;

    public static final int EVENT_BATTERY_MODE_CHANGE = 57;

    public static final int EVENT_SHUTTER_ISO_EV_CHANGE = 58;

    public static final int EVENT_GPS_CHANGE = 59;

    public static final int EVENT_DR_BOOST = 60;

    public static final int EVENT_CAPTURE_TIME_CHANGE = 61;

    public static final int EVENT_SERVICE_ERROR = 62;

    public static final int EVENT_EXTERNAL_AVAILABLE = 63;

    public static final int EVENT_STORAGE_MODE = 64;

    // warn note
    public static final int EVENT_NOTIFY = 65;

    /**
     * Code 66 is separate from EVENT_DELAY_TIME (45).
     */
    public static final int EVENT_INTERVAL_DELAY_TIME = 66;
}
