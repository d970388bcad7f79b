/*
 * Keeps a selected item of a horizontal list centred on the container's midpoint, or pinned to the
 * start edge when position 0 is chosen at init. If the target view is laid out, the scroll
 * distance is computed from its edges. If it is not, a smooth request stores a pending position
 * and scrolls toward it, and the scroll listener finishes the alignment once scrolling goes idle.
 * A non-smooth request jumps there first, then retries the centring in a posted task.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * 横向 RecyclerView，用于保持选中态居中，并在需要时将元素对齐到起点。
 */
class SmartHorizontalRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Position still to be centred after a smooth scroll toward an off-screen item settles;
     * NO_POSITION means nothing is pending.
     */
    private var pendingCenterPosition: Int = RecyclerView.NO_POSITION
    /**
     * Position still to be aligned to the start edge when scrolling goes idle; the listener checks
     * it before pendingCenterPosition.
     */
    private var pendingStartAlignPosition: Int = RecyclerView.NO_POSITION
    /**
     * 当 first item 被选中时是否固定在起点，可由业务侧按需关闭。
     */
    private var firstItemAlwaysStartAligned: Boolean = true

    /**
     * On idle, at most one pending request is handled, and it is cleared first so the scroll it
     * starts does not replay it; a centring request may set itself pending again if its view is
     * still not laid out.
     */
    private val scrollListener = object : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState != SCROLL_STATE_IDLE) return
            if (pendingStartAlignPosition != NO_POSITION) {
                val position = pendingStartAlignPosition
                pendingStartAlignPosition = NO_POSITION
                alignToStart(position, smooth = false)
            } else if (pendingCenterPosition != NO_POSITION) {
                val position = pendingCenterPosition
                pendingCenterPosition = NO_POSITION
                applySelectionScroll(position, smooth = true)
            }
        }
    }

    init {
        addOnScrollListener(scrollListener)
    }

    /**
     * Removing before adding leaves a single registration, because init already added the listener
     * and a re-attach after detach must restore it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeOnScrollListener(scrollListener)
        addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        removeOnScrollListener(scrollListener)
        super.onDetachedFromWindow()
    }

    fun setFirstItemAlwaysStartAligned(enabled: Boolean) {
        firstItemAlwaysStartAligned = enabled
    }

    /**
     * 初始化选中项位置，会自动处理 first item 的起点对齐逻辑。
     */
    fun initSelectedItem(position: Int) {
        // Ignored when there is no adapter or the position is out of range; post runs the scroll
        // after the current message, giving layout a chance to create the child views.
        if (!isValidPosition(position)) return
        post {
            if (firstItemAlwaysStartAligned && position == 0) {
                alignToStart(position, smooth = false)
            } else {
                applySelectionScroll(position, smooth = false)
            }
        }
    }

    /**
     * 根据选中位置重新居中或贴边对齐。
     */
    fun adjustSelection(position: Int, smooth: Boolean = true) {
        if (!isValidPosition(position)) return
        applySelectionScroll(position, smooth)
    }

    /**
     * Layouts other than a horizontal LinearLayoutManager are left untouched.
     */
    private fun applySelectionScroll(position: Int, smooth: Boolean) {
        val lm = layoutManager as? LinearLayoutManager ?: return
        if (lm.orientation != RecyclerView.HORIZONTAL) return
        val target = lm.findViewByPosition(position)
        if (target == null) {
            if (smooth) {
                pendingCenterPosition = position
                smoothScrollToPosition(position)
            } else {
                // Jumps so the item sits at the left edge, then centres it once its view exists;
                // if it is still absent after the post, nothing further happens.
                lm.scrollToPositionWithOffset(position, 0)
                post {
                    if (lm.findViewByPosition(position) != null) {
                        applySelectionScroll(position, smooth = false)
                    }
                }
            }
            return
        }

        // 选中项需要严格落在容器真实中点，这里用视图左右边的中心值直接比较。
        val viewCenter = (target.left + target.right) / 2
        val containerCenterWithPadding = if (clipToPadding) {
            paddingLeft + (width - paddingRight)
        } else {
            width
        }
        val center = containerCenterWithPadding / 2
        val delta = viewCenter - center
        if (delta == 0) return

        // 把“滚动到真实中心”的位移限制在当前可滚动区间内，避免往更大的距离兜底。
        val minDx = -computeHorizontalScrollOffset()
        val maxDx = max(
            0,
            computeHorizontalScrollRange() - computeHorizontalScrollOffset() - computeHorizontalScrollExtent()
        )
        val clampDx = min(max(delta, minDx), maxDx)
        if (clampDx == 0) return
        if (smooth) {
            smoothScrollBy(clampDx, 0)
        } else {
            scrollBy(clampDx, 0)
        }
    }

    /**
     * Moves the item's left edge onto paddingLeft; an off-screen item reached without smoothing is
     * only jumped to offset 0, with no follow-up pass.
     */
    private fun alignToStart(position: Int, smooth: Boolean) {
        val lm = layoutManager as? LinearLayoutManager ?: return
        if (lm.orientation != RecyclerView.HORIZONTAL) return
        val target = lm.findViewByPosition(position)
        if (target != null) {
            val dx = target.left - paddingLeft
            if (dx == 0) return
            if (smooth) {
                smoothScrollBy(dx, 0)
            } else {
                scrollBy(dx, 0)
            }
        } else {
            if (smooth) {
                pendingStartAlignPosition = position
                smoothScrollToPosition(position)
            } else {
                lm.scrollToPositionWithOffset(position, 0)
            }
        }
    }

    /**
     * False when no adapter is set.
     */
    private fun isValidPosition(position: Int): Boolean {
        val adapter = adapter ?: return false
        return position >= 0 && position < adapter.itemCount
    }
}
