/*
 * Turns a camera-side temporary file into a local path and sends that path on the given channel,
 * then closes the channel. A file already present in the save directory is reused. Otherwise, the
 * file is downloaded in viewModelScope, and each path the download emits goes through
 * sendAndCloseDownloadedPath.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import androidx.lifecycle.viewModelScope
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.utils.OnlineDownloadUtils
import java.io.File
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@OptIn(ExperimentalCoroutinesApi::class)
internal fun OnlinePreviewViewModel.downloadTemporaryFileInBackground(
    tempPath: String,
    producerScope: ProducerScope<String?>
) {
    // With no current camera or no online path, nothing is sent and the channel stays open.
    val onlineUrl = CameraManager.getInstance().curCamera?.getMediaOnlinePath(tempPath)
    onlineUrl?.let {
        // Needs mCurrentMediaData to be set before this call.
        val onlineFileSaveDir = OnlineDownloadUtils.getOnlineFileSaveDir(mCurrentMediaData!!.media)
        val tempName = File(tempPath).name
        val saveMediaPath = onlineFileSaveDir + tempName
        if (File(saveMediaPath).exists()) {//存在文件
            producerScope.trySend(saveMediaPath)
            producerScope.close()//发送数据后关闭通道
        } else {
            OnlineDownloadUtils.downloadFile(it, tempName, onlineFileSaveDir).onEach { tempPath ->
                producerScope.sendAndCloseDownloadedPath(tempPath)
            }.launchIn(viewModelScope)
        }
    }
}
