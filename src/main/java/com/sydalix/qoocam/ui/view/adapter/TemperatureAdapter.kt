/*
 * Binds each Temperature option to a list row. The row shows the option's content as the title,
 * and its check mark is visible only when isCheck is true.
 */
package com.sydalix.qoocam.ui.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.camera.configure.Temperature

class TemperatureAdapter(layoutResId: Int, data: ArrayList<Temperature>) : BaseQuickAdapter<Temperature, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Temperature?) {
        // A null item leaves the recycled row showing whatever it was bound to before.
        if (item != null) {
            val checked = item.isCheck
            helper.setText(R.id.tv_title, item.content)
                    .setVisible(R.id.iv_check, checked)
        }
    }
}
