/*
 * Shows each SwitchLiveBean as a row. The label comes from the name lookup shared with
 * SwitchLiveAdapter, and the bean's icon sits at the start. Each row gets a selector background,
 * and its check mark is visible only when the bean is selected.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.activity.home.live.bean.SwitchLiveBean

/**
 * Platform adapter
 */
class PlatformLiveAdapter(layout: Int, data: MutableList<SwitchLiveBean>) :
    BaseQuickAdapter<SwitchLiveBean, BaseViewHolder>(layout, data) {
    /**
     * Binds one platform row; SwitchLiveAdapter.getPlatformName names the label by
     * bean.platFormName, and bean.resourceId supplies the start drawable.
     */
    override fun convert(holder: BaseViewHolder, bean: SwitchLiveBean) {
        val tvText = holder.getView<TextView>(R.id.tv_text)
        tvText.text = Utils.getApp().getString(SwitchLiveAdapter.getPlatformName(bean))
        val drawable = ResourceUtils.getDrawable(bean.resourceId)
        // The icon keeps its intrinsic size here, whereas SwitchLiveAdapter scales its icons to
        // fixed bounds.
        tvText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        holder.setBackgroundRes(R.id.layout_live, R.drawable.selector_live_mid_icon_text)
        holder.setVisible(R.id.iv_check_mark, bean.select)
    }
}
