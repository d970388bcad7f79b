/*
 * Supplies an album editing screen with its data: it opens a video file off the main thread,
 * builds a renderer for a media item, and assembles menu lists for projections, toolbars, sound
 * and speed options, and crop ratios. The class keeps no state, so its methods can be called in
 * any order. Each list method builds a new ArrayList on every call, so callers may change the
 * result without affecting later calls. Labels are read from string resources at call time. Only
 * parseVideo suspends; every other method runs on the caller's thread.
 */
package com.sydalix.qoocam.ui.album.repository.video

import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat
import com.sydalix.meidacore.parser.BaseParser
import com.sydalix.meidacore.parser.IParser
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.util.getString
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.keyframe.KeyframeData
import com.sydalix.qoocam.ui.album.widget.soundSpeed.SoundSpeedData
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText
import com.sydalix.qoocam.utils.KdMediaUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateless holder of edit-screen data, so one instance can be shared or a new one created per
 * screen.
 */
class EditVideoRepository {


    /**
     * Returns both the FFmpeg-based format reader and the parser for the same file path. A null
     * path gives a pair of two nulls rather than throwing, so callers must null-check each half.
     */
    suspend fun parseVideo(path: String?): Pair<FFmpegReadVideoFormat?, IParser?> {

        // Switching to Dispatchers.IO means whatever work the two constructors do runs on the IO
        // pool and not on the caller's (often main) thread.
        return withContext(Dispatchers.IO){
            // The let branch runs only for a non-null path; the elvis fallback supplies the typed
            // (null, null) pair.
            path?.let {
                // The format reader is built before the parser, and both use the same path string.
                Pair(FFmpegReadVideoFormat(it),BaseParser(path))
            }?: Pair<FFmpegReadVideoFormat?, IParser?>(null, null)
        }
    }


    /**
     * 创建渲染gl
     */
    fun createRender(media: KdMedia?): RenderWorkerRenderer? {
        // A null media skips construction and returns null. Unlike parseVideo this is not suspend,
        // so the renderer is built on the calling thread.
        return media?.run {
            // The renderer takes the context from Util.getContext() and a source that KdMediaUtil
            // derives from this media item.
            RenderWorkerRenderer(Util.getContext(), KdMediaUtil.sourceForMedia(this))
        }
    }


    /**
     * Builds the projection choices for the keyframe menu. isSingle = true gives three entries
     * (WIDE_SINGLE, LINEAR_SINGLE, PLANAR); false gives five (PLANET, CRYSTAL, WIDE, LINEAR,
     * PLANAR). These are the same projections that getProjectData lists for single-lens VIDEO and
     * for IMAGE.
     */
    fun getProjectMenuData(isSingle: Boolean): ArrayList<KeyframeData> {
        return if (isSingle) {
            // In the single-lens list, the "wide" and "linear" labels and icons are the same as in
            // the other branch, but they map to the _SINGLE projection values. The label alone
            // does not tell which projection is meant.
            arrayListOf(
                KeyframeData(
                    Transformation.Projection.WIDE_SINGLE,
                    getString(R.string.album_edit_label_wide),
                    R.drawable.selector_keyframe_model_wide
                ),
                KeyframeData(
                    Transformation.Projection.LINEAR_SINGLE,
                    getString(R.string.album_edit_label_liner),
                    R.drawable.selector_keyframe_model_linear
                ),
                KeyframeData(
                    Transformation.Projection.PLANAR,
                    getString(R.string.album_edit_label_no_distortion),
                    R.drawable.selector_keyframe_model_norrow
                )
            )
        }else{
            // PLANAR is last in both branches, with the same no-distortion label and icon.
            arrayListOf(
                KeyframeData(
                    Transformation.Projection.PLANET,
                    getString(R.string.album_edit_label_planet),
                    R.drawable.selector_keyframe_mode_planet
                ),
                KeyframeData(
                    Transformation.Projection.CRYSTAL,
                    getString(R.string.album_edit_label_crystal_ball),
                    R.drawable.selector_keyframe_model_fisheye
                ),
                KeyframeData(
                    Transformation.Projection.WIDE,
                    getString(R.string.album_edit_label_wide),
                    R.drawable.selector_keyframe_model_wide
                ),
                KeyframeData(
                    Transformation.Projection.LINEAR,
                    getString(R.string.album_edit_label_liner),
                    R.drawable.selector_keyframe_model_linear
                ),
                KeyframeData(
                    Transformation.Projection.PLANAR,
                    getString(R.string.album_edit_label_no_distortion),
                    R.drawable.selector_keyframe_model_norrow
                )
            )
        }
    }

