/*
 * Stores the given lens cover mode in the media options and saves them, but only while the stored
 * mode is still UNKNOWN.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer

internal class LensCoverModeUpdate(private val viewModel: EditViewModel, private val mode: RenderWorkerRenderer.LensCoverMode) {
    fun update() {
        // A mode that is already set is never overwritten by a later update, so the first known
        // mode wins.
        if (viewModel.mediaOptions.lensCoverMode == RenderWorkerRenderer.LensCoverMode.UNKNOWN) {
            viewModel.mediaOptions.lensCoverMode = mode
            viewModel.saveMediaOptions()
        }
    }
}
