/*
 * Names the three codec steps: video, photo and live.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean

enum class CodecStep {
    STEP_VIDEO,
    STEP_PHOTO,
    STEP_LIVE
}
