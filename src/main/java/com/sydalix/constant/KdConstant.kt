/*
 * Gathers shared strings and numbers in one singleton, covering media types, camera model codes,
 * pixel widths, error codes and temperature and lens-pose modes. Most members are const and are
 * inlined where they are used. DISPLAY_ONCE and mIsCherry are mutable process-wide values, so
 * every reader sees the last value written by any code. DEFAULT_ROTATION and DEFAULT_EQUI_FOV are
 * each a single object shared by all users. isCherry is the only function: it tests an SSID
 * against CAMERA_CHERRY.
 */
package com.sydalix.constant

import android.graphics.RectF
import com.sydalix.bean.Rotation

object KdConstant {
    const val SDR = "SDR"
    const val HDR = "HDR"
    const val HDR_VIDEO = "hdr-video"
    const val Bit8709 = "8bit Rec. 709 Normal"
    const val Bit102020 = "10bit HLG Normal"
    const val Bit102020Tone = "10bit HLG Pro"
    const val Bit102020LOG = "10bit K-Log"
    const val SDR_DESC = "SDR(Rec.709)"
    const val HDR_DESC = "HDR(Rec.2020)"
    const val EXTERNAL = "external"
    const val INTERNAL = "internal"

    //cherry
    const val CHERRY_10_BIT = "10bit"

    const val NONE = "none"
    const val WARPING_360_SPHERE_MONO_EQUI = "equi_360x180_sphere_mono"
    /**
     * Scale factors bounding a range from 0.75 to 3.0, where 1.0 is unscaled.
     */
    const val MIN_SCALE = 0.75f
    const val MAX_SCALE = 3.0f
    const val FROM_MAIN_PAGE = "FROM_MAIN_PAGE"


    const val GPS_ACTIVE = "active"
    const val GPS_PENDING = "pending"
    const val DR_BOOST_INACTIVE = "inactive"
    const val DR_BOOST_ACTIVE = "active"
    const val DEFAULT_SPEED = "1"
    const val TIME_FUSION = "time_fusion"
    const val WARPING_90_FLAT = "_90x90_sphere"
    const val WARPING_90_FLAT_LR = "_90x90_flat_lr"
    const val WARPING_180_SPHERE_LR = "_180x180_sphere_lr"

    @JvmField
    var DISPLAY_ONCE = false
    const val VIDEO = "video"
    const val IMAGE = "image"
    const val LIVE = "live"
    const val TIMELAPSE_VIDEO = "timelapse_video"
    const val WARPING_360_SPHERE_MONO = "_360x180_sphere_mono"
    const val AEB = "aeb"
    const val BRACKET = "bracket"
    const val INTERVAL = "interval"
    const val CAMERA_QOOCAM3 = "QC3"
    const val CAMERA_SWEEPEA = "sw"
    const val CAMERA_WATER_MELON = "AK"
    const val CAMERA_CHERRY_SN = "QU"
    const val CAMERA_LION_SN = "QL"
    const val CAMERA_RHINO = "Rhino"
    const val CAMERA_CHERRY = "QC3U"
    const val CAMERA_EGO = "EGO"
    const val CAMERA_8K = "8K"
    const val CAMERA_PRODUCT_CHERRY = "QooCam 3 Ultra"
    const val CAMERA_PRODUCT_WATERLEMON = "AKASO 360"
    const val CAMERA_PRODUCT_LION = "QooCam 3"
    const val KVAR_PROJECT_CHERRY = "Cherry"
    const val CHERRY_PROJECT_CODE = "Cherry"
    const val KVAR_PROJECT_LION = "Lion"

    var mIsCherry = false

    const val CAMERA_SD_ERROR = 0x01
    const val WATER_QOOCAM3 = "qoocam3"
    const val WATER_RHINO = "Rhino"
    const val WATER_QE = "QE"
    const val WATER_QS = "QS"
    const val WATER_QF = "QF"
    const val Tenant_ID = "Tenant-ID"
    /**
     * One Rotation instance with all three angles 0, shared by every caller.
     */
    val DEFAULT_ROTATION = Rotation(0f, 0f, 0f)
    /**
     * This is typed as Long, so it compares with Long values without conversion.
     */
    const val defaultError = -1L
    const val HTTP = "http://"

    const val DNG8 = "dng8"
    const val JPG_SUFFIX = "JPG"
    const val VIDEO_SUFFIX = "mp4"

    const val SDCARD = "sdcard"
    const val SD_CARD = "sd_card"

    const val SPACE_TOTAL = "-- / --"

    const val BATTERY_MODE_LOW = 2
    const val TEMPERATURE_STANDARD = "standard"
    const val TEMPERATURE_HIGH = "high"
    const val TEMPERATURE_NORMAL_MODE = 0
    const val TEMPERATURE_LOW_MODE = 1
    const val TEMPERATURE_HIGH_MODE = 2
    const val TEMPERATURE_WARNING_MODE = 3

