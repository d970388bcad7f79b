/*
 * Builds and saves Kwai live settings. updateKwai runs from init and refills the row list. Unlike
 * the other platforms, its description row carries the default live cover resource and no label
 * text. saveLiveConfig reads resolution and bitrate from the rows and prepares a cache folder. It
 * then stores a LiveBean as JSON under the Kwai key and passes the built config to
 * LiveManager.setLivePlatform instead of setCurLiveParameter.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.videmodel

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.AppConstant
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.live.LiveManager
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.util.KdSharedPreferenceHelper
import java.io.File

class KwaiViewModel : CommonViewModel() {
    private val TAG = KwaiViewModel::class.simpleName + StringUtil.getSpace()

    init {
        updateKwai()
    }

    fun updateKwai() {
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

            // This row passes the default cover resource where the other rows pass -1, and it uses
            // empty label text.
            add(
                CommonLiveBean(
                    ItemType.ITEM_DESC,
                    R.mipmap.the_default_live_cover,
                    "",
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
            // Placed here so that anything it adds sits between the bitrate and encoder rows,
            // matching the other platforms.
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
        // Runs after the list is rebuilt, so these updates see the new rows.
        updateLoginData()
        updateHasSaveConfig()
    }

    /**
     * desc may be null. The method always returns true.
     */
    fun saveLiveConfig(desc: String?): Boolean {
        // The description row is fetched as a whole item, so its leftText can be checked below.
        val description = getDataByItemType(ItemType.ITEM_DESC)
        val resolution = getItemValue(ItemType.ITEM_RESOLUTION)
        val bitRate = getItemValue(ItemType.ITEM_BITRATE)
        val folder = File(AppConstant.ROOT_DIR_QOOCAM_CACHE_PRIVATE_LIVE)
        // mkdirs creates the folder and any missing parents. If the folder already exists it
        // returns false, and that result is not checked here.
        folder.mkdirs()
        val cover = File(folder, "the_default_live_cover.jpg")
        if (StringUtil.isNotEmpty(description.leftText)) {
            File(description.leftText)
        }
        // Only a null desc is replaced, by the fixed name "QooCam's LIVE". An empty string is
        // stored as is, because ?: reacts only to null.
        var liveBean = LiveBean(
            LiveConstants.isSweepea360Live,
            desc ?: "QooCam's LIVE",
            liveResolution = resolution,
            liveBitrate = LiveConstants.getBitrate(bitRate).toString(),
            liveUrl = ""
        )
        var liveJson = GsonUtils.toJson(liveBean)
        // This key is the platform name followed by LIVE_BEAN_PARAMETERS, the same pattern the
        // other platforms use for their own saved bean.
        KdSharedPreferenceHelper.getInstance().put("kwaiLIVE_BEAN_PARAMETERS", liveJson)
        val liveParameter = createLiveConfig("kwai", "")
        // The callback passed to setLivePlatform ignores its three arguments, so no result of that
        // call reaches this model.
        LiveManager.getInstance().setLivePlatform(liveParameter) { s, i, j -> }
        LogU.i(
            "fiware_live",
            TAG + "getLivePushUrl liveJson: " + liveJson + " ,liveParameter: " + liveParameter
        )
        return true
    }
}
