/*
 * Process-wide singleton that chooses and builds the exporter for one export request. Before
 * createMediaExport runs, callers push device limits into it through the chained setters. Every
 * exporter it builds gets the same single-thread executor. The executor is created again only when
 * it is missing or has been shut down.
 */
package com.sydalix.qoocam.ui.album.manager.export

import android.content.Context

import com.sydalix.bean.MediaFormatInfo
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.MediaType

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ExportFactory private constructor() {
    private var mSupportVideoFormatInfo: MediaFormatInfo? = null
    private var mExecutorService: ExecutorService? = null

    /**
     * Makes sure a live executor exists before building the exporter, so an executor that another
     * part of the program shut down is replaced rather than handed on.
     */
    fun createMediaExport(context: Context, exportParam: ExportParamData): BaseMediaExport {
        if (mExecutorService != null) {
            if (mExecutorService!!.isShutdown) {
                mExecutorService = Executors.newSingleThreadExecutor()
            }
        } else {
            mExecutorService = Executors.newSingleThreadExecutor()
        }

        var outputType = exportParam.outputType
        // 如果输出类型存在并不明确则取资源的类型
        if (outputType == MediaType.UNKNOW) {
            outputType = exportParam.mMedia.type
        }
        var export: BaseMediaExport
        // Only VIDEO goes to the video worker; every other type, including an UNKNOW that is still
        // unresolved after the fallback, goes to the image worker.
        if (outputType == MediaType.VIDEO) {
            export = VideoRenderWorkerExport(
                context,
                exportParam,
                mExecutorService!!
            )
        } else {
            export = ImageRenderWorkerExport(
                context,
                exportParam,
                mExecutorService!!
            )
            // Only image exporters receive the photo width limit; it stays 0 until
            // setSupportedPhotoMaxWidth is called.
            export.setSupportPhotoMaxWidth(mSupportedPhotoMaxWidth)
        }
        return export
    }

    private var mSupportedPhotoMaxWidth = 0
    fun setSupportedPhotoMaxWidth(supportedWidth: Int): ExportFactory {
        mSupportedPhotoMaxWidth = supportedWidth
        return this
    }

    fun setSupportedVideoFormatInfo(supportVideoFormatInfo: MediaFormatInfo?): ExportFactory {
        mSupportVideoFormatInfo = supportVideoFormatInfo
        return this
    }

    companion object {

        /**
         * Lazy singleton built under a lock, so concurrent first calls share one factory and its
         * executor.
         */
        val instance: ExportFactory by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ExportFactory()
        }
    }

}
