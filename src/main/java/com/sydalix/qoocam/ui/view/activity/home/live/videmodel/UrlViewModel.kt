/*
 * Builds and saves settings for streaming to a custom push address. updateOther runs from init and
 * reads the saved LiveBean under the other key. It shows that bean's push URL in the description
 * row, with no bind row and no login refresh. saveLiveConfig builds the config from the given URL
 * first, then stores the bean with that URL and applies the config to LiveManager.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.videmodel

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.live.LiveManager
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.util.KdSharedPreferenceHelper

class UrlViewModel : CommonViewModel() {
    private val TAG = UrlViewModel::class.simpleName + StringUtil.getSpace()

    init {
        updateOther()
    }

    fun updateOther() {
        var liveBean = GsonUtils.fromJson(
            KdSharedPreferenceHelper.getInstance().getString("otherLIVE_BEAN_PARAMETERS"),
            LiveBean::class.java
        )
        // A missing bean or a null URL shows as empty text.
        val pushUrl = liveBean?.liveUrl ?: ""
        LogU.i("fiware_live", "pushUrl:$pushUrl")
        mDataList.apply {
            clear()

            // The name row shows the stored push URL as its value, so a reopened screen shows the
            // last saved address.
            add(
                CommonLiveBean(
                    ItemType.ITEM_DESC,
                    -1,
                    mContext.getString(R.string.camera_live_label_name),
                    false,
                    pushUrl
                )
            )

            add(
                CommonLiveBean(
                    ItemType.ITEM_RESOLUTION,
                    -1,
                    mContext.getString(R.string.camera_param_label_resolution),
                    true,
                    "4K@30fps"
                )
            )
            add(
                CommonLiveBean(
                    ItemType.ITEM_BITRATE,
                    -1,
                    mContext.getString(R.string.camera_live_label_bitrate),
                    true,
                    "20Mbps"
                )
            )
            createAntiFlickerBean()
            // Here the encoder row passes true where the other platforms pass false for this flag.
            add(
                CommonLiveBean(
                    ItemType.ITEM_ENCODER,
                    -1,
                    mContext.getString(R.string.camera_live_label_encoding),
                    true,
                    "H.264"
                )
            )
        }
        updateHasSaveConfig()
    }

    /**
     * Returns false only when the built config uses h265; otherwise it returns true.
     */
    fun saveLiveConfig(pushUrl: String): Boolean {

        val resolution = getItemValue(ItemType.ITEM_RESOLUTION)
        val bitRate = getItemValue(ItemType.ITEM_BITRATE)
        // The config is built before anything is stored, so its encoder can be checked before
        // anything is written.
        val liveParameter = createLiveConfig("other", pushUrl)
        // H.265 output is not accepted for a custom push address, so nothing is stored for it
        if (liveParameter.liveProEncoder == "h265") return false
        // pushUrl is stored as liveUrl, and updateOther reads it back into the name row on the
        // next load.
        var liveBean = LiveBean(
            LiveConstants.isSweepea360Live,
            livePullUrl = "",
            liveResolution = resolution,
            liveBitrate = LiveConstants.getBitrate(bitRate).toString(),
            liveUrl = pushUrl
        )
        var liveJson = GsonUtils.toJson(liveBean)
        KdSharedPreferenceHelper.getInstance().put("otherLIVE_BEAN_PARAMETERS", liveJson)
        // An h265 config has returned above, so only an accepted config is applied here.
        LiveManager.getInstance().setCurLiveParameter("other", liveParameter, true)
        LogU.i(
            "fiware_live",
            TAG + "getLivePushUrl liveJson: " + liveJson + " ,liveParameter: " + liveParameter
        )
        return true
    }

}
