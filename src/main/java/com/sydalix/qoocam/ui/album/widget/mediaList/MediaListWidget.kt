/*
 * Shows dated media sections in a grid with pull-to-refresh and load-more, and keeps the selection
 * state on the shared MediaSectionData entries. The constructors inflate the layout and build the
 * adapter. init() must then be called once to attach the refresh, load-more, click, long-click,
 * header-check and scroll handlers, and setMediaListWidgetActionListener supplies the callback
 * that receives those events. Item and header taps flip isSelected or isAllSelect directly on the
 * entries in data, notify the adapter, and report the changed positions and media to the listener.
 * A group is a run of items whose creation date, formatted as yyyy-MM-dd, matches, and it is found
 * by scanning data.
 */
package com.sydalix.qoocam.ui.album.widget.mediaList

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.RefreshRecyclerviewWidgetBinding
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaSectionData
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.ui.album.widget.EmptyLoadMoreViewWidget
import com.sydalix.qoocam.ui.view.customview.MyLoadMoreView
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.util.DisplayHelper

class MediaListWidget : ConstraintLayout {
    private var mediaListWidgetActionListener: MediaListWidgetActionListener? = null
    /**
     * Created in initView. It is nullable, so every use goes through a safe call.
     */
    private var mAdapter: MediaListAdapter? = null
    /**
     * The click handlers index this list by adapter position, so it must stay aligned with the
     * adapter's rows. setNewData(…, true) replaces it with the caller's list.
     */
    private var data = ArrayList<MediaSectionData>()
    private lateinit var binding: RefreshRecyclerviewWidgetBinding

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        binding = RefreshRecyclerviewWidgetBinding.inflate(LayoutInflater.from(context), this, true)
        val callback = DiffMediaSectionCallback(data)
        mAdapter?.setNewDiffData(callback)
        mAdapter = MediaListAdapter(R.layout.item_album_head, R.layout.item_album, data)
        if (DisplayHelper.isPadScreen(resources)) {
            // Column width is the screen width minus the side gap, divided by the column count.
            // For example, on a phone 1080 px wide where dp2px(6f) gives 18, each item is (1080 -
            // 18) / 3 = 354 px.
            mAdapter?.itemSize = (DisplayHelper.getScreenWidth(context) - DisplayHelper.dp2px(10f)) / 5f
            binding.mRecyclerView.layoutManager = (GridLayoutManager(context, 5))
        } else {
            mAdapter?.itemSize = (DisplayHelper.getScreenWidth(context) - DisplayHelper.dp2px(6f)) / 3f
            binding.mRecyclerView.layoutManager = (GridLayoutManager(context, 3))
        }
        mAdapter?.bindToRecyclerView(binding.mRecyclerView)
        binding.mRecyclerView.adapter = mAdapter
        val color = ContextCompat.getColor(com.sydalix.common.util.AppUtil.getContext(), R.color.brand_color)
        setColorSchemeColors(color)
        // The empty footer, together with load-more being disabled, keeps the footer invisible
        // until setLoadMoreEnable(true) swaps in MyLoadMoreView.
        mAdapter?.setLoadMoreView(EmptyLoadMoreViewWidget())
        mAdapter?.setEnableLoadMore(false)
        //屏蔽所有的动画
        binding.mRecyclerView.itemAnimator = null
    }

    /**
     * Attaches all interaction handlers. Each call adds another scroll listener and another item
     * decoration, so call it once after construction.
     */
    fun init() {
        binding.refreshLayout.setOnRefreshListener {
            mediaListWidgetActionListener?.onRefresh()
        }
        mAdapter?.let { it ->
            it.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
                override fun onLoadMoreRequested() {
                    // Fewer than 30 entries, headers included, is treated as a partial page, so
                    // load-more is ended instead of asking the listener for more.
                    if(data.size<30){
                        mAdapter?.loadMoreEnd()
                        return
                    }
                    mediaListWidgetActionListener?.onLoadMore()
                }
            },binding.mRecyclerView)
        }
        // Headers and disabled items ignore taps. Outside edit mode, or while a download is in
        // progress or ready, the tap is reported as a media click. Otherwise the tap toggles the
        // item's selection.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val sectionData = data[position]
            if (sectionData.isHeader) {
                return@setOnItemClickListener
            }
            if(sectionData.t.isDisabled){
                return@setOnItemClickListener
            }
            if (!sectionData.t.isEdit || sectionData.t.downloadState == DownloadState.DOWNLOADING || sectionData.t.downloadState == DownloadState.READY) {
                mediaListWidgetActionListener?.onMediaClick(position, sectionData.t)
                return@setOnItemClickListener
            }

            // Remembers the old state, clears every item and header, then sets the opposite state,
            // so tapping the already selected item leaves nothing selected. A full redraw is used
            // because many rows may have changed.
            if (isSingleSelectMode) {
                // Single-select mode: clear old selection and select new item
                val wasSelected = sectionData.t.isSelected
                clearAllSelections()
                sectionData.t.isSelected = !wasSelected
                mAdapter?.notifyDataSetChanged()
            } else {
                // Multi-select toggles only this row and then recomputes the all-selected flag of
                // its date header.
                sectionData.t.isSelected = !sectionData.t.isSelected
                mAdapter?.notifyItemChanged(position)

                //check group icon state
                if (sectionData.t.media != null) {
                    //判断分组下的选中状态，是否需要更新group的选中状态
                    isAllGroupSelected(position)
                }
            }

            // The listener always gets one-element lists holding this item and its position.
            // Selections cleared in single-select mode are not listed.
            val mediaList = ArrayList<KdMedia>()
            val indexes = ArrayList<Int>()


            mediaList.add(sectionData.t.media)
            indexes.add(position)

            mediaListWidgetActionListener?.onSelectChange(sectionData.t.isSelected, indexes, mediaList)
            return@setOnItemClickListener
        }
        // A long press enters edit mode, except on headers, disabled items or when the item is
        // already in edit mode. Refresh gestures are ignored from then on until
        // setRefreshIgnore(false) is called. Every path returns false.
        mAdapter?.setOnItemLongClickListener { _, _, position ->
            if (data[position].isHeader || data[position].t.isDisabled) {
                return@setOnItemLongClickListener false
            }
            if (data[position].t.isEdit) {
                return@setOnItemLongClickListener false
            }
            binding.refreshLayout.setIgnoreRefresh(true)
            mediaListWidgetActionListener?.changeEditStatus(true)
            mediaListWidgetActionListener?.onItemLongClickListener()
            //只有未下载的直接选中
            if (data[position].t.downloadState == DownloadState.UN_DOWNLOADED && !data[position].t.isSelected) {
                var mediaData = data[position]
                mediaData.t.isSelected = true
                mediaListWidgetActionListener?.onSelectChange(data[position].t.isSelected, arrayListOf(position), arrayListOf(data[position].t.media))
            }
            //判断分组下的选中状态，是否需要更新group的选中状态
            isAllGroupSelected(position)

            return@setOnItemLongClickListener false
        }
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_select) {
                itemGroupCheck(position)
            }
        }
        mAdapter?.onZoomClickListener = {
            mediaListWidgetActionListener?.onZoomClick(it)
        }
        // Once scrolling stops, the first and last visible positions are reported so the listener
        // can act on what is on screen.
        binding.mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager: GridLayoutManager = binding.mRecyclerView.layoutManager as GridLayoutManager
                    val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition: Int = (binding.mRecyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                    mediaListWidgetActionListener?.onItemVisibilityChange(firstVisibleItemPosition, lastVisibleItemPosition)
                }
            }
        })
        //屏蔽所有的动画
        binding.mRecyclerView.itemAnimator = null
        // 3 px gaps, applied once here because setItemDecoration adds and never replaces.
        setItemDecoration(GridSectionAverageGapItemDecoration(3f, 3f, 0f, 3f))
    }


    /***
     * 同组内是否全部选中，据此更新Group头部的全选状态
     * */
    private fun isAllGroupSelected(position: Int) {
        // Walks back to the item's header, takes the item's yyyy-MM-dd date, and checks whether
        // every entry in that date range is selected. The header is redrawn only when its flag
        // actually changes.
        val groupHeaderPosition = getGroupStartIndex(position)
        var data = data[position]
        // The media is force-unwrapped, so the position must point at an item and not at a header.
        val groupCreateTime = KdMediaUtil.getMediaCreateTime(data.t?.media!!, "yyyy-MM-dd")
        val groupMediaSelect = isGroupSelect(groupCreateTime)
        // this.data is needed because the local val shadows the field.
        if (groupMediaSelect != this.data[groupHeaderPosition].isAllSelect) {
            this.data[groupHeaderPosition].isAllSelect = groupMediaSelect
            mAdapter?.notifyItemChanged(groupHeaderPosition)
        }

    }

    /***
     * 分组点击选中
     * */
    private fun itemGroupCheck(position: Int) {
        // A tap on the header's select icon flips isAllSelect and pushes the new value onto the
        // un-downloaded items of that date. The header text is used as the date key, so it must
        // equal the items' yyyy-MM-dd date for any item to change.
        LogU.d("lyx", "head is select")
        var data = data[position]
        data.isAllSelect = !data.isAllSelect
        mAdapter?.notifyItemChanged(position)
        LogU.d("lyx", "head is select " + data.isAllSelect)
        val changeMedia = getSelectChangeMedia(data.header, data.isAllSelect)
        val mediaList = changeMedia.first
        val indexs = changeMedia.second
        LogU.d("lyx", "index size " + indexs.size)
        mediaListWidgetActionListener?.onSelectChange(data.isAllSelect, indexs, mediaList)
    }

    /***
     * 获取同一天内的起始位置和结束位置
     * */
    private fun getGroupRange(groupTime: String): IntRange {
        // Finds the first item whose date equals groupTime, then extends the end until the next
        // entry has a different date or the list ends. For [H, a, b, H, c] with a and b on that
        // date, index 1 sets start and end to 1, and index 2 matches but index 3 does not, giving
        // 1..2. With no match the result is -1..-1.
        var start = -1
        var end = -1
        for ((index, mediaSectionData) in data.withIndex()) {
            //当前是item,且未获取到第一个
            if (!mediaSectionData.isHeader && start == -1 && KdMediaUtil.getMediaCreateTime(mediaSectionData.t?.media, "yyyy-MM-dd").equals(groupTime)) {
                start = index
                end = start
                continue
            }
            //当前item为item且和Header对应
            if (!mediaSectionData.isHeader && KdMediaUtil.getMediaCreateTime(mediaSectionData.t?.media, "yyyy-MM-dd").equals(groupTime)) {
                // The last entry of the list closes the range, because there is no next entry to
                // compare with.
                if (index + 1 >= data.size) {
                    end = index
                    break
                }
                if (KdMediaUtil.getMediaCreateTime(data[index + 1].t?.media, "yyyy-MM-dd").equals(groupTime)) {
                    continue
                } else {
                    end = index
                    break
                }
            }
        }
        LogU.d("lyx", "first: $start  , end  $end")

        return IntRange(start, end)
    }


    /***
     * 设置选中变化状态，返回需要变更状态的Media
     * */
    private fun getSelectChangeMedia(groupTime: String, select: Boolean): Pair<ArrayList<KdMedia>, ArrayList<Int>> {

        // Returns the media whose state changed together with their absolute positions, in
        // matching order.
        val changeMediaList = ArrayList<KdMedia>()
        val changeItemList = ArrayList<Int>()
        val range = getGroupRange(groupTime)
        // No item has this date, so nothing changes.
        if (range.first == -1 && range.last == -1) {
            return Pair(changeMediaList, changeItemList)
        }
        // Single-item group. The row is redrawn even when nothing changes. It is changed only if
        // it differs from the target state and is un-downloaded.
        if (range.first == range.last) {
            var data = data[range.first]
            mAdapter?.notifyItemChanged(range.first)
            if (data.t.isSelected == select) {
                return Pair(changeMediaList, changeItemList)
            }
            if (data.t.downloadState == DownloadState.UN_DOWNLOADED) {
                changeMediaList.add(data.t.media)
                changeItemList.add(range.first)
                data.t.isSelected = select
            }
            return Pair(changeMediaList, changeItemList)

        }
        // subList is a view onto data, so setting isSelected updates the shared entries. subIndexs
        // maps each offset to its absolute position, so a range of 4..6 gives [4, 5, 6].
        val subList = data.subList(range.first, range.last + 1)
        val subIndexs = range.toList()
        subList.forEachIndexed { index, mediaSectionData ->
            if (select == mediaSectionData.t.isSelected) {
                return@forEachIndexed
            }
            // Items that are downloading, ready or downloaded keep their selection state and are
            // not reported.
            if (mediaSectionData.t.downloadState != DownloadState.UN_DOWNLOADED) {
                return@forEachIndexed
            }
            mediaSectionData.t.isSelected = select
            mAdapter?.notifyItemChanged(range.first + index)
            changeMediaList.add(mediaSectionData.t.media)
            changeItemList.add(subIndexs[index])
            LogU.d("lyx", "index " + index + " selected: " + mediaSectionData.t.isSelected + " set select " + select)

        }
        return Pair(changeMediaList, changeItemList)
    }

    /***
     * 获取一个Group的起始位置
     * */
    private fun getGroupStartIndex(position: Int): Int {
        // Returns the nearest header at or above position. It falls back to 0 when position is 0
        // or when no header is found at index 1 or above. For example, with a header at 3,
        // position 6 returns 3.
        var position = position
        while (position > 0) {
            if (data[position].isHeader) {
                return position
            }
            position--
        }
        return 0
    }

    /***
     * 判断某个groupHeader的全选状态，判断同一个标签
     * */
    private fun isGroupSelect(groupTime: String): Boolean {
        // The group is fully selected only when the selected count equals the range size. Three
        // items with two selected gives false.
        val groupRange = getGroupRange(groupTime)
        val subList = data.subList(groupRange.first, groupRange.last + 1)
        return subList.size == getGroupMediaSelectCount(ArrayList(subList))
    }

    /**
     * Entries whose t is null count as unselected.
     */
    private fun getGroupMediaSelectCount(data: MutableList<MediaSectionData>): Int {
        var selectCount = 0
        data.forEach {
            if (it.t?.isSelected == true) {
                selectCount++
            }
        }
        return selectCount
    }


    /***
     * 设置刷新控件的颜色
     * */
    fun setColorSchemeColors(@ColorInt vararg colors: Int) {
        binding.refreshLayout.setColorSchemeColors(*colors)
    }

    /***
     * 设置item点击事件的监听
     * */
    fun setMediaListWidgetActionListener(mediaListWidgetActionListener: MediaListWidgetActionListener) {
        this.mediaListWidgetActionListener = mediaListWidgetActionListener
    }

    /***
     * 设置列表数据
     * */
    fun setNewData(data: ArrayList<MediaSectionData>, isSetNewData: Boolean) {
        // With isSetNewData, the adapter and the field end up holding the caller's list. When
        // appending, the field is also extended only if the adapter holds a different list, so
        // entries are not added twice to one shared list.
        LogU.d("DeleteManager", "set new data :  ${data.size}")

        if (isSetNewData) {
            mAdapter?.setNewData(data)
            this.data = data
        } else {

            mAdapter?.addData(data)
            if (mAdapter?.data !== this.data) {
                this.data.addAll(data)
            }
        }
        // Under 30 entries in total, load-more is switched off and ended, so a short list never
        // shows a loading footer.
        if (this.data.size < 30) {
            mAdapter?.setEnableLoadMore(false)
            mAdapter?.loadMoreEnd()
            mAdapter?.disableLoadMoreIfNotFullPage()
        }
        // A one-shot report of the visible range after the new data is drawn. A value of -1 means
        // no rows are laid out yet, so it waits for a later frame. Returning true lets every frame
        // draw.
        binding.mRecyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val firstVisibleItemPosition = (binding.mRecyclerView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                val lastVisibleItemPosition = (binding.mRecyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                if (firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1) {
                    return true
                }
                LogU.d("luyouxin", "lastVisibleItemPosition  " + lastVisibleItemPosition)
                mediaListWidgetActionListener?.onItemVisibilityChange(firstVisibleItemPosition, lastVisibleItemPosition)
                binding.mRecyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })


    }

    /***
     * 设置item的间隔
     * */
    fun setItemDecoration(itemDecoration: RecyclerView.ItemDecoration?) {
        itemDecoration ?: return
        binding.mRecyclerView.addItemDecoration(itemDecoration)
    }

    /**
     * Appends to the field only, with no adapter notification. If this list is the adapter's own
     * list, the adapter's rows grow too, and the caller must notify it.
     */
    fun addData(mediaData: MutableList<MediaSectionData>) {
        this.data.addAll(mediaData)
    }

    fun setPlaceHolderView(placeHolderView: View) {
        mAdapter?.emptyView = placeHolderView
    }

    fun setRefreshEnable(enable: Boolean) {
        binding.refreshLayout.isEnabled = enable
    }

    /**
     * Enabling swaps the footer to MyLoadMoreView. Disabling also ends any pending load so the
     * footer stops.
     */
    fun setLoadMoreEnable(enable: Boolean) {
        LogU.d("lyx", "setLoadMoreEnable   " + enable)
        mAdapter?.setEnableLoadMore(enable)
        if (!enable) {
            mAdapter?.loadMoreEnd()
        }
        if (enable) {
            mAdapter?.setLoadMoreView(MyLoadMoreView())
        }
    }

    fun setLoadMoreEnd() {
        mAdapter?.loadMoreEnd()
    }

    fun setRefreshFinish() {
        binding.refreshLayout.isRefreshing = false
    }

    fun setLoadMoreFinish() {
        mAdapter?.loadMoreComplete()
    }

    fun getMediaListDataSize(): Int {
        return data.size
    }


    /**
     * These notify helpers only redraw, so the caller must already have updated the entries at
     * those positions.
     */
    fun updateAdapterIndex(index: Int) {
        mAdapter?.notifyItemChanged(index)
    }

    fun updateRange(start: Int, count: Int) {
        mAdapter?.notifyItemRangeChanged(start, count)
    }

    fun notifyItemRemoved(position: Int) {
        mAdapter?.notifyItemRemoved(position)
        LogU.d("luyouxin", "notifyItemRemoved  " + position)

    }

    fun setEmptyView(emptyView: View) {
        // The view is forced visible after being set, since removeEmptyView only hides it and
        // never detaches it.
        mAdapter?.setEmptyView(emptyView)
        mAdapter?.emptyView?.visibility = View.VISIBLE
    }

    fun removeEmptyView() {
        mAdapter?.emptyView?.visibility = View.GONE
    }

    fun getVisibilityRange(): Pair<Int, Int> {
        // Both values are -1 when no rows are laid out.
        val firstVisibleItemPosition = (binding.mRecyclerView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        val lastVisibleItemPosition = (binding.mRecyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
        return Pair(firstVisibleItemPosition, lastVisibleItemPosition)
    }

    fun hideChange() {
        // Runs the same one-shot pre-draw report as setNewData, so call it after a change to have
        // the listener receive the visible range on the next drawn frame.
        binding.mRecyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val firstVisibleItemPosition = (binding.mRecyclerView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                val lastVisibleItemPosition = (binding.mRecyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                if (firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1) {
                    return true
                }
                LogU.d("luyouxin", "lastVisibleItemPosition  " + lastVisibleItemPosition)
                mediaListWidgetActionListener?.onItemVisibilityChange(firstVisibleItemPosition, lastVisibleItemPosition)
                binding.mRecyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })

    }

    fun setRefreshIgnore(ignore: Boolean) {
        val enable = binding.refreshLayout.isEnabled
        // A long press sets this to true, so the caller turns it off when edit mode ends.
        binding.refreshLayout.setIgnoreRefresh(ignore)
    }

    // Single-select mode flag
    private var isSingleSelectMode: Boolean = false

    /***
     * 更新下载进度
     * */
    fun updateDownloadProgress(mediaSectionData: MediaSectionData, index: Int) {
        // Replaces the entry in the adapter's list and notifies with the PROGRESS payload, so a
        // partial bind can update only the progress display of that row.
        mAdapter?.data?.set(index, mediaSectionData)
        mAdapter?.notifyItemChanged(index, DiffMediaSectionCallback.PROGRESS)
    }

    /***
     * 设置是否隐藏Group的选中icon
     * */
    fun setHideGroupSelectIcon(hide: Boolean) {
        // Passed to the adapter, which uses it when binding headers.
        mAdapter?.hideGroupSelectIcon = hide
    }

    /**
     * 设置是否为单选模式
     * @param isSingle 是否为单选模式
     */
    fun setSingleSelectMode(isSingle: Boolean) {
        // Read on every item tap to choose between single and multi-select handling.
        this.isSingleSelectMode = isSingle
    }

    /**
     * 清除所有选择状态
     */
    private fun clearAllSelections() {
        // Resets items and header flags without notifying the adapter. The caller redraws
        // afterwards, as the single-select tap does with notifyDataSetChanged.
        data.forEach {
            if (!it.isHeader) {
                it.t.isSelected = false
            }
            // Also reset group select state
            if (it.isHeader) {
                it.isAllSelect = false
            }
        }
    }
}
