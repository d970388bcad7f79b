/*
 * Binds each item's text into tv_title: a Double shows with a ± sign and one decimal, and any
 * other value shows through toString.
 */
package com.sydalix.qoocam.ui.view.activity.camera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R

class AebSettingAdapter(layout: Int, data: List<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(layout, data) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        if (item is Double) {
            // For example, 0.7 becomes "±0.7" and 2.0 becomes "±2.0".
            helper.setText(R.id.tv_title, "±${String.format("%.1f", item)}")
        } else {
            helper.setText(R.id.tv_title, item.toString())
        }
    }

}
