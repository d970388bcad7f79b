/*
 * Holds the text of camera option keys, plus several of the values some options take, as public
 * static final String fields read directly by name. Many keys come in pairs, a base key and a
 * "Support" key, such as "_fan" and "_fanSupport". Some keys start with an underscore and some do
 * not; the two spellings never match each other under String.equals, which is also case-sensitive.
 * Each String here is a compile-time constant, so Java copies its text into every class that reads
 * it, and changing a value means rebuilding those classes too.
 */
package com.sydalix.unicorn.osc.setting;

/**
 * 存储相机配置选项键的静态类
 * 
 */
public class OptionKey {
	/**
	 * Compare these keys by their exact text, because case counts: "clientVersion" and
	 * "ClientVersion" are different strings, and equals returns false between them.
	 */
	public static final String CLIENT_VERSION = "clientVersion";
	public static final String REMAINING_SPACE = "remainingSpace";
	public static final String TOTAL_SPACE = "totalSpace";
	public static final String REMAINING_PICTURES = "remainingPictures";
	public static final String REMAINING_VIDEO_SECONDS = "remainingVideoSeconds";
	public static final String WIFI_PASSWORD = "wifiPassword";
	public static final String OFF_DELAY = "offDelay";
	public static final String SLEEP_DELAY = "sleepDelay";
	public static final String EXPOSURE_DELAY = "exposureDelay";
	public static final String CAPTURE_MODE = "captureMode";
	/**
	 * Field names do not always mirror the key text: CAPTURE_DELAY holds "_captureDelay" and
	 * CAPTURE_LOOP holds "_loop". When matching a key, search by the value string, not by the
	 * constant name.
	 */
	public static final String CAPTURE_DELAY = "_captureDelay";
	public static final String CAPTURE_LOOP = "_loop";
	public static final String DELAY_PROCESSING = "delayProcessing";
	public static final String PHOTO_STITCHING = "photoStitching";
	public static final String VIDEO_STITCHING = "videoStitching";
	public static final String STITCHING = "_stitching";
	public static final String STITCHING_SUPPORT = "_stitchingSupport";
	public static final String WHITE_BALANCE = "whiteBalance";
	public static final String EXPOSURE_PROGRAM = "exposureProgram";
	public static final String IMAGE_STABILIZATION = "imageStabilization";
	public static final String EXPOSURE_BRACKET = "exposureBracket";
	public static final String PREVIEW_FORMAT = "previewFormat";
	public static final String CAPTURE_NUMBER = "captureNumber";
	public static final String VIDEO_GPS = "videoGPS";
	public static final String ISO = "iso";
	public static final String SHUTTER_SPEED = "_shutterSpeed";
	public static final String EXPOSURE_COMPENSATION = "exposureCompensation";
	public static final String APERTURE = "aperture";
	public static final String FILE_FORMAT = "fileFormat";
	public static final String GPS_INFO = "gpsInfo";
	public static final String DATE_TIME_ZONE = "dateTimeZone";
	public static final String PICTURE_STYLE = "_pictureStyle";
	public static final String PICTURE_STYLE_SUPPORT = "_pictureStyleSupport";
	public static final String STORAGE = "_storage";
	public static final String STORAGE_INFO = "_storageInfo";
	public static final String SDCARD_FORMAT = "_sdcardFormat";
	public static final String FOCUS_TYPE = "_focusType";
	public static final String FOCUS_TYPE_SUPPORT = "_focusTypeSupport";
	public static final String FOCUS_MODE = "_focusMode";
	public static final String FOCUS_MODE_SUPPORT = "_focusModeSupport";
	public static final String FOCUS_POINT = "_focusPoint";
	public static final String ACTIVE_R = "_activate";
	public static final String LED_R = "_led";
	/**
	 * SINGLE_LENS_R holds "_lensMode" and ACTIVE_R holds "_activate", so the field name is no
	 * guide to the text it carries.
	 */
	public static final String SINGLE_LENS_R = "_lensMode";
	public static final String IMU_SWITCH = "_imuSwitch";
	/**
	 * GYRO and GYRO_SUPPORT have no leading underscore, while neighbours such as IMU_SWITCH do.
	 * Keep each spelling as written, because adding or dropping the underscore gives a different
	 * key.
	 */
	public static final String GYRO = "gyro";
	public static final String GYRO_SUPPORT = "gyroSupport";
	public static final String BRIGHT_SCREEN = "_brightScreen";
	public static final String AE_METERING = "_aeMetering";
	public static final String SPORT_MODE_TYPE = "_sportModeType";
	public static final String SPORT_MODE_TYPE_SUPPORT = "_sportModeTypeSupport";
	public static final String WIFIBAND_R = "_wifiBand";
    public static final String ENCODING_R_W = "_encoding";
	public static final String POWER_OFF_TIME = "_powerOffTime";
	public static final String POWER_OFF_TIME_SUPPORT = "_powerOffTimeSupport";
	/**
	 * CALIBRATION holds "_lensData". The key text shares nothing with the field name.
	 */
	public static final String CALIBRATION = "_lensData";
	public static final String WIFI_REMOVE_SSID = "_wifiRemoveSsid";
	/**
	 * "_temp" and GET_TEMPERATURE's "_temperature" are separate keys. Equals does not match one
	 * against the other, so code must name the one it means.
	 */
	public static final String TEMP_R_W = "_temp";
	public static final String LIGHT_FREQUENCY = "_lightFrequency";
	public static final String DYNAMIC_RANGE = "_dynamicRange";
	public static final String DYNAMIC_RANGE_SUPPORT = "_dynamicRangeSupport";
	public static final String VLOG_OPERATION_DETAILS = "_vlogOperationDetails";

