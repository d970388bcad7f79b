/*
 * Switches the current media's fileUrl and fileUrls to download paths, but only when the URL is
 * not already under the camera download directory and the connected camera has a non-empty name.
 * It then signals completion by sending 0.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.text.TextUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.utils.KdMediaUtil
import kotlinx.coroutines.channels.ProducerScope

internal fun downloadMediaInfoInBackground(model: OnlinePreviewViewModel, scope: ProducerScope<Int>) {
    model.mCurrentMediaData?.apply {
        LogU.d("current url ${media.fileUrl}")
        // The prefix check keeps a URL that is already local from being rewritten a second time.
        if(!media.fileUrl.startsWith(FileUtils.getCameraDownloadDir())&&!TextUtils.isEmpty(
                CameraManager.getInstance().camera?.name)){
            media.fileUrl= KdMediaUtil.getMediaDownloadPath(media)
            media.fileUrls = KdMediaUtil.getMediaUrls(media)
            LogU.d("getDownLoadMediaInfo ${media.fileUrl} ")
        }
    }
    // 0 is sent even when there is no current media or no change was made.
    scope.trySend(0)
}
