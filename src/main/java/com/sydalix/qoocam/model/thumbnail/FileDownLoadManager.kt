/*
 * Runs one background media task at a time from a shared deque. Thumbnail fetches (taskType 0) go
 * to the tail, while file downloads (1) and tag lookups (2) go to the head, so they run before
 * waiting thumbnails. getTask starts work only when isRunning is false, making the head the
 * current mediaDownload, and doTask dispatches on its type. The current task stays in the deque
 * while it runs, and getNextTask removes it and starts the new head or clears the running state.
 * File downloads advance only when the listener from getInterceptDownloadStateListener sees
 * ALL_FINISH, or through stop and stopDownLoadFile.
 */
package com.sydalix.qoocam.model.thumbnail

import android.widget.ImageView
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.media.Media
import com.sydalix.qoocam.model.media.manage.DownLoadManager
import com.sydalix.qoocam.model.media.manage.DownloadWorker
import com.sydalix.qoocam.model.media.manage.IDownloadQueue
import com.sydalix.unicorn.camera.EgoCamera
import java.util.concurrent.ConcurrentLinkedDeque
import org.json.JSONObject

class FileDownLoadManager {

    /**
     * Volatile because it is also read and written outside the synchronized methods: in
     * setMediaDownLoad's log, stop, cancelDownLoadTask, onDestroyed and the stopDownLoadFile
     * callback.
     */
    @Volatile
    private var isRunning = false
    /**
     * Task now running, or null when idle; it stays in mDownloadWorkQueue while it runs, possibly
     * behind tasks pushed with addFirst since, until getNextTask removes it.
     */
    private var mediaDownload: MediaDownload? = null
    /**
     * Each call to getInterceptDownloadStateListener replaces this, so only the latest caller's
     * listener gets forwarded events.
     */
    private var downLoadListener: DownLoadManager.IDownLoadListener? = null
    private val mDownloadWorkQueue: ConcurrentLinkedDeque<MediaDownload> =
        ConcurrentLinkedDeque<MediaDownload>()

    /**
     * Returns a wrapper that forwards every event to the given listener and, on ALL_FINISH, moves
     * the queue past the finished file-download task.
     */
    fun getInterceptDownloadStateListener(listener: DownLoadManager.IDownLoadListener): DownLoadManager.IDownLoadListener {
        downLoadListener = listener
        return object : DownLoadManager.IDownLoadListener {
            override fun onDownLoadStateChange(
                fileName: String?,
                filePath: String,
                state: DownloadWorker.DOWNLOAD_STATE?,
            ) {
                downLoadListener?.onDownLoadStateChange(fileName, filePath, state)
                if (state == DownloadWorker.DOWNLOAD_STATE.ALL_FINISH) {
                    getNextTask()
                }
            }

            override fun onProgressChanged(fileName: String?, progress: Int) {
                downLoadListener?.onProgressChanged(fileName, progress)
            }

        }
    }

    /**
     * The JVM initialises this object, and so creates the single manager, on the first read of
     * instance.
     */
    private object SingletonHolder {
        val holder = FileDownLoadManager()
    }

    companion object {
        val instance: FileDownLoadManager
            get() {
                return SingletonHolder.holder
            }
    }

    /**
     * A non-null result from setBitmapFromLocal means a local copy was shown; otherwise a
     * thumbnail task is appended behind all other work and started if the manager is idle.
     */
    fun setRemoteThumbnail(media: Media, imgThumbnail: ImageView) {
        LogU.d(
            "downloadTest","setRemoteThumbnail"
        )
        if(ThumbnailManager.getInstance().setBitmapFromLocal(media,imgThumbnail) == null){
            val mediaDownload = MediaDownload()
            mediaDownload.media = media
            mediaDownload.taskType = 0
            mediaDownload.imageView = imgThumbnail
            mDownloadWorkQueue.add(mediaDownload)
            getTask()
        }
    }


