/*
 * Codes for which corners of a setting row's background are rounded, with values one to four.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

object CameraSettingBackGroundType {
    /**
     * 上右角
     */
    const val topAndRightRadius = 1

    /**
     * 下右角
     */
    const val bottomAndRightRadius = 2
    /**
     * 全无圆角
     */
    const val noRadius = 3
    /**
     * 全有圆角
     */
    const val allRadius = 4
}
