/*
 * Renderer callback for a keyframe: switches the renderer to UPDATE mode, applies the keyframe's
 * projection, and sets fov to that projection's defaultFov.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.widget.keyframe.KeyframeData

private class SetEventKeyframeRenderAction(private val keyframeData: KeyframeData) : Function1<RenderWorkerRenderer, Unit> {
    override fun invoke(renderer: RenderWorkerRenderer) {
        renderer.renderType = RenderWorkerRenderer.RenderType.UPDATE
        renderer.projection = keyframeData.projection
        renderer.fov = keyframeData.projection.defaultFov
    }
}
