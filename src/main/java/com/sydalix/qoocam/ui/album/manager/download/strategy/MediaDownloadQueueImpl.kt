/*
 * Downloads a full media file from the current camera to the task's savePath and turns the
 * camera's result codes into IMediaDownloadListener calls. startDownload tells the listener first,
 * then asks the camera to download, and the four-argument callback routes every result through
 * processDownloadResult. If no camera is current, only beginDownload fires.
 */
package com.sydalix.qoocam.ui.album.manager.download.strategy

import com.sydalix.camera.ICommandCallBack
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.manager.download.DownloadTask
import java.io.File

/**
 * 文件下载队列实现类
 */
open class MediaDownloadQueueImpl : IDownloadTaskQueue {

    private var downloadListener: IMediaDownloadListener? = null

    override fun startDownload(downloadTask: DownloadTask) {
        downloadListener?.beginDownload(downloadTask)

        // Only the overload with extra data is handled; its extra value is cast to Int and passed
        // on as the downloaded size.
        CameraManager.getInstance().getCurCamera()?.downloadFile(downloadTask.fileUrl, downloadTask.savePath, object : ICommandCallBack {
            override fun onResult(resultCode: Int, progress: Float, resultParam: Any?) {

            }

            override fun onResult(resultCode: Int, progress: Float, resultParam: Any, enlargementData: Any?) {
                processDownloadResult(downloadTask, resultCode, progress, resultParam, enlargementData as Int)
            }
        })
    }

    override fun addDownloadListener(downloadListener: IMediaDownloadListener) {
        this@MediaDownloadQueueImpl.downloadListener = downloadListener
    }

    override fun stopDownload() {
        // A result code of 0 means the stop worked; any other code is passed on as the cancel
        // failure.
        CameraManager.getInstance().getCurCamera()?.stopDownloadFile({ resultCode, progress, resultParam ->
            if (resultCode == 0) {
                downloadListener?.cancelSuccess()
            } else {
                downloadListener?.cancelFailure(resultCode)
            }
        })
    }

    private fun processDownloadResult(downloadTask: DownloadTask, resultCode: Int, progress: Float, resultParam: Any, downloadSize: Int) {
        // Code 1 is a progress step, 8194 is the finished step, and any other code is a failure.
        when (resultCode) {
            1 -> {
                downloadListener?.downloadProgress(downloadTask, progress, downloadSize)
            }

            8194 -> {
                // Success is reported only if the file exists at savePath; otherwise it is reported
                // as a failure.
                if (File(downloadTask.savePath).exists()) {
                    downloadListener?.downloadSuccess(downloadTask)
                } else {
                    downloadListener?.downloadFailure(resultCode)
                }
            }

            else -> {
                downloadListener?.downloadFailure(resultCode)
            }
        }
    }

}
