/*
 * Renderer callback that sets the projection from a CommonText and fov to its defaultFov; it does
 * the same work as CreateObserverRendererAction.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText

private class ShowProjectDialogRendererAction(private val commonText: CommonText) : Function1<RenderWorkerRenderer, Unit> {
    override fun invoke(renderer: RenderWorkerRenderer) {
        renderer.projection = commonText.projection
        renderer.fov = commonText.projection.defaultFov
    }
}
