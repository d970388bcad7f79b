/*
 * Receives task events from an IDownloadTaskQueue; every method has an empty default body, so a
 * listener overrides only the events it needs. Failures carry only a code, not the task.
 */
package com.sydalix.qoocam.ui.album.manager.download.strategy

import com.sydalix.qoocam.ui.album.manager.download.DownloadTask

interface IMediaDownloadListener {

    /**
     * 真正下载前的回调
     */
    fun beginDownload(task: DownloadTask) {}

    /**
     * 在下载过程中, 下载进度的回调
     */
    fun downloadProgress(task: DownloadTask, progress: Float, downloadSize: Int = 0, speed: Long = 0) {}

    /**
     *下载完成的回调
     */
    fun downloadSuccess(task: DownloadTask) {}

    /**
     * 下载出错的回调
     */
    fun downloadFailure(errorCode: Int) {}

    /**
     * 取消下载成功
     */
    fun cancelSuccess() {}

    /**
     * 取消下载失败
     */
    fun cancelFailure(errorCode: Int) {}
}
