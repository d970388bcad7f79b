/*
 * Binds a checklist row for a child preview setting: the title, a check mark when the item is
 * checked, and a dimmer text colour for disabled items.
 */
package com.sydalix.qoocam.ui.album.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.ChildMediaPreviewSettingData

class MediaChildPreviewSettingAdapter(data: MutableList<ChildMediaPreviewSettingData>, layout: Int) :
    BaseQuickAdapter<ChildMediaPreviewSettingData, BaseViewHolder>(layout, data) {
    override fun convert(helper: BaseViewHolder, item: ChildMediaPreviewSettingData?) {
        if (item != null) {
            // The divider is hidden only on the row whose layoutPosition equals the last index of
            // data, so the final row ends without a line.
            helper.setText(R.id.tv_content, item.title)
                .setVisible(R.id.iv_check, item.check)
                .setVisible(R.id.line, helper.layoutPosition != data.size - 1)
                .setTextColor(R.id.tv_content, if (item.isEnable) {
                    mContext.getColor(R.color.white_7)
                } else {
                    mContext.getColor(R.color.color_white_40)
                })
        }

    }

}
