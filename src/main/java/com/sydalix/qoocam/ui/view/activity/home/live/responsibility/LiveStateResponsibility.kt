/*
 * Runs the checks needed before going live (network, account binding, YouTube settings, camera
 * pose and stream address) and reports every failure as a LiveState. A single lazily created
 * instance is used. checkLiveState does its work on an IO coroutine and returns the result to the
 * callback on the main thread. Saved live settings are a JSON LiveBean kept in shared preferences
 * under the current platform name plus "LIVE_BEAN_PARAMETERS", and getPushStreamPath reads that
 * same entry. The platform string from LiveConstants decides which account and address checks
 * apply.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.responsibility

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.sydalix.base.KdBaseApp
import com.sydalix.bean.CameraPose
import com.sydalix.common.util.LogU
import com.sydalix.common.util.NetworkUtil
import com.sydalix.qoocam.model.account.thirdparty.DouyinSingleton
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton2
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveState
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.util.KdSharedPreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveStateResponsibility private constructor() {
    companion object {

        const val TAG = "LiveStateResponsibility"

        /**
         * Kotlin's default lazy is synchronized, so every caller gets the same instance, created
         * on first access.
         */
        val instance: LiveStateResponsibility by lazy { LiveStateResponsibility() }

    }

    /**
     * No check stops the others, so every failing check adds its state and the flag passed to the
     * callback is true only when the list is empty. The account check and the YouTube checks run
     * whatever the three flags are. For example, an unbound YouTube account with an empty liveName
     * gives false with [LIVE_ACCOUNT_UNBIND, LIVE_YOUTUBE_NOT_LIVE_DESCRIBE].
     */
    fun checkLiveState(
            checkUrl: Boolean,
            checkNet: Boolean,
            checkCameraPose: Boolean,
            callback: (Boolean, List<LiveState>) -> Unit
    ) {

        // A new scope is made on each call, so the preference reads and JSON parsing run off the
        // main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val mLiveStateResult = mutableListOf<LiveState>()
            var toPassCheck = true

            if (checkNet && !NetworkUtil.isNetworkAvailable(Utils.getApp())) {
                LogU.d(TAG, "checkLiveState not wifi")
                mLiveStateResult.add(LiveState.NET_NOT_WIFI_AVAILABLE)
                toPassCheck = false
            }

            if (!isBind()) {
                LogU.d(TAG, "checkLiveState not bind")
                mLiveStateResult.add(LiveState.LIVE_ACCOUNT_UNBIND)
                toPassCheck = false
            }

            if (LiveConstants.getCurPlatForm() == "youtube") {

                // Only the stored values -101 and 1001 count as a failed bind, and any other value
                // passes this check.
                val youtubeBindResult = KdSharedPreferenceHelper.getInstance().getInt("YOUTUBE_BIND_RESULT")
                if (youtubeBindResult == -101 || youtubeBindResult == 1001) {
                    LogU.d(TAG, "checkLiveState LIVE_YOUTUBE_BIND_FAIL")
                    mLiveStateResult.add(LiveState.LIVE_YOUTUBE_BIND_FAIL)
                    toPassCheck = false
                }
                // If no bean is stored, or its liveName is null or empty, the live description
                // counts as missing.
                var mLiveDescribe: String? = ""
                val bean = GsonUtils.fromJson(KdSharedPreferenceHelper.getInstance().getString(LiveConstants.getCurPlatForm() + "LIVE_BEAN_PARAMETERS"), LiveBean::class.java)
                if (bean != null) {
                    mLiveDescribe = bean.liveName
                }
                if (mLiveDescribe.isNullOrEmpty()) {
                    LogU.d(TAG, "checkLiveState youtube not desc")
                    mLiveStateResult.add(LiveState.LIVE_YOUTUBE_NOT_LIVE_DESCRIBE)
                    toPassCheck = false
                }
            }

            if (checkCameraPose) {
                // If there is no current camera, or it is not connected, both pose checks are
                // skipped and nothing is added.
                CameraManager.getInstance().curCamera?.let { camera ->
                    if (camera.isConnect) {
                        camera.stateItem?.let { stateItem ->
                            if (stateItem.cameraPose == CameraPose.POSE_ERROR.ordinal) {
                                LogU.d(TAG, "checkLiveState camera pose error")
                                mLiveStateResult.add(LiveState.LIVE_CAMERA_POSE_ERROR)
                                toPassCheck = false
                            }
                        }
                    }
                    // The 180 pose is rejected only on isSweepea builds streaming to YouTube. A
                    // pose has a single ordinal, so at most one of the two pose states is added.
                    if (KdBaseApp.isSweepea && camera.isConnect && LiveConstants.getCurPlatForm() == "youtube") {
                        camera.stateItem?.let { stateItem ->
                            if (stateItem.cameraPose == CameraPose.POSE_180.ordinal) {
                                LogU.d(TAG, "checkLiveState camera pose 180")
                                mLiveStateResult.add(LiveState.LIVE_CAMERA_POSE_180)
                                toPassCheck = false
                            }
                        }
                    }
                }
            }

            if (checkUrl) {
                if ((LiveConstants.getCurPlatForm() == "other")) {
                    val pushStreamPath = getPushStreamPath()
                    if (!pushStreamPath.isNullOrEmpty()) {
                        LogU.d(TAG, "checkLiveState live address =$pushStreamPath")
                        if (!pushStreamPath.startsWith("rtmp://") && !pushStreamPath.startsWith("rtmps://")) {
                            LogU.d(TAG, "checkLiveState address not available")
                            mLiveStateResult.add(LiveState.LIVE_ADDRESS_NOT_AVAILABLE)
                            toPassCheck = false
                        }
                    } else {
                        LogU.d(TAG, "checkLiveState address null")
                        mLiveStateResult.add(LiveState.LIVE_ADDRESS_NULL)
                        toPassCheck = false
                    }
                }
            }

            // The callback always runs on the main thread, so it can update the UI directly.
            withContext(Dispatchers.Main) {
                callback.invoke(toPassCheck, mLiveStateResult)
            }
        }
    }


    /**
     * @description:获取直播的的地址
     */
    fun getPushStreamPath(): String? {
        // Returns null when no bean is stored or its liveUrl is null, and callers must treat that
        // as no address.
        var pushUrl: String? = null
        val bean = GsonUtils.fromJson(KdSharedPreferenceHelper.getInstance().getString(LiveConstants.getCurPlatForm() + "LIVE_BEAN_PARAMETERS"), LiveBean::class.java)
        if (bean != null) {
            pushUrl = bean.liveUrl
        }
        return pushUrl
    }

    // Platforms without an account check count as bound
    private fun isBind(): Boolean {
        var bound = true
        when (LiveConstants.getCurPlatForm()) {
            "douyin" -> bound = DouyinSingleton.isBound()
            "youtube" -> {
                bound = YoutubeSingleton2.isBound()
            }
            "kwai" -> {
                bound = KwaiSocialSingleton.getInstance().isBound
            }

            "other" -> {
            }

            "facebook" -> {
                bound = FacebookSingleton.getInstance().isBound
            }
        }

        return bound
    }
}
