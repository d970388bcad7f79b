package com.sydalix.qoocam.ui.view.activity.connect.help.adapter

/**
 * Which camera's connection help ConnectHelpPageActivity shows; type travels as the Int extra
 * CONNECT_HELP_PAGE_TYPE.
 */
enum class HelpPageType(val type: Int) {
    QOOCAM(0),
    SWEEPEA(1),
    QOOCAM_ULTRA(2),
    WATERMELON(3)
}
