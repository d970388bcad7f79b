package com.sydalix.qoocam.ui.view.activity.home.live.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.home.live.bean.SwitchLiveBean

/**
 * Platform adapter
 */
class PlatformLiveAdapter(layout: Int, data: MutableList<SwitchLiveBean>) :
    BaseQuickAdapter<SwitchLiveBean, BaseViewHolder>(layout, data) {
    /**
     * Binds one platform row; the label is named by bean.platFormName, as in SwitchLiveAdapter, and
     * bean.resourceId supplies the start drawable.
     */
    override fun convert(holder: BaseViewHolder, bean: SwitchLiveBean) {
        val tvText = holder.getView<TextView>(R.id.tv_text)
        tvText.text = Utils.getApp().getString(when (bean.platFormName) {
            "youtube" -> R.string.common_platform_label_youtube
            "kwai" -> R.string.common_platform_label_kwai
            "douyin" -> R.string.common_platform_label_douyin
            "other" -> if (CameraManager.getInstance().isSweepea) R.string.camera_live_label_url else R.string.camera_live_label_others
            else -> R.string.common_platform_label_facebook
        })
        val drawable = ResourceUtils.getDrawable(bean.resourceId)
        tvText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        holder.setBackgroundRes(R.id.layout_live, R.drawable.selector_live_mid_icon_text)
        // The check mark follows bean.select and is set on every bind, since holders are recycled
        // between rows.
        holder.setVisible(R.id.iv_check_mark, bean.select)
    }
}
