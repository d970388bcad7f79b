/*
 * Binds each dashboard menu entry to a name and icon cell and disables both views for entries that
 * are not enabled. It also sets every cell's width in code.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.ui.album.data.DashboardMenuData
import com.sydalix.util.DisplayHelper

class DashboardMenuAdapter(itemLayout: Int, datas: List<DashboardMenuData>) :
    BaseQuickAdapter<DashboardMenuData, BaseViewHolder>(itemLayout, datas) {
    var datas = datas

    override fun convert(viewHolder: BaseViewHolder, data: DashboardMenuData?) {
        data?.let {
            viewHolder.setText(
                com.sydalix.qoocam.R.id.tv_name,
                it.nameResId
            ).setImageResource(
                com.sydalix.qoocam.R.id.iv_img,
                it.iconResId
            )

            viewHolder.getView<AppCompatTextView>(com.sydalix.qoocam.R.id.tv_name)
                .isEnabled = it.enabled
            viewHolder.getView<AppCompatImageView>(com.sydalix.qoocam.R.id.iv_img)
                .isEnabled = it.enabled
            // The icon shows as selected only while its entry is enabled, so a selected but
            // disabled entry looks unselected.
            viewHolder.getView<AppCompatImageView>(com.sydalix.qoocam.R.id.iv_img)
                .isSelected = it.enabled && it.selected
        }


        // On tablets, 450 dp is shared among the datas entries with integer division. On phones
        // each cell is screen width / 4.5, so a 1080 px screen gives 240 px and four and a half
        // cells are visible.
        val displayWidth = if (DisplayHelper.isPadScreen(mContext.resources)) {
            DisplayHelper.dp2px(450f) / datas.size
        } else {
            (DisplayHelper.getScreenWidth(mContext) / 4.5).toInt()
        }
        val layoutParams = viewHolder.itemView.layoutParams
        layoutParams.width = displayWidth
        viewHolder.itemView.layoutParams = layoutParams
    }
}
