/*
 * Holds one read-only music entry, keyed by a Long id, with data-class equality.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class Music(
    val id: Long,
    val url: String,
    val name: String
)
