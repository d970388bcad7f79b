package com.sydalix.qoocam.ui.album.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * SwipeRefreshLayout whose pull gesture can be switched off for a while (e.g. during a long-press
 * selection) without disabling the layout.
 */
class SwipeRefreshLayoutWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    private var mIgnoreRefresh = false

    fun setIgnoreRefresh(ignore: Boolean) {
        mIgnoreRefresh = ignore
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (mIgnoreRefresh) return false
        return super.onInterceptTouchEvent(ev)
    }
}
