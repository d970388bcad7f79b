/*
 * Runs three download chains in one process-wide singleton: thumbnails and camera media share one
 * chain gated by the MEDIA state, and cloud media runs its own chain gated by the CLOUD_MEDIA
 * state. Tasks wait in LinkedBlockingDeques. Each head is peeked, turned into a DownloadTask and
 * handed to the queue from DownloadQueueStrategyManager with a one-off IMediaDownloadListener;
 * that listener removes the head and starts the next one, so after the first start each chain
 * moves forward through callbacks. doTask drains every thumbnail before any camera media. A camera
 * media group is first sized, then split into per-file children whose URLs are fetched and
 * downloaded one at a time. Counters, speed and state are shared across these methods, reset when
 * a chain empties or is stopped, and reported to the registered IDownloadListeners.
 */
package com.sydalix.qoocam.ui.album.manager.download

import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadQueueStrategyManager
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadTaskType
import com.sydalix.qoocam.ui.album.manager.download.strategy.IMediaDownloadListener
import com.sydalix.qoocam.ui.album.manager.thumbnail.KdThumbnailManager
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.unicorn.osc.file.response.FileUrlResponse
import com.sydalix.unicorn.osc.file.response.GroupSizeResponse
import com.lzy.okserver.OkDownload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.LinkedBlockingDeque

/**
 * Being an object, every field below is shared by all callers and by the callbacks and
 * Dispatchers.IO coroutines that advance the chains.
 */
object DownloadManager {
    /**
     * The head of each deque is the task in progress until its callback removes it.
     */
    val mDownloadTaskDeque = LinkedBlockingDeque<KdMediaDownloadTask>()
    /**
     * Shares the MEDIA state with mDownloadTaskDeque; doTask always empties this deque before it
     * touches camera media.
     */
    val mThumbnailDownloadTaskDeque = LinkedBlockingDeque<KdMediaDownloadTask>()
    /**
     * Runs independently of the other two deques and is gated only by the CLOUD_MEDIA state.
     */
    private val mCloudMediaDownloadTaskDeque = LinkedBlockingDeque<KdMediaDownloadTask>()
    /**
     * Only MEDIA and CLOUD_MEDIA are seeded here. A THUMBNAIL entry appears only after
     * stopDownload(THUMBNAIL) stores READY, and thumbnail work is gated by the MEDIA entry
     * instead.
     */
    private val mDownloadState = HashMap<DownloadTaskType, DownloadState>().apply {
        put(DownloadTaskType.MEDIA, DownloadState.READY)
        put(DownloadTaskType.CLOUD_MEDIA, DownloadState.READY)
    }

    /**
     * Counts whole groups, not child files, and is reset by resetDownloadFileNumber when the media
     * chain empties or is stopped.
     */
    private var mediaDownloadFailureCount: Int = 0

    private var mediaDownloadSuccessCount: Int = 0

    /**
     * Together with the failure count and the deque size, this gives the batch total in
     * getSampleDownloadMediaCount; both are zeroed when the cloud deque empties.
     */
    private var cloudMediaDownloadSuccessCount: Int = 0

    private var cloudMediaDownloadFailureCount: Int = 0
    /**
     * Measured in MB per second (bytes * 1000 / (ms * 1024 * 1024)). A value of 0 makes the next
     * media progress callback take a fresh first sample.
     */
    var downloadSpeed: Float = 0f

    /**
     * Timestamp in ms that the speed is measured from; startDownload sets it, and the first speed
     * sample moves it forward.
     */
    private var downloadTime = 0L

    /**
     * Running sum of the downloadSize increments reported by media progress callbacks since
     * startDownload.
     */
    private var alreadyDownloadSize: Long = 0

    /**
     * Global observers that receive MEDIA and CLOUD_MEDIA events; thumbnail results go only to the
     * task's own downloadListener.
     */
    val downloadListener: ArrayList<IDownloadListener> = ArrayList()

    /**
     * Any type other than THUMBNAIL or MEDIA is routed to the cloud deque.
     */
    fun addDownloadTask(downloadTaskType: DownloadTaskType, vararg kdMediaDownloadTask: KdMediaDownloadTask) {
        when (downloadTaskType) {
            DownloadTaskType.THUMBNAIL -> addTask(downloadTaskType, mThumbnailDownloadTaskDeque, *kdMediaDownloadTask)
            DownloadTaskType.MEDIA -> addTask(downloadTaskType, mDownloadTaskDeque, *kdMediaDownloadTask)
            else -> addTask(downloadTaskType, mCloudMediaDownloadTaskDeque, *kdMediaDownloadTask)
        }
    }

