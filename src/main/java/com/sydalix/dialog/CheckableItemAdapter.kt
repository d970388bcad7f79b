/*
 * Binds each SelectableItem to a row, showing its name and showing the check icon only when the
 * item is checked; a null item leaves the row unchanged.
 */
package com.sydalix.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.bean.SelectableItem
import com.sydalix.camera.R

class CheckableItemAdapter(layout: Int, data: List<SelectableItem>) :
    BaseQuickAdapter<SelectableItem, BaseViewHolder>(layout, data) {

    override fun convert(holder: BaseViewHolder, item: SelectableItem?) {
        item?.let {
            holder.setText(R.id.tv_name, item.name)
                .setVisible(R.id.iv_check, item.isChecked)
        }
    }

}
