/*
 * Holds field-of-view, yaw, pitch and roll offsets, each defaulting to zero; hasOffset reports
 * whether any offset is nonzero.
 */
package com.sydalix.qoocam.ui.album.data

/**
 * 视角调整
 */
data class ViewAngleDelta(
    val fovDelta: Float = 0f,
    val yawDelta: Float = 0f,
    val pitchDelta: Float = 0f,
    val rollDelta: Float = 0f
    ) {
    fun hasOffset(): Boolean {
        return !(fovDelta == 0f && yawDelta == 0f && pitchDelta == 0f && rollDelta == 0f)
    }
}
