package com.sydalix.qoocam.utils

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.unicorn.osc.file.response.FileUrlResponse
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.io.File

/**
 * Downloads of camera files for online preview and export: where they are kept, the OkDownload
 * task for one file, and the camera's URL for one file of a group.
 */
object OnlineDownloadUtils {

    /**
     * Folder (ending with a separator) that holds the online copy of a camera media, the folder of
     * KdMediaUtil.getOnlineMeidaDownloadPath.
     */
    fun getOnlineFileSaveDir(media: KdMedia): String {
        val dir = File(KdMediaUtil.getOnlineMeidaDownloadPath(media)).parentFile!!
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath + File.separator
    }

    /**
     * Starts downloading url into dir/fileName; listener gets the OkDownload callbacks.
     */
    fun downloadSingeFile(url: String, fileName: String, dir: String, listener: DownloadListener): DownloadTask {
        LogU.d("download $url to $dir$fileName")
        File(dir).mkdirs()
        OkDownload.getInstance().setFolder(dir)
        val task = OkDownload.request(url, OkGo.get(url))
            .register(listener)
            .fileName(fileName)
            .save()
        task.start()
        return task
    }

    /**
     * Downloads url into dir/fileName and emits once: the local path, or null when the download
     * fails or is removed.
     */
    fun downloadFile(url: String, fileName: String, dir: String): Flow<String?> = callbackFlow {
        val task = downloadSingeFile(url, fileName, dir, object : DownloadListener(url) {
            override fun onStart(progress: Progress) {}

            override fun onProgress(progress: Progress) {}

            override fun onError(progress: Progress) {
                LogU.w("download error $url ${progress.exception}")
                trySend(null)
                close()
            }

            override fun onFinish(t: File, progress: Progress) {
                trySend(t.absolutePath)
                close()
            }

            override fun onRemove(progress: Progress) {
                trySend(null)
                close()
            }
        })
        awaitClose {
            task.unRegister(url)
        }
    }

    /**
     * Asks the camera for the URL of file position of media group; emits the answer, or null on
     * an error.
     */
    fun getCameraFileUrl(group: Int, position: Int): Flow<FileUrlResponse?> = callbackFlow {
        FileManager.getInstance().queryFileUrl(group, position) { errorCode, _, result ->
            if (errorCode == 0 && result is FileUrlResponse) {
                trySend(result)
            } else {
                LogU.d("error getting file url $errorCode")
                trySend(null)
            }
            close()
        }
        awaitClose { }
    }
}
