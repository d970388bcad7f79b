/*
 * Collects the string values sent alongside tracking events as compile-time constants, grouped by
 * the Chinese section comments. As const vals, the literals are inlined at each use, so a changed
 * value only reaches recompiled callers. Unlike the event names, values here can repeat and their
 * casing varies, so whatever reads them must match exact strings.
 */
package com.sydalix.qoocam.utils

/**
 * 数据埋点对应的key-value值
 */
object StatisticsParameter {

    const val UNKNOWN = "unknown"
    //通用
    const val PHOTO = "photo"
    const val VIDEO = "video"
    const val MORE = "more"
    const val TIMELAPSE = "timelapse"
    const val SINGLE = "single"
    const val AEB = "aeb"
    const val DNG8 = "dng8"
    const val INTERVAL = "interval"
    const val HORIZON = "horizon"
    const val CAMERA = "camera"
    const val FLAT = "flat"
    const val PANO = "pano"
    const val MWB = "mwb"
    const val AWB = "awb"
    const val WB = "wb"
    /**
     * A and M are single capital letters, unlike the lowercase values around them; a compare
     * against a or m would not match.
     */
    const val A = "A"
    const val M = "M"
    const val EXPOSURE_MODE = "exposure_mode"
    const val HIGHLIGHT = "highlight"
    const val SHADOW = "shadow"
    const val VOICE = "voice"
    const val MUSIC = "music"
    const val OPTICAL_FLOW = "optical_flow"
    const val CRYSTAL = "crystal"
    const val DYNAMIC_STITCHING = "dynamic_stitching"
    const val FILTER = "filter"
    const val WATER_MELON = "watermelon"
    const val DEWARP = "dewarp"
    const val PLANT = "plant"
    const val RESET = "reset"
    const val VIEW_LOCK = "view_lock"
    const val MENU_NAME = "menu_name"
    const val LOOP = "loop"
    const val EXTERNAL = "external"
    const val INTERNAL = "internal"
    /**
     * Each combined value joins two of the plain ones above with an underscore, e.g. FLAT plus
     * VIDEO gives flat_video.
     */
    const val FLAT_VIDEO = "flat_video"
    const val FLAT_PHOTO = "flat_photo"
    const val PANO_VIDEO = "pano_video"
    const val PANO_PHOTO = "pano_photo"
    const val ENTIRE = "entire"
    const val FLAT_PTV = "flat_ptv"
    const val SECTION = "section"
    const val TIMER = "timer"
    const val HIGH = "high"
    const val LOW = "low"
    const val STANDARD = "standard"
    const val LINEAR = "linear"
    const val APP_FILE = "app_file"
    const val ALBUM = "album"
    const val CAMERA_FILE = "camera_file"
    const val DOWNLOAD = "download"
    /**
     * Seven bucket labels in lo_hi form up to above_6; neighbouring buckets share an edge, as 1_2
     * and 2_3 both name 2, so a caller has to decide which side an exact boundary falls on.
     */
    const val DURATION_0_1 = "0_1"
    const val DURATION_1_2 = "1_2"
    const val DURATION_2_3 = "2_3"
    const val DURATION_3_4 = "3_4"
    const val DURATION_4_5 = "4_5"
    const val DURATION_5_6 = "5_6"
    const val DURATION_ABOVE_6 = "above_6"
    const val ADD = "add"
    const val DELETE = "delete"
    const val EDIT = "edit"
    const val EXPORT = "export"
    const val FAVORITE = "favorite"
    const val ON = "on"
    const val OFF = "off"
    const val CAPTURE = "capture"
    const val PLAY = "play"
    const val WIDE = "wide"
    /**
     * VR_360 keeps the digits first (360vr), the same text the lens events in StatisticsKey embed.
     */
    const val VR_360 = "360vr"
    const val LENS1 = "lens1"
    const val LENS2 = "lens2"
    const val LENS_MODE = "lens_mode"
    const val QOOCAM3U = "qoocam3u"
    const val QOOCAM3 = "qoocam3"
    const val STYLE = "style"
    const val PROJECTION = "projection"
    const val RESOLUTION = "resolution"
    const val FAV = "fav"
    const val GALLERY = "gallery"
    const val CAMERA_SETTINGS = "camera_settings"
    const val STOP_CAPTURE = "stop_capture"
    const val CONNECT = "connect"
    const val OPEN_ALBUM = "open_album"
    const val HISTORY_PAGE = "history_page"
    const val SETTINGS = "settings"
    const val EXPERIENCE = "experience"
    const val HOME = "home"

    //相机连接
    const val DASHBOARD = "dashboard"
    const val ADD_PAGE = "add_page"
    const val SDCARD = "sdcard"
    const val APP = "app"
    const val BACK = "back"
    const val CLOSE = "close"
    const val SELECT = "select"
    const val ADJUST = "adjust"
    const val DRAG = "drag"
    const val NONE = "none"
    const val NORMAL = "normal"
    const val INFO = "info"

    //调试页面
    const val PASS = "pass"
    const val FAIL = "fail"

    //智能剪辑页面
    const val KWAI = "kwai"
    const val YOUTUBE = "youtube"
    const val WECHAT = "wechat"
    const val FACEBOOK = "facebook"

    //清晰度
    const val resolution_click_720p = "720p"
    const val resolution_click_fhd = "fhd"
    const val resolution_click_2_5k = "2.5k"
    const val resolution_click_2_8k = "2.8k"
    const val resolution_click_4k = "4k"
    const val resolution_click_5_7k = "5.7k"
    const val resolution_click_8k = "8k"

    // 裁切类型
    const val CROP_TYPE_9_16 = "9_16"
    const val CROP_TYPE_16_9 = "16_9"
    const val CROP_TYPE_4_3 = "4_3"
    const val CROP_TYPE_3_4 = "3_4"
    const val CROP_TYPE_2_1 = "2_1"
    const val CROP_TYPE_1_1 = "1_1"
    const val CROP_TYPE_235_1 = "235_1"
    const val TRIM = "trim"
    const val SPEED = "speed"
    const val EQUI = "equi"
    /**
     * The value 10bit_hdr_press is not derived from the constant name, so search for the value
     * itself.
     */
    const val HDR_PRESS = "10bit_hdr_press"
    const val LIVE_PHOTO = "live_photo"
    const val LENS_PROTECTOR = "lens_protector"
    const val DNG = "dng"
    const val JPG = "jpg"
    const val JPG_DNG = "jpg_dng"
    const val GO_SHOOT = "go_shoot"
    const val TUTORIAL = "tutorial"

    // 拟合比
    const val ASPECT_CLICK_9_16 = "9_16"
    const val ASPECT_CLICK_16_9 = "16_9"
    const val ASPECT_CLICK_4_3 = "4_3"
    const val ASPECT_CLICK_3_4 = "3_4"
    const val ASPECT_CLICK_1_1 = "1_1"
    const val ASPECT_CLICK_235_1 = "235_1"

    //隐藏UI
    const val HIDE_UI_ON = "hideUI_on"
    const val HIDE_UI_OFF = "hideUI_off"

    //锁定
    const val LONGPRESS = "longpress"
}
