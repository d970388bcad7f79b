/*
 * Renderer action for one drag event. The first event decides whether a drag starts and stores
 * that decision in the view model's mDragging flag. Later events move the drag only while that
 * flag is still set.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer

internal class DragAction(private val first: Boolean, private val viewModel: EditViewModel, private val x: Float, private val y: Float) : (RenderWorkerRenderer) -> Unit {
    override fun invoke(renderer: RenderWorkerRenderer) {
        renderer.renderType = RenderWorkerRenderer.RenderType.UPDATE
        if (first) {
            // A drag only starts inside the viewport; without a viewport any point counts
            viewModel.mDragging = renderer.viewport?.contains(x, y) ?: true
            if (viewModel.mDragging) {
                renderer.startEquiDrag(x, y)
            }
        } else if (viewModel.mDragging) {
            renderer.updateEquiDrag(x, y)
        }
    }
}
