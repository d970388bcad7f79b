/*
 * Builds the YouTube live-settings rows from a LiveBean saved as JSON in preferences, binds a
 * YouTube account through a callback turned into a Flow, and saves the chosen settings back.
 * updateYoutube runs on construction and rebuilds mDataList from scratch. saveConfig reads row
 * values back by item type, so it relies on the rows that updateYoutube created. The preference
 * keys "youtubeLIVE_BEAN_PARAMETERS" and "YOUTUBE_BIND_RESULT" hold the state shared between these
 * calls and later runs.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.videmodel

import android.app.Activity

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton2
import com.sydalix.qoocam.model.common.IntegerCallback
import com.sydalix.qoocam.model.live.LiveManager
import com.sydalix.qoocam.model.util.getString
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.qoocam.ui.view.activity.home.live.responsibility.LiveBeanResponsibility
import com.sydalix.util.KdSharedPreferenceHelper

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class YoutubeViewModel: CommonViewModel() {

    val TAG: String = YoutubeViewModel::class.simpleName + StringUtil.getSpace()

    init {
        // Fills the rows at construction, so the list already has content when the view model is
        // first used.
        updateYoutube()
    }

    fun updateYoutube() {
        val liveBeanStr = KdSharedPreferenceHelper.getInstance()
            .getString("youtubeLIVE_BEAN_PARAMETERS")
        // When no bean was saved, liveBean is null, so the name row shows an empty string and the
        // for-child row shows yes.
        val liveBean = GsonUtils.fromJson(liveBeanStr, LiveBean::class.java)
        // Clearing first means a repeated refresh replaces the rows instead of adding a second
        // copy.
        mDataList.clear()
        mDataList.add(
            CommonLiveBean(
                ItemType.ITEM_LOGIN, -1, "", true,
                mContext.getString(R.string.camera_live_button_bind),
                isBond
            )
        )
        mDataList.add(
            CommonLiveBean(
                ItemType.ITEM_DESC, -1, mContext.getString(R.string.camera_live_label_name),
                false, liveBean?.liveName ?: ""
            )
        )
        mDataList.add(
            CommonLiveBean(
                ItemType.ITEM_RESOLUTION, -1,
                mContext.getString(R.string.camera_param_label_resolution),
                true, "4K@30fps"
            )
        )
        mDataList.add(
            CommonLiveBean(
                ItemType.ITEM_BITRATE,
                -1,
                mContext.getString(R.string.camera_live_label_bitrate),
                true,
                "20Mbps"
            )
        )
        createAntiFlickerBean()
        mDataList.add(
            CommonLiveBean(
                ItemType.ITEM_ENCODER, -1, mContext.getString(R.string.camera_live_label_encoding),
                false, "H.264"
            )
        )
        mDataList.add(
            CommonLiveBean(
                ItemType.ITEM_TO_CHILD, -1,
                mContext.getString(R.string.camera_live_label_for_child),
                true, getString(if (liveBean != null && !liveBean.toChild) {
                    R.string.camera_live_opt_child_no
                } else {
                    R.string.camera_live_opt_child_yes
                })
            )
        )
        updateLoginData()
        updateHasSaveConfig()
    }

    /**
     * Emits a single Boolean: true when the account is bound or binding succeeds, and false when
     * binding fails.
     */
    override fun bind(activity: Activity): Flow<Boolean> {
        return callbackFlow {
            // When already bound, no callback runs, so true is sent and the flow closes at once.
            if (!YoutubeSingleton2.isBound()) {
                YoutubeSingleton2.bind(activity, object : IntegerCallback() {
                    override fun onSuccess() {
                        LogU.i(
                            "fiware_live",
                            TAG + "onSuccess userName:" + YoutubeSingleton2.userName
                        )
                        // Stores 0 as the bind result on success, so this key has a value for the
                        // success case as well as the failure codes.
                        KdSharedPreferenceHelper.getInstance().put("YOUTUBE_BIND_RESULT", 0)
                        updateLoginData()
                        trySend(true)
                        close()
                    }

                    override fun onFailed(errCode: Int?) {
                        super.onFailed(errCode)
                        LogU.i("fiware_live", TAG + "onFailed errCode:" + errCode)
                        // Only -103, 1001 and -101 get extra handling here; any other code stores
                        // nothing but still sends false below.
                        when {
                            -103 == errCode -> {
                                YoutubeSingleton2.acquireGooglePlayServices(activity)
                            }
                            1001 == errCode || -101 == errCode -> {
                                LogU.i(
                                    "fiware_live",
                                    TAG + "pushStream onFailed errCode:" + errCode
                                )
                                // Of the two stored codes, only 1001 also calls applyPushPath,
                                // with a callback that ignores its result.
                                if (1001 == errCode) {
                                    LiveBeanResponsibility.instance
                                        .applyPushPath(activity, { _, _, _ ->
                                        })
                                }
                                KdSharedPreferenceHelper.getInstance().put("YOUTUBE_BIND_RESULT", errCode!!)
                            }
                        }
                        // Every failure path refreshes the login rows and sends false before the
                        // flow closes.
                        updateLoginData()
                        trySend(false)
                        close()
                    }
                })
            } else {
                trySend(true)
                close()
            }
            // Keeps the callbackFlow open until close() runs in a callback or in the already-bound
            // branch.
            awaitClose()
        }
    }

    fun saveConfig(desc: String) {
        val resolutionStr = getItemValue(ItemType.ITEM_RESOLUTION)
        val bitrateStr = getItemValue(ItemType.ITEM_BITRATE)
        getItemValue(ItemType.ITEM_ENCODER)
        val isChild = getItemValue(ItemType.ITEM_TO_CHILD)
        // The resolution is fixed at "2160p", and the frame rate is the text after '@': "4K@30fps"
        // gives "30fps". With no '@', indexOf returns -1, so the whole string is used.
        val (resolution, frameRate) = Pair("2160p", resolutionStr.substring(resolutionStr.indexOf("@") + 1))
        // True for the yes text and false only for the exact no text, so any other value also
        // counts as for-child.
        val isForChild = if (isChild == getString(R.string.camera_live_opt_child_yes)) {
            true
        } else isChild != getString(
            R.string.camera_live_opt_child_no
        )
        val is360Live = LiveConstants.isSweepea360Live
        // The bitrate label, for example "20Mbps", goes through LiveConstants.getBitrate and is
        // stored as a string.
        val bitrate = LiveConstants.getBitrate(bitrateStr).toString()
        // The saved bean always sets the privacy field to "public" and uses desc as the name. The
        // next updateYoutube reads this JSON back.
        val liveJson = GsonUtils.toJson(
            LiveBean(is360Live, desc, "public", isForChild,
            "", "",
            resolutionStr, bitrate, frameRate,
            "")
        )
        KdSharedPreferenceHelper.getInstance()
            .put("youtubeLIVE_BEAN_PARAMETERS", liveJson)
        val liveParameter = createLiveConfig("youtube", "")
        // Makes this parameter the current live parameter for the "youtube" key in LiveManager.
        LiveManager.getInstance()
            .setCurLiveParameter("youtube", liveParameter, true)
        LogU.i(
            "fiware_live", TAG + "getLivePushUrl liveJson: " + liveJson
                    + " ,liveParameter: " + liveParameter
        )
    }

}
