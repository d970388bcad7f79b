/*
 * Turns a camera notification into a NotifyActionBean that tells the UI what to show, or returns
 * null when the event needs no action. showNotifyMessage switches on the event code and, for most
 * codes, on the errorCode in the event's parameters. It picks a localized string and fills its
 * storage placeholders through getStorageContent. Every branch except the final check for code
 * 1026 sits inside the parameters let block, so those events are ignored when parameters is null.
 * The result holds one of the private action types, a boolean, a message and, for two types, an
 * extra payload.
 */
package com.sydalix.qoocam.ui.album.manager.notify

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.update.constants.FirmwareConstants
import com.sydalix.unicorn.osc.notify.NotifyActionBean
import com.sydalix.unicorn.osc.notify.NotifyBean

object NotifyManager {
    /**
     * 推送处理
     */
    fun showNotifyMessage(notifyBean: NotifyBean) : NotifyActionBean? {
        notifyBean.event.parameters?.let {
            // errorCode is compared as an Int against the negative constants at the end of the
            // object.
            val errorCode = it.errorCode.toInt()
            LogU.i("getErrorDescription errorCode:$errorCode ,hex:${Integer.toHexString(it.errorCode.toInt())}")

            // A code with no branch here, or whose conditions don't match, leaves the when and
            // goes on to the 1026 check and then to null.
            when (notifyBean.event.code) {
                513 -> {
                    // The storage errors put the name of it.storage into the message. Any other
                    // errorCode under this event code gives no action.
                    if (errorCode == ERROR_SD_NOT_MEMORY) {
                        // 切换错误
                        val message = String.format(Util.getStringById(R.string.camera_preview_label_no_use_storage_unit), getStorageContent(it.storage))
                        return NotifyActionBean(SD_CARD_TOAST, false, message)
                    } else if (errorCode == ERROR_SDCARD_INSUFFICIENT_MEMORY_LOOP) {
                        // 切换错误
                        val message = String.format(Util.getStringById(R.string.camera_preview_label_not_enough_capacity_no_use_storage_unit), getStorageContent(it.storage))
                        return NotifyActionBean(SD_CARD_TOAST, false, message)
                    } else if (errorCode == ERROR_TEMPERATURE_HIGH_TEMPERATURE) {
                        // This starts from the generic high-temperature code. If the camera's
                        // temperatureValue is "high" in any letter case, it becomes one of the two
                        // shooting variants. Otherwise it changes only when captureMode is 7. For
                        // example, temperatureValue "HIGH" with captureMode 3 gives
                        // ERROR_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE, while any other
                        // temperatureValue with captureMode 3 keeps
                        // ERROR_TEMPERATURE_HIGH_TEMPERATURE. A null curCamera gives a null
                        // captureMode, which counts as not 7.
                        var errorIndex = ERROR_TEMPERATURE_HIGH_TEMPERATURE
                        val temperatureValue = CameraManager.getInstance().camera.cameraOptionValue.temperatureValue
                        if (temperatureValue.equals("high", ignoreCase = true)) {
                            val captureMode = CameraManager.getInstance().curCamera?.stateItem?.captureMode
                            errorIndex = if (captureMode == 7) {
                                ERROR_LIVE_SHOOTING_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE
                            } else {
                                ERROR_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE
                            }
                        } else {
                            val captureMode = CameraManager.getInstance().curCamera?.stateItem?.captureMode
                            if (captureMode == 7) {
                                errorIndex = ERROR_LIVE_SHOOTING_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE
                            }
                        }
                        // FirmwareConstants turns the chosen code into display text, so each of
                        // the three temperature codes can map to a different description.
                        val shootingErrorDescription = FirmwareConstants.getShootingErrorDescription(errorIndex)
                        return NotifyActionBean(SD_CARD_TOAST, false, shootingErrorDescription)
                    } else if (errorCode == ERROR_FILE_SYSTEM_SDCARD_LOW_SPEED) {
                        // Here the raw errorCode goes to FirmwareConstants unchanged.
                        val shootingErrorDescription = FirmwareConstants.getShootingErrorDescription(errorCode)
                        return NotifyActionBean(SD_CARD_TOAST, false, shootingErrorDescription)
                    }
                }
                514 -> {
                    val captureStatus = it.captureStatus
                    // captureStatus is passed through with an empty message for the caller to act
                    // on.
                    return NotifyActionBean(CAPTURE_STATUS, false, "", captureStatus)
                }
                769 -> {
                    // 电池温度异常，停止充电
                    if (it.state == 0 && errorCode == ERROR_TEMPERATURE_HIGH_TEMPERATURE) {
                        val message = Util.getStringById(R.string.camera_preview_label_battery_temp_high_stop_charge)
                        return NotifyActionBean(SD_CARD_TOAST, true, message)
                    }
                    if (it.state == 0 && errorCode == ERROR_TEMPERATURE_LOW_TEMPERATURE) {
                        val message = Util.getStringById(R.string.camera_preview_label_battery_temp_low_stop_charge)
                        return NotifyActionBean(SD_CARD_TOAST, true, message)
                    }
                }
                770 -> {
                    // 未插电池无法充电
                    if (it.state == 0) {
                        val message = Util.getStringById(R.string.camera_preview_label_battery_not_insert)
                        return NotifyActionBean(SD_CARD_TOAST, false, message)
                    }
                }
                1025 -> {
                    // Only the low-temperature code is handled here. Every other errorCode gives
                    // null.
                    if (errorCode == ERROR_TEMPERATURE_LOW_TEMPERATURE) {
                        val message = Util.getStringById(R.string.camera_preview_label_battery_temp_low_shut_down)
                        return NotifyActionBean(SD_CARD_TOAST, false, message)
                    }
                }
                1281 -> {
                    val options = it.options
                    // options is passed through with an empty message, the same way as the
                    // capture-status payload.
                    return NotifyActionBean(AUTO_SHOOTING, false, "", options)
                }
                257 -> {
                    // sd卡插入
                    if (errorCode == 0) {
                        // 存储设备识别成功
                        val message = String.format(Util.getStringById(R.string.camera_preview_label_storage_insert), getStorageContent(it.storage))
                        return NotifyActionBean(SD_CARD_TOAST, true, message)
                    } else if (errorCode == ERROR_SD_EXFAT) {
                        // exFAT文件系统，请格式化SD卡
                        val message = String.format(Util.getStringById(R.string.camera_preview_label_need_format_sd), getStorageContent(it.storage), getStorageContent(it.storage))
                        return NotifyActionBean(SD_CARD_TOAST, false, message)
                    }
                }
                258 -> {
                    // 存储设备移除
                    val message = String.format(Util.getStringById(R.string.camera_preview_label_storage_remove), getStorageContent(it.storage))
                    return NotifyActionBean(SD_CARD_TOAST, true, message)
                }
                259 -> {
                    if (errorCode == ERROR_SD_EXFAT) {
                        // exFat不可用
                        val message = String.format(Util.getStringById(R.string.camera_preview_label_need_switch_storage), getStorageContent(it.from), getStorageContent(it.to))
                        return NotifyActionBean(SD_CARD_TOAST, true, message)
                    } else if (errorCode == ERROR_SD_NOT_MEMORY) {
                        // 存储空间不足
                        val message = String.format(Util.getStringById(R.string.camera_preview_label_insufficient_switch_storage), getStorageContent(it.from), getStorageContent(it.to))
                        return NotifyActionBean(SD_CARD_TOAST, true, message)
                    } else if (errorCode == ERROR_SD_NOT_EXIST) {
                        // 存储设备不存在
                        val message = String.format(Util.getStringById(R.string.camera_preview_label_change_storage_unit), getStorageContent(it.from), getStorageContent(it.to))
                        return NotifyActionBean(SD_CARD_TOAST, true, message)
                    } else if (errorCode == ERROR_SDCARD_INSUFFICIENT_MEMORY_LOOP) {
                        // 存储空间不足以写入循环数据
                        val message = String.format(Util.getStringById(R.string.camera_preview_label_not_enough_capacity_change_storage_unit), getStorageContent(it.from), getStorageContent(it.to))
                        return NotifyActionBean(SD_CARD_TOAST, true, message)
                    }
                }
            }
        }

        // This check sits after the parameters block, so it applies even when parameters is null.
        if (notifyBean.event.code == 1026) {
            // 屏幕亮度降低
            val message = Util.getStringById(R.string.camera_preview_label_brightness_lower)
            return NotifyActionBean(SD_CARD_TOAST, true, message)
        }

        return null
    }

