/*
 * Binds the speed mode titles into list rows and styles the row at mSelectPosition in bold with
 * the selected color, while the other rows are normal weight and dimmed. setSelectPosition stores
 * the index and redraws every row, but does nothing if the index is unchanged.
 */
package com.sydalix.qoocam.ui.album.widget.SpeedMenu

import android.graphics.Typeface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R

class SpeedTitleAdapter(layoutResId: Int, data: ArrayList<SpeedMenuData>) :
    BaseQuickAdapter<SpeedMenuData, BaseViewHolder>(layoutResId, data) {
    /**
     * The JVM getter is renamed so this property does not clash with the base adapter's own
     * getData.
     */
    @get:JvmName("getData_2")
    var data: ArrayList<SpeedMenuData> = data

    var mSelectPosition: Int = -1

    /**
     * These are color resource ids, resolved through mContext on each bind.
     */
    var mSelectTextColor = R.color.white

    var mDefaultTextColor = R.color.white_60

    override fun convert(helper: BaseViewHolder, item: SpeedMenuData?) {
        val tv = helper.getView<View>(R.id.tv_title)

        item?.let {
            it.title?.let {
                (tv as AppCompatTextView).text = it
            }
        }

        // With no selection, binding sets only the text and leaves color and typeface as they are.
        if (mSelectPosition == -1) {
            return
        }
        if (mSelectPosition == helper.layoutPosition) {
            (tv as AppCompatTextView).setTextColor(mContext.getColor(mSelectTextColor))
            tv.setTypeface(null, Typeface.BOLD)
        } else {
            (tv as AppCompatTextView).setTextColor(mContext.getColor(mDefaultTextColor))
            tv.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * The redraw covers the whole list, so both the old and the new highlighted rows are restyled.
     */
    fun setSelectPosition(position: Int) {
        if (mSelectPosition == position) {
            return
        }
        mSelectPosition = position
        notifyDataSetChanged()
    }
}
