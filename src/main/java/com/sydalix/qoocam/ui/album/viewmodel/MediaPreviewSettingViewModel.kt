/*
 * Builds the row models for a two-tab media preview settings popup and writes toggled switch
 * values back into the current MediaOptions. Callers set mKdMedia, mediaOptions, mEditType,
 * mSingle180 and the two HDR flags, then call updateData. updateData rebuilds both tab lists from
 * those fields, choosing rows by media type, stitching state and lens layout, and marks each row's
 * checked state from the current options. Switch changes arrive through updateCheckData, which
 * mutates mediaOptions and republishes the event on itemActionData. updateItem simply reruns the
 * full rebuild.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.common.util.LogU
import com.sydalix.livedata.message.MutableResult
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.data.ChildMediaPreviewSettingData
import com.sydalix.qoocam.ui.album.data.ChildMediaPreviewSettingEventType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.MediaPreviewSettingData
import com.sydalix.qoocam.ui.album.data.MediaPreviewSettingEventType
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.viewmodel.BaseViewModel

/**
 * Holds two row lists, one per tab in tabLayoutData. Radio groups carry an eventType and the enum
 * or bit depth to apply as value. Switch rows are keyed by eventType, which updateCheckData
 * matches.
 */
class MediaPreviewSettingViewModel : BaseViewModel() {

    /**
     * Rows for the first tab (stitching settings). updateData clears and refills the list held
     * here in place rather than assigning a new list.
     */
    var clippingPreviewSettingData = MutableResult(mutableListOf<MediaPreviewSettingData>())

    /**
     * Rows for the second tab (image processing), refilled in place by updateData in the same way
     * as the stitching list.
     */
    var imageProcessingPreviewSettingData = MutableResult(mutableListOf<MediaPreviewSettingData>())

    /**
     * Last switch change passed to updateCheckData: parent event type, second value, and new
     * on/off state. It is set even when no option field matched.
     */
    var itemActionData = MutableResult<Triple<Int, Any, Boolean?>>()

    /**
     * Tab titles. Index 0 is stitching and index 1 is image processing, matching the order of the
     * two row lists.
     */
    var tabLayoutData = mutableListOf<String>()

    var tips = MutableResult("")

    /**
     * Together with a single-lens media item, this selects the nadir logo row over the watermark
     * row.
     */
    var mSingle180: Boolean = false
    /**
     * A null edit type is treated like PANO when deciding whether to show the nadir logo row.
     */
    var mEditType: EditTypeDialogWidget.EditType? = null
    /**
     * When null, the image-processing tab ends up empty, and the stitching tab shows only the
     * lens-stitching group.
     */
    var mKdMedia: KdMedia? = null
    var mediaOptions: MediaOptions? = null
    /**
     * The HDR color space is offered only when this flag and mIsDisplayHdr are both true.
     */
    var mIsVideoHdr: Boolean = false
    var mIsDisplayHdr: Boolean = false

    init {
        tabLayoutData.add(Util.getStringById(R.string.album_preview_popup_label_stitching_settings))
        tabLayoutData.add(Util.getStringById(R.string.album_preview_popup_label_image_processing))
    }


