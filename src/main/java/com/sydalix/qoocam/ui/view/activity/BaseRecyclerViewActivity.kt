package com.sydalix.qoocam.ui.view.activity

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.base.BaseKdActivity
import com.sydalix.base.BasePresenter
import com.sydalix.qoocam.R

/**
 * Activity showing one list (the view with id mRecyclerView, when the layout has it) filled by the
 * adapter from newAdapter(). A subclass may choose the divider by setting itemDecoration in its
 * onCreate; it is added once onCreate has finished.
 */
abstract class BaseRecyclerViewActivity<VB : ViewBinding, V, P : BasePresenter<V>, A : BaseQuickAdapter<*, *>> :
    BaseKdActivity<VB, V, P>() {

    protected var mAdapter: A? = null
    protected var mRecyclerView: RecyclerView? = null

    @set:JvmName("putItemDecoration")
    protected var itemDecoration: RecyclerView.ItemDecoration? = null

    protected abstract fun newAdapter(): A

    override fun initView() {
        mAdapter = newAdapter()
        mRecyclerView = binding.root.findViewById(R.id.mRecyclerView)
        mRecyclerView?.apply {
            layoutManager = LinearLayoutManager(this@BaseRecyclerViewActivity)
            adapter = mAdapter
        }
        initRecyclerListener()
    }

    override fun setListener() {
    }

    open fun initRecyclerListener() {
    }

    open fun setItemDecoration(decoration: RecyclerView.ItemDecoration) {
        mRecyclerView?.addItemDecoration(decoration)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setItemDecoration(itemDecoration ?: DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }
}
