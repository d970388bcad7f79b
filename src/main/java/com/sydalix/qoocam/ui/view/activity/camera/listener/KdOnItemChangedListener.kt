/*
 * Callback reporting which list position the user selected.
 */
package com.sydalix.qoocam.ui.view.activity.camera.listener

interface KdOnItemChangedListener {
    fun onItemSelect(position: Int)
}
