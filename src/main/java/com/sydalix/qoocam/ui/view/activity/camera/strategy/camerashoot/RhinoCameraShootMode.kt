/*
 * Strategy with the same nine modes as Eagle but three default common modes, including live, which
 * sets the common-mode limit to 3; the all-modes entry is kept.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot

class RhinoCameraShootMode : BaseCameraShootMode() {
    private val defaultShootMode = arrayOf(photo_mode, video_mode,str_live_mode);
    override fun getDefaultShootMode(): Array<String> {
        return defaultShootMode
    }

    override fun initShootModeData() {
        initShootMode = arrayOf(dng8_mode, photo_mode, video_mode, timelapse_mode, str_live_mode, str_live_pro, str_vlog_mode, str_hdr_mode, panoramic_call)
    }

    override fun initModeMap() {
        mModeMap = HashMap()
        initShootMode.forEach {
            mModeMap.put(it, getCameraShootModeType(it))
        }
    }
}
