/*
 * Shows each WifiBean as its name and a checkmark, and the checkmark is visible only when the bean
 * is selected. The caller supplies the row layout id.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.home.fragment.setting.vo.WifiBean

class WifiSwitchAdapter(layout: Int, data: MutableList<WifiBean>) :
    BaseQuickAdapter<WifiBean, BaseViewHolder>(layout, data) {

    override fun convert(holder: BaseViewHolder, bean: WifiBean) {
        holder.setText(R.id.tvName, bean.wifiName)
        holder.setImageResource(R.id.imgSelect, R.mipmap.ic_checkmark)
        holder.setVisible(R.id.imgSelect, bean.select)
    }
}
