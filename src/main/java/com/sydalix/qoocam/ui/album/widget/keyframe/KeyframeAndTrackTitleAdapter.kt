/*
 * Binds each KeyframeData to an image and a name in a list row and highlights at most one row.
 * selected records the chosen position and refreshes the old and new rows. convert then compares
 * each row's layout position with that position to set the selected state and bold or normal text.
 */
package com.sydalix.qoocam.ui.album.widget.keyframe

import android.graphics.Typeface

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R

class KeyframeAndTrackTitleAdapter(itemLayout: Int, data: ArrayList<KeyframeData>) :
    BaseQuickAdapter<KeyframeData,
        BaseViewHolder>(itemLayout, data) {
    var data = data
    /**
     * -1 means no row is highlighted yet.
     */
    private var selectPosition = -1
    override fun convert(helper: BaseViewHolder, item: KeyframeData?) {
        val iv = helper.getView<AppCompatImageView>(R.id.iv_img)
        val tv = helper.getView<AppCompatTextView>(R.id.tv_name)
        item?.apply {
            iv.setImageResource(res)
            tv.text = name
        }

        if (helper.layoutPosition == selectPosition) {
            iv.isSelected = true
            tv.isSelected = true
            tv?.setTypeface(null, Typeface.BOLD);
        } else {
            iv.isSelected = false
            tv.isSelected = false
            tv?.setTypeface(null, Typeface.NORMAL);
        }

    }

    fun selected(position: Int) {
        val lastPosition = selectPosition
        selectPosition = position
        // Both the previous and the new row are rebound, so the old highlight is cleared and only
        // one row stays selected.
        notifyItemChanged(lastPosition)
        notifyItemChanged(selectPosition)
    }
}
