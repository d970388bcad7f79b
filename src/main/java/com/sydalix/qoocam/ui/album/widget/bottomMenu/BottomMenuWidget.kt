/*
 * Shows a row of menu buttons backed by a BottomMenuAdapter and reports taps as eventIds. The list
 * starts empty. setData replaces it, switches to a grid with one column per item and builds a
 * fresh adapter on that list. Taps on ib_menu reach the listener set by setMenuListener, and
 * setItemEnabled changes items in place and redraws the affected rows.
 */
package com.sydalix.qoocam.ui.album.widget.bottomMenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.WidgetBottomMenuBinding
import com.sydalix.qoocam.ui.album.data.ImageTextData

/**
 * 底部菜单按钮列表
 *
 */
class BottomMenuWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {

    private var binding: WidgetBottomMenuBinding
    private var data: ArrayList<ImageTextData> = ArrayList()
    private lateinit var mAdapter: BottomMenuAdapter
    private var bottomMenuClickListener: com.sydalix.qoocam.ui.album.widget.bottomMenu.BottomMenuClickListener? =
        null
    private var layoutManager: RecyclerView.LayoutManager

    init {
        binding = WidgetBottomMenuBinding.inflate(LayoutInflater.from(context), this, true)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        initRecyclerViewAdapter()
    }

    private fun initRecyclerViewAdapter() {
        mAdapter = BottomMenuAdapter(R.layout.item_bottom_menu, data)
        mAdapter.bindToRecyclerView(binding.mRecyclerView)
        binding.mRecyclerView.adapter = mAdapter

        // Reads the widget's data field at tap time. setData assigns that field before rebuilding
        // the adapter on the same list, so position indexes the list being shown.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            bottomMenuClickListener?.onItemClick(data[position].eventId)
        }
    }

    fun setData(data: ArrayList<ImageTextData>) {
        this.data = data
        // One column per item keeps every button in a single row. An empty list still gets one
        // span, since GridLayoutManager rejects zero.
        this.setLayoutManager(GridLayoutManager(context, data.size.coerceAtLeast(1)))
        initRecyclerViewAdapter()
    }

    fun setItemEnabled(eventId: Int, isEnabled: Boolean) {
        // Updates every item with a matching eventId, not only the first, and changes the caller's
        // ImageTextData objects in place. Before setData the list is empty and nothing happens.
        mAdapter.getData()?.forEachIndexed { index, imageTextData ->
            if (imageTextData.eventId == eventId) {
                imageTextData.isEnable = isEnabled
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    fun setMenuListener(bottomMenuClickListener: BottomMenuClickListener) {
        this.bottomMenuClickListener = bottomMenuClickListener
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        binding.mRecyclerView.layoutManager = layoutManager
    }


}
