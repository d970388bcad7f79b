/*
 * Gives fragments a list screen built on a RecyclerView found in the binding's root by the id
 * base_recycler, backed by a private inner adapter that is created lazily. The item-editing
 * methods cast getRecyclerAdapter() to that adapter, change its datas list and then send the
 * matching notify call so the list redraws. The adapter hands holder creation, binding and view
 * type back to the subclass's overrides. initView sets the layout manager, adapter and decoration,
 * then calls setupRecyclerView.
 */
package com.sydalix.qoocam.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.sydalix.base.BaseFragment
import com.sydalix.qoocam.R

abstract class BaseRecyclerFragment<B, VH : RecyclerView.ViewHolder, FragmentRecyclerBinding : ViewBinding,
        IView : IBaseRecyclerView<B, VH>, IPresenter : BaseRecyclerPresenter<B, VH, IView>>
    : BaseFragment<FragmentRecyclerBinding, IView, IPresenter>(), IBaseRecyclerView<B, VH> {

    /**
     * Set only in initView; it stays null if the layout has no base_recycler view.
     */
    protected var recycler: RecyclerView? = null
    /**
     * The casts in the editing methods require this to hold a RecyclerAdapater.
     */
    protected var adapter: RecyclerView.Adapter<VH>? = null

    override fun initData() {
    }

    override fun initView() {
        // Because findViewById is nullable here, a layout without base_recycler skips the whole
        // setup.
        binding.root.findViewById<RecyclerView?>(R.id.base_recycler)?.apply {
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            recycler = this
            layoutManager = this@BaseRecyclerFragment.getLayoutManager()
            // Uses the lazy adapter, so items added before initView are shown.
            this.adapter = getRecyclerAdapter()
            getItemDecoration()?.let { addItemDecoration(it) }
            // Runs last, so an override sees the layout manager, adapter and decoration already
            // set.
            setupRecyclerView(this)
        }
    }

    override fun setListener() {
    }

    // Returns null when the list is empty or the position is out of range
    override fun getItem(position: Int) = (getRecyclerAdapter() as BaseRecyclerFragment<B, VH, FragmentRecyclerBinding, IView, IPresenter>.RecyclerAdapater).let { recyclerAdapter ->
        try {
            (recyclerAdapter.datas.takeIf { it.isNotEmpty() })?.get(position)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads the field directly, so it returns 0 and does not create an adapter when none exists
     * yet.
     */
    override fun getItemCount() = adapter?.itemCount ?: 0

    override fun addItem(item: B) {
        (getRecyclerAdapter() as BaseRecyclerFragment<B, VH, FragmentRecyclerBinding, IView, IPresenter>.RecyclerAdapater).apply {
            datas.add(item)
            // The new item sits at the old size, e.g. 3 items before gives index 3.
            notifyItemInserted(datas.size - 1)
        }
    }

    protected fun containsItem(item: B) = (getRecyclerAdapter() as BaseRecyclerFragment<B, VH, FragmentRecyclerBinding, IView, IPresenter>.RecyclerAdapater).datas.contains(item)

    override fun addAll(items: List<B>) {
        (getRecyclerAdapter() as BaseRecyclerFragment<B, VH, FragmentRecyclerBinding, IView, IPresenter>.RecyclerAdapater).apply {
            // The size is read before addAll so it is the first new index, e.g. 5 old and 2 new
            // gives notify(5, 2).
            val previousItemCount = datas.size
            datas.addAll(items)
            notifyItemRangeInserted(previousItemCount, items.size)
        }
    }

    override fun setAll(items: MutableList<B>) {
        (getRecyclerAdapter() as BaseRecyclerFragment<B, VH, FragmentRecyclerBinding, IView, IPresenter>.RecyclerAdapater).apply {
            // Keeps the caller's list itself, so the caller's later changes reach the adapter
            // without any notify call.
            datas = items
            notifyDataSetChanged()
        }
    }

    override fun removeItem(position: Int) {
        (getRecyclerAdapter() as BaseRecyclerFragment<B, VH, FragmentRecyclerBinding, IView, IPresenter>.RecyclerAdapater).apply {
            // Unlike getItem, a bad position throws here.
            datas.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun clear() {
        (getRecyclerAdapter() as BaseRecyclerFragment<B, VH, FragmentRecyclerBinding, IView, IPresenter>.RecyclerAdapater).apply {
            datas.clear()
            notifyDataSetChanged()
        }
    }

    override fun iterateItems(action: (Int, B) -> Boolean) {
        (getRecyclerAdapter() as BaseRecyclerFragment<B, VH, FragmentRecyclerBinding, IView, IPresenter>.RecyclerAdapater).apply {
            for ((index, item) in datas.withIndex()) {
                // Returning false from action ends the walk early.
                if (!action(index, item)) break
            }
        }
    }

    open fun setupRecyclerView(recyclerView: RecyclerView) {

    }

    /**
     * Binds and types each row from datas[position], passing the item to the fragment.
     */
    private inner class RecyclerAdapater(var datas: MutableList<B>) : RecyclerView.Adapter<VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return this@BaseRecyclerFragment.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            this@BaseRecyclerFragment.onBindViewHolder(datas[position], holder, position)
        }

        override fun getItemCount(): Int = datas.size

        override fun getItemViewType(position: Int): Int {
            return this@BaseRecyclerFragment.getItemViewType(datas[position], position)
        }

    }

    /**
     * Returns the same instance on every call after the first.
     */
    protected fun getRecyclerAdapter(): RecyclerView.Adapter<VH> {
        if (adapter == null) {
            adapter = RecyclerAdapater(arrayListOf())
        }
        return adapter!!
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    /**
     * By default every row uses view type 0.
     */
    override fun getItemViewType(item: B, position: Int): Int = 0
}
