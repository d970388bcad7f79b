package com.sydalix.qoocam.ui.album.widget.intervalShootingBar

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager for the interval-shooting and toning strips. Their data is replaced while a
 * layout may still be pending, so a layout pass that meets a stale position is skipped instead of
 * crashing; the next pass lays out the new data.
 */
class ISLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
