/*
 * Runs a bound Android service that queues media for download through DownloadManager and turns
 * its listener callbacks into ordered broadcasts limited to this app's package. Two parallel
 * tracks are kept, one for DownloadTaskType.MEDIA and one for every other type (the sample track),
 * each with its own queue, current item, progress, last-broadcast time and pending throttle
 * runnable. Queue and current-item state lives in the companion object, so callers can read it
 * without binding and it is not tied to one service instance. A client binds first, since onBind
 * registers the listener, then calls addDownloadTask to queue items and stopDownload to clear a
 * track. Progress is throttled to about one broadcast per 200 ms per track, while completion is
 * sent at once and success, failure and stop reset the track before anything more is sent.
 */
package com.sydalix.qoocam.ui.album.manager.download

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadTaskType

class DownloadService: Service() {

    /**
     * Wall-clock time of the last media-track progress broadcast; it starts at 0, so the first
     * progress callback always passes the throttle check.
     */
    private var lastMediaProgressBroadcastTime = 0L
    private var lastSampleProgressBroadcastTime = 0L
    /**
     * Deferred progress broadcast waiting on mainHandler for the media track, held so a newer
     * update, a success or a stop can cancel it with removeCallbacks before it fires.
     */
    private var pendingMediaProgressRunnable: Runnable? = null
    private var pendingSampleProgressRunnable: Runnable? = null
    /**
     * Every progress broadcast is posted through this handler, so sendProgressBroadcast and the
     * throttle runnables run on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Minimum gap between two progress broadcasts of one track: with a last send at 1000 ms, a
     * callback at 1150 ms is deferred by 200 - 150 = 50 ms.
     */
    private val progressThrottleIntervalMs = 200L

    companion object {

        /**
         * Builds the explicit intent used to start or bind this service.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, DownloadService::class.java)
        }

        /**
         * Items queued on the media track; addDownloadTask adds them, and success or failure
         * removes them one at a time.
         */
        private var mDownloadKdMedia = arrayListOf<KdMedia>()
        /**
         * Items queued on the sample track, handled the same way as the media list.
         */
        private var mDownloadSampleKdMedia = arrayListOf<KdMedia>()

        /**
         * Set only in onBind, so it stays null until a client first binds.
         */
        var instance: DownloadService? = null
            private set

        /**
         * Action of the progress and show-progress broadcasts; the keys that follow name their
         * extras.
         */
        const val DOWNLOAD_ACTION = "DOWNLOAD_ACTION"
        const val ALREADY_DOWNLOAD_COUNT = "ALREADY_DOWNLOAD_COUNT"
        const val DOWNLOAD_TOTAL_COUNT = "DOWNLOAD_TOTAL_COUNT"
        const val DOWNLOAD_SPEED = "DOWNLOAD_SPEED"
        const val DOWNLOAD_PROGRESS = "DOWNLOAD_PROGRESS"
        const val SHOW_DOWNLOAD_PROGRESS = "SHOW_DOWNLOAD_PROGRESS"
        const val DOWNLOAD_MEDIA = "DOWNLOAD_MEDIA"
        /**
         * Action sent when DownloadManager starts an item, carrying the item and its task type.
         */
        const val BEGIN_DOWNLOAD_ACTION = "BEGIN_DOWNLOAD_ACTION"
        const val ADD_DOWNLOAD_MEDIA_ACTION = "ADD_DOWNLOAD_MEDIA_ACTION"
        const val ADD_DOWNLOAD_MEDIA = "ADD_DOWNLOAD_MEDIA"
        /**
         * Used as the action of the error broadcast, not as an extra key.
         */
        const val DOWNLOAD_ERROR = "DOWNLOAD_ERROR"
        const val DOWNLOAD_ERROR_CODE = "DOWNLOAD_ERROR_CODE"
        const val DOWNLOAD_TASK_TYPE = "DOWNLOAD_TASK_TYPE"
        const val DOWNLOAD_FILE_PATH = "DOWNLOAD_FILE_PATH"

        /**
         * Returns the live list itself, not a copy, so callers see every change and share the same
         * object.
         */
        val downloadKaMedia: ArrayList<KdMedia>
            get() {
                LogU.d("huazhengli", "mDownloadKdMedia  ${mDownloadKdMedia.size}")
                return mDownloadKdMedia
            }
        val downloadSampleKaMedia: ArrayList<KdMedia>
            get() {
                LogU.d("huazhengli", "mDownloadKdMedia  ${mDownloadKdMedia.size}")
                return mDownloadSampleKdMedia
            }

        /**
         * Item the media track is downloading now; beginDownload sets it, and success, failure or
         * stop reset it to null.
         */
        private var mCurrentDownloadMedia: KdMedia? = null
        /**
         * Latest media-track progress from downloadProgress, where 1 marks completion; it is reset
         * to 0 together with the current item.
         */
        private var mCurrentDownloadMediaProgress: Float = 0f

        private var mCurrentSampleDownloadMedia: KdMedia? = null
        private var mCurrentSampleDownloadMediaProgress: Float = 0f

        val currentDownloadMedia: KdMedia?
            get() = mCurrentDownloadMedia

        val currentSampleDownloadMedia: KdMedia?
            get() = mCurrentSampleDownloadMedia

        /**
         * Only the media track's progress is exposed; the sample track's progress has no public
         * getter.
         */
        val currentDownloadProgress: Float
            get() = mCurrentDownloadMediaProgress
    }

