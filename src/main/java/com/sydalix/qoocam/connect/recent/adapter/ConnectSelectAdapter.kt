/*
 * Binds each ConnectSelectBean to a product row, writing its deviceType into the name text and its
 * drawable resource id into the image; the row layout id comes from the constructor.
 */
package com.sydalix.qoocam.connect.recent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.recent.bean.ConnectSelectBean

class ConnectSelectAdapter(layoutId: Int, data: MutableList<ConnectSelectBean>) :
    BaseQuickAdapter<ConnectSelectBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: ConnectSelectBean) {
        helper.setText(R.id.productName, item.deviceType)
        helper.setImageResource(R.id.productImage, item.resource)
    }
}
