/*
 * Maps each DownloadTaskType to one queue made when the object is first used, so every caller of a
 * type shares that queue and its single listener.
 */
package com.sydalix.qoocam.ui.album.manager.download.strategy

object DownloadQueueStrategyManager {

    private val downloadStrategyMap = mutableMapOf<DownloadTaskType, IDownloadTaskQueue>().apply {
        this[DownloadTaskType.MEDIA] = MediaDownloadQueueImpl()
        this[DownloadTaskType.THUMBNAIL] = ThumbnailMedialDownloadQueueImpl()
        this[DownloadTaskType.CLOUD_MEDIA] = CloudMediaDownloadQueueImpl()
    }

    /**
     * 获取相映下载任务队列
     */
    fun getDownloadTaskQueue(downloadTaskType: DownloadTaskType): IDownloadTaskQueue? {
        return downloadStrategyMap[downloadTaskType]
    }

}
