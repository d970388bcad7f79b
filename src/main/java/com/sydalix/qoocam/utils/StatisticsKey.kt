/*
 * Collects the event names used for tracking as compile-time string constants, with no logic of
 * its own, grouped by screen under the Chinese section comments. Because each is a const val,
 * Kotlin copies the literal into every call site, so a changed value only reaches code recompiled
 * against it. No two constants here share a value, and most values are lowercase snake_case with a
 * screen prefix such as control_page_ or edit_page_, which allows prefix filtering except where
 * noted below.
 */
package com.sydalix.qoocam.utils

/**
 * 这里只定义埋点的Event
 */
object StatisticsKey {
    // 首页埋点事件
    const val HOME_BANNER_CLICK = "home_banner_click"
    /**
     * The value writes smartclip as one word while the constant name splits it, so search by the
     * value, not by the name.
     */
    const val HOME_SMART_CLIP_VIEW = "home_smartclip_view"
    const val HOME_SMART_CLIP_CLICK = "home_smartclip_click"

    //通用埋点事件
    const val MENU_CLICK = "menu_click"
    const val TUTORIAL_CLICK = "tutorial_click"
    const val ALBUM_LIST_MGMT_VIEW = "album_list_mgmt_view"
    /**
     * This value and the one above share the album_list_ prefix but differ in files_ and the
     * _button_click ending, so a prefix match on album_list_mgmt catches only the view event.
     */
    const val ALBUM_LIST_FILES_MGMT_BUTTON_CLICK = "album_list_files_mgmt_button_click"
    const val PLAYBACK_BUTTON_CLICK = "playback_button_click"
    const val ALBUM_VIEW = "album_view"
    const val PLAYBACK_VIEW = "playback_view"

    //相机连接页面
    const val CAMERA_CONNECT = "camera_connect"

    //控制页
    const val CONTROL_PAGE_BUTTON_CLICK = "control_page_button_click"
    //首页总览
    const val CONTROL_PAGE_DEFAULT_SETTINGS = "control_page_default_settings"
    /**
     * Starts with control_page_camera_settings_, a different prefix from the camera_settings_page_
     * events further down, so filtering on one does not pick up the other.
     */
    const val CONTROL_PAGE_CAMERA_SETTINGS_BUTTON_CLICK =
        "control_page_camera_settings_button_click"
    const val CONTROL_PAGE_PHOTO_RESOLUTION_SWITCH = "control_page_photo_resolution_switch"
    const val CONTROL_PAGE_PHOTO_FORMAT_SWITCH = "control_page_photo_format_switch"
    const val CONTROL_PAGE_CROP_WARNING_ON = "control_page_crop_warning_on"
    const val CONTROL_PAGE_GRID_ON = "control_page_grid_on"
    const val CONTROL_PAGE_DRB_ON = "control_page_drb_on"
    const val CONTROL_PAGE_HISTOGRAM_ON = "control_page_histogram_on"
    const val CONTROL_PAGE_GPS_ON = "control_page_gps_on"
    /**
     * This is the only value in the object with capital letters (hideUI); string matching is
     * case-sensitive, so a lowercase copy would name a different event.
     */
    const val CONTROL_PAGE_HIDEUI_BUTTON_CLICK = "control_page_hideUI_button_click"
    const val CONTROL_PAGE_SHOOTING_PARAMETERS = "control_page_shooting_parameters"
    const val CONTROL_PAGE_CAPTURE_MODE_PHOTO_SWITCH = "control_page_capture_mode_photo_switch"
    const val CONTROL_PAGE_CAPTURE_MODE_VIDEO_SWITCH = "control_page_capture_mode_video_switch"
    const val CONTROL_PAGE_CAPTURE_MODE_LOOP_SWITCH =
        "control_page_capture_mode_loop_switch"
    /**
     * The lens is spelled into the value as 360vr, wide1 or wide2, whereas StatisticsParameter
     * uses 360vr, lens1 and lens2, so the two sets agree only on 360vr.
     */
    const val CONTROL_PAGE_VIDEO_LENS_360VR_CLICK = "control_page_video_lens_360vr_click"
    const val CONTROL_PAGE_VIDEO_LENS_WIDE1_CLICK = "control_page_video_lens_wide1_click"
    const val CONTROL_PAGE_VIDEO_LENS_WIDE2_CLICK = "control_page_video_lens_wide2_click"
    const val CONTROL_PAGE_PROJECTION_MODE_SWITCH = "control_page_projection_mode_switch"
    const val CONTROL_PAGE_CAPTURE_MODE_TIMELAPSE_SWITCH = "control_page_capture_mode_timelapse_switch"
    const val CONTROL_PAGE_CAPTURE_MODE_INTERVAL_SWITCH =
        "control_page_capture_mode_interval_switch"
    const val CONTROL_PAGE_CAPTURE_MODE_DNG8_SWITCH =
        "control_page_capture_mode_dng8_switch"
    const val CONTROL_PAGE_CAPTURE_MODE_TIMEFUSION_SWITCH =
        "control_page_capture_mode_timefusion_switch"
    const val CONTROL_PAGE_CAPTURE_MODE_AEB_SWITCH =
        "control_page_capture_mode_aeb_switch"
    const val CONTROL_PAGE_VIDEO_RESOLUTION_FPS_SWITCH =
        "control_page_video_resolution_fps_switch"
    const val CONTROL_PAGE_QOOCAM3_PREVIEW_STAY = "control_page_qoocam3_preview_stay"
    const val CONTROL_PAGE_QOOCAM3U_PREVIEW_STAY = "control_page_qoocam3u_preview_stay"