    /**
     * Drops every queued thumbnail task but leaves mediaDownload as is, so a thumbnail fetch
     * already started still ends through getNextTask.
     */
    fun removeDownloadThumbnail() {
        val iterator = mDownloadWorkQueue.iterator()
        while (iterator.hasNext()) {
            val download = iterator.next()
            if (download.taskType == 0) {
                iterator.remove()
            }
        }
    }

    fun loadThumbnail() {
        LogU.d("dlm", "  FileDownLoadManager loadThumbnail")
    }

    /**
     * Pushed to the head so the file download runs next, ahead of pending thumbnails; a task
     * already running is not interrupted.
     */
    fun setMediaDownLoad(medias: List<Media>) {
        val mediaDownload = MediaDownload()
        mediaDownload.downloadMedias = medias
        mediaDownload.taskType = 1
        mDownloadWorkQueue.addFirst(mediaDownload)
        LogU.d("dlm", "isRunning :" + isRunning)
        getTask()
    }

    /**
     * Tag lookups also go to the head, so if several are added while busy, the last one added runs
     * first.
     */
    fun addTagEvent(media: Media, tagResultListener: TagResultListener) {
        val mediaDownload = MediaDownload()
        mediaDownload.media = media
        mediaDownload.tagResultListener = tagResultListener
        mediaDownload.taskType = 2
        mDownloadWorkQueue.addFirst(mediaDownload)
        getTask()
    }

    /**
     * Does nothing while a task runs; the new entry then waits for getNextTask. A leftover
     * non-null mediaDownload is run instead of the head.
     */
    @Synchronized
    private fun getTask() {
        LogU.d("dlm", "get task" + isRunning)
        if (!isRunning) {
            if (mediaDownload == null) {
                mediaDownload = mDownloadWorkQueue.peekFirst()
            }
            isRunning = true
            LogU.d("dlm", "get task")
            doTask()
        }
    }

    /**
     * Registers this task's media and view with ThumbnailManager first, then loadThumbnail starts
     * the fetch; downloadFinish advances the queue.
     */
    private fun startThumbnailDownLoadTask() {
        if (mediaDownload != null) {
            val mediaDownload = mediaDownload
            ThumbnailManager.getInstance()
                .setRemoteThumbnail(
                    mediaDownload!!.media, mediaDownload.imageView,
                    object : LoadThumbnailStatusListener {
                        override fun downloadFinish() {
                            LogU.d("dlm", "down load startThumbnailDownLoadTask")
                            //Download finished
                            getNextTask()
                        }
                    })
            LogU.d(
                "dlm",
                "startThumbnailDownLoadTask:   " + mDownloadWorkQueue.size
            )
            //Start download thumbnails
            ThumbnailManager.getInstance().loadThumbnail()
        }
    }

    /**
     * Removes the finished task, then starts the current head, or marks the manager idle if the
     * deque is empty. Example: with thumbA running and a tag task pushed meanwhile, the deque
     * [tag, thumbA] becomes [tag], and tag runs next.
     */
    @Synchronized
    private fun getNextTask() {
        if (mDownloadWorkQueue != null && mediaDownload != null) {
            mDownloadWorkQueue.remove(mediaDownload)
        }
        if (mDownloadWorkQueue.size > 0) {
            mediaDownload = mDownloadWorkQueue.peekFirst()
            if (mediaDownload != null) {
                doTask()
            }
        } else {
            isRunning = false
            mediaDownload = null
        }
    }

    /**
     * Hands the task's whole media list to DownLoadManager in one call; nothing here advances the
     * queue.
     */
    private fun startMediaDownFileTask() {
        if (mediaDownload != null) {
            val mediaDownload = mediaDownload
            LogU.d(
                "dlm",
                "startMediaDownFileTask" + mediaDownload!!.downloadMedias?.size
            )
            DownLoadManager.getInstance().loadMediasSizeAndDownload(mediaDownload.downloadMedias)
        }
    }


    @Synchronized
    fun doTask() {
        if (mediaDownload != null) {
            when (mediaDownload!!.taskType) {
                0 -> startThumbnailDownLoadTask()
                1 -> startMediaDownFileTask()
                2 -> loadTagInfo()
                else -> {}
            }
        }
    }

