/*
 * Turns the live-stream parameters saved for the current platform into an RTMP push address and
 * reports the outcome through a callback taking (success, url, error). The single shared instance
 * reads the saved JSON on an IO coroutine, parses it into a LiveBean, and passes that bean's
 * fields to the platform's SDK call. Each branch hands its result to the callback from inside that
 * SDK's own asynchronous callback. The callback's thread therefore depends on the branch taken.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.responsibility

import android.app.Activity
import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.account.thirdparty.DouyinSingleton
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton2
import com.sydalix.qoocam.model.common.IntegerCallback
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.platform.fragment.YouTubeLiveFragment
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew
import com.sydalix.qoocam.ui.view.dialog.NewToast
import com.sydalix.util.KdSharedPreferenceHelper
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveBeanResponsibility private constructor() {

    companion object {
        const val TAG = "LiveBeanResponsibility"

        /**
         * Created on first access; the private constructor makes this the only instance.
         */
        val instance : LiveBeanResponsibility by lazy { LiveBeanResponsibility() }
    }

    /**
     * Returns immediately; the result arrives later through callback. When the saved JSON does not
     * parse, it gets (false, null, null). A platform that matches no branch never invokes it.
     */
    fun applyPushPath(activity: Activity, callback: (Boolean, String?, Throwable?) -> Unit){
        CoroutineScope(Dispatchers.IO).launch {
            // The key is the platform name with a fixed suffix, so "youtube" reads
            // "youtubeLIVE_BEAN_PARAMETERS".
            val jsonStr = KdSharedPreferenceHelper.getInstance().getString("${LiveConstants.getCurPlatForm()}LIVE_BEAN_PARAMETERS")
            // Inside run the LiveBean is the receiver, so liveName, liveDescription and similar
            // names below are its fields. Every when branch yields Unit, so the elvis after this
            // block fires only when parsing gives null.
            GsonUtils.fromJson(jsonStr, LiveBean::class.java)?.run {
                LogU.i("fiware_live", "${TAG}applyPushPath jsonStr:$jsonStr")
                when (LiveConstants.getCurPlatForm()) {
                    "douyin" -> { //抖音
                        DouyinSingleton.startLive { statusCode, prompts, pushUrl, userName ->
                            LogU.i("fiware_live", "${TAG}saveLiveConfig: statusCode:$statusCode ,prompts:$prompts ,userName:$userName ,pushUrl:$pushUrl")
                            // Success needs status 0 and a non-empty URL. On failure the URL is
                            // still passed along, possibly empty.
                            if (statusCode == 0 && pushUrl.isNotEmpty()) {
                                callback(true, pushUrl, null)
                            } else {
                                callback(false, pushUrl, null)
                            }
                        }
                    }
                    "youtube" -> { //谷歌
                        // Keeps the text after the first '@', so "x@1080p" gives "1080p". Without
                        // '@', indexOf returns -1, the start becomes 0 and the whole string is
                        // kept.
                        val resolution =
                            liveResolution.substring(liveResolution.indexOf("@") + 1)
                        YoutubeSingleton2.getLivePushUrl(
                            activity,
                            liveName,
                            liveDescription,
                            livePrivacy,
                            toChild,
                            is360,
                            "2160p",
                            resolution
                        ) { rtmpUrl, throwable ->
                            LogU.i("fiware_live", "${TAG}applyPushPath rtmpUrl:$rtmpUrl ,throwable:$throwable")
                            // Three outcomes: a URL with no error succeeds, a URL with an error
                            // fails but keeps the URL, and no URL reports the error to the user.
                            if (throwable == null && !rtmpUrl.isNullOrEmpty()) {
                                callback(true, rtmpUrl, throwable)
                            } else {
                                if (!rtmpUrl.isNullOrEmpty()) {
                                    callback(false, rtmpUrl, throwable)
                                } else {
                                    LogU.i("fiware_live", YouTubeLiveFragment.TAG + "getLivePushUrl error: $throwable")
                                    if (throwable != null) {
                                        // User-facing notices are shown only when the host is
                                        // PreviewActivityNew. Any other activity learns of the
                                        // failure only through the callback.
                                        if (activity is PreviewActivityNew) {
                                            if (throwable is TimeoutException) {
                                                activity.showSuperWarningNotice(
                                                    activity.getString(R.string.camera_live_msg_network_timeout),
                                                    5 * 1000L, false
                                                )
                                            } else if (throwable is UserRecoverableAuthIOException) {
                                                // The recovery intent lets the user grant account
                                                // access. Its result returns to the activity's
                                                // onActivityResult with request code 1001.
                                                activity.startActivityForResult(
                                                    throwable.intent,
                                                    1001
                                                )
                                            } else {
                                                throwable.message?.let {
                                                    activity.showSuperWarningNotice(
                                                        it, 5 * 1000L, false
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    // Reached even when throwable is null, so the caller can get
                                    // (false, null, null) here too.
                                    callback(false, null, throwable)
                                }
                            }
                        }
                    }
                    "kwai" -> { //快手
                        val kwaiSocialSingleton = KwaiSocialSingleton.getInstance()
                        // Passes 0 and null as the middle arguments, and the address is produced
                        // inside the SDK. Only onSuccess or onFailed tell this code the outcome.
                        kwaiSocialSingleton.generateLiveAddress(activity, liveName, 0, null, object : IntegerCallback(){
                            override fun onSuccess() {
                                LogU.i("fiware_live", "${TAG}onSuccess")
                                // Prefers the panoramic address and falls back to the plane one
                                // when it is null or empty. Success is reported even if both are
                                // empty.
                                var rtmpPath: String? =
                                    kwaiSocialSingleton.getPanoLiveUrl()
                                if (rtmpPath?.isNotEmpty() != true) {
                                    rtmpPath = kwaiSocialSingleton.getPlaneLiveUrl()
                                }
                                callback(true, rtmpPath, null)
                            }

                            // The superclass handler still runs, but errCode does not reach the
                            // callback.
                            override fun onFailed(errCode: Int?) {
                                super.onFailed(errCode)
                                callback(false, null, null)
                            }
                        })
                    }
                    "other" -> { //其他
                        // The user-entered liveUrl from the bean is passed through as the push
                        // address without any check.
                        callback(true, liveUrl, null)
                    }
                    "facebook" -> { //facebook
                        val token = AccessToken.getCurrentAccessToken()
                        // Creates a live video on the Graph API edge of the signed-in user's uid
                        // with the current access token.
                        val path = "/${FacebookSingleton.getInstance().uid}/live_videos"
                        val bundle = Bundle().apply {
                            putString("description", liveDescription)
                            // Graph API expects privacy as a JSON-style object string; here the
                            // bean's privacy value is wrapped in single quotes.
                            putString("privacy", "{'value':'$livePrivacy'}")
                            putString("status", "LIVE_NOW")
                            // Marks the stream as spherical when the bean's 360 flag is set.
                            putBoolean("allow_spherical_photo", is360)
                        }
                        GraphRequest(token, path, bundle, HttpMethod.POST, { response ->
                            val json = response.jsonObject

                            val streamUrl = json?.optString("stream_url")
                            LogU.i("fiware_live", "${TAG}newMeRequest bGetSuccess:${(streamUrl?.length ?: 0) > 5}")
                            // A URL counts as valid only if longer than 5 characters. A missing
                            // field gives null, and a field without text gives "". Both have
                            // length 0 and fail.
                            if ((streamUrl?.length ?: 0) > 5) {
                                callback(true, streamUrl, null)
                            } else {
                                // The toast is posted to the main thread. Its text is the Graph
                                // error message, or else a formatted message carrying
                                // subErrorCode, or 0 when no error object exists.
                                ThreadUtils.runOnUiThread {
                                    NewToast.showCenterToast(
                                        Utils.getApp(),
                                        response.error?.errorMessage
                                            ?: StringUtils.getString(
                                                R.string.camera_live_popup_msg_error_code,
                                                response.error?.subErrorCode ?: 0
                                            )
                                    )
                                }
                                // The Graph error details are not passed to the caller; it gets
                                // (false, null, null).
                                callback(false, null, null)
                            }
                        }).executeAsync()
                    }
                    else -> {}
                }
            }?:callback(false, null, null)
        }
    }
}