    /**
     * Rebuilds both tabs from the current fields. It has no side effects on mediaOptions and is
     * safe to call repeatedly, because each list is cleared first.
     */
    fun updateData() {
        clippingPreviewSettingData.value?.clear()
        imageProcessingPreviewSettingData.value?.clear()
        val clippingPreviewSettingList = mutableListOf<MediaPreviewSettingData>()
        // A null mKdMedia also passes this test, since null != true. The lens-stitching group is
        // therefore built even without media.
        if (mKdMedia?.isStitched() != true) {
            val lensProtectorMode =
                mediaOptions?.lensCoverMode == RenderWorkerRenderer.LensCoverMode.PROTECTOR
            val stitchingItems = arrayListOf<ChildMediaPreviewSettingData>().apply {
                val childLensStitchingItem = ChildMediaPreviewSettingData(
                    title = Util.getStringById(R.string.album_preview_popup_label_stitching_settings_normal),
                    check = lensProtectorMode.not(),
                    parentEventType = MediaPreviewSettingEventType.EVENT_LENS_STITCHING,
                    childEventType = ChildMediaPreviewSettingEventType.EVENT_LENS_STITCHING_COMMON,
                    value = RenderWorkerRenderer.LensCoverMode.NORMAL
                )
                add(childLensStitchingItem)
                val childLensProtectorItem = ChildMediaPreviewSettingData(
                    title = Util.getStringById(R.string.album_preview_popup_label_stitching_settings_lens_protector),
                    check = lensProtectorMode,
                    parentEventType = MediaPreviewSettingEventType.EVENT_LENS_STITCHING,
                    childEventType = ChildMediaPreviewSettingEventType.EVENT_LENS_STITCHING_PROTECTIVE,
                    value = RenderWorkerRenderer.LensCoverMode.PROTECTOR
                )
                add(childLensProtectorItem)
            }
            clippingPreviewSettingList.add(
                MediaPreviewSettingData(
                    title = Util.getStringById(R.string.album_preview_popup_label_lens_stitching),
                    showValue = getLensStitchingContent(),
                    eventType = MediaPreviewSettingEventType.EVENT_LENS_STITCHING,
                    childData = stitchingItems
                )
            )
            // The == false test skips the stitching enhancement and color correction rows when
            // mKdMedia is null, as well as for single-lens media.
            if (mKdMedia?.isSingleLenEye() == false) {
                val stitchingAlgorithm =
                    arrayListOf<ChildMediaPreviewSettingData>().apply {
                        val opticalFlowItem = ChildMediaPreviewSettingData(
                            title = Util.getStringById(R.string.album_preview_popup_label_stitching_enhancement_off),
                            check = (mediaOptions == null || mediaOptions!!.stitchMethod == RenderWorkerRenderer.StitchMethod.NORMAL),
                            parentEventType = MediaPreviewSettingEventType.EVENT_STITCHING_ALGORITHM,
                            childEventType = ChildMediaPreviewSettingEventType.EVENT_STITCHING_ALGORITHM_ORDINARY,
                            value = RenderWorkerRenderer.StitchMethod.NORMAL
                        )
                        add(opticalFlowItem)
                        val opticalFlowDefaultItem = ChildMediaPreviewSettingData(
                            title = Util.getStringById(R.string.album_preview_popup_label_stitching_enhancement_optical_flow),
                            check = (mediaOptions?.stitchMethod == RenderWorkerRenderer.StitchMethod.FLOW),
                            parentEventType = MediaPreviewSettingEventType.EVENT_STITCHING_ALGORITHM,
                            childEventType = ChildMediaPreviewSettingEventType.EVENT_STITCHING_ALGORITHM_OPTICAL_FLOW,
                            value = RenderWorkerRenderer.StitchMethod.FLOW
                        )
                        add(opticalFlowDefaultItem)
                        val dynamicStitchItem = ChildMediaPreviewSettingData(
                            title = Util.getStringById(R.string.album_preview_popup_label_dynamic_stitching),
                            check = (mediaOptions?.stitchMethod == RenderWorkerRenderer.StitchMethod.DYNAMIC),
                            parentEventType = MediaPreviewSettingEventType.EVENT_STITCHING_ALGORITHM,
                            childEventType = ChildMediaPreviewSettingEventType.EVENT_STITCHING_ALGORITHM_DYNAMIC,
                            value = RenderWorkerRenderer.StitchMethod.DYNAMIC
                        )
                        add(dynamicStitchItem)
                    }
                clippingPreviewSettingList.add(
                    MediaPreviewSettingData(
                        title = Util.getStringById(R.string.album_preview_popup_label_stitching_enhancement),
                        showValue = getStitchingEnhancementContent(),
                        eventType = MediaPreviewSettingEventType.EVENT_STITCHING_ALGORITHM,
                        childData = stitchingAlgorithm
                    )
                )
                clippingPreviewSettingList.add(
                    MediaPreviewSettingData(
                        title = Util.getStringById(R.string.setting_main_label_color_correction),
                        subTitle = Util.getStringById(R.string.setting_main_label_color_correction_desc),
                        open = mediaOptions?.colorCorrectionEnabled,
                        showSwitch = true,
                        eventType = MediaPreviewSettingEventType.EVENT_COLOR_CORRECTION
                    )
                )
            }
        }
        // Applies to the stitching rows only. An empty list, as with stitched media, is left
        // untouched.
        updateBackground(clippingPreviewSettingList)
        clippingPreviewSettingData.value?.addAll(clippingPreviewSettingList)

        val clippingImageProcessingList = mutableListOf<MediaPreviewSettingData>()
        val imgProc = mutableListOf<MediaPreviewSettingData>().apply {
            // With no media this block adds nothing, so the image-processing tab is empty.
            mKdMedia?.let {
                if (it.type == MediaType.VIDEO) {
                    LogU.d("media options $mediaOptions hdr $mIsVideoHdr ${mIsDisplayHdr}")
                    // Missing options give 0 bits. Since 0 != 8, PQ then depends only on the two
                    // HDR flags.
                    val bit = mediaOptions?.bits ?: 0
                    val hdr = mIsVideoHdr && mIsDisplayHdr
                    // Example: both HDR flags true with 10 bits gives isPQ true and shows
                    // "HDR(Rec.2020)". The same flags with 8 bits give SDR. Either flag false
                    // always gives SDR.
                    val isPQ = hdr && bit != 8
                    val subTitle = if (isPQ) "HDR(Rec.2020)" else "SDR(Rec.709)"
                    add(
                        MediaPreviewSettingData(
                            title = Util.getStringById(R.string.album_preview_popup_label_color_space),
                            showValue = subTitle,
                            eventType = MediaPreviewSettingEventType.EVENT_COLOR_SPACE,
                            childData = arrayListOf<ChildMediaPreviewSettingData>().apply {
                                // The value carries the bit depth that selecting this option
                                // applies: 8 for SDR here and 10 for the HDR option below.
                                val rec709 = ChildMediaPreviewSettingData(
                                    title = "SDR(Rec.709)",
                                    check = isPQ.not(),
                                    parentEventType = MediaPreviewSettingEventType.EVENT_COLOR_SPACE,
                                    childEventType = ChildMediaPreviewSettingEventType.EVENT_COLOR_SPACE_SDR,
                                    value = 8
                                )
                                // The HDR option stays enabled whenever both HDR flags are true,
                                // even if the current bit depth is 8 and SDR is checked.
                                val rec2020Item = ChildMediaPreviewSettingData(
                                    title = "HDR(Rec.2020)",
                                    check = isPQ,
                                    parentEventType = MediaPreviewSettingEventType.EVENT_COLOR_SPACE,
                                    childEventType = ChildMediaPreviewSettingEventType.EVENT_COLOR_SPACE_HDR,
                                    value = 10,
                                    isEnable = hdr
                                )
                                add(rec709)
                                add(rec2020Item)
                            }
                        )
                    )
                }
                // Nadir logo for single-lens 180 or panoramic editing; otherwise the watermark (Akaso builds only)
                if (mSingle180 && it.isSingleLenEye() || (!it.isPlanar() && !it.isSingleLenEye() && (mEditType == EditTypeDialogWidget.EditType.PANO || mEditType == null))) {
                    add(
                        MediaPreviewSettingData(
                            title = Util.getStringById(R.string.album_preview_popup_label_nadir_log),
                            showSwitch = true,
                            open = mediaOptions?.logoEnabled,
                            eventType = MediaPreviewSettingEventType.EVENT_BOTTOM_LOGO
                        )
                    )
                } else {
                    // When the media fails the nadir test, a watermark row is added only in builds
                    // where this flag is set; otherwise no row is added here.
                    if (BuildConfig.isAkaso){
                        add(
                            MediaPreviewSettingData(
                                title = Util.getStringById(R.string.album_preview_popup_label_watermark),
                                showSwitch = true,
                                open = mediaOptions?.watermarkEnabled,
                                eventType = MediaPreviewSettingEventType.EVENT_WATER_MARK
                            )
                        )
                    }
                }
            }
        }
        // Shapes are set on the color-space/logo group separately from the group below. The second
        // tab can therefore hold two independently rounded groups.
        updateBackground(imgProc)
        clippingImageProcessingList.addAll(imgProc)
        val editImgProc = mutableListOf<MediaPreviewSettingData>().apply {
            mKdMedia?.let {
                // Stabilization, horizon-steady and gravity rows apply only to unstitched media.
                // Defringe and the rows after it are added regardless.
                if (!it.isStitched()) {
                    // Multi-lens video gets the three-way stabilization group. Single-lens media
                    // gets the horizon-steady switch at the next check instead, so the two never
                    // appear together.
                    if (it.type == MediaType.VIDEO && !it.isSingleLenEye()) {
                        val childStabAlgorithms =
                            arrayListOf<ChildMediaPreviewSettingData>().apply {
                                add(
                                    ChildMediaPreviewSettingData(
                                        title = Util.getStringById(R.string.album_preview_popup_label_stabilization_algorithm_off),
                                        check = mediaOptions?.stabMode == RenderWorkerRenderer.StabMode.OFF,
                                        parentEventType = MediaPreviewSettingEventType.EVENT_STAB_MODE,
                                        childEventType = ChildMediaPreviewSettingEventType.EVENT_SHAKE_TURN_OFF,
                                        value = RenderWorkerRenderer.StabMode.OFF
                                    )
                                )
                                add(
                                    ChildMediaPreviewSettingData(
                                        title = Util.getStringById(R.string.album_preview_popup_label_stabilization_algorithm_horizon_steady),
                                        check = (mediaOptions == null || mediaOptions!!.stabMode == RenderWorkerRenderer.StabMode.FREE),
                                        parentEventType = MediaPreviewSettingEventType.EVENT_STAB_MODE,
                                        childEventType = ChildMediaPreviewSettingEventType.EVENT_SHAKE_HORIZON_STABILIZATION,
                                        value = RenderWorkerRenderer.StabMode.FREE
                                    )
                                )
                                add(
                                    ChildMediaPreviewSettingData(
                                        title = Util.getStringById(R.string.album_preview_popup_label_stabilization_algorithm_view_lock_steady),
                                        check = mediaOptions?.stabMode == RenderWorkerRenderer.StabMode.FULL,
                                        parentEventType = MediaPreviewSettingEventType.EVENT_STAB_MODE,
                                        childEventType = ChildMediaPreviewSettingEventType.EVENT_SHAKE_ANGLE_LOCK_STABILIZATION,
                                        value = RenderWorkerRenderer.StabMode.FULL
                                    )
                                )
                            }
                        add(
                            MediaPreviewSettingData(
                                title = Util.getStringById(R.string.album_preview_popup_label_stabilization_algorithm),
                                showValue = getStaModeContent(),
                                eventType = MediaPreviewSettingEventType.EVENT_STAB_MODE,
                                childData = childStabAlgorithms
                            )
                        )
                    }
                    if (it.isSingleLenEye()) {
                        val clipData = MediaPreviewSettingData(
                            title = Util.getStringById(R.string.camera_setting_popup_msg_horizon_steady),
                            showSwitch = true,
                            open = (mediaOptions?.stabMode == RenderWorkerRenderer.StabMode.FREE),
                            eventType = MediaPreviewSettingEventType.EVENT_HORIZON_STEADY
                        )
                        add(clipData)
                    }
                    // Gravity correction applies to unstitched still images of any lens layout.
                    if (it.type == MediaType.IMAGE) {
                        val clipData = MediaPreviewSettingData(
                            title = Util.getStringById(R.string.album_preview_popup_label_gravity_correction),
                            showSwitch = true,
                            open = mediaOptions?.gravityCorrectionEnabled,
                            eventType = MediaPreviewSettingEventType.EVENT_GRAVITY_CORRECTION
                        )
                        add(clipData)
                    }
                }
                // Defringe is added for every media item, stitched or not.
                val clipData = MediaPreviewSettingData(
                    title = Util.getStringById(R.string.album_preview_popup_label_defringe),
                    subTitle = Util.getStringById(R.string.album_preview_popup_label_defringe_desc),
                    showSwitch = true,
                    open = mediaOptions?.defringeEnabled,
                    eventType = MediaPreviewSettingEventType.EVENT_GRAVITY_DEFRINGE
                )
                add(clipData)
                // Shadow boost is only offered for 10-bit video
                val isHdr = mKdMedia?.run {
                    if (type == MediaType.VIDEO) {
                        getMediaInfo()?.dynamicRange == 10
                    } else {
                        false
                    }
                } ?: false
                // Vignetting optimization requires unstitched, multi-lens media whose project
                // info, fetched via getMediaInfo(true), equals this one Kvar.Project value.
                if (it.isStitched().not()
                    && it.isSingleLenEye().not()
                    && it.getMediaInfo(true)?.project == Kvar.Project.CHERRY
                ) {
                    add(
                        MediaPreviewSettingData(
                            title = Util.getStringById(R.string.album_preview_popup_label_vignetting_optimization),
                            subTitle = Util.getStringById(R.string.album_preview_popup_label_vignetting_optimization_desc),
                            showSwitch = true,
                            open = mediaOptions?.lscEnabled,
                            eventType = MediaPreviewSettingEventType.EVENT_GRAVITY_VIGNETTING_OPTIMIZATION
                        )
                    )
                }
                if (isHdr) {
                    add(
                        MediaPreviewSettingData(
                            title = Util.getStringById(R.string.album_preview_popup_label_shadow_boost),
                            subTitle = Util.getStringById(R.string.album_preview_popup_label_shadow_boost_desc),
                            showSwitch = true,
                            open = mediaOptions?.lutEnabled,
                            eventType = MediaPreviewSettingEventType.EVENT_SHADOW_BOOST
                        )
                    )
                }
            }
        }
        // The second group receives its own first/last shape codes, independent of the imgProc
        // group above.
        updateBackground(editImgProc)
        clippingImageProcessingList.addAll(editImgProc)
        // Rows are appended to the list already held by imageProcessingPreviewSettingData, which
        // was cleared at the start of this method.
        val useData = imageProcessingPreviewSettingData.value
        useData?.addAll(clippingImageProcessingList)
    }