    public static final String LIVE_PARAMETERS = "_liveProParam";//直播参数
    public static final String REMOVE_LIVEPRO_PLATFORM = "_removeLiveProPlatform";//删除直播平台
    public static final String LOOP_INTERVAL = "_loopInterval";//循环覆盖间隔
    public static final String SEGMENT_INTERVAL = "_segmentInterval";//分段间隔
    public static final String SEGMENT_INTERVAL_SUPPORT = "_segmentIntervalSupport";
    public static final String SLEEP_TIME = "_sleepTime";//休眠时间
    public static final String SLEEP_TIME_SUPPORT = "_sleepTimeSupport";
    public static final String DNG8_FORMAT = "_dng8Format";//DNG8格式
    public static final String DNG8_FORMAT_SUPPORT = "_dng8FormatSupport";
    public static final String SHUTTER_SPEED_MAX_LIMIT = "_shutterSpeedMaxLimit";//快门上限
    public static final String BITRATE = "_bitrate";
    public static final String BITRATE_MODE = "_bitrateMode";
    public static final String LIVE_LOGO = "_isLogoOn"; //添加LOGO开关
    public static final String VIDEO_BIT_DEPTH = "_videoBitDepth"; //视频位深

	public static final String FAN = "_fan";   //风扇
	public static final String FAN_SUPPORT = "_fanSupport";
	public static final String FAN_SWITCH = "_fanSwitch";   //风扇开关
	public static final String FAN_SWITCH_SUPPORT = "_fanSwitchSupport";
	public static final String LIVE_LCD_SWITCH = "_liveLcdSwitch";   //直播屏幕显示开关
	public static final String LIVE_LED_SWITCH = "_liveLedSwitch";   //直播灯光显示开关
	public static final String LIVE_AUDIO_SWITCH = "_liveAudioSwitch";   //直播音频传输开关
	/**
	 * Because both fields are equal strings, a switch that lists both as case labels will not
	 * compile. A map keyed by these names also keeps a single entry for the two.
	 */
	public static final String MICROPHONE_SWITCH = "_liveAudioSwitch";   //麦克风开关，与直播音频传输开关同键
	public static final String LIVE_PICTURE_INVERT_SWITCH = "_livePictureInvertSwitch";   //直播画面倒置开关
	public static final String LIVE_AUTO_SWITCH = "_liveAutoSwitch";   //livePro 自动模式开关

	//拍照类
    public static final String CAPTURE_TIMELAPSE_MODE = "timelapse_video";    //延时摄影
    /**
     * These are mode values, not option keys. CAPTURE_TIMELAPSE_MODE ("timelapse_video") and
     * CAPTURE_TIMELAPSE_VIDEO_MODE ("interval_video") look alike by name but are different
     * strings.
     */
    public static final String CAPTURE_LIVE_PRO_MODE = "livepro";    //直播
    public static final String CAPTURE_HYPER_LAPSE = "interval_hyper";    //超延时摄影
    public static final String CAPTURE_TIME_FUSION_MODE = "time_fusion";    //时光融合
	
