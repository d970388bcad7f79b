/*
 * Builds a TCP camera of the Sweepea kind. Construction attaches a PreviewIjk tagged SWEEPEA, and
 * intConfigMap rewrites the shared PresetTable config. getLensParams picks a lens calibration
 * string from the device info, and the firmware overrides supply the update file name pattern and
 * the file type.
 */
package com.sydalix.unicorn.camera

import android.content.Context
import android.view.Surface
import com.sydalix.camera.ICommandCallBack
import com.sydalix.common.crash.DateUtil
import com.sydalix.common.util.LogU
import com.sydalix.unicorn.adapter.PresetTable
import com.sydalix.unicorn.osc.preview.CameraEnumType
import com.sydalix.unicorn.osc.preview.PreviewIjk

/**
 * cameraType defaults to -1 when callers omit it; in this class it is only read by the log line in
 * startPreview.
 */
open class SweepeaCamera @JvmOverloads constructor(
    context: Context,
    remoteControlIp: String?,
    iWifiConnectMode: Int,
    val cameraType: Int = -1
) : TcpCamera(context, remoteControlIp, iWifiConnectMode) {
    companion object {
        /**
         * The %s placeholder is left for the caller to fill, e.g. String.format(FILE_DOWN_NAME,
         * "1.2") gives "update_1.2.sweepea"; updateFirmwareFileRule returns the pattern
         * unformatted.
         */
        const val FILE_DOWN_NAME = "update_%s.sweepea"
        const val SWEEPEA_CAMERA_WIFI = 0x00000107

        /** USB 下支持的相机类型 */
        const val SWEEPEA_CAMERA_USB = 0x00000108
    }

    override fun intConfigMap() {
        // mConfig is reached through PresetTable itself, so clearing it drops every entry set
        // earlier, not only this camera's, before the three keys below are put.
        PresetTable.mConfig.clear()
        PresetTable.mConfig.put("camera_type", 6)
        PresetTable.mConfig.put("has_sdcard", true)
        PresetTable.mConfig.put("image_settings", true)
    }

    init {
        mPreview = PreviewIjk(context, mCommandManager, remoteControlIp, CameraEnumType.SWEEPEA)
    }

    protected fun setCameraDate() {
        // The callback only logs the result code and ignores the float and object arguments, so a
        // failed date write shows up nowhere but the log.
        val date = DateUtil.getDate()
        // 20497：相机日期属性
        this.setOptionValue(20497, date
        ) { i, f, o -> LogU.d("kdx", "CAMERA_DATE  result$i") }
    }

    override fun getLensParams(len: Int, is4K: Boolean): String? {
        var lens = len
        var params: String? = null
        val info = mInfo.info
        if (info != null) {
            // 序列号以 QD 开头的为 spider 镜头，镜头序号需重新映射
            if (info.serialNumber != null && info.serialNumber.startsWith("QD")) {
                LogU.i(" spider lens ==== ")
                // In the spider mapping, index 2 becomes 1 and every other index, including
                // negatives, becomes 0, so the index is never negative afterwards.
                lens = if (lens == 2) 1 else 0
            } else {
                LogU.i(" unicorn  lens ==== ")
            }
            // A null mInfo.info, a missing array or an index outside the array all leave params
            // null; e.g. a 4K array of 3 entries with lens 3 returns null.
            val lensParams = info.lensParams
            if (is4K) {
                val lensParams4K = lensParams.lensParams_4K
                if (lensParams4K != null && lens >= 0 && lens < lensParams4K.size) {
                    params = lensParams4K[lens]
                }
            } else {
                val lensParamsHigh = lensParams.lensParams_8k
                if (lensParamsHigh != null && lens >= 0 && lens < lensParamsHigh.size) {
                    params = lensParamsHigh[lens]
                }
            }
        }
        return params
    }

    override fun startPreview(
        surface: Surface?,
        cameraMode: Int,
        curPlatFrom: String,
        isSwitchStream: Boolean,
        iCommandCallBack: ICommandCallBack?
    ) {
        // Integer.toHexString prints the default cameraType of -1 as ffffffff.
        LogU.d("PreviewIjk", "startPreview cameraType: " + Integer.toHexString(cameraType)
                + ",cameraMode:" + cameraMode)
        super.startPreview(surface, cameraMode, curPlatFrom, isSwitchStream, iCommandCallBack)
    }

    override fun updateFirmwareFileRule(): String {
        return FILE_DOWN_NAME
    }

    override fun getFirmwareFileType(): String {
        return "FIREWARE"
    }

    override fun getEquipmentType(): Int {
        return 5
    }
}
