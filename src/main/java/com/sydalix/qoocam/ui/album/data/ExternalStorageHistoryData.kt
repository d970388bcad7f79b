/*
 * Records one external storage entry as a URI string and a name.
 */
package com.sydalix.qoocam.ui.album.data

data class ExternalStorageHistoryData(
    val uri: String,
    val name: String
)
