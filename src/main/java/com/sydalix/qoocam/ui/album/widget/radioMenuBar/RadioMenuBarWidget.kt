/*
 * Combines a title, a subtitle and a horizontal RecyclerView of RadioMenuAdapter options into one
 * view, and reports user picks through RadioMenuBarCallback. Each constructor runs initView after
 * the binding property has already inflated the layout into this view, so the adapter exists once
 * construction ends and the options setter can use it. Assigning options highlights the first
 * entry without firing the callback, while taps and updateSelectIndex both highlight and fire it.
 */
package com.sydalix.qoocam.ui.album.widget.radioMenuBar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutRadioMenuBarBinding

class RadioMenuBarWidget: LinearLayout {

    interface RadioMenuBarCallback{
        fun onSelect(value: String, position: Int)
    }

    private var mCallback: RadioMenuBarCallback? = null

    private lateinit var mAdapter: RadioMenuAdapter

    var options = ArrayList<String>()
        set(value) {
            field = value
            mAdapter.setNewData(value)
            if (!value.isNullOrEmpty()) mAdapter.onSelect(0)
        }

    /**
     * Inflated during property initialization, which runs before any constructor body, so initView
     * below always finds the views attached.
     */
    private var mViewBinding: LayoutRadioMenuBarBinding? = LayoutRadioMenuBarBinding
        .inflate(LayoutInflater.from(context), this, true)

    var titleText = ""
        set(value) {
            field = value
            mViewBinding?.tvTitle?.text = value
        }

    var subtitleText = ""
        set(value) {
            field = value
            mViewBinding?.tvSubtitle?.text = value
        }

    constructor(context: Context) : super(context){
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?)
            :super(context, attrs){
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, int:Int)
            :super(context, attrs, int){
        initView()
    }

    private fun initView(){
        mViewBinding?.tvTitle?.text = titleText
        mViewBinding?.tvSubtitle?.text = subtitleText

        mAdapter = RadioMenuAdapter(R.layout.item_radio_menu_bar, options)
        mViewBinding?.rvList?.layoutManager = LinearLayoutManager(
            context, HORIZONTAL, false
        )
        mViewBinding?.rvList?.adapter=mAdapter
        mAdapter.bindToRecyclerView(mViewBinding?.rvList)
        if (!options.isNullOrEmpty()) mAdapter.onSelect(0)
        // The position comes from the adapter and indexes options, which the options setter keeps
        // as the same list it hands to the adapter.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            mAdapter.onSelect(position)
            mCallback?.onSelect(options[position], position)
        }
    }

    fun updateSelectIndex(index: Int){
        mAdapter.onSelect(index)
        mCallback?.onSelect(options[index], index)
    }

    fun setCallback(callback: RadioMenuBarCallback){ this.mCallback = callback }
}
