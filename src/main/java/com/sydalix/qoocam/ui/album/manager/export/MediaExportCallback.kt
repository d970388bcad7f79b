/*
 * Receives the events of one export: progress, thumbnail, and a final success with the output path
 * or an error code.
 */
package com.sydalix.qoocam.ui.album.manager.export

import android.graphics.Bitmap

import com.sydalix.qoocam.ui.album.data.ExportParamData

interface MediaExportCallback {
    fun onProgress(progress: Int)

    fun onSuccess(outPath: String)

    /**
     * [BaseMediaExport.EXPORT_MEMORY_ERR],
     * [BaseMediaExport.EXPORT_INSUFFICIENT_STORAGE],
     * [BaseMediaExport.EXPORT_BAD_FILES_ERR]
     */
    fun onError(error: Int, msg: String)

    fun onThumbnail(thumbnail: Bitmap, exportParam: ExportParamData)
}