    //拍照
    const val CONTROL_PAGE_METERING_HIGHLIGHT_CLICK = "control_page_metering_highlight_click"
    const val CONTROL_PAGE_METERING_SHADOW_CLICK = "control_page_metering_shadow_click"
    const val CONTROL_PAGE_EXPOSURE_MODE_AUTO_SWITCH = "control_page_exposure_mode_auto_switch"
    const val CONTROL_PAGE_EXPOSURE_MODE_MANUAL_SWITCH = "control_page_exposure_mode_manual_switch"
    const val CONTROL_PAGE_WB_AWB_SWITCH = "control_page_wb_awb_switch"
    const val CONTROL_PAGE_WB_MWB_SWITCH = "control_page_wb_mwb_switch"

    //相机设置页面
    const val CAMERA_SETTINGS_PAGE_STORAGE_UNION_CLICK = "camera_settings_page_storage_union_click"
    const val CAMERA_SETTINGS_PAGE_MIC_CLICK = "camera_settings_page_mic_click"
    const val CAMERA_SETTINGS_PAGE_BITRATE_CLICK = "camera_settings_page_bitrate_click"
    const val CAMERA_SETTINGS_PAGE_COLOR_RANG_CLICK = "camera_settings_page_color_rang_click"
    const val CAMERA_SETTINGS_PAGE_ANTIFLICK_CLICK = "camera_settings_page_antiflick_click"

    //智能剪辑页
    const val SMART_CLIP_PAGE_BUTTON_CLICK = "smartclip_page_button_click"