    fun getStorageContent(storage: String): String {
        // Maps the three known storage keys to localized labels. Any other key is returned as it
        // is, so the message still names something.
        return when (storage) {
            "internal" -> {
                // 机身存储
                Util.getStringById(R.string.camera_setting_label_storage_popup_internal)
            }
            "sdcard" -> {
                // sd卡
                Util.getStringById(R.string.camera_setting_label_storage_popup_sd)
            }
            "external" -> {
                // 外部存储
                Util.getStringById(R.string.camera_setting_label_storage_popup_external)
            }
            else -> {
                storage
            }
        }
    }

    // Notify
    private const val SD_CARD_TOAST = 1
    /**
     * These are the action types stored in NotifyActionBean. They are private, so callers see only
     * the numbers.
     */
    private const val CAPTURE_STATUS = 2
    private const val AUTO_SHOOTING = 3

    /**
     * Of the high-temperature codes, showNotifyMessage chooses among the generic one and the two
     * shooting variants before passing the result to
     * FirmwareConstants.getShootingErrorDescription.
     */
    const val ERROR_TEMPERATURE_LOW_TEMPERATURE = -0x7ef4ffff    // 低温保护
    const val ERROR_TEMPERATURE_HIGH_TEMPERATURE = -0x7ef50000    // 高温保护
    const val ERROR_LIVE_SHOOTING_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE = -0x7ef4fff0  // 高温保护：机器温度较高，暂时无法拍照，请稍后重试
    const val ERROR_TEMPERATURE_SHOOTING_HIGH_TEMPERATURE = -0x7ef4ffef  // 高温保护：机器温度较高，系统正在保护您的机器，请稍后再试

    /**
     * These storage codes are matched under several event codes, and each pairing gives its own
     * message string.
     */
    const val ERROR_SD_NOT_MEMORY = -0x7efcffff // 存储空间不足
    const val ERROR_SD_NOT_EXIST = -0x7efd0000 // 存储设备不存在
    const val ERROR_SD_EXFAT = -0x7efcfffe // exFAT文件系统，请格式化SD卡

    const val ERROR_SDCARD_INSUFFICIENT_MEMORY_LOOP = -0x7efcfff9   // 存储空间不足以写入循环数据
    /**
     * Within this object it is matched only under event code 513, and its text comes directly from
     * FirmwareConstants.
     */
    const val ERROR_FILE_SYSTEM_SDCARD_LOW_SPEED = -0x7efcfffb
}
