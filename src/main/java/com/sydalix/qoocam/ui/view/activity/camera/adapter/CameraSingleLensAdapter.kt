/*
 * Shows single-lens modes as an icon with a description and marks at most one row as selected.
 * setSelect stores the chosen position and rebinds every row, so the old highlight is cleared when
 * the new one appears.
 */
package com.sydalix.qoocam.ui.view.activity.camera.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraSingleLensMode

class CameraSingleLensAdapter (layout: Int, data: List<CameraSingleLensMode>) : BaseQuickAdapter<CameraSingleLensMode, BaseViewHolder>(layout, data)  {

    /**
     * -1 selects no row, because no binding position equals it.
     */
    var mSelect = -1
    override fun convert(helper: BaseViewHolder, item: CameraSingleLensMode?) {
        val ivSingle = helper.getView<ImageView>(R.id.ivSingle)
        val tvSingle = helper.getView<TextView>(R.id.tvSingle)
        // The icon and the text share the same selected state, so selector drawables and colours
        // on both switch together.
        if (helper.bindingAdapterPosition==mSelect){
            //选中
            ivSingle.isSelected =true
            tvSingle.isSelected = true
        }else{
            ivSingle.isSelected =false
            tvSingle.isSelected = false
        }
        tvSingle.text = item?.description
        ivSingle.setImageResource(item?.resourceId ?: 0)
    }

    /**
     * notifyDataSetChanged rebinds all rows. That is what removes the selected state from the row
     * chosen before.
     */
    fun setSelect(selectItem : Int){
            mSelect  = selectItem
        notifyDataSetChanged()
    }

}
