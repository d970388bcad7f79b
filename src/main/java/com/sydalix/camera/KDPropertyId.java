/*
 * Collects camera property ids and setting values as int constants in a class with no state or
 * methods. The values fall into several number spaces: capture states 0–2, mode numbers 0–17,
 * decimal ids 4369–4484, and ids in the 0x50xx, 0xD6xx, 0xD8xx, 0xAAxx and 0xC0xx blocks, some of
 * them written in decimal. The spaces overlap; for example, 1 is STATE_CAPTURE_OFF,
 * CAMERA_PHOTO_MODE and LEFT_RIGHT_CALIBRATION_MODE at once. A value therefore means something
 * only next to the field it is compared with.
 */
package com.sydalix.camera;

public class KDPropertyId {

    // 拍摄状态
    public static final int STATE_IDLE = 0;
    public static final int STATE_CAPTURE_OFF = 1;
    public static final int STATE_CAPTURE_ON = 2;

    /**
     * This is the only negative constant, so it cannot equal any state, mode or id in this class.
     */
    public static final int CAMERA_INVALID_CMD = -100;

    // 直播转推
    public static final int CAMERA_LIVE_PRO_MODE = 8;
    /**
     * Read in hex, the decimal ids 4369–4484 run from 0x1111 to 0x1184, and each run uses only the
     * low hex digits 0–9. As a result, 4403 is 0x1133, and 4425 (0x1149) sits right before 4432
     * (0x1150).
     */
    public static final int CAMERA_LIVE_PRO_360_180 = 4403;
    // 画质
    public static final int VIDEO_SIZE = 54789;
    /**
     * VIDEO_SIZE above is 54789 = 0xD605, the one id in the 0xD6xx block, while 4400 here is
     * 0x1130.
     */
    public static final int CAMERA_REMOVE_LIVEPRO_PLATFORM = 4400;
    public static final int CAMERA_ACTIVE = 4453;
    // 设置比特率
    public static final int CAMERA_BITRATE = 4471;
    public static final int CAMERA_DYNAMIC_RANGE = 4472;
    public static final int CAMERA_METERING = 4473;
    // 获取摄像头管理界面参数
    public static final int CAMERA_IMAGE_STABILIZATION_R = 4481;
    public static final int CAMERA_IMAGE_STABILIZATION_SUPPORT_R = 4482;
    public static final int CAMERA_STORAGE_INFO = 4483;
    public static final int CAMERA_AE_METERING = 4484;
    /**
     * Declaration order is not numeric order: 4465–4466 come after 4481–4484 and before 4467–4470,
     * so check the whole class for a value before reusing it.
     */
    public static final int CAMERA_LOOP_INTERVAL_SUPPORT = 4465;
    public static final int CAMERA_LOOP_INTERVAL = 4466;
    public static final int CAMERA_STORAGE = 4467;
    public static final int CAMERA_STITCHING = 4468;
    public static final int CAMERA_SEGMENT_INTERVAL= 4469;
    // 风扇设置
    public static final int CAMERA_FAN = 4470;
    /**
     * 4387 (0x1123) is a different id from CAMERA_FAN (4470).
     */
    public static final int CAMERA_FAN_SWITCH = 4387;
    // 拍摄模式
    public static final int CAMERA_MODE = 55318;
    // 拍摄模式 —— 模式参数
    public static final int CAMERA_CAPTURE_MODE_PARAMETER = 0xd81f;
    /**
     * This has the same value as CAMERA_CAPTURE_MODE_PARAMETER, so the two are interchangeable and
     * cannot be separate cases of one switch. Among the four- and five-digit ids, it is the only
     * value declared twice.
     */
    public static final int CAMERA_MODE_PARAMETER = 0xd81f;
    // 相机类型切换
    public static final int CAMERA_SWITCH_UNIT = 0xaaa0;
    // 拍摄参数
    public final static int CAMERA_PARAMETER_WB_MODE = 0xd811;
    /**
     * Together with CAMERA_PARAMETER_WB_MODE, these use 0xd811 and 0xd818–0xd81e. Decimal ids
     * elsewhere share the block, such as CAMERA_MODE 55318 = 0xD816 and CAMERA_RECORD_TIME 55315 =
     * 0xD813, so compare hex forms when choosing a new value.
     */
    public final static int CAMERA_PARAMETER_TONE = 0xd819;
    public final static int CAMERA_PARAMETER_WB = 0xd818;
    public final static int CAMERA_PARAMETER_EXP_TIME = 0xd81a;
    public final static int CAMERA_PARAMETER_ISO = 0xd81b;
    public final static int CAMERA_PARAMETER_EXP_MODE = 0xd81c;
    public final static int CAMERA_PARAMETER_EV = 0xd81d;
    public final static int CAMERA_PARAMETER_SPORT_MODE = 0xd81e;
    public final static int CAMERA_PARAMETER_PHOTO_TYPE = 0xd821;
    public final static int CAMERA_PARAMETER_DNG_PHOTO_MODE = 0xd825;
    public static final int CAMERA_PIMA_DPC_APP_DELAY_TIMER_DNG8 = 0xd824;
    /**
     * 0x5012 sits next to CAMERA_DATE, which is written as 20497 = 0x5011.
     */
    public static final int CAMERA_PIMA_DPC_CAPTURE_DELAY = 0x5012;
    public static final int CAMERA_HLAPSE_INTERVAL = 0xd822;
    // 对焦
    public static final int CAMERA_FOCUS_TYPE = 0xd82a;
    public static final int CAMERA_SHUTTER_SPEED_MAX_LIMIT = 0xd82b;
    public final static int CAMERA_FOCUS_POINT = 0xd82e;
    public final static int CAMERA_FOCUS_MODE = 0xd82f;
    public final static int CAMERA_LIGHT_FREQUENCY = 0xd82c;
    /**
     * 0xD82d equals 0xd82d, since hex digit case does not matter; with its neighbours it fills
     * 0xd82a–0xd82f.
     */
    public final static int CAMERA_CALIBRATION = 0xD82d;

