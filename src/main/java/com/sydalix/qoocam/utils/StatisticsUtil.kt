/*
 * Turns app actions such as album browsing, playback, editing, export, camera capture and home
 * navigation into analytics events sent through the Umeng MobclickAgent SDK. Each public method
 * maps enums, ids and flags to short string labels and fills a fresh HashMap of parameter name to
 * value. It then hands the map to the private onEventObject, which drops the event when the
 * context is null and otherwise logs every entry through printMap before sending. Shared helpers
 * supply the device brand-model string, crop ratio labels, camera model names and duration range
 * buckets. The object keeps no mutable state of its own.
 */
package com.sydalix.qoocam.utils

import android.content.Context
import android.os.Build
import com.sydalix.camera.FileFormatSupport
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.AlbumFragmentType
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaEditInfo
import com.sydalix.qoocam.ui.album.data.MediaInfo
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.umeng.analytics.MobclickAgent

object StatisticsUtil {

    /**
     * Forwards straight to the SDK with no context check. Pair it with onPageEnd using the same
     * pageId so the SDK can match the two calls.
     */
    fun onPageStart(pageId: String) {
        MobclickAgent.onPageStart(pageId)
    }

    fun onPageEnd(pageId: String) {
        MobclickAgent.onPageEnd(pageId)
    }

    /**
     * Every enum value not listed here is reported as "app". A new album type needs its own branch
     * to be told apart from the app album.
     */
    private fun getAlbumType(type: AlbumFragmentType): String {
        return when (type) {
            AlbumFragmentType.CAMERA -> "camera"
            AlbumFragmentType.SAMPLE -> "gallery"
            AlbumFragmentType.EXTERNAL_STORAGE -> "external"
            else -> "app"
        }
    }

    /**
     * Sends album_view with only the album_type label. A null context means nothing is sent.
     */
    fun changeAlbumType(context: Context?, albumFragmentType: AlbumFragmentType) {
        val albumType = getAlbumType(albumFragmentType)
        val parameterMap = HashMap<String, Any>()
        parameterMap["album_type"] = albumType
        onEventObject(context, "album_view", parameterMap)
    }

    fun enterAlbumEditStatus(context: Context?, parameters: String, albumFragmentType: AlbumFragmentType?) {
        // A null fragment type returns before any map is built, so no event is sent. The
        // parameters string is passed through unchanged as entry_method.
        val fragmentType = albumFragmentType ?: return
        val parameterMap = HashMap<String, Any>()
        parameterMap["entry_method"] = parameters
        parameterMap["album_type"] = getAlbumType(fragmentType)
        onEventObject(context, "album_list_mgmt_view", parameterMap)
    }

    // event: 1 = delete, 2 = favorite, 4 = download, anything else = export
    fun albumPageBottomMenuClick(context: Context?, event: Int) {
        // Any code outside 1, 2 and 4 (for example 3) is labelled export, so a new menu action
        // needs its own branch here.
        val albumMenuName = when (event) {
            1 -> "delete"
            2 -> "favorite"
            4 -> "download"
            else -> "export"
        }
        val parameterMap = HashMap<String, Any>()
        parameterMap["button_name"] = albumMenuName
        onEventObject(context,
            "album_list_files_mgmt_button_click", parameterMap)
    }

