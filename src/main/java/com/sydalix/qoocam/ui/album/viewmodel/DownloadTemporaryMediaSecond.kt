/*
 * Adds the first download result to the preview list, then downloads the second file in
 * viewModelScope. Each path that download emits goes to composeTemporaryMedia, which appends it
 * and composes the list.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.sydalix.qoocam.utils.OnlineDownloadUtils
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@OptIn(ExperimentalCoroutinesApi::class)
internal fun ProducerScope<String>.downloadTemporaryMediaSecond(
    previewList: ArrayList<String>,
    result: String?,
    file_url: String,
    fileName: String,
    saveDir: String,
    viewModel: OnlinePreviewViewModel
) {
    // A null or empty result skips the second download entirely.
    if (!TextUtils.isEmpty(result)) {
        previewList.add(result!!)
        //开始下载第二个文件
        OnlineDownloadUtils.downloadFile(file_url, fileName, saveDir).onEach {
            composeTemporaryMedia(previewList, it)
        }.launchIn(viewModel.viewModelScope)
    }
}
