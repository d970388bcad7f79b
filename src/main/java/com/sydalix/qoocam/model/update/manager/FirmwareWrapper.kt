/*
 * Decides whether a camera's SD card has room for a firmware file, and groups the text resource
 * ids and HTTP client that firmware transfers use. canRequireSDCardSpace compares the card's
 * remaining capacity against a byte count. Before comparing, it can pass that capacity through a
 * converter. sdcardRemainCapacityConvertor supplies that converter per camera model, scaling the
 * reported number to bytes with a model-specific unit. FirmwareWrapper holds the resource ids, the
 * upload file type and a factory for a download client with fixed timeouts.
 */
package com.sydalix.qoocam.model.update.manager

import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.ConvertUtils
import com.sydalix.bean.StateItem
import com.sydalix.camera.ICamera
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.ICameraV5
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.whatCameraIsIt
import io.reactivex.functions.Function
import kotlin.reflect.KProperty0
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

@JvmOverloads
fun StateItem.canRequireSDCardSpace(requireSize: Long, property: KProperty0<Function<Double, Long>?>? = null): Boolean {
    LogU.i("firm_update", "canRequireSDCardSpace this.sdcardRemainCapacity:${sdcardRemainCapacity}, sizeToLong:${sdcardRemainCapacity}, requireSize:$requireSize")
    // 有转换器时按相机类型换算为字节，否则直接取原值
    val sdRemainMemory = property?.get()?.apply(sdcardRemainCapacity) ?: sdcardRemainCapacity.toLong()
    LogU.i("firm_update", "canRequireSDCardSpace sdRemainMemory:$sdRemainMemory")
    // The comparison is strict, so exactly enough space fails. For example, 4.0 on a GB model
    // converts to 4294967296, and with requireSize 4294967296 the result is false.
    return sdRemainMemory > requireSize
}

/**
 * The first lambda argument is matched against ICameraV5 models. The getter builds a new converter
 * object on each read. Models outside the six listed yield null, so canRequireSDCardSpace then
 * uses the unconverted capacity.
 */
val ICamera.sdcardRemainCapacityConvertor: Function<Double, Long>?
    get() = whatCameraIsIt { iCameraV5, _ ->
        when (iCameraV5) {
            ICameraV5.XEME, ICameraV5.Lion, ICameraV5.Cherry, ICameraV5._8K, ICameraV5.WATER_MELON, ICameraV5.Sweepea -> object : Function<Double, Long> {
                override fun apply(size: Double): Long {
                    // toLong drops the fraction before scaling, so a reported 3.9 counts as 3
                    // units.
                    val sizeToLong = size.toLong()
                    // GB is the default unit, and the branches below override it for four models.
                    // For example, 3 on a Lion becomes 3 × 1024 = 3072 bytes.
                    var thresholdValue = ConvertUtils.memorySize2Byte(sizeToLong, MemoryConstants.GB)
                    if (iCameraV5 == ICameraV5.Lion || iCameraV5 == ICameraV5.WATER_MELON) {
                        thresholdValue = ConvertUtils.memorySize2Byte(sizeToLong, MemoryConstants.KB)
                    } else if (iCameraV5 == ICameraV5.Sweepea || iCameraV5 == ICameraV5.Cherry) {
                        // In MB, a reported 3 becomes 3 × 1048576 = 3145728 bytes.
                        thresholdValue = ConvertUtils.memorySize2Byte(sizeToLong, MemoryConstants.MB)
                    }
                    LogU.i("firm_update", "size:$size, sizeToLong:$sizeToLong, thresholdValue:$thresholdValue ,iCameraV5:$iCameraV5")
                    return thresholdValue
                }
            }
            else -> null
        }
    }

/**
 * The texts the firmware screens show, and the settings their transfers use.
 */
object FirmwareWrapper {
    /**
     * These are R.string ids, not text. Several constants point at the same resource, for example
     * TITLE_BTN_OK and TITLE_BTN_OK_2.
     */
    val TITLE_BTN_OK = R.string.common_button_ok
    val TITLE_BTN_OK_2 = R.string.common_button_ok
    val TITLE_BTN_CONFIRM = R.string.common_button_confirm
    val TITLE_BTN_CANCEL_UPDATE = R.string.firmware_transfer_popup_button_cancel_transfer
    val TITLE_BTN_RETRANSPORT = R.string.firmware_transfer_popup_button_retransfer
    val TITLE_BTN_REDOWNLOAD = R.string.firmware_download_popup_button_redownload
    val TITLE_CONTINUE_2_DOWNLOAD = R.string.firmware_download_popup_button_continue
    val TITLE_IF_DOWNLOAD_HAPPENED_IT_WILL_COST_SOME_MOBILE_DATA = R.string.firmware_download_popup_msg_mobile_data
    val TITLE_DOWNLOAD_ERROR = R.string.album_main_popup_title_download_fail
    val TITLE_NETWORK_ERROR = R.string.common_popup_msg_network_error
    val CONTENT_NETWORK_ERROR = R.string.common_msg_makesure_network_available
    val CAMERA_NOT_CONNECT_ERROR = R.string.firmware_popup_msg_camera_disconnected
    /**
     * Uses the same resource as CAMERA_NOT_CONNECT_ERROR.
     */
    val TITLE_DISCONNECTED_ERROR = R.string.firmware_popup_msg_camera_disconnected
    val TITLE_FIRMWARE_FILE_INCOMPLETE_ERROR = R.string.firmware_popup_msg_file_incomplete
    val TITLE_TITLE_UPDATE_SUCCESS = R.string.firmware_upgrade_popup_header_upgrade_success
    val TITLE_CONTENT_UPDATE_SUCCESS = R.string.firmware_upgrade_popup_msg_success_restart
    val TITLE_OTHER_ERROR = R.string.firmware_upgrade_popup_msg_upgrade_failed
    val TITLE_TRANSPORT_ERROR = R.string.firmware_transfer_popup_msg_transfer_error
    val TITLE_UPGRADE_ERROR = R.string.firmware_upgrade_popup_msg_upgrade_error
    val TITLE_BATTERY_ERROR = R.string.firmware_check_popup_header_low_battery
    val CONTENT_BATTERY_LOW_ERROR = R.string.firmware_check_popup_msg_low_battery
    val CONTENT_BATTERY_20_ERROR = R.string.firmware_check_popup_msg_low_battery_need_adapter
    val CONTENT_BATTERY_20_50_ERROR = R.string.firmware_check_popup_msg_low_battery_connect_power
    val TITLE_SDCARD_FULL_ERROR = R.string.firmware_check_popup_msg_sdcard_insufficient
    val TITLE_NO_SDCARD_ERROR = R.string.firmware_check_popup_msg_no_sdcard
    /**
     * Uses the same resource as TITLE_NO_SDCARD_ERROR.
     */
    val CONTENT_NO_SDCARD_ERROR = R.string.firmware_check_popup_msg_no_sdcard
    val TITLE_SDCARD_FORMAT_ERROR = R.string.firmware_popup_msg_sdcard_format

    /** Where on the camera a firmware package is uploaded to. */
    const val firmwareFileType = "firmware"

    /** Firmware packages are large: a download may stay quiet for a while before it fails. */
    @JvmStatic
    fun getFileDownloadOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()
}
