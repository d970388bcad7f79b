/*
 * Codes for Event.code, grouped by high byte: 0x01 storage, 0x02 capture, 0x03 power, 0x04 system,
 * 0x05 update.
 */
package com.sydalix.unicorn.osc.notify

object NotifyEvent {
    const val EVENT_SYSTEM_SHUTDOWN = 0x0401  /* 关机 */
    const val EVENT_BRIGHTNESS_LOWER = 0x0402  /* 亮度很低 */
    const val EVENT_CAPTURE_STOP = 0x0201  /* 拍照中止 */
    const val EVENT_CAPTURE_STATUS_CHANGE = 0x0202  /* 拍照状态变更 */
    const val EVENT_STORAGE_INSERT = 0x0101  /* 设备插入 */
    const val EVENT_STORAGE_REMOVE = 0x0102  /* 设备拔出 */
    const val EVENT_STORAGE_CHANGE = 0x0103  /* 设备发生变化导致路径变更 */

    /**
     * Power-state codes. The new state arrives in Parameters.state.
     */
    const val EVENT_BATTERY_CHARGING_STATE = 0x0301
    const val EVENT_BATTERY_PRESENT_STATE = 0x0302
    const val EVENT_ADAPTER_PRESENT_STATE = 0x0303
    const val EVENT_CHARGING_PROTECTION_STATE = 0x0304

    const val EVENT_SUPPORT_UPDATE = 0x0501  /* 机身支持升级 */
}
