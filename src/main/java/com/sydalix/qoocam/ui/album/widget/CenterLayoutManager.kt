/*
 * A horizontal LinearLayoutManager that tracks which attached item sits nearest the RecyclerView's
 * horizontal center and reports it through OnItemSelectedListener. While a scroll is running, the
 * owner must call onScrolled, which reports changes of the nearest item without moving anything.
 * When scrolling goes idle, the nearest item is smooth-scrolled to the center and reported.
 * scrollToPositionWithCenter selects an item from code, and setScrollEnabled gates horizontal
 * scrolling through canScrollHorizontally.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydalix.common.util.LogU
import kotlin.math.abs

/**
 * 居中显示当前位置的layout
 */
class CenterLayoutManager(
    context: Context,
    private val recyclerView: RecyclerView
) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }


    private var itemSelectedListener: OnItemSelectedListener? = null
    /**
     * -1 means nothing is selected; centerItem also returns -1 when no children are attached, and
     * that value is passed to the listener as is.
     */
    var selectPosition: Int = -1
        private set

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.itemSelectedListener = listener
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // On idle the listener fires even when the position has not changed, unlike onScrolled,
        // which reports changes only.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // 滚动停止时寻找并居中item
            val centeredPosition = centerItem(true)
            selectPosition = centeredPosition
            itemSelectedListener?.onItemSelected(centeredPosition)
        }
    }

    /**
     * This is not a layout-manager override, so it runs only when the owner calls it, for example
     * from a scroll listener.
     */
    fun onScrolled() {
        val centeredPosition = centerItem(false)
        if (centeredPosition != selectPosition) {
            selectPosition = centeredPosition
            itemSelectedListener?.onItemSelected(centeredPosition)
        }
    }

    /**
     * Child left and right are in RecyclerView coordinates, so centers compare directly. Example:
     * width 1000 gives center 500; children centered at 420 and 610 are 80 and 110 away, so the
     * first wins, and with shouldScroll it scrolls by 420 - 500 = -80 to bring that item to the
     * middle. Because the comparison is strict, a tie keeps the earlier child.
     */
    private fun centerItem(shouldScroll: Boolean): Int {
        val parentLeft = 0
        val parentRight = recyclerView.width
        val parentCenter = (parentLeft + parentRight) / 2

        // 找出最接近中心的那个View
        var closestChild: View? = null
        var closestDistance = Int.MAX_VALUE

        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childLeft = child.left
            val childRight = child.right
            val childCenter = (childLeft + childRight) / 2
            val distance = abs(childCenter - parentCenter)

            if (distance < closestDistance) {
                closestDistance = distance
                closestChild = child
            }
        }

        // 如果找到了最接近中心的View，平滑滚动使其居中
        return if (closestChild != null) {
            val pos: Int = getPosition(closestChild)
            if (shouldScroll) {
                val childCenter = (closestChild.left + closestChild.right) / 2
                val scrollX = childCenter - parentCenter
                recyclerView.smoothScrollBy(scrollX, 0)
            }
            pos
        } else -1
    }


    /**
     * Out-of-range positions are ignored, and so is every position when the adapter is null.
     * selectPosition is set at once, but the scroll and the callback are posted so they run after
     * pending layout has given the RecyclerView its width and child bounds.
     */
    fun scrollToPositionWithCenter(position: Int) {
        if (position >= 0 && position < (recyclerView.adapter?.itemCount ?: 0)) {
            LogU.d("scrollToPositionWithCenter  $position ")
            selectPosition = position
            recyclerView.post {
                val recyclerViewWidth: Int = recyclerView.width
                val parentCenter = recyclerViewWidth / 2

                // 找到要居中的View
                val targetView = findViewByPosition(position)
                LogU.d("post ")

                if (targetView != null) {
                    // 目标View已经布局，直接计算偏移量并滚动
                    val viewCenter =
                        (targetView.left + targetView.right) / 2
                    val scrollX = viewCenter - parentCenter
                    recyclerView.smoothScrollBy(scrollX, 0)
                    itemSelectedListener?.onItemSelected(position)


                    LogU.d("targetView != null ")
                } else {
                    // 目标View尚未布局，直接滚动到该位置
                    recyclerView.scrollToPosition(position)
                    itemSelectedListener?.onItemSelected(position)

                }
            }
        }
    }

    /**
     * Returning false also makes RecyclerView drop the horizontal part of smoothScrollBy, so
     * centering scrolls do nothing while scrolling is disabled.
     */
    override fun canScrollHorizontally(): Boolean {
        // if scrollEnabled is false, we return false here
        // to disable scrolling
        return scrollEnabled && super.canScrollHorizontally()
    }

    private var scrollEnabled = true
    fun setScrollEnabled(flag: Boolean) {
        this.scrollEnabled = flag
    }
}
