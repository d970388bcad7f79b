/*
 * Owns one native tracking model and its worker pointer for the whole process. A single background
 * thread prepares and destroys the model, so those steps run in the order they were submitted. The
 * singleton creates the native model when it is first touched. prepare loads resources from
 * FileManager's tracking path once and calls back on the executor thread. release zeroes the
 * worker pointer at once and destroys the model only after any prepare already queued has run.
 */
package com.sydalix.qoocam.ui.album.manager.render

import com.sydalix.common.util.LogU
import com.sydalix.kd_stitch.test.TrackModelManager
import com.sydalix.qoocam.model.media.manage.FileManager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TrackingManager private constructor() {
    private var mTrackingPrepared = false
    private val mExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private var mTrackingModelPtr: Long = TrackModelManager.nativeCreate()
    @Volatile
    private var mTrackingWorkerPtr: Long = 0

    init {
        if (mTrackingModelPtr != 0L) {
            mTrackingWorkerPtr = TrackModelManager.nativeGetTrackingWorkerPtr(mTrackingModelPtr)
        }
    }

    fun getTrackingWorkerPtr(): Long {
        return mTrackingWorkerPtr
    }

    fun prepare(callback: ((Boolean) -> Unit)) {
        mExecutor.submit {
            if (mTrackingModelPtr == 0L) {
                LogU.w("invalid tracking manager")
                callback.invoke(false)
                return@submit
            }
            // Repeat calls report success without loading again.
            if (mTrackingPrepared) {
                LogU.w("tracking already prepared")
                callback.invoke(true)
                return@submit
            }
            LogU.i("init tracking model manager")
            val startTime = System.currentTimeMillis()
            TrackModelManager.nativeInitTrackingModel(mTrackingModelPtr, FileManager.getInstance().trackingResourcePath)
            val status = TrackModelManager.nativeGetTrackModelInitStatus(mTrackingModelPtr)
            LogU.i("tracking model status $status time ${System.currentTimeMillis() - startTime}")
            // Set, and reported as true, whatever the native status value is.
            mTrackingPrepared = true
            callback.invoke(true)
        }
    }

    /**
     * Any prepare submitted after this runs sees a zero model and reports false.
     */
    fun release() {
        mTrackingWorkerPtr = 0
        mExecutor.submit {
            if (mTrackingModelPtr != 0L) {
                TrackModelManager.nativeDestroy(mTrackingModelPtr)
                mTrackingModelPtr = 0
            }
        }
    }

    companion object {
        val instance: TrackingManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TrackingManager()
        }
    }
}
