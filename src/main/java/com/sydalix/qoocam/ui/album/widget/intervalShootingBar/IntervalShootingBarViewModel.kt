/*
 * Builds the frame list for an interval-shooting media item and loads thumbnails for the frames
 * around the selected one. getIntervalData emits the list once, taken from one of three places:
 * the media's source documents, its local sourceList paths, or camera URLs derived from its file
 * name. The caller keeps the list in mData and sets mSelectIndex. getIntervalThumbData then fills
 * bitmaps for a window of items and reports each one through ISDownloadCallback. Assigning a
 * non-null mMedia replaces the single-thread thumbnail executor that all loads run on, and reset
 * shuts that executor down.
 */
package com.sydalix.qoocam.ui.album.widget.intervalShootingBar

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.manager.thumbnail.KdThumbnailManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class IntervalShootingBarViewModel: ViewModel() {

    /**
     * Never assigned here; getIntervalThumbData reads it by index and writes bitmaps into its
     * items in place, so it must be the list emitted by getIntervalData.
     */
    var mData: ArrayList<IntervalShootingItemData>? = null
    /**
     * Only the lower bound of the thumbnail window uses this; the upper bound uses a literal 6.
     */
    private val MAX_LOAD_NUM = 6
    var mMedia: KdMedia? = null
      set(value) {
          field = value
          // Only a non-null media swaps executors, so setting null keeps the old one; reset
          // depends on this and shuts the executor down itself. shutdown() lets loads already
          // queued on the old executor finish.
          value?.let {
              mThumbnailExecutor?.shutdown()
              mThumbnailExecutor = Executors.newSingleThreadExecutor()
          }
      }
    var mSelectIndex = 0
    var mCount = 0
    var mThumbnailExecutor: ExecutorService? = null
    var mCurCameraDownloadDir = "DCIM/Photo/"
    lateinit var albumMediaType: AlbumMediaType
    var mIsLocalMeida = true

    private var mDownloadThumbJob:Job? = null

    /**
     * The job runs in viewModelScope, so it is not tied to the collector; the document and local
     * branches emit once and close the flow.
     */
    fun getIntervalData(): Flow<ArrayList<IntervalShootingItemData>> = callbackFlow {
        viewModelScope.launch(Dispatchers.IO){
            val isLocal = mIsLocalMeida
            LogU.d("get interval data ${isLocal} ${mMedia?.let { it.documents?.isNotEmpty() ?: false }}")
            //从document的sourceFiles里面去获取照片列表
            mMedia?.documents?.takeIf {it.isNotEmpty()}?.also {
                LogU.d("get interval item data for document")
                // Only a non-empty documents list selects this branch, but the item count comes
                // from sourceDocuments, and each item has an empty url.
                val data = arrayListOf<IntervalShootingItemData>()
                var index = 0
                mMedia?.sourceDocuments?.forEach {
                    data.add(IntervalShootingItemData(index, null, ""))
                    index++
                }
                trySend(data)
                close()

            }?: if (isLocal) {
                LogU.d("get interval item data for app album")
                val data = arrayListOf<IntervalShootingItemData>()
                mMedia?.sourceList?.apply {
                    val size = size
                    for (index in 0 until size) {
                        data.add(IntervalShootingItemData(index, null, get(index)))
                    }
                }?.also {
                    trySend(data)
                    close()
                }
            }else {// 相机文件列表
                // This path sends its list but does not call close(), so the flow stays open until
                // the collector stops.
                getCameraIntervalData(this@callbackFlow)
            }
        }
        // Suspends until close() or cancellation, so the launched job can still send.
        awaitClose { }
    }

    /**
     * Requires mMedia to be non-null because of the !!; a null name means nothing is sent. Each
     * item carries the media id, or 0 if that id is null.
     */
    fun getCameraIntervalData(scope: ProducerScope<ArrayList<IntervalShootingItemData>>) {
        LogU.d("local load camera file")
        val data = arrayListOf<IntervalShootingItemData>()
        mMedia!!.let {media->
            val actualFileCount = media.getActualFileCount()
            LogU.d("load file ${actualFileCount} source ${media.sourceCount}")
            media.name?.let { fileName ->
                for (index in 0 until actualFileCount){
                    // index + 1 because camera file numbers start at 1, while list positions start
                    // at 0.
                    val url = getDownloadUrl(index + 1, fileName)
                    data.add(IntervalShootingItemData(index, null, url, mMedia?.id?:0))
                }
                scope.trySend(data)
            }
        }

    }

    /**
     * Keeps the text before the last underscore, pads the number to six digits and adds a fixed
     * folder, e.g. ("ABC_0001", 12) gives "DCIM/Photo/ABC_000012.JPG". A name with no underscore
     * makes substring throw, and numbers with more than six digits get no padding.
     */
    private fun getDownloadUrl(index:Int, fileName: String): String {
        //文件名
        val name: String = fileName.substring(0, fileName.lastIndexOf("_"))
        var sb = "$name" + "_"
        val prefixLen = 6 - index.toString().length
        for (j in 0 until prefixLen) {
            sb += "0"
        }
        sb += index
        return "DCIM/Photo/" + sb + ".JPG"
    }

    fun getIntervalThumbData(listener: ISDownloadCallback) {
        mDownloadThumbJob = viewModelScope.launch(Dispatchers.IO) {
            if (mData != null && mMedia != null) {
                // Window example: with 20 items, selecting 2 gives [0, 8) and selecting 18 gives
                // [12, 20); the end is exclusive.
                var startIndex = mSelectIndex - MAX_LOAD_NUM
                var endIndex = mSelectIndex + MAX_LOAD_NUM
                var threadPoolId = mMedia!!.id
                if (startIndex < 0) {
                    startIndex = 0
                }
                if (mSelectIndex + 6 < mData!!.size) {
                    endIndex = mSelectIndex + 6
                } else {
                    endIndex = mData!!.size
                }
                // Stops before any load is queued if stopDownloadthumbnail has cancelled this job.
                if (!isActive) {
                    return@launch
                }
                // The document path loads each thumbnail directly, using a copy of the media
                // reduced to a single document. Items that already have a bitmap are skipped, and
                // indices past the sourceDocuments length are skipped too.
                mMedia?.takeIf { it.documents?.isNotEmpty() ?: false }?.apply {
                    val documentImages = sourceDocuments
                    if (documentImages != null) {
                        for (index in startIndex until endIndex) {
                            val item = mData!![index]
                            if (mData!![index].bitmap != null) continue
                            if (index < documentImages.size) {
                                val document = documentImages[index]
                                val media = mMedia!!.copy(
                                    name = document.name,
                                    documents = listOf(document)
                                )
                                LogU.d("loadThumbnail $mThumbnailExecutor media ${media.name}")
                                KdThumbnailManager.getInstance().loadThumbnail(
                                    media, AlbumMediaType.DOCUMENT_IMAGE,
                                    { media, bitmap ->
                                        LogU.d("thumbnailLoadSuccess ${media.fileUrl}")
                                        // The bitmap is written into the mData item, so later
                                        // windows skip it.
                                        item.bitmap = bitmap
                                        listener.onChange(index, item)
                                    },
                                    { media, i ->
                                        LogU.e("loadThumbnail failed $i for media $media")
                                    },
                                    mThumbnailExecutor
                                )
                            }
                        }
                    }
                    // Returns here so document media never reach the download-task path.
                    return@launch
                }
                // Download tasks report through this wrapper. If a bitmap is present, it is passed
                // straight on. If not, the thumbnail is loaded from the item's url as a camera
                // image.
                val callback = object : ISDownloadCallback{
                    override fun onChange(position: Int, data: IntervalShootingItemData) {
                        LogU.d("---->>>position:$position data $data")
                        if (data.bitmap != null) {
                            listener.onChange(position,data)
                            return
                        }
                        data.apply {
                            if (mMedia == null) return
                            url?.also {url->
                                val copy = mMedia!!.copy()
                                copy.fileUrl = url
                                val lastIndexOf = url.lastIndexOf("/")
                                // "DCIM/Photo/ABC_000012.JPG" becomes the name "ABC_000012.JPG".
                                val takeLast = url.substring(lastIndexOf + 1)
                                copy.name = takeLast
                                LogU.d("position:${copy.fileUrl} ")
                                KdThumbnailManager.getInstance().loadThumbnail(
                                    copy, AlbumMediaType.CAMERA_IMAGE,
                                    {media, bitmap ->
                                        LogU.d("thumbnailLoadSuccess ${media.fileUrl}")
                                        data.bitmap = bitmap
                                        listener.onChange(position,data)
                                    }, { media, error->
                                        LogU.d("thumbnail load failed: $error ${media.fileUrl}")
                                    }, mThumbnailExecutor)
                            }
                        }

                    }
                }
                val task = ArrayList<ISDownloadTask>()
                for (i in startIndex until endIndex){
                    // An item is skipped only when it has both a non-empty url and a bitmap, so
                    // items with an empty url are always queued.
                    if (!TextUtils.isEmpty(mData!![i].url) && mData!![i].bitmap != null) continue
                    val item = mData!![i]
                    val url = item.url
                    // Each task gets a fresh item with a null bitmap, carrying the list position
                    // and url, rather than the mData entry itself.
                    val callItem = IntervalShootingItemData(i, null, url)
                    task.add(ISDownloadTask(threadPoolId,callItem,callback))
                }
                if (!isActive) return@launch
                // Tasks are added first and then the manager is started; both calls go to the
                // shared ISDownloadManager.
                ISDownloadManager.addDownloadTask(*task.toTypedArray())
                ISDownloadManager.startDownload()
            }

        }
    }

    /**
     * Loads a single thumbnail with albumMediaType, which must be set before this is called. It
     * emits the bitmap, or null on failure, and then closes, so there is exactly one emission per
     * load.
     */
    fun geIntervalThumbData(media:KdMedia): Flow<Bitmap?> = callbackFlow {
            LogU.d("jdoe","geIntervalThumbData ${mThumbnailExecutor}")
            viewModelScope.launch(Dispatchers.IO) {
                KdThumbnailManager.getInstance().loadThumbnail(media, albumMediaType,
                    { media, bitmap ->
                        LogU.d("load first thumbnail success")
                        trySend(bitmap)
                        close()
                    },
                    { media, i ->
                        LogU.d("load first thumbnail failed")
                        trySend(null)
                        close()
                    }, mThumbnailExecutor)
            }
        awaitClose()
    }

    fun stopDownloadthumbnail() {
        mDownloadThumbJob?.cancel()
        ISDownloadManager.stopDownload()
    }

    /**
     * mMedia is cleared first, and its setter leaves the executor alone for null. shutdownNow then
     * interrupts loads already running. mData is cleared in place, so any list the caller holds
     * that points to it also empties.
     */
    fun reset() {
        LogU.d("reset $mThumbnailExecutor")
        mMedia = null
        mSelectIndex = 0
        mData?.clear()
        mThumbnailExecutor?.shutdownNow()
        mThumbnailExecutor = null
    }
}