    /**
     * Lets a bound client in the same process reach this service object directly.
     */
    inner class LocalBinder : Binder() {
        val service: DownloadService
            get() = this@DownloadService
    }

    /**
     * The listener is registered here and removed when the service is destroyed. Callbacks, and so
     * broadcasts, start only after a client binds.
     */
    override fun onBind(intent: Intent): IBinder? {
        instance = this
        DownloadManager.addDownloadListener(downloadListener)
        return LocalBinder()
    }

    /**
     * Unregisters the listener so DownloadManager stops calling into a destroyed service; the
     * companion queues are not cleared here.
     */
    override fun onDestroy() {
        DownloadManager.removeDownloadListener(downloadListener)
        super.onDestroy()
    }

    /**
     * Bridges DownloadManager events to this service: each callback picks the track from
     * downloadTaskType, updates that track's companion state and then broadcasts.
     */
    private var downloadListener = object : IDownloadListener {
        // Both branches send the same broadcast; they differ only in which current-item field is
        // stored.
        override fun beginDownload(kdMedia: KdMedia, downloadTaskType: DownloadTaskType) {
            if (downloadTaskType == DownloadTaskType.MEDIA) {
                mCurrentDownloadMedia = kdMedia
                sendCurrentDownloadMedia(kdMedia, downloadTaskType)
            } else {
                mCurrentSampleDownloadMedia = kdMedia
                sendCurrentDownloadMedia(kdMedia, downloadTaskType)
            }

        }

        // The total is successCount + failureCount + waitCount, so 3 done, 1 failed and 2 waiting
        // are reported as 3 of 6.
        override fun downloadSuccess(
            kdMedia: KdMedia,
            successCount: Int,
            failureCount: Int,
            waitCount: Int,
            downloadTaskType: DownloadTaskType,
            filePath: String
        ) {
            LogU.d("DownloadService", "successCount: $successCount  failureCount: $failureCount waitCount $waitCount")
            LogU.d("DownloadManager", kdMedia)
            if (downloadTaskType == DownloadTaskType.MEDIA) {
                mDownloadKdMedia.remove(kdMedia)
                mCurrentDownloadMedia = null
                mCurrentDownloadMediaProgress = 0f
                // A deferred partial-progress runnable is cancelled before the final broadcast at
                // progress 1 is posted, so an older value cannot arrive after completion.
                pendingMediaProgressRunnable?.let { mainHandler.removeCallbacks(it) }
                pendingMediaProgressRunnable = null

                mainHandler.post { sendProgressBroadcast(
                    kdMedia,
                    successCount,
                    successCount + failureCount + waitCount,
                    "",
                    true,
                    1f,
                    downloadTaskType
                ) }
            } else {
                mDownloadSampleKdMedia.remove(kdMedia)
                mCurrentSampleDownloadMedia = null
                mCurrentSampleDownloadMediaProgress = 0f
                pendingSampleProgressRunnable?.let { mainHandler.removeCallbacks(it) }
                pendingSampleProgressRunnable = null

                // Only the sample branch passes filePath; the media branch leaves it at its
                // default.
                mainHandler.post { sendProgressBroadcast(
                    kdMedia,
                    successCount,
                    successCount + failureCount + waitCount,
                    "",
                    true,
                    1f,
                    downloadTaskType,
                    filePath
                ) }
            }
        }

        // Stores the latest progress for the track and lets the throttle decide when to broadcast
        // it.
        override fun downloadProgress(
            kdMedia: KdMedia,
            progress: Float,
            speed: Float,
            downloadTaskType: DownloadTaskType
        ) {
            super.downloadProgress(kdMedia, progress, speed, downloadTaskType)
            if (downloadTaskType == DownloadTaskType.MEDIA) {
                mCurrentDownloadMediaProgress = progress
                throttledSendProgressBroadcast(kdMedia, speed, progress, downloadTaskType)
            } else {
                LogU.d("luyouxin", "downloadProgress  services  $speed")
                mCurrentSampleDownloadMediaProgress = progress
                throttledSendProgressBroadcast(kdMedia, speed, progress, downloadTaskType)
            }
        }

        // The error broadcast is sent in every case; the clear-all branch leaves the current items
        // and progress values as they are.
        override fun downloadFailure(
            kdMedia: KdMedia,
            errorCode: Int,
            downloadTaskType: DownloadTaskType
        ) {
            // -10000 clears every pending download list
            if (errorCode == -10000) {
                mDownloadKdMedia.clear()
                mDownloadSampleKdMedia.clear()
            } else {
                // On other error codes only the failed item leaves its queue, and that track's
                // current item and progress are reset.
                if (downloadTaskType == DownloadTaskType.MEDIA) {
                    mDownloadKdMedia.remove(kdMedia)
                    mCurrentDownloadMedia = null
                    mCurrentDownloadMediaProgress = 0f
                } else {
                    mDownloadSampleKdMedia.remove(kdMedia)
                    mCurrentSampleDownloadMedia = null
                    mCurrentSampleDownloadMediaProgress = 0f
                }
            }

            sendDownloadError(errorCode, downloadTaskType)
        }
    }

