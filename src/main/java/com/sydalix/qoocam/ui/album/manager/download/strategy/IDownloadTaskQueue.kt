/*
 * The contract each download strategy implements: set a listener, start a task, and optionally
 * stop.
 */
package com.sydalix.qoocam.ui.album.manager.download.strategy

import com.sydalix.qoocam.ui.album.manager.download.DownloadTask

/**
 * Description:
 * 下载任务队列接口
 * 根据{DownloadTaskType}下载对应的文件
 */
interface IDownloadTaskQueue {
    /**
     * 开始下载
     */
    fun startDownload(downloadTask: DownloadTask)


    /**
     * The default does nothing for queues that do not override it.
     */
    fun stopDownload(){}

    /**
     * 添加下载监听器
     */
    fun addDownloadListener(downloadListener: IMediaDownloadListener)
}
