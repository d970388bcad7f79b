/*
 * Strategy with photo and video as the default common modes and eight supported modes, including
 * timelapse, time fusion, DNG, AEB and loop.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot

public class CherryCameraShootMode : BaseCameraShootMode() {
    private val defaultShootMode = arrayOf(photo_mode, video_mode);
    override fun getDefaultShootMode(): Array<String> {
        return defaultShootMode
    }

    override fun initShootModeData() {
        initShootMode = arrayOf(photo_mode, video_mode, timelapse_video_mode, timelapse_photo_mode
                , time_fusion_mode, dng8_mode
                , aeb_mode, loop_mode)
    }

    override fun initModeMap() {
        mModeMap = HashMap()
        initShootMode.forEach {
            mModeMap.put(it, getCameraShootModeType(it))
        }
    }

    /**
     * Translates the camera's _loop key to loop_mode; every other key passes through unchanged.
     */
    override fun getShootModeContentString(content: String): String {
        return when (content) {
            "_loop" -> loop_mode
            else -> content
        }
    }
}
