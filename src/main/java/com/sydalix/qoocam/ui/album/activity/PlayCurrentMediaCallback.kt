/*
 * Runs after media loads and works on the current media. It loads the media's options, refreshes
 * watermark info, decides proxy availability and refreshes file info. It then builds the preview
 * and UI on the main thread. Nothing happens when there is no current media.
 */
package com.sydalix.qoocam.ui.album.activity

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.media.MediaOptionsManager

class PlayCurrentMediaCallback(private val activity: OnlinePreviewActivity) : () -> Unit {
    override fun invoke() {
        LogU.d("media loaded")
        activity.mViewModel.mCurrentMediaData?.media?.let {
            activity.mViewModel.mediaOptions = MediaOptionsManager.instance.load(it)
            activity.mViewModel.updateWatermarkEditInfo()

            // Proxy applies only to video that has its own proxy, or to camera-album video when a
            // camera is present and supports segments.
            activity.mViewModel.hasProxy =
                (it.type == MediaType.VIDEO
                        && (it.hasProxy() || activity.mViewModel.mAlbumMediaType?.isCamera == true && CameraManager.getInstance()
                    .camera != null && CameraManager.getInstance().camera.info.supportSegment))
            // A null canDecode still shows the button; only an explicit false hides it.
            activity.mViewModel.showProxyButton =
                activity.mViewModel.hasProxy && activity.mViewModel.mediaOptions.canDecode != false
            activity.mViewModel.updateFileInfo(false)
            activity.runOnUiThread {
                activity.setPreviewView()
                activity.setupUI()
            }
        }
    }

}
