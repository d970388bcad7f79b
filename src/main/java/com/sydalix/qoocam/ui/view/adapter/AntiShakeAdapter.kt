/*
 * Binds each AntiShake option to a list row. The row shows the option's content as the title, and
 * its check mark is visible only when isSelect is true.
 */
package com.sydalix.qoocam.ui.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.camera.configure.AntiShake

class AntiShakeAdapter(layoutResId: Int, data: ArrayList<AntiShake>) : BaseQuickAdapter<AntiShake, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: AntiShake?) {
        // A null item leaves the recycled row showing whatever it was bound to before.
        if (item != null) {
            val checked = item.isSelect
            helper.setText(R.id.tv_title, item.content)
                    .setVisible(R.id.iv_check, checked)
        }
    }
}
