/*
 * Runs queued interval-shooting tasks one at a time. Each call to start takes the front task and
 * either loads a thumbnail for a local file or fetches the file URL from the camera. It reports
 * any result to the task's callback, then calls start again for the next task. The deque is the
 * shared state, and adding tasks does not start processing, so startDownload must follow
 * addDownloadTask.
 */
package com.sydalix.qoocam.ui.album.widget.intervalShootingBar

import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.manager.thumbnail.KdThumbnailManager
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.qoocam.utils.OnlineDownloadUtils
import java.io.File
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/** ISDownloadTask 的管理类
 */
object ISDownloadManager {

    private const val LOCAL = "/storage/emulated"

    /**
     * LinkedBlockingDeque lets add, poll and clear happen from different threads, and tasks leave
     * in the order they were added.
     */
    private val mDownloadTaskDeque = LinkedBlockingDeque<ISDownloadTask>()


    /**  一次加入多个task */
    fun addDownloadTask(vararg data: ISDownloadTask) {
        mDownloadTaskDeque.addAll(data)
    }

    /** 开始下载
     */
    fun startDownload() {
        start()
    }

    /** 停止下载，清空任务队列
     */
    fun stopDownload() {
        // Clearing ends the chain after the task in flight, because its next start finds the deque
        // empty.
        mDownloadTaskDeque.clear()
    }


    /** 开始循环下载
     */
    private fun start() {
        if (mDownloadTaskDeque.isEmpty()) return

        // Still null-checked because another thread may empty the deque between the isEmpty check
        // and this poll.
        val task = mDownloadTaskDeque.pollFirst() ?: return

        // 判断是否为本地资源, 加载缩略图
        if (FileUtils.isLocalFile(task.data.url)) {
            loadLocalFile(task.data).onEach { res ->
                if (res != null) {
                    task.callback.onChange(res.position, res)
                }
                // Start runs even when res is null, so a missing file or failed thumbnail does not
                // stall the queue.
                start()
            }.launchIn(CoroutineScope(Dispatchers.IO))
        } else {
            // 不是本地url, 获取相机文件地址
            OnlineDownloadUtils.getCameraFileUrl(task.group, task.data.position)
                .onEach { res ->
                    if (res != null) {
                        // The task's own data object is changed and passed back, so its position
                        // and bitmap stay as they were.
                        task.data.url = res.fileUrl!!
                        task.callback.onChange(task.data.position, task.data)
                    }
                    start()
                }
                .launchIn(CoroutineScope(Dispatchers.IO))
        }


    }

    /** 加载本地地址的数据
     */
    private fun loadLocalFile(data: IntervalShootingItemData) = callbackFlow<IntervalShootingItemData?> {
        GlobalScope.launch(Dispatchers.Main) {

            // 判断文件是否存在
            val file = File(data.url)
            if (!file.exists()) {
                trySend(null)
                close()
            } else {
                val media = KdMediaUtil.fileToMedia(file)
                // On success a new item keeps the original position and url with the loaded
                // bitmap, and groupId falls back to 0.
                KdThumbnailManager.getInstance().loadThumbnail(media, AlbumMediaType.LOCAL_ALL,
                    { _, bitmap ->
                        trySend(IntervalShootingItemData(data.position, bitmap, data.url))
                        close()
                    },
                    { _, _ ->
                        // 加载失败, 发送空数据
                        trySend(null)
                        close()
                    })

            }
        }

        // Holds the flow open until a callback calls close, so the value sent just before close
        // reaches the collector.
        awaitClose()
    }
}