    public final static int CAMERA_SHUTDOWN_DELAY = 0xd828;
    public final static int CAMERA_USB_PIMA_DPC_APP_GPS_INFO = 0xd827;
    public final static int CAMERA_APP_SETTING_STATUS = 0xd826;
    /**
     * 0xd826–0xd828 here and CAMERA_EGO_CAPTURE_MODE_PARAMETER (0xd829) continue the block, while
     * 0xd83A stands apart.
     */
    public final static int CAMERA_SINGLE_LENS_MODE = 0xd83A;

    //左右单独标定镜头
    public final static int LEFT_RIGHT_CALIBRATION_MODE = 0x01;//镜头左右标定
    /**
     * The values 0 and 1 equal CAMERA_VIDEO_MODE and CAMERA_PHOTO_MODE, so the field they are
     * compared with decides which meaning applies.
     */
    public final static int UP_DOWN_CALIBRATION_MODE   = 0x00;//镜头上下标定

    // 温度
    public static final int CAMERA_TEMPERATURE = 4417;
    public static final int CAMERA_TEMPERATURE_SUPPORT = 4418;
    public static final int CAMERA_SDCARD_FORMAT = 4419;
    public static final int CAMERA_GYRO = 4420;
    // 拍摄状态
    public static final int CAMERA_CAPTURE_STATUS = 4421;
    // 相机休眠延时
    public static final int CAMERA_SLEEPTIME_SUPPORT = 4384;
    public static final int CAMERA_SLEEP_DELAY = 4422;
    public static final int CAMERA_OFF_DELAY = 4423;
    public static final int CAMERA_POWER_OFF_TIME = 4385;
    // 相机容量
    public static final int CAMERA_TOTAL_SPACE = 4424;
    public static final int CAMERA_REMAINING_SPACE = 4425;
    public static final int CAMERA_PREVIEW_FORMAT = 4438;

    public static final int CAMERA_DATE = 20497;
    public static final int CAMERA_WARPING_MODE = 55297;
    /**
     * 0xD802–0xD804 follow CAMERA_WARPING_MODE, which is written as 55297 = 0xD801.
     */
    public static final int CAMERA_LENS1_PARAMS = 0xD802;
    public static final int CAMERA_LENS2_PARAMS = 0xD803;
    public static final int CAMERA_LENS3_PARAMS = 0xD804;

