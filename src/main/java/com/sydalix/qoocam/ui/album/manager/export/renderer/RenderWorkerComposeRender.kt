/*
 * Adapts a RenderWorkerRenderer to the IComposerRender interface, so the composer can drive it.
 * Surface lifecycle and draw calls are forwarded with null GL arguments. Blend, enable,
 * input-listener and color settings are written straight into renderer fields, which the renderer
 * reads on later draws.
 */
package com.sydalix.qoocam.ui.album.manager.export.renderer

import android.view.Surface
import com.sydalix.meidacore.transform.IComposerRender
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer

class RenderWorkerComposeRender(val renderer: RenderWorkerRenderer) : IComposerRender {
    override fun onSurfaceCreated() {
        renderer.onSurfaceCreated(null, null)
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        renderer.onSurfaceChanged(null, width, height)
    }

    override fun onDrawFrame(arr: FloatArray, curTime: Long) {
        // Only the renderer's own draw runs; the transform array and frame time passed in are not
        // forwarded.
        renderer.onDrawFrame(null)

    }

    override fun onFrameAvailable() {

    }


    override fun setFrameBlend(blendAlpha: Float, isLast: Boolean) {
        // The alpha is inverted: a blendAlpha of 0.25 sets temporalBlur to 0.75. isLast is not
        // used.
        renderer.temporalBlur = 1 - blendAlpha
    }

    override fun setRenderEnabled(enabled: Boolean) {
        renderer.renderEnabled = enabled

    }

    override fun setInputListener(inputListener: IComposerRender.InputListener?) {
        renderer.inputListener = inputListener
    }

    override fun getSurfaceList(): MutableList<Surface> {
        return renderer.surfaceList as MutableList<Surface>
    }

    override fun release() {

    }

    override fun setColorConversion(convsion: IComposerRender.ColorConversion?) {
        // Any other conversion, null included, leaves the renderer's current colorSpace as it was.
        when (convsion) {
            IComposerRender.ColorConversion.HLG_PQ -> {
                renderer.colorSpace = RenderWorkerRenderer.ColorSpace.HLG
            }
            IComposerRender.ColorConversion.HLG_SDR -> {
                renderer.colorSpace = RenderWorkerRenderer.ColorSpace.SDR
            }
            else -> {}
        }
    }

}
