/*
 * Lists the events a rendering surface view reports: preparation with an HDR flag, progress,
 * duration, first display, render errors, tap coordinates and player state changes.
 */
package com.sydalix.qoocam.ui.album.widget.monoSurfaceView

import com.sydalix.qoocam.constant.OnlineConstants

interface MonoSurfaceViewCallback {
    fun onPrepared(isHdr: Boolean)
    fun onProgress(progress: Long)
    fun onDuration(duration: Long)
    fun onDisplayed()
    fun onError(error: OnlineConstants.Companion.RenderErrorEnum)
    fun onSingleTapUp(x: Float, y: Float)
    fun onPlayerStateChange(it: OnlineConstants.Companion.PlayerStateEnum?)
}
