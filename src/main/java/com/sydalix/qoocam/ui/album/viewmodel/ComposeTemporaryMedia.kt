/*
 * Adds a non-empty download result to the preview list, composes the list through
 * TimeFusionPhotoComposeUtil, then sends the composed name path and closes the channel.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.text.TextUtils
import com.sydalix.qoocam.utils.TimeFusionPhotoComposeUtil
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope

@OptIn(ExperimentalCoroutinesApi::class)
internal fun ProducerScope<String>.composeTemporaryMedia(
    previewList: ArrayList<String>,
    result: String?
) {
    // A null or empty result does nothing, so the channel stays open.
    if (!TextUtils.isEmpty(result)) {
        previewList.add(result!!)
        //开始合成文件
        TimeFusionPhotoComposeUtil.composeTimeFusionPhoto(previewList)
        val composeTimeFusionNamePath =
            TimeFusionPhotoComposeUtil.composeTimeFusionName(previewList)
        trySend(composeTimeFusionNamePath)
        close()
    }
}
