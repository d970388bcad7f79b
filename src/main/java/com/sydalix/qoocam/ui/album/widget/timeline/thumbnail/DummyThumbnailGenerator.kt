/*
 * Draws placeholder thumbnails for the timeline without any media source: a 256x256 tinted square
 * with a magenta border and the whole-second number in white. Requests are answered from a cache
 * through the given Handler; otherwise the image is drawn on a lazily created single-thread
 * executor and cached. release shuts the executor down, drops it and clears the cache, and a later
 * getThumb creates a fresh executor.
 */
package com.sydalix.qoocam.ui.album.widget.timeline.thumbnail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.widget.timeline.IThumbGenerator
import java.util.Hashtable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DummyThumbnailGenerator (private var mContext:Context, private var mHandler: Handler) : IThumbGenerator {

    private val mCache:MutableMap<Int, Bitmap> = Hashtable()
    private var mExecutor: ExecutorService? = null

    override fun getThumb(time: Float, prioritized: Boolean, callback: (Bitmap?, Boolean) -> Unit) {
        // toInt truncates toward zero, so 2.1 and 2.9 both map to key 2.
        val key:Int = time.toInt()
        if (mCache.containsKey(key)) {
            mHandler.post { callback(mCache[key], true) }
            return
        }
        if (mExecutor != null) {
            if (mExecutor?.isShutdown == true) {
                mExecutor = Executors.newSingleThreadExecutor()
            }
        } else {
            mExecutor = Executors.newSingleThreadExecutor()
        }
        mExecutor?.execute {
            // Checked again on the worker because an earlier queued task for the same key may have
            // filled the cache after the first check.
            if (mCache.containsKey(key)) {
                mHandler.post { callback(mCache[key], true) }
                return@execute
            }

            val bitmap = generateBitmap(key)
            mCache[key] = bitmap
            mHandler.post { callback(bitmap, true) }
        }
    }
    private fun generateBitmap(i :Int): Bitmap {
        val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            this.color = mContext.getColor(R.color.alpha_50_red)
            this.style = Paint.Style.FILL
        }
        canvas.drawPaint(paint)
        paint.apply {
            this.style = Paint.Style.STROKE
            this.color = Color.MAGENTA
        }
        canvas.drawRect(0f, 0f, 256f, 256f, paint)
        canvas.drawText(i.toString(), 256 * 0.2f, 256 * 0.9f, Paint().apply {
            this.color = Color.WHITE
            this.textSize = 256 * 0.8f
            this.isAntiAlias = true
        })
        return bitmap
    }
    override fun release() {
        // shutdownNow drops queued tasks and interrupts a running one, so their callbacks may
        // never run.
        mExecutor?.shutdownNow()
        mExecutor = null
        mCache.clear()
    }

}