	public static final String CAPTURE_VIDEO_MODE = "video";    //普通录像功能
	public static final String CAPTURE_AEB = "aeb";   //AEB功能
	public static final String CAPTURE_LIVE_MODE = "live";    //空境模式
	public static final String CAPTURE_TIMELAPSE_PHOTO_MODE = "interval";    //延时摄影
	public static final String CAPTURE_TIMELAPSE_VIDEO_MODE = "interval_video";    //延时视频
	public static final String CAPTURE_DNG_8_MODE = "dng8";    //DNG 8
	public static final String CAPTURE_HDMI_MODE = "hdmi";    //HDMI拍摄
	/**
	 * "hdr-video" uses a hyphen, while HDR is "hdr" and CAPTURE_SUPER_HDR_MODE is "superhdr". All
	 * three differ, so a test for one never matches another.
	 */
	public static final String CAPTURE_HDR_VIDEO = "hdr-video";    //HDR 视频
	public static final String CAPTURE_SUPER_HDR_MODE = "superhdr";    //Super HDR
	/**
	 * CAPTURE_EGO_PHOTO_MODE and CAPTURE_PHOTO_MODE are both "image", so comparing a mode string
	 * cannot tell them apart: whichever test runs first wins. They also cannot both be case labels
	 * in one switch.
	 */
	public static final String CAPTURE_EGO_PHOTO_MODE = "image";    //自拍单拍
	public static final String CAPTURE_PHOTO_MODE = "image";    //照片单拍


	public static final String LIGHT_FREQUENCY_SUPPORT            = "_lightFrequencySupport"; //抗闪烁频率的能力返回 50/60/Auto/Off 50HZ/60HZ
	/**
	 * Each rate has two spellings, "50Hz" with a unit and "50" without, and equals treats them as
	 * different. Converting between them must be explicit; for example, dropping the last two
	 * characters of "50Hz" gives "50".
	 */
	public static final String FREQUENCY_50HZ_STR                  = "50Hz"; //抗闪烁
	public static final String FREQUENCY_60HZ_STR                  = "60Hz"; //抗闪烁
	public static final String FREQUENCY_50HZ                     = "50"; //抗闪烁
	public static final String FREQUENCY_60HZ                     = "60"; //抗闪烁
	/**
	 * "Off" and "Auto" are capitalised, unlike the lowercase "auto" in aListWhiteBalanceSupport.
	 * Equals between "Auto" and "auto" is false; only equalsIgnoreCase would match them.
	 */
	public static final String FREQUENCY_OFF                       = "Off"; //抗闪烁
	public static final String FREQUENCY_AUTO                      = "Auto"; //抗闪烁
	public static final String WIFI_STATUS              = "_wifiStatus"; //wifi状态
	public static final String WIFI_HISTORY_LIST              = "_wifiHistoryList"; //wifi同步
	/**
	 * There are two spellings for the same pair of mode names: "ApMode"/"StaMode" here and
	 * "ap"/"sta" in CAMERA_AP_MODE/CAMERA_STA_MODE. Neither pair equals the other, so moving
	 * between them needs an explicit mapping.
	 */
	public static final String WIFI_AP_MODE              = "ApMode";
	public static final String WIFI_STA_MODE              = "StaMode";
	public static final String CAMERA_STA_MODE              = "sta";
	public static final String CAMERA_AP_MODE              = "ap";

	/**
	 * This is a single fixed value rather than an option key, compared as an exact, case-sensitive
	 * string.
	 */
	public static final String INDUSTRY_CAMERA = "QoocamR";	
	
	public static final String CAPTURE_STATUS = "captureStatus";
	public static final String POLLING_DELAY = "pollingDelay";
	public static final String GET_MIC_GAIN = "_micGain";
    public static final String GET_MIC_GAIN_SUPPORT = "_micGainSupport";
    public static final String GET_TEMPERATURE = "_temperature";
    public static final String GET_TEMPERATURE_SUPPORT = "_temperatureSupport";
    public static final String LIVE_PRO_MODE = "_liveProMode";
    public static final String LIVE_PRO_360 = "360live";
    public static final String LIVE_PRO_180 = "180live";
    public static final String DNG8_NORMAL = "normal";
    public static final String DNG8_EXPRESS = "express";
	public static final String LIVE_PRO_10BITS = "_livePro10Bits";

