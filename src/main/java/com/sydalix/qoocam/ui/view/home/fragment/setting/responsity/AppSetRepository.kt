/*
 * Keeps settings-screen state in one shared object: the app cache size as readable text, a flag
 * for whether newer camera firmware exists, and the picture for the disconnect dialog.
 * checkFirmwareVersionByNet sends the connected camera's version and project code to the server.
 * On a reply it first sets redDot and then posts to mRedState, so observers woken by the post can
 * read the updated redDot. The other two values are worked out afresh on each read.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.responsity

import androidx.lifecycle.MediatorLiveData

import com.blankj.utilcode.util.ConvertUtils
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.getProjectCode
import com.sydalix.qoocam.model.api.MapParamsBuilder
import com.sydalix.qoocam.model.api.camera.CameraApi
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.media.manage.FileUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object AppSetRepository {
    const val TAG = "AppSetRepository"
    /**
     * Set only by a successful firmware reply, and true only when the server's version_code is
     * higher; a failed request leaves the last value.
     */
    var redDot: Boolean = false
    /**
     * Always posted true after a successful reply, even when no update exists, so observers must
     * read redDot for the answer.
     */
    var mRedState = MediatorLiveData<Boolean>()
    val cacheSize: String
        get() {
            val cacheSize = FileUtils.countCacheSize()
            // A negative count is shown as "0.0B"; otherwise, for example, 1536 bytes becomes
            // "1.5KB" with one decimal place.
            if (cacheSize >= 0) {
                return ConvertUtils.byte2FitMemorySize(cacheSize, 1)
            }
            return "0.0B"
        }


    fun checkFirmwareVersionByNet() : Job {
        return CoroutineScope(Dispatchers.IO).launch {
            // With no connected camera nothing is sent and the Job completes at once.
            ConnectManagerV5.getConnectedCamera()?.let { camera ->
                val mCameraApi = CameraApi()
                val param = MapParamsBuilder()
                param.put("current_ver", camera.firmwareVersionCode.toString())
                param.put("title", camera.getProjectCode())
                // The request runs on the RxJava IO scheduler and replies on the main thread; the
                // coroutine ends once this subscribes, so the returned Job does not track the
                // request, and errors are dropped.
                mCameraApi.requireNewFirmware(param.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            redDot = it.version_code > camera.firmwareVersionCode
                            mRedState.postValue(true)
                        },
                        {}
                    )
            }
        }
    }

    val showDisconnectDialogPicture: Int
        get() {
            // This app build flag wins over any camera type.
            if (KdBaseApp.isSweepea) {
                return R.mipmap.camera_expose_sweepea
            }
            // Raw camera type codes as reported by CameraManager
            when (CameraManager.getInstance().cameraType) {
                272 -> {
                    return R.mipmap.icon_confirm_disconnect_akaso
                }
                256, 257 -> {
                    return R.mipmap.camera_expose_8k
                }
                258 -> {
                    return R.mipmap.camera_expose_xeme
                }
                260 -> {
                    return R.mipmap.camera_expose_rhino
                }
                261 -> {
                    return R.mipmap.camera_expose_ego
                }
                262 -> {
                    return R.mipmap.icon_confirm_disconnect_lion
                }
                263, 264 -> {
                    return R.mipmap.camera_expose_sweepea
                }
                265 -> {
                    return R.mipmap.icon_confirm_disconnect_cherry
                }
                else -> return R.mipmap.camera_expose_lion
            }
        }


}
