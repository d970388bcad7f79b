/*
 * Renders a list of strings as a row of items where only the item equal to the stored selection
 * gets the select background and text color, and the rest get the normal ones. Selection is by
 * content, not by position. Each onSelect stores a string and redraws every row, and convert
 * compares each row's text to it, so duplicate strings highlight together.
 */
package com.sydalix.qoocam.ui.album.widget.radioMenuBar

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R

class RadioMenuAdapter(itemLayout: Int, data: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(itemLayout,data) {

    var data: ArrayList<String> = data
    var mSelectContent: String? = null

    var mTvSelectColor = R.color.item_radio_tv_select
    var mTvNormalColor = R.color.item_radio_tv_nor

    var mBgSelectColor = R.drawable.item_radio_menu_select
    var mBgNormalColor = R.drawable.item_radio_menu_normal

    /**
     * Runs for each bound row and resolves the color resource ids through the adapter's context
     * every time, so reassigning the m...Color fields affects rows on the next redraw.
     */
    override fun convert(viewHolder: BaseViewHolder, data: String?) {
        val mTextView = viewHolder.getView<AppCompatTextView>(R.id.cb_name)
        mTextView.text = data

        if (mSelectContent == data){
            mTextView.setBackgroundResource(mBgSelectColor)
            mTextView.setTextColor(mContext.resources.getColor(mTvSelectColor,null))
        }else{
            mTextView.setBackgroundResource(mBgNormalColor)
            mTextView.setTextColor(mContext.resources.getColor(mTvNormalColor,null))
        }

    }

    fun onSelect(data: String?){
        this.mSelectContent = data
        notifyDataSetChanged()
    }

    fun onSelect(index: Int){
        // Reads the adapter's current list, which setNewData may have replaced
        if (getData() == null) return
        if (!(getData().size > index)) return
        this.mSelectContent = getData()[index]
        notifyDataSetChanged()
    }

}
