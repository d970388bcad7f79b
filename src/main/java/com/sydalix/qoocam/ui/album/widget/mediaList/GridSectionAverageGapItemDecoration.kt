package com.sydalix.qoocam.ui.album.widget.mediaList

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.util.DisplayHelper

/**
 * Gaps of a sectioned grid (headers span the full width): items of a row get equal widths, gapH
 * between columns and sectionEdgeH at the left and right edges, gapV below each row and
 * sectionEdgeV above the first row of a section. All values are in dp.
 */
class GridSectionAverageGapItemDecoration(
    private val gapHorizontalDp: Float,
    private val gapVerticalDp: Float,
    private val sectionEdgeHPaddingDp: Float,
    private val sectionEdgeVPaddingDp: Float
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = layoutManager.spanCount
        val lookup = layoutManager.spanSizeLookup
        // A header fills the whole row and gets no gap.
        if (lookup.getSpanSize(position) == spanCount) return

        val gapH = DisplayHelper.dp2px(gapHorizontalDp)
        val gapV = DisplayHelper.dp2px(gapVerticalDp)
        val edgeH = DisplayHelper.dp2px(sectionEdgeHPaddingDp)
        val edgeV = DisplayHelper.dp2px(sectionEdgeVPaddingDp)

        val column = lookup.getSpanIndex(position, spanCount)
        // Each item's share of the row's total spacing, so every column ends up equally wide.
        val share = (2 * edgeH + (spanCount - 1) * gapH) / spanCount
        outRect.left = edgeH + column * (gapH - share)
        outRect.right = share - outRect.left

        // The first row of a section follows a header (or starts the list).
        val rowStart = position - column
        val firstRow = rowStart == 0 || lookup.getSpanSize(rowStart - 1) == spanCount
        outRect.top = if (firstRow) edgeV else 0
        outRect.bottom = gapV
    }
}
