/*
 * Renderer action that changes the field of view by deltaScale, but only when the current
 * projection reports itself as scalable.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer

internal class ApplyScaleAction(private val deltaScale: Float, private val viewModel: EditViewModel) : (RenderWorkerRenderer) -> Unit {
    override fun invoke(renderer: RenderWorkerRenderer) {
        // A non-scalable projection also leaves renderType unchanged.
        if (renderer.projection.scalable) {
            renderer.renderType = RenderWorkerRenderer.RenderType.UPDATE
            renderer.changeFov(deltaScale, !viewModel.isPlaying)
        }
    }
}
