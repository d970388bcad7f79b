/*
 * Keeps one app-wide flag for the high frame rate choice.
 */
package com.sydalix.helper

object CameraHelper {
    private var is60Fps = false

    fun setHighFps(high: Boolean) {
        is60Fps = high
    }

    fun isHighFps(): Boolean {
        return is60Fps
    }
}
