/*
 * Strategy listing nine modes, where timelapse_mode and panoramic_call both get type 8 from the
 * base mapping, with photo and video as defaults.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot

class EagleCameraShootMode : BaseCameraShootMode() {
    private val defaultShootMode = arrayOf(photo_mode, video_mode);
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

    /**
     * Returning false makes addMoreItem leave lists without the all-modes entry.
     */
    override fun isShowMoreItem(): Boolean {
        return false
    }
}
