/*
 * Callback for a toning menu click, with an enabled flag and optional values.
 */
package com.sydalix.qoocam.ui.album.widget.toning

interface ToningMenuItemClickListener {
    fun onToningMenuItemClick(enable: Boolean, toningData: FloatArray?)
}
