/*
 * Maps each camera mode constant to a string tag, held in a mutable mode field.
 */
package com.sydalix.qoocam.ui.album.data

enum class KdCameraMode(var mode: String) {
    VIDEO("video"),
    IMAGE("image"),
    DNG8("dng8"),
    INTERVAL("interval"),
    LIVE("live"),
    TIMELAPSE_VIDEO("timelapse_video"),
    TIME_FUSION("time_fusion"),
    /**
     * Unlike the other tags, this one starts with an underscore.
     */
    LOOP("_loop"),
    AEB("aeb"),
    HDR_VIDEO("hdr-video"),
}
