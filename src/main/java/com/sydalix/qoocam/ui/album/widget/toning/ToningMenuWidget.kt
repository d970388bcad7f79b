/*
 * Shows a horizontal strip of toning items, each with an on/off state and a strength value, plus a
 * wheel that edits the strength of the selected item. updateData puts the list into a RecyclerView
 * with a centering snap helper. A snap or tap changes the selection, and each change copies every
 * item, adjusts the flags and submits the new list through the adapter's diff. The wheel writes
 * its value into the selected item only when the drag began on that same item type, then reports
 * the combined parameters to mItemClickListener. All state lives in the adapter's data list, so
 * updateData must run before the other calls.
 */
package com.sydalix.qoocam.ui.album.widget.toning

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.WidgetToningMenuBinding
import com.sydalix.qoocam.ui.album.widget.intervalShootingBar.GalleryDecoration
import com.sydalix.qoocam.ui.album.widget.intervalShootingBar.ISLinearLayoutManager
import com.sydalix.qoocam.ui.album.widget.wheelview.HorizontalWheelView
import com.sydalix.util.DisplayHelper

class ToningMenuWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: WidgetToningMenuBinding
    private var mToningAdapter: ToningMenuAdapter? = null
    private val mData = ArrayList<ToningData>()
    private var mSnapHelper: CenterSnapHelper? = null
    val decoration = GalleryDecoration(DisplayHelper.dp2px(32f))
    /**
     * Set when a wheel drag starts and cleared whenever the snap selection moves, so wheel values
     * are ignored until a new drag begins on the new item.
     */
    private var mCurrentToningType: ToningData.ToningType? = null

    // 索引变化，设置选择位置
    var selectPosition = -1
        set(value) {
            field = value
            mSnapHelper?.scrollTo(value, true)
            // Reads the field after it is assigned, so it uses the new value; the value must be a
            // valid index into the adapter data, or the get throws.
            val toningType = mToningAdapter?.data?.get(selectPosition)?.toningType

            binding.wvStrong.let {
                // The wheel is locked while the NONE item is selected, because that item has no
                // strength of its own.
                it.isEnabled = toningType != ToningData.ToningType.NONE
                it.setScrollEnable(toningType != ToningData.ToningType.NONE)
            }
        }

    init {
        binding = WidgetToningMenuBinding.inflate(LayoutInflater.from(context), this, true)
        setListener()
    }

    private fun setSnapHelper() {
        mSnapHelper = CenterSnapHelper()
        mSnapHelper?.attachToRecyclerView(binding.rvToning)
        mSnapHelper?.setOnSelectListener(object : CenterSnapHelper.OnSelectListener {
            override fun onSelect(position: Int) {
                updateSelectPosition(position)
            }
        })
    }

    private fun changeItemOpen(selectIndex: Int) {
        // Toggles only the tapped item, and edit follows open, so a closed item at progress 40
        // becomes open=true and edit=true. The NONE item is left unchanged.
        val newData = mToningAdapter?.data?.mapIndexed { index, toningData ->
            toningData.copy().apply {
                if (index == selectIndex && toningType != ToningData.ToningType.NONE) {
                    open = !open
                    if (open) {
                        edit = true
                    } else {
                        edit = false
                    }
                }
            }
        }
        mToningAdapter?.setNewDiffData(ToningItemCallBack(newData?.toMutableList()))
    }

    private fun updateSelectPosition(position: Int) {
        // Returns early so that repeated snap callbacks for the same item do not resubmit the list
        // or reset the wheel.
        if (selectIndex() == position) {
            return
        }
        mCurrentToningType = null
        //更新选中色彩
        update(position)
        setHorizontalWheelView()
    }

    /**
     * 设置底部滑动进度条
     */
    private fun setHorizontalWheelView() {
        // Falls back to 0 while there is no adapter, so the wheel shows no strength before data
        // arrives.
        binding.wvStrong.value = mToningAdapter?.data?.get(selectIndex())?.progress ?: 0
        LogU.d("lyx", "setValue  ${mToningAdapter?.data?.get(selectIndex())?.progress ?: 0}")
        binding.wvStrong.let {
            it.isEnabled = mToningAdapter?.data?.get(selectIndex())?.toningType != ToningData.ToningType.NONE
            it.setScrollEnable(mToningAdapter?.data?.get(selectIndex())?.toningType != ToningData.ToningType.NONE)
        }
    }

    private fun update(selectIndex: Int) {
        val newData = mToningAdapter?.data?.mapIndexed { index, toningData ->
            toningData.copy().apply {
                selected = index == selectIndex
                edit = false
            }
        }
        mToningAdapter?.setNewDiffData(ToningItemCallBack(newData?.toMutableList()))
    }

    /**
     * 根据选中的位置判断是否为无效色彩
     */
    fun setListener() {
        binding.wvStrong.setListener(object : HorizontalWheelView.Listener {
            override fun onValueChange(value: Int) {
                val item = mToningAdapter?.data?.get(selectIndex())?.toningType
                // Drops values from a gesture that did not start on the currently selected type,
                // such as changes after the selection moved mid-gesture.
                if (item != mCurrentToningType) {
                    return
                }
                setEditPosition(selectIndex(), value)
                getTongingResult()
            }

            override fun onScrollStateChanged(state: Int) {
                super.onScrollStateChanged(state)
                // Only the start of a drag captures the type; the later settling states keep it.
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val item = mToningAdapter?.data?.get(selectIndex())
                    mCurrentToningType = item?.toningType
                }
            }
        })
    }

    private fun setEditPosition(selectIndex: Int, value: Int) {
        // Only the edited index gets edit=true. Example: moving the wheel to 30 on index 2 sets
        // item 2 to open=true and progress=30 and clears edit on every other item. A NONE item is
        // marked as edited but never opened.
        val newData = mToningAdapter?.data?.mapIndexed { index, toningData ->
            toningData.copy().apply {
                edit = index == selectIndex
                if (edit && toningType != ToningData.ToningType.NONE) {
                    open = true
                    progress = value
                }
            }
        }
        // Reads the new list before it is submitted, so this reflects the open state
        // after this edit.
        binding.wvStrong.isEnabled = newData?.get(selectIndex)?.open ?: true
        mToningAdapter?.setNewDiffData(ToningItemCallBack(newData?.toMutableList()))
    }

    var mItemClickListener: ToningMenuItemClickListener? = null

    /**
     * 判断除去无效色彩列表的 所有数据是否关闭
     */
    private fun isAllItemEnable(newData: List<ToningData>?): Boolean {
        // Gives true when every non-NONE item is closed, including when there are no such items,
        // and false when the list is null.
        val allEnable = newData?.filter {
            it.toningType != ToningData.ToningType.NONE
        }?.none { it.open } ?: false
        LogU.d("lyx", "isAllItemEnable  $allEnable")
        return allEnable
    }

    private fun changeAllItemEnable(enable: Boolean) {
        // Sets every item to the same open state, then flips item 0. When the selected NONE item
        // sits at index 0 and is closed, all items close and NONE opens; when it is open, all
        // items open and NONE closes.
        var newData = mToningAdapter?.data?.map {
            it.copy().apply {
                open = enable
            }
        }
        LogU.d("lizhenghua", "before open ${newData?.get(0)?.open ?: false}")
        newData?.get(0)?.open = !newData?.get(0)?.open!!
        LogU.d("lizhenghua", "end open ${newData?.get(0)?.open ?: false}")

        mToningAdapter?.setNewDiffData(ToningItemCallBack(newData?.toMutableList()))

    }

    private fun getTongingResult() {
        mItemClickListener?.let {
            val (enable, result) = getRenderWorkColorAdjustParams()
            it.onToningMenuItemClick(enable, result)
        }
    }

    fun getRenderWorkColorAdjustParams(): Pair<Boolean, FloatArray> {
        // 按色彩类型的 position 存放各项调整值
        val result = FloatArray(12) { 0f }
        mToningAdapter?.data?.forEach { data ->
            if (data.toningType.position >= 0) {
                result[data.toningType.position] = if (data.open) data.progress.toFloat() else 0f
            }
        }
        // An open item left at progress 0 does not count toward enable.
        val enable = result.any { it != 0f }
        return Pair(enable, result)
    }

    fun getMediaEditInfo():Pair<Boolean,List<ToningData>>{
        // Gives true when there is no adapter, because the null result falls back to true.
        val enable = mToningAdapter?.data?.any { it.progress != 0 && it.open }
        // Changes the adapter's own items in place, so closed items lose their stored progress
        // from here on.
        mToningAdapter?.data?.forEach { data->
            if (!data.open)
                data.progress = 0
        }
        return Pair(enable ?: true,mToningAdapter?.data?:ArrayList())
    }

    fun updateData(data: ArrayList<ToningData>, position: Int) {
        // Keeps the strip invisible until the initial scroll in the layout listener has run, then
        // it fades in over 150 ms.
        binding.rvToning.alpha = 0f
        // first() throws on an empty list, so data must not be empty.
        LogU.d("lyx", "updateData fisrt ${data.first().open}")
        setSnapHelper()
        mData.clear()
        mData.addAll(data)
        // The adapter gets the caller's list, while mData is a separate copy that is handed to the
        // diff.
        mToningAdapter = ToningMenuAdapter(R.layout.item_widget_toning, data)

        binding.rvToning.let {
            // Clears the old layout manager and decoration first so that repeated updateData calls
            // do not stack spacing.
            it.layoutManager = null
            it.removeItemDecoration(decoration)
            it.layoutManager = ISLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.clipToPadding = false
            it.itemAnimator = null
            it.isNestedScrollingEnabled = false
            it.addItemDecoration(decoration)
            mToningAdapter?.setNewDiffData(ToningItemCallBack(mData))
            mToningAdapter?.bindToRecyclerView(it)

            setSnapHelper()
            setHorizontalWheelView()
        }
        mToningAdapter?.setOnItemClickListener { adapter, view, position ->
            if (selectIndex() != position) {
                selectPosition = position
            } else {
                val selectToningType = mToningAdapter?.data?.get(selectIndex())?.toningType
                if (selectToningType == ToningData.ToningType.NONE) {
                    LogU.d("lizhenghua", "mSelectPosition  ${selectIndex()} item   ${mToningAdapter?.data?.get(selectPosition)?.open ?: false}")
                    changeAllItemEnable(mToningAdapter?.data?.get(selectIndex())?.open ?: false)
                    getTongingResult()
                } else {
                    changeItemOpen(position)
                    binding.wvStrong.isEnabled = mToningAdapter?.data?.get(selectIndex())?.open ?: true
                    getTongingResult()
                }
            }
        }
        binding.rvToning.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the initial scroll runs only on the first layout.
                binding.rvToning.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Posting defers the scroll until the layout pass has finished, so the snap helper
                // can measure the child views.
                binding.rvToning.post {
                    mSnapHelper?.scrollInitPosition(position, false)
                    binding.rvToning.animate().alpha(1f).setDuration(150).start()
                }
            }
        })
    }

    fun selectIndex(): Int {
        // Returns the first item flagged selected, or -1 if none is flagged. When there is no
        // adapter yet it returns 1, not -1.
        mToningAdapter?.data?.let {
            it.forEachIndexed { index, toningData ->
                if (toningData.selected) return index
            }
            return -1
        }
        return 1
    }
}
