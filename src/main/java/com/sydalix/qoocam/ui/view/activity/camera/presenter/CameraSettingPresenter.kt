/*
 * Reads settings from the connected camera, turns their raw values into display labels, and writes
 * the user's choices back. initData loads the row list for the current camera type. updateData
 * then reads each property that type supports, and every queryCameraData call updates matching
 * rows in datas and sends a list-dialog model to the view. setCameraParameter maps a row's event
 * type to a property id, converts the value, and waits for the camera's result code through a
 * suspended callback. On code 0 it stores some switches and reads the property back, so rows and
 * dialogs show the camera's actual value; call initData before updateData so the rows exist.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sydalix.base.BasePresenter
import com.sydalix.base.KdBaseApp
import com.sydalix.camera.ICommandCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.dialog.ListDialogData
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.ICameraV5
import com.sydalix.qoocam.connect.cameraType
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalCameraParameter
import com.sydalix.qoocam.ui.view.activity.camera.callback.CameraSettingCallback
import com.sydalix.qoocam.ui.view.activity.camera.data.CameraSettingHelperFactory
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSettingBean
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.coroutineScope

/**
 * The view is reached through the nullable view reference; when it is null, rows and values still
 * change but nothing is pushed to the screen.
 */
class CameraSettingPresenter : BasePresenter<CameraSettingCallback>() {

    /**
     * Rows shown by the settings list. initData replaces the list, and the update methods change
     * its beans in place; the index given to updateItemPosition is a position in this list.
     */
    private var datas: ArrayList<MultiItemEntity> = ArrayList()
    private val TAG ="CameraSettingPresenter"
    /**
     * Values offered in the temperature dialog; while this is null, updateTemperaturesDialog sends
     * nothing.
     */
    private var supportTemperatures: ArrayList<String>? = null

    fun initData(){
        // If the factory has no helper for the camera type, datas keeps its previous contents,
        // which start as an empty list.
        val byCameraType = CameraSettingHelperFactory.getInstance().getByCameraType(
            CameraManager.getInstance().cameraType
        )
        if (byCameraType != null) {
            datas = byCameraType.getCameraSettingData()
        }

    }

    //获取当前相机剩余容量
    fun getCameraStorage() : String{
        val state = CameraManager.getInstance().camera.getState(null)
        LogU.d("lzhCameraSetting",getDoubleDigits(state.sdcardRemainCapacity))
        LogU.d("lzhCameraSetting",getDoubleDigits(state.sdcardTotalCapacity))

        // Example: remaining 12.349 and total 59.999 give "12.34/59.99G".
        return getDoubleDigits(state.sdcardRemainCapacity) + "/" + getDoubleDigits(state.sdcardTotalCapacity) + "G"
    }

    /**
     * FLOOR cuts off digits past two decimals instead of rounding, and the "0.##" pattern drops
     * trailing zeros: 7.999 gives "7.99", 3.10 gives "3.1", and 5.0 gives "5".
     */
    private fun getDoubleDigits(number: Double) : String {
        val format = DecimalFormat("0.##")
        format.roundingMode = RoundingMode.FLOOR
        return format.format(number)
    }

    /**
     * Returns the same instance that the update methods change, so an adapter built on it sees new
     * values once updateItemPosition is called.
     */
    fun getListData(): ArrayList<MultiItemEntity>{
        return  datas
    }

    /**
     * Converts the dialog's string value into the type the camera expects for that property. 4436
     * maps true to "hdr" and anything else to "off". Unlisted ids, and 4441 on cameras other than
     * Sweepea or Cherry, fall through and send the string unchanged. toInt throws
     * NumberFormatException on non-numeric text, so 4423 needs digit strings. 4469 sends a
     * number as an int and a word as the string.
     */
    private fun getCommandContent(propertyId: Int, content: String): Any? {
        when (propertyId) {
            4423 ->
                return content.toInt()

            4469 ->
                return content.toIntOrNull() ?: content

            // toBoolean is true only for "true", ignoring case; any other text, such as "1" or
            // "on", sends false.
            4437,
            4449 ->
                    return content.toBoolean()
            4441 ->
                if(CameraManager.getInstance().isSweepea || CameraManager.getInstance().isCherry){
                    return content.toInt()
                }


            /** 相机可以支持字符串也可以是int */
            4370 -> {
                // On Lion or WATER_MELON a numeric value goes as an int and anything else as text:
                // "50" sends 50 and "auto" sends "auto". On other cameras the string falls through
                // unchanged.
                if (ConnectManagerV5.getConnectedCamera()?.cameraType == ICameraV5.Lion || ConnectManagerV5.getConnectedCamera()?.cameraType == ICameraV5.WATER_MELON) {
                    return try {
                        content.toInt()
                    } catch (exception: Exception) {
                        content
                    }
                }
            }

            /** true:hdr，false:off */
            4436 ->
               return if(content.toBoolean()){
                   "hdr"
               }else{
                   "off"
               }
        }
        // Reached by unlisted ids and by branches whose condition did not return.
        return content
    }

