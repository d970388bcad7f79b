/*
 * Builds and saves Facebook live settings, including who may see the stream. updateFacebook runs
 * from init: it reads the saved Facebook LiveBean and maps its stored privacy value to a display
 * label. It then refills the row list with the same rows as the other platforms, plus a share row
 * showing that label. saveLiveConfig does the reverse: it maps the share row's label back to a
 * ShareType string, stores the bean as JSON under the Facebook key, and passes the built config to
 * LiveManager. The two mappings must stay paired, so that a saved choice shows again on the next
 * load.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.videmodel

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.live.LiveManager
import com.sydalix.qoocam.model.util.string
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ShareType
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import com.sydalix.util.KdSharedPreferenceHelper

class FacebookViewModel : CommonViewModel() {
    private val TAG = FacebookViewModel::class.simpleName + StringUtil.getSpace()

    /**
     * Filling the rows in init means a new instance has its list ready before any save reads
     * values from it.
     */
    init {
        updateFacebook()
    }

    fun updateFacebook() {
        var liveBean = GsonUtils.fromJson(
            KdSharedPreferenceHelper.getInstance().getString("facebookLIVE_BEAN_PARAMETERS"),
            LiveBean::class.java
        )
        // The default label is the everyone text. It is kept when no bean was read, when the
        // bean's privacy is empty, or when the privacy matches none of the three ShareType
        // branches.
        var privacyLabel: String = R.string.camera_live_opt_share_fb_all.string
        if (liveBean != null && liveBean.livePrivacy.isNotEmpty() == true) {
            val livePrivacy = liveBean?.livePrivacy
            // The stored value is the toString form of a ShareType. For example, a bean saved with
            // ALL_FRIENDS shows the friends label here, and saveLiveConfig maps that label back to
            // ALL_FRIENDS.
            if (livePrivacy == ShareType.ALL_FRIENDS.toString()) {
                privacyLabel = R.string.camera_live_opt_share_fb_friends.string
            } else if (livePrivacy == ShareType.SELF.toString()) {
                privacyLabel = R.string.camera_live_opt_share_fb_self.string
            } else if (livePrivacy == ShareType.EVERYONE.toString()) {
                privacyLabel = R.string.camera_live_opt_share_fb_all.string
            }
        }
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
            // The share row comes last and shows the label chosen above, so the user sees the
            // saved privacy rather than a fixed default.
            add(
                CommonLiveBean(
                    ItemType.ITEM_SHARE,
                    -1,
                    mContext.getString(R.string.album_edit_popup_header_share),
                    true,
                    privacyLabel
                )
            )
        }
        // Runs after the list is rebuilt, so these updates work on the new rows.
        updateLoginData()
        updateHasSaveConfig()
    }

    /**
     * desc becomes the live name in the saved bean. The method always returns true.
     */
    fun saveLiveConfig(desc: String): Boolean {

        val resolution = getItemValue(ItemType.ITEM_RESOLUTION)
        val bitRate = getItemValue(ItemType.ITEM_BITRATE)
        val encoder = getItemValue(ItemType.ITEM_ENCODER)
        // privacy is the share row's display text, which is compared against localized strings. It
        // therefore depends on the same string resources that updateFacebook uses to produce it.
        val privacy = getItemValue(ItemType.ITEM_SHARE)
        var privacyLabel: String
        if (privacy == R.string.camera_live_opt_share_fb_friends.string) {
            privacyLabel = ShareType.ALL_FRIENDS.toString()
        } else if (privacy == R.string.camera_live_opt_share_fb_self.string) {
            privacyLabel = ShareType.SELF.toString()
        } else {
            privacyLabel = ShareType.EVERYONE.toString()
        }
        LogU.i(
            "fiware_live",
            TAG + "getLivePushUrl: description:" + desc + " resolution:" + resolution + " bitrate:" + bitRate + " privacy:" + privacy + " usePrivacy:" + privacyLabel
        )
        // The privacy string goes in as the third positional argument. The pull and push URLs are
        // both empty for Facebook.
        var liveBean = LiveBean(
            LiveConstants.isSweepea360Live,
            desc,
            privacyLabel,
            livePullUrl = "",
            liveResolution = resolution,
            liveBitrate = LiveConstants.getBitrate(bitRate).toString(),
            liveUrl = ""
        )
        var liveJson = GsonUtils.toJson(liveBean)
        // This is the same key that updateFacebook reads, so the privacy saved here decides the
        // share label shown next time.
        KdSharedPreferenceHelper.getInstance().put("facebookLIVE_BEAN_PARAMETERS", liveJson)

        // Facebook gets an empty push URL. The config is set as the current "facebook" parameter,
        // with true as the third argument.
        val liveParameter = createLiveConfig("facebook", "")
        LiveManager.getInstance().setCurLiveParameter("facebook", liveParameter, true)
        LogU.i(
            "fiware_live",
            TAG + "getLivePushUrl liveJson: " + liveJson + " ,liveParameter: " + liveParameter
        )
        return true
    }
}
