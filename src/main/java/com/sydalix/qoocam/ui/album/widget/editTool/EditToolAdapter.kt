/*
 * Binds each toolbar item to a row with its name, an optional badge and either a resource icon or
 * a Picasso-loaded thumbnail. A failed thumbnail load reverts the row through bindDefaultIcon, but
 * only while the view still belongs to that item. A positive itemWidth from the hosting widget
 * fixes each row's width, and disabled items are dimmed and unclickable.
 */
package com.sydalix.qoocam.ui.album.widget.editTool

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class EditToolAdapter(itemLayout: Int, var data: ArrayList<EditToolbarItem>) : BaseQuickAdapter<EditToolbarItem, BaseViewHolder>(itemLayout,data) {

    /**
     * Zero means rows keep the width from their layout.
     */
    var itemWidth: Int = 0

    override fun convert(viewHolder: BaseViewHolder, item: EditToolbarItem?) {
        val item = item ?: return
        // The badge shows only when badgeText has content.
        viewHolder.setText(R.id.tv_name, item.name).setGone(R.id.tv_badge, !item.badgeText.isNullOrEmpty()).setText(R.id.tv_badge,item.badgeText ?: "")
        val iconView = viewHolder.getView<ImageView>(R.id.iv_img)

        val thumbnailUrl = item.thumbnailUrl
        if (thumbnailUrl.isNullOrEmpty()) {
            bindDefaultIcon(viewHolder, iconView, item.icon)
        } else {
            // The tag marks which URL this recycled view is waiting for, so a late error callback
            // can tell it is stale.
            iconView.tag = item.thumbnailUrl
            iconView.scaleType = ImageView.ScaleType.CENTER_CROP
            iconView.setBackgroundResource(R.drawable.bg_edit_control_thumbnail)
            iconView.clipToOutline = true
            Picasso.with(iconView.context).load(item.thumbnailUrl).placeholder(R.drawable.bg_edit_control_thumbnail).into(iconView, object : Callback {
                override fun onSuccess() {}
                override fun onError() {
                    // only fall back if the view still shows this item's thumbnail
                    if (iconView.tag == item.thumbnailUrl) {
                        // TEMPLATE items fall back to a template placeholder rather than their own
                        // icon.
                        bindDefaultIcon(viewHolder, iconView, if (item.type == EditToolbarItem.EditControlToolEnum.TEMPLATE) R.drawable.ic_edit_tool_template_placeholder else item.icon)
                    }
                }
            })
        }

        // resize item with itemWidth if it is not zero
        if(itemWidth > 0) {
            viewHolder.itemView.layoutParams.width = itemWidth
        }

        val alpha = if (item.disabled) 0.4f else 1.0f
        viewHolder.setAlpha(R.id.iv_img, alpha)
            .setAlpha(R.id.tv_name, alpha)
        viewHolder.itemView.isClickable = !item.disabled
    }

    /**
     * Cancelling the load and clearing the tag first mean a pending callback from an earlier item
     * can no longer overwrite this icon.
     */
    private fun bindDefaultIcon(viewHolder: BaseViewHolder, iconView: ImageView, iconRes: Int) {
        Picasso.with(iconView.context).cancelRequest(iconView)
        iconView.tag = null
        iconView.clipToOutline = false
        iconView.background = null
        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        viewHolder.setImageResource(R.id.iv_img, iconRes)
    }
}
