/*
 * Pairs a tab title with its album media type; both fields are mutable.
 */
package com.sydalix.qoocam.ui.album.data

data class AlbumTabLayoutData(
    var albumMediaType: AlbumMediaType,
    var title: String
)
