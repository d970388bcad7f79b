/*
 * Integer codes 1 to 10 for preview settings, in runs: lens stitching 1–2, stitching algorithm
 * 3–5, colour space 6–7 and stabilization 8–10.
 */
package com.sydalix.qoocam.ui.album.data

/**
 * These are const vals, so their values are inlined wherever they are used.
 */
object ChildMediaPreviewSettingEventType {
    const val EVENT_LENS_STITCHING_COMMON = 1  // 通用拼接
    const val EVENT_LENS_STITCHING_PROTECTIVE = 2  //  保护镜拼接
    const val EVENT_STITCHING_ALGORITHM_OPTICAL_FLOW = 3  //  光流
    const val EVENT_STITCHING_ALGORITHM_DYNAMIC = 4  // 动态融合
    const val EVENT_STITCHING_ALGORITHM_ORDINARY = 5  // 普通融合
    const val EVENT_COLOR_SPACE_HDR = 6   // HDR
    const val EVENT_COLOR_SPACE_SDR = 7   //SDR
    const val EVENT_SHAKE_TURN_OFF = 8   //关闭防抖
    const val EVENT_SHAKE_HORIZON_STABILIZATION = 9   //地平线稳定
    const val EVENT_SHAKE_ANGLE_LOCK_STABILIZATION = 10   //锁角稳定
}
