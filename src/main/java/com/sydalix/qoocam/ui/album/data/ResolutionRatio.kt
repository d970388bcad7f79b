/*
 * Lists eight aspect ratios as width divided by height, so portrait ratios fall below 1.
 */
package com.sydalix.qoocam.ui.album.data

enum class ResolutionRatio(val ratio: Float) {
    RATIO_16_9(16.0f / 9.0f),
    RATIO_9_16(9.0f / 16.0f),
    RATIO_235_100(235.0f / 100.0f),
    RATIO_4_3(4.0f / 3.0f),
    RATIO_3_4(3.0f / 4.0f),
    RATIO_1_1(1.0f),
    RATIO_2_1(2.0f),
    RATIO_3_1(3.0f);
}
