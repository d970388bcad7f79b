package com.sydalix.qoocam.ui.album.viewmodel

import android.util.Size
import androidx.lifecycle.viewModelScope
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.manager.system.KdResolutionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Invoked with the maximum allowed resolution; builds the export resolution list for this source
 * and destination and starts the export job.
 */
internal class ExportResolutionCallback(
    private val isPano: Boolean,
    private val sourceSize: Size,
    private val media: KdMedia,
    private val viewModel: EditViewModel
) : (ResolutionIndex) -> Unit {
    override fun invoke(maxResolutionIndex: ResolutionIndex) {
        LogU.d("max resolution $maxResolutionIndex $isPano")
        // Resolution index of the source, compared against the maximum below.
        val sourceVideoRsIndex = KdResolutionManager.instance.getVideoIndex(sourceSize)
        val sourceIsPano = media.isPano
        val dstIsPano = isPano
        // Source resolution above the allowed maximum, non-pano source, or pano export
        val enableFov = sourceVideoRsIndex.index > maxResolutionIndex.index || !sourceIsPano || dstIsPano
        val indexList = KdResolutionManager.instance.getVideoIndexList(
            sourceIsPano,
            dstIsPano,
            maxResolutionIndex,
            enableFov
        )
        // Runs on the main thread inside viewModelScope, so it is cancelled when the view model is
        // cleared.
        viewModel.viewModelScope.launch(Dispatchers.Main, block = ExportMediaJob(viewModel, indexList))
    }
}
