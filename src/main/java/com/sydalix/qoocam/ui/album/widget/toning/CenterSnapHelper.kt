/*
 * Keeps the item nearest the middle of a RecyclerView centred and reports which adapter position
 * is selected. attachToRecyclerView stores the list and registers mScrollListener. When a scroll
 * ends in the idle state, findSnapView picks the child whose centre is closest to the container
 * centre. calculateDistanceToFinalSnap measures how far off that centre is, the list is
 * smooth-scrolled by that amount, and onSelect is called. scrollTo and scrollInitPosition move to
 * a given position in code and report it too; none of them scroll until attachToRecyclerView has
 * run.
 */
package com.sydalix.qoocam.ui.album.widget.toning

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * recyclerView 居中 方向适用 horizontal
 */
class CenterSnapHelper : LinearSnapHelper() {

    /**
     * Receives selection results; onSelect gets an adapter position, either from the idle snap or
     * from scrollTo and scrollToPositionInternal.
     */
    interface OnSelectListener {
        fun onSelect(position: Int)

        /**
         * The list started moving; onSelect follows once it settles.
         */
        fun onScrollChanged() {}
    }

    /**
     * Created lazily by getHorizontalHelper and getVerticalHelper, and rebuilt when the layout
     * manager changes; distanceToCenter and findCenterView compare the passed helper to
     * mHorizontalHelper by identity to tell which axis they are on.
     */
    private var mHorizontalHelper: OrientationHelper? = null
    private var mVerticalHelper: OrientationHelper? = null

    private var mRecyclerView: RecyclerView? = null
    private var mListener: OnSelectListener? = null
    private var mOldSelectView: View? = null
    /**
     * True once any non-idle scroll state has been seen since the last idle snap, so an idle event
     * with no movement before it does nothing.
     */
    private var mScrolled: Boolean = false
    private var TAG = "CenterSnapHelper"

    fun setOnSelectListener(mListener: OnSelectListener) {
        this.mListener = mListener
    }

    /**
     * If the position's view is attached, the exact centring distance is scrolled; otherwise the
     * list only brings the position into view, without centring it. onSelect is called at once
     * either way, and a smooth scroll passes through settling, so the idle snap can report again.
     */
    fun scrollTo(position: Int, smooth: Boolean) {

        if (mRecyclerView?.layoutManager != null) {
            val holder = mRecyclerView!!.findViewHolderForAdapterPosition(position)
            if (holder != null) {
                val distance = calculateDistanceToFinalSnap(mRecyclerView!!.layoutManager!!, holder.itemView)
                if (smooth) {
                    mRecyclerView!!.smoothScrollBy(distance!![0], distance[1])
                } else {
                    mRecyclerView!!.scrollBy(distance!![0], distance[1])
                }
            } else {
                if (smooth)
                    mRecyclerView!!.smoothScrollToPosition(position)
                else
                    mRecyclerView!!.scrollToPosition(position)
            }
        }

        if (mListener != null) {
            mListener!!.onSelect(position)
        }
    }

