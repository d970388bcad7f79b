/*
 * Downloads a remote file over HTTP with OkDownload into the folder of the task's savePath and
 * passes its events to one IMediaDownloadListener. startDownload points the shared OkDownload
 * folder at that directory, registers a callback for the file URL, names the file after the last
 * segment of savePath, then saves and starts the task. addDownloadListener should be called first,
 * since events that arrive with no listener set are dropped.
 */
package com.sydalix.qoocam.ui.album.manager.download.strategy

import android.text.TextUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.manager.download.DownloadTask
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import java.io.File
import java.net.SocketException

/**
 * 云端 文件下载队列
 */
class CloudMediaDownloadQueueImpl : IDownloadTaskQueue {

    private var downloadListener: IMediaDownloadListener? = null

    override fun startDownload(downloadTask: DownloadTask) {
        //下载去哪里
        val folder = File(downloadTask.savePath).parentFile.absolutePath
        // setFolder acts on the shared OkDownload instance, so it is set again on every start to
        // make this file land beside savePath.
        OkDownload.getInstance().setFolder(folder)

        //开始下载
        OkDownload
                .request(System.currentTimeMillis().toString(), OkGo.get(downloadTask.fileUrl))
                .register(object : DownloadListener(downloadTask.fileUrl) {
                    override fun onStart(progress: Progress) {}

                    override fun onProgress(progress: Progress) {
                        //下载进度回调
                        downloadListener?.downloadProgress(downloadTask, 100 * progress.fraction, speed = progress.speed)
                        LogU.d("luyouxin", "downloadTask.fileUrl  " + downloadTask.fileUrl + "  progress :  " +progress  + " speed:  " + progress.speed)
                    }

                    override fun onError(progress: Progress) {
                        //下载失败回调
                        if (progress.fraction < 1 && !TextUtils.isEmpty(progress.filePath)) {
                            val file = File(progress.filePath)
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                        // Every OkDownload task is cleared, not only this one; a SocketException
                        // is then reported as -10002, and any other error as the OkDownload
                        // status.
                        OkDownload.getInstance().removeAll()
                        downloadListener?.downloadFailure(if (progress.exception is SocketException) -10002 else progress.status)
                    }

                    override fun onFinish(file: File, progress: Progress) {
                        //下载完成 改名字   回调
                        if (file.renameTo(File(downloadTask.savePath))) {
                            downloadListener?.downloadSuccess(downloadTask)
                        }
                    }

                    override fun onRemove(progress: Progress) {
                        //任务取消回调
                        if (progress.fraction < 1 && !TextUtils.isEmpty(progress.filePath)) {
                            val file = File(progress.filePath)
                            if (file.exists()) {
                                file.delete()
                                // Cancel success is reported only when a partial file existed and
                                // was deleted.
                                downloadListener?.cancelSuccess()
                            }
                        }

                    }
                })
                .fileName(downloadTask.savePath.substringAfterLast('/').toString())
                .save()
                .start()

    }

    override fun addDownloadListener(downloadListener: IMediaDownloadListener) {
        this@CloudMediaDownloadQueueImpl.downloadListener = downloadListener
    }

    override fun stopDownload() {
        OkDownload.getInstance().removeAll()
    }


}
