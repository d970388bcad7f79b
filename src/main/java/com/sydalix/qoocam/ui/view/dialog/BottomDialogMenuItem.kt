/*
 * Holds one menu entry's label and a mutable checked flag for selection.
 */
package com.sydalix.qoocam.ui.view.dialog

data class BottomDialogMenuItem(val menuName: String, var check: Boolean)
