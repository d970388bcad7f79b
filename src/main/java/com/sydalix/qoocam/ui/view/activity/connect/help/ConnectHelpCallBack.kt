/*
 * Lets the presenter hand the built list of help entries to the page.
 */
package com.sydalix.qoocam.ui.view.activity.connect.help

import com.sydalix.qoocam.model.camera.connect.help.ConnectHelp

interface ConnectHelpCallBack {
    fun loadConnectHelpData(dataList: List<ConnectHelp>)
}
