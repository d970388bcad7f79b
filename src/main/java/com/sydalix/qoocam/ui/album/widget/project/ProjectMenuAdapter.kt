/*
 * Binds a horizontal row of keyframe projection choices, drawing one row as selected in bold. When
 * the shown FOV differs from that item's default, the selected row adds the rounded FOV to its
 * label and shows a reset icon. Selection is held as a position set through selected(). Taps on a
 * row or its reset icon go to one listener with the item and its position.
 */
package com.sydalix.qoocam.ui.album.widget.project

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.widget.keyframe.KeyframeData

import kotlin.math.roundToInt

class ProjectMenuAdapter(layout: Int, data: List<KeyframeData>) : BaseQuickAdapter<KeyframeData, BaseViewHolder>(layout, data) {
    /**
     * Changing the FOV rebinds only the selected row, since no other row shows the value.
     */
    var currentFov = 0f
        set(value) {
            field = value
            notifyItemChanged(mSelectPosition)
        }
    private var mCall: IOnClickListener? = null
    private var mSelectPosition = -1
    override fun convert(holder: BaseViewHolder, item: KeyframeData?) {
        val tv = holder.getView<AppCompatTextView>(R.id.btn_content)
        val layout = holder.getView<LinearLayout>(R.id.layoutProject)
        val reset = holder.getView<AppCompatImageView>(R.id.btn_reset)
        if (holder.layoutPosition == mSelectPosition) {
            // Example: with defaultFov 100 and currentFov 87.6 the label reads "name: 88" and the
            // reset icon shows; only an exact float match hides both.
            if (item?.projection?.defaultFov == currentFov) {
                reset.visibility = View.GONE
                tv.text = item?.name
            } else {
                reset.visibility = View.VISIBLE
                tv.text = "${item?.name}: ${currentFov.roundToInt()}"
            }

            tv.isSelected = true
            layout.isSelected = true
            tv.setTypeface(null, Typeface.BOLD)
        } else {
            tv.text = item?.name
            layout.isSelected = false
            tv.isSelected = false
            tv.setTypeface(null, Typeface.NORMAL)
            reset.visibility = View.GONE
        }
        // Listeners are set again on every bind and read layoutPosition at tap time, so a recycled
        // holder reports the row it shows now.
        layout.setOnClickListener {
            mCall?.clickItem(item, holder.layoutPosition)
        }
        reset.setOnClickListener {
            mCall?.clickReset(item, holder.layoutPosition)
        }
    }

    fun setCustomOnClickListener(call: IOnClickListener) {
        mCall = call
    }

    /**
     * Rebinds every row so the previously selected row is also redrawn as unselected.
     */
    fun selected(position: Int) {
        mSelectPosition = position
        notifyDataSetChanged()
    }

    interface IOnClickListener {
        fun clickItem(item: KeyframeData?, position: Int)
        fun clickReset(item: KeyframeData?, position: Int)
    }
}
