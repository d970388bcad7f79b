/*
 * Resolves an IMU file URL response into a local temporary file path on the media. onLoaded is
 * called after a download result, when the file is over the size limit, or when the response is
 * null.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.lifecycle.lifecycleScope
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.unicorn.osc.file.response.FileUrlResponse
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ImuFileUrlHandler(
    private val onLoaded: () -> Unit,
    private val activity: OnlinePreviewActivity,
    private val media: KdMedia
) : (FileUrlResponse?) -> Unit {
    override fun invoke(response: FileUrlResponse?) {
        LogU.d("imu file url value is $response")
        response?.let {
            // IMU files larger than 30 MB are not downloaded
            if (it.fileSize <= 31457280L) {
                // Each path emitted by the flow is stored as imuPath and triggers onLoaded again.
                // Collection is tied to the activity's lifecycleScope.
                activity.mViewModel.downloadTemporaryFile(it.fileUrl).onEach { value ->
                    LogU.d("imu save path is $value")
                    media.imuPath = value
                    onLoaded()
                }.launchIn(activity.lifecycleScope)
            } else {
                onLoaded()
            }
        } ?: onLoaded()
    }
}