    /**
     * Codec names are lowercase, so "H265".equals(ENCODER_H265) is false.
     */
    public static final String ENCODER_H264 = "h264";
    public static final String ENCODER_H265 = "h265";
    /**
     * Resolutions follow WIDTHxHEIGHT@RATE. Splitting "3840x1920@60" at 'x' and '@' gives width
     * 3840, height 1920 and rate 60. Entries without 180 in their names have a 2:1 ratio:
     * 3840/1920 = 2 and 7680/3840 = 2.
     */
    public static final String RESOLUTION_4K_60 = "3840x1920@60";
    public static final String RESOLUTION_4K_30 = "3840x1920@30";
    public static final String RESOLUTION_4K_25 = "3840x1920@25";
    public static final String RESOLUTION_4K_24 = "3840x1920@24";
    public static final String RESOLUTION_2K_30 = "1920x1920@30";
    public static final String RESOLUTION_8K_25 = "7680x3840@25";
    public static final String RESOLUTION_8K_30 = "7680x3840@30";
    public static final String RESOLUTION_8K_24 = "7680x3840@24";
    /**
     * The 180 entries are square, with width equal to height, e.g. 3840x3840. Each size appears
     * only at rates 30, 25 and 24.
     */
    public static final String RESOLUTION_180_4K_30 = "3840x3840@30";
    public static final String RESOLUTION_180_4K_25 = "3840x3840@25";
    public static final String RESOLUTION_180_4K_24 = "3840x3840@24";
    public static final String RESOLUTION_180_2880P_30 = "2880x2880@30";
    public static final String RESOLUTION_180_2880P_25 = "2880x2880@25";
    public static final String RESOLUTION_180_2880P_24 = "2880x2880@24";
    public static final String RESOLUTION_180_2160P_30 = "2160x2160@30";
    public static final String RESOLUTION_180_2160P_25 = "2160x2160@25";
    public static final String RESOLUTION_180_2160P_24 = "2160x2160@24";
    /**
     * These values mix digits and case, including the capital B in "8Bit". Copy them exactly,
     * since equals is case-sensitive.
     */
    public static final String SWTYPE_8K_TO_4K = "8kTo4k";
    public static final String SWTYPE_10BIT_TO_8BIT = "10bitTo8Bit";
    /**
     * Thumbnail sizes use '*' as the separator, not the 'x' of the resolution strings, so code
     * that splits one format will not split the other. Splitting "960*1920" at '*' gives 960 and
     * 1920; note that '*' must be escaped in a regex such as String.split.
     */
    public static final String THUMBNAIL_SIZE_960_1920 = "960*1920";
    public static final String THUMBNAIL_SIZE_160_120 = "160*120";

    public static final String WHITE_BALANCE_TEMPERATURE = "_whiteBalanceTemperature";
    /**
     * The field is named WHITE_BALANCE_TONE, but its key text is "_whiteBalanceTint".
     */
    public static final String WHITE_BALANCE_TONE = "_whiteBalanceTint";
    public static final String AE_METERING_SUPPORT = "_aeMeteringSupport";
    public static final String CAPTURE_NUMBER_SUPPORT = "captureNumberSupport";
    public static final String CAPTURE_STATUS_SUPPORT = "captureStatusSupport";
    public static final String WIFIBAND_SUPPORT = "_wifiBandSupport";
    public static final String LEDSUPPORT_R = "_ledSupport";
    public static final String ENCODING_SUPPORT = "_encodingSupport";
    public static final String STORAGE_SUPPORT = "_storageSupport";
    
    
    /**
     * Support keys in this group lack the underscore, unlike ENCODING_SUPPORT and STORAGE_SUPPORT
     * above. "isoSupport" shares its spelling with ISO's "iso", but "shutterSpeedSupport" does not
     * share it with SHUTTER_SPEED's "_shutterSpeed".
     */
    public static final String WHITE_BALANCE_SUPPORT = "whiteBalanceSupport";
    public static final String SHUTTER_SPEED_SUPPORT = "shutterSpeedSupport";
    public static final String ISO_SUPPORT = "isoSupport";
    public static final String METERING = "_metering";
    public static final String METERING_SUPPORT = "_meteringSupport";
	public static final String LOOP_INTERVAL_SUPPORT = "_loopIntervalSupport";

