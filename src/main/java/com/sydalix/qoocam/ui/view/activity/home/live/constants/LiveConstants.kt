/*
 * Holds the live-streaming settings tables and the helpers that turn them into picker lists,
 * default selections and platform-specific messages. Each SETTING_* table is keyed first by the
 * camera type captured at load time and then by platform name, and is chosen once by
 * KdBaseApp.isSweepea. getItemList picks a list from these tables for the current platform.
 * getSelectIndex then matches it against the LiveBean saved as JSON under the key platform +
 * LIVE_BEAN_PARAMETERS. The current platform lives in mCurPlatform and is mirrored to LiveUtil by
 * setCurPlatForm, so every lookup depends on that value being one of the five platform keys.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.constants

import android.content.res.Configuration
import android.content.res.Resources
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.live.LiveUtil
import com.sydalix.qoocam.model.util.getString
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ShareType
import com.sydalix.util.KdSharedPreferenceHelper
import java.util.Locale

object LiveConstants {

    private val TAG = LiveConstants::class.simpleName
    const val PRE_RTMP = "rtmp://"
    const val PRE_RTMPS = "rtmps://"
    const val LIVE_BITRATE = "live_bitrate"
    const val LIVE_RESOLUTION = "live_resolution"
    const val YOUTUBE_LIVE_NAME = "youtube_live_name"
    const val YOUTUBE_BIND_RESULT = "YOUTUBE_BIND_RESULT"
    const val LIVE_OTHER_URL = "live_other_url"
    const val PLATFORM_CHOSEN_CAHCE_KEY = "PLATFORM_CHOSEN_CAHCE_KEY"
    const val KEY_AUTO_BIND = "KEY_AUTO_BIND"
    const val HAS_CHANGE_YTB_DESC = "HAS_CHANGE_YTB_DESC"
    const val HAS_INTO_YTB_DESC = "HAS_INTO_YTB_DESC"
    const val LIVE_PLATFORM_YTB = "youtube"
    const val LIVE_PLATFORM_KWAI = "kwai"
    const val LIVE_PLATFORM_DY = "douyin"
    const val LIVE_PLATFORM_FB = "facebook"
    const val LIVE_AVATAR_KEY_PREFIX_0 = "LIVE_AVATAR_KEY_"
    const val LIVE_AVATAR_KEY_PLATFORM_YTB_PREFIX_1 = "_YTB_"
    const val LIVE_AVATAR_KEY_PLATFORM_KWAI_PREFIX_1 = "_KWAI_"
    const val LIVE_AVATAR_KEY_PLATFORM_FB_PREFIX_1 = "_FB_"
    const val LIVE_BEAN_PARAMETERS = "LIVE_BEAN_PARAMETERS"
    //抗闪烁默认选项
    const val ANIT_ANTI_FLICKER_0 = "0Hz"
    const val ANIT_ANTI_FLICKER_OFF = "off"
    const val UNIT_HZ = "Hz"//抗闪烁设置中的单位

    /**
     * Read from LiveUtil once, when the object is first loaded, and changed afterwards only
     * through setCurPlatForm.
     */
    private var mCurPlatform = LiveUtil.getSelectedLivePlatform()
    /**
     * Captured once at load, so every table's outer key and every lookup in getItemList use the
     * same string, and the outer `!!` there cannot fail.
     */
    val CAMERA_SWEEPEA = CameraManager.getInstance().cameraType.toString()
    const val TAG_TEST = "fiware_live"
    val PLATFROM_YOUTUBE = "youtube"
    val PLATFROM_FACEBOOK = "facebook"
    val PLATFROM_KWAI = "kwai"
    val PLATFROM_DOUYIN = "douyin"
    /**
     * The tables below copy this value into their keys at load, so reassigning it later does not
     * rename those keys.
     */
    var PLATFROM_OTHER = "other"
    var isSweepea360Live = true

    /**
     * Updates the in-memory value and the value stored by LiveUtil together, so getCurPlatForm and
     * LiveUtil.getSelectedLivePlatform agree.
     */
    fun setCurPlatForm(platform: String) {
        mCurPlatform = platform
        LiveUtil.setSelectedLivePlatform(platform)
    }

    //抗闪烁的选项列表
    val ANIT_ANTI_FLICKER_LIST = listOf(ANIT_ANTI_FLICKER_0, "50Hz", "60Hz")

    //参数设置页面项对应的选择对象列表
    val SETTING_RESOLUTIONS = if (KdBaseApp.isSweepea) {
        // The order of each list matters, because getResolutionItemIndex defaults to index 0 when
        // isSweepea is set.
        mapOf(
            CAMERA_SWEEPEA to mapOf(
                PLATFROM_FACEBOOK to listOf("4K@30fps", "4K@60fps"),
                PLATFROM_YOUTUBE to listOf("4K@30fps", "4K@60fps"),
                PLATFROM_DOUYIN to listOf("2K@30fps", "4K@30fps"),
                PLATFROM_KWAI to listOf("4K@30fps", "2K@30fps"),
                PLATFROM_OTHER to listOf("4K@30fps", "4K@60fps")
            )
        )
    } else {
        // Here the default is index 1, so facebook falls back to "2K@30fps" when nothing is saved.
        mapOf(
            CAMERA_SWEEPEA to mapOf(
                PLATFROM_FACEBOOK to listOf("4K@30fps", "2K@30fps"),
                PLATFROM_YOUTUBE to listOf("4K@30fps", "2K@30fps"),
                PLATFROM_DOUYIN to listOf("2K@30fps", "4K@30fps"),
                PLATFROM_KWAI to listOf("4K@30fps", "2K@30fps"),
                PLATFROM_OTHER to listOf("4K@30fps", "2K@30fps")
            )
        )
    }

    /**
     * Bitrate labels are whole megabits with an "Mbps" suffix, which getBitrate strips and
     * getBitrateContent adds back.
     */
    val SETTING_BITRATES = if (KdBaseApp.isSweepea) {
        mapOf(
            CAMERA_SWEEPEA to mapOf(
                PLATFROM_FACEBOOK to newBitrates(3, 20),
                PLATFROM_YOUTUBE to newBitrates(3, 20),
                PLATFROM_DOUYIN to newBitrates(3, 50),
                PLATFROM_KWAI to newBitrates(3, 50),
                PLATFROM_OTHER to newBitrates(5, 100, 5)
            )
        )
    } else {
        // Every platform uses 3..50, so index 7 is "10Mbps" and index 1 is "4Mbps".
        mapOf(
            CAMERA_SWEEPEA to mapOf(
                PLATFROM_FACEBOOK to newBitrates(3, 50),
                PLATFROM_YOUTUBE to newBitrates(3, 50),
                PLATFROM_DOUYIN to newBitrates(3, 50),
                PLATFROM_KWAI to newBitrates(3, 50),
                PLATFROM_OTHER to newBitrates(3, 50)
            )
        )

    }

    /**
     * Builds an inclusive range of labels: (3, 20) gives 18 entries, "3Mbps" to "20Mbps", and (5,
     * 100, 5) gives 20 entries, "5Mbps", "10Mbps" and so on up to "100Mbps".
     */
    fun newBitrates(start: Int, end: Int, span: Int = 1): List<String> =
        (start..end step span).map { it.toString() + "Mbps" }

    val SETTING_CODEC = if (KdBaseApp.isSweepea) {
        mapOf(
            CAMERA_SWEEPEA to mapOf(
                PLATFROM_FACEBOOK to listOf("H.264"),
                PLATFROM_YOUTUBE to listOf("H.265"),
                PLATFROM_DOUYIN to listOf("H.264"),
                PLATFROM_KWAI to listOf("H.264"),
                PLATFROM_OTHER to listOf("H.264", "H.265"),
            )
        )
    } else {
        mapOf(
            CAMERA_SWEEPEA to mapOf(
                PLATFROM_FACEBOOK to listOf("H.264"),
                PLATFROM_YOUTUBE to listOf("H.264"),
                PLATFROM_DOUYIN to listOf("H.264"),
                PLATFROM_KWAI to listOf("H.264"),
                PLATFROM_OTHER to listOf("H.264", "H.265"),
            )
        )
    }

    /**
     * Labels are resolved from string resources when the object loads, so they keep that moment's
     * locale until getSettingShare refreshes them. The facebook order (friends, self, all) is what
     * getToShareItemIndex indexes into.
     */
    val SETTING_SHARE: Map<String, Map<String, List<String>>> = mapOf(
        CAMERA_SWEEPEA to mapOf(
            PLATFROM_FACEBOOK to listOf(
                getString(R.string.camera_live_opt_share_fb_friends),
                getString(R.string.camera_live_opt_share_fb_self),
                getString(R.string.camera_live_opt_share_fb_all)
            ),
            PLATFROM_YOUTUBE to listOf(
                getString(R.string.camera_live_opt_share_youtube_public),
                getString(R.string.camera_live_opt_share_youtube_unlisted),
                getString(R.string.camera_live_opt_share_youtube_private)
            ),
            PLATFROM_DOUYIN to listOf(),
            PLATFROM_KWAI to listOf(),
            PLATFROM_OTHER to listOf(),
        )
    )
    /**
     * The youtube order (no, yes) matches getToChildItemIndex, which maps toChild false to 0 and
     * true to 1.
     */
    val SETTING_CHILD_AVAILABLES: Map<String, Map<String, List<String>>> = mapOf(
        CAMERA_SWEEPEA to mapOf(
            PLATFROM_FACEBOOK to listOf(),
            PLATFROM_YOUTUBE to listOf(
                getString(R.string.camera_live_opt_child_no),
                getString(R.string.camera_live_opt_child_yes)
            ),
            PLATFROM_DOUYIN to listOf(),
            PLATFROM_KWAI to listOf(),
            PLATFROM_OTHER to listOf(),
        )

    )
    /**
     * Every platform shares the same list, whose first entry "0Hz" is the default option.
     */
    val SETTING_ANTI_FLICKER = mapOf(
        CAMERA_SWEEPEA to mapOf(
            PLATFROM_FACEBOOK to ANIT_ANTI_FLICKER_LIST,
            PLATFROM_YOUTUBE to ANIT_ANTI_FLICKER_LIST,
            PLATFROM_DOUYIN to ANIT_ANTI_FLICKER_LIST,
            PLATFROM_KWAI to ANIT_ANTI_FLICKER_LIST,
            PLATFROM_OTHER to ANIT_ANTI_FLICKER_LIST,
        )
    )
    val SETTING_AGE_RESTRICTIONS: Map<String, Map<String, List<String>>> = mapOf(
        CAMERA_SWEEPEA to mapOf(
            PLATFROM_FACEBOOK to listOf(),
            PLATFROM_YOUTUBE to listOf(
                "是，设为仅限年满18周岁的人观看",
                "否，不要设为仅限年满18周岁的人观看"
            ),
            PLATFROM_DOUYIN to listOf(),
            PLATFROM_KWAI to listOf(),
            PLATFROM_OTHER to listOf(),
        )
    )

    // Reloads the Facebook and YouTube share options from the current string resources
    private fun getSettingShare(): Map<String, Map<String, List<String>>> {
        (SETTING_SHARE[CAMERA_SWEEPEA] as? LinkedHashMap<String, List<String>>)?.put(
            LiveConstants.PLATFROM_FACEBOOK, listOf(
                getString(R.string.camera_live_opt_share_fb_friends),
                getString(R.string.camera_live_opt_share_fb_self),
                getString(R.string.camera_live_opt_share_fb_all)
            )
        )
        (SETTING_SHARE[CAMERA_SWEEPEA] as? LinkedHashMap<String, List<String>>)?.put(
            LiveConstants.PLATFROM_YOUTUBE, listOf(
                getString(R.string.camera_live_opt_share_youtube_public),
                getString(R.string.camera_live_opt_share_youtube_unlisted),
                getString(R.string.camera_live_opt_share_youtube_private)
            )
        )
        // The `as?` casts write into the shared inner map only when it is a LinkedHashMap.
        // Otherwise they yield null, the puts are skipped and the map is returned with its
        // load-time labels.
        return SETTING_SHARE
    }


    // Reloads the YouTube child options from the current string resources
    private fun getChildAvailable(): Map<String, Map<String, List<String>>> {
        (SETTING_CHILD_AVAILABLES[CAMERA_SWEEPEA] as? LinkedHashMap<String, List<String>>)?.put(
            LiveConstants.PLATFROM_YOUTUBE, listOf(
                getString(R.string.camera_live_opt_child_no),
                getString(R.string.camera_live_opt_child_yes)
            )
        )
        // Same refresh pattern as getSettingShare, limited to the youtube entry.
        return SETTING_CHILD_AVAILABLES
    }

    @JvmStatic
    fun getCurPlatForm(): String {
        return mCurPlatform
    }

    @JvmStatic
    fun getBitrate(bitrate: String): Int {
        // Example: "20Mbps" gives 20. A label that is not digits once the suffix is removed makes
        // toInt throw NumberFormatException.
        return bitrate.replace("Mbps", "", false).toInt()
    }

    @JvmStatic
    fun getBitrateContent(bitrate: String): String {
        // Inverse of getBitrate. A stored value of "10" becomes "10Mbps", which is the form used
        // in SETTING_BITRATES.
        return bitrate + "Mbps"
    }

    @JvmStatic
    fun getZhString(id: Int): String {
        // Locale.CHINA is zh-CN, so the text comes from the zh-rCN resources whatever the device
        // locale is.
        return getSpecificLocaleString(id, Locale.CHINA)
    }

    @JvmStatic
    fun getSpecificLocaleString(id: Int, locale: Locale): String {
        val context = Utils.getApp().applicationContext
        val resources = context.resources
        // Copying the configuration leaves the application's own resources in their current
        // locale, and only the derived context below sees the requested one.
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        var localeLabel: String = ""
        try {
            val configurationContext = context.createConfigurationContext(configuration)
            localeLabel = configurationContext.getText(id).toString()
        } catch (e: Resources.NotFoundException) {
            val res = resources.getResourceEntryName(id)
            TODO("请定义${res}资源到res/values-zh-rCN/strings.xml中")
        }
        return localeLabel
    }

    @JvmStatic
    fun getAvatarCacheKey(platform: String, username: String): String {
        var platformLabel = ""
        when (platform) {
            LIVE_PLATFORM_YTB -> {
                platformLabel = LIVE_AVATAR_KEY_PLATFORM_YTB_PREFIX_1
            }
            LIVE_PLATFORM_KWAI -> {
                platformLabel = LIVE_AVATAR_KEY_PLATFORM_KWAI_PREFIX_1
            }
            LIVE_PLATFORM_FB -> {
                platformLabel = LIVE_AVATAR_KEY_PLATFORM_FB_PREFIX_1
            }
            else -> {
                // Only youtube, kwai and facebook have avatar keys, and any other platform, douyin
                // included, gets an empty string.
                return ""
            }
        }
        return LIVE_AVATAR_KEY_PREFIX_0 + platformLabel + username
    }

    @JvmStatic
    fun getResolution(resolution: String) = when (resolution) {
        "4K@30fps" -> "3840x2160@30"
        "4K@60fps" -> "3840x2160@60"
        "2K@30fps" -> "2560x1440@30"
        "1440p@30fps"-> "2560x1440@30"
        "1080p@30fps" -> "1920x1080@30"
        "4K/2160p@30fps" -> "3840x2160@30"
        else -> "1920x1080@30"
    }

    @JvmStatic
    fun getLiveUnbindDesc(): String? {
        val currentLivePlatform = getCurPlatForm()
        when (currentLivePlatform) {
            LIVE_PLATFORM_DY -> {
                val tip =
                    Util.getStringById(R.string.camera_live_popup_msg_not_bind_account_cannot_start)
                val msg = String.format(tip, Util.getStringById(R.string.common_platform_label_douyin))
                return msg
            }
            LIVE_PLATFORM_YTB -> {
                val tip =
                    Util.getStringById(R.string.camera_live_popup_msg_not_bind_account_cannot_start)
                val msg =
                    String.format(tip, Util.getStringById(R.string.common_platform_label_youtube))
                return msg
            }
            LIVE_PLATFORM_KWAI -> {
                val tip =
                    Util.getStringById(R.string.camera_live_popup_msg_not_bind_account_cannot_start)
                val msg =
                    String.format(tip, Util.getStringById(R.string.common_platform_label_kwai))
                return msg
            }
            LIVE_PLATFORM_FB -> {
                val tip =
                    Util.getStringById(R.string.camera_live_popup_msg_not_bind_account_cannot_start)
                val msg =
                    String.format(tip, Util.getStringById(R.string.common_platform_label_facebook))
                return msg
            }
        }
        return null

    }

    @JvmStatic
    fun getLivePlatFormDesc(desc: String): String? {
        val currentLivePlatform = getCurPlatForm()
        when (currentLivePlatform) {
            LIVE_PLATFORM_DY -> {
                val msg =
                    String.format(desc, Util.getStringById(R.string.common_platform_label_douyin))
                return msg
            }
            LIVE_PLATFORM_YTB -> {
                val msg =
                    String.format(desc, Util.getStringById(R.string.common_platform_label_youtube))
                return msg
            }
            LIVE_PLATFORM_KWAI -> {
                val msg =
                    String.format(desc, Util.getStringById(R.string.common_platform_label_kwai))
                return msg
            }
            LIVE_PLATFORM_FB -> {
                val msg =
                    String.format(desc, Util.getStringById(R.string.common_platform_label_facebook))
                return msg
            }
        }
        return null

    }

    /**
     * The outer lookup always succeeds because CAMERA_SWEEPEA is the key of every table. The inner
     * `!!` throws if the current platform is not one of the five keys. Item types not listed here
     * get an empty list.
     */
    fun getItemList(itemType: ItemType): List<String> {
        val platform = getCurPlatForm()
        val itemList = when (itemType) {
            ItemType.ITEM_RESOLUTION -> {
                SETTING_RESOLUTIONS[CAMERA_SWEEPEA]!![platform]!!
            }
            ItemType.ITEM_BITRATE -> {
                SETTING_BITRATES[CAMERA_SWEEPEA]!![platform]!!
            }
            ItemType.ITEM_ENCODER -> {
                SETTING_CODEC[CAMERA_SWEEPEA]!![platform]!!
            }
            ItemType.ITEM_ANTI_FLICKER -> {
                SETTING_ANTI_FLICKER[CAMERA_SWEEPEA]!![platform]!!
            }
            ItemType.ITEM_TO_CHILD -> {
                // Goes through getChildAvailable instead of the field, so the labels reflect the
                // locale at call time.
                getChildAvailable()[CAMERA_SWEEPEA]!![platform]!!
            }
            ItemType.ITEM_SHARE -> {
                // Goes through getSettingShare for the same reason, so the indexOf match in
                // getToShareItemIndex compares against current-locale labels.
                getSettingShare()[CAMERA_SWEEPEA]!![platform]!!
            }
            else -> {
                emptyList()
            }
        }
        return itemList
    }

    /**
     * Encoder and anti-flicker, and any other item type, keep index 0, which is the first option
     * in their lists.
     */
    fun getSelectIndex(itemType: ItemType): Int {
        val itemList = getItemList(itemType).toTypedArray()
        var selectIndex = 0
        when (itemType) {
            ItemType.ITEM_RESOLUTION -> {
                selectIndex = getResolutionItemIndex(data = itemList)
            }
            ItemType.ITEM_BITRATE -> {
                selectIndex = getBitrateItemIndex(data = itemList)
            }
            ItemType.ITEM_TO_CHILD -> {
                selectIndex = getToChildItemIndex(data = itemList)
            }
            ItemType.ITEM_SHARE -> {
                selectIndex = getToShareItemIndex(data = itemList)
            }
            else -> {
            }
        }
        return selectIndex
    }

    fun getResolutionItemIndex(data: Array<String>): Int {
        // The fallback index depends on the build flag and matches the ordering comments on
        // SETTING_RESOLUTIONS. Example: without isSweepea, youtube's list defaults to "2K@30fps"
        // at index 1.
        var (defaultSelect, defaultIndex) = if (KdBaseApp.isSweepea) {
            data[0] to 0
        } else {
            data[1] to 1
        }
        val preferenceString = KdSharedPreferenceHelper.getInstance()
            .getString(getCurPlatForm()+ LIVE_BEAN_PARAMETERS)
        val bean = GsonUtils.fromJson(preferenceString,LiveBean::class.java)
        // When parsing gives no bean, the build-flag default stays.
        if (bean != null) {
            defaultSelect = bean.liveResolution
        }
        val position = data.indexOf(defaultSelect)
        LogU.i(TAG_TEST, "$TAG" + "defaultSelect: " + defaultSelect + " ,defaultIndex:" + defaultIndex)
        // A saved resolution that is not in this platform's list, for example "4K@60fps" after
        // switching to douyin, falls back to the default index instead of -1.
        return  if (position != -1) position else defaultIndex
    }

    fun getBitrateItemIndex(data: Array<String>): Int {
        // Example: with isSweepea, "other" uses 5..100 step 5, so index 1 is "10Mbps". The other
        // platforms start at 3, so index 7 is "10Mbps". The platform is read from LiveUtil here,
        // not from mCurPlatform.
        var (defaultSelect, defaultIndex) = if (LiveUtil.getSelectedLivePlatform() == "other") {
            data[1] to 1
        } else {
            data[7] to 7//10Mbps
        }
        val preferenceString = KdSharedPreferenceHelper.getInstance().getString(getCurPlatForm()+ LIVE_BEAN_PARAMETERS)
        val bean = GsonUtils.fromJson(preferenceString,LiveBean::class.java)
        if (bean != null) {
            defaultSelect = bean.liveBitrate
        }
        // The saved bitrate is stored without the unit, so the suffix is added before matching
        // list entries such as "10Mbps".
        val selectContent = getBitrateContent(defaultSelect)
        val position = data.indexOf(selectContent)
        LogU.i(TAG_TEST, "$TAG"+"selectContent: " + selectContent + " ,index:" + position)
        return  if (position != -1) position else defaultIndex
    }

    /**
     * The index is taken straight from the saved flag and data is not searched, so it relies on
     * the list order (no, yes).
     */
    fun getToChildItemIndex(data: Array<String>): Int {
        var position = 0
        val preferenceString = KdSharedPreferenceHelper.getInstance().getString(getCurPlatForm()+ LIVE_BEAN_PARAMETERS)
        val bean = GsonUtils.fromJson(preferenceString,LiveBean::class.java)
        if (bean != null) {
            val toChild = bean.toChild
            position = if (toChild) 1 else 0
        }
        return  position
    }

    fun getToShareItemIndex(data: Array<String>): Int {
        var position = 0
        // With no saved bean or an empty privacy value, the facebook "all" label is the target.
        var livePrivacy = getString(R.string.camera_live_opt_share_fb_all)
        val preferenceString = KdSharedPreferenceHelper.getInstance().getString(getCurPlatForm()+ LIVE_BEAN_PARAMETERS)
        val bean = GsonUtils.fromJson(preferenceString,LiveBean::class.java)
        if (bean != null) {
            val mlivePrivacy = bean.livePrivacy
            if (mlivePrivacy.isNotEmpty()){
                // Compares against the enum's toString form, which is how the privacy value is
                // held in LiveBean.
                if (mlivePrivacy == ShareType.ALL_FRIENDS.toString()) {
                    livePrivacy = getString(R.string.camera_live_opt_share_fb_friends)
                } else if (mlivePrivacy == ShareType.SELF.toString()) {
                    livePrivacy = getString(R.string.camera_live_opt_share_fb_self)
                } else if (mlivePrivacy == ShareType.EVERYONE.toString()) {
                    livePrivacy = getString(R.string.camera_live_opt_share_fb_all)
                }
            }
        }
        // Unlike the resolution and bitrate lookups, there is no fallback here. If the target
        // label is not in data, for example when data holds youtube share labels that differ from
        // the facebook ones, the result is -1.
        position = data.indexOf(livePrivacy)
        return  position
    }
}
