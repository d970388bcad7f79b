/*
 * Row view-type ids; CameraSettingTitleBean reports TITLE as its item type.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

object CameraSettingItemType {
    const val TITLE = 0x01
    const val CONTENT = 0x02
}
