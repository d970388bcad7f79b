/*
 * Loads the drawable once. getItemOffsets reserves its intrinsic height below each adapter
 * position before the last, and onDraw paints it in that gap for each attached child that passes
 * the same test, so the space and the drawing line up. If the drawable cannot be loaded, both
 * methods do nothing.
 */
package com.sydalix.qoocam.ui.view.activity.camera.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the given drawable (its intrinsic height) below every row of a vertical list except the
 * last one.
 */
class CustomDividerItemDecoration(context: Context, @DrawableRes dividerRes: Int) : RecyclerView.ItemDecoration() {
    private val divider: Drawable? = ContextCompat.getDrawable(context, dividerRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter or an empty one, last is -1 and no position qualifies. With 3 items,
        // last is 2, so only positions 0 and 1 get the gap.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // A view with NO_POSITION, for example one being removed, gets no space.
        if (divider != null && position != RecyclerView.NO_POSITION && position < last) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.setEmpty()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // This is the same test as in getItemOffsets, so no divider is drawn where no space
            // was reserved.
            if (position == RecyclerView.NO_POSITION || position >= last) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // translationY is added so the divider moves with a row while it is translated.
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            drawable.setBounds(left, top, right, top + drawable.intrinsicHeight)
            drawable.draw(c)
        }
    }
}
