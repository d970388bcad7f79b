/*
 * Binds preview setting rows that show a title, an optional subtitle, a value text, and either a
 * switch or a trailing arrow. Each row sits on a background whose rounded corners come from the
 * item's backgroundShapeType. convert builds that background through getDrawable. It also wires
 * the switch so that user toggles reach kdOnCheckedChangeListener along with the row's adapter
 * position. Toggles are only reported once that listener is set, either directly or through
 * setOnCheckedChangeListener.
 */
package com.sydalix.qoocam.ui.album.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.data.MediaPreviewSettingData
import com.sydalix.listener.KdOnCheckedChangeListener

class MediaPreviewSettingAdapter(data: MutableList<MediaPreviewSettingData>, layout: Int) :
    BaseQuickAdapter<MediaPreviewSettingData, BaseViewHolder>(layout, data) {

    /**
     * While this is null, switch toggles are ignored.
     */
    var kdOnCheckedChangeListener: KdOnCheckedChangeListener? = null

    fun setOnCheckedChangeListener(listener: KdOnCheckedChangeListener) {
        this.kdOnCheckedChangeListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: MediaPreviewSettingData?) {
        if (item != null) {
            helper.itemView?.background = getDrawable(item.backgroundShapeType)
            // no divider under bottom (2) and single (4) rows
            helper.setText(R.id.tv_title, item.title)
                .setText(R.id.item_value, item.showValue)
                .setVisible(R.id.switch_value, item.showSwitch)
                .setVisible(R.id.line,
                    item.backgroundShapeType != 2 &&
                            item.backgroundShapeType != 4)
            // The text is written only when subTitle is a non-null CharSequence. The visibility
            // check below hides the view when subTitle is null or blank.
            if (item.subTitle is CharSequence) {
                helper.getView<TextView>(R.id.tv_sub_title).text = item.subTitle as CharSequence
            }
            // Each row shows either the switch or the right arrow, never both.
            helper.getView<ImageView>(R.id.iv_right)?.visibility = if (item.showSwitch) View.GONE else View.VISIBLE
            helper.getView<TextView>(R.id.tv_sub_title)?.visibility =
                if (item.subTitle.isNullOrBlank()) View.GONE else View.VISIBLE
            // The position is read when the toggle happens, not when the row is bound.
            val onCheckedChangeListener =
                CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> //切换状态，通知外部
                    kdOnCheckedChangeListener?.onCheckedChange(helper.adapterPosition, isChecked)
                }

            val switch = helper.getView<SwitchCompat>(R.id.switch_value)
            // The old listener is removed before isChecked is set, so restoring the bound state on
            // a recycled row does not report a toggle. Any value of open other than true shows as
            // unchecked.
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = item.open == true
            switch.setOnCheckedChangeListener(onCheckedChangeListener)
        }

    }

    /**
     * cornerRadii takes x and y pairs for top-left, top-right, bottom-right and bottom-left. So
     * type 1 rounds the first two corners by 12dp and type 2 rounds the last two. Any other type,
     * such as 0 or 3, keeps square corners, and every type gets the same fill colour.
     */
    fun getDrawable(drawableType: Int): GradientDrawable {
        val drawable = GradientDrawable()
        when (drawableType) {
            // top corners rounded
            1 -> {
                drawable.apply {
                    cornerRadii = arrayOf(Util.dp2px(12f).toFloat(), Util.dp2px(12f).toFloat()
                        , Util.dp2px(12f).toFloat(), Util.dp2px(12f).toFloat()
                        , 0f, 0f, 0f, 0f).toFloatArray()
                }
            }
            // bottom corners rounded
            2 -> {
                drawable.apply {
                    cornerRadii = arrayOf(0f, 0f, 0f, 0f
                        , Util.dp2px(12f).toFloat(), Util.dp2px(12f).toFloat()
                        , Util.dp2px(12f).toFloat(), Util.dp2px(12f).toFloat()).toFloatArray()
                }
            }

            // all corners rounded
            4 -> {
                drawable.apply {
                    cornerRadii = arrayOf(Util.dp2px(12f).toFloat(), Util.dp2px(12f).toFloat()
                        , Util.dp2px(12f).toFloat(), Util.dp2px(12f).toFloat()
                        , Util.dp2px(12f).toFloat(), Util.dp2px(12f).toFloat()
                        , Util.dp2px(12f).toFloat(), Util.dp2px(12f).toFloat()).toFloatArray()
                }
            }
        }
        drawable.setColor(mContext.getColor(R.color.white_10))
        return drawable
    }

}
