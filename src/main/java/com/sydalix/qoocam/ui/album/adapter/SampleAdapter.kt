/*
 * Binds sample video cards: a thumbnail, a duration, a localized name, an equipment label, and
 * download state. The download state shows through a downloaded icon, a select icon for edit mode
 * and a circular progress indicator. A full bind goes through convert. When SampleCallback reports
 * only a progress change, the PROGRESS payload routes to convertPayloads instead, which rebinds
 * just the indicator and icons without reloading the image.
 */
package com.sydalix.qoocam.ui.album.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.sydalix.common.util.ConvertTools
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.ui.view.home.data.resp.SampleData
import com.sydalix.util.DisplayHelper
import com.squareup.picasso.Picasso

class SampleAdapter(itemLayout: Int, data: ArrayList<SampleData>) :
    BaseQuickAdapter<SampleData, BaseViewHolder>(itemLayout, data) {
    /**
     * Created on the first bind from the adapter's context, then reused for every card.
     */
    private val picasso: Picasso by lazy {
        Picasso.with(mContext)
    }

    override fun convert(holder: BaseViewHolder, sampleResp: SampleData?) {
        sampleResp?.let {
            val imageView = holder.getView<AppCompatImageView>(R.id.iv_picture)
            picasso.load(it.thumbnail)?.into(imageView)
            val duration = it.duration
            // The duration string is parsed as a double and truncated, so "125.7" becomes 125
            // seconds. A non-numeric value throws NumberFormatException.
            if (duration != null && duration.isNotEmpty()) {
                holder.setText(R.id.tv_time, ConvertTools.secondsToMin(duration.toDouble().toInt()))
            } else {
                holder.setText(R.id.tv_time, "")
            }
            val layoutParams = imageView.layoutParams
            // The image height is half of the screen width less 40dp, using integer division. On a
            // 1080px screen at density 3, (1080 − 120) / 2 = 480px.
            layoutParams.height = (ScreenUtils.getScreenWidth() - DisplayHelper.dp2px(40f)) / 2
            imageView.layoutParams = layoutParams

            LogU.d(
                "tanyuchen", "it.downloadState  ${it.downloadState} isEdit " +
                        "${it.isEdit} progeress ${it.downloadProgress}"
            )
            // The name follows the environment language and uses name_en outside Chinese. The
            // select icon shows only in edit mode for samples that are not yet downloaded, and its
            // taps reach the child-click listener.
            holder
                .setText(R.id.tv_name,
                    if (Util.isChineseEnvironment())
                        it.name else it.name_en)
                .setVisible(R.id.iv_download, it.alreadyDownload)
                .setVisible(R.id.iv_select, it.isEdit && it.downloadState == DownloadState.UN_DOWNLOADED)
                .setVisible(R.id.iv_progress, it.downloadProgress != 0)
                .setVisible(R.id.iv_download, it.alreadyDownload)
                .setText(R.id.iv_equipment, it.equipment)

            // A progress of 0 is set as 1. Any other value is used as it is.
            holder.getView<CircularProgressIndicator>(R.id.iv_progress).progress =
                if (it.downloadProgress != 0) {
                    it.downloadProgress
                } else {
                    1
                }
            // This replaces the setVisible result above. The indicator shows only while the state
            // is DOWNLOADING or READY and progress is not 100, so it hides at 100 even before the
            // state changes.
            holder.getView<CircularProgressIndicator>(R.id.iv_progress).visibility =
                if ((it.downloadState == DownloadState.DOWNLOADING
                            || it.downloadState == DownloadState.READY) &&
                            it.downloadProgress != 100
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            holder.getView<AppCompatImageView>(R.id.iv_select).isSelected = it.isSelect
            holder.addOnClickListener(R.id.iv_select)
        }
    }

    /**
     * A PROGRESS payload rebinds the indicator and the downloaded/select icons; other payloads
     * change nothing. Indicator visibility here depends only on progress being 1 to 99, not on
     * downloadState.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: SampleData?, payloads: List<Any>) {
        // Every payload is checked, so PROGRESS is acted on even when other payloads arrive with
        // it. A null item sets progress to 0 and hides the indicator.
        payloads.forEach {
            if (it == SampleCallback.PROGRESS) {
                LogU.d(
                    "tanyuchen", "it.downloadState  ${item?.downloadState} isEdit " +
                            "${item?.isEdit} progeress ${item?.downloadProgress}"
                )
                helper.getView<CircularProgressIndicator>(R.id.iv_progress).apply {
                    progress = item?.downloadProgress ?: 0
                    visibility = if ((item?.downloadProgress
                            ?: 0) in 1..99
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                item?.let { data ->
                    helper.setVisible(R.id.iv_download, data.alreadyDownload)
                        .setVisible(R.id.iv_select, data.isEdit && data.downloadState == DownloadState.UN_DOWNLOADED)
                }
            }
        }
    }
}