    /**
     * The camera-type checks are separate ifs, so a camera can match more than one block, for
     * example 262 or isWatermelon and then the Sweepea block. Each queryCameraData waits for its
     * reply before the next call, so properties are read one at a time in the order listed. The
     * arguments are property id, dialog type (0 means an on/off switch) and row event type.
     */
    suspend fun updateData(){
        LogU.d(TAG,"cameraType  ${CameraManager.getInstance().cameraType == 258}")
        if(CameraManager.getInstance().cameraType == 261){
            queryCameraData(4417, 1, 15) { getOriginContent(it) }
            queryCameraData(4370, 2, 3) { getAntiFlicker(it) }
        }

        // This block asks the camera nothing; it rebuilds anti-flicker dialog 2 and row 3 from the
        // index stored in GlobalCameraParameter.
        if(CameraManager.getInstance().cameraType == 258){
            LogU.d("cameraSetting","SET_LIGHT_FREQUENCY start")
            getAntiFlicker()
            val byCameraType = CameraSettingHelperFactory.getInstance().getByCameraType(CameraManager.getInstance().cameraType)
            if (byCameraType != null) {
                val antiFlicker = byCameraType.getAntiFlicker()
                if (antiFlicker != null) {
                    updateRecycleViewData(
                        antiFlicker[GlobalCameraParameter.getInstance().curLightFreqency],
                        3
                    )
                }
            }
            LogU.d("cameraSetting","SET_LIGHT_FREQUENCY end")
        }

        if(CameraManager.getInstance().cameraType == 257 || CameraManager.getInstance().cameraType == 256){
            LogU.d("lzh","queryCameraData")
            queryCameraData(4370, 2, 3) { getAntiFlicker(it) }
            queryCameraData(4387, 3, 8) { getSwitchModeContent(it) }
            queryCameraData(4377, 4, 14) { getSleepModeContent(it) }
            queryCameraData(4385, 5, 15) { getAutoShutDownContent(it) }
            queryCameraData(4401, 6, 17) { getSoundContent(it) }
        }

        LogU.d(TAG, "ConnectManagerV5.getConnectedCamera()?.getCameraType() == ICameraV5.Lion")

        if(CameraManager.getInstance().cameraType == 262 || CameraManager.getInstance().isWatermelon){

               LogU.d(TAG,"CAMERA_ENCODING_R_W before")
               queryCameraData(4451, 7, 1) { getEncodingContent(it) }
               queryCameraData(4370, 2, 3) { getAntiFlicker(it) }
               queryCameraData(4457, 10, 21) { getMicGainContent(it) }
               queryCameraData(4441, 8, 7) { getSegmentContent(it) }
               queryCameraData(4417, 1, 18) { getTemperateContent(it) }
               queryCameraData(4449, 0, 9) { getSoundContent(it) }
               queryCameraData(4436, 0, 19) { getEncodingContent(it) }
        }

        if(CameraManager.getInstance().cameraType == 265) {

            LogU.d(TAG,"CAMERA_ENCODING_R_W before")
            // A mapper of { it } shows the camera's raw value as the label.
            queryCameraData(4480, 17, 27) { it }
            queryCameraData(4370, 2, 3) { getAntiFlicker(it) }
            queryCameraData(4457, 10, 21) { getMicGainContent(it) }
            queryCameraData(4441, 8, 7) { getSegmentContent(it) }
            queryCameraData(4417, 1, 18) { getTemperateContent(it) }
            queryCameraData(4449, 0, 9) { getSoundContent(it) }
            queryCameraData(4436, 0, 19) { getEncodingContent(it) }
            queryCameraData(4469, 11, 22) { getStorageContent(it) }
            queryCameraData(4468, 13, 23) { it }
            queryCameraData(4481, 18, 28) { it }
            queryCameraData(4467, 12, 24) { getTemperateContent(it) }
            queryCameraData(4470, 14, 25) { it }
            queryCameraData(4437, 0, 6) { getStitchingContent(it) }
            queryCameraData(4471, 15, 2) { getSteadyStitchingContent(it) }
            queryCameraData(4472, 16, 26) { getCameraDynamicRangeContent(it) }
        }


        // The reads below run only for Sweepea; every other camera stops here.
        if (!CameraManager.getInstance().isSweepea) {
            return
        }
        queryCameraData(4451, 7, 1) { getEncodingContent(it) }
        LogU.d(TAG,"查询抗闪烁   111")
        queryCameraData(4370, 2, 3) { getAntiFlicker(it) }
        LogU.d(TAG,"查询抗闪烁   2222")
        LogU.d(TAG,  GlobalCameraParameter.getInstance().curLightFreqency)
        queryCameraData(4441, 8, 7) { getSegmentContent(it) }
        queryCameraData(4449, 0, 9) { getSoundContent(it) }
        queryCameraData(4417, 1, 18) { getOriginContent(it) }
        queryCameraData(4423, 5, 15) { it }
        queryCameraData(4436, 0, 19) { getOriginContent(it) }
    }

