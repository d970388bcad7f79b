/*
 * Six watermark kinds; their ordinals follow declaration order.
 */
package com.sydalix.qoocam.ui.album.data

enum class EditWaterMarkType { DATE, CAPTURE, SIGN, LOCATION, NONE, BELIEVE}
