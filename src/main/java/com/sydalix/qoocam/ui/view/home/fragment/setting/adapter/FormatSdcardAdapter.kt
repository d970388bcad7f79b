/*
 * Binds each storage-card entry into a row with its name, total and image. Its format button is
 * enabled only when the entry allows formatting, and taps go to the listener set through
 * setFormatClickListener.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.adapter

import androidx.appcompat.widget.AppCompatButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.FormatSdcardBean

class FormatSdcardAdapter(
    layout: Int,
    data: MutableList<FormatSdcardBean>
) : BaseQuickAdapter<FormatSdcardBean, BaseViewHolder>(layout, data) {
    override fun convert(holder: BaseViewHolder, it: FormatSdcardBean) {
        holder.setText(R.id.card_describe, it.formatName)
        holder.setText(R.id.total, it.total)
        holder.setImageResource(R.id.productImage, it.resourceId)
        val btn = holder.getView<AppCompatButton>(R.id.btn_format)
        btn.isEnabled = it.canFormat
        btn.run {
            // A fresh listener is set on every bind, replacing the one a recycled button had.
            setOnClickListener {
                // The position is read when tapped, not when bound, so it matches the row's
                // current place; taps do nothing until a listener is set.
                mClick?.click(holder.layoutPosition)
            }
        }

    }
    private var mClick:IClick? = null
    fun setFormatClickListener(click: IClick) {
        mClick = click
    }
    interface IClick {
        fun click(position:Int)
    }
}
