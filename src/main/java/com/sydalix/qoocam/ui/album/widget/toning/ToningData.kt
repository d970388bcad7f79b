/*
 * Holds one adjustment item's value and display flags; the fields marked Transient are left out by
 * serializers that honour transient, so only progress, toningType and open are kept.
 */
package com.sydalix.qoocam.ui.album.widget.toning

data class ToningData(
        @Transient val iconId: Int,
        @Transient val disableIcon: Int,
        var progress: Int = 0,
        @Transient var name: String,
        var toningType: ToningType,
        @Transient var edit: Boolean = false,
        @Transient var selected: Boolean = false,
        var open: Boolean = true,
        @Transient var isMid: Boolean = false
) {
    /**
     * toning类型
     */
    enum class ToningType(val position: Int) {
        /**
         * The position values do not follow declaration order, and NONE uses -1.
         */
        NONE(-1),
        EXPOSURE(1),
        CONTRAST(2),
        HIGHLIGHTS(5),
        SHADOWS(6),
        WHITES(7),
        BLACKS(8),
        SATURATION(11),
        VIBRANCE(10),
        TEMP(3),
        TINT(4)
    }
}
