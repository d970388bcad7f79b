/*
 * Binds each codec performance entry into a list row: icon, name, a spinner shown only in the
 * progress state and a wait label shown only in the wait state. The row also gets a
 * maximum-configuration text chosen by whether the entry is a video, photo or live step. Video
 * picks the first configuration that differs from a shared placeholder string.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.drawable.LineSpinNoScaleFadeLoaderIndicator
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecPerformanceProBean
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecState
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecStep
import com.wang.avi.AVLoadingIndicatorView

class CodecPerformanceAdapter(layout: Int, data: MutableList<CodecPerformanceProBean>) :
    BaseQuickAdapter<CodecPerformanceProBean, BaseViewHolder>(layout, data) {
    companion object {
        /**
         * Read from resources once, when the companion is first initialized; the video branch
         * treats this exact string as meaning no value.
         */
        var STATE_NULL_STRING = Util.getStringById(R.string.connect_camera_space)
    }
    /**
     * The row is made visible on every bind because holders are recycled and a previous live row
     * may have hidden it.
     */
    override fun convert(holder: BaseViewHolder, bean: CodecPerformanceProBean) {
        holder.setImageResource(R.id.ivExport, bean.exportResource)
            .setText(R.id.tvExportName, bean.exportName)
            .setVisible(R.id.llItemLayout, true)
        (holder.getView<AVLoadingIndicatorView>(R.id.ivProgress)).visibility =
            if (bean.codecState == CodecState.CODEC_PROGRESS) View.VISIBLE else View.GONE

        (holder.getView<TextView>(R.id.tvWait)).visibility =
            if (bean.codecState == CodecState.CODEC_WAIT) View.VISIBLE else View.GONE

        // Any other step leaves tvStartMax untouched, so a recycled holder keeps the text from its
        // previous entry.
        when (bean.codecStep) {
            CodecStep.STEP_VIDEO -> {
                // Shows the highest resolution that has a value, checking 8K, then 5K, then 4K. If
                // all three equal the placeholder, tvStartMax shows the placeholder.
                if (bean.max8kVideoConfig != STATE_NULL_STRING)
                    holder.setText(
                        R.id.tvStartMax,
                        bean.max8kVideoConfig)
                else if (bean.max5kVideoConfig != STATE_NULL_STRING)
                    holder.setText(R.id.tvStartMax, bean.max5kVideoConfig)
                else if (bean.max4kVideoConfig != STATE_NULL_STRING)
                    holder.setText(R.id.tvStartMax, bean.max4kVideoConfig)
                else
                    holder.setText(R.id.tvStartMax, STATE_NULL_STRING)
            }
            CodecStep.STEP_PHOTO -> {
                holder.setText(R.id.tvStartMax, bean.maxPhotoConfig)
            }
            // When BuildConfig.isQooCam3 is true the whole live row is hidden, overriding the
            // visibility set at the top of convert.
            CodecStep.STEP_LIVE -> {
                holder.setText(R.id.tvStartMax, bean.maxLiveConfig)
                    .setVisible(R.id.llItemLayout, !BuildConfig.isQooCam3)//qooCam3不显示STEP_LIVE
            }
            else -> {}

        }
        val loadingView = holder.getView<AVLoadingIndicatorView>(R.id.ivProgress)
        // The indicator is replaced only when it is not already this type, so recycled holders
        // reuse it instead of allocating one on every bind.
        if (loadingView.indicator !is LineSpinNoScaleFadeLoaderIndicator) {
            loadingView.indicator = LineSpinNoScaleFadeLoaderIndicator()
        }
    }

}
