/*
 * Shows each shoot mode's label in tv_title, using the text that Util.getStringByName returns for
 * modeName.
 */
package com.sydalix.qoocam.ui.view.activity.camera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class CameraShootModeAdapter(layout: Int, data:List<CameraShootMode>) : BaseQuickAdapter<CameraShootMode, BaseViewHolder>(layout, data) {

    override fun convert(helper: BaseViewHolder, item: CameraShootMode?) {
        // Any exception from the lookup is only logged, and the row keeps whatever text it had
        // before.
        try {
            helper.setText(R.id.tv_title, Util.getStringByName(mContext, item?.modeName))
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }
}
