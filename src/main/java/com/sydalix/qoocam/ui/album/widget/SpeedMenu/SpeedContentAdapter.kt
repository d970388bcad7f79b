/*
 * Shows speed option labels and highlights one selected row with the selected state and bold text.
 * The selection is a single adapter position, and any change rebinds every row.
 */
package com.sydalix.qoocam.ui.album.widget.SpeedMenu

import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R

class SpeedContentAdapter(itemLayout: Int, var data: ArrayList<SpeedContentData>) :
    BaseQuickAdapter<SpeedContentData, BaseViewHolder>(itemLayout, data) {

    var mSelectPosition = RecyclerView.NO_POSITION
    /**
     * A repeat of the current position is ignored, avoiding a full rebind.
     */
    fun setSelectPosition(position: Int) {
        if (mSelectPosition == position) {
            return
        }
        mSelectPosition = position
        notifyDataSetChanged()
    }

    override fun convert(viewHolder: BaseViewHolder, data: SpeedContentData) {
        val tvContent = viewHolder.getView<AppCompatTextView>(R.id.tv_content)
        tvContent.text = data.title
        // Compares against layoutPosition, so highlighting follows where the row is currently laid
        // out.
        if (mSelectPosition == viewHolder.layoutPosition) {
            tvContent.isSelected = true
            tvContent.setTypeface(null, Typeface.BOLD)
        } else {
            tvContent.isSelected = false
            tvContent.setTypeface(null, Typeface.NORMAL)
        }
    }
}
