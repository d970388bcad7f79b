/*
 * Gathers, as compile-time string constants, the property names that analytics events share. These
 * cover capture settings, export options, page and button identifiers, and device or album
 * context. Because const values are inlined at each use site, changing a value string changes the
 * key text everywhere it is used.
 */
package com.sydalix.qoocam.utils

/**
 * 埋点的共用属性
 */
object StatisticsAttribute {
    /**
     * This is the only value in uppercase, so any exact-text match has to keep that casing.
     */
    const val ID = "ID"
    const val CAMERA_MODEL = "camera_model"
    const val SYSTEM_VERSION = "system_version"
    const val FORMAT = "format"
    const val CAPTURE_MODE = "capture_mode"
    const val EXPOSURE_MODE = "exposure_mode"
    const val WB = "wb"
    const val METERING_MODE = "metering_mode"
    /**
     * The value string, not the constant name, is the key text, so a rename of the constant leaves
     * the key unchanged.
     */
    const val ANTI_FLICKER = "anti_fliker"
    const val COLOR_RANGE = "color_range"
    const val GRID = "grid"
    const val HISTOGRAM = "histogram"
    const val PROJECTION_SWITCH = "projection_switch"
    const val LENS_STITCHING = "lens_stitching"
    const val VIDEO_ASPECT = "video_aspect"
    const val VIDEO_OR_LIVE_PHOTO = "video_or_live_photo"
    const val PHOTO_ASPECT = "photo_aspect"
    const val RESOLUTION_FPS = "resolution_fps"
    const val DRB = "drb"
    const val SHADOW_BOOST = "shadowboost"
    const val MIC_GAIN = "mic_gain"
    const val STABILIZATION_ALGORITHM = "stabilization_algorithm"
    const val AI_TRACK = "ai_track"
    const val CLIPPING_WARNING = "clipping_warning"
    const val FILE_ADDRESS = "file_address"
    const val LENS_COLOR_ABERRATION_CORRECTION = "lens_color_aberration_correction"
    const val COLOR_SPACE = "color_space"
    const val BITRATE = "bitrate"
    const val LENS_MODE = "lens_mode"
    const val DRINGE = "dringe"
    const val WATERMARK = "watermark"
    const val NAIR_LOGO = "nair_logo"
    const val CONFIGURATION = "configuration"
    const val RESOLUTION = "resolution"
    const val KEYFRAME = "keyframe"
    const val HORIZON_CORRECTION = "horizon_correction"
    const val STITCHING_ENHANCEMENT = "stitching_enhancement"
    const val DEVICE_TYPE = "device_type"
    const val DURATION = "duration"
    const val CONNECTION_PAGE = "connection_page"
    const val ENTRY_METHOD = "entry_method"
    const val ALBUM_TYPE = "album_type"
    const val STORAGE_UNIT = "storage_unit"
    const val STYLE = "style"
    const val EDIT_MODE_SELECT = "edit_mode_select"
    /**
     * Source length and exported length are separate keys, so one export can carry both.
     */
    const val SOURCE_DURATION = "source_duration"
    const val EXPORT_DURATION = "export_duration"
    const val CONTROL_PAGE_BUTTON_CLICK = "control_page_button_click"
    const val BUTTON_NAME = "button_name"
    const val GPS = "gps"
}
