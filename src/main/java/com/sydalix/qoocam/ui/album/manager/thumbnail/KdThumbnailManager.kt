package com.sydalix.qoocam.ui.album.manager.thumbnail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import android.util.Size
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.manager.download.DownloadManager
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadTaskType
import com.sydalix.qoocam.ui.album.manager.download.IDownloadListener
import com.sydalix.qoocam.ui.album.manager.download.KdMediaDownloadTask
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Loads album thumbnails. Phone files and documents are decoded on one background thread; camera
 * thumbnails are queued as THUMBNAIL tasks of DownloadManager and read from the file it saves.
 * Fisheye sources go through KdThumbnailGenerator. Loaded bitmaps are kept in memory by name.
 */
class KdThumbnailManager private constructor() {

    companion object {
        private const val THUMBNAIL_SIZE = 512

        /**
         * Error codes passed to the fail action.
         */
        const val ERROR_DECODE = -1
        const val ERROR_DOWNLOAD = -2

        private val sInstance by lazy { KdThumbnailManager() }

        @JvmStatic
        fun getInstance(): KdThumbnailManager = sInstance
    }

    private val mCache = object : LruCache<String, Bitmap>(
        (Runtime.getRuntime().maxMemory() / 16).toInt()
    ) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    private val mExecutor = Executors.newSingleThreadExecutor()
    private val mLocalTasks = ConcurrentHashMap<String, Future<*>>()
    private val mExtractor = KdThumbnailExtractor(THUMBNAIL_SIZE)

    @Volatile
    private var mGenerator: KdThumbnailGenerator? = null

    private fun keyOf(kdMedia: KdMedia) = kdMedia.name.ifEmpty { kdMedia.fileUrl }

    fun hasThumbnail(kdMedia: KdMedia): Boolean {
        return mCache.get(keyOf(kdMedia)) != null
    }

    @JvmOverloads
    fun loadThumbnail(
        kdMedia: KdMedia,
        albumMediaType: AlbumMediaType,
        loadBitmapSuccessAction: (KdMedia, Bitmap) -> Unit,
        loadBitmapFailAction: (KdMedia, Int) -> Unit,
        executor: ExecutorService? = null
    ) {
        mCache.get(keyOf(kdMedia))?.let {
            loadBitmapSuccessAction(kdMedia, it)
            return
        }
        if (albumMediaType.isCamera && !kdMedia.isDownloaded) {
            loadThumbnailFromCamera(kdMedia, loadBitmapSuccessAction, loadBitmapFailAction)
            return
        }
        val key = keyOf(kdMedia)
        // A caller may pass its own executor so that its loads do not wait behind the album's.
        mLocalTasks[key] = (executor ?: mExecutor).submit {
            val bitmap = if (kdMedia.isDocument()) {
                kdMedia.documents?.firstOrNull()?.let { mExtractor.extractFromUri(kdMedia.type, it.uri) }
            } else {
                mExtractor.extractFromFile(kdMedia.type, kdMedia.fileUrl)
            }
            mLocalTasks.remove(key)
            onSourceBitmap(kdMedia, bitmap, false, loadBitmapSuccessAction, loadBitmapFailAction)
        }
    }

    /**
     * The camera saves its thumbnail to KdMediaUtil.getMediaThumbnailPath; a file already there is
     * used without asking the camera again.
     */
    fun loadThumbnailFromCamera(
        kdMedia: KdMedia,
        loadBitmapSuccessAction: (KdMedia, Bitmap) -> Unit,
        loadBitmapFailAction: (KdMedia, Int) -> Unit
    ) {
        val path = KdMediaUtil.getMediaThumbnailPath(kdMedia)
        if (File(path).exists()) {
            mExecutor.execute {
                onSourceBitmap(kdMedia, BitmapFactory.decodeFile(path), true, loadBitmapSuccessAction, loadBitmapFailAction)
            }
            return
        }
        File(path).parentFile?.mkdirs()
        DownloadManager.addDownloadTask(DownloadTaskType.THUMBNAIL, KdMediaDownloadTask(kdMedia, object : IDownloadListener {
            override fun downloadSuccess(
                kdMedia: KdMedia, successCount: Int, failureCount: Int, waitCount: Int,
                downloadTaskType: DownloadTaskType, filePath: String
            ) {
                mExecutor.execute {
                    onSourceBitmap(kdMedia, BitmapFactory.decodeFile(path), true, loadBitmapSuccessAction, loadBitmapFailAction)
                }
            }

            override fun downloadFailure(kdMedia: KdMedia, errorCode: Int, downloadTaskType: DownloadTaskType) {
                LogU.w("thumbnail download failed ${kdMedia.name} $errorCode")
                loadBitmapFailAction(kdMedia, ERROR_DOWNLOAD)
            }
        }))
    }

    private fun onSourceBitmap(
        kdMedia: KdMedia,
        source: Bitmap?,
        isFromCamera: Boolean,
        loadBitmapSuccessAction: (KdMedia, Bitmap) -> Unit,
        loadBitmapFailAction: (KdMedia, Int) -> Unit
    ) {
        if (source == null) {
            LogU.w("thumbnail decode failed ${kdMedia.name}")
            loadBitmapFailAction(kdMedia, ERROR_DECODE)
            return
        }
        // Single-lens and stitched media are already viewable; fisheye pairs and planar crops go
        // through the generator.
        if (kdMedia.isSingleLenEye() || (kdMedia.isStitched() && !kdMedia.isPlanar())) {
            mCache.put(keyOf(kdMedia), source)
            loadBitmapSuccessAction(kdMedia, source)
            return
        }
        // The generator is handed its work under the lock, so stop cannot clear it in between.
        synchronized(this) {
            val generator = mGenerator ?: KdThumbnailGenerator(Size(THUMBNAIL_SIZE, THUMBNAIL_SIZE)).also { mGenerator = it }
            generator.getThumbnail(kdMedia, source, isFromCamera) { bitmap ->
                if (bitmap == null) {
                    loadBitmapFailAction(kdMedia, ERROR_DECODE)
                } else {
                    mCache.put(keyOf(kdMedia), bitmap)
                    loadBitmapSuccessAction(kdMedia, bitmap)
                }
            }
        }
    }

    /**
     * Drops the given media from the pending phone and camera loads; their callbacks never run.
     */
    fun removeDownloadThumbnail(vararg kdMedia: KdMedia) {
        kdMedia.forEach { media ->
            mLocalTasks.remove(keyOf(media))?.cancel(false)
        }
        DownloadManager.removeDownloadTask(DownloadTaskType.THUMBNAIL, *kdMedia)
    }

    fun clearAllThumbnailTask() {
        mLocalTasks.values.forEach { it.cancel(false) }
        mLocalTasks.clear()
        DownloadManager.clearThumbnailDownloadTask(DownloadTaskType.THUMBNAIL)
    }

    /**
     * Called when no thumbnail is queued any more: releases the generator's GL context.
     */
    fun stop() {
        synchronized(this) {
            mGenerator?.let {
                mGenerator = null
                it.clear()
            }
        }
    }
}
