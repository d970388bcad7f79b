/*
 * Optional event details. Every field has a default, so Parameters() gives the empty instance
 * Event uses.
 */
package com.sydalix.unicorn.osc.notify

/**
 * Which fields are filled depends on the event code. For example, a storage change uses from and
 * to.
 */
data class Parameters(
    val storage: String = "",              /* 插入、拔出、发生变化设备类别 */
    val errorCode: Long = 0,               /* 插入、拔出、发生变化后errorCode */
    val from: String = "",                 /* 发生变化前设备类别 */
    val to: String = "",                   /* 发生变化后设备类别 */
    val state: Int = 0,                    /* 充电状态、电池插入状态、适配器插入状态、充电保护状态 */
    val captureStatus: String = "",        /* 拍照状态 */
    val captureInterval: Int = 0,          /* 定时或间隔中，拍照间隔 */
    val options: List<String>? = null
)
