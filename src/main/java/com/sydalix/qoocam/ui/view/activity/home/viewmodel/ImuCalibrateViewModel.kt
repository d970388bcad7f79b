/*
 * Turns the current camera's IMU calibration callback into a Flow that emits a single Boolean and
 * then completes. It emits true when the callback's result is zero or more, and false for a
 * negative result or when no connected camera is available.
 */
package com.sydalix.qoocam.ui.view.activity.home.viewmodel

import androidx.lifecycle.ViewModel

import com.sydalix.qoocam.model.camera.CameraManager

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class ImuCalibrateViewModel : ViewModel() {

    fun startImuCalibrate(): Flow<Boolean> = callbackFlow {
        val camera = CameraManager.getInstance().curCamera
        if (camera != null && CameraManager.getInstance().checkCameraConnect()) {
            camera.startImuCalibrate { result, progress, msg ->
                // 发射数据，等于result >= 0表示成功，result < 0表示失败
                trySend(result >= 0)
                // 条件满足结束校准流程
                close()
            }
        } else {
            trySend(false)
            close()
        }
        // awaitClose keeps the producer suspended until close runs; callbackFlow throws
        // IllegalStateException if the block returns without it.
        awaitClose()
    }
}
