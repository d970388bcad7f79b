/*
 * Holds fixed values for the online camera module: flags, message codes, path pieces, frame rates,
 * pixel counts, media type codes and state enums, with no logic of its own.
 */
package com.sydalix.qoocam.constant

/**
 * @Description Constants of the online camera module
 */
class OnlineConstants {
    companion object {

        const val SWITCH_ON = 1
        const val SWITCH_OFF = 0

        const val MESSAGE_SUCCESS = 0

        const val MESSAGE_ERROR = -1
        /**
         * Unlike the const members, this Long is a plain val, read through a getter.
         */
        val MESSAGE_ERR_DELAY = 5000L

        const val DELETE_VIDEO_RESULT_CODE = 11

        /**
         * CAMERA_HEAD_URL and CAMERA_CHERRY_HEAD_URL already end in a slash, while
         * CAMERA_DOWNLOAD_HEAD_URL does not.
         */
        const val CAMERA_HEAD_URL = "/tmp/SD0/"
        const val CAMERA_CHERRY_HEAD_URL = "/storage/"
        const val CAMERA_DOWNLOAD_HEAD_URL = "DCIM/Photo"

        const val SLASH_SYMBOL = "/"
        /**
         * UNDERLINE_PROXY and VIDEO_PROXY hold the same text, so either gives the same joined
         * name.
         */
        const val UNDERLINE_PROXY = "_proxy"
        const val VIDEO_PROXY = "_proxy"
        const val SPOT_JPG = ".JPG"

        const val H265 = "H.265"
        const val H264 = "H.264"

        const val ADD_SYMBOL = "+"
        const val MINUS_SYMBOL = "-"
        const val SELECT_INTERVAL_SHOOTING_INDEX = "SelectIntervalShootingIndex"

        const val SHUTTER_25 = 2.5f
        const val SHUTTER_16 = 1.6f
        const val SHUTTER_13 = 1.3f

        const val FPS_24 = 24
        const val FPS_25 = 25
        const val FPS_30 = 30
        const val FPS_50 = 50
        const val FPS_60 = 60
        const val FPS_120 = 120
        const val FPS_100 = 100

        const val SPOT_H264 = "H.264"
        const val SPOT_H265 = "H.265"

        const val SPOT_MP4 = ".MP4"
        /**
         * Pixel counts are width times height, folded at compile time: 2560 * 2880 = 7,372,800,
         * and the largest, 6944 * 13888 = 96,438,272, fits in Int.
         */
        const val VIDEO_2K_SIZE = 1280 * 1440
        const val VIDEO_4K_SIZE = 2560 * 2880
        const val VIDEO_4K_LION_SIZE = 1920 * 2160
        const val VIDEO_5_7K_SIZE = 2880 * 5760
        const val VIDEO_8K_SIZE = 3840 * 7680
        const val VIDEO_11K_SIZE = 5568 * 11136
        const val VIDEO_14K_SIZE = 6944 * 13888
        const val VIDEO_14K_SWEEPEA_SIZE = 6912 * 13824

        const val VIDEO_2K_30_FPS = 30
        const val VIDEO_2K_100_FPS = 100

        const val PHOTO_LION_5_7K_SIZE = 3712 * 4176
        /**
         * 1024 * 1024 = 1,048,576 bytes, so a byte count divided by it gives mebibytes.
         */
        const val FILE_SIZE_MB_VALUE = 1024 * 1024
        /**
         * val fixes only the reference, so elements of this shared IntArray can still be written.
         */
        val PROJECTION_ARRAY = intArrayOf(3, 2, 0)

        val Factor = 4000
        enum class PlayerStateEnum {
            PREPARE, PLAYING, PAUSE, END
        }

        enum class RenderStateEnum {
            NULL, INIT, START, INITIALIZE, PREPARED, END
        }

        enum class RenderErrorEnum {
            FILE_MISSING, FILE_ERROR, PLAYER_DECODE_ERROR, PLAYER_SOURCE_ERROR
        }

        enum class NavigationEnu {
            NO_DOWNLOAD, DOWNLOADING, COMPLETE
        }

        // 圆形进度条最小值
        val SEEK_MIN_VALUE = 25
        // 圆形进度条最大值
        val SEEK_MAX_VALUE = 75
        // 圆形进度条默认位置
        val SEEK_DEFAULT_VALUE = 50

        /**
         * Media type codes run from 0 to 4 and are distinct, and MSG_ERR_FILE_TYPE at -1 lies
         * outside that range.
         */
        val MEDIA_TYPE_VIDEO_360 = 0
        val MEDIA_TYPE_VIDEO_180 = 1
        val MEDIA_TYPE_VIDEO_MONOCULAR = 2
        val MEDIA_TYPE_3D_IMG = 3
        val MEDIA_TYPE_VR_IMG = 4
        val MSG_ERR_FILE_TYPE = -1
        val DOUBLE_TEXTTURE_NUM = 2
        val SINGLE_TEXTTURE_NUM = 1

        val DEFAULT_FOV = 110.0f

    }
}
