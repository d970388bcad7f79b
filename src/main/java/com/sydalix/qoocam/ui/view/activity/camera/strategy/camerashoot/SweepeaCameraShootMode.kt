/*
 * Strategy whose defaults come from the camera itself: the reported shoot_mode list when present,
 * otherwise a copy of a preset table. It also maps the camera's short keys, such as image, video
 * or interval, to the shared mode names used for types, labels and icons.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot

import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.unicorn.adapter.PresetTable

public class SweepeaCameraShootMode : BaseCameraShootMode() {

    override fun getDefaultShootMode(): Array<String> {
        //优先读取相机的 shoot_mode 配置，不存在时读取预设默认值
        return if (CameraManager.getInstance().camera.getConfig("shoot_mode") != null) {
            val cameraShootModePath = CameraManager.getInstance().camera.getConfig("shoot_mode") as Array<String>
            //读取默认常用拍摄模式
            cameraShootModePath
        } else {
            // Copying keeps callers from altering the shared preset array.
            PresetTable.SWEEPEA_MODE.copyOf()
        }

    }

    override fun initShootModeData() {
        initShootMode = arrayOf(photo_mode, video_mode, str_live_mode, time_fusion_mode, interval_mode)
    }

    override fun initModeMap() {
        mModeMap = HashMap()
        initShootMode.forEach {
            mModeMap.put(it, getCameraShootModeType(it))
        }
    }

    /**
     * Short keys such as image or live become shared names, and str_live_mode maps to itself. Any
     * key not listed, including an empty one, becomes timelapse_video_mode.
     */
    override fun getShootModeContentString(content: String): String {
        return when (content) {
            "image" -> photo_mode
            "video" -> video_mode
            "live" -> str_live_mode
            "time_fusion" -> time_fusion_mode
            "interval" -> interval_mode
            str_live_mode -> str_live_mode
            else -> timelapse_video_mode
        }
    }

    /**
     * Returning false keeps the all-modes entry out of this camera's lists.
     */
    override fun isShowMoreItem(): Boolean {
        return false
    }
}
