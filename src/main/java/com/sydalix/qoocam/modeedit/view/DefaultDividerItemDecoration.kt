package com.sydalix.qoocam.modeedit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.R

/**
 * Thin lines between the cells of the mode grids: DefaultVerticalDividerItemDecoration draws the
 * line between two cells of a row, DefaultHorizontalDividerItemDecoration the line between two
 * rows. Neither changes the cells' offsets; the lines are drawn on the cell edges.
 */
abstract class DefaultDividerItemDecoration(context: Context?) : RecyclerView.ItemDecoration() {
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context?.let { ContextCompat.getColor(it, R.color.gray2) } ?: 0x33FFFFFF
        strokeWidth = 1f
    }

    protected fun spanCount(parent: RecyclerView) =
        (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
}

class DefaultVerticalDividerItemDecoration(context: Context?) : DefaultDividerItemDecoration(context) {
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val span = spanCount(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // The last cell of a row has no line on its right.
            if (position == RecyclerView.NO_POSITION || position % span == span - 1) continue
            val x = child.right + child.translationX
            c.drawLine(x, child.top.toFloat(), x, child.bottom.toFloat(), paint)
        }
    }
}

class DefaultHorizontalDividerItemDecoration(context: Context?) : DefaultDividerItemDecoration(context) {
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val span = spanCount(parent)
        val count = parent.adapter?.itemCount ?: 0
        val lastRowStart = if (count == 0) 0 else (count - 1) / span * span
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // The cells of the last row have no line below them.
            if (position == RecyclerView.NO_POSITION || position >= lastRowStart) continue
            val y = child.bottom + child.translationY
            c.drawLine(child.left.toFloat(), y, child.right.toFloat(), y, paint)
        }
    }
}
