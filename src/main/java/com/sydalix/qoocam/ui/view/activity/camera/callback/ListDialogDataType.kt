package com.sydalix.qoocam.ui.view.activity.camera.callback

/**
 * Integer tags from 0 to 18 that name kinds of list-dialog data, such as anti-flicker, sleep time,
 * bitrate and stitching. Each value is used by exactly one tag, so a new tag needs an unused
 * number.
 */
object ListDialogDataType {
    const val switch_ = 0
    const val supportTemperatures = 1
    const val antiFlicker = 2
    const val cameraFun = 3
    const val sleepTime = 4
    const val autoShutDown = 5
    const val colorDepth = 6
    const val encodingSupport = 7
    const val sound = 8
    const val pictureStyle = 9
    const val supportMicGain = 10
    const val SEGMENTATION = 11
    const val STORAGE = 12
    const val STITCHING = 13
    const val CAMERA_FAN_SELECT = 14//风扇模式选择
    const val CAMERA_BITRATE = 15//码率
    const val CAMERA_DYNAMIC_RANGE = 16//hdr
    const val CAMERA_BITRATE_MODE = 17//码率模式
    const val STEADY_STITCHING = 18//稳拼
}
