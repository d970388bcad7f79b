/*
 * Defines the intent extra keys and two Activity extensions: one opens ConnectHelpPageActivity
 * with a page type, the other opens ConnectionActivity with a product type and a first-page flag.
 */
package com.sydalix.qoocam.ui.view.activity.connect.help

import android.app.Activity
import android.content.Intent
import com.sydalix.qoocam.connect.recent.ConnectionActivity

const val CONNECT_HELP_PAGE_TYPE = "CONNECT_HELP_PAGE_TYPE"

const val CONNECT_PRODUCT_TYPE = "CONNECT_PRODUCT_TYPE"

const val GO_TO_FIRST = "GO_TO_FIRST"

/**
 * The type is stored as an Int extra, which is the only form initData accepts.
 */
fun Activity.startConnectHelpPage(type: Int) {
    val intent = Intent(this, ConnectHelpPageActivity::class.java).apply {
        putExtra(CONNECT_HELP_PAGE_TYPE, type)
    }
    this.startActivity(intent)
}

fun Activity.startConnectPage(productType: Int, firstPage: Boolean) {
    val intent = Intent(this, ConnectionActivity::class.java).apply {
        putExtra(CONNECT_PRODUCT_TYPE, productType)
        putExtra(GO_TO_FIRST, firstPage)
    }
    this.startActivity(intent)
}
