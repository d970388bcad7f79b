/*
 * Runs queued export tasks one at a time in the background. start() takes the first task off the
 * queue on an IO coroutine. It builds an exporter for that task through ExportFactory and sends
 * the exporter's events on to the task's own callback. On success or error it waits 800 ms and
 * calls start() again, so the queue drains in order. When the queue is empty, start() frees the
 * shared buffer. stop() empties the queue and cancels the exporter that is running.
 */
package com.sydalix.qoocam.ui.album.manager.export

import android.content.Context
import android.graphics.Bitmap

import com.sydalix.bean.MediaFormatInfo
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.MediaExportTask

import java.util.concurrent.LinkedBlockingDeque

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MediaExport(val context: Context) {

    /**
     * A thread-safe deque, because addTask, stop and the IO coroutines can reach it from different
     * threads.
     */
    private var mDownloadTaskDeque = LinkedBlockingDeque<MediaExportTask>()

    private var mMediaExport: BaseMediaExport? = null

    private var SupportedPhotoMaxWidth = 0
    private var mSupportVideoFormatInfo: MediaFormatInfo? = null

    fun addTask(vararg task: MediaExportTask) {
        mDownloadTaskDeque.addAll(task)
    }

    fun start() {
        GlobalScope.launch(Dispatchers.IO) {
            // An empty queue ends the chain and frees the shared buffer held by
            // SingleBufferManager.
            if (mDownloadTaskDeque.isEmpty()) {
                SingleBufferManager.instance.release()
                return@launch
            }
            val task = mDownloadTaskDeque.pollFirst()
            onExportMedia(task)
        }
    }

    private fun onExportMedia(task: MediaExportTask?) {
        // A null task returns without scheduling start(); a task without data is skipped and the
        // queue advances.
        task ?: return
        val data = task.data ?: return start()
        // The factory is a shared singleton, so this instance's limits are pushed into it again
        // before each exporter is built.
        ExportFactory.instance.setSupportedPhotoMaxWidth(SupportedPhotoMaxWidth)
            .setSupportedVideoFormatInfo(mSupportVideoFormatInfo)
        val export = ExportFactory.instance.createMediaExport(context, data)
        mMediaExport = export
        export!!.setCallback(object : MediaExportCallback {
            override fun onProgress(progress: Int) {
                task.callback.onProgress(progress)
            }

            override fun onSuccess(outPath: String) {
                task.callback.onSuccess(outPath)
                // After a short pause, the chain moves on to the next queued task. If stop() ran
                // in the meantime, that start() finds the queue empty and only frees the buffer.
                GlobalScope.launch(Dispatchers.IO) {
                    delay(800)
                    start()
                }
            }

            override fun onError(errCode: Int, msg: String) {
                task.callback.onError(errCode, msg)
                GlobalScope.launch(Dispatchers.IO) {
                    delay(800)
                    start()
                }
            }

            override fun onThumbnail(thumbnail: Bitmap, exportParam: ExportParamData) {
                task.callback.onThumbnail(thumbnail, exportParam)
            }
        }).start()

    }

    /**
     * Clearing the queue first means the finishing callback of the stopped export cannot start
     * another task.
     */
    fun stop() {
        mDownloadTaskDeque.clear()
        mMediaExport?.stop()
        mMediaExport = null
        SingleBufferManager.instance.release()
    }

    fun setSupportedPhotoMaxWidth(supportedWidth: Int) {
        SupportedPhotoMaxWidth = supportedWidth
    }

    fun setSupportedVideoFormat(supportVideoFormatInfo: MediaFormatInfo?) {
        mSupportVideoFormatInfo = supportVideoFormatInfo
    }


}
