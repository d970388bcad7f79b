/*
 * Holds one advertisement entry; only recourceId and id can change after construction.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class Advertisement(
    val index: Int,
    val md5: String,
    val name: String,
    val redirect_url: String,
    val resource_uri: String,
    var recourceId: Int,
    var id: Int
)