    /**
     * Records the items in the track's companion list, wraps them for DownloadManager, optionally
     * announces the addition, and always broadcasts the show-progress state with current counts.
     */
    fun addDownloadTask(
        downloadTaskType: DownloadTaskType,
        vararg kdMedia: KdMedia,
        sendBroadcast: Boolean? = false
    ) {
        // Only MEDIA and CLOUD_MEDIA are recorded locally, but every type is still handed to
        // DownloadManager.
        if (downloadTaskType == DownloadTaskType.MEDIA) {
            mDownloadKdMedia.addAll(kdMedia.toList())
        } else if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) {
            mDownloadSampleKdMedia.addAll(kdMedia.toList())
        }
        LogU.d("lyx", "addDownloadTask size ${kdMedia.size}")
        DownloadManager.addDownloadTask(downloadTaskType,
            *kdMediaToKdMediaDownloadTask(*kdMedia).toTypedArray())
        // sendBroadcast is nullable, and only an explicit true sends the add notice, so null
        // behaves like false.
        if (sendBroadcast == true) sendAddDownloadMediaChange(*kdMedia)
        sendShowDownloadProgress(true, downloadTaskType)
    }

    //kd媒体转downloadTask
    private fun kdMediaToKdMediaDownloadTask(vararg media: KdMedia): ArrayList<KdMediaDownloadTask> {
        // Wraps each item in its own KdMediaDownloadTask with a null second argument and keeps the
        // input order.
        val list = arrayListOf<KdMediaDownloadTask>()
        media?.forEachIndexed { index, m ->
            list.add(KdMediaDownloadTask(m, null))
        }
        return list
    }

    /**
     * Delegates straight to DownloadManager; the service keeps no status of its own.
     */
    fun getDownloadStatus(downloadTaskType: DownloadTaskType): DownloadState {
        return DownloadManager.getDownloadStatus(downloadTaskType)
    }

    /**
     * Sends progress at once if it is complete or 200 ms have passed since the last send;
     * otherwise it swaps in a runnable for the end of the window. Example: with a last send at
     * 1000 ms and updates at 1050 and 1120 ms, the first update schedules 150 ms ahead, and the
     * second cancels that one and fires at 1200 ms with the 1120 value.
     */
    private fun throttledSendProgressBroadcast(
        kdMedia: KdMedia,
        speed: Float,
        progress: Float,
        downloadTaskType: DownloadTaskType
    ) {
        // Speed is sent as text with two decimals, for example 1.2345 becomes 1.23.
        val strSpeed = String.format("%.2f", speed)
        val isMedia = downloadTaskType == DownloadTaskType.MEDIA
        val now = System.currentTimeMillis()
        val lastTime = if (isMedia) lastMediaProgressBroadcastTime else lastSampleProgressBroadcastTime
        // A completed value bypasses the throttle, so the end state is not held back.
        val isComplete = progress >= 1f

        if (isComplete || (now - lastTime) >= progressThrottleIntervalMs) {
            if (isMedia) {
                pendingMediaProgressRunnable?.let { mainHandler.removeCallbacks(it) }
                pendingMediaProgressRunnable = null
                lastMediaProgressBroadcastTime = now
            } else {
                pendingSampleProgressRunnable?.let { mainHandler.removeCallbacks(it) }
                pendingSampleProgressRunnable = null
                lastSampleProgressBroadcastTime = now
            }
            mainHandler.post {
                // Progress broadcasts carry 0 for both counts; only success broadcasts carry real
                // counts.
                sendProgressBroadcast(kdMedia, 0, 0, strSpeed, true, progress, downloadTaskType)
            }
        } else {
            val delay = progressThrottleIntervalMs - (now - lastTime)
            val runnable = Runnable {
                if (isMedia) {
                    // The runnable stamps the time it actually fires and clears its own slot, so
                    // the next window starts from the real send.
                    lastMediaProgressBroadcastTime = System.currentTimeMillis()
                    pendingMediaProgressRunnable = null
                } else {
                    lastSampleProgressBroadcastTime = System.currentTimeMillis()
                    pendingSampleProgressRunnable = null
                }
                sendProgressBroadcast(kdMedia, 0, 0, strSpeed, true, progress, downloadTaskType)
            }
            if (isMedia) {
                pendingMediaProgressRunnable?.let { mainHandler.removeCallbacks(it) }
                pendingMediaProgressRunnable = runnable
            } else {
                pendingSampleProgressRunnable?.let { mainHandler.removeCallbacks(it) }
                pendingSampleProgressRunnable = runnable
            }
            // The gap is under 200 ms here, so the delay is the time left in the window; a gap of
            // 30 ms gives 170 ms.
            mainHandler.postDelayed(runnable, delay)
        }
    }

    /**
     * Builds the progress intent with every extra and sends it as an ordered broadcast; inside
     * this class it is called only through mainHandler.
     */
    fun sendProgressBroadcast(
        kdMedia: KdMedia,
        alreadyDownloadCount: Int,
        totalCount: Int,
        speed: String,
        showDownloadProgress: Boolean,
        progress: Float,
        downloadTaskType: DownloadTaskType,
        filePath: String = ""
    ) {
        LogU.d("send download progress broadcast, progress $progress")
        val intent = Intent(DOWNLOAD_ACTION)
        intent.putExtra(ALREADY_DOWNLOAD_COUNT, alreadyDownloadCount)
        intent.putExtra(DOWNLOAD_TOTAL_COUNT, totalCount)
        intent.putExtra(DOWNLOAD_SPEED, speed)
        intent.putExtra(DOWNLOAD_PROGRESS, progress)
        intent.putExtra(SHOW_DOWNLOAD_PROGRESS, showDownloadProgress)
        intent.putExtra(SHOW_DOWNLOAD_PROGRESS, showDownloadProgress)
        intent.putExtra(DOWNLOAD_MEDIA, kdMedia)
        intent.putExtra(DOWNLOAD_TASK_TYPE, downloadTaskType)
        intent.putExtra(DOWNLOAD_FILE_PATH, filePath)
        // Ordered delivery: receivers get the intent one at a time by priority. Only this app's
        // receivers get it.
        intent.setPackage(packageName)
        sendOrderedBroadcast(intent, null)
    }

    /**
     * Sent by addDownloadTask each time items are queued, with the done count and total taken from
     * DownloadManager's per-track counters.
     */
    private fun sendShowDownloadProgress(
        showDownloadProgress: Boolean,
        downloadTaskType: DownloadTaskType
    ) {

        LogU.d("DownloadBroadcast", "sendShowDownloadProgress")
        val intent = Intent(DOWNLOAD_ACTION)
        intent.putExtra(SHOW_DOWNLOAD_PROGRESS, showDownloadProgress)
        intent.putExtra(
            ALREADY_DOWNLOAD_COUNT,
            if (downloadTaskType == DownloadTaskType.MEDIA)
                DownloadManager.getMediaDownloadSuccessCount()
            else
                DownloadManager.getCloudMediaDownloadSuccessCount()
        )
        intent.putExtra(DOWNLOAD_TASK_TYPE, downloadTaskType)
        intent.putExtra(
            DOWNLOAD_TOTAL_COUNT,
            if (downloadTaskType == DownloadTaskType.MEDIA)
                DownloadManager.getMediaDownloadCount()
            else
                DownloadManager.getSampleDownloadMediaCount()
        )
        intent.setPackage(packageName)
        sendOrderedBroadcast(intent, null)

        LogU.d(
            "huazhengli",
            "total : ${DownloadManager.getSampleDownloadMediaCount()}  already:  0"
        )
    }

    /**
     * Uses its own action so that receivers can tell a newly started item from a progress tick.
     */
    private fun sendCurrentDownloadMedia(kdMedia: KdMedia, downloadTaskType: DownloadTaskType) {
        val intent = Intent(BEGIN_DOWNLOAD_ACTION)
        intent.putExtra(DOWNLOAD_MEDIA, kdMedia)
        intent.putExtra(DOWNLOAD_TASK_TYPE, downloadTaskType)
        intent.setPackage(packageName)
        sendOrderedBroadcast(intent, null)
    }

    /**
     * Carries only a true flag; the media passed in are not put into the intent.
     */
    private fun sendAddDownloadMediaChange(vararg media: KdMedia) {
        val intent = Intent(ADD_DOWNLOAD_MEDIA_ACTION)
        intent.putExtra(ADD_DOWNLOAD_MEDIA, true)
        intent.setPackage(packageName)
        sendOrderedBroadcast(intent, null)
    }

    /**
     * Reports the error code and the track's current success count from DownloadManager.
     */
    private fun sendDownloadError(
        errorCode: Int,
        downloadTaskType: DownloadTaskType
    ) {
        val intent = Intent(DOWNLOAD_ERROR)
        intent.putExtra(DOWNLOAD_ERROR_CODE, errorCode)
        intent.putExtra(DOWNLOAD_TASK_TYPE, downloadTaskType)
        intent.putExtra(
            ALREADY_DOWNLOAD_COUNT,
            if (downloadTaskType == DownloadTaskType.MEDIA)
                DownloadManager.getMediaDownloadSuccessCount()
            else
                DownloadManager.getCloudMediaDownloadSuccessCount()
        )
        intent.setPackage(packageName)
        sendOrderedBroadcast(intent, null)
    }

    /**
     * Cancels the track's deferred progress broadcast, empties its queue and resets its current
     * item before DownloadManager stops it; any non-MEDIA type stops CLOUD_MEDIA.
     */
    fun stopDownload(downloadTaskType: DownloadTaskType) {
        if (downloadTaskType == DownloadTaskType.MEDIA) {
            pendingMediaProgressRunnable?.let { mainHandler.removeCallbacks(it) }
            pendingMediaProgressRunnable = null
            mDownloadKdMedia.clear()
            LogU.d("huazhengli", "mDownloadKdMedia  ${mDownloadKdMedia.size}")
            mCurrentDownloadMedia = null
            mCurrentDownloadMediaProgress = 0f
            LogU.d("huazhengli", "stopDownload ")
            DownloadManager.stopDownload(DownloadTaskType.MEDIA)
        } else {
            pendingSampleProgressRunnable?.let { mainHandler.removeCallbacks(it) }
            pendingSampleProgressRunnable = null
            mDownloadSampleKdMedia.clear()
            LogU.d("huazhengli", "mDownloadKdMedia  ${mDownloadKdMedia.size}")
            mCurrentSampleDownloadMedia = null
            mCurrentSampleDownloadMediaProgress = 0f
            LogU.d("huazhengli", "stopDownload ")
            DownloadManager.stopDownload(DownloadTaskType.CLOUD_MEDIA)
        }
    }
}
