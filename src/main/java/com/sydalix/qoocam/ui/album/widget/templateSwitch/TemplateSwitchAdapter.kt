/*
 * Shows template covers in rows, marking the selected one with a distinct background and loading
 * its cover through Picasso behind a shimmer placeholder. Selection lives in each TemplateBean's
 * isSelected flag. setSelectedId clears the old flagged item, sets the new one and refreshes just
 * those rows. Each image view's tag holds the URL it is currently meant to show, so late callbacks
 * from an earlier bind are ignored.
 */
package com.sydalix.qoocam.ui.album.widget.templateSwitch

import android.graphics.Bitmap
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.template.TemplateBean
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class TemplateSwitchAdapter : BaseQuickAdapter<TemplateBean, BaseViewHolder>(
    R.layout.item_template_switch,
    null
) {
    override fun convert(holder: BaseViewHolder, item: TemplateBean?) {
        val templateBean = item ?: return
        holder.setBackgroundRes(
            R.id.v_template_container,
            if (templateBean.isSelected) {
                R.drawable.bg_template_switch_item_selected
            } else {
                R.drawable.bg_template_switch_item_normal
            }
        )
        val ivCover = holder.getView<ImageView>(R.id.iv_template_cover)
        val skeletonView = holder.getView<SimpleShimmerView>(R.id.v_template_cover_skeleton)
        // Prefers the small thumbnail; a blank or null one falls back to mThumbnailUrl, and if
        // both are blank coverUrl is null.
        val coverUrl = templateBean.mThumbnailSmUrl?.takeIf { it.isNotBlank() }
            ?: templateBean.mThumbnailUrl?.takeIf { it.isNotBlank() }
        // Cancels any pending load for this recycled view before the tag changes, so an old image
        // cannot land in the new row.
        Picasso.with(ivCover.context).cancelRequest(ivCover)
        ivCover.tag = coverUrl

        if (coverUrl == null) {
            ivCover.setImageDrawable(null)
            skeletonView.showPlaceholder()
            return
        }

        ivCover.setImageDrawable(null)
        skeletonView.startShimmer()
        Picasso.with(ivCover.context)
            .load(coverUrl)
            .config(Bitmap.Config.RGB_565)
            .noFade()
            .into(ivCover, object : Callback {
                override fun onSuccess() {
                    // The tag matches only if the view was not rebound to another URL in the
                    // meantime.
                    if (ivCover.tag == coverUrl) {
                        skeletonView.hidePlaceholder()
                    }
                }

                override fun onError() {
                    if (ivCover.tag == coverUrl) {
                        ivCover.setImageDrawable(null)
                        skeletonView.showPlaceholder()
                    }
                }
            })
    }

    fun setSelectedId(templateId: Int) {
        val currentItems = data
        val currentIndex = currentItems.indexOfFirst { it.isSelected }
        val newIndex = indexOf(templateId)
        // Equal indexes, including both being -1, need no change.
        if (currentIndex == newIndex) return
        if (currentIndex >= 0) {
            data[currentIndex].isSelected = false
            notifyItemChanged(currentIndex)
        }
        if (newIndex >= 0) {
            data[newIndex].isSelected = true
            notifyItemChanged(newIndex)
        }
    }

    fun indexOf(templateId: Int): Int {
        // Negative ids never match any item.
        if (templateId < 0) return -1
        return data.indexOfFirst { it.mId == templateId }
    }
}
