/*
 * Strategy with the same eight supported modes and the same photo and video defaults as Cherry.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot

class LionCameraShootMode : BaseCameraShootMode() {
    private val defaultShootMode = arrayOf(photo_mode, video_mode);
    override fun getDefaultShootMode(): Array<String> {
        return defaultShootMode
    }

    override fun initShootModeData() {
        initShootMode = arrayOf(photo_mode, video_mode, timelapse_video_mode, timelapse_photo_mode, time_fusion_mode, dng8_mode, aeb_mode, loop_mode)
    }

    override fun initModeMap() {
        mModeMap = HashMap()
        initShootMode.forEach {
            mModeMap.put(it, getCameraShootModeType(it))
        }
    }

    /**
     * Camera keys _loop and time_fusion become loop_mode and time_fusion_mode; other keys pass
     * through, so photo_mode stays photo_mode and gets type 1.
     */
    override fun getShootModeContentString(content: String): String {
        return when (content) {
            "_loop" -> loop_mode
            "time_fusion" -> time_fusion_mode
            else -> content
        }
    }

}
