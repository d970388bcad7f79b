/*
 * Base type for media exporters that callers start and stop. A caller first registers a
 * MediaExportCallback through setCallback and then calls start(). The concrete subclass stores the
 * parameters given to setExportParam in mExportParam and reports back through mCallback. The error
 * codes in the companion object are the values passed to the callback's onError.
 */
package com.sydalix.qoocam.ui.album.manager.export

import android.graphics.Bitmap
import android.util.Size

import com.sydalix.qoocam.ui.album.data.ExportParamData

import java.io.BufferedOutputStream
import java.io.FileOutputStream

abstract class BaseMediaExport {


    protected var mCallback: MediaExportCallback? = null

    val THUMB_MAX_SIDE = 800
    val JPEG_QUALITY = 95
    protected var mOutFileSize: Size? = null
    protected var mOutputPath: String? = null
    protected var mQooCamAlbumPath: String? = null

    /**
     * Storage headroom in bytes: 500 * 1024 * 1024 = 524,288,000, which still fits in an Int.
     */
    val RESERVED_STORAGE = 500 * 1024 * 1024

    protected lateinit var mExportParam: ExportParamData


    abstract fun start()
    abstract fun stop()

    /**
     * Writes the bitmap as a JPEG at quality 95, replacing any file at path; use closes the stream
     * even if compress throws.
     */
    protected fun saveBitmap(bitmap: Bitmap, path: String) {
        BufferedOutputStream(FileOutputStream(path)).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it)
        }
    }

    abstract fun setExportParam(exportParam: ExportParamData)

    /**
     * Returns this so the caller can chain start() onto it, as MediaExport does.
     */
    fun setCallback(callback: MediaExportCallback): BaseMediaExport {
        this.mCallback = callback
        return this
    }

    companion object {
        const val EXPORT_MEMORY_ERR = 1
        const val EXPORT_NOT_SUPPORTED_DECODE_ERR = 2
        const val EXPORT_BAD_FILES_ERR = 3
        const val EXPORT_INSUFFICIENT_STORAGE = 4
    }

}
