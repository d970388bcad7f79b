/*
 * Gives empty bodies for all three DiscreteScrollView scroll-state callbacks, so a subclass
 * overrides only the events it needs. Because the class is abstract, it must be subclassed even
 * when nothing is overridden.
 */
package com.sydalix.qoocam.ui.view.listener

import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.DiscreteScrollView

abstract class SampleScrollStateChangeListener :
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?> {
    override fun onScroll(
        scrollPosition: Float,
        currentPosition: Int,
        newPosition: Int,
        currentHolder: RecyclerView.ViewHolder?,
        newCurrent: RecyclerView.ViewHolder?
    ) {

    }

    override fun onScrollEnd(
        currentItemHolder: RecyclerView.ViewHolder,
        adapterPosition: Int
    ) {

    }

    override fun onScrollStart(
        currentItemHolder: RecyclerView.ViewHolder,
        adapterPosition: Int
    ) {

    }
}