    /**
     * Marks the ends of a row group. An empty list is unchanged. One row gets 4. Several rows get
     * 1 on the first and 2 on the last, and middle rows keep their existing value; for three rows
     * that gives 1, unchanged, 2.
     */
    private fun updateBackground(items:MutableList<MediaPreviewSettingData>){
        if (items.size == 1){
            items.first().backgroundShapeType = 4
        }else if (items.size > 1) {
            items.first().backgroundShapeType = 1
            items.last().backgroundShapeType = 2
        }
    }

    /**
     * Returns the normal label only for NORMAL. Any other value, including a null mediaOptions,
     * yields the lens-protector label.
     */
    private fun getLensStitchingContent(): String {
        return if (mediaOptions?.lensCoverMode == RenderWorkerRenderer.LensCoverMode.NORMAL) Util.getStringById(
            R.string.album_preview_popup_label_stitching_settings_normal
        ) else Util.getStringById(R.string.album_preview_popup_label_stitching_settings_lens_protector)
    }

    /**
     * NORMAL and FLOW map to their own labels. Every other case, including a null mediaOptions,
     * yields the dynamic stitching label.
     */
    private fun getStitchingEnhancementContent(): String {
        return if (mediaOptions?.stitchMethod == RenderWorkerRenderer.StitchMethod.NORMAL) Util.getStringById(
            R.string.album_preview_popup_label_stitching_enhancement_off
        ) else if (mediaOptions?.stitchMethod == RenderWorkerRenderer.StitchMethod.FLOW) Util.getStringById(
            R.string.album_preview_popup_label_stitching_enhancement_optical_flow
        ) else Util.getStringById(R.string.album_preview_popup_label_dynamic_stitching)
    }

