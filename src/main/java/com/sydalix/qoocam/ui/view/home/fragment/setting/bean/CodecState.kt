/*
 * Marks a codec check as waiting, in progress or complete.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean

enum class CodecState {
    CODEC_WAIT,
    CODEC_PROGRESS,
    CODEC_COMPLETE
}