    fun playBack(context: Context?, mediaInfo: MediaInfo?, media: KdMedia,
                 configuration: String) {
        // Without media info the whole event is skipped, even though media and configuration are
        // available.
        val info = mediaInfo ?: return
        val parameterMap = HashMap<String, Any>()
        // A null capture mode is reported as the literal "unknown" rather than leaving the key
        // out.
        parameterMap["capture_mode"] = info.captureMode ?: "unknown"
        // Only CHERRY media get a color_space key, built from dynamicRange: a dynamicRange of 10
        // gives "10bit". Other projects send no such key at all.
        if (info.project == Kvar.Project.CHERRY) {
            parameterMap["color_space"] = "${info.dynamicRange}bit"
        }
        // Only CHERRY and LION have names. Every other project, including a new one, is reported
        // as "unknown".
        val model = when (info.project) {
            Kvar.Project.CHERRY -> "qoocam3u"
            Kvar.Project.LION -> "qoocam3"
            else -> "unknown"
        }

        parameterMap["camera_model"] = model
        // The label is built from the source media info, so width 3840, height 2160 and fps 30
        // give "3840*2160_30fps".
        parameterMap["resolution_fps"] = "${info.width}*${info.height}_${info.fps}fps"
        // Only AUTO counts as "awb". Every other AWB mode is reported as "mwb".
        parameterMap["wb"] = when (info.awb == Kvar.AWBMode.AUTO) {
            true -> "awb"
            false -> "mwb"
        }
        // The order of checks matters. isPlanar is tested before isSingleLenEye, so media
        // answering true to both is reported as flat, and only when both are false is it pano.
        parameterMap["lens_mode"] =
            if (media.isPlanar()) "flat" else if (media.isSingleLenEye()) "single" else "pano"
        parameterMap["device_type"] = getBrandAndModel()
        parameterMap["system_version"] = Build.VERSION.RELEASE
        parameterMap["configuration"] = configuration
        onEventObject(context, "playback_view", parameterMap)
    }

    fun editMediaType(context: Context, editType: EditTypeDialogWidget.EditType, media: KdMedia) {
        // FLAT and PHOTO_TO_VIDEO have their own labels. Every other edit type falls through to
        // pano.
        val editTypeName = when (editType) {
            EditTypeDialogWidget.EditType.FLAT -> "flat"
            EditTypeDialogWidget.EditType.PHOTO_TO_VIDEO -> "flat_ptv"
            else -> "pano"
        }
        val parameterMap = HashMap<String, Any>()
        parameterMap["edit_mode_select"] = editTypeName
        // Media with any documents counts as external even if it is also downloaded. Otherwise
        // isDownloaded chooses between app_file and camera_file.
        val address = if (media.documents.isNullOrEmpty().not()) "external" else {
            if (media.isDownloaded)
                "app_file"
            else
                "camera_file"
        }
        parameterMap["file_address"] = address
        onEventObject(context, "edit_mode_select", parameterMap)
    }

