/*
 * Builds the Douyin live-settings rows and saves the chosen settings for that platform.
 * updateDouyin clears and refills the shared row list in a fixed order: bind, name, resolution,
 * bitrate, whatever createAntiFlickerBean adds, then encoder. It then refreshes login and
 * saved-config state through the base class. saveLiveConfig reads values back by the same item
 * types that updateDouyin adds, stores a LiveBean as JSON under a Douyin preference key, and hands
 * a config built by createLiveConfig to LiveManager.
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

class DouyinViewModel : CommonViewModel() {
    private val TAG = DouyinViewModel::class.simpleName + StringUtil.getSpace()
    /**
     * Rebuilds the rows from scratch on each call, because clear() runs first. Calling it twice
     * therefore leaves one set of rows, not duplicates. Resolution and bitrate always start at the
     * fixed defaults "4K@30fps" and "20Mbps", not at any saved choice.
     */
    fun updateDouyin() {
        mDataList.apply {
            clear()
            add(
                CommonLiveBean(
                    ItemType.ITEM_LOGIN,
                    -1,
                    "",
                    true,
                    mContext.getString(R.string.camera_live_button_bind),
                    isBond
                )
            )
            add(
                CommonLiveBean(
                    ItemType.ITEM_DESC,
                    -1,
                    mContext.getString(R.string.camera_live_label_name),
                    false,
                    ""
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
            // Called at this point so that anything it adds to the list sits between the bitrate
            // and encoder rows.
            createAntiFlickerBean()
            add(
                CommonLiveBean(
                    ItemType.ITEM_ENCODER,
                    -1,
                    mContext.getString(R.string.camera_live_label_encoding),
                    false,
                    "H.264"
                )
            )
        }
        // Runs only after the list is filled, so these updates see the new rows rather than the
        // cleared list.
        updateLoginData()
        updateHasSaveConfig()
    }

    /**
     * description becomes the live name in the saved bean. The method always returns true, so
     * nothing here reports a failure to the caller.
     */
    fun saveLiveConfig(description: String): Boolean {

        val resolution = getItemValue(ItemType.ITEM_RESOLUTION)
        val bitRate = getItemValue(ItemType.ITEM_BITRATE)
        val encoder = getItemValue(ItemType.ITEM_ENCODER)
        // Only the live name, resolution and bitrate are stored. The bitrate label is turned into
        // a number by LiveConstants.getBitrate, and the push URL is left empty.
        var liveBean = LiveBean(
            LiveConstants.isSweepea360Live,
            description,
            liveResolution = resolution,
            liveBitrate = LiveConstants.getBitrate(bitRate).toString(),
            liveUrl = ""
        )
        var liveJson = GsonUtils.toJson(liveBean)
        // The key is the platform name followed by LIVE_BEAN_PARAMETERS. The other platforms use
        // the same pattern, so each platform keeps its own saved bean.
        KdSharedPreferenceHelper.getInstance().put("douyinLIVE_BEAN_PARAMETERS", liveJson)

        // Douyin gets an empty push URL. The built config is then set as the current "douyin"
        // parameter in LiveManager, with true as the third argument.
        val liveParameter = createLiveConfig("douyin", "")
        LiveManager.getInstance().setCurLiveParameter("douyin", liveParameter, true)
        LogU.i(
            "fiware_live",
            TAG + "getLivePushUrl liveJson: " + liveJson + " ,liveParameter: " + liveParameter
        )
        return true
    }
}
