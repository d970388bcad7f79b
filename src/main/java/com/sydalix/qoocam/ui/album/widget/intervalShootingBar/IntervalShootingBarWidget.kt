/*
 * Shows the frames of an interval-shooting media item as a horizontal, centre-snapping strip with
 * an "n/count" label, and reports which frame the user settles on. The widget is its own
 * LifecycleOwner and ViewModelStoreOwner, so it keeps its state in an IntervalShootingBarViewModel
 * and collects flows in lifecycleScope. setMedia loads a default thumbnail, then the frame list.
 * It then builds or refreshes the GalleryAdapter, starts per-frame thumbnail downloads and snaps
 * to the requested index once layout is done. Selections come back through onSelect, and detaching
 * clears the view model and cancels running work.
 */
package com.sydalix.qoocam.ui.album.widget.intervalShootingBar

import com.sydalix.qoocam.ui.album.widget.toning.CenterSnapHelper
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.LayoutIntervalShootingBarBinding
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Locale

class IntervalShootingBarWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), CenterSnapHelper.OnSelectListener, ViewModelStoreOwner,
    LifecycleOwner {


    /**
     * lifecycle
     */
    private val mLifecycleRegistry: LifecycleRegistry by lazy {
        // Starts in INITIALIZED. onAttachedToWindow moves it to STARTED and onDetachedFromWindow
        // moves it back to CREATED.
        LifecycleRegistry(this)
    }


    override val lifecycle: Lifecycle
        get() = mLifecycleRegistry

    /**
     * view binding
     */
    private val mViewBinding: LayoutIntervalShootingBarBinding =
        LayoutIntervalShootingBarBinding.inflate(LayoutInflater.from(context), this, true)


    /**
     * adapter
     */

    private var mAdapter: GalleryAdapter? = null


    /**
     * view model
     */
    private val mViewModelStore = ViewModelStore()
    override val viewModelStore: ViewModelStore
        get() = mViewModelStore

    /**
     * This is created in a property initializer, so mViewModelStore must stay declared above it.
     * Otherwise viewModelStore would still be null when ViewModelProvider reads it.
     */
    private var mViewModel: IntervalShootingBarViewModel? = ViewModelProvider(this).get(
        IntervalShootingBarViewModel::class.java
    )


    /**
     * default bitmap
     */
    private var mDefaultBitmap: Bitmap? = null

    /**
     * call back
     */

    private var mSnapHelper: CenterSnapHelper? = null
    /**
     * Called from onSelect only when the snapped position differs from the stored index.
     */
    private var mCallback: OnSelectChangeCallback? = null


    val selectIndex: Int
        get() {
            // Falls back to 0 when there is no view model.
            return mViewModel?.mSelectIndex ?: 0
        }


    fun getIntervalMedia(): KdMedia? {
        return mViewModel?.mMedia
    }


    fun setAlbumType(albumMediaType: AlbumMediaType) {
        mViewModel?.albumMediaType = albumMediaType
    }

    fun setMedia(
        media: KdMedia,
        index: Int
    ) {
        // A second call with the same fileUrl keeps the loaded frames and selection, and its index
        // argument is ignored.
        if (media.fileUrl == mViewModel?.mMedia?.fileUrl) {
            return
        }
        // Moves the strip back to the first item and drops the old adapter rows before the new
        // media replaces the old one.
        this.resetData()
        mViewModel?.mMedia = media
        // The frame list is requested only after the thumbnail flow emits, so mDefaultBitmap is
        // set before the adapter receives it. Each emission launches another collection of
        // getIntervalData.
        mViewModel?.geIntervalThumbData(mViewModel!!.mMedia!!)?.onEach {
            mDefaultBitmap = it
            // Both flows are collected in lifecycleScope, so collection is cancelled on detach.
            mViewModel?.getIntervalData()?.onEach { intervalData ->
                if (intervalData.size > 0) {

                    // An empty frame list changes nothing. The index is stored as passed.
                    mViewModel?.mData = intervalData
                    mViewModel?.mCount = intervalData.size
                    mViewModel?.mSelectIndex = index
                    if (mAdapter == null) {
                        initAdapter()
                    } else {
                        // The adapter already exists, so the new frames are appended to the
                        // adapter data that resetData cleared.
                        mAdapter?.addData(mViewModel?.mData!!)
                        mAdapter?.notifyDataSetChanged()
                    }
                    // Downloads start only after the adapter holds the rows, so onChange can find
                    // them by position.
                    getThumbnailData()
                    ThreadUtils.runOnUiThread {
                        mAdapter?.setDefaultBitmap(mDefaultBitmap)
                        // The label is 1-based. Selected index 0 of 12 frames shows "1/12".
                        mViewBinding.tvIndex.text =
                            "${(mViewModel?.mSelectIndex ?: 0) + 1}/${mViewModel?.mCount}"

                        mViewBinding.bgView.visibility = View.VISIBLE
                        mViewBinding.tvIndex.visibility = View.VISIBLE
                        // The snap waits for the list's next layout after this update. The
                        // listener removes itself so that later layouts do not snap again.
                        mViewBinding.recyclerview.post {
                            mViewBinding.recyclerview.addOnLayoutChangeListener(object :
                                OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    v: View?,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int,
                                ) {
                                    mViewBinding.recyclerview.removeOnLayoutChangeListener(this)
                                    // Reads selectIndex at layout time, so a selection made
                                    // meanwhile wins over the passed index. It allows 3 retries.
                                    checkLayoutComplete(3, selectIndex)
                                }

                            })
                        }
                    }
                }
            }?.launchIn(lifecycleScope)
        }?.launchIn(lifecycleScope)
    }


    /**
     * Local media builds its frames from sourceList without flows, and the adapter is not touched
     * here. A null sourceList leaves mData as it was.
     */
    fun updateIntervalLocalData(media: KdMedia) {
        mViewModel?.mMedia = media
        mViewModel?.mIsLocalMeida = true
        val ds = arrayListOf<IntervalShootingItemData>()
        media.sourceList?.let {
            for (i in it.indices) {
                // Each item gets its position i and the matching sourceList entry, with null as
                // the second argument.
                ds.add(IntervalShootingItemData(i, null, it[i]))
            }
            mViewModel?.mData = ds
        }
    }

    /**
     * Only scrolls. mSelectIndex and the label change only if the snap helper then reports the
     * position through onSelect.
     */
    fun updateIndex(position: Int) {
        ThreadUtils.runOnUiThread {
            checkLayoutComplete(5, position)
        }
    }

    fun getThumbnailData() {
        LogU.d("getThumbnailData ")
        // Stops the previous download before starting a new one, so earlier callbacks stop feeding
        // rows.
        mViewModel?.stopDownloadthumbnail()
        mViewModel?.getIntervalThumbData(object : ISDownloadCallback {
            override fun onChange(position: Int, data: IntervalShootingItemData) {
                ThreadUtils.runOnUiThread {
                    LogU.d("getIntervalThumbData onChange $position")
                    // The update applies only when position lies inside both the adapter data and
                    // mData. An out-of-range result, such as one arriving after removeIndex or a
                    // reset, is skipped, but the re-snap below still runs.
                    if (mAdapter?.data != null && (mViewModel?.mData != null && (mAdapter?.data?.size
                            ?: 0) > position && (mViewModel?.mData?.size
                            ?: 0) > position
                                )
                    ) {
                        mViewModel?.mData?.get(position)!!.bitmap = data.bitmap
                        mViewModel?.mData?.get(position)!!.url = data.url
                        mAdapter?.notifyItemChanged(position)
                    }

                    // Re-centres the selected frame after every thumbnail, with 5 retries, since
                    // changed rows can shift the layout.
                    checkLayoutComplete(5, selectIndex)
                }
            }
        })
    }


    /**
     * Waits until the list is laid out with at least one child before snapping, since scrolling
     * earlier has no item to centre on. A retry is scheduled only while reloadCount is above 0,
     * each retry subtracting one and waiting 100 ms.
     */
    fun checkLayoutComplete(reloadCount: Int, indexPos: Int) {
        // With reloadCount 3 there are at most 4 checks, the last about 300 ms after the first
        // plus post delays. If the list is still not laid out by then, no scroll happens.
        mViewBinding.recyclerview.post {
            if (mViewBinding.recyclerview.width > 0 && mViewBinding.recyclerview.height > 0 && mViewBinding.recyclerview.childCount > 0) {
                mSnapHelper?.scrollTo(
                    indexPos,
                    false
                )
            } else {
                if (reloadCount > 0) {
                    mViewBinding.recyclerview.postDelayed({
                        checkLayoutComplete(reloadCount - 1, indexPos)
                    }, 100)
                }
            }
        }
    }

    /**
     * Needs mData to be non-null, or the !! throws. The adapter, layout manager, decoration and
     * snap helper are set up once; later calls only refresh the default bitmap and the label.
     */
    fun initAdapter() {
        if (mAdapter == null) {
            mAdapter =
                GalleryAdapter(R.layout.item_interval_shooting, mViewModel?.mData!!)
            mViewBinding.recyclerview.layoutManager =
                ISLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            mViewBinding.recyclerview.addItemDecoration(GalleryDecoration(0))
            (mViewBinding.recyclerview.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            (mViewBinding.recyclerview.itemAnimator as SimpleItemAnimator).changeDuration = 0
            mSnapHelper =
                CenterSnapHelper().apply { attachToRecyclerView(mViewBinding.recyclerview) }
            mAdapter!!.bindToRecyclerView(mViewBinding.recyclerview)
            mViewBinding.recyclerview.adapter = mAdapter
            mViewBinding.recyclerview.itemAnimator = null

            // A tap animates the frame to the centre. The selection itself arrives later through
            // onSelect.
            mAdapter!!.setOnItemClickListener { adapter, view, position ->
                mSnapHelper?.scrollTo(position, true)
            }
            mSnapHelper?.setOnSelectListener(this)
        }
        mAdapter!!.setDefaultBitmap(mDefaultBitmap)
        if (mViewModel?.mData != null) {
            mViewBinding.tvIndex.text =
                "${(mViewModel?.mSelectIndex ?: 0) + 1}/${mViewModel?.mCount}"
        }
    }


    override fun onSelect(position: Int) {
        LogU.d("selected position $position")
        // Posted, so the index check and the callback run on the UI thread after the snap
        // completes.
        post {
            if (mViewModel?.mData == null) {
                return@post
            }
            // Shows the background again after onScrollChanged hid it. This happens before the
            // range checks, so it also happens for an invalid position.
            mViewBinding.bgView.visibility = View.VISIBLE
            if (mViewModel?.mData!!.size == 0 || mViewModel?.mData!!.size <= position) {
                return@post
            }
            // Snapping back to the current frame neither fires the callback nor restarts the
            // downloads.
            if ((mViewModel?.mSelectIndex ?: 0) == position) {
                return@post
            }
            mViewBinding.tvIndex.text =
                String.format(Locale.CANADA, "%d/%d", position + 1, mViewModel?.mCount)
            mCallback?.onSelect(position, mViewModel?.mData!![position].url)
            mViewModel?.mSelectIndex = position
            // Thumbnail downloads are requested again after every selection change.
            getThumbnailData()
        }
    }

    override fun onScrollChanged() {
        mViewBinding.bgView.visibility = View.GONE
    }

    fun setOnSelectChangeCallback(callback: OnSelectChangeCallback) {
        mCallback = callback
    }

    interface OnSelectChangeCallback {
        fun onSelect(selectPos: Int, path: String?)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mLifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onDetachedFromWindow() {
        // Clearing mMedia means a setMedia with the same fileUrl after reattaching reloads instead
        // of returning early.
        mViewModel?.mData = null
        mViewModel?.mMedia = null
        mViewModel?.mCount = 0
        mViewModel?.stopDownloadthumbnail()
        // Cancels the coroutines started in lifecycleScope while keeping the scope usable on reattach.
        lifecycleScope.coroutineContext.cancelChildren()
        // The state goes to CREATED rather than DESTROYED, so the widget can be attached again and
        // restarted.
        mLifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onDetachedFromWindow()

    }

    fun setDownloadDir(downloadDir: String?) {
        // A null directory keeps the previously set one.
        downloadDir?.let {
            mViewModel?.mCurCameraDownloadDir = it
        }
    }

    fun isLocalMedia(ground: Boolean) {
        mViewModel?.mIsLocalMeida = ground
    }

    fun removeIndex(index: Int) {
        mAdapter?.let {
            ThreadUtils.runOnUiThread {
                // index must lie inside the adapter data, or removeAt throws. Only the adapter
                // rows change; mCount and the label stay as they were.
                mAdapter?.data?.removeAt(index)
                mAdapter?.notifyItemRemoved(index)
            }
        }
    }

    fun resetData() {
        try {
            // Any scroll error is logged, and the reset continues.
            mSnapHelper?.scrollTo(0, false)
        } catch (ex: Exception) {
            LogU.d("scrollTo err ${ex.message}")
        }
        mViewModel?.reset()
        // Leaves the adapter rows empty, so the next addData in setMedia starts from nothing.
        mAdapter?.data?.clear()
    }
}