    /**
     * Two fixed options with labels and no icon, pitch shifting then motion blur. The list does
     * not depend on the media.
     */
    fun getSoundSpeedMenu(): ArrayList<SoundSpeedData> {
        return arrayListOf(
            SoundSpeedData(
                SoundSpeedData.TypeEnum.PITCH_SHIFTING,
                getString(R.string.album_edit_label_pitch_shifting)
            ),
            SoundSpeedData(
                SoundSpeedData.TypeEnum.MOTION_BLUR,
                getString(R.string.album_speed_label_motion_blur)
            ),
        )
    }

    /**
     * Toolbar for panoramic video: seven tools ending with RESET. Compared with
     * getFlatVideoToolData it has no DASHBOARD or RATIO entry.
     */
    fun getPanoVideoToolData(): ArrayList<EditToolbarItem> {
        // RESET's label comes from a settings string (setting_label_recover_data_confirm), not an
        // album_edit string. This holds for every toolbar list here.
        return arrayListOf(
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.CUT,
                getString(R.string.album_edit_label_trim),
                R.drawable.selector_edit_control_cut
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.FILTER,
                getString(R.string.album_edit_label_filter),
                R.drawable.selector_edit_control_filter
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.TONING,
                getString(R.string.album_edit_label_toning),
                R.drawable.selector_edit_control_toning
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.SPEED,
                getString(R.string.album_edit_label_change_speed),
                R.drawable.selector_edit_control_speed
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.SOUND,
                getString(R.string.album_edit_label_source_audio),
                R.drawable.selector_edit_control_sound
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.MUSIC,
                getString(R.string.album_edit_label_music),
                R.drawable.selector_edit_control_music
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.RESET,
                getString(R.string.setting_label_recover_data_confirm),
                R.drawable.selector_edit_control_reset
            ),
        )
    }

    /**
     * Toolbar for flat video: nine tools, the panoramic-video set plus DASHBOARD (after SPEED) and
     * RATIO (after MUSIC), still ending with RESET.
     */
    fun getFlatVideoToolData(): ArrayList<EditToolbarItem> {
        // Entry order is the order written below. Adding a tool means choosing its position in
        // this list.
        return arrayListOf(
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.CUT,
                getString(R.string.album_edit_label_trim),
                R.drawable.selector_edit_control_cut
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.FILTER,
                getString(R.string.album_edit_label_filter),
                R.drawable.selector_edit_control_filter
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.TONING,
                getString(R.string.album_edit_label_toning),
                R.drawable.selector_edit_control_toning
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.SPEED,
                getString(R.string.album_edit_label_change_speed),
                R.drawable.selector_edit_control_speed
            ),

            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.DASHBOARD,
                getString(R.string.album_edit_label_dashboard),
                R.drawable.selector_edit_control_dashboard
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.SOUND,
                getString(R.string.album_edit_label_source_audio),
                R.drawable.selector_edit_control_sound
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.MUSIC,
                getString(R.string.album_edit_label_music),
                R.drawable.selector_edit_control_music
            ),

            EditToolbarItem(EditToolbarItem.EditControlToolEnum.RATIO,
                getString(R.string.album_edit_label_ratio),
                R.drawable.selector_edit_control_ratio
            ),

            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.RESET,
                getString(R.string.setting_label_recover_data_confirm),
                R.drawable.selector_edit_control_reset
            ),
        )
    }

    /**
     * 拍照flat的图片编辑数据
     */
    fun getFlatPhotoToolData(): ArrayList<EditToolbarItem> {
        // Photo toolbars have no CUT, SPEED, SOUND, MUSIC or DASHBOARD. The flat photo list keeps
        // RATIO, giving four entries.
        return arrayListOf(
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.FILTER,
                getString(R.string.album_edit_label_filter),
                R.drawable.selector_edit_control_filter
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.TONING,
                getString(R.string.album_edit_label_toning),
                R.drawable.selector_edit_control_toning
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.RATIO,
                getString(R.string.album_edit_label_ratio),
                R.drawable.selector_edit_control_ratio
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.RESET,
                getString(R.string.setting_label_recover_data_confirm),
                R.drawable.selector_edit_control_reset
            ),
        )
    }

    /**
     * 拍照pano的图片编辑数据
     */
    fun getPanoPhotoToolData(): ArrayList<EditToolbarItem> {
        // The panoramic photo list is the smallest, with three entries: FILTER, TONING and RESET.
        // It has no ratio tool, just as the panoramic video toolbar has none.
        return arrayListOf(
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.FILTER,
                getString(R.string.album_edit_label_filter),
                R.drawable.selector_edit_control_filter
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.TONING,
                getString(R.string.album_edit_label_toning),
                R.drawable.selector_edit_control_toning
            ),
            EditToolbarItem(
                EditToolbarItem.EditControlToolEnum.RESET,
                getString(R.string.setting_label_recover_data_confirm),
                R.drawable.selector_edit_control_reset
            ),
        )
    }

    /**
     * 拍照flat photo或者flat video类型的裁剪
     */
    fun getFlatCropToolData(isSelectCropTypeEnum: CropMenuData.CropTypeEnum): ArrayList<CropMenuData> {
        // Each entry's selected flag is true only when its type equals isSelectCropTypeEnum, so at
        // most one entry is marked. If the caller passes a type that is not listed here, such as
        // CROP_2_1 or CROP_3_1, every flag is false and nothing is shown as selected.
        return arrayListOf(
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_9_16,
                "9:16",
                R.drawable.selector_edit_control_9_16_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_9_16
            ),
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_16_9,
                "16:9",
                R.drawable.selector_edit_control_16_9_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_16_9
            ),
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_1_1,
                "1:1",
                R.drawable.selector_edit_control_1_1_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_1_1
            ),
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_3_5_1,
                "2.35:1",
                R.drawable.selector_edit_control_3_5_1_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_3_5_1
            ),
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_4_3,
                "4:3",
                R.drawable.selector_edit_control_4_3_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_4_3
            ),
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_3_4,
                "3:4",
                R.drawable.selector_edit_control_3_4_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_3_4
            ),
        )
    }

    /**
     * 拍照pano photo或者pano video类型的裁剪
     */
    fun getPanoCropToolData(isSelectCropTypeEnum: CropMenuData.CropTypeEnum): ArrayList<CropMenuData> {
        // Five panoramic crop ratios. CROP_3_5_1, CROP_1_1 and CROP_16_9 also appear in the flat
        // list with the same label and icon. For example, passing CROP_16_9 marks only the last
        // entry, while passing CROP_4_3 (flat only) leaves all five unselected.
        return arrayListOf(
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_2_1,
                "2:1",
                R.drawable.selector_edit_control_2_1_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_2_1
            ),
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_3_5_1,
                "2.35:1",
                R.drawable.selector_edit_control_3_5_1_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_3_5_1
            ),
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_1_1,
                "1:1",
                R.drawable.selector_edit_control_1_1_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_1_1
            ),
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_3_1,
                "3:1",
                R.drawable.selector_edit_control_3_1_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_3_1
            ),
            CropMenuData(
                CropMenuData.CropTypeEnum.CROP_16_9,
                "16:9",
                R.drawable.selector_edit_control_16_9_crop,
                isSelectCropTypeEnum == CropMenuData.CropTypeEnum.CROP_16_9
            ),
        )
    }


    /**
     * Builds projection choices from the media type. VIDEO with isSingle gives three; VIDEO
     * without isSingle gives two (EQUI and WIDE), or just WIDE when isPhotoToVideo; IMAGE gives
     * five and ignores isSingle and isPhotoToVideo. Any other MediaType returns an empty list.
     * isPreView is never read.
     */
    fun getProjectData(type: MediaType, isSingle: Boolean, isPreView: Boolean, isPhotoToVideo: Boolean):ArrayList<CommonText>{
        // Starts empty and is filled only by the matching branch, which is why an unmatched type
        // returns an empty list instead of null.
        val commonTextArray = ArrayList<CommonText>()
        if (type == MediaType.VIDEO) {
            // These three entries match the isSingle branch of getProjectMenuData, but the text
            // comes from Util.getStringById rather than getString.
            if (isSingle) {//flat视频
                commonTextArray.add(
                    CommonText(
                        Transformation.Projection.WIDE_SINGLE,
                        Util.getStringById(R.string.album_edit_label_wide)
                    )
                )
                // The linear choice for single-lens video uses LINEAR_SINGLE, not LINEAR.
                commonTextArray.add(
                    CommonText(
                        Transformation.Projection.LINEAR_SINGLE,
                        Util.getStringById(R.string.album_edit_label_liner)
                    )
                )
                // PLANAR is the last single-lens video choice.
                commonTextArray.add(
                    CommonText(
                        Transformation.Projection.PLANAR,
                        Util.getStringById(R.string.album_edit_label_no_distortion)
                    )
                )
            } else {//pano视频
                // The isPhotoToVideo check applies only to this EQUI entry. With isPhotoToVideo =
                // true the list shrinks from [EQUI, WIDE] to [WIDE].
                if (!isPhotoToVideo) commonTextArray.add(
                    CommonText(
                        Transformation.Projection.EQUI,
                        Util.getStringById(R.string.album_fov_label_equi)
                    )
                )
                // WIDE is added whatever the value of isPhotoToVideo, so the panoramic-video list
                // always has at least one entry.
                commonTextArray.add(
                    CommonText(
                        Transformation.Projection.WIDE,
                        Util.getStringById(R.string.album_edit_label_wide)
                    )
                )

            }
        } else if (type == MediaType.IMAGE) {//pano或flat图片
            // The image branch does not look at isSingle, so flat and panoramic images get the
            // same five choices, in the same order as the non-single getProjectMenuData list.
            commonTextArray.add(
                CommonText(
                    Transformation.Projection.PLANET,
                    Util.getStringById(R.string.album_edit_label_planet)
                )
            )
            // CRYSTAL uses the crystal-ball label.
            commonTextArray.add(
                CommonText(
                    Transformation.Projection.CRYSTAL,
                    Util.getStringById(R.string.album_edit_label_crystal_ball)
                )
            )
            // Images use the plain WIDE value, even for flat images, where single-lens video would
            // use WIDE_SINGLE.
            commonTextArray.add(
                CommonText(
                    Transformation.Projection.WIDE,
                    Util.getStringById(R.string.album_edit_label_wide)
                )
            )
            // Images use the plain LINEAR value in the same way.
            commonTextArray.add(
                CommonText(
                    Transformation.Projection.LINEAR,
                    Util.getStringById(R.string.album_edit_label_liner)
                )
            )
            // PLANAR closes every non-empty list this method builds.
            commonTextArray.add(
                CommonText(
                    Transformation.Projection.PLANAR,
                    Util.getStringById(R.string.album_edit_label_no_distortion)
                )
            )
        }
        // Returns a new list on every call, possibly empty. Callers indexing into it must allow
        // for sizes of 0, 1, 2, 3 or 5.
        return commonTextArray
    }

}
