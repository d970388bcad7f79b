/*
 * A section heading row in a multi-type list that always reports the TITLE item type.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class CameraSettingTitleBean (var title : String):MultiItemEntity{
    override fun getItemType()= CameraSettingItemType.TITLE
}