    //编辑页
    const val EDIT_PAGE = "edit_page"
    /**
     * The four stay events cover flat and pano crossed with photo and video, one string per pair,
     * e.g. pano video maps to edit_page_pano_video_stay.
     */
    const val EDIT_PAGE_FLAT_PHOTO_STAY = "edit_page_flat_photo_stay"
    const val EDIT_PAGE_FLAT_VIDEO_STAY = "edit_page_flat_video_stay"
    const val EDIT_PAGE_PANO_PHOTO_STAY = "edit_page_pano_photo_stay"
    const val EDIT_PAGE_PANO_VIDEO_STAY = "edit_page_pano_video_stay"
    const val EDIT_PAGE_VIDEO_DURATION = "edit_page_video_duration"
    const val EDIT_PAGE_KEYFRAME_CLICK = "edit_page_keyframe_click"
    const val EDIT_PAGE_MENU_FUNCTION_CLICK = "edit_page_menu_function_click"
    const val EDIT_PAGE_PROJECTION_SWITCH_CLICK = "edit_page_projection_switch_click"
    const val EDIT_PAGE_TRIM_CLICK = "edit_page_trim_click"
    const val EDIT_PAGE_SPEED_BUTTON_CLICK = "edit_page_speed_button_click"
    const val EDIT_PAGE_SPEED_APPLY = "edit_page_speed_apply"
    const val EDIT_PAGE_AI_TRACK_CLICK = "edit_page_ai_track_click"
    const val EDIT_PAGE_AI_TRACK_PROJECTION_SWITCH = "edit_page_ai_track_projection_switch"
    const val EDIT_PAGE_ADD_KEYFRAME_CLICK = "edit_page_add_keyframe_click"
    const val EDIT_PAGE_ADD_KEYFRAME_AI_TRACK_CLICK = "edit_page_add_keyframe_ai_track_click"
    const val EDIT_PAGE_ADD_KEYFRAM_SUBKEY_CLICK = "edit_page_add_keyfram_subkey_click"
    const val EDIT_PAGE_DRAG_KEYFRAME_CLICK = "edit_page_drag_keyframe_click"
    const val EDIT_PAGE_DEL_KEYFRAME_CLICK = "edit_page_del_keyframe_click"
    /**
     * Here and on the next line the value drops the edit_page_ prefix (edit_video_, edit_mode_),
     * so a filter on edit_page_ misses both, while one on edit_ catches them along with the rest.
     */
    const val EDIT_VIDEO_FLAT_ASPECT_CLICK = "edit_video_flat_aspect_click"
    const val EDIT_MODE_SELECT = "edit_mode_select"

    //回放
    const val PLAYBACK_PAGE_PHOTO_STAY = "playback_page_photo_stay"
    const val PLAYBACK_PAGE_VIDEO_STAY = "playback_page_video_stay"
    const val PLAYBACK_PHOTO_CAPTURE_MODE_VIEW = "playback_photo_capture_mode_view"
    const val PLAYBACK_VIDEO_CAPTURE_MODE_VIEW = "playback_video_capture_mode_view"
    const val PLAYBACK_VIDEO_10BIT_VIEW = "playback_video_10bit_view"
    const val PLAYBACK_VIDEO_8BIT_VIEW = "playback_video_8bit_view"
    const val PLAYBACK_VIDEO_STAY = "playback_video_stay"
    const val PLAYBACK_PHOTO_STAY = "playback_photo_stay"
    const val PLAYBACK_VIDEO_10BIT_HDR_PRESS_CLICK = "playback_video_10bit_hdr_press_click"

    //导出
    const val EXPORTED_PAGE_CLICK = "exported_page_click"
    const val EXPORT_VIDEO_FLAT_RESOLUTION_CLICK = "export_video_flat_resolution_click"
    const val EXPORT_VIDEO_FLAT_FPS_CLICK = "export_video_flat_fps_click"
    const val EXPORT_VIDEO_PANO_RESOLUTION_CLICK = "export_video_pano_resolution_click"
    const val EXPORT_VIDEO_BITRATE_CLICK = "export_video_bitrate_click"
    const val EXPORT_VIDEO_10BIT_TO_8BIT_CLICK = "export_video_10bit_to_8bit_click"
    const val EXPORT_VIDEO_DURATION = "export_video_duration"
    const val EXPORT_PHOTO_INFO = "export_photo_info"
    const val EXPORT_VIDEO_INFO = "export_video_info"
}
