/*
 * Makes thumbnails for a still image: it decodes the file at source once, crops and scales it with
 * createThumb, and returns that same bitmap for every time.
 */
package com.sydalix.qoocam.ui.album.widget.timeline.thumbnail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer

class ImageThumbnailGenerator(
        val source: String,
        sourceLayout: RenderWorkerRenderer.SourceLayout, outputSize: Size)
    : BaseThumbnailGenerator(sourceLayout, outputSize) {

    private var mThumbnail: Bitmap? = null

    override fun generateThumb(time: Float): Bitmap? {
        if (mThumbnail == null) {
            // A failed decode returns null and leaves mThumbnail unset, so the next request tries
            // again.
            val frame = BitmapFactory.decodeFile(source) ?: return null
            mThumbnail = createThumb(frame)
        }
        return mThumbnail
    }
}
