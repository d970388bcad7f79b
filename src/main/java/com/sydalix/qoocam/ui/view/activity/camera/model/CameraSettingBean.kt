/*
 * List row model for one camera setting entry, carrying icons, title, subtitle, shown value,
 * switch state, corner-rounding code and event type for a multi-item adapter.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CameraSettingBean(val imageId: Int?,
                             val title: String?,
                             var subTitle: Any?,
                             var showValue: String?, // 显示的值
                             val rightImageId: Int? = null,
                             var open: Boolean?,
                             var showSwitch: Boolean?, // 是否显示开关按钮
                             var backgroundShapeType: Int?, // 圆角类型
                             val eventType: Int?,
                             var canClick: Boolean = true) : MultiItemEntity {

    constructor() : this(null, null, null, null, null, null, null, null, null)

    /**
     * Every instance reports item type 2, so all of these rows share one view type.
     */
    override fun getItemType(): Int = 2
}
