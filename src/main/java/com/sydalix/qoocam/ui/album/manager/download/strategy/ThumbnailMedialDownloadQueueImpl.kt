/*
 * Fetches a thumbnail from the current camera into savePath and reports only the outcome: code -1
 * as a failure, 8194 as success. It sends no begin or progress events and keeps the default
 * stopDownload, which does nothing.
 */
package com.sydalix.qoocam.ui.album.manager.download.strategy

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.manager.download.DownloadTask

/**
 * Description:
 * 缩略图文件下载队列实现类
 */
class ThumbnailMedialDownloadQueueImpl : IDownloadTaskQueue {

    private var downloadListener: IMediaDownloadListener? = null

    override fun startDownload(downloadTask: DownloadTask) {
        LogU.d("lzh", "startDownload  downloadTask " + downloadTask.fileUrl)
        CameraManager.getInstance().getCurCamera()?.downloadThumbnail(downloadTask.fileUrl, downloadTask.savePath, { resultCode, progress, resultParam ->
            LogU.d("lzh", "startDownload  result " + downloadTask.fileUrl + "  code；  " + resultCode)
            // Any other result code is ignored, so the listener hears nothing for it.
            when (resultCode) {
                -1 -> {
                    downloadListener?.downloadFailure(resultCode)
                }

                8194 -> {
                    downloadListener?.downloadSuccess(downloadTask)
                }
            }
        })
    }

    override fun addDownloadListener(downloadListener: IMediaDownloadListener) {
        this@ThumbnailMedialDownloadQueueImpl.downloadListener = downloadListener
    }

}
