/*
 * A horizontal filter picker that keeps the chosen item centred in a RecyclerView and pairs it
 * with a strength wheel (wvStrong). setData builds the adapter and centring padding;
 * updateFilterData and updateData push later lists through diff callbacks. The selected item is
 * whatever adapter entry has selected set, so readers go through selectIndex() rather than the
 * selectPosition field. updateSelectIndex, reached from setData and from the layout manager's
 * centred-item callback, rewrites those flags, syncs the wheel and notifies the listener. Wheel
 * moves write value / 100 into the selected item's strength.
 */
package com.sydalix.qoocam.ui.album.widget.filterMenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.WidgetFilterMenuBinding
import com.sydalix.qoocam.ui.album.widget.CenterLayoutManager

class FilterMenuWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mLayoutManager: CenterLayoutManager
    private var mFilterAdapter: FilterMenuAdapter? = null
    private var mFilterMenuItemClickListener: FilterMenuItemClickListener? = null
    private val binding = WidgetFilterMenuBinding.inflate(LayoutInflater.from(context), this, true)
    private var screenWidth = 0
    /**
     * Only setSelectPosition writes this; getSelectPosition reads the adapter's selected flags
     * instead.
     */
    private var selectPosition = -1
    private var itemWidth = 0

    init {
        mLayoutManager = CenterLayoutManager(context, binding.rvFilter)
        mLayoutManager.setOnItemSelectedListener(object : CenterLayoutManager.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                updateSelectIndex(position)
            }
        })
    }

    /**
     * Throws if value is outside the adapter's data. With no adapter the strength check compares
     * null with -1f, which is true, so the wheel is still enabled.
     */
    fun setSelectPosition(value: Int) {
        selectPosition = value
        mLayoutManager.scrollToPositionWithCenter(value)

        if (mFilterAdapter?.data?.get(selectPosition)?.strength != -1f) {
            mFilterAdapter?.data?.get(selectPosition)?.let {
                binding.wvStrong.setValue((it.strength * 100).toInt())
            }
            binding.wvStrong.isEnabled = mFilterAdapter?.data?.get(selectPosition)?.filterType != FilterMenuData.FilterTypeEnum.NO_LUT
            binding.wvStrong.setScrollEnable(mFilterAdapter?.data?.get(selectPosition)?.filterType != FilterMenuData.FilterTypeEnum.NO_LUT)
        }
    }

    fun getSelectPosition(): Int {
        return selectIndex()
    }

    fun setData(data: ArrayList<FilterMenuData>) {
        if (data.isEmpty()) return
        val mItemView =
            LayoutInflater.from(context).inflate(R.layout.item_edit_control_filter, this, false)
        // UNSPECIFIED specs give the item's natural width before any layout has happened.
        mItemView.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        itemWidth = mItemView.getMeasuredWidth()
        screenWidth = context.getResources().displayMetrics.widthPixels

        // With a 1080 px screen and a 200 px item the padding is 440, so even the first and last
        // items can sit at the 540 px centre; clipToPadding false lets neighbours draw into that
        // padding.
        val paddingHorizontal = screenWidth / 2 - itemWidth / 2
        binding.rvFilter.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
        binding.rvFilter.layoutManager = mLayoutManager
        binding.rvFilter.clipToPadding = false
        binding.rvFilter.itemAnimator = null
        binding.rvFilter.isNestedScrollingEnabled = true

        // While the user drags, let the layout manager track the centered item
        binding.rvFilter.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var scrollState = RecyclerView.SCROLL_STATE_IDLE
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only finger drags are reported; fling and settle phases are ignored.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mLayoutManager.onScrolled()
                }
            }
        })
        binding.rvFilter.itemAnimator = null
        val tmps = data.mapIndexed { index, filterMenuData ->
            filterMenuData.copy().apply {
                // Keeps the previously selected index. On the first call there is no adapter, so
                // selectIndex() yields 0 and the first item is selected.
                selected = index == if (getSelectPosition() == -1) 0 else getSelectPosition()
            }
        }
        val typeCallBack = FilterItemCallBack(ArrayList(tmps))
        // The diff goes to the old adapter, if any, before it is replaced below.
        mFilterAdapter?.setNewDiffData(typeCallBack)
        // The selection is applied after the new adapter replaces the current one
        val adapter = FilterMenuAdapter(R.layout.item_edit_control_filter, ArrayList(tmps))
        mFilterAdapter = adapter
        binding.rvFilter.clipToPadding = false
        binding.rvFilter.isNestedScrollingEnabled = true
        mFilterAdapter?.bindToRecyclerView(binding.rvFilter)
        // Runs against the new adapter, so the listener is told about the initial selection.
        updateSelectIndex(getSelectPosition())
        mFilterAdapter?.setOnItemClickListener { adapter, view, position ->
            setSelectPosition(position)
        }
    }

    /**
     * Needs a bound adapter and an index inside its data; otherwise the get or the !! below
     * throws.
     */
    private fun updateSelectIndex(selectIndex: Int) {
        val data = mFilterAdapter?.data?.mapIndexed { index, filterData ->
            filterData.copy().apply {
                this.selected = index == selectIndex
            }
        }
        val typeCallBack = FilterItemCallBack(data?.toMutableList())
        mFilterAdapter?.setNewDiffData(typeCallBack)
        binding.wvStrong.isEnabled = data?.get(selectIndex)?.filterType != FilterMenuData.FilterTypeEnum.NO_LUT
        binding.wvStrong.setScrollEnable(data?.get(selectIndex)?.filterType != FilterMenuData.FilterTypeEnum.NO_LUT)
        binding.wvStrong.setValue(((data?.get(selectIndex)?.strength ?: 1f) * 100).toInt())
        // A strength of 0.35 gives 35. A negative strength such as -1 falls back to 1, giving 100,
        // which overwrites the value set just above.
        val strength = if (data?.get(selectIndex)?.strength != null && !(data[selectIndex].strength < 0f)) data[selectIndex].strength else 1f
        binding.wvStrong.setValue((strength * 100).toInt())
        // The listener receives the fresh copy with its selected flag already set.
        mFilterMenuItemClickListener?.onFilterItemClick(selectIndex, data!![selectIndex])
    }

    fun getSelectStrength(): Float {
        // Falls back to 1 when no adapter exists yet.
        return mFilterAdapter?.data?.get(selectIndex())?.strength ?: 1f
    }

    fun updateData(data: ArrayList<FilterMenuData>) {
        // Diff only; padding and adapter are not rebuilt, and nothing happens before setData has
        // run.
        val typeCallBack = FilterItemCallBack(data)
        mFilterAdapter?.setNewDiffData(typeCallBack)
    }

    fun updateFilterData(data: ArrayList<FilterMenuData>, selectPosition: Int, strength: Float) {
        if (data.isEmpty()) return
        // With 5 items, 9 becomes 4 and -2 becomes 0.
        val safePosition = selectPosition.coerceIn(0, data.lastIndex)
        val updatedData = ArrayList(data.mapIndexed { index, filter ->
            filter.copy(selected = index == safePosition)
        })

        // The first call must build the adapter, its padding and its listeners through setData.
        if (mFilterAdapter == null) {
            setData(updatedData)
        } else {
            updateData(updatedData)
        }

        setSelectPosition(safePosition)
        // Runs last, so the caller's strength overrides the wheel value that setSelectPosition set
        // from the item.
        setHorizontalWheelViewCurrentPosition(strength)
    }

    fun setOnItemClickListener(listener: FilterMenuItemClickListener) {
        mFilterMenuItemClickListener = listener
    }

    fun setHorizontalWheelView(show: Boolean) {
        binding.wvStrong.visibility = if (show) VISIBLE else GONE
        // The wheel listener is attached only when showing, and again on each such call.
        if (show) {
            setListener()
        }
    }

    fun setHorizontalWheelViewCurrentPosition(f: Float) {
        // 0.5 becomes 50, the same value / 100 scale that updateSelectStrength reverses.
        binding.wvStrong.value = (f * 100).toInt()
    }

    private fun setListener() {
        binding.wvStrong.setListener { value ->
            updateSelectStrength(value)
        }
    }

    /**
     * A wheel value of 75 stores 0.75 on a copy of the selected item only. The other items are
     * copied unchanged.
     */
    private fun updateSelectStrength(value: Int) {
        mFilterAdapter?.let { adapter ->
            val data = adapter.data.mapIndexed { index, filter ->
                filter.copy().apply {
                    if (index == selectIndex()) {
                        strength = value / 100f
                    }
                }
            }
            adapter.setNewDiffData(FilterItemCallBack(data.toMutableList()))
            mFilterMenuItemClickListener?.onFilterItemClick(selectIndex(), adapter.data[selectIndex()])
        }
    }

    fun getSelectData(): FilterMenuData? {
        return mFilterAdapter?.data?.get(selectIndex())
    }

    /**
     * Returns the first item with selected set. It gives 0 when none is flagged and when there is
     * no adapter, so it never returns -1.
     */
    fun selectIndex(): Int {
        // Falls back to the first item when nothing is selected
        return if (mFilterAdapter?.data?.indexOfFirst {
                it.selected
            } == -1) 0 else mFilterAdapter?.data?.indexOfFirst {
            it.selected
        } ?: 0
    }

}
