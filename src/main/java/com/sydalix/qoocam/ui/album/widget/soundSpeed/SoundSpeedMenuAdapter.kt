/*
 * Binds each SoundSpeedData to a row whose rb_name control shows the name and is checked only at
 * the row index held in mSelectPosition. Changing that index redraws the old and new rows, so the
 * check moves between them.
 */
package com.sydalix.qoocam.ui.album.widget.soundSpeed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R

class SoundSpeedMenuAdapter(
    itemLayout: Int,
    data: ArrayList<SoundSpeedData>,
) :
    BaseQuickAdapter<SoundSpeedData, BaseViewHolder>(itemLayout, data) {

    @set:JvmName("setData")
    var data_2: ArrayList<SoundSpeedData> = data

    var mSelectPosition : Int = 0
        set(value) {
            // Notifies the old index before overwriting the field; both rows then rebind through
            // convert, which reads the new value.
            notifyItemChanged(field)
            field = value
            notifyItemChanged(value)
        }

    override fun convert(viewHolder: BaseViewHolder, bean: SoundSpeedData?) {
        viewHolder.setText(R.id.rb_name, bean?.name)
        viewHolder.setChecked(R.id.rb_name, viewHolder.layoutPosition == mSelectPosition)
    }
}
