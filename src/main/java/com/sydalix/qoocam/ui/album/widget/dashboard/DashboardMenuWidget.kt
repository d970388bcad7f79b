/*
 * Horizontal menu that shows the dashboard types from DashboardRepository and lets the user toggle
 * them. The widget and its adapter share the same mData list. Assigning enabledItems or
 * selectedItems rewrites the flags on those entries in place and refreshes the adapter. Taps on
 * enabled entries go through addItem or removeItem, which replace the selected list so its setter
 * runs, and then report the change through onSelectionChange.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.databinding.LayoutDashboardMenuBinding
import com.sydalix.qoocam.ui.album.data.DashboardMenuData
import com.sydalix.qoocam.ui.album.data.DashboardType
import com.sydalix.qoocam.ui.album.repository.video.DashboardRepository

class DashboardMenuWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val mViewBinding: LayoutDashboardMenuBinding
    private val mData = DashboardRepository.instance.getMenuData()

    /**
     * The setter clears every enabled flag before setting those listed, so types left out become
     * disabled. Types not found in mData are ignored.
     */
    private var mEnabledItems: ArrayList<DashboardType> = ArrayList()
        set(value) {
            field = value
            mData.forEach { it.enabled = false }
            value.forEach {
                findItem(it)?.enabled = true
            }
            mAdapter.notifyDataSetChanged()
        }

    /**
     * Same reset-then-set pattern for the selected flags. A type that is selected but disabled
     * keeps its flag, but the adapter draws it unselected.
     */
    private var mSelectedItems: List<DashboardType> = ArrayList()
        set(value) {
            field = value
            mData.forEach { it.selected = false }
            value.forEach {
                findItem(it)?.selected = true
            }
            mAdapter.notifyDataSetChanged()
        }
    private val mAdapter: DashboardMenuAdapter

    var enabledItems
        get() = mEnabledItems
        set(value) {
            mEnabledItems = value
        }

    var selectedItems
        get() = mSelectedItems
        set(value) {
            mSelectedItems = value
        }

    /**
     * mAdapter is first assigned here. The property initializers above do not run the custom
     * setters, so they do not touch mAdapter before it exists.
     */
    init {
        mViewBinding = LayoutDashboardMenuBinding.inflate(
            LayoutInflater.from(context),
            this, true
        )
        mAdapter = DashboardMenuAdapter(
            com.sydalix.qoocam.R.layout.item_edit_control_dashboard,
            mData
        )
        mAdapter.bindToRecyclerView(mViewBinding.rvItems)
        // Taps on disabled entries are ignored. Otherwise the entry's state is flipped through
        // addItem or removeItem before the listener receives the new state.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val menuItem = mData[position]
            if (!menuItem.enabled) {
                return@setOnItemClickListener
            }
            val selected = !mData[position].selected
            if (selected) {
                addItem(menuItem.type)
            } else {
                removeItem(menuItem.type)
            }
            onSelectionChange?.invoke(menuItem.type, selected)
        }
        mViewBinding.rvItems.adapter = mAdapter
        mViewBinding.rvItems.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    var onSelectionChange: ((type: DashboardType, selected: Boolean) -> Unit)? = null

    /**
     * Copies the list and removes the first match so the setter runs. An absent type leaves the
     * list as it was but still refreshes the adapter.
     */
    fun removeItem(item: DashboardType) {
        mSelectedItems = mSelectedItems.toMutableList().also {
            it.remove(item)
        }
    }

    fun addItem(item: DashboardType) {
        // Keeps each type in the selected list at most once.
        if (mSelectedItems.contains(item)) {
            return
        }
        mSelectedItems = mSelectedItems.toMutableList().also {
            it.add(item)
        }
    }

    private fun findItem(type: DashboardType): DashboardMenuData? {
        return mData.find { it.type == type }
    }
}
