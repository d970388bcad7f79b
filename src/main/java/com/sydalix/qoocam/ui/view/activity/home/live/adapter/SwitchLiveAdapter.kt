/*
 * Renders the vertical list of live platforms, one row per SwitchLiveBean, and holds the
 * platFormName-to-label lookup that PlatformLiveAdapter also calls. Each bind first sets the row
 * height, collapsing the YouTube row to zero on Sweepea builds without 360 live. It then sets the
 * label, a start icon sized to fixed bounds, the background and the check mark.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.adapter

import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.base.KdBaseApp
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.home.live.bean.SwitchLiveBean
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants
import kotlin.math.roundToInt

/**
 * Vertical list adapter in live broadcast
 */
class SwitchLiveAdapter(layout: Int, data: MutableList<SwitchLiveBean>) :
    BaseQuickAdapter<SwitchLiveBean, BaseViewHolder>(layout, data) {
    /**
     * Icon width in pixels, so it depends on screen density; for example, it is 63 px at a density
     * of 3.
     */
    private val drawableStartSize = SizeUtils.dp2px(21f)
    override fun convert(holder: BaseViewHolder, bean: SwitchLiveBean) {
        val layoutLive = holder.getView<FrameLayout>(R.id.layout_live)
        // On Sweepea, YouTube is hidden unless 360 live is enabled
        if (KdBaseApp.isSweepea && !LiveConstants.isSweepea360Live && bean.platFormName == "youtube"){
            val lp = layoutLive.layoutParams
            lp.height = 0
            layoutLive.layoutParams = lp
            layoutLive.requestLayout()
        }else{
            // Recycled holders may still carry a zero height from a hidden row, so every other row
            // resets its height to 50dp.
            val lp = layoutLive.layoutParams
            lp.height = Util.dp2px(50f)
            layoutLive.layoutParams = lp
            layoutLive.requestLayout()
        }
        val tvText = holder.getView<TextView>(R.id.tv_text)
        tvText.text = Utils.getApp().getString(getPlatformName(bean))
        val drawable = ResourceUtils.getDrawable(bean.resourceId)
        // The YouTube icon's height is its width divided by 1.4288526, rounded, so a width of 63
        // px gives a height of 44 px.
        if (bean.platFormName == "youtube"){
            drawable.setBounds(0,0, drawableStartSize, (drawableStartSize/1.4288526f).roundToInt())
        }else{
            drawable.setBounds(0,0, drawableStartSize, drawableStartSize)
        }

        // setCompoundDrawables uses the bounds set above rather than the intrinsic size, so the
        // bounds must be set first.
        tvText.setCompoundDrawables(drawable, null, null, null)
        holder.setBackgroundRes(R.id.layout_live, R.drawable.selector_live_mid_icon_text)
        holder.setVisible(R.id.iv_check_mark, bean.select)
    }

    companion object {
        fun getPlatformName(bean: SwitchLiveBean): Int {
            return when (bean.platFormName) {
                "youtube" -> {
                    R.string.common_platform_label_youtube
                }
                "kwai" -> {
                    R.string.common_platform_label_kwai
                }
                "douyin" -> {
                    R.string.common_platform_label_douyin
                }
                "facebook" -> {
                    R.string.common_platform_label_facebook
                }
                "other" -> {
                    // On Sweepea cameras, "other" is labelled as a URL; otherwise it is labelled
                    // as others.
                    if(CameraManager.getInstance().isSweepea){
                        R.string.camera_live_label_url
                    }else{
                        R.string.camera_live_label_others
                    }
                }
                else -> {
                    // Any unrecognised name falls back to the Facebook label.
                    R.string.common_platform_label_facebook
                }
            }
        }
    }
}
