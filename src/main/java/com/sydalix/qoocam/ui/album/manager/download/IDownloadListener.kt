package com.sydalix.qoocam.ui.album.manager.download

import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadTaskType

/**
 * Description:
 * 下载状态回调接口
 */
interface IDownloadListener {

    /**
     * 下载状态改变时回调
     * @param downloadState 下载状态
     */
    fun downloadStateChange(downloadState: DownloadState) {}

    /**
     * 真正下载前的回调
     * @param kdMedia  下载文件的信息
     */
    fun beginDownload(kdMedia: KdMedia, downloadTaskType: DownloadTaskType) {}

    /**
     * 在下载过程中, 下载进度的回调
     * @param kdMedia  下载文件的信息
     */
    fun downloadProgress(kdMedia: KdMedia, progress: Float, downloadSize: Float, downloadTaskType: DownloadTaskType) {}

    /**
     *下载完成的回调
     * @param kdMedia  下载文件的信息
     * @param successCount  下载成功个数
     * @param failureCount  下载失败个数
     * @param waitCount  在下载队列中,未下载的个数
     */
    fun downloadSuccess(kdMedia: KdMedia, successCount: Int = 0, failureCount: Int = 0, waitCount: Int = 0, downloadTaskType: DownloadTaskType, filePath: String = "") {}

    /**
     * 下载出错的回调
     * @param kdMedia  下载文件的信息
     * @param errorCode 错误码
     */
    fun downloadFailure(kdMedia: KdMedia, errorCode: Int, downloadTaskType: DownloadTaskType) {}

    /**
     * 取消下载成功
     */
    fun cancelSuccess() {}

    /**
     * 取消下载失败
     * @param errorCode 错误码
     */
    fun cancelFailure(errorCode: Int) {}
}
