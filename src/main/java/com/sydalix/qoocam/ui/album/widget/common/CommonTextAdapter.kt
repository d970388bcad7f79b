/*
 * Shows CommonText entries as buttons with at most one selected. The row at layout position
 * mSelectPosition is drawn selected and bold, and the others are plain. btn_content is registered
 * for child clicks.
 */
package com.sydalix.qoocam.ui.album.widget.common

import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText

class CommonTextAdapter(layout: Int, data: List<CommonText>) : BaseQuickAdapter<CommonText, BaseViewHolder>(layout, data) {
    /**
     * -1 means no row is highlighted until selected is called.
     */
    private var mSelectPosition = -1
    override fun convert(holder: BaseViewHolder, item: CommonText?) {
        val btnContent = holder.getView<AppCompatButton>(R.id.btn_content)
        btnContent.text = item?.content
        if (holder.layoutPosition==mSelectPosition) {
            btnContent.isSelected = true
            btnContent.setTypeface(null, Typeface.BOLD)
        } else {
            btnContent.isSelected = false
            btnContent.setTypeface(null, Typeface.NORMAL)
        }
        holder.addOnClickListener(R.id.btn_content)
    }

    /**
     * Redraws all rows so the old selection is cleared too; for example, selected(2) bolds row 2
     * only.
     */
    fun selected(position: Int) {
        mSelectPosition = position
        this.notifyDataSetChanged()
    }

    val select: Int
        get() = mSelectPosition
}
