/*
 * Groups an integer image value, a name and a package name.
 */
package com.sydalix.qoocam.ui.album.data

data class ShareData(
    var img: Int,
    var name: String,
    var packageName: String
)
