/*
 * Renderer callback that applies the projection held by a CommonText, then sets the renderer's fov
 * to that same projection's defaultFov, so the two stay consistent.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText

internal class CreateObserverRendererAction(private val commonText: CommonText) : Function1<RenderWorkerRenderer, Unit> {
    override fun invoke(renderer: RenderWorkerRenderer) {
        renderer.projection = commonText.projection
        renderer.fov = commonText.projection.defaultFov
    }
}
