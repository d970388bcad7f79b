/*
 * Holds the string constants of the analytics layer: values (VALUE_*), event names (EVENT_*) and
 * map keys (KEY_*), which FillingPointUtil combines into an event id plus key/value pairs. Every
 * field of an interface is implicitly public, static and final, so FillingPointUtil implements
 * this interface only to use the names unqualified. The strings themselves are what goes into the
 * event maps, so editing one changes the data, while renaming a constant does not.
 */
package com.sydalix.qoocam.model.util;

/**
 * 埋点属性值
 */

public interface IFillingPointAttributes {
    //拍摄模式
    String VALUE_SHOOT_PHOTO = "photo";
    /**
     * The photo and video values here have the same text as VALUE_MEDIA_PHOTO and
     * VALUE_MEDIA_VIDEO below, so a value alone does not tell which group it came from; only the
     * key it sits under does.
     */
    String VALUE_SHOOT_VIDEO = "video";
    String VALUE_SHOOT_LIVE_360 = "live_360";
    String VALUE_SHOOT_LIVE_VLOG = "live_vlog";
    String VALUE_SHOOT_LIVE_PRO = "live_pro";
    String VALUE_SHOOT_VLOG = "vlog";
    String VALUE_SHOOT_TIMELAPSE_PHOTO = "timelapse_photo";
    String VALUE_SHOOT_TIMELAPSE_VIDEO = "timelapse_video";
    String VALUE_SHOOT_TIME_FUSION = "time_fusion";
    String VALUE_SHOOT_HDR = "hdr";
    String VALUE_SHOOT_DNG8 = "dng8";
    //媒体类型
    String VALUE_MEDIA_PHOTO = "photo";
    /**
     * FillingPointUtil chooses between these two by file type: 1 gives the photo value, and any
     * other number, 0 or 2 included, gives the video value.
     */
    String VALUE_MEDIA_VIDEO = "video";
    //参数
    String VALUE_SELFTIME_TYPE = "selftime_type";
    /**
     * These are key names rather than values: addPointForCameraParameters picks one by property id
     * and uses it as the map key of a para_click event, with the new setting as its value.
     */
    String VALUE_FORMAT_TYPE = "format_type";
    String VALUE_EXPO_TYPE = "expo_type";
    String VALUE_INTERVAL_TYPE = "interval_type";
    String VALUE_VIDEO_TYPE = "video_type";
    String VALUE_WB_TYPE = "wb_type";
    //直播平台
    String VALUE_720YUN = "720yun";
    String VALUE_KUAISHOU = "kuaishou";
    String VALUE_BILIBILI = "bilibili";
    String VALUE_DOUYIN = "douyin";
    //分享平台
    String VALUE_WECHAT = "wechat";
    /**
     * addPointForShare stores its key argument under KEY_BUTTON_TYPE without checking it against
     * this list, so any string is accepted there.
     */
    String VALUE_MOMENTS = "moments";
    String VALUE_QQ = "qq";
    String VALUE_INS = "ins";
    String VALUE_FACEBOOK = "facebook";
    String VALUE_MESSENGER = "messenger";
    String VALUE_WANTSAPP = "whatsapp";
    String VALUE_WEIBO = "weibo";
    String VALUE_YOUTUBE = "youtube";
    String VALUE_GOOGLE = "google";
    String VALUE_BAIDU = "baidu";
    String VALUE_OTHER = "other";
    // 拍摄点击，编辑点击
    String VALUE_CANCEL = "cancel";
    /**
     * Button names for shooting and editing clicks; like the share targets, they are plain
     * strings, and nothing checks that a reported value is one of them.
     */
    String VALUE_VEEK = "veek";
    String VALUE_VEER = "veer";
    String VALUE_ZOOM = "zoom";
    String VALUE_FISHEYE = "fisheye";
    String VALUE_RESET = "reset";
    String VALUE_TOVIDEO = "tovideo";
    String VALUE_SHARE = "share";
    String VALUE_SHARE_360 = "pano";
    String VALUE_SHARE_2D = "flat";
    String VALUE_TRIM = "trim";
    String VALUE_SPEED = "speed";
    String VALUE_TRACK = "track";
    String VALUE_FILTERS = "filters";
    String VALUE_RATIO = "ratio";
    String VALUE_PERSPECTIVE= "perspective";
    String VALUE_PROPERTION = "propertion";
    String VALUE_DELETE = "delete";
    String VALUE_PLANET = "planet";
    String VALUE_RETURN = "return";
    String VALUE_KEY = "key";
    // 打开相册
    String VALUE_GALLERY = "gallery";