    /**
     * Enqueues at the tail, then starts a chain only if it is idle. A thumbnail added while media
     * is downloading is not started here; it is picked up by the next doTask, which runs after the
     * current media group finishes. A cloud task added while cloud is DOWNLOADING is picked up
     * because the cloud callbacks re-check the deque.
     */
    private fun addTask(downloadTaskType: DownloadTaskType, downloadTaskQueue: LinkedBlockingDeque<KdMediaDownloadTask>, vararg kdMedia: KdMediaDownloadTask) {
        // addAll keeps the vararg order, so tasks are served first in, first out.
        downloadTaskQueue.addAll(kdMedia)
        LogU.d("luyuxin", "downloadTaskType  $downloadTaskType")
        if (mDownloadState[DownloadTaskType.MEDIA] == DownloadState.READY && downloadTaskType != DownloadTaskType.CLOUD_MEDIA) {
            // startDownload re-checks READY and switches to DOWNLOADING before doTask, so a second
            // add cannot start a parallel chain.
            startDownload()
        }
        if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) {
            if (mDownloadState[DownloadTaskType.CLOUD_MEDIA] == DownloadState.READY) {
                doDownloadCloudMediaTask()
            }
        }
    }

    /**
     * Matches tasks by equality. Removing the head while it transfers does not stop the transfer;
     * its callback's remove then finds nothing and the chain moves on.
     */
    fun removeDownloadTask(downloadTaskType: DownloadTaskType, vararg kdMedia: KdMediaDownloadTask) {
        when (downloadTaskType) {
            DownloadTaskType.THUMBNAIL -> removeTask(mThumbnailDownloadTaskDeque, *kdMedia)
            DownloadTaskType.MEDIA -> removeTask(mDownloadTaskDeque, *kdMedia)
            else -> removeTask(mCloudMediaDownloadTaskDeque, *kdMedia)
        }
    }

    /**
     * Same as the overload above, but every task whose media name matches is removed.
     */
    fun removeDownloadTask(downloadTaskType: DownloadTaskType, vararg kdMedia: KdMedia) {
        when (downloadTaskType) {
            DownloadTaskType.THUMBNAIL -> removeTaskByMedia(mThumbnailDownloadTaskDeque, *kdMedia)
            DownloadTaskType.MEDIA -> removeTaskByMedia(mDownloadTaskDeque, *kdMedia)
            else -> removeTaskByMedia(mCloudMediaDownloadTaskDeque, *kdMedia)
        }
    }

    /**
     * Iterating a LinkedBlockingDeque is weakly consistent, so removing inside this loop does not
     * throw. Duplicate names are all removed, e.g. two queued tasks named "a" both go for one
     * KdMedia named "a".
     */
    private fun removeTaskByMedia(downloadTaskQueue: LinkedBlockingDeque<KdMediaDownloadTask>, vararg kdMediaData: KdMedia) {
        for (kdMediaDownloadTask in downloadTaskQueue) {
            for (kdMedia in kdMediaData)
                if (kdMediaDownloadTask.kdMedia.name == kdMedia.name) {
                    downloadTaskQueue.remove(kdMediaDownloadTask)
                }
        }
    }

    /**
     * remove drops only the first equal element, so one occurrence goes per argument.
     */
    private fun removeTask(downloadTaskQueue: LinkedBlockingDeque<KdMediaDownloadTask>, vararg kdMedia: KdMediaDownloadTask) {
        for (kdMediaDownloadTask in kdMedia) {
            if (downloadTaskQueue.contains(kdMediaDownloadTask)) {
                downloadTaskQueue.remove(kdMediaDownloadTask)
            }
        }
    }

    /**
     * Despite its name, this clears whichever deque is given, and null clears all three and stops
     * KdThumbnailManager. State is left untouched, so a running chain finishes its current item,
     * then finds its deque empty and returns to READY.
     */
    fun clearThumbnailDownloadTask(downloadTaskType: DownloadTaskType?) {
        when (downloadTaskType) {
            DownloadTaskType.THUMBNAIL -> mThumbnailDownloadTaskDeque.clear()
            DownloadTaskType.MEDIA -> mDownloadTaskDeque.clear()
            DownloadTaskType.CLOUD_MEDIA -> mCloudMediaDownloadTaskDeque.clear()
            else -> {
                mDownloadTaskDeque.clear()
                mThumbnailDownloadTaskDeque.clear()
                KdThumbnailManager.getInstance().stop()
                mCloudMediaDownloadTaskDeque.clear()
            }
        }
    }

    fun addDownloadListener(downloadListener: IDownloadListener) {
        DownloadManager.downloadListener.add(downloadListener)
        LogU.d("lzh", "addDownloadListener  ${DownloadManager.downloadListener.size} ")
    }

    fun removeDownloadListener(downloadListener: IDownloadListener) {
        DownloadManager.downloadListener.remove(downloadListener)
    }

    /**
     * Only downloadTime and alreadyDownloadSize are reset here. The success and failure counters
     * carry over until the media deque empties or stopDownload(MEDIA) runs.
     */
    fun startDownload() {
        if (mDownloadState[DownloadTaskType.MEDIA] == DownloadState.READY) {
            // 初始化相关变量
            downloadTime = System.currentTimeMillis()
            alreadyDownloadSize = 0
            mDownloadState[DownloadTaskType.MEDIA] = DownloadState.DOWNLOADING
            // 处理任务
            doTask()
        }
    }

    /**
     * Called at start and after every thumbnail or media group finishes, so a thumbnail queued
     * during a media group runs before the next group. KdThumbnailManager is stopped once no
     * thumbnails remain.
     */
    internal fun doTask() {
        if (mThumbnailDownloadTaskDeque.size > 0) {
            LogU.d("DownloadManager", "mThumbnailDownloadTaskDeque ${mThumbnailDownloadTaskDeque.size}")
            doDownloadThumbnailTask()
        } else {
            KdThumbnailManager.getInstance().stop()
            doDownloadMediaTask()
        }
    }

    /**
     * Each call registers a new listener on the THUMBNAIL queue. The next thumbnail starts only
     * from that listener's callback.
     */
    private fun doDownloadThumbnailTask() {
        // The task stays at the head until its callback removes it, so the queue size still counts
        // the file being transferred.
        val kdThumbnailMediaDownloadTask = mThumbnailDownloadTaskDeque.peekFirst()
        // An empty deque makes peekFirst return null, so nothing starts and the chain stops here.
        kdThumbnailMediaDownloadTask?.let {
            val thumbnailMediaDownloadListener: IMediaDownloadListener = object : IMediaDownloadListener {
                override fun downloadSuccess(task: DownloadTask) {
                    LogU.d("lzh", "loadThumbnailFromCamera ${Thread.currentThread().name}")
                    kdThumbnailMediaDownloadTask.downloadListener?.downloadSuccess(kdThumbnailMediaDownloadTask.kdMedia, downloadTaskType = DownloadTaskType.THUMBNAIL)
                    // Removal happens before doTask so that the next doTask peeks the following
                    // thumbnail instead of this one.
                    mThumbnailDownloadTaskDeque.remove(kdThumbnailMediaDownloadTask)
                    doTask()
                }

                override fun downloadFailure(errorCode: Int) {
                    kdThumbnailMediaDownloadTask.downloadListener?.downloadFailure(kdThumbnailMediaDownloadTask.kdMedia, errorCode, DownloadTaskType.THUMBNAIL)
                    mThumbnailDownloadTaskDeque.remove(kdThumbnailMediaDownloadTask)
                    doTask()
                }
            }
            DownloadQueueStrategyManager.getDownloadTaskQueue(DownloadTaskType.THUMBNAIL)?.addDownloadListener(thumbnailMediaDownloadListener)
            DownloadQueueStrategyManager.getDownloadTaskQueue(DownloadTaskType.THUMBNAIL)?.startDownload(mediaToDownloadTask(kdThumbnailMediaDownloadTask.kdMedia, DownloadTaskType.THUMBNAIL))
        }
    }

    /**
     * Checks free space one file at a time using kdMedia.fileSize, just before that file starts.
     */
    internal fun doDownloadCloudMediaTask() {
        val kdCloudMediaDownloadTask = mCloudMediaDownloadTaskDeque.peekFirst()
        kdCloudMediaDownloadTask?.let {
            val sizes = ArrayList<Long>()
            sizes.add(kdCloudMediaDownloadTask.kdMedia.fileSize)
            // Out of space: the cloud queue is cleared and every chain is stopped, with all three
            // states set to READY. Code -10000 goes only to the global listeners, not to the
            // task's own listener.
            if (!hasEnoughPhoneCapacity(sizes)) {
                // 空间不足 停止下载任务
                mCloudMediaDownloadTaskDeque.clear()
                stopDownloadAllTask()
                downloadListener.forEach { it.downloadFailure(kdCloudMediaDownloadTask.kdMedia, -10000, DownloadTaskType.CLOUD_MEDIA) }
            } else {
                // The task is removed before notifying, so the size passed is the number still
                // waiting. For example, with three queued, the first success reports success 1,
                // failure 0, remaining 2.
                val cloudMediaDownloadListener: IMediaDownloadListener = object : IMediaDownloadListener {
                    override fun downloadSuccess(task: DownloadTask) {
                        mCloudMediaDownloadTaskDeque.remove(kdCloudMediaDownloadTask)
                        cloudMediaDownloadSuccessCount++
                        kdCloudMediaDownloadTask.downloadListener?.downloadSuccess(kdCloudMediaDownloadTask.kdMedia, cloudMediaDownloadSuccessCount, cloudMediaDownloadFailureCount, mCloudMediaDownloadTaskDeque.size, DownloadTaskType.CLOUD_MEDIA, task.savePath)
                        downloadListener.forEach { it.downloadSuccess(kdCloudMediaDownloadTask.kdMedia, cloudMediaDownloadSuccessCount, cloudMediaDownloadFailureCount, mCloudMediaDownloadTaskDeque.size, DownloadTaskType.CLOUD_MEDIA, task.savePath) }
                        if (mCloudMediaDownloadTaskDeque.isNotEmpty()) {
                            doDownloadCloudMediaTask()
                        } else {
                            // Reached after the last queued cloud file finishes. OkDownload tasks
                            // are removed and the counters zeroed, and the READY state lets the
                            // next addTask start a fresh batch.
                            OkDownload.getInstance().removeAll()
                            cloudMediaDownloadSuccessCount = 0
                            cloudMediaDownloadFailureCount = 0
                            mDownloadState[DownloadTaskType.CLOUD_MEDIA] = DownloadState.READY
                        }
                    }

                    override fun downloadFailure(errorCode: Int) {
                        // A failure also advances the chain, so one bad file does not block the
                        // files queued behind it.
                        cloudMediaDownloadFailureCount++
                        mCloudMediaDownloadTaskDeque.remove(kdCloudMediaDownloadTask)
                        kdCloudMediaDownloadTask.downloadListener?.downloadFailure(kdCloudMediaDownloadTask.kdMedia, errorCode, DownloadTaskType.CLOUD_MEDIA)
                        downloadListener.forEach { it.downloadFailure(kdCloudMediaDownloadTask.kdMedia, errorCode, DownloadTaskType.CLOUD_MEDIA) }
                        if (mCloudMediaDownloadTaskDeque.isNotEmpty()) {
                            doDownloadCloudMediaTask()
                        } else {
                            cloudMediaDownloadSuccessCount = 0
                            cloudMediaDownloadFailureCount = 0
                            OkDownload.getInstance().removeAll()
                            mDownloadState[DownloadTaskType.CLOUD_MEDIA] = DownloadState.READY
                        }
                    }

                    // speed is converted from bytes/s to MB/s (2,097,152 gives 2.0), and progress
                    // is divided by 100 before forwarding (50 becomes 0.5). The local
                    // downloadSpeed hides the field, which cloud transfers never update.
                    override fun downloadProgress(task: DownloadTask, progress: Float, downloadSize: Int, speed: Long) {
                        super.downloadProgress(task, progress, downloadSize, speed)
                        val downloadSpeed = speed / (1024 * 1024.0f)
                        LogU.d("luyouxin", "downloadProgress  $downloadSpeed")
                        downloadListener.forEach { it.downloadProgress(kdCloudMediaDownloadTask.kdMedia, progress / 100, downloadSpeed, DownloadTaskType.CLOUD_MEDIA) }
                    }
                }

                // The listener is registered before startDownload, so the queue already holds it
                // when the transfer begins; the state then switches so addTask stops starting new
                // cloud chains.
                DownloadQueueStrategyManager.getDownloadTaskQueue(DownloadTaskType.CLOUD_MEDIA)?.addDownloadListener(cloudMediaDownloadListener)
                DownloadQueueStrategyManager.getDownloadTaskQueue(DownloadTaskType.CLOUD_MEDIA)?.startDownload(mediaToDownloadTask(kdCloudMediaDownloadTask.kdMedia, DownloadTaskType.CLOUD_MEDIA))
                mDownloadState[DownloadTaskType.CLOUD_MEDIA] = DownloadState.DOWNLOADING
                downloadListener.forEach { it.beginDownload(kdCloudMediaDownloadTask.kdMedia, DownloadTaskType.CLOUD_MEDIA) }
            }
        }
    }

    /**
     * Builds fileCount placeholders that share the group id, with groupIndex 0 to fileCount-1; for
     * example, 3 files give indices 0, 1 and 2. fileUrl and name are not set here, so
     * doDownloadChildMediaTask fetches them. A fileCount of 0 yields an empty deque, for which
     * doDownloadChildMediaTask starts nothing.
     */
    internal fun getChildDownloadMediaTask(kdMediaDownloadTask: KdMediaDownloadTask): LinkedBlockingDeque<KdMedia> {
        val subMediaDownloadTask = LinkedBlockingDeque<KdMedia>()
        for (index in 0 until kdMediaDownloadTask.kdMedia.fileCount) {
            val media = KdMedia()
            LogU.d("getChildDownloadMediaTask", "index  ${index}" + " / " + kdMediaDownloadTask.kdMedia.fileCount + " meta ${kdMediaDownloadTask.kdMedia.metaCount}")
            // 设置相同id
            media.id = kdMediaDownloadTask.kdMedia.id
            // 设置分组下标
            media.groupIndex = index
            media.mode = kdMediaDownloadTask.kdMedia.mode
            subMediaDownloadTask.add(media)
        }
        return subMediaDownloadTask
    }

    /**
     * Asynchronous: the group size is queried on Dispatchers.IO, and the children start from that
     * coroutine. When the deque is empty, the counters are reset and MEDIA returns to READY, which
     * ends the chain.
     */
    private fun doDownloadMediaTask() {
        if (mDownloadTaskDeque.size > 0) {
            val kdMediaDownloadTask = mDownloadTaskDeque.peekFirst()
            getGroupSize(kdMediaDownloadTask.kdMedia.id)
                    .onEach {
                        // getGroupSize emits null when there is no camera, so this branch handles
                        // both cases. Failing the group and calling doTask keeps the chain moving.
                        if (CameraManager.getInstance().curCamera == null) {
                            // No camera: the group fails, and the chain moves on to the next one.
                            mediaDownloadFailureCount++
                            kdMediaDownloadTask.downloadListener?.downloadFailure(kdMediaDownloadTask.kdMedia, -1, DownloadTaskType.MEDIA)
                            mDownloadTaskDeque.remove(kdMediaDownloadTask)
                            downloadListener.forEach { it.downloadFailure(kdMediaDownloadTask.kdMedia, -1, DownloadTaskType.MEDIA) }
                            doTask()
                            return@onEach
                        }
                        // Only one group id is queried, so the first entry is this group's total.
                        // Without it, totalSize keeps its earlier value, and progress falls back
                        // to the queue's own figure when that value is not positive.
                        if (it?.sizes?.isNotEmpty() == true) {
                            kdMediaDownloadTask.totalSize = it.sizes!![0]
                        }
                        val subMediaDownloadTask = getChildDownloadMediaTask(kdMediaDownloadTask)
                        doDownloadChildMediaTask(subMediaDownloadTask, kdMediaDownloadTask)
                    }
                    .launchIn(CoroutineScope(Dispatchers.IO))
        } else {
            resetDownloadFileNumber()
            mDownloadState[DownloadTaskType.MEDIA] = DownloadState.READY
        }
    }

    /**
     * The head child stays in the deque while it transfers; the child's callback polls it off.
     */
    internal fun doDownloadChildMediaTask(subMediaDownloadTask: LinkedBlockingDeque<KdMedia>, kdMediaDownloadTask: KdMediaDownloadTask) {
        if (subMediaDownloadTask.size > 0) {
            val currentDownloadMedia = subMediaDownloadTask.peekFirst()
            currentDownloadMedia?.let { media ->
                if (currentDownloadMedia.fileUrl.isEmpty() || currentDownloadMedia.name.isEmpty()) {
                    // The URL is queried per child. name takes the URL tail from its last "/"
                    // inclusive, so ".../DCIM/a.mp4" gives "/a.mp4".
                    getFileUrl(media.id, media.groupIndex)
                            .onEach { response ->
                                response?.let {
                                    media.fileUrl = response.fileUrl
                                    media.name = it.fileUrl.substring(media.fileUrl.lastIndexOf("/"))
                                    // The space check covers only this child's fileSize, not the
                                    // rest of the group.
                                    if (!hasEnoughPhoneCapacity(listOf(response.fileSize))) {
                                        // 空间不足 停止下载任务
                                        subMediaDownloadTask.clear()
                                        // Clearing the children first ensures that no queued child
                                        // of this group starts later.
                                        stopDownloadAllTask()
                                        downloadListener.forEach { it.downloadFailure(kdMediaDownloadTask.kdMedia, -10000, DownloadTaskType.MEDIA) }
                                    } else {
                                        downloadChildMediaTask(currentDownloadMedia, subMediaDownloadTask, kdMediaDownloadTask) // 下载当前文件
                                    }
                                }
                            }
                            .launchIn(CoroutineScope(Dispatchers.IO))
                } else {
                    // A child that already has a URL and a name skips the camera query.
                    downloadChildMediaTask(currentDownloadMedia, subMediaDownloadTask, kdMediaDownloadTask) // 下载当前文件
                }
            }
        }
    }

    /**
     * Each child gets its own listener on the MEDIA queue. The group is reported only when its
     * last child finishes.
     */
    internal fun downloadChildMediaTask(currentDownloadMedia: KdMedia, subMediaDownloadTask: LinkedBlockingDeque<KdMedia>, kdMediaDownloadTask: KdMediaDownloadTask) {
        val mediaDownloadListener: IMediaDownloadListener = object : IMediaDownloadListener {
            override fun beginDownload(task: DownloadTask) {
                downloadListener.forEach { it.beginDownload(kdMediaDownloadTask.kdMedia, DownloadTaskType.MEDIA) }
            }

            override fun downloadSuccess(task: DownloadTask) {
                // The group's outcome follows its last child. With children [a, b], if a fails and
                // b succeeds, the group counts as a success.
                subMediaDownloadTask.pollFirst()
                if (subMediaDownloadTask.size == 0) {
                    mediaDownloadSuccessCount++
                    mDownloadTaskDeque.remove(kdMediaDownloadTask)
                    // Because the group was removed first, downloadMediaCount() gives the number
                    // of groups still waiting.
                    kdMediaDownloadTask.downloadListener?.downloadSuccess(kdMediaDownloadTask.kdMedia, mediaDownloadSuccessCount, mediaDownloadFailureCount, downloadMediaCount(), DownloadTaskType.MEDIA, task.savePath)
                    downloadListener.forEach {
                        it.downloadSuccess(kdMediaDownloadTask.kdMedia, mediaDownloadSuccessCount, mediaDownloadFailureCount, downloadMediaCount(), DownloadTaskType.MEDIA, task.savePath)
                    }
                    doTask()
                } else {
                    // stopDownload sets READY, and this check then keeps the remaining children
                    // from starting.
                    if (mDownloadState[DownloadTaskType.MEDIA] == DownloadState.DOWNLOADING) {
                        doDownloadChildMediaTask(subMediaDownloadTask, kdMediaDownloadTask)
                    }
                }
            }

            // downloadSize is treated as an increment and added to both the session total and the
            // group total. With a totalSize of 200 MB and 50 MB downloaded, currentProgress is
            // 0.25.
            override fun downloadProgress(task: DownloadTask, progress: Float, downloadSize: Int, speed: Long) {
                val currentTime = System.currentTimeMillis()
                alreadyDownloadSize += downloadSize
                kdMediaDownloadTask.downloadedSize += downloadSize
                var currentProgress = progress
                if (kdMediaDownloadTask.totalSize > 0) {
                    currentProgress = kdMediaDownloadTask.downloadedSize.toFloat() / kdMediaDownloadTask.totalSize
                }
                // The first sample uses only this chunk and then resets downloadTime. Later
                // samples divide the cumulative bytes by the time since then; for example,
                // 5,242,880 bytes over 2000 ms gives 2.5.
                if (downloadSpeed == 0f) {
                    downloadSpeed = downloadSize * 1000 / ((currentTime - downloadTime) * 1024 * 1024.0f)
                    downloadTime = currentTime
                } else if (currentTime - downloadTime > 100) {
                    downloadSpeed = alreadyDownloadSize * 1000 / ((currentTime - downloadTime) * 1024 * 1024.0f)
                }

                downloadListener.forEach {
                    // Progress is suppressed once stopDownload has set MEDIA back to READY.
                    if (mDownloadState[DownloadTaskType.MEDIA] != DownloadState.READY) {
                        it.downloadProgress(kdMediaDownloadTask.kdMedia, currentProgress, downloadSpeed, DownloadTaskType.MEDIA)
                    }
                }
            }

            override fun downloadFailure(errorCode: Int) {
                // Mirrors downloadSuccess: a failed child is dropped, and the rest of the group
                // continues while the state is DOWNLOADING.
                subMediaDownloadTask.pollFirst()
                if (subMediaDownloadTask.size == 0) {
                    mediaDownloadFailureCount++
                    kdMediaDownloadTask.downloadListener?.downloadFailure(kdMediaDownloadTask.kdMedia, errorCode, DownloadTaskType.MEDIA)
                    mDownloadTaskDeque.remove(kdMediaDownloadTask)
                    downloadListener.forEach { it.downloadFailure(kdMediaDownloadTask.kdMedia, errorCode, DownloadTaskType.MEDIA) }
                    doTask()
                } else {
                    if (mDownloadState[DownloadTaskType.MEDIA] == DownloadState.DOWNLOADING) {
                        doDownloadChildMediaTask(subMediaDownloadTask, kdMediaDownloadTask)
                    }
                }
            }
        }

        // The listener is registered before startDownload, so the queue already holds it when the
        // transfer begins.
        DownloadQueueStrategyManager.getDownloadTaskQueue(DownloadTaskType.MEDIA)?.addDownloadListener(mediaDownloadListener)
        DownloadQueueStrategyManager.getDownloadTaskQueue(DownloadTaskType.MEDIA)?.startDownload(mediaToDownloadTask(currentDownloadMedia, DownloadTaskType.MEDIA))
    }

    /**
     * The save path depends on the type (thumbnail, cloud sample temp path or media temp path),
     * and the media type is derived from the name.
     */
    private fun mediaToDownloadTask(kdMedia: KdMedia, downloadTaskType: DownloadTaskType): DownloadTask {
        LogU.d("luyouxin", "downloadPath ${KdMediaUtil.getSampleMediaDownloadTempPath(kdMedia)}")
        val downloadPath = when {
            downloadTaskType == DownloadTaskType.THUMBNAIL -> KdMediaUtil.getMediaThumbnailPath(kdMedia)
            downloadTaskType == DownloadTaskType.CLOUD_MEDIA -> KdMediaUtil.getSampleMediaDownloadTempPath(kdMedia)
            else -> KdMediaUtil.getMediaDownloadTempPath(kdMedia)
        }
        return DownloadTask(
                name = kdMedia.name,
                savePath = downloadPath,
                fileUrl = kdMedia.fileUrl,
                mediaType = KdMediaUtil.getMediaType(kdMedia.name)
        )
    }

    /**
     * A callbackFlow that emits one response, or null for any other response, and then closes.
     * awaitClose keeps the flow open until the camera calls back. With no camera, the query is
     * skipped and nothing is emitted.
     */
    @ExperimentalCoroutinesApi
    private fun getFileUrl(groupId: Int, index: Int): Flow<FileUrlResponse?> = callbackFlow {
        CameraManager.getInstance().curCamera?.queryFileUrl(groupId, index) { _, _, response ->
            if (response is FileUrlResponse) {
                LogU.d("huzhengli", "FileUrlResponse  $response")
                trySend(response)
                close()
            } else {
                trySend(null)
                close()
            }
        }
        awaitClose()
    }

    /**
     * Unlike getFileUrl, this emits null and closes at once when there is no camera, so the onEach
     * in doDownloadMediaTask still runs and fails the group.
     */
    @ExperimentalCoroutinesApi
    private fun getGroupSize(groupId: Int): Flow<GroupSizeResponse?> = callbackFlow {
        val camera = CameraManager.getInstance().curCamera
        if (camera == null) {
            trySend(null)
            close()
        }
        camera?.queryGroupFileSize(listOf(groupId)) { _, _, response ->
            if (response is GroupSizeResponse) {
                LogU.d("huzhengli", "GroupSizeResponse  $response")
                trySend(response)
                close()
            } else {
                trySend(null)
                close()
            }
        }
        awaitClose()
    }

    /**
     * MEDIA also resets the counters and speed, and CLOUD_MEDIA removes OkDownload tasks and
     * zeroes its counters. Every type then stops its strategy queue and is set to READY, so the
     * next addTask can start again.
     */
    fun stopDownload(downloadTaskType: DownloadTaskType) {
        when (downloadTaskType) {
            DownloadTaskType.THUMBNAIL -> {
                mThumbnailDownloadTaskDeque.clear()
                KdThumbnailManager.getInstance().stop()
            }
            DownloadTaskType.MEDIA -> {
                resetDownloadFileNumber()
                mDownloadTaskDeque.clear()
            }
            else -> {
                OkDownload.getInstance().removeAll()
                mCloudMediaDownloadTaskDeque.clear()
                cloudMediaDownloadSuccessCount = 0
                cloudMediaDownloadFailureCount = 0
            }
        }
        DownloadQueueStrategyManager.getDownloadTaskQueue(downloadTaskType)?.stopDownload()
        mDownloadState[downloadTaskType] = DownloadState.READY
    }

    /**
     * downloadTime is not reset here; startDownload sets it again when the next chain begins.
     */
    private fun resetDownloadFileNumber() {
        downloadSpeed = 0f
        mediaDownloadFailureCount = 0
        mediaDownloadSuccessCount = 0
        alreadyDownloadSize = 0
    }

    /**
     * Each stopDownload call writes READY for its own type, so all three chains end idle.
     */
    internal fun stopDownloadAllTask() {
        // 全部停止下载
        stopDownload(DownloadTaskType.MEDIA)
        stopDownload(DownloadTaskType.THUMBNAIL)
        stopDownload(DownloadTaskType.CLOUD_MEDIA)
    }

    /**
     * Includes the group currently downloading, because it stays at the head until its callback
     * removes it.
     */
    fun downloadMediaCount(): Int {
        return mDownloadTaskDeque.size
    }

    /**
     * Batch total: with 2 succeeded, 1 failed and 3 still queued, the result is 6.
     */
    fun getSampleDownloadMediaCount(): Int {
        return mCloudMediaDownloadTaskDeque.size + cloudMediaDownloadSuccessCount + cloudMediaDownloadFailureCount
    }

    /**
     * The !! throws for a type with no entry in mDownloadState.
     */
    fun getDownloadStatus(downloadTaskType: DownloadTaskType): DownloadState {
        return mDownloadState[downloadTaskType]!!
    }

    /**
     * The sizes are summed and the comparison is strict, so free space exactly equal to the need
     * returns false.
     */
    internal fun hasEnoughPhoneCapacity(sizes: List<Long>): Boolean {
        var needDownloadSize = 0L
        sizes.forEach {
            needDownloadSize += it
        }
        val freeSize = FileUtil.getSDFreeSize(Util.getContext())
        return (needDownloadSize < freeSize)
    }

    fun getMediaDownloadSuccessCount(): Int {
        return mediaDownloadSuccessCount
    }

    fun getCloudMediaDownloadSuccessCount(): Int {
        return cloudMediaDownloadSuccessCount
    }

    /**
     * Media batch total: with 4 succeeded, 1 failed and 2 queued, the result is 7.
     */
    fun getMediaDownloadCount(): Int {
        return mediaDownloadFailureCount + mediaDownloadSuccessCount + mDownloadTaskDeque.size
    }
}