    /**
     * Builds dialog 2 from the helper's fixed anti-flicker labels, checking the entry whose index
     * equals the stored curLightFreqency; index 1 checks the second label. Does nothing when there
     * is no helper or no label list.
     */
    private fun getAntiFlicker() {
        val byCameraType = CameraSettingHelperFactory.getInstance().getByCameraType(CameraManager.getInstance().cameraType)
        if (byCameraType != null) {
            val antiFlicker = byCameraType.getAntiFlicker()
            if (antiFlicker == null) {
                return
            }
            val content: ArrayList<ListDialogData> = ArrayList<ListDialogData>()
            val currentIndex = GlobalCameraParameter.getInstance().curLightFreqency
            LogU.d("lzh", "currentIndex: $currentIndex")
            for (i in antiFlicker.indices) {
                val s: String = antiFlicker[i]
                LogU.d("lzh", "getAntiFlicker content: $s")
                content.add(
                    ListDialogData(
                        s,
                        currentIndex == i
                    )
                )
            }
            view?.updateListDialogData(
                2,
                content
            )
        }
    }



    /**
     * Reads one property and refreshes the UI from it. With type 0 the value is a switch:
     * parseBoolean is true only for "true" (ignoring case), and settingType 19 instead compares
     * with "hdr". Only the switch is updated, and getContent is never called. For any other type,
     * dialog entries come from the connected camera's parameter list for the property. Each entry
     * is labelled with getContent of uiStringInPreview and checked when parameterInSetting equals
     * the raw value read.
     */
    private suspend fun queryCameraData(
        propertyId: Int,
        type: Int,
        settingType: Int,
        getContent: (original: String) -> String?
    ) {
        var content: String? = null
        // coroutineScope returns only after getCameraParameter resumes, so content is set before
        // the branches below use it.
        coroutineScope {
            content = getCameraParameter(propertyId)
        }
        if (type == 0) {
            var open = java.lang.Boolean.parseBoolean(content)


            // Stored per camera model; model "X" writes key "XS_KEY_INDICATOR".
            if (settingType == 9) {
                CameraManager.getInstance().curCamera?.info?.model?.let {
                    SPUtils.getInstance().put(
                        it + "S_KEY_INDICATOR", open
                    )
                }
            }
            if(settingType == 19){
                open = content == "hdr"
                CameraManager.getInstance().curCamera?.info?.model?.let {
                    SPUtils.getInstance().put(
                        it + "S_KEY_CAMERA_HDR", open
                    )
                }
            }
            // This key has no model prefix, but it is written only when the camera reports a
            // model.
            if (settingType == 6) {
                if (CameraManager.getInstance().curCamera?.info?.model != null) {
                    SPUtils.getInstance().put(
                        "S_KEY_LOCATION_TAG", open
                    )
                }
            }
            updateRecyclerViewSwitch(open, settingType)
        } else {
            when (propertyId) {
                4468 ->{
                    // Row 28 is clickable unless the value is exactly "off"; a null value counts
                    // as clickable.
                    updateEnableItem(content != "off", 28)
                }
                // Keeps the raw dynamic-range value on the camera's option values; the !! requires
                // the read to have produced a value.
                4472 -> CameraManager.getInstance().curCamera.cameraOptionValue.dynamicRange = content!!
            }

            val datas = ArrayList<ListDialogData>()
            val connectedCamera = ConnectManagerV5.getConnectedCamera()
            // Without a connected camera, list-type properties update neither rows nor dialog.
            if (connectedCamera != null) {
                connectedCamera.getParameterListByPropertyId(propertyId)
                    .forEach {
                        val text = getContent(it.uiStringInPreview) ?: ""
                        val isChecked = it.parameterInSetting == content

                        // The icon is set only on Sweepea, only in dialog type 1, and only for
                        // entries whose setting is "high" in any letter case; 0 means no icon.
                        val icon = if (KdBaseApp.isSweepea
                            && type == 1
                            && it.parameterInSetting.uppercase() == "high".uppercase()) {
                            R.mipmap.icon_setting_high_temp
                        } else {
                            0
                        }
                        val data =
                            ListDialogData(text, isChecked, it.parameterInSetting, icon)
                        LogU.d(TAG,it.uiStringInPreview)
                        LogU.i(
                            TAG,
                            "queryCameraData data:" + data + " ,mode:" + content + " ,cameraSettingEventType:" + settingType
                        )
                        datas.add(data)
                    }
                // The row shows getContent applied to the raw value, with a null label shown as
                // "". If the read gave null, the row keeps its old value, but the dialog is still
                // sent.
                content?.let {
                    updateRecycleViewData(getContent(it) ?: "", settingType)
                }

                view?.updateListDialogData(type, datas)
            }
        }
    }

