package com.sydalix.qoocam.ui.album.widget.intervalShootingBar

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal gallery spacing for lists that snap their items to the centre: space is put between
 * neighbours, and the first and last items get enough room before or after them to reach the
 * centre of the list.
 */
class GalleryDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = state.itemCount
        if (position == RecyclerView.NO_POSITION) return
        val itemWidth = if (view.layoutParams.width > 0) view.layoutParams.width else view.measuredWidth
        val edge = ((parent.width - parent.paddingLeft - parent.paddingRight - itemWidth) / 2).coerceAtLeast(0)
        outRect.left = if (position == 0) edge else space / 2
        outRect.right = if (position == count - 1) edge else space / 2
    }
}
