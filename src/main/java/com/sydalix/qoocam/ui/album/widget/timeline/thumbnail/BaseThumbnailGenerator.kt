/*
 * Queues thumbnail requests, works through them on one background worker thread, and delivers
 * every result to the main thread through a Handler. getThumb checks a cache keyed by time, hands
 * back any default bitmap at once, queues the request at the front or the back, and schedules
 * generate(). generate() drains the queue under the shared lock and calls the subclass's
 * generateThumb off the main thread. The first non-null thumbnail becomes the default, and every
 * request still waiting receives it with the flag false. release stops the drain loop, runs
 * releaseSource on the worker and shuts the executor down, while createThumb gives subclasses a
 * centre crop scaled to outputSize.
 */
package com.sydalix.qoocam.ui.album.widget.timeline.thumbnail

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Size
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.widget.timeline.IThumbGenerator
import java.util.Hashtable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.roundToInt

/**
 * Helper class to generate low-res frame, may not be precise.
 */
abstract class BaseThumbnailGenerator(
        val sourceLayout: RenderWorkerRenderer.SourceLayout,
        val outputSize: Size
) : IThumbGenerator {
    /**
     * Keyed by timeToKey output, so requests that round to the same second share one bitmap. It is
     * read and written from both threads outside the lock and is never cleared.
     */
    private val cache: MutableMap<Float, Bitmap> = Hashtable()
    class ThumbnailTask(val time: Float, val callback: (Bitmap?, Boolean) -> Unit)

    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var handler: Handler = Handler(Looper.getMainLooper())
    private var lock: Object = Object()

    private val thumbnailTaskQueue = ArrayList<ThumbnailTask>()
    private var defaultThumbnail: Bitmap? = null
    private var released = false

    private fun generate() {
        while (true) {
            val task = synchronized(lock) {
                // Returning ends only this executor run. Each getThumb schedules another run, and
                // runs that find the queue already drained return at once.
                if (released || thumbnailTaskQueue.size == 0) {
                    return@generate
                }
                thumbnailTaskQueue.removeAt(0)
            }
            val key = timeToKey(task.time)
            if (cache.containsKey(key)) {
                handler.post { task.callback(cache[key], true) }
                continue
            }
            val thumb = generateThumb(key)
            handler.post { task.callback(thumb, true) }
            if (thumb != null) {
                cache[key] = thumb
                synchronized(lock) {
                    if (defaultThumbnail == null) {
                        defaultThumbnail = thumb
                        // Requests still queued get the default flagged false, and their own
                        // thumbnail arrives later flagged true.
                        thumbnailTaskQueue.forEach { t -> handler.post { t.callback(defaultThumbnail, false) } }
                    }
                }
            }
        }
    }

    open fun timeToKey(time: Float): Float {
        // roundToInt rounds to the nearest whole number with halves going up, so 2.4 maps to 2.0
        // and 2.5 to 3.0.
        return time.roundToInt().toFloat()
    }

    /**
     * CAUSION! This method is called in another thread, make sure others
     * methods that accessing resources are thread safe.
     */
    abstract fun generateThumb(time: Float): Bitmap?

    override fun getThumb(time: Float, prioritized: Boolean, callback: (Bitmap?, Boolean) -> Unit) {
        val key = timeToKey(time)
        if (cache.containsKey(key)) {
            handler.post { callback(cache[key], true) }
            return
        }
        synchronized(lock) {
            val default = defaultThumbnail
            if (default != null) {
                // Runs synchronously on the caller's thread while the lock is held, unlike the
                // cached result, which is posted.
                callback(default, false)
            }
            if (prioritized) {
                thumbnailTaskQueue.add(0, ThumbnailTask(time, callback))
            } else {
                thumbnailTaskQueue.add(ThumbnailTask(time, callback))
            }
        }
        // After release the executor is shut down, so queued requests are never processed.
        if (!executor.isShutdown) {
            executor.execute { generate() }
        }
    }

    override fun release() {
        synchronized(lock) {
            released = true
        }
        // Queued behind any pending generate runs, so the source is released on the worker thread
        // after they finish. shutdown still lets this task run.
        executor.execute { releaseSource() }
        executor.shutdown()
    }

    open fun releaseSource() {

    }

    private val PERCENT = 0.6f
    protected fun createThumb(frame: Bitmap): Bitmap {
        var frameW = frame.width
        var frameH = frame.height
        when (sourceLayout) {
            // The crop below is centred in the left or top half. For example, a HORIZONTAL
            // 1920x960 frame becomes 960x960, then a 576x576 crop at (192, 192).
            RenderWorkerRenderer.SourceLayout.HORIZONTAL -> frameW /= 2
            RenderWorkerRenderer.SourceLayout.VERTICAL -> frameH /= 2
            else -> {
            }
        }

        val w = (frameW * PERCENT).toInt()
        val x = (frameW - w) / 2
        val h = (frameH * PERCENT).toInt()
        val y = (frameH - h) / 2

        val cropped = Bitmap.createBitmap(frame, x, y, w, h)
        val thumb = Bitmap.createScaledBitmap(
                cropped, outputSize.width, outputSize.height, true)
        cropped.recycle()
        return thumb
    }
}