    /**
     * OFF and FULL map to their own labels. Anything else, including null options, shows horizon
     * steady, consistent with the FREE default in the stab group.
     */
    private fun getStaModeContent(): String {
        return if (mediaOptions?.stabMode == RenderWorkerRenderer.StabMode.OFF) Util.getStringById(
            R.string.album_preview_popup_label_stabilization_algorithm_off
        ) else if (mediaOptions?.stabMode == RenderWorkerRenderer.StabMode.FULL) Util.getStringById(
            R.string.album_preview_popup_label_stabilization_algorithm_view_lock_steady
        ) else Util.getStringById(R.string.album_preview_popup_label_stabilization_algorithm_horizon_steady)
    }

    /**
     * Both parameters are ignored; every call rebuilds both tabs completely through updateData.
     */
    fun updateItem(eventType: Int, tabIndex: Int) {
        updateData()
    }

    /**
     * Maps a switch row's event type (first) and new state (third) onto the matching mediaOptions
     * field. Nothing is written when mediaOptions is null or the event type has no case. The
     * second value is not read here, only forwarded.
     */
    fun updateCheckData(triple: Triple<Int, Int, Boolean>) {
        triple.apply {
            when (first) {
                MediaPreviewSettingEventType.EVENT_COLOR_CORRECTION -> mediaOptions?.colorCorrectionEnabled = third
                // A horizon-steady switch only toggles between FREE and OFF. Turning it off from
                // FULL therefore sets OFF, and turning it on always picks FREE.
                MediaPreviewSettingEventType.EVENT_HORIZON_STEADY -> mediaOptions?.stabMode =
                    if (third) RenderWorkerRenderer.StabMode.FREE else RenderWorkerRenderer.StabMode.OFF

                MediaPreviewSettingEventType.EVENT_GRAVITY_DEFRINGE -> mediaOptions?.defringeEnabled = third
                MediaPreviewSettingEventType.EVENT_GRAVITY_VIGNETTING_OPTIMIZATION -> mediaOptions?.lscEnabled = third
                MediaPreviewSettingEventType.EVENT_BOTTOM_LOGO -> mediaOptions?.logoEnabled = third
                MediaPreviewSettingEventType.EVENT_WATER_MARK -> mediaOptions?.watermarkEnabled = third
                MediaPreviewSettingEventType.EVENT_GRAVITY_CORRECTION -> mediaOptions?.gravityCorrectionEnabled = third
                MediaPreviewSettingEventType.EVENT_SHADOW_BOOST -> mediaOptions?.lutEnabled = third
            }
        }
        // Published after the option write, so observers reading mediaOptions see the new value.
        itemActionData.value = triple
    }

}
