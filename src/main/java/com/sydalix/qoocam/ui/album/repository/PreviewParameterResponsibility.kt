/*
 * Builds the rows of the album preview's parameter menu for one media item, choosing which rows
 * appear from the media type, whether it is single-lens, whether it is already stitched, and the
 * edit type. getPreviewParameterData reads the current settings from MediaOptions and the saved
 * watermark info, and turns each setting into a MenuListBean whose last argument is the row's
 * selected state. The two stabilization getters return parallel lists of labels and StabMode
 * values, so a position in one matches the same position in the other. The companion object
 * creates one shared instance lazily.
 */
package com.sydalix.qoocam.ui.album.repository

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.util.getString
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.menuListDialog.MenuChildBean
import com.sydalix.qoocam.ui.album.widget.menuListDialog.MenuID
import com.sydalix.qoocam.ui.album.widget.menuListDialog.MenuListBean
import com.sydalix.qoocam.ui.view.dialog.BottomDialogMenuItem

/**
 * The private constructor means the class can only be reached through instance.
 */
class PreviewParameterResponsibility private constructor() {
    fun getPreviewParameterData(
        editType: EditTypeDialogWidget.EditType,
        media: KdMedia,
        mediaOptions: MediaOptions,
    ): ArrayList<MenuListBean> {
        val mediaType = media.type
        val singleLens = media.isSingleLenEye()
        val mediaInfo = media.getMediaInfo()
        // If the media info is null, the media counts as not stitched, so the lens-related rows
        // are still offered.
        val isOfflinePano = mediaInfo?.stitched ?: false
        val waterEditInfo =
            MediaWaterEditInfoManager.instance.loadInfo(media, editType)
        LogU.d(
            "getPreviewParameterData mediaType:$mediaType " +
                    ",editType:$editType" +
                    ", singleLens:$singleLens" +
                    ", mediaOptions:$mediaOptions" +
                    " stitch $isOfflinePano"
        )

        val dataList: ArrayList<MenuListBean> = arrayListOf()
        // Stitched media skips the gravity, stabilization, lens cover and color rows and keeps
        // only the watermark or logo row.
        if (!isOfflinePano) {
            // Photos, and videos being edited as PHOTO_TO_VIDEO, get a gravity correction switch.
            // All other videos get a stabilization row instead.
            if (mediaType != MediaType.VIDEO || editType === EditTypeDialogWidget.EditType.PHOTO_TO_VIDEO) {
                dataList.add(
                    MenuListBean(
                        MenuID.GRAVITY_CORRECTION,
                        0,
                        Util.getStringById(R.string.album_preview_popup_label_gravity_correction),
                        null,
                        if (mediaOptions.gravityCorrectionEnabled) 1 else 0
                    )
                )
            } else {
                // A single-lens video gets a plain on/off switch, and any mode other than OFF
                // shows as on.
                if (singleLens) {
                    LogU.d("getPreviewParameterData stab switch for single lens")
                    dataList.add(
                        MenuListBean(
                            MenuID.STABLIZATION,
                            0,
                            Util.getStringById(R.string.setting_main_label_stablization),
                            null,
                            if (mediaOptions.stabMode == RenderWorkerRenderer.StabMode.OFF) 0 else 1
                        )
                    )
                } else {
                    // Both getters build new lists on every access, so these local copies stay
                    // fixed while the rows are built.
                    val menuData = stablizationMenuData
                    val stablizationMenuValues = stablizationMenuValues
                    val subMenuList = ArrayList<MenuChildBean>()
                    menuData.forEach {
                        subMenuList.add(MenuChildBean(it.menuName, ""))
                    }
                    // Positions line up with the labels. For example, FULL is at index 1, so the
                    // second label ("full") is selected. A mode that is not in the list gives -1.
                    val stablizationIndex =
                        stablizationMenuValues.indexOf(mediaOptions.stabMode)
                    // This row passes 2 with a child list, where the switch rows pass 0 and null.
                    dataList.add(
                        MenuListBean(
                            MenuID.STABLIZATION,
                            2,
                            Util.getStringById(R.string.setting_main_label_stablization),
                            subMenuList,
                            stablizationIndex
                        )
                    )
                }

            }
            dataList.add(
                MenuListBean(
                    MenuID.LENS_COVER_MODE,
                    0,
                    Util.getStringById(R.string.album_preview_popup_label_lens_protector),
                    null,
                    if (mediaOptions.lensCoverMode == RenderWorkerRenderer.LensCoverMode.PROTECTOR) 1 else 0
                )
            )
            //单目不支持色彩矫正
            if (!singleLens) {
                dataList.add(
                    MenuListBean(
                        MenuID.COLOR_CORRECTION,
                        0,
                        Util.getStringById(R.string.setting_main_label_color_correction),
                        null,
                        if (mediaOptions.colorCorrectionEnabled) 1 else 0
                    )
                )
            }
        }
        // One of these two branches always runs, so the returned list always has at least one row,
        // even for stitched media.
        if (editType != EditTypeDialogWidget.EditType.PANO) {
            // A null watermarkOpen is shown as off.
            dataList.add(
                MenuListBean(
                    MenuID.PLANT_WATER,
                    0,
                    Util.getStringById(R.string.setting_main_label_watermark),
                    null,
                    if (waterEditInfo.watermarkOpen == true) 1 else 0
                )
            )
        } else {
            dataList.add(
                MenuListBean(
                    MenuID.BOTTOM_LOGO,
                    0,
                    Util.getStringById(R.string.album_preview_popup_label_nadir_log),
                    null,
                    if (mediaOptions.logoEnabled) 1 else 0
                )
            )
        }

        return dataList
    }


    /**
     * The label order (antishake, full, off) must stay in step with stablizationMenuValues,
     * because the selected index is looked up in that list.
     */
    val stablizationMenuData: MutableList<BottomDialogMenuItem>
        get() {
            val data: MutableList<BottomDialogMenuItem> = mutableListOf()
            data.add(
                BottomDialogMenuItem(
                    getString(R.string.setting_stablization_opt_antishake),
                    false,
                )
            )
            data.add(
                BottomDialogMenuItem(
                    getString(R.string.setting_stablization_opt_full),
                    false,
                )
            )
            data.add(
                BottomDialogMenuItem(
                    getString(R.string.setting_stablization_opt_off),
                    false,
                )
            )
            return data
        }

    /**
     * The order FREE, FULL, OFF matches the labels in stablizationMenuData one for one. Reordering
     * only one of the two lists would select the wrong label.
     */
    val stablizationMenuValues: MutableList<RenderWorkerRenderer.StabMode>
        get() {
            val values: MutableList<RenderWorkerRenderer.StabMode> = mutableListOf()
            values.add(RenderWorkerRenderer.StabMode.FREE)
            values.add(RenderWorkerRenderer.StabMode.FULL)
            values.add(RenderWorkerRenderer.StabMode.OFF)
            return values
        }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the instance is created once on first access.
         */
        val instance by lazy {
            PreviewParameterResponsibility()
        }
    }
}
