/*
 * Binds each ImageTextData to the row's ib_menu image, taking the background from iconDrawable and
 * the selected and enabled states from the item; ib_menu is registered for child clicks, which
 * BottomMenuWidget maps to menu events.
 */
package com.sydalix.qoocam.ui.album.widget.bottomMenu

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.ImageTextData

/**
 * 底部菜单按钮列表适配器
 *
 */
class BottomMenuAdapter(itemLayout: Int, @get:JvmName("getData_2") var data: ArrayList<ImageTextData>) :
    BaseQuickAdapter<ImageTextData, BaseViewHolder>(itemLayout, data) {

    override fun convert(baseViewHolder: BaseViewHolder, item: ImageTextData?) {
        item?.apply {
            val imageView: AppCompatImageView = baseViewHolder.getView(R.id.ib_menu)
            imageView.setBackgroundResource(iconDrawable)
            imageView.isSelected = isSelected
            imageView.isEnabled= isEnable
        }
        // Registered even for a null item, so every row stays clickable.
        baseViewHolder.addOnClickListener(R.id.ib_menu)
    }
}