	public static final String HDR = "hdr";
	public static final String HDR_SHUTTER_SPEED = "_hdrShutterSpeed";
	public static final String HDR_ISO = "_hdrIso";
	public static final String HDR_SUPPORT = "hdrSupport";
	public static final String VIDEO_BIT_DEPTH_SUPPORT = "_videoBitDepthSupport";

	/**
	 * GPS ("gps"), GPS_INFO ("gpsInfo") and VIDEO_GPS ("videoGPS") are three distinct keys. The
	 * capital letters in "videoGPS" and "videoGPSSupport" must be kept.
	 */
	public static final String GPS = "gps";
	public static final String GPS_SUPPORT = "gpsSupport";
	public static final String VIDEO_GPSSUPPORT = "videoGPSSupport";
	public static final String PHOTO_STITCHING_SUPPORT = "photoStitchingSupport";
	public static final String VIDEO_STITCHING_SUPPORT = "videoStitchingSupport";
	public static final String DELAY_PROCESSING_SUPPORT = "delayProcessingSupport";
	public static final String EXPOSURE_PROGRAM_SUPPORT = "exposureProgramSupport";
	public static final String IMAGE_STABILIZATION_SUPPORT = "imageStabilizationSupport";
	public static final String EXPOSURE_BRACKET_SUPPORT = "exposureBracketSupport";
	public static final String EXPOSURE_COMPENSATION_SUPPORT = "exposureCompensationSupport";
	public static final String SHUTTER_SPEED_MAX_LIMIT_SUPPORT = "_shutterSpeedMaxLimitSupport";
	public static final String BITRATE_SUPPORT = "_bitrateSupport";
	public static final String BITRATE_MODE_SUPPORT = "_bitrateModeSupport";
	public static final String OFF_DELAY_SUPPORT = "offDelaySupport";
	public static final String SLEEP_DELAY_SUPPORT = "sleepDelaySupport";
	public static final String EXPOSURE_DELAY_SUPPORT = "exposureDelaySupport";
	public static final String CAPTURE_MODE_SUPPORT = "captureModeSupport";
	public static final String CAPTURE_INTERVAL_SUPPORT = "captureIntervalSupport";
	public static final String FILE_FORMAT_SUPPORT = "fileFormatSupport";
	public static final String PREVIEW_FORMAT_SUPPORT = "previewFormatSupport";
	public static final String APERTURE_SUPPORT = "apertureSupport";
	public static final String CAPTURE_INTERVAL = "captureInterval";
	/**
	 * This differs from SHUTTER_SPEED_SUPPORT ("shutterSpeedSupport") only by the leading
	 * underscore. Only this one shares the "_shutterSpeed" prefix of SHUTTER_SPEED.
	 */
	public final static String _SHUTTER_SPEED_SUPPORT = "_shutterSpeedSupport";
	/**
	 * final fixes only the array reference. Its five entries, from "auto" at index 0 to
	 * "cloudy-daylight" at index 4, can still be reassigned, and such a write is seen by every
	 * reader. Unlike the String fields, this array is not a compile-time constant, so it is not
	 * copied into other classes.
	 */
	public final static String[] aListWhiteBalanceSupport = new String[] { "auto", "incandescent", "fluorescent", "daylight", "cloudy-daylight" };

	public static final String SOUND_R_W = "_sound"; 
    public static final String SOUNDSUPPORT_R = "_soundSupport";
    /**
     * "_tempSupport" pairs with TEMP_R_W's "_temp", while GET_TEMPERATURE_SUPPORT
     * ("_temperatureSupport") pairs with "_temperature". Mixing the two pairs gives keys that do
     * not match.
     */
    public static final String TEMPSUPPORT_R = "_tempSupport";
    public static final String SINGLE_LENS_SUPPORT_R = "_lensModeSupport";
}