    const val LOOP = "_loop"
    const val LOOP_FILE_PREFIX = "Loop"
    const val PROXY_FILE = "proxy"
    const val EQUI_PRIFIX = "equi"
    const val PANARAM_PRIFIX = "Q360"
    const val FRAME_RATE_720P = "720P"
    const val FRAME_RATE_1440P = "1440P"
    const val FRAME_RATE_2K = "1080P"
    const val FRAME_RATE_2160P = "2160P"
    const val FRAME_RATE_4K = "4K"
    const val FRAME_RATE_8K = "8K"
    const val FRAME_RATE_11K = "11K"
    const val FRAME_RATE_14K = "14K"
    const val FRAME_RATE_57K = "5.7K"
    /**
     * Widths in pixels, with 2160P and 4K both at 3840. Each RESOLUTION_*_SIZE pairs with the
     * FRAME_RATE_* label of the same suffix, for example FRAME_RATE_2K "1080P" with 1920.
     */
    const val RESOLUTION_IMAGE2VIDEO_MAX = 8192
    const val RESOLUTION_720P_SIZE = 1280
    const val RESOLUTION_1440P_SIZE = 2560
    const val RESOLUTION_2K_SIZE = 1920
    const val RESOLUTION_2160P_SIZE = 3840
    const val RESOLUTION_4K_SIZE = 3840
    const val RESOLUTION_8K_SIZE = 7680
    const val RESOLUTION_11K_SIZE = 11136
    const val RESOLUTION_14K_SWEEPEA_SIZE = 13824
    const val RESOLUTION_14K_CHERRY_SIZE = 13888
    const val RESOLUTION_57K_PHOTO_SIZE = 5568
    const val RESOLUTION_57K_SIZE = 5760
    const val SAMPLE_MEDIA_PATH = "sample"

    const val PAGE_INDEX_ONE = 1
    const val WATER_MARK_NAME = "bt_video_logo"
    const val WATER_MARK_NAME_LION = "watermark_lion"
    const val WATER_MARK_NAME_FUN = "watermark_qoocamfun"
    const val WATER_MARK_NAME_8K = "watermark_8k"

    /**
     * App-side error codes in the -10000 range, kept apart from KdErrorCode's -1000 and -1.
     */
    const val ERROR_NO_SPACE = -10000
    const val ERROR_GET_THUMBNAIL_FAIL = -10001
    const val DOWNLOAD_SOCKET_ERROR = -10002

    const val PHOTO_TO_VIDEO_EDIT_FILE_EXTEND = "photo_to_video_extend"

    const val VIDEO_THUMBNAIL_SUFFIX = ".thm"
    const val IMAGE_THUMBNAIL_SUFFIX = ".jpg"
    const val IMAGE_THUMBNAIL_PNG_SUFFIX = ".png"

    const val MEDIA_TYPE_IMAGE = 0
    const val MEDIA_TYPE_VIDEO = 1

    const val ALREADY_SHOW_EXTERNAL_STORAGE = "already_show_external_storage"

    /**
     * RectF(left, top, right, bottom) = (-180, 0, 180, 180), which is 360 units wide by 180 tall.
     * Because one mutable RectF is shared, changing its fields changes the default for every
     * caller.
     */
    val DEFAULT_EQUI_FOV = RectF(-180f, 0f, 180f, 180f)
    const val DEFAULT_FOV = 100f
    const val THUMBNAIL_FOV = 120f
    const val DEFAULT_CENTERSHIFT = 0f
    const val DEFAULT_SOURCE_SOUND_VOLUME = 100F

    const val DELAY_SHOOT_TEMPLATE_TYPE = 7
    const val FLIPPING_WALL_TEMPLATE_TYPE = 6
    const val QUICK_MERGE_ID = 18
    /**
     * Android application ids of other apps.
     */
    const val DOU_YIN_PACKAGE_NAME = "com.ss.android.ugc.aweme"
    const val KUAISHOU_PACKAGE_NAME = "com.smile.gifmaker"
    const val YOUTUBE_PACKAGE_NAME = "com.google.android.youtube"
    const val FACEBOOK_PACKAGE_NAME = "com.facebook.katana"
    const val WECHAT_PACKAGE_NAME = "com.tencent.mm"

    //陀螺仪
    const val IMU_FILE_MAX_SIZE = 30 * 1024 * 1024

    /**
     * BIT_AUTO = 0 is a third choice beside the 8 and 10 bit depths.
     */
    const val BIT_8 = 8
    const val BIT_10 = 10
    const val BIT_AUTO = 0
    const val INDEPENDENT = 1
    const val AVERAGE = 0

    const val DEFAULT_PAGE_INDEX = 0
    const val DEFAULT_PAGE_SIZE = 30

    /**
     * 0 marks the error pose; 1 to 3 are the valid poses.
     */
    const val LENS_POSE_ERROR = 0
    const val LENS_POSE_360 = 1
    const val LENS_POSE_180 = 2
    const val LENS_POSE_MID = 3

    /**
     * Rates in degrees per second, as Float.
     */
    const val QOOCAM_8K_DPS = 500f
    const val SWEEPEA_IMU_DPS = 2000f

    const val platform = "Android"

    const val QOOCAM3_SLUG = "qoocam-3-app"

    const val error = "error"
    const val customErrorCode = "_code"
    const val cameraStatusIdle = "idle"
    const val cameraStatusShooting = "shooting"
    /**
     * These last three statuses start with an underscore, unlike idle and shooting.
     */
    const val cameraStatusSaving = "_saving"
    const val cameraStatusSwitching = "_switching"
    const val cameraStatusDeleting = "_deleting"

    /**
     * Does a case-insensitive substring test for "QC3U", and returns false for null. For example,
     * "qc3u_1234" gives true, but "QC3_1234" gives false because it lacks the U.
     */
    fun isCherry(ssid: String?): Boolean {
        return ssid?.contains(CAMERA_CHERRY, true) == true
    }
}
