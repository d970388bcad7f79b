/*
 * Supports the storage format screen. It reads storage info from the camera, turns each entry into
 * a display row, and asks the camera to format a chosen storage. getStorageInfoList wraps the
 * camera's callback in a flow that emits at most one list and then closes. getFormatData maps that
 * list into FormatSdcardBean rows through helpers keyed on the storage string.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.viewmodel

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.sydalix.base.KdBaseViewModel
import com.sydalix.bean.GetInfo
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.FormatSdcardBean
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.FormatType
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.StorageInfo
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class FormatSdcardViewModel : KdBaseViewModel() {

    /**
     * Reports success when errType is zero or greater; the other callback values are ignored.
     */
    fun formatStorage(formatType: String, onCall: (isOk: Boolean) -> Unit) {

        CameraManager.getInstance().camera.formatStorage(formatType) { errType, _, _ ->

            onCall(errType >= 0)
        }
    }

    /**
     * Each collection sends a new request for option 4483. It emits one list only when errType is
     * 0 and the result is a GetInfo; otherwise it closes without emitting.
     */
    fun getStorageInfoList(): Flow<List<StorageInfo>> = callbackFlow {

        CameraManager.getInstance().camera.getOptionValue({ errType, _, result ->

            if (errType == 0 && result != null) {

                (result as? GetInfo)?.let {

                    LogU.d("getStorageInfo result:${it.value}")

                    // The TypeToken keeps the generic element type, so Gson builds StorageInfo
                    // elements.
                    val type = object : TypeToken<List<StorageInfo>>() {}.type
                    val data: List<StorageInfo> = GsonUtils.fromJson(it.value, type)
                    trySend(data)
                }
            }

            // Closing on every outcome ends the collection. Without it, awaitClose would suspend
            // forever.
            close()

        }, 4483)

        awaitClose()
    }

    /**
     * Builds one row per entry, in input order; an empty input gives an empty list.
     */
    fun getFormatData(data: List<StorageInfo>): ArrayList<FormatSdcardBean> {

        val formatList = arrayListOf<FormatSdcardBean>()

        data.forEach {

            formatList.add(
                FormatSdcardBean(
                    getStorageIcon(it.storage),
                    getStorageText(it.storage),
                    getStorageSize(it),
                    isCanFormat(it),
                    getStorageFormatType(it.storage),
                    it.storage
                )
            )
        }
        return formatList
    }

    /**
     * Any string other than "internal" or "external" is treated as an SD card. The type and text
     * helpers follow the same rule.
     */
    private fun getStorageIcon(storage: String) = when (storage) {

        "internal" -> {
            R.mipmap.icon_format_storage
        }

        "external" -> {
            R.mipmap.icon_format_external
        }

        else -> {
            R.mipmap.icon_format_sd
        }
    }

    private fun getStorageFormatType(storage: String) = when (storage) {

        "internal" -> {
            FormatType.INTERNAL
        }

        "external" -> {
            FormatType.EXTERNAL
        }

        else -> {
            FormatType.SD_CARD
        }
    }

    /**
     * Values are divided by 1024 and truncated to whole GB. For example, total 61440 and remaining
     * 20480 give "40GB / 60GB". When both values are 0, the placeholder is shown instead.
     */
    private fun getStorageSize(storageInfo: StorageInfo): String {

        return if (storageInfo.remaining == 0L && storageInfo.total == 0L) {
            "-- / --"
        } else {

            "${(storageInfo.total - storageInfo.remaining).div(MB_TO_GB_FACTOR).toInt()}GB" +
                    " / " +
                    "${storageInfo.total.div(MB_TO_GB_FACTOR).toInt()}GB"
        }
    }

    /**
     * Uses the same both-zero test as getStorageSize, so a row showing the placeholder cannot be
     * formatted.
     */
    private fun isCanFormat(storageInfo: StorageInfo) =
        !(storageInfo.remaining == 0L && storageInfo.total == 0L)

    companion object {
        const val MB_TO_GB_FACTOR = 1024F
        const val BIT_TO_GB_FACTOR = 1024F * 1024F * 1024F * 8F

    }

    /**
     * Looks up the localized label through Util.getStringById, falling back to the micro SD label.
     */
    private fun getStorageText(storage: String) = when (storage) {

        "internal" -> {
            Util.getStringById(R.string.setting_format_label_internal_storage)
        }

        "external" -> {
            Util.getStringById(R.string.setting_format_label_micro_external)
        }

        else -> {
            Util.getStringById(R.string.setting_format_label_micro_sd)
        }
    }

}
