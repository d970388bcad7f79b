/*
 * Binds each ToningData into the row's ToningWidget. A full bind calls setData. A payload bind
 * from ToningItemCallBack calls changSelect only when the edit, selected or open flags changed.
 */
package com.sydalix.qoocam.ui.album.widget.toning

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R

class ToningMenuAdapter(itemLayout: Int, data: ArrayList<ToningData>) : BaseQuickAdapter<ToningData, BaseViewHolder>(itemLayout, data) {

    // the base list, which setNewDiffData replaces
    @get:JvmName("getData_2")
    val data: ArrayList<ToningData>
        get() = super.getData() as ArrayList<ToningData>

    override fun convert(viewHolder: BaseViewHolder, item: ToningData?) {
        if (item != null) {
            viewHolder.getView<ToningWidget>(R.id.toning)?.setData(item)
        }
    }

    override fun convertPayloads(viewHolder: BaseViewHolder, item: ToningData?, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            convert(viewHolder, item)
            return
        }
        // Only the first payload is read, and a payload that is not a Bundle is ignored.
        val payload = payloads[0] as? Bundle ?: return
        LogU.d("lyx", "convertPayloads")
        if (payload.containsKey("edit") || payload.containsKey("selected") || payload.containsKey("open")) {
            if (item != null) {
                viewHolder.getView<ToningWidget>(R.id.toning)?.changSelect(item)
            }
        }
    }
}
