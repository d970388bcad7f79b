/*
 * Pushes a fixed list of supported resolutions into the export settings dialog, if the view model
 * currently holds one.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.data.ResolutionIndex

internal class ExportSettingUpdate(private val viewModel: EditViewModel, private val supported: List<ResolutionIndex>) {
    fun update() {
        viewModel.exportSettingDialog?.outputResolutions = supported
    }
}