    /**
     * The action string is sent verbatim as keyframe. The duration is reported as a range label
     * from getDurationValue, not as the raw number.
     */
    fun keyPointAction(context: Context?, action: String, duration: Long) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["device_type"] = getBrandAndModel()
        parameterMap["system_version"] = Build.VERSION.RELEASE
        parameterMap["keyframe"] = action
        parameterMap["source_duration"] =
            getDurationValue(duration)
        onEventObject(
            context,
            "edit_page_keyframe_click",
            parameterMap
        )
    }

    fun keyFrameProjectionSwitch(context: Context?,
                                 projection: Transformation.Projection, duration: Long) {
        // PLANAR is sent as "dewarp" and PLANET as "plant". Any projection not listed is reported
        // as "linear".
        val modelType = when (projection) {
            Transformation.Projection.PLANAR -> "dewarp"
            Transformation.Projection.PLANET -> "plant"
            Transformation.Projection.WIDE -> "wide"
            Transformation.Projection.CRYSTAL -> "crystal"
            else -> "linear"
        }
        val parameterMap = HashMap<String, Any>()
        parameterMap["device_type"] = getBrandAndModel()
        parameterMap["system_version"] = Build.VERSION.RELEASE
        parameterMap["projection_switch"] = modelType
        parameterMap["source_duration"] =  getDurationValue(duration)
        onEventObject(
            context,
            "edit_page_projection_switch_click",
            parameterMap
        )
    }

    fun exportMedia(context: Context?,
                    exportParamData: ExportParamData,
                    mediaOption: MediaOptions,
                    mediaEditInfo: MediaEditInfo, mediaInfo: MediaInfo?,
                    watermarkEditInfo: MediaWatermarkEditInfo) {
        // Only VIDEO output goes to exportVideo. Every other output type is reported through
        // exportPhoto, which never reads mediaInfo, so a null mediaInfo matters only for video.
        if (exportParamData.outputType == MediaType.VIDEO) {
            exportVideo(context, exportParamData, mediaOption, mediaEditInfo, mediaInfo, watermarkEditInfo)
        } else {
            exportPhoto(context, exportParamData, mediaOption, mediaEditInfo, watermarkEditInfo)
        }
    }

    private fun exportVideo(context: Context?,
                            data: ExportParamData,
                            options: MediaOptions,
                            mediaEditInfo: MediaEditInfo, mediaInfo: MediaInfo?,
                            watermarkEditInfo: MediaWatermarkEditInfo) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["nair_logo"] = if (options.logoEnabled) "on" else "off"
        // On QooCam3 builds the watermark state comes from the nullable watermarkOpen, and null
        // counts as off. Other builds read options.watermarkEnabled instead.
        parameterMap["watermark"] = if (BuildConfig.isQooCam3) {
            if (watermarkEditInfo.watermarkOpen == true) "on" else "off"
        } else {
            if (options.watermarkEnabled) "on" else "off"
        }

        // OFF maps to off and FULL to view_lock. Any other stabilization mode is reported as
        // horizon.
        parameterMap["stabilization_algorithm"] =
            if (options.stabMode == RenderWorkerRenderer.StabMode.OFF) "off" else if (options.stabMode == RenderWorkerRenderer.StabMode.FULL) "view_lock" else "horizon"
        parameterMap["dringe"] = if (options.defringeEnabled) "on" else "off"
        parameterMap["lens_stitching"] =
            if (options.lensCoverMode == RenderWorkerRenderer.LensCoverMode.NORMAL) "normal" else "lens_protector"
        // NORMAL maps to off and FLOW to optical_flow. Any other stitch method is reported as
        // dynamic_stitching.
        parameterMap["stitching_enhancement"] =
            if (options.stitchMethod == RenderWorkerRenderer.StitchMethod.NORMAL) "off" else if (options.stitchMethod == RenderWorkerRenderer.StitchMethod.FLOW) "optical_flow" else "dynamic_stitching"
        parameterMap["lens_color_aberration_correction"] =
            if (options.colorCorrectionEnabled) "on" else "off"

        parameterMap["resolution_fps"] =
            "${data.width}*${data.height}_${data.frameRate}fps"
        // Only the exact values 50000000 and 25000000 get standard and low. Any other bit rate,
        // higher or lower, is labelled high, so 30000000 gives high.
        val bitrate = when (data.bitRate) {
            50000000 -> "standard"
            25000000 -> "low"
            else -> "high"
        }
        parameterMap["bitrate"] = bitrate
        // Any edit type other than PANO is reported as flat.
        parameterMap["lens_mode"] =
            if (data.editType == ExportParamData.EditType.PANO) "pano" else "flat"
        parameterMap["video_or_live_photo"] = if (data.livePhoto) "live_photo" else "video"
        parameterMap["video_aspect"] = getCropType(mediaEditInfo.cropType)
        // When a time point collection is present, its output duration is used. Otherwise the
        // media duration is multiplied by 1000 before bucketing, so a media duration of 15000
        // becomes 15,000,000 and lands in "1_2".
        val duration = if (data.timePointCollection != null) {
            data.timePointCollection!!.outputDuration
        } else {
            data.mMedia.duration.toFloat() * 1000
        }
        val durationValue = getDurationValue(duration.toLong())
        parameterMap["export_duration"] = durationValue

        parameterMap["device_type"] = getBrandAndModel()
        parameterMap["system_version"] = Build.VERSION.RELEASE
        // Only CHERRY media add color_space and shadowboost. A bits value of exactly 10 gives
        // "10bit", and any other value, such as 12, gives "8bit".
        if (mediaInfo != null && mediaInfo.project == Kvar.Project.CHERRY) {
            parameterMap["color_space"] =
                "${if (data.bits == 10) 10 else 8}bit"
            parameterMap["shadowboost"] = if (options.lutEnabled) "on" else
                "off"
        }

        onEventObject(context, "export_video_info", parameterMap)
    }

    /**
     * Shares the logo, watermark, defringe, stitching and colour correction labels with
     * exportVideo. It reports horizon_correction from gravityCorrectionEnabled instead of a
     * stabilization mode, sends resolution without a frame rate, and adds no duration, bitrate or
     * colour space.
     */
    private fun exportPhoto(context: Context?,
                            data: ExportParamData,
                            options: MediaOptions,
                            editInfo: MediaEditInfo,
                            watermarkEditInfo: MediaWatermarkEditInfo) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["nair_logo"] = if (options.logoEnabled) "on" else "off"
        parameterMap["watermark"] = if (BuildConfig.isQooCam3) {
            if (watermarkEditInfo.watermarkOpen == true) "on" else "off"
        } else {
            if (options.watermarkEnabled) "on" else "off"
        }
        parameterMap["horizon_correction"] = if (options.gravityCorrectionEnabled) "on" else "off"
        parameterMap["dringe"] = if (options.defringeEnabled) "on" else "off"
        parameterMap["lens_stitching"] =
            if (options.lensCoverMode == RenderWorkerRenderer.LensCoverMode.NORMAL) "normal" else "lens_protector"
        parameterMap["stitching_enhancement"] =
            if (options.stitchMethod == RenderWorkerRenderer.StitchMethod.NORMAL) "off" else if (options.stitchMethod == RenderWorkerRenderer.StitchMethod.FLOW) "optical_flow" else "dynamic_stitching"
        parameterMap["lens_color_aberration_correction"] =
            if (options.colorCorrectionEnabled) "on" else "off"

        // Width and height come from the export parameters, not the source media, so a 7680 by
        // 3840 export gives "7680*3840".
        parameterMap["resolution"] =
            "${data.width}*${data.height}"
        parameterMap["lens_mode"] =
            if (data.editType == ExportParamData.EditType.PANO) "pano" else "flat"
        parameterMap["photo_aspect"] = getCropType(editInfo.cropType)

        parameterMap["device_type"] = getBrandAndModel()
        parameterMap["system_version"] = Build.VERSION.RELEASE
        onEventObject(context, "export_photo_info", parameterMap)
    }

    /**
     * The trackAction string is sent unchanged as ai_track. The duration is bucketed the same way
     * as for keyframe and projection events.
     */
    fun aiTrackClick(context: Context?, trackAction: String, duration: Long) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["device_type"] = getBrandAndModel()
        parameterMap["system_version"] = Build.VERSION.RELEASE
        parameterMap["ai_track"] = trackAction
        parameterMap["source_duration"] = getDurationValue(duration)
        onEventObject(context, "edit_page_ai_track_click", parameterMap)
    }

    /**
     * CROP_3_5_1 is sent as "235_1". Any crop type not listed here is reported as "1_1".
     */
    private fun getCropType(type: CropMenuData.CropTypeEnum): String {
        return when (type) {
            CropMenuData.CropTypeEnum.CROP_2_1 -> "2_1"
            CropMenuData.CropTypeEnum.CROP_3_4 -> "3_4"
            CropMenuData.CropTypeEnum.CROP_3_5_1 -> "235_1"
            CropMenuData.CropTypeEnum.CROP_4_3 -> "4_3"
            CropMenuData.CropTypeEnum.CROP_9_16 -> "9_16"
            CropMenuData.CropTypeEnum.CROP_16_9 -> "16_9"
            else -> "1_1"
        }
    }

    // Buckets a duration into a range label for the statistics report
    private fun getDurationValue(duration: Long): String {
        // Each bucket is 10,000,000 units wide, and its upper bound is inclusive. For example,
        // 15,000,000 gives "1_2", and exactly 20,000,000 still gives "1_2". Anything above
        // 50,000,000 is "above_6", while zero or negative values fall into "0_1".
        return when {
            duration <= 10_000_000 -> "0_1"
            duration <= 20_000_000 -> "1_2"
            duration <= 30_000_000 -> "2_3"
            duration <= 40_000_000 -> "3_4"
            duration <= 50_000_000 -> "4_5"
            else -> "above_6"
        }
    }

    /**
     * The caller's button name is sent unchanged. An empty string is sent as is rather than being
     * dropped.
     */
    fun smartClipDetailPageClick(context: Context?, parameters: String) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["button_name"] = parameters
        onEventObject(context,
            "smartclip_page_button_click", parameterMap)
    }

    /**
     * The caller's identifier goes under the key ID unchanged.
     */
    fun smartClipClick(context: Context?, parameters: String) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["ID"] = parameters
        onEventObject(context, "home_smartclip_click", parameterMap)
    }

    /**
     * Uses the same ID key as the smart clip event, but under a separate event id.
     */
    fun homeBannerClick(context: Context?, parameters: String) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["ID"] = parameters
        onEventObject(context, "home_banner_click", parameterMap)
    }

    fun homeMenuClick(context: Context?, menuId: Int) {
        // Any id other than the four listed, not only the connect item, is reported as "connect".
        val menuName = when (menuId) {
            R.id.home -> "home"
            R.id.album -> "album"
            R.id.settings -> "settings"
            R.id.tutorial -> "tutorial"
            else -> "connect"
        }
        val parameters = HashMap<String, Any>()
        parameters["menu_name"] = menuName
        onEventObject(context, "menu_click", parameters)
    }

    /**
     * Each boolean becomes on/off and drb is passed through unchanged. cameraModel goes through
     * getCameraType, so an unrecognised id is sent as an empty string.
     */
    fun previewDefaultParameter(context: Context?,
                                cameraModel: Int,
                                gridOpen: Boolean,
                                histogramOpen: Boolean,
                                cropWarningOpen: Boolean,
                                gpsOpen: Boolean,
                                drb: String) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["camera_model"] = getCameraType(cameraModel)
        parameterMap["grid"] = if (gridOpen) "on" else "off"
        parameterMap["histogram"] = if (histogramOpen) "on" else "off"
        parameterMap["clipping_warning"] = if (cropWarningOpen) "on" else "off"
        parameterMap["gps"] = if (gpsOpen) "on" else "off"
        parameterMap["drb"] = drb
        parameterMap["device_type"] = getBrandAndModel()
        parameterMap["system_version"] = Build.VERSION.RELEASE
        onEventObject(context, "control_page_default_settings",
            parameterMap)
    }

    /**
     * Two FileFormatSupport arguments are read differently: fileFormatSupport supplies width,
     * height and frame rate, while format supplies only its type. Every String argument is sent
     * unchanged.
     */
    fun captureEvent(context: Context?,
                     captureMode: String,
                     fileFormatSupport: FileFormatSupport,
                     style: String,
                     wb: String,
                     exposureMode: String,
                     meteringMode: String,
                     colorRange: String,
                     lensMode: Int,
                     format: FileFormatSupport,
                     antiFliker: String,
                     micGain: String,
                     gpsOpen: Boolean,
                     drbOpen: String,
                     storageUnit: String,
                     bitrate: String,
                     gridOpen: Boolean,
                     histogramOpen: Boolean,
                     cropWarningOpen: Boolean,
                     cameraModel: Int) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["capture_mode"] = captureMode
        parameterMap["resolution_fps"] =
            "${fileFormatSupport.width}*${fileFormatSupport.height}_${fileFormatSupport.framerate}fps"
        parameterMap["style"] = style
        parameterMap["wb"] = wb
        parameterMap["exposure_mode"] = exposureMode
        parameterMap["metering_mode"] = meteringMode
        parameterMap["color_range"] = colorRange
        // lensMode: 1 = first lens, 2 = second lens, anything else = panorama
        parameterMap["lens_mode"] =
            if (lensMode == 2) "lens2" else if (lensMode == 1) "lens1" else "pano"
        parameterMap["format"] = format.type
        parameterMap["anti_fliker"] = antiFliker
        parameterMap["mic_gain"] = micGain
        parameterMap["gps"] = if (gpsOpen) "on" else "off"
        parameterMap["drb"] = drbOpen
        parameterMap["storage_unit"] = storageUnit
        parameterMap["bitrate"] = bitrate
        parameterMap["grid"] = if (gridOpen) "on" else "off"
        parameterMap["histogram"] = if (histogramOpen) "on" else "off"
        parameterMap["clipping_warning"] = if (cropWarningOpen) "on" else "off"
        parameterMap["camera_model"] = getCameraType(cameraModel)
        onEventObject(context, "control_page_shooting_parameters",
            parameterMap)
    }

    /**
     * The model id goes through getCameraType, so an unknown id still sends the event, with an
     * empty camera_model.
     */
    fun cameraSettingEvent(context: Context?, parameters: String, cameraType: Int) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["button_name"] = parameters
        parameterMap["camera_model"] = getCameraType(cameraType)
        onEventObject(context, "control_page_button_click", parameterMap)
    }

    /**
     * cameraModel here is already a string and is sent as given, without the id mapping used by
     * the control page events.
     */
    fun connectCamera(context: Context?, cameraModel: String, pageName: String) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["camera_model"] = cameraModel
        parameterMap["device_type"] = getBrandAndModel()
        parameterMap["system_version"] = Build.VERSION.RELEASE
        parameterMap["connection_page"] = pageName
        onEventObject(context, "camera_connect", parameterMap)
    }

    /**
     * Tools not listed get an empty button_name, yet the event is still sent.
     */
    fun editPageButtonClick(context: Context?, toolEnumType: EditToolbarItem.EditControlToolEnum) {
        val name = when (toolEnumType) {
            EditToolbarItem.EditControlToolEnum.RESET -> "reset"
            EditToolbarItem.EditControlToolEnum.SOUND -> "voice"
            EditToolbarItem.EditControlToolEnum.CUT -> "trim"
            EditToolbarItem.EditControlToolEnum.FILTER -> "filter"
            EditToolbarItem.EditControlToolEnum.DASHBOARD -> "dashboard"
            EditToolbarItem.EditControlToolEnum.TONING -> "adjust"
            EditToolbarItem.EditControlToolEnum.SPEED -> "speed"
            EditToolbarItem.EditControlToolEnum.MUSIC -> "music"
            else -> ""
        }
        val parameterMap = HashMap<String, Any>()
        parameterMap["button_name"] = name
        onEventObject(context, "edit_page_menu_function_click", parameterMap)
    }

    /**
     * The button name from the caller is sent unchanged under the exported_page_click event.
     */
    fun exportPageButtonClick(context: Context?, parameters: String) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["button_name"] = parameters
        onEventObject(context, "exported_page_click", parameterMap)
    }

    /**
     * The tutorial id is sent unchanged under the key ID.
     */
    fun tutorialClick(context: Context?, id: String) {
        val parameterMap = HashMap<String, Any>()
        parameterMap["ID"] = id
        onEventObject(context, "tutorial_click", parameterMap)
    }

    /**
     * Joins Build.BRAND and Build.MODEL with a hyphen, so brand "acme" and model "A1" give
     * "acme-A1".
     */
    private fun getBrandAndModel(): String {
        return "${Build.BRAND}-${Build.MODEL}"
    }

    // Maps a camera model id to its model name
    private fun getCameraType(cameraType: Int): String {
        // Unknown ids give an empty string, which is still sent as camera_model rather than being
        // left out.
        return when (cameraType) {
            265 -> "qoocam3u"
            262 -> "qoocam3"
            272 -> "watermelon"
            else -> ""
        }
    }

    /**
     * Every public event passes through here. A null context drops the event silently, and
     * printMap logs only events that are actually sent.
     */
    private fun onEventObject(context: Context?, eventId: String, parameterMap: HashMap<String, Any>) {
        if (context != null) {
            printMap(eventId,parameterMap)
            MobclickAgent.onEventObject(context, eventId, parameterMap)
        }
    }

    /**
     * Unlike the overload above, this one builds its own map. When a tag is given, the map is
     * keyed by the event id itself; when the tag is null, an empty map is sent. It does not log
     * through printMap.
     */
    private fun onEventObject(context: Context?, eventId: String, tag: String? = null) {
        if (context != null) {
            val parameterMap = HashMap<String, Any>()
            if (tag != null) {
                parameterMap[eventId] = tag
            }
            MobclickAgent.onEventObject(context, eventId, parameterMap)
        }
    }

    /**
     * Logs one debug line per entry under the tag "Static". HashMap iteration order is not
     * insertion order, so the logged lines may not follow the order in which the parameters were
     * added.
     */
    fun printMap(eventId: String, map: HashMap<String, Any>) {
        for ((key, value) in map) {
            LogU.d("Static","eventId:  $eventId  Key: $key, Value: $value")
        }
    }
}
