/*
 * Hosts one dashboard drawer inside a draggable, deletable frame whose position is stored in its
 * FrameLayout margins. The inflated layout holds a drawing view that receives the drawer, a border
 * view that takes drag touches, and a delete icon. Setting active shows or hides the border and
 * delete icon. A drag moves the margins live inside bounds, and only on release is the total move
 * turned into unscaled units and added to the drawer's basePosition.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.databinding.ViewDashboardBinding
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.Drawer
import com.sydalix.util.DisplayHelper
import kotlin.math.roundToInt

class DashboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val mViewBinding: ViewDashboardBinding = ViewDashboardBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The drawer is passed straight to the inner drawing view, so the same instance is drawn there
     * and moved by drags here.
     */
    var drawer: Drawer? = null
        set(value) {
            field = value
            mViewBinding.drawerView.drawer = value
        }

    var active = false
        set(value) {
            field = value
            mViewBinding.borderView.isVisible = value
            mViewBinding.ivDelete.isVisible = value
        }

    var onDelete: (() -> Unit)? = null

    init {
        mViewBinding.ivDelete.isClickable = true
        // Clears the drawer's selected flag before calling onDelete, so the owner already sees it
        // unselected.
        mViewBinding.ivDelete.setOnClickListener {
            LogU.d("on delete")
            drawer?.selected = false
            onDelete?.invoke()
        }
        // Drag the whole view by its margins, kept inside bounds
        mViewBinding.borderView.setOnTouchListener { _, event ->
            val lp = layoutParams as LayoutParams
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Start margins and the raw screen point are saved so that each move is
                    // measured from the drag start, not from the last event.
                    mInitPosition = Point(lp.leftMargin, lp.topMargin)
                    mInitPoint = PointF(event.rawX, event.rawY)
                }
                MotionEvent.ACTION_MOVE -> {
                    val changeX = mInitPosition.x + (event.rawX - mInitPoint.x).roundToInt()
                    val changeY = mInitPosition.y + (event.rawY - mInitPoint.y).roundToInt()
                    // The margin is clamped so the whole view stays in bounds; with bounds 0..1000
                    // and width 200, a changeX of 900 becomes 800.
                    val moveX = changeX.coerceIn(bounds.left, bounds.right - lp.width)
                    val moveY = changeY.coerceIn(bounds.top, bounds.bottom - lp.height)
                    if (moveX != lp.leftMargin || moveY != lp.topMargin) {
                        lp.leftMargin = moveX
                        lp.topMargin = moveY
                        // Assigning the layout params back makes the new margins take effect
                        // through a fresh layout.
                        layoutParams = layoutParams

                        // Holds the total offset since ACTION_DOWN, not the step of this event.
                        mMoveChanges.set(moveX - mInitPosition.x, moveY - mInitPosition.y)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // Apply the drag to the drawer's position in unscaled units
                    drawer?.let {
                        // Pixel offsets are divided by the drawer's ratio, so a 100 px drag at
                        // ratio 2 moves basePosition by 50.
                        it.basePosition.offset(
                            mMoveChanges.x / it.ratio,
                            mMoveChanges.y / it.ratio
                        )
                        mMoveChanges = Point()
                    }
                }
                else -> {
                }
            }
            // Every event is consumed, so the border view keeps getting the move and up events of
            // a drag.
            return@setOnTouchListener true
        }
    }

    /**
     * These are declared after init, but the touch listener only reads them on later events, after
     * they are initialized.
     */
    private var mInitPosition = Point()
    private var mInitPoint = PointF()

    private var mMoveChanges = Point()

    fun insets(): Rect {
        // The four values are converted from dp to pixels, with 6 on left and bottom and 14 on top
        // and right.
        return Rect(dp2px(6f), dp2px(14f), dp2px(14f), dp2px(6f))
    }

    private fun dp2px(dp: Float): Int {
        return DisplayHelper.dp2px(dp)
    }

    /**
     * Range allowed for the left and top margins while dragging, in the parent's pixel
     * coordinates.
     */
    var bounds = Rect()


    fun update() {
        mViewBinding.drawerView.invalidate()
    }
}
