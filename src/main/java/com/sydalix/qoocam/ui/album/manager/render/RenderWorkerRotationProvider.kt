/*
 * Feeds the audio spatial filter the renderer's rotation at a timestamp. It converts microseconds
 * to seconds, so 1,500,000 becomes 1.5, and returns yaw, pitch and roll.
 */
package com.sydalix.qoocam.ui.album.manager.render

import com.sydalix.meidacore.audio.filter.SpatialFilter

class RenderWorkerRotationProvider(val renderer: RenderWorkerRenderer) : SpatialFilter.RotationProvider {
    override fun getRotation(ptsUs: Long): FloatArray {
        val r = renderer.rotationAt(ptsUs.toFloat() / 1000000L)
        return floatArrayOf(r.yaw, r.pitch, r.roll)
    }
}
