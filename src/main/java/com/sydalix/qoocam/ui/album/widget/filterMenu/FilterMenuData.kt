/*
 * Describes one filter menu entry. Its default strength of -1 means it has no adjustable value,
 * which the adapter shows as a blank, hidden number.
 */
package com.sydalix.qoocam.ui.album.widget.filterMenu

data class FilterMenuData(
    var filterType: FilterTypeEnum,
    var name: String,
    var res: Int,
    var strength: Float = -1F,
    var lutFilePath: String = "",
    var selected: Boolean = false
) {
    enum class FilterTypeEnum{
        NONE,

        DUSK,
        AFTERNOON,
        TASTY,
        ROMANTIC,
        WONDERFUL,
        MORNING,
        MEMORIES,
        SKETCH,
        WOW,

        NO_LUT, CINEMA_1, CINEMA_2, CLASSIC_1, CLASSIC_2, FILM_1, FILM_2, MODERN_1, MODERN_2, NEGATIVE_1, NEGATIVE_2, RETRO_1, RETRO_2,

        SHADOW_BOOST
    }
}
