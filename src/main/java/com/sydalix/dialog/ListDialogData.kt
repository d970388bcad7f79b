/*
 * One list-dialog row; iconId 0 means no icon is shown.
 */
package com.sydalix.dialog

data class ListDialogData(
    var content: String,
    var check: Boolean = false,
    var command: String = "",
    var iconId: Int = 0,
)
