/*
 * Binds share-target tiles, each showing an image resource and a name, with each tile's width
 * derived from the screen width.
 */
package com.sydalix.qoocam.ui.album.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.ShareData
import com.sydalix.util.DisplayHelper

class ShareAdapter(itemLayout: Int, var data: ArrayList<ShareData>) :
	BaseQuickAdapter<ShareData, BaseViewHolder>(itemLayout, data) {

	override fun convert(viewHolder: BaseViewHolder, data: ShareData?) {
		data?.let {
			val layoutParams = viewHolder.itemView.layoutParams
			// The width is the screen width less 68dp, divided by 9 with integer division and then
			// doubled. At 1080px and density 3, (1080 − 204) / 9 = 97, giving 194px.
			layoutParams.width = (ScreenUtils.getScreenWidth() - DisplayHelper.dp2px(68f)) / 9 * 2
			viewHolder.itemView.layoutParams = layoutParams

			viewHolder.getView<AppCompatImageView>(R.id.iv_img)?.setBackgroundResource(it.img)
			viewHolder.getView<AppCompatTextView>(R.id.tv_name).text = it.name
		}
	}
}
