/*
 * Binds each TutorialVideo in the list to a row of the given layout, writing only its name into
 * tv_name; the list goes to BaseQuickAdapter and is also kept in data.
 */
package com.sydalix.qoocam.ui.view.home.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideo

class SearchHistoryTutorialAdapter(val layoutId: Int, data: ArrayList<TutorialVideo>) : BaseQuickAdapter<TutorialVideo, BaseViewHolder>(layoutId, data) {

    // Own JVM getter name so it does not clash with BaseQuickAdapter.getData()
    @get:JvmName("getData_2")
    var data: ArrayList<TutorialVideo> = data

    override fun convert(helper: BaseViewHolder, item: TutorialVideo?) {
        // A null item skips setText, so a recycled row keeps its earlier text.
        item?.let {
            helper.setText(R.id.tv_name, item.name)
        }
    }

}