    /**
     * index counts every item, not only CameraSettingBean rows, so it matches the adapter
     * position. Every bean with a matching eventType is updated and notified, so duplicate rows
     * all change.
     */
    private fun updateRecycleViewData(content: String?, type: Int) {
        var index = 0
        datas.forEach {
            if (it is CameraSettingBean) {
                val bean = it
                if (bean.eventType != null && bean.eventType == type) {
                    bean.showValue = content
                    // The subtitle is recomputed from the new label, so a later value that matches
                    // no case clears an earlier warning to "".
                    val subTitle = showSubtitle(bean.eventType!!, content)
                    bean.subTitle = subTitle

                    LogU.d("lzh","updateRecycleViewData" + bean.showValue)
                    view?.updateItemPosition(index)
                }
            }
            index++
        }
    }

    /**
     * Returns Any because the result is either a String or a SpannableStringBuilder. It compares
     * the already-localised label with the "high" string resource, so it depends on mappers such
     * as getTemperateContent turning "Boost" or "high" into exactly that string.
     */
    private fun showSubtitle(type: Int, content: String?): Any {
        if (TextUtils.equals(content, Util.getStringById(R.string.common_label_high))
            && type == 18 && !KdBaseApp.isSweepea) {
            return Util.getStringById(R.string.camera_setting_label_stop_temp_high_desc)
        } else if (TextUtils.equals(content, Util.getStringById(R.string.common_label_high))
            && type == 18 && KdBaseApp.isSweepea) {
            var drawable: Drawable? = ContextCompat.getDrawable(
                Util.getContext(),
                R.mipmap.icon_setting_temperature_warning
            )
            // Bounds are set to the drawable's own size so the ImageSpan has an area to draw in.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val contentOne =
                Util.getStringById(R.string.camera_setting_label_stop_temp_high_desc_sw)
            val contentThree =
                Util.getStringById(R.string.camera_setting_label_stop_temp_high_remove_sd_desc)
            val spannableStringBuilderOne = SpannableStringBuilder()
            spannableStringBuilderOne.append(contentOne)
            val spannableStringBuilderThree = SpannableStringBuilder()
            spannableStringBuilderThree.append(contentThree)
            val spannableStringTwo = SpannableStringBuilder()
            // The single "%" character is only a placeholder; the ImageSpan over the range [0, 1)
            // draws the warning icon in its place.
            spannableStringTwo.append("%")
            spannableStringTwo.setSpan(
                ImageSpan(drawable!!, ImageSpan.ALIGN_BOTTOM),
                0,
                1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // The result reads as the first text, then the icon, then the second text.
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(spannableStringBuilderOne)
            spannableStringBuilder.append(spannableStringTwo)
            spannableStringBuilder.append(spannableStringBuilderThree)
            return spannableStringBuilder
        } else if (type == 21) {
            // For row 21 the high label selects the high description; any other label, including
            // "", selects the recommended description.
            val hight = TextUtils.equals(content, Util.getStringById(R.string.common_label_high))
            return if (hight) Util.getStringById(R.string.camera_setting_label_mic_gain_high_desc) else Util.getStringById(
                R.string.camera_setting_label_mic_gain_recommend_desc
            )
        } else {
            return ""
        }
    }

    /**
     * Uses the same position counting as updateRecycleViewData, but sets only the switch state.
     */
    private fun updateRecyclerViewSwitch(open: Boolean, type: Int) {
        var index = 0
        datas.forEach {
            if (it is CameraSettingBean) {
                val bean: CameraSettingBean = it
                if (bean.eventType != null && bean.eventType == type) {
                    bean.open = open
                    view?.updateItemPosition(index)
                }
            }
            index++
        }
    }

    /**
     * Uses the same position counting, but sets only whether the row can be clicked.
     */
    private fun updateEnableItem(canClick: Boolean, type: Int) {
        var index = 0
        datas.forEach {
            if (it is CameraSettingBean) {
                val bean: CameraSettingBean = it
                if (bean.eventType != null && bean.eventType == type) {
                    bean.canClick = canClick
                    view?.updateItemPosition(index)
                }
            }
            index++
        }
    }

    /**
     * Identity mapper: the raw value is shown as the label.
     */
    private fun getOriginContent(content: String): String? {
        return content
    }

    /**
     * The four known dynamic-range strings map to labels, and other values pass through. If there
     * is no context it returns null, which queryCameraData shows as "".
     */
    private fun getCameraDynamicRangeContent(content: String): String? {
        when (content) {
            "10bit HLG Pro" -> return getContext()?.getResources()
                ?.getString(R.string.camera_setting_label_10bit_pro)

            "10bit K-Log" -> return getContext()?.getResources()
                ?.getString(R.string.camera_setting_label_10bit_klog)

            "10bit HLG Normal" -> return getContext()?.getResources()
                ?.getString(R.string.camera_setting_label_10bit_normal)

            "8bit Rec. 709 Normal" -> {
                return getContext()?.getResources()
                    ?.getString(R.string.camera_setting_label_8bit)
            }
        }
        return content
    }

    private fun getSwitchModeContent(content: String): String? {
        LogU.d("lzh", "getSwitchModeContent$content")
        // "auto" and "enable" get labels, and other values show raw; a null context gives null.
        when (content) {
            "auto" -> return getContext()?.getResources()
                ?.getString(R.string.camera_param_label_auto)
            "enable" -> return getContext()?.getResources()
                ?.getString(R.string.setting_label_fan_open)
        }
        return content
    }

    private fun getSleepModeContent(content: String): String? {
        // Only "off", "30", "60" and "300" get labels; any other value is shown as it arrives.
        when (content) {
            "off" -> return getContext()?.getResources()
                ?.getString(R.string.camera_setting_opt_never)

            "30" -> return getContext()?.getResources()
                ?.getString(R.string.common_label_second_30)

            "60" -> return getContext()?.getResources()
                ?.getString(R.string.common_label_minute_1)

            "300" -> return getContext()?.getResources()
                ?.getString(R.string.common_label_minute_5)
        }
        return content
    }

    /**
     * Anything not listed, such as "3" or an unknown word, shows the high label.
     */
    private fun getSoundContent(content: String): String {
        return when (content) {
            "0", "off" ->  Util.getStringById(R.string.common_button_close)

            "low","1" ->  Util.getStringById(R.string.common_label_low)

            "medium","2" ->  Util.getStringById(R.string.common_label_mid)

            else ->  Util.getStringById(R.string.common_label_high)
        }
    }

    /**
     * Parses content as an int, so non-numeric text throws NumberFormatException. 0xFFFF gives the
     * never label; other values are divided by 60 with integer division, so "600" gives "10" and
     * "90" gives "1". Without resources it returns "".
     */
    private fun getDelayTimeShutDown(content: String): String {
        val resources = getContext()?.getResources()
        if (resources != null) {
            val time = content.toInt()
            return if (time == 0xFFFF) {
                resources.getString(
                    R.string.camera_setting_opt_never
                )
            } else {
                String.format(
                    resources.getString(
                        R.string.camera_setting_opt_time_unit,
                        (time / 60).toString()
                    )
                )
            }
        }
        return ""
    }

    private fun getAutoShutDownContent(content: String): String? {
        LogU.d("lzh", "CAMERA_ENCODING_R_W content=$content")
        // Only "off", "900" and "300" get labels; other values pass through, and a null context
        // gives null.
        when (content) {
            "off" -> return getContext()?.getResources()
                ?.getString(R.string.common_button_close)
            "900" -> return getContext()?.getResources()
                ?.getString(R.string.common_label_minute_15)
            "300" -> return getContext()?.getResources()
                ?.getString(R.string.common_label_minute_5)
        }
        return content
    }

    /**
     * Rebuilds dialog 1 from supportTemperatures, labelling each raw value with
     * getTemperateContent and checking the one equal to the selection.
     */
    private fun updateTemperaturesDialog(selectTemperature: String){
        supportTemperatures?.let {
            val content = ArrayList<ListDialogData>()
            it.forEach {
                val temperate = getTemperateContent(it)
                val isChecked = it == selectTemperature
                content.add(
                    ListDialogData(
                        temperate,
                        isChecked,
                        it
                    )
                )
            }
            view?.updateListDialogData(
                1,
                content
            )
        }

    }

    private fun getEncodingContent(content: String): String {
        // Only the lowercase codec names are changed to uppercase; "H.265" or anything else passes
        // unchanged.
        return when (content) {
            "h.264" -> "H.264"
            "h.265" -> "H.265"
            else -> content
        }
    }

    /**
     * Converts seconds to whole minutes with integer division: "300" gives "5" plus the minute
     * unit, and "90" gives "1". "0" gives the never label, and non-numeric text throws.
     */
    private fun getSegmentContent(videoSegment: String): String {
        if (videoSegment == "0") {
            return Util.getStringById(R.string.camera_setting_popup_video_segmentation_never)
        }
        return "${videoSegment.toInt() / 60}" + Util.getStringById(R.string.camera_setting_opt_time_minute)
    }

    private fun getTemperateContent(content: String): String {
         // Accepts both capitalisations; "Boost" is shown as high, and an unknown value gives "",
         // which leaves an empty label.
         return when (content) {
             "Standard", "standard" ->  Util.getStringById(R.string.common_label_standard)

             "Boost", "High", "high" -> Util.getStringById(R.string.common_label_high)

            else -> ""
        }
    }

    private fun getMicGainContent(content: String): String {
        // The standard value is shown with the recommend label; unknown values give "".
        return when (content) {
            "Standard", "standard" -> Util.getStringById(R.string.common_label_recommend)
            "High", "high", "Boost" -> Util.getStringById(R.string.common_label_high)
            else -> ""
        }
    }

    /**
     * Writes property 4417 and waits for the code. Only on code 0 are row 15 and dialog 1 updated,
     * so a failed write leaves the old selection on screen.
     */
    suspend fun setTemperate(listDialogData: ListDialogData) {
        var errorCode = 0
        coroutineScope {
            errorCode = sendTemperateCommand(listDialogData.command)
        }
        LogU.d("lzh", listDialogData.content + "  setTemperate")
        if (errorCode == 0) {
            updateRecycleViewData(getTemperateContent(listDialogData.command), 15)
            updateTemperaturesDialog(listDialogData.command)
        }
    }

    /**
     * Turns the camera callback into a suspension that resumes with the result code, where 0 means
     * success.
     */
    private suspend fun sendTemperateCommand(command: String): Int{
        return suspendCoroutine { continuation ->
            CameraManager.getInstance().curCamera?.setOptionValue(4417,
                command,
                ICommandCallBack { code, _, _ -> continuation.resume(code) })

        }
    }
    // 获取抗闪烁
    private fun getAntiFlicker(content: String): String {
        LogU.d("lzh", "SET_LIGHT_FREQUENCY content:$content")
        if (CameraManager.getInstance().cameraType == 261) {
            return content
        }
        return if (content == "off" || content == "0") {
            Util.getStringById(R.string.setting_stablization_opt_off)
        } else if (content == "auto") {
            Util.getStringById(R.string.camera_param_label_auto)
        } else {
            String.format(
                Util.getStringById(R.string.camera_setting_label_antiflicker_hz), content
            )
        }
    }

    /**
     * Applies one row's new value. For camera 258 anti-flicker, position is an index into the
     * helper's label list. Otherwise the event type picks the property id, getCommandContent
     * converts the value, and the write is awaited. After code 0 the method refreshes support
     * lists, stores values and reads the property back, so the row shows what the camera actually
     * holds.
     */
    suspend fun setCameraParameter(
        commandContent: Any?,
        settingEventType: Int,
        position: Int
    ) {
        if(settingEventType == 3 && CameraManager.getInstance().cameraType == 258){
            setAntiFlicker(position)
            return
        }

        var errorCode = 0
        // Event types with no mapping give 0, which is still converted and sent.
        val commandId: Int = getCommandIdByItemType(settingEventType)
        coroutineScope {
            // The value is converted from its string form: Boolean true becomes "true", and null
            // becomes "null".
            val content = getCommandContent(commandId, commandContent.toString())
            errorCode = sendCameraParameter(
                getCommandIdByItemType(settingEventType),
                content
            )
            LogU.d("lzh", "$content code:$errorCode")
        }
        // Any nonzero code leaves rows, stored preferences and option values unchanged.
        if (errorCode != 0) {
            return
        }
        // A change to 4436 alters what other options allow, so the preview format, shutter and ISO
        // support lists are reloaded.
        if (commandId == 4436){
            // 更新预览格式、快门、ISO 的可选项
            CameraManager.getInstance().curCamera.updateSingleSupportListData("previewFormatSupport")
            CameraManager.getInstance().curCamera.updateSingleSupportListData("_shutterSpeedSupport")
            CameraManager.getInstance().curCamera.updateSingleSupportListData("isoSupport")
        }
        if (commandId == 4472)
            CameraManager.getInstance().curCamera.cameraOptionValue.dynamicRange = commandContent.toString()

        when (settingEventType) {
            1 -> {
                queryCameraData(4451, 7, 1) { getEncodingContent(it) }
            }
            3 -> {
                if (CameraManager.getInstance().cameraType != 261) {
                    CameraManager.getInstance().camera.updateSupportListData()
                }
                // Stores the requested raw value, then reads 4370 back so the row shows the
                // camera's result.
                CameraManager.getInstance().camera.cameraOptionValue.antiFliker =
                        commandContent.toString()
                queryCameraData(4370, 2, 3) { getAntiFlicker(it) }
            }
            6 -> {
                // This cast requires commandContent to be a Boolean; any other type throws
                // ClassCastException.
                SPUtils.getInstance().put("S_KEY_LOCATION_TAG", commandContent as Boolean)
            }
            7 -> {
                queryCameraData(4441, 8, 7) { getSegmentContent(it) }
            }
            8 -> {
                queryCameraData(4387, 3, 8) { getSwitchModeContent(it) }
            }
            9 -> {
                CameraManager.getInstance().curCamera?.info?.model?.let {
                    if (commandContent is Boolean) {
                        SPUtils.getInstance().put(
                            it + "S_KEY_INDICATOR", commandContent
                        )
                    }
                }
            }
            14 -> {
                queryCameraData(4377, 4, 14) { getSleepModeContent(it) }
            }
            15 -> {
                // The property read back depends on the camera: Ego reads 4417, Sweepea reads
                // 4423, and the rest read 4385.
                if (ConnectManagerV5.getConnectedCamera()?.cameraType == ICameraV5.Ego) {
                    queryCameraData(4417, 1, 15) { getOriginContent(it) }
                } else if (CameraManager.getInstance().isSweepea) {
                    queryCameraData(4423, 5, 15) { it }
                } else {
                    queryCameraData(4385, 5, 15) { getAutoShutDownContent(it) }
                }
            }
            17 -> {
                queryCameraData(4401, 6, 17) { getSoundContent(it) }
            }
            18 -> {
                queryCameraData(4417, 1, 18) { getTemperateContent(it) }
            }
            19 -> {
                CameraManager.getInstance().curCamera?.info?.model?.let {
                    if (commandContent is Boolean) {
                        SPUtils.getInstance().put(
                            it + "S_KEY_CAMERA_HDR", commandContent
                        )
                    }
                }
            }
            21 -> {
                queryCameraData(4457, 10, 21) { getMicGainContent(it) }
            }
            22 -> {
                queryCameraData(4469, 11, 22) { getStorageContent(it) }
            }
            23 -> {
                queryCameraData(4468, 13, 23) { it }
            }
            24 -> {
                queryCameraData(4467, 12, 24) { getTemperateContent(it) }
            }
            25 -> {
                queryCameraData(4470, 14, 25) { it }
            }
            26 -> {
                // The support lists are reloaded before the new dynamic range is read back.
                CameraManager.getInstance().curCamera.updateSingleSupportListData("previewFormatSupport")
                CameraManager.getInstance().curCamera.updateSingleSupportListData("_shutterSpeedSupport")
                CameraManager.getInstance().curCamera.updateSingleSupportListData("isoSupport")
                queryCameraData(4472, 16, 26) { getCameraDynamicRangeContent(it) }
            }
            27 -> {
                // Keeps the requested bitrate mode as text before reading 4480 back.
                CameraManager.getInstance().curCamera?.cameraOptionValue?.bitrateMode = commandContent.toString()
                queryCameraData(4480, 17, 27) { it }
            }
            28 -> {
                queryCameraData(4481, 18, 28) { it }
            }
        }
    }

    // 根据传入的 index 来设置抗闪烁的选中项的状态
    suspend fun setAntiFlicker(antiFlickerMode: Int) {
        var errorCode = 0
        coroutineScope {
            errorCode = sendAntiFlickerCommand(antiFlickerMode)
        }
        LogU.d("lzh", "setAnti: " + errorCode)
        if (errorCode != 0) {
            return
        }
        LogU.d("lzh", "curLightFreqency: " + antiFlickerMode)
        GlobalCameraParameter.getInstance()
                .setCurLightFreqency(
                    antiFlickerMode
                ) { _, _, _ ->
                   ThreadUtils.postOnUiThread(Runnable{
                        val byCameraType = CameraSettingHelperFactory.getInstance().getByCameraType(CameraManager.getInstance().cameraType)
                        if (byCameraType != null) {
                            val antiFlicker = byCameraType.getAntiFlicker()
                            if (antiFlicker != null) {
                                updateRecycleViewData(
                                    antiFlicker[antiFlickerMode],
                                    3
                                )
                                getAntiFlicker()
                            }
                        }
                    })
                }
    }

    /**
     * Suspends until setLightFrequency reports its result code.
     */
    private suspend fun sendAntiFlickerCommand(antiFlickerMode: Int): Int{
        return suspendCoroutine { continuation ->
            CameraManager.getInstance().camera.setLightFrequency(antiFlickerMode, ICommandCallBack { code, _, _ -> continuation.resume(code) })
        }
    }

    /**
     * Suspends until the camera reports the result code for the write; callers treat 0 as success.
     */
    private suspend fun sendCameraParameter(commandId: Int, commandContent: Any?): Int{
        return suspendCoroutine { continuation ->
            CameraManager.getInstance().camera.setOptionValue(commandId, commandContent, ICommandCallBack { code, _, _ -> continuation.resume(code) })
        }
    }

    /**
     * Does not wait: the write is started, its result is ignored, and the function returns at
     * once.
     */
    suspend fun setCameraOptionValue(propertyId: Int, value: Any?){
        CameraManager.getInstance().camera.setOptionValue(propertyId, value
        ) { _, _, _ ->}
    }

    /**
     * Resumes with data.toString(), so a null reply becomes the text "null", which reads as off
     * for switches and matches no dialog entry.
     */
    private suspend fun getCameraParameter(propertyId: Int): String{
        return suspendCoroutine { continuation ->
                LogU.d("cameraSetting","queryTemperature  first 2222:${propertyId} ,curCamera:${CameraManager.getInstance().curCamera == null} ,connect:${CameraManager.getInstance().checkCameraConnect()}")
                CameraManager.getInstance().curCamera?.getOptionValue(ICommandCallBack { _, _, data ->
                    continuation.resume(data.toString())
                }, propertyId)
        }
    }

    /***
     * 根据 itemType 获取对应的 command id
     */
    private fun getCommandIdByItemType(type: Int): Int {
        return when (type) {
            1 -> 4451
            2 -> 4471
            3 -> 4370
            6 -> 4437
            7 -> 4441
            8 -> 4387
            9 -> 4449
            14 -> 4377
            15 -> getAutoShutDownTime()
            17 -> 4401
            18 -> 4417
            19 -> 4436
            20 -> 4452
            21 -> 4457
            22 -> 4469
            23 -> 4468
            24 -> 4467
            25 -> 4470
            26 -> 4472
            27 -> 4480
            28 -> 4481
            else -> 0
        }
    }

    /**
     * 自动关机对应的 command id 因机型而异
     */
    private fun getAutoShutDownTime(): Int {
        // Ego uses 4417, _8K uses 4385, and every other camera, or no connection, uses 4423.
        return if (ConnectManagerV5.getConnectedCamera()?.cameraType == ICameraV5.Ego) {
            4417
        } else if (ConnectManagerV5.getConnectedCamera()?.cameraType == ICameraV5._8K) {
            4385
        } else {
            4423
        }
    }

    /**
     * The three known stitching values get labels; other values pass through unchanged.
     */
    private fun getStitchingContent(content: String): String {
        return when (content) {
            "off" -> Util.getStringById(
                R.string.setting_stablization_opt_off
            )
            "normal" -> Util.getStringById(
                R.string.camera_setting_label_stitching_popup_noramal
            )
            "optical-flow" -> Util.getStringById(
                R.string.camera_setting_label_stitching_popup_optical_flow
            )
            else -> content
        }
    }

    /**
     * The steady-stitching values map to the off, full and antishake labels; other values pass
     * through.
     */
    private fun getSteadyStitchingContent(content: String): String {
        return when (content) {
            "off" -> Util.getStringById(
                R.string.setting_stablization_opt_off
            )
            "_view_lock_steady" -> Util.getStringById(R.string.setting_stablization_opt_full)
            "_horizon_steady" -> Util.getStringById(
                R.string.setting_stablization_opt_antishake
            )
            else -> content
        }
    }

    /**
     * The three storage locations get labels; any other value is shown as it arrives.
     */
    private fun getStorageContent(content: String): String {
        return when (content) {
            "internal" -> Util.getStringById(
                R.string.camera_setting_label_storage_popup_internal
            )
            "sdcard" -> Util.getStringById(
                R.string.camera_setting_label_storage_popup_sd
            )
            "external" -> Util.getStringById(
                R.string.camera_setting_label_storage_popup_external
            )
            else -> content
        }
    }

    /**
     * "auto", "quiet" and "on" map to fixed labels; other values pass through.
     */
    private fun getFanContent(content: String): String {
        return when (content) {
            "auto" -> Util.getStringById(R.string.camera_setting_label_fan_popup_smart)
            "quiet" -> Util.getStringById(
                R.string.camera_setting_label_fan_popup_performance
            )
            "on" -> Util.getStringById(R.string.camera_setting_label_fan_popup_always)
            else -> content
        }
    }

}
