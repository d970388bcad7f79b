/*
 * Shows the edit toolbar through EditToolAdapter, using an evenly spaced grid for short lists and
 * a horizontally scrolling row for longer ones. The widget's own data list, replaced by setData,
 * is what the click handler reads and what disabling and badge updates change before the adapter
 * redraws.
 */
package com.sydalix.qoocam.ui.album.widget.editTool

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.R
import com.sydalix.util.DisplayHelper

class EditToolMenuWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var data = arrayListOf<EditToolbarItem>()
    private var mToolAdapter = EditToolAdapter(R.layout.item_edit_control_tool, data)

    init {

        mToolAdapter.bindToRecyclerView(this)
        setClipChildren(false)
        setClipToPadding(false)
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    fun setData(data: ArrayList<EditToolbarItem>) {
        this.data = data
        // GridLayoutManager arranges items equally if the items are few.
        if (data.size <= if(DisplayHelper.isPadScreen(getResources())) 7 else 6) {
            // For example, 5 items on a phone give 5 equal columns, and an empty list still gets 1
            // column because the span count must be positive.
            layoutManager = GridLayoutManager( context, data.size.coerceAtLeast(1))
        }
        else {
            // fit about 5.5 items into the screen width
            mToolAdapter.itemWidth = (DisplayHelper.getScreenWidth(context) / 5.5).toInt()
            // Otherwise use Linear layout manager to enable scrolling.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        mToolAdapter.setNewData(data)
    }

    fun setItemsDisabledExcept(exceptType: EditToolbarItem.EditControlToolEnum?) {
        for (item in data) {
            // Passing null enables every item; otherwise only items of exceptType stay enabled.
            item.disabled = exceptType != null && item.type != exceptType
        }
        mToolAdapter.notifyDataSetChanged()
    }

    fun setEditToolbarListener(editToolbarListener: EditToolbarListener?) {
        // A null listener leaves any earlier click handler in place.
        editToolbarListener?.let {
            mToolAdapter.setOnItemClickListener { _, _, i ->
                val item = data[i]
                if (!item.disabled) {
                    editToolbarListener.onItemOpened(i, item)
                }
            }
        }
    }

    fun updateBadgeText(type: EditToolbarItem.EditControlToolEnum, badgeText: String?) {
        // Only the first item of the given type is updated, and a type that is not present is
        // ignored.
        val index = data.indexOfFirst { it.type == type }
        if (index != -1) {
            data[index].badgeText = badgeText
            mToolAdapter.notifyItemChanged(index)
        }
    }
}
