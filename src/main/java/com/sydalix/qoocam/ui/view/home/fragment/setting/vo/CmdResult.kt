package com.sydalix.qoocam.ui.view.home.fragment.setting.vo

/**
 * Each time executing a specified command, response to the result
 */
class CmdResult(
    val success: Boolean
)
