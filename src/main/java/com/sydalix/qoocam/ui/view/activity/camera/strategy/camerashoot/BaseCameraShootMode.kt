/*
 * Shared base for per-camera shoot-mode strategies: it maps mode names to numeric types and icon
 * resources, and builds the lists of common, all and remaining shoot modes for the current camera.
 * Subclasses supply the supported mode names, the name-to-type map and the default common modes.
 * They may also translate camera-specific keys into the shared names through
 * getShootModeContentString. Each list builder reads the camera's shoot_mode config through
 * CameraManager and passes every key through getShootModeContentString. It then looks up the type
 * in mModeMap, the label by string-resource name and the icon, and the common list is stored as
 * JSON under the camera's serial number.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.sn
import com.sydalix.qoocam.modeedit.model.ModeSettingViewModel
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode
import com.sydalix.unicorn.adapter.OSCParameterUtil

abstract class BaseCameraShootMode {
    //所有机型的拍摄模式名称
    companion object {
        const val photo_mode = "photo_mode"
        const val video_mode = "video_mode"
        const val timelapse_photo_mode = "camera_shoot_mode_timelapse_photo"
        const val timelapse_video_mode = "camera_shoot_mode_timelapse_video"
        const val time_fusion_mode = "time_fusion_mode"
        const val dng8_mode = "dng8_mode"
        const val aeb_mode = "aeb_mode"
        const val loop_mode = "loop_mode"
        const val interval_mode = "camera_shoot_mode_interval_mode"
        const val str_live_mode = "str_live_mode"
        const val str_live_pro = "str_live_pro"
        const val str_vlog_mode = "str_vlog_mode"
        const val str_hdr_mode = "str_hdr_mode"
        const val timelapse_mode = "timelapse_mode"
        const val panoramic_call = "panoramic_call"
        const val hdr_video = "hdr_video"
    }

    /**
     * Mode names this camera supports, set by initShootModeData during construction.
     */
    protected lateinit var initShootMode: Array<String>
    /**
     * Normalized mode name to numeric type, filled by initModeMap from initShootMode during
     * construction.
     */
    protected lateinit var mModeMap: MutableMap<String, Int>
    private var mModeMapPicture: Map<String, Int>? = null

    /**
     * Runs in the base constructor before any subclass property initializer, so overrides of these
     * two methods must not read subclass fields; initShootModeData must come first because
     * initModeMap iterates initShootMode.
     */
    init {
        initShootModeData()
        initModeMap()

    }

    /**
     * Several names share a type: timelapse_photo_mode and interval_mode both give 9, and any
     * unlisted name such as timelapse_mode or panoramic_call gives 8.
     */
    fun getCameraShootModeType(mode: String): Int {
        return when (mode) {
            dng8_mode -> 0
            photo_mode -> 1
            video_mode -> 2
            timelapse_video_mode -> 3
            timelapse_photo_mode -> 9
            interval_mode -> 9
            time_fusion_mode -> 11
            aeb_mode -> 10
            loop_mode -> 12
            hdr_video -> 13
            str_live_mode -> 4
            str_live_pro -> 5
            str_vlog_mode -> 6
            str_hdr_mode -> 7
            else -> 8
        }
    }

    fun getCameraShootModeByCamera(mode: String): Int {
        return OSCParameterUtil.getCaptureModeByValue(mode)
    }

    /**
     * Near inverse of getCameraShootModeType: 9 always returns timelapse_photo_mode, so
     * interval_mode does not round-trip, and 8 or any other number returns panoramic_call.
     */
    fun getCameraShootModeText(mode: Int): String {
        return when (mode) {
            0 -> dng8_mode
            1 -> photo_mode
            2 -> video_mode
            3 -> timelapse_video_mode
            10 -> aeb_mode
            9 -> timelapse_photo_mode
            11 -> time_fusion_mode
            12 -> loop_mode
            4 -> str_live_mode
            5 -> str_live_pro
            6 -> str_vlog_mode
            7 -> str_hdr_mode
            13 -> hdr_video
            else -> panoramic_call
        }
    }

    /**
     * Icon for a normalized mode name; live and live pro share one icon, and any unlisted name
     * falls back to the call-mode icon.
     */
    protected fun getCameraShootModePicture(mode: String): Int {
        return when (mode) {
            dng8_mode -> R.mipmap.icon_camera_shoot_mode_dng
            photo_mode -> R.mipmap.icon_camera_shoot_mode_photo
            video_mode -> R.mipmap.icon_camera_shoot_mode_video
            timelapse_video_mode -> R.mipmap.icon_camera_shoot_mode_timelapse
            timelapse_photo_mode -> R.mipmap.icon_camera_shoot_mode_interval
            time_fusion_mode -> R.mipmap.icon_camera_shoot_mode_timefusion
            aeb_mode -> R.mipmap.icon_camera_shoot_mode_aeb
            loop_mode -> R.mipmap.icon_camera_shoot_mode_loop
            str_live_mode -> R.mipmap.icon_live_mode
            str_live_pro -> R.mipmap.icon_live_mode
            str_vlog_mode -> R.mipmap.icon_vlog_mode
            str_hdr_mode -> R.mipmap.icon_hdr_video_mode
            hdr_video -> R.mipmap.icon_camera_shoot_mode_hdrvideo
            else -> R.mipmap.icon_call_mode
        }
    }

    abstract fun initModeMap()

    abstract fun initShootModeData()


    /**
     * Modes used as the fallback common list; the array's size also sets the common-mode limit in
     * getCommonShootModeListData.
     */
    abstract fun getDefaultShootMode(): Array<String>


    //将机型特有的模式键值转换为通用模式名称
    open fun getShootModeContentString(content: String): String {
        return content
    }

    /**
     * Keys the stored common modes by the current camera's serial number, or by an empty key when
     * no camera is current.
     */
    private fun getSaveCommonShootModeKey(): String {
        return CameraManager.getInstance().curCamera?.sn ?: ""
    }

    /**
     * 保存常用拍摄模式
     */
    fun saveCommonShootMode(content: String) {
        SettingSharedPreferences.putValueInSharedPreferences(getSaveCommonShootModeKey(), content, 1)
    }

    fun querySaveCommonShootMode(): String {
        // Returns an empty string when nothing is saved under this key, which
        // getCommonShootModeListData treats as no saved list.
        return SettingSharedPreferences.getValueBySharedPreferences(getSaveCommonShootModeKey(), 1, "") as String
    }

    /**
     * 获取保存的常用拍摄模式,如果获取失败，返回默认的快速拍摄模式
     */
    fun getCommonShootModeListData(): ArrayList<CameraShootMode> {
        val data = ArrayList<CameraShootMode>()
        val shootModes = querySaveCommonShootMode()
        // A missing shoot_mode config becomes an empty array, so the default fallback then yields
        // an empty list.
        val cameraShootMode = CameraManager.getInstance().camera.getConfig("shoot_mode") as Array<String>?
                ?: arrayOf()

        val allShootMode = ArrayList<CameraShootMode>()
        if (shootModes.isNotEmpty()) {
            // Only fields marked with Expose are read, so shootModePicture is rebuilt below from
            // the mode name rather than taken from storage.
            val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            val beans: ArrayList<CameraShootMode> = gson.fromJson(shootModes, object : TypeToken<List<CameraShootMode>>() {

            }.type
            )
            beans.forEach {
                // Entries with an empty modeName are dropped; if every entry is dropped, the
                // default fallback is used.
                if (!TextUtils.isEmpty(it.modeName)) {
                    it.shootModePicture = getCameraShootModePicture(getShootModeContentString(it.modeName))
                    allShootMode.add(it)
                }
            }
        }
        // The common-mode limit is set on every call from the subclass defaults, for example 2 for
        // photo and video, or 3 for Rhino.
        ModeSettingViewModel.FIX_COMMON_MODE_MAX_COUNT = getDefaultShootMode().size
        if (allShootMode.isEmpty()) {
            //读取默认常用拍摄模式
            val fixCameraShootMode = ArrayList<String>()
            // Keeps the camera's order, not the default array's: camera modes [video_mode,
            // aeb_mode, photo_mode] with defaults [photo_mode, video_mode] give [video_mode,
            // photo_mode].
            cameraShootMode.forEach {
                if (getDefaultShootMode().contains(it)) {
                    fixCameraShootMode.add(it)
                }
            }
            fixCameraShootMode.forEach { shootMode ->
                LogU.d("lzh", "resource id " + shootMode)
                // A name missing from mModeMap gets type 0, the same type as dng8_mode.
                val modelType = mModeMap.get(getShootModeContentString(shootMode)) ?: 0
                val modelName = Util.getStringByName(Util.getContext(), getShootModeContentString(shootMode))
                val pictureResId = getCameraShootModePicture(getShootModeContentString(shootMode))
                val modelNameKey = getShootModeContentString(shootMode)
                data.add(CameraShootMode(modelType, modelName, pictureResId, modelNameKey))
            }
            return data
        } else {
            LogU.d("lzh", "save modes :$allShootMode")
            return allShootMode
        }
    }

    /**
     * 显示更多模式
     */
    open fun isShowMoreItem(): Boolean {
        return true
    }

    /**
     * Appends the all-modes entry with type -1, no icon and key camera_shoot_mode_more; subclasses
     * that return false from isShowMoreItem get the list back unchanged.
     */
    fun addMoreItem(data: ArrayList<CameraShootMode>): ArrayList<CameraShootMode> {
        if (isShowMoreItem()) {
            data.add(CameraShootMode(-1, Util.getStringById(R.string.camera_mode_label_all), null, "camera_shoot_mode_more"))
        }
        return data
    }


    /**
     * 所有拍摄模式
     */
    open fun getAllShootModeListData(): ArrayList<CameraShootMode> {
        val data = ArrayList<CameraShootMode>()
        // Lists every mode the camera reports, in the camera's order, or nothing when the camera
        // has no shoot_mode config.
        if (CameraManager.getInstance().camera.getConfig("shoot_mode") != null) {
            val cameraShootMode = CameraManager.getInstance().camera.getConfig("shoot_mode") as Array<String>
            cameraShootMode.forEach { shootMode ->
                val modelType = mModeMap.get(getShootModeContentString(shootMode)) ?: 0
                val modelName = Util.getStringByName(Util.getContext(), getShootModeContentString(shootMode))
                val pictureResId = getCameraShootModePicture(getShootModeContentString(shootMode))
                val modelNameKey = getShootModeContentString(shootMode)
                data.add(CameraShootMode(modelType, modelName, pictureResId, modelNameKey))
            }
        }
        return data
    }

    /**
     * 获取剩余的模式
     */
    fun getMoreShootModeListData(): ArrayList<CameraShootMode> {
        // Removes from a freshly built full list each entry the common list contains, so the
        // result rests on how CameraShootMode defines equality; building the common list here also
        // resets the common-mode limit.
        val allCameraShootModes = getAllShootModeListData()
        val commonCameraShootModes = getCommonShootModeListData()
        val allIterator = allCameraShootModes.iterator()
        while (allIterator.hasNext()) {
            val shootMode = allIterator.next()
            if (commonCameraShootModes.contains(shootMode)) {
                allIterator.remove()
            }
        }
        return allCameraShootModes
    }

}