    public static final int CAMERA_GPS = 4437;
    public static final int CAMERA_HDR = 4436;
    public static final int CAMERA_SOUND_R_W = 4441;
    public static final int CAMERA_TEMP_R_W = 4439;
    public static final int CAMERA_MICROPHONE_SWITCH = 4402;
    public static final int CAMERA_TEMPSUPPORT_R = 4440;
    public static final int CAMERA_REMAINING_VIDEO_SECONDS = 4433;
    public static final int CAMERA_REMAINING_PICTURES = 4432;
    public static final int CAMERA_BITRATE_MODE = 4480;
    public static final int CAMERA_DATE_TIME_ZONE = 4435;
    public static final int CAMERA_PICTURE_STYLE = 4452;
    public static final int CAMERA_ENCODING_R_W = 4451;
    public static final int CAMERA_SOUNDSUPPORT_R = 4448;
    public static final int CAMERA_LEDSUPPORT_R = 4450;
    public static final int CAMERA_LED_R = 4449;
    // 曝光包围
    public static final int EXPOSURE_BRACKET = 4454;
    public static final int CAMERA_WIFIBAND_SUPPORT_R = 4456;
    public static final int CAMERA_WIFIBAND_R = 4455;
    public static final int CAMERA_MIC_GAIN_SUPPORT = 4464;
    public static final int CAMERA_MIC_GAIN = 4457;
    // Live Audio
    public final static int CAMERA_LIVE_AUDIO_SWITCH = 4393;
    // 直播
    public static final int CAMERA_LIVE_MODE = 7;
    public static final int CAMERA_LIVE_AUTO_SWITCH = 4389;
    public static final int CAMERA_LIVE_LED_SWITCH = 4391;
    public static final int CAMERA_LIVE_LCD_SWITCH = 4392;
    public static final int CAMERA_LIVE_PICTURE_INVERT_SWITCH = 4390;
    public static final int CAMERA_LIVE_PRO_10Bit_SWITCH = 4404;
    public static final int CAMERA_LIVE_BOTTOM_LOGO_SWITCH = 4416;
    public static final int CAMERA_GPS_INFO = 4434;
    //相机其他操作
    public static final int CAMERA_WIFI_REMOVE_SSID = 4405;
    public static final int CAMERA_WIFI_STATUS = 4406;
    public static final int CAMERA_WIFI_HISTORY_LIST = 4407;
    public static final int SET_PHONE_IMU_SWITCH = 4409;
    public static final int CAMERA_IMU_SWITCH_AND_PREVIEW_BITRATE = 4408;
    public static final int SET_SPORT_MODE_CMD = 4369;
    public static final int CAMERA_VIDEO_BIT_DEPTH = 4401;
    public static final int SET_LIVE_PARAMETERS = 4371; //直播参数
    /**
     * 4370 is a different id from CAMERA_LIGHT_FREQUENCY (0xd82c), and 4369–4377 here form one
     * unbroken run.
     */
    public static final int SET_LIGHT_FREQUENCY = 4370;     //灯光频率
    public static final int SET_CAMERA_PREVIEW_BITRATE = 4372; //预览码率
    public static final int CAMERA_IMU_SWITCH = 4376; //开启imu 补偿数据陀螺仪
    public static final int CAMERA_SLEEP_TIME = 4377;
    public static final int SET_VLOG_OPERATION_DETAILS = 4373;
    public static final int CAMERA_HDR_ISO = 4374;
    public static final int CAMERA_HDR_SHUTTER_SPEED = 4375;
    //VLOG 模式
    public static final int CAMERA_VLOG_MODE = 9;

    // 拍摄模式
    public static final int CAMERA_HYPER_LAPSE = 5;
    public static final int CAMERA_TIMELAPSE_VIDEO_MODE = 4;
    public static final int CAMERA_DNG_8_MODE = 2;
    public static final int CAMERA_PHOTO_MODE = 1; //0x0001
    public static final int CAMERA_VIDEO_MODE = 0; //0x0000
    public static final int CAMERA_TIMELAPSE_PHOTO_MODE = 3;   //0x0003
    public static final int CAMERA_HDR_MODE = 10;
    public static final int CAMERA_HDMI_MODE = 11;
    public static final int CAMERA_PANORAMIC_CALL_MODE = 12;
    public static final int CAMERA_AEB_MODE = 13;
    public static final int CAMERA_LOOP_MODE = 16;
    public static final int CAMERA_HDR_VIDEO = 17;
    // 延时摄影
    public static final int CAMERA_TIMELAPSE_MODE = 14;
    /**
     * 0xC001 is the only id in the 0xC0xx block.
     */
    public static final int APP_PARAMETER_TIMELAPSE_VIDEO = 0xC001;
    public static final int CAMERA_TIME_FUSION_MODE = 15;
    public static final int CAMERA_PHOTO_TIMELAPSE_COUNT = 55317;
    /**
     * 55302 = 0xD806 and 55317 = 0xD815 lie inside the same block as the hex ids above.
     */
    public static final int CAMERA_PHOTO_TIMELAPSE_INTERVAL = 55302;
    public static final int CAMERA_RECORD_TIME = 55315;
    public final static int CAMERA_MULTIPARAMETER_SET = 0xAAAA;
    public static final int CAMERA_EGO_CAPTURE_MODE_PARAMETER = 0xd829;
    /**
     * 0xd80f is a separate id from CAMERA_REMAINING_SPACE (4425).
     */
    public final static int CAMERA_SD_REMAIN = 0xd80f;
}
