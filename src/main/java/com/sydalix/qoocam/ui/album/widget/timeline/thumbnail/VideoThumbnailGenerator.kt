/*
 * Pulls video frames for timeline thumbnails; generateThumb runs on the base class's worker
 * thread. On first use it builds an extractor: from context and uri when both are set, otherwise
 * from the source path. It then scales the extractor's output so the shorter side is
 * THUMBNAIL_SIZE. Each request fetches the frame at the given time, passes it through createThumb
 * and recycles it. releaseSource releases the extractor.
 */
package com.sydalix.qoocam.ui.album.widget.timeline.thumbnail

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.ffmpeg.IKeyFrameExtractor
import com.sydalix.meidacore.ffmpeg.KeyFrameDecoder
import com.sydalix.meidacore.ffmpeg.KeyFrameExtractor
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer

private const val THUMBNAIL_SIZE = 320
class VideoThumbnailGenerator(
        sourceLayout: RenderWorkerRenderer.SourceLayout, outputSize: Size)
    : BaseThumbnailGenerator(sourceLayout, outputSize) {
    private var keyFrameExtractor: IKeyFrameExtractor? = null

    /**
     * These must be set before the first generateThumb call. If none are set, no extractor is
     * built, null is returned, and the next call tries again.
     */
    var source: String? = null
    var context: Context? = null
    var uri: Uri? = null

    override fun generateThumb(time: Float): Bitmap? {
        LogU.d("generate thumb $time")
        if (keyFrameExtractor == null) {
            LogU.d("prepare keyFrameExtractor")
            when {
                context != null && uri != null -> {
                    keyFrameExtractor = KeyFrameDecoder(context!!, uri!!)
                }
                source != null -> {
                    val keyFrameExtractor = KeyFrameExtractor()
                    keyFrameExtractor.init(this.source!!, false)
                    this.keyFrameExtractor = keyFrameExtractor
                }
            }
            val sourceSize = keyFrameExtractor?.outputSize
            if (sourceSize != null) {
                // Returning null here leaves the extractor built, so later calls skip this whole
                // setup block.
                if (sourceSize.width == 0 || sourceSize.height == 0) {
                    LogU.w("No output size $sourceSize")
                    return null
                } else {
                    keyFrameExtractor?.setOutputSize(
                            if (sourceSize.width < sourceSize.height) {
                                // Integer division. For example, a 1080x1920 portrait gives
                                // 320x568, and a 3840x1920 landscape gives 640x320.
                                Size(THUMBNAIL_SIZE, sourceSize.height * THUMBNAIL_SIZE / sourceSize.width)
                            } else {
                                Size(sourceSize.width * THUMBNAIL_SIZE / sourceSize.height, THUMBNAIL_SIZE)
                            })
                }
            }
            LogU.d("prepare keyFrameExtractor done")
        }
        // Seconds are converted to microseconds, so 1.5 becomes 1500000.
        val frame = keyFrameExtractor?.getFrameAt((time * 1000_000).toLong()) ?: return null
        val thumb = createThumb(frame)
        frame.recycle()
        LogU.d("generate thumb $time done")
        return thumb
    }

    override fun releaseSource() {
        super.releaseSource()
        LogU.i("thumbnail generator release")
        keyFrameExtractor?.release()
    }

}
