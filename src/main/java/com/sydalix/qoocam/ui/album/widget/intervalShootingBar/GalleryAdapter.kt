/*
 * Binds each interval-shooting item to the view with id imageView, showing the shared default
 * bitmap when the item or its bitmap is null.
 */
package com.sydalix.qoocam.ui.album.widget.intervalShootingBar

import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.qoocam.R

/**
 * Thumbnails of an interval-shooting series; an item whose bitmap is not loaded yet shows the
 * default bitmap.
 */
class GalleryAdapter(itemLayout: Int, data: ArrayList<IntervalShootingItemData>) :
    BaseQuickAdapter<IntervalShootingItemData, BaseViewHolder>(itemLayout, data) {

    private var mDefaultBitmap: Bitmap? = null

    override fun convert(helper: BaseViewHolder, item: IntervalShootingItemData?) {
        val imageView = helper.getView<AppCompatImageView>(R.id.imageView)
        imageView.setImageBitmap(item?.bitmap ?: mDefaultBitmap)
    }

    fun setDefaultBitmap(bitmap: Bitmap?) {
        mDefaultBitmap = bitmap
        // Every row is rebound, because any row without its own bitmap may still show the previous
        // default.
        notifyDataSetChanged()
    }
}
