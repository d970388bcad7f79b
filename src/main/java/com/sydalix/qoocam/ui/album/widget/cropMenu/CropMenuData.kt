package com.sydalix.qoocam.ui.album.widget.cropMenu

import com.sydalix.qoocam.ui.album.data.ResolutionRatio

/**
 * One entry of the crop menu: the crop type, its label, its icon and whether it is selected.
 */
data class CropMenuData(
    var cropType: CropTypeEnum = CropTypeEnum.CROP_2_1,
    var title: String = "",
    var icon: Int = 0,
    var isSelect: Boolean = false
) {

    /**
     * ratio is width divided by height; CROP_FULL keeps the source's own shape, so it has none (0).
     */
    enum class CropTypeEnum(val ratio: Float, val resolutionRatio: ResolutionRatio) {
        CROP_FULL(0f, ResolutionRatio.RATIO_2_1),
        CROP_2_1(2f, ResolutionRatio.RATIO_2_1),
        CROP_3_1(3f, ResolutionRatio.RATIO_3_1),
        CROP_16_9(16f / 9f, ResolutionRatio.RATIO_16_9),
        CROP_9_16(9f / 16f, ResolutionRatio.RATIO_9_16),
        CROP_1_1(1f, ResolutionRatio.RATIO_1_1),
        CROP_3_5_1(2.35f, ResolutionRatio.RATIO_235_100),
        CROP_4_3(4f / 3f, ResolutionRatio.RATIO_4_3),
        CROP_3_4(3f / 4f, ResolutionRatio.RATIO_3_4);

        companion object {
            /**
             * The crop type whose ratio is nearest to width / height (CROP_FULL is never chosen).
             */
            @JvmStatic
            fun findCropType(width: Int, height: Int): CropTypeEnum {
                if (width <= 0 || height <= 0) return CROP_16_9
                val ratio = width.toFloat() / height.toFloat()
                return values().filter { it != CROP_FULL }.minByOrNull { kotlin.math.abs(it.ratio - ratio) }!!
            }
        }
    }
}
