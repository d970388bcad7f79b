/*
 * Lists the three storage kinds a FormatSdcardBean can target.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean

enum class FormatType {
    INTERNAL, SD_CARD, EXTERNAL
}
