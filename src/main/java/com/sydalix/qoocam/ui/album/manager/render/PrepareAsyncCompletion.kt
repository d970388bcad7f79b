/*
 * Reports a preparation result to the optional callback, then asks the renderer to refresh its
 * view.
 */
package com.sydalix.qoocam.ui.album.manager.render

internal class PrepareAsyncCompletion(
        private val callback: ((Boolean) -> Unit)?,
        private val ret: Boolean,
        private val renderer: RenderWorkerRenderer
) {
    fun run() {
        callback?.invoke(ret)
        renderer.updateView()
    }
}
