/*
 * Callback reporting a toggle's new boolean state along with its list position.
 */
package com.sydalix.qoocam.ui.view.activity.camera.listener

interface KdOnCheckedChangeListener {
    fun onCheckedChange(position: Int, value: Boolean)
}
