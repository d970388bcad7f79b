/*
 * Integer codes 1 to 29 that name individual camera setting events, held as compile-time constants
 * in a companion object so they can be used directly in when branches.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

class CameraSettingEventType {
    companion object{
        /**
         * Values run from 1 upward with no gaps or repeats, so each code matches exactly one
         * setting and a branch on one code never catches another.
         */
        const val VIDEO_CODE = 1
        const val VIDEO_BITRATE = 2
        const val ANTI_FLICKER = 3
        const val GRID =  4
        const val HISTOGRAM =  5
        const val LOCATION_TAG =  6
        const val CAMERA_MUTE =  7
        const val CAMERA_FAN =  8
        const val INDICATOR =  9
        const val STORAGE =  10
        const val GYRO_CALIBRATION =  11
        const val FIRMWARE = 12
        const val ABOUT_CAMERA =  13
        const val STAND_BY = 14
        const val AUTO_SHUT_DOWN =  15
        const val AUTO_STOP_TEMP = 16
        const val COLOR_DEPTH = 17
        const val CAMERA_TEMPERATURE_SUPPORT = 18
        const val CAMERA_HDR = 19
        const val PICTURE_STYLE = 20
        const val CAMERA_MIC_GAIN = 21
        const val VIDEO_SEGMENTATION = 22
        const val STITCHING_DURING_SHOOTING = 23
        const val STORAGE_MANAGEMENT = 24
        const val CAMERA_FAN_SELECT= 25
        const val CAMERA_DYNAMIC_RANGE= 26
        const val VIDEO_BITRATE_MODE = 27
        const val STEADY_DURING_SHOOTING = 28
        const val CLIPPING_WARNING = 29



    }
}
