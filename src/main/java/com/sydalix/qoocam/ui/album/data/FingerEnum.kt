/*
 * Declares a one-constant enumeration whose only value is FINGER_SINGER_UP.
 */
package com.sydalix.qoocam.ui.album.data

enum class FingerEnum {
    FINGER_SINGER_UP
}
