/*
 * Assigns each media preview setting an integer event code, from 1 to 12 with no repeats.
 */
package com.sydalix.qoocam.ui.album.data

object MediaPreviewSettingEventType {
    const val EVENT_LENS_STITCHING = 1
    const val EVENT_STITCHING_ALGORITHM = 2
    const val EVENT_COLOR_CORRECTION = 3
    const val EVENT_COLOR_SPACE = 4
    const val EVENT_HORIZON_STEADY = 5
    const val EVENT_GRAVITY_DEFRINGE = 6
    const val EVENT_GRAVITY_VIGNETTING_OPTIMIZATION = 7
    const val EVENT_BOTTOM_LOGO = 8
    const val EVENT_WATER_MARK = 9
    const val EVENT_GRAVITY_CORRECTION = 10
    const val EVENT_SHADOW_BOOST = 11
    /**
     * Stab mode gets its own code, separate from horizon steady at 5.
     */
    const val EVENT_STAB_MODE = 12
}