    /**
     * Waits for DownLoadManager's stop result before it stops the manager, notifies the caller,
     * drops queued file downloads and clears the current task. With mediaDownload null,
     * getNextTask removes nothing and only starts the head or goes idle.
     */
    fun stopDownLoadFile(cancelDownLoadFinishListener: IDownloadQueue.CancelDownLoadFinishListener) {
        DownLoadManager.getInstance().stopWaitResult {
            DownLoadManager.getInstance().stop()
            cancelDownLoadFinishListener.cancelFinish()
            cancelDownLoadTask()
            mediaDownload = null
            if (mDownloadWorkQueue.size == 0) {
                isRunning = false
            }
            getNextTask()
        }
    }

    /**
     * Like stopDownLoadFile, but without waiting for the stop result or notifying anyone.
     */
    fun stop() {
        DownLoadManager.getInstance().stop()
        mediaDownload = null
        removeDownLoadMediaTask()
        if (mDownloadWorkQueue.size == 0) {
            isRunning = false
        }
        getNextTask()
    }

    /**
     * Resets all state without stopping DownLoadManager or any thumbnail fetch in progress.
     */
    fun onDestroyed() {
        mDownloadWorkQueue.clear()
        mediaDownload = null
        isRunning = false
    }

    private fun removeDownLoadMediaTask() {
        val iterator = mDownloadWorkQueue.iterator()
        while (iterator.hasNext()) {
            val download = iterator.next()
            if (download.taskType == 1) {
                iterator.remove()
            }
        }
    }

    /**
     * State is reset only if removing the file downloads empties the deque; otherwise the current
     * task is kept.
     */
    fun cancelDownLoadTask() {
        removeDownLoadMediaTask()
        if (mDownloadWorkQueue.size == 0) {
            isRunning = false
            mediaDownload = null
        }
    }

    /**
     * The local copy ties the camera callback to the task it started with, even if mediaDownload
     * changes before the reply.
     */
    private fun loadTagInfo() {
        val mediaDownload = mediaDownload
        if (mediaDownload != null) {
            val camera = CameraManager.getInstance().camera as EgoCamera
            camera.loadAntiShakenAndCorrected(mediaDownload.media?.uri) { code, msg, pama ->
                if (pama is JSONObject) {
                    val duration = pama.optLong("duration", 0)
                    LogU.d("dlmFile", mediaDownload.media?.name + duration)
                    //maybe 0
                    val fileSize = pama.optLong("fileSize", 0)
                    //type:number 0 : no 1: yes
                    val isAntiShake: Int
                    // The isAntishaked key wins whenever it is present. Example:
                    // {isAntishaked:false, isAntiShake:true} gives 0, while {isAntiShake:true}
                    // alone gives 1.
                    isAntiShake = if (pama.has("isAntishaked")) {
                        if (pama.optBoolean("isAntishaked", false)) 1 else 0
                    } else {
                        if (pama.optBoolean("isAntiShake", false)) 1 else 0
                    }
                    //type:number 0 : no 1: yes
                    val isCorrect = if (pama.optBoolean("isRectified", false)) 1 else 0
                    // A missing _isValid counts as valid; only an explicit false marks the media
                    // invalid.
                    val isValid = pama.optBoolean("_isValid", true)

                    mediaDownload.media?.isValid = isValid
                    mediaDownload.media?.duration = duration
                    mediaDownload.media?.size = fileSize
                    mediaDownload.media?.antiShaken = isAntiShake
                    mediaDownload.media?.corrected = isCorrect
                } else {
                    // A reply that is not a JSONObject marks the media invalid and leaves its
                    // other fields unchanged.
                    mediaDownload.media?.isValid = false
                }

                LogU.d("dlmdownload", "loadTagInfo")
                val media = mediaDownload.media
                if (media != null) {
                    mediaDownload.tagResultListener?.tagResult(media)
                }
                // Runs for every reply, valid or not, so each answered lookup frees the queue.
                getNextTask()
            }
        }
    }
}
