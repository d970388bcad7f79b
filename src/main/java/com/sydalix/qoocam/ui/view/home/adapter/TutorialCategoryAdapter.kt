/*
 * Binds each tutorial category to a list row, showing its name and setting the text view's
 * selected state from the category's checked flag.
 */
package com.sydalix.qoocam.ui.view.home.adapter

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialCategoryResp

class TutorialCategoryAdapter(layout: Int, data: MutableList<TutorialCategoryResp>) :
    BaseQuickAdapter<TutorialCategoryResp, BaseViewHolder>(layout, data) {
    override fun convert(baseViewHolder: BaseViewHolder, item: TutorialCategoryResp?) {
        baseViewHolder.setText(R.id.tv_category_name, item?.name)
        // A null item or a null isChecked clears the selected state.
        baseViewHolder.getView<AppCompatTextView>(R.id.tv_category_name).isSelected = item?.isChecked ?: false
    }
}