    //相机型号
    String VALUE_CAMERA_QOOCAM = "qoocam";
    /**
     * The bare qoocam value is a prefix of every other model value here, so telling models apart
     * needs exact comparison.
     */
    String VALUE_CAMERA_QOOCAM_EGO = "qoocam_ego";
    String VALUE_CAMERA_QOOCAM_FUN = "qoocam_fun";
    String VALUE_CAMERA_QOOCAM_8K = "qoocam_8k";
    String VALUE_CAMERA_QOOCAM_SWEEPEA = "qoocam_sweepea";
    String VALUE_CAMERA_QOOCAM_LION = "qoocam_lion";

//-----------------------------------事件名--------------------------------------------
    //参数点击
    String EVENT_PARA_CLICK = "para_click";
    //文件关联类型点击
    String EVENT_FILETYPE_CLICK = "filetype_click";
    //下载点击
    String EVENT_DOWNLOAD_CLICK = "down_click";
    //下载时长
    String EVENT_DOWNLOAD_STAY = "download_stay";
    //取消下载
    String EVENT_CANCELDOWN_CLICK = "canceldown_click";
    //删除点击
    String EVENT_CAMERA_DEL_CLICK = "camera_del_click";
    //删除点击
    String EVENT_APP_DEL_CLICK = "app_del_click";
    //拍照模式停留
    String EVENT_PHOTO_STAY = "photo_stay";
    //直播录像模式停留
    String EVENT_LIVEVLOG_STAY = "livevlog_stay";
    //录像模式停留
    String EVENT_VIDEO_STAY = "video_stay";
    //延时摄影-照片模式停留
    String EVENT_TIMELAPSEPHOTO_STAY = "timelapsephoto_stay";
    //vlog模式停留
    String EVENT_VLOG_STAY = "vlog_stay";
    //延时摄影-视频模式停留
    String EVENT_TIMELAPSEVIDEO_STAY = "timelapsevideo_stay";
    //相机连接时长
    String EVENT_CAMERA_STAY = "camera_stay";
    //录屏录像时长
    String EVENT_CAPTURE_VIDEO_STAY = "videocapture_stay";
    //直播360停留
    String EVENT_LIVE360_STAY = "live360_stay";
    //导出文件
    String EVENT_OUTPUT_STAY = "output_stay";
    //导出文件(取消)
    String EVENT_CANCEL_OUTPUT_CLICK = "cancel_output_click";
    //分享(全景照片)
    String EVENT_360PHOTO_SHARE_CLICK = "360photo_share_click";
    //分享(全景视频)
    String EVENT_360VIDEO_SHARE_CLICK = "360video_share_click";
    //分享(平面照片)
    String EVENT_FLATPHOTO_SHARE_CLICK = "flatphoto_share_click";
    //分享(平面视频)
    String EVENT_FLATVIDEO_SHARE_CLICK = "flatvideo_share_click";
    //分享(照片编辑)
    String EVENT_PHOTO_SHARE_CLICK = "photo_share_click";
    //照片编辑
    String EVENT_PHOTO_EDIT_CLICK = "photo_edit_click";
    //分享(视频编辑)
    String EVENT_VIDEO_SHARE_CLICK = "video_share_click";
    //视频编辑
    String EVENT_VIDEO_EDIT_CLICK = "video_edit_click";
    //直播平台点击
    String EVENT_LIVEPLATFORM_CLICK = "liveplatform_click";
    // 拍摄模式点击
    String EVENT_MODE_CLICK = "mode_click";
    // 拍摄模式停留
    String EVENT_MODE_STAY = "mode_stay";
    // 直播 - Pro
    String EVENT_LIVEPRO_STAY = "livepro_stay";
    // 回放
    String EVENT_REPLAY_STAY = "replay_stay";
    // 投屏
    String EVENT_PROJECTION_CLICK = "projection_click";
//-----------------------------------Key---------------------------------------------
    //KEY
    String KEY_DURATION = "duration";
    /**
     * Map keys for the event maps. FillingPointUtil fills duration, file type, delete count, file
     * size, button type and mode name. One map can hold several of them, e.g. a download_stay
     * event carries duration, file type and file size together.
     */
    String KEY_FILE_TYPE = "file_type";
    String KEY_FILE_DEL_COUNT = "del_count";
    String KEY_FILE_SIZE = "file_size";
    String KEY_LIVEPLATFORM = "liveplatform";
    String KEY_CAMERA_TYPE = "camera_type";
    String KEY_OUTPUT_TYPE = "output_type";
    /**
     * Holds the button string passed to addPointForShare; the event id alone already says photo or
     * video and 360 or flat.
     */
    String KEY_BUTTON_TYPE = "button_type";
    //拍摄模式
    String KEY_MODE_NAME = "mode_name";
    // 相机投屏类型
    String KEY_PROJECTION_TYPE = "projection_type";
}
