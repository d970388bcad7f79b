/*
 * Keeps the rows of a live-streaming settings list in a shared list and turns them into camera
 * commands, account binding and a stream configuration. Each row is found by its item type, and
 * every change goes through updateItemData, which swaps in edited copies so readers see whole
 * rows. The anti-flicker row talks to the camera through suspending wrappers over callback
 * commands, launched in a main-thread scope that is cancelled when the model is cleared. The login
 * row and the final LiveParameter depend on the platform that LiveConstants reports as current.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.videmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.Utils
import com.sydalix.bean.GetInfo
import com.sydalix.camera.ICommandCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.account.thirdparty.AbsThirdParty
import com.sydalix.qoocam.model.account.thirdparty.DouyinSingleton
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton2
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.common.IntegerCallback
import com.sydalix.qoocam.model.live.LiveParameter
import com.sydalix.qoocam.model.live.LiveUtil
import com.sydalix.qoocam.ui.view.activity.home.live.bean.CommonLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.bean.ItemType
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

open class CommonViewModel : ViewModel() {

    protected val mContext = Utils.getApp()
    /**
     * Rows in display order; subclasses fill it, and each item type is expected to appear once
     * because lookups take the first match.
     */
    protected val mDataList = CopyOnWriteArrayList<CommonLiveBean>()
    /**
     * Runs on the main dispatcher, so callbacks passed to the launch-based methods are invoked on
     * the main thread.
     */
    private var mScope = CoroutineScope(Dispatchers.Main)

    override fun onCleared() {
        mScope.cancel()
        super.onCleared()
    }


    //region ------------------------- Camera Command --------------------------
    private suspend fun sendCameraParameter(commandId: Int, commandContent: Any?): Boolean {
        // Turns the camera's callback into a suspending call that resolves to true when the
        // returned id is zero or more.
        return suspendCoroutine { continuation ->
            val camera = CameraManager.getInstance().camera
            if (camera == null) {
                // With no camera connected the command is not sent and the caller gets false
                // straight away.
                continuation.resume(false)
                return@suspendCoroutine
            }
            camera.setOptionValue(commandId, commandContent, object :
                ICommandCallBack {
                override fun onResult(returnId: Int, progress: Float, obj: Any?) {
                    continuation.resume(returnId >= 0)
                }
            })
        }
    }

    private suspend fun getCameraParameter(commandId: Int): String? {
        // Resolves to the GetInfo value on success; a negative id or a result of another type
        // gives null.
        return suspendCoroutine { continuation ->
            CameraManager.getInstance().curCamera?.getOptionValue(object : ICommandCallBack {
                override fun onResult(returnId: Int, progress: Float, obj: Any?) {
                    if (returnId >= 0) {
                        if (obj is GetInfo) {
                            continuation.resume(obj.value)
                        } else {
                            continuation.resume(null)
                        }
                    } else {
                        continuation.resume(null)
                    }
                }
            }, commandId)
        }
    }

    fun setAntiFlicker(
        commandContent: String,
        callBack: (Boolean) -> Unit
    ) {
        mScope.launch {
            // Converts the label to the command value: "0Hz" becomes "off" and "50Hz" becomes
            // "50".
            val value = if (commandContent == "0Hz") "off" else commandContent.replace(
                "Hz",
                ""
            )
            LogU.d("setPopupListener optionValue value:$value")
            // 4370: 抗闪烁命令
            val sendSuccess = sendCameraParameter(4370, value)
            callBack.invoke(sendSuccess)
        }
    }

    /**
     * Reads the camera's current anti-flicker value and writes it back into the row as a label,
     * the reverse of setAntiFlicker.
     */
    fun updateAntiFlicker(callBack: (Boolean) -> Unit) {
        mScope.launch {
            val antiFlicker = getCameraParameter(4370)
            // On a null or empty reply the row stays as it was and callBack is never invoked.
            if (!antiFlicker.isNullOrEmpty()) {
                LogU.d("setPopupListener updateAntiFlicker value:$antiFlicker")
                val value =
                    if (antiFlicker == "off") "0Hz" else "${antiFlicker}Hz"
                val bean = getDataByItemType(ItemType.ITEM_ANTI_FLICKER)
                bean.rightText = value
                updateItemData(bean)
                callBack.invoke(true)
            }
        }
    }
    //endregion

    //region ------------------------- Thirdy Party Login--------------------------

    fun updateLoginData() {
        // Fills the login row from the current platform's account state; updateItemData then
        // replaces the stored row with a copy.
        val bean = getDataByItemType(ItemType.ITEM_LOGIN)
        if (isBond) {
            bean.leftText = userName
            val id = when (LiveConstants.getCurPlatForm()) {
                "douyin" -> R.mipmap.icon_douyin_live
                "youtube" -> R.mipmap.icon_youtube_live
                "kwai" -> R.mipmap.icon_kwai_live
                "facebook" -> R.mipmap.icon_facebook_live
                else -> R.mipmap.icon_facebook_live
            }
            bean.leftIcon = id
            bean.rightText = mContext.getString(R.string.camera_live_button_unbind)
        } else {
            bean.leftText = mContext.getString(R.string.camera_live_label_not_login)
            bean.leftIcon = R.mipmap.avatar_not_login
            bean.rightText = mContext.getString(R.string.camera_live_button_bind)
        }
        bean.isBond = isBond
        updateItemData(bean)
    }

    protected fun createAntiFlickerBean() {
        // Adds the anti-flicker row with "50Hz" as its starting value, shown until
        // updateAntiFlicker reads the camera.
        mDataList.add(CommonLiveBean(ItemType.ITEM_ANTI_FLICKER, -1, mContext.getString(R.string.camera_setting_label_antiflicker), true, "50Hz"))
    }


    /**
     * 初始化->已保存的 码率和分辨率
     */
    protected fun updateHasSaveConfig() {
        val selectIndexResolution = LiveConstants.getSelectIndex(ItemType.ITEM_RESOLUTION)
        val selectIndexBitrate = LiveConstants.getSelectIndex(ItemType.ITEM_BITRATE)
        val itemListResolution = LiveConstants.getItemList(ItemType.ITEM_RESOLUTION)
        val itemListBitrate = LiveConstants.getItemList(ItemType.ITEM_BITRATE)
        val resolutionBean = getDataByItemType(ItemType.ITEM_RESOLUTION)
        val bitrateBean = getDataByItemType(ItemType.ITEM_BITRATE)
        // The saved index must lie within the option list, or the lookup throws.
        resolutionBean.rightText = itemListResolution[selectIndexResolution]
        bitrateBean.rightText = itemListBitrate[selectIndexBitrate]
        updateItemData(resolutionBean)
        updateItemData(bitrateBean)
    }

    /**
     * 当前直播平台对应的第三方账号
     */
    private fun getPlatForm(): AbsThirdParty {
        return when (LiveConstants.getCurPlatForm()) {
            "douyin" -> DouyinSingleton
            "youtube" -> YoutubeSingleton2
            "kwai" -> KwaiSocialSingleton.getInstance()
            "facebook" -> FacebookSingleton.getInstance()
            else -> FacebookSingleton.getInstance()
        }
    }

    /**
     * Emits one value and completes: true if the account is bound or binding succeeds, false if it
     * fails.
     */
    open fun bind(activity: Activity): Flow<Boolean> = callbackFlow<Boolean> {
        val single = getPlatForm()
        LogU.i("fiware_live", "${TAG}single:$single ,isBond:${single.isBound}")
        // When the account is already bound, true is sent and the flow closes at once.
        if (!single.isBound) {
            single.bind(activity, object : IntegerCallback() {
                // The login row is refreshed before the result is sent, so a collector reacting to
                // it reads the updated row.
                override fun onSuccess() {
                    LogU.i("fiware_live", "${TAG}onSuccess userName:${single.userName}")
                    updateLoginData()
                    trySend(true)
                    close()
                }

                override fun onFailed(errCode: Int?) {
                    super.onFailed(errCode)
                    LogU.i("fiware_live", "${TAG}onFailed errCode:$errCode")
                    updateLoginData()
                    trySend(false)
                    close()
                }
            })
        } else {
            trySend(true)
            close()
        }
        // Keeps the flow open until one of the close() calls above; without it callbackFlow would
        // end before the bind callback arrives.
        awaitClose()
    }

    open fun unBind() {
        val single = getPlatForm()
        LogU.i("fiware_live", "${TAG}unBind:$single")
        single.unbind()
    }

    protected val userName: String
        get() = getPlatForm().userName

    protected val isBond: Boolean
        get() = getPlatForm().isBound

    //endregion

    fun getDataByItemType(itemType: ItemType): CommonLiveBean {
        // Precondition: a row with this type must exist; indexOfFirst returns -1 otherwise and the
        // list access throws.
        val index = mDataList.indexOfFirst { it.itemType == itemType }
        return mDataList[index]
    }

    @Synchronized
    fun getAllData() = mDataList

    @Synchronized
    fun getRecycleViewData(startIndex: Int = CONSTANTS_RECYCLE_START_INDEX): MutableList<CommonLiveBean> {
        return mDataList.subList(startIndex, mDataList.size).toMutableList()
    }

    /**
     * 更新左边文字和右边文字的值
     */
    @Synchronized
    fun updateItemData(bean: CommonLiveBean) {
        // Builds a new list where every row of the matching type is copied with the bean's icon,
        // texts and bound flag, so row objects a caller already holds are never changed.
        val newList = mDataList.map {
            if (bean.itemType == it.itemType) {
                it.copy(leftIcon =  bean.leftIcon ,leftText = bean.leftText, rightText = bean.rightText, isBond = bean.isBond)
            } else {
                it
            }
        }
        val cowList = CopyOnWriteArrayList(newList)
        // The contents are swapped in place so the list object held by callers of getAllData stays
        // the same one.
        mDataList.clear()
        mDataList.addAll(cowList)
    }

    /**
     * Same precondition as getDataByItemType: the row must exist.
     */
    fun getItemValue(itemType: ItemType): String {
        val index = mDataList.indexOfFirst { it.itemType == itemType }
        return mDataList[index].rightText
    }


    /**
     * 创建一个直播配置
     */
    fun createLiveConfig(platForm: String, pushUrl: String): LiveParameter {
        val resolution = getItemValue(ItemType.ITEM_RESOLUTION)
        val bitrate = getItemValue(ItemType.ITEM_BITRATE)
        val encoder = getItemValue(ItemType.ITEM_ENCODER)
        LogU.i(
            "fiware_live",
            "${TAG}resolution:$resolution ,bitrate:$bitrate ,encoder:$encoder ,platForm:$platForm ,pushUrl:$pushUrl"
        )

        val liveParameter = LiveParameter()
        liveParameter.liveProPlatform = platForm
        liveParameter.livePlaneUrl = pushUrl
        liveParameter.liveProUrl = pushUrl

        // One resolution is used for both the pro and 180 fields, and one bitrate for all three
        // bitrate fields.
        val useResolution = LiveConstants.getResolution(resolution)
        liveParameter.livePro180Resolution = useResolution
        liveParameter.liveProResolution = useResolution
        val useBitrate = LiveConstants.getBitrate(bitrate)
        liveParameter.liveProBitrate = useBitrate.toString()
        liveParameter.livePhoneBitrate = useBitrate.toString()
        liveParameter.livePro180Bitrate = useBitrate.toString()
        val useEncoder =
            (if (encoder.equals("h.265", ignoreCase = true)) "h265" else "h264")
        liveParameter.liveProEncoder = useEncoder
        liveParameter.livePro180Encoder = useEncoder
        LogU.i(
            "fiware_live",
            "${TAG}pushUrl:$pushUrl ,useResolution:$useResolution ,useBitrate:$useBitrate ,useEncoder end:$useEncoder"
        )

        // 按平台编号保存推流地址
        when (platForm) {
            "douyin" -> {
                // For a platform name that matches no branch, no push path is saved and
                // liveProUserName is left as LiveParameter sets it.
                LiveUtil.setLivePlanePathByPlatform(5, pushUrl)
                val instance = DouyinSingleton
                liveParameter.liveProUserName = instance.userName
            }
            "youtube" -> {
                LiveUtil.setLivePlanePathByPlatform(1, pushUrl)
                val instance = YoutubeSingleton2
                liveParameter.liveProUserName = instance.userName
            }

            "kwai" -> {
                LiveUtil.setLivePlanePathByPlatform(2, pushUrl)
                val singleton = KwaiSocialSingleton.getInstance()
                liveParameter.liveProUserName = singleton.userName
            }

            "other" -> {
                LiveUtil.setLivePlanePathByPlatform(3, pushUrl)
                // The "other" platform has no linked account, so the user name is empty.
                liveParameter.liveProUserName = ""
            }

            "facebook" -> {
                LiveUtil.setLivePlanePathByPlatform(0, pushUrl)
                val singleton = FacebookSingleton.getInstance()
                liveParameter.liveProUserName = singleton.userName
            }
        }
        LogU.i("fiware_live", "${TAG}liveParameter:$liveParameter")
        return liveParameter
    }

    companion object {
        /**
         * Number of leading rows that getRecycleViewData skips by default.
         */
        const val CONSTANTS_RECYCLE_START_INDEX = 2
        val TAG = "CommonViewModel" + StringUtil.getSpace()
    }

}
