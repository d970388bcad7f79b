/*
 * Callback that receives the highest supported resolution and derives from it the list of image
 * resolutions for the source size and panorama flag. It then hands that list to the export
 * settings dialog on the main thread.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.util.Size

import androidx.lifecycle.viewModelScope

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.manager.system.KdResolutionManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ExportResolutionCallback(private val sourceSize: Size, private val isPano: Boolean, private val viewModel: EditViewModel) : (ResolutionIndex) -> Unit {
    override fun invoke(maxResolutionIndex: ResolutionIndex) {
        LogU.d("max resolution $maxResolutionIndex")
        val imageIndexList = KdResolutionManager.getInstance().getImageIndexList(sourceSize, isPano,
                maxResolutionIndex)
        // The list is computed on the calling thread, but the dialog is only updated on the main
        // dispatcher. If the view model holds no dialog by then, the list is dropped.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.exportSettingDialog?.outputResolutions = imageIndexList
        }
    }
}
