/*
 * Holds one list row's text and checked flag, with defaults for type and URI.
 */
package com.sydalix.qoocam.ui.album.data

data class SelectListDialogData(
    var content: String,
    var isCheck: Boolean,
    var type: AlbumFragmentType = AlbumFragmentType.LOCAL,
    var externalStorageUri: String = "",
)
