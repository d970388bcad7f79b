/*
 * Pairs a menu entry's display name with the effect type it selects.
 */
package com.sydalix.qoocam.ui.album.widget.soundSpeed

class SoundSpeedData(var type: TypeEnum, var name: String) {
    enum class TypeEnum {
        PITCH_SHIFTING,     // 音调速度
        MOTION_BLUR,        // 动作模糊
    }
}
