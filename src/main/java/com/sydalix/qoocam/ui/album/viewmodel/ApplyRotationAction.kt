/*
 * Renderer action that flags the next frame as an update and rotates the view by dx and dy.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer

internal class ApplyRotationAction(private val dx: Float, private val dy: Float, private val viewModel: EditViewModel) : (RenderWorkerRenderer) -> Unit {
    override fun invoke(renderer: RenderWorkerRenderer) {
        renderer.renderType = RenderWorkerRenderer.RenderType.UPDATE
        // The third argument is the inverse of the view model's playing flag.
        renderer.changeRotation(dx, dy, !viewModel.isPlaying)
    }
}
