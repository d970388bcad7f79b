/*
 * Downloads the current media item from the camera into a local folder and sends the resulting
 * local path to the producer scope. If a local copy already exists, that path is sent at once and
 * the scope is closed. For TIME_FUSION media with a file count other than 1, the "1.JPG" file is
 * downloaded first and then its "2.JPG" partner, and the first path is sent once the second
 * completes. Other media get a single download, and every non-null message is sent. Downloads run
 * in the model's viewModelScope, and nothing is sent if there is no current media, no current
 * camera or no online path.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import androidx.lifecycle.viewModelScope
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.utils.OnlineDownloadUtils
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.io.File

internal fun downloadTemporaryMediaInBackground(model: OnlinePreviewViewModel, scope: ProducerScope<String>) {
    model.mCurrentMediaData?.apply {
        // Each step of this chain can yield null, and in any of those cases the function returns
        // without sending anything.
        CameraManager.getInstance().getCurCamera()?.getMediaOnlinePath(media.fileUrl)?.let {
            val dir = OnlineDownloadUtils.getOnlineFileSaveDir(media)
            LogU.d("downloadTemporaryMeida url:$it ,dir:$dir")
            var fileUrl: String? = null
            // an already downloaded copy is reused
            if (File(dir + media.name).exists()) {
                fileUrl = dir + media.name
                LogU.d("downloadTemporaryMeida fileUrl ${media.fileUrl}")
                scope.trySend(fileUrl)
                scope.close()
            } else if (media.mode == KdCameraMode.TIME_FUSION
                && media.fileCount != 1
            ) {
                // For example, ".../A_1.JPG" becomes ".../A_2.JPG"; replace swaps every
                // occurrence, not only the suffix.
                val secondUrl = it.replace("1.JPG", "2.JPG")
                val secondFileName = media.name.replace("1.JPG", "2.JPG")
                LogU.d("downloadTemporaryMeida secondUrl $secondUrl , $secondFileName")
                val fileList: MutableList<String> = ArrayList()
                OnlineDownloadUtils.downloadFile(it, media.name, dir)
                    .onEach { firstMsg ->
                        when (firstMsg != null) {
                            true -> {
                                // The first message is the first file's local path, so
                                // fileList.first() later returns it rather than the second file.
                                firstMsg?.let { path -> fileList.add(path) }
                                // the second file of the shot is fetched once the first one is done
                                OnlineDownloadUtils.downloadFile(secondUrl, secondFileName, dir)
                                    .onEach { secondMsg ->
                                        if (secondMsg != null) {
                                            // The second path is built from dir and the derived
                                            // name rather than taken from secondMsg.
                                            fileList.add(dir + secondFileName)
                                            fileUrl = fileList.first()
                                            scope.trySend(fileList.first())
                                            scope.close()
                                        }
                                    }
                                    .launchIn(model.viewModelScope)
                            }
                            else -> return@onEach
                        }

                    }
                    .launchIn(model.viewModelScope)
            } else {
                // Stores the camera folder by removing the file name, so "/DCIM/A.MP4" with name
                // "A.MP4" gives "/DCIM/".
                model.mCurCameraDownloadDir = it.replace(media.name, "")
                LogU.d("downloadTemporaryMeida $it ,$dir ,${model.mCurCameraDownloadDir}")
                LogU.d("downloadTemporaryMeida ${media.name}")
                OnlineDownloadUtils.downloadFile(it, media.name, dir)
                    .onEach { downloadMsgData ->
                        when (downloadMsgData != null) {
                            true -> {
                                // Each non-null message is forwarded, so the collector can receive
                                // more than one value from this branch.
                                downloadMsgData?.let { path -> scope.trySend(path) }
                            }
                            else -> return@onEach
                        }
                    }
                    .launchIn(model.viewModelScope)
            }
        }
    }
}
