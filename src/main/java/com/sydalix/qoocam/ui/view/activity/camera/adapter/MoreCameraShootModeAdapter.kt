/*
 * Binds each shoot mode's shootModeText into tv_mode_name and, when shootModePicture is present,
 * sets it as iv_icon's background resource.
 */
package com.sydalix.qoocam.ui.view.activity.camera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class MoreCameraShootModeAdapter(layout: Int, data: List<CameraShootMode>) : BaseQuickAdapter<CameraShootMode, BaseViewHolder>(layout, data) {
    override fun convert(helper: BaseViewHolder, item: CameraShootMode?) {
        // A null item sets null text and leaves the icon untouched.
        helper.setText(R.id.tv_mode_name, item?.shootModeText)
        item?.shootModePicture?.let { helper.setBackgroundRes(R.id.iv_icon, it) }
    }



}