    /**
     * Waits until the list has been laid out; the layout listener removes itself first, so it runs
     * a single time.
     */
    fun scrollInitPosition(position: Int, smooth: Boolean) {
        mRecyclerView?.let { recyclerView ->
            if (recyclerView.isLaidOut) {
                scrollToPositionInternal(recyclerView, position, smooth)
            } else {
                recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        scrollToPositionInternal(recyclerView, position, smooth)
                    }
                })
            }
        }
    }

    /**
     * Posted so that views from the latest layout pass exist; if the position has no attached
     * view, nothing scrolls and no onSelect is sent. The move is always an instant scrollBy.
     */
    internal fun scrollToPositionInternal(recyclerView: RecyclerView, position: Int, smooth: Boolean) {
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        recyclerView.post {
            val view = lm.findViewByPosition(position)
            if (view != null) {
                val distance = calculateDistanceToFinalSnap(lm, view)
                if (distance != null) {
                    val dx = distance[0]
                    val dy = distance[1]
                    recyclerView.scrollBy(dx, dy)
                    if (mListener != null) {
                        mListener!!.onSelect(position)
                    }
                }
            }
        }
    }

    private fun getItemWidth(recyclerView: RecyclerView): Int {
        val parent = recyclerView.layoutManager
        if (parent != null) {
            if (parent.childCount > 0) {
                val child = parent.getChildAt(0)
                return child?.width ?: 0
            }
        }
        return 0
    }

    /**
     * Vertical is checked first, so a manager that scrolls both ways is treated as vertical; the
     * result is null when it scrolls neither way or has no children.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        if (layoutManager == null) return null
        return when {
            layoutManager.canScrollVertically() -> return findCenterView(layoutManager, getVerticalHelper(layoutManager))
            layoutManager.canScrollHorizontally() -> return findCenterView(layoutManager, getHorizontalHelper(layoutManager))
            else -> null
        }
    }

    /**
     * The base class attach is not invoked, so snapping after a drag or fling comes only from
     * mScrollListener.
     */
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        mRecyclerView = recyclerView
        recyclerView?.addOnScrollListener(mScrollListener)
    }

    /**
     * Returns {dx, dy}; the axis the manager cannot scroll gets 0, and the result is never null.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager))
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager))
        } else {
            out[1] = 0
        }
        return out
    }

    private fun distanceToCenter(layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper): Int {
        // Example: width 1000 with 20 padding on each side and clipToPadding gives 20 + 960/2 =
        // 500; without clipToPadding it is end/2 = 500.
        val containerCenter: Int = if (layoutManager.clipToPadding) {
            helper.startAfterPadding + helper.totalSpace / 2
        } else {
            helper.end / 2
        }

        val position = mRecyclerView?.getChildAdapterPosition(targetView) ?: 0
        val count = layoutManager.itemCount - 1
        // A child with left 600 and width 100 has centre 650, so 650 - 500 = 150 px of forward
        // scroll centres it; negative values scroll back.
        val childCenter = if (helper === mHorizontalHelper) {
            if (position == 0) {
                targetView.left + targetView.width / 2
            } else if (position == count) {
                targetView.left + targetView.width / 2
            } else {
                targetView.left + targetView.width / 2
            }

        } else {
            targetView.top + targetView.height / 2
        }

        return childCenter - containerCenter
    }

    /**
     * Linear scan of the attached children; the strict < keeps the earlier child when two are
     * equally close.
     */
    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }
        var closestChild: View? = null

        // Center of the container
        val containerCenter = if (layoutManager.clipToPadding) {
            helper.startAfterPadding + helper.totalSpace / 2
        } else {
            helper.end / 2
        }

        var absClosest = Integer.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            if (child != null) {
                var right: Int
                val childCenter = if (helper === mHorizontalHelper) {
                    right = child.left
                    right + child.width / 2
                } else {
                    right = child.top
                    right + child.height / 2
                }
                val absDistance = Math.abs(childCenter - containerCenter)

                // if child center is closer than previous closest, set it as closest
                if (absDistance < absClosest) {
                    absClosest = absDistance
                    closestChild = child
                }
            }
        }
        return closestChild
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (mVerticalHelper != null) {
            if (mVerticalHelper!!.layoutManager !== layoutManager) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
        } else {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }

        return mVerticalHelper!!
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (mHorizontalHelper != null) {
            if (mHorizontalHelper!!.layoutManager !== layoutManager) {
                mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
        } else {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return mHorizontalHelper!!
    }

    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when {
                // The position is read before the correcting scroll. That scroll's own
                // settle-to-idle cycle finds the same view at distance 0, so onSelect can fire
                // twice for one gesture.
                newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled -> {
                    if (recyclerView.layoutManager != null) {
                        val view = findSnapView(recyclerView.layoutManager)
                        if (view != null) {
                            val position = recyclerView.getChildAdapterPosition(view)
                            val distance = calculateDistanceToFinalSnap(recyclerView.layoutManager!!, view)
                            if (distance != null) {
                                recyclerView.smoothScrollBy(distance[0], distance[1])
                            }
                            if (mListener != null) {
                                mListener!!.onSelect(position)
                            }
                        }
                    }
                    // Cleared even when no snap view was found, so the next snap needs new
                    // movement.
                    mScrolled = false
                }

                // Only a user drag triggers onScrollChanged; settling just arms mScrolled.
                newState == RecyclerView.SCROLL_STATE_DRAGGING -> {
                    mScrolled = true
                    mListener?.onScrollChanged()
                }

                else -> {
                    mScrolled = true
                }
            }
        }

    }
}
