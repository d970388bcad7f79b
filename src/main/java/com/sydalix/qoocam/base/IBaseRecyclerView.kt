/*
 * Sets the contract for a recycler view: lookup and editing of items, plus hooks that build and
 * bind holders and pick the layout manager, decoration and view type.
 */
package com.sydalix.qoocam.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface IBaseRecyclerView<B, VH : RecyclerView.ViewHolder> {
    fun getItem(position: Int): B?
    fun getItemCount(): Int

    fun addItem(item: B)

    fun addAll(items: List<B>)

    fun setAll(items: MutableList<B>)

    fun removeItem(position: Int)

    fun clear()

    /**
     * action gets each index and item in order, and a false result stops the walk.
     */
    fun iterateItems(action: (Int, B) -> Boolean)

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    fun onBindViewHolder(item: B, holder: VH, position: Int)

    fun getLayoutManager(): RecyclerView.LayoutManager?

    fun getItemDecoration(): RecyclerView.ItemDecoration?

    fun getItemViewType(item: B, position: Int): Int
}
