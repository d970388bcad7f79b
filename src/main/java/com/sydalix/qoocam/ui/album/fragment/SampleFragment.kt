/*
 * Shows a paged list of sample media with pull-to-refresh and an edit mode for picking several
 * items. Downloaded samples open in a preview, and the others can be queued for download. Data
 * flows from SampleViewModel's LiveData and from the parent HomeAlbumViewModel's edit flag and
 * download events into the adapter, top bar and bottom menu. Downloads go through a bound
 * DownloadService: the first downloadMedia call only binds, and onServiceConnected then queues the
 * selected items as CLOUD_MEDIA tasks. Later calls queue directly on the held service. Network
 * checks by ping run on the IO dispatcher, and dialogs are shown back on Main.
 */
package com.sydalix.qoocam.ui.album.fragment

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ServiceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydalix.base.KdBaseVmFragment
import com.sydalix.common.util.AppUtil
import com.sydalix.common.util.LogU
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentSampleBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity
import com.sydalix.qoocam.ui.album.adapter.SampleAdapter
import com.sydalix.qoocam.ui.album.adapter.SampleCallback
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadTaskType
import com.sydalix.qoocam.ui.album.viewmodel.HomeAlbumViewModel
import com.sydalix.qoocam.ui.album.viewmodel.SampleViewModel
import com.sydalix.qoocam.ui.album.widget.EmptyLoadMoreViewWidget
import com.sydalix.qoocam.ui.album.widget.bottomMenu.BottomMenuClickListener
import com.sydalix.qoocam.ui.view.home.data.resp.SampleData
import com.sydalix.qoocam.utils.KdMediaUtil

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SampleFragment : KdBaseVmFragment<SampleViewModel, FragmentSampleBinding>() {
    /**
     * Set in onServiceConnected and cleared on disconnect and in onDestroy. While it is null,
     * downloadMedia binds the service instead of adding tasks.
     */
    private var downloadService: DownloadService? = null
    /**
     * Becomes true as soon as a bind is requested, so onDestroy unbinds only when this fragment
     * asked for a bind.
     */
    private var isServiceBound = false
    private var mAdapter: SampleAdapter? = null
    /**
     * Assigned from outside and read when createObserver runs. If it is still null then, none of
     * the parent observers are registered and the edit-mode and download-progress updates never
     * reach this list.
     */
    var parentViewModel: HomeAlbumViewModel? = null
    private var mAlreadyAddDownloadTaskDialog: TipsDialog? = null
    private var mNetWorkErrorDialog: TipsDialog? = null
    /**
     * Held so showDownloadDialog can skip building a second dialog while one is showing, and so
     * confirmClick can dismiss it.
     */
    var mDownloadDialog: TipsDialog? = null
    override fun initView() {
        // Built from the list value as it is now, which may still be null before the first query
        // returns.
        val sampleCallback = SampleCallback(
            mViewModel.sampleMediaData.value,
        )
        // The adapter starts with the same list, or with an empty list when the view model has
        // none yet.
        mAdapter = SampleAdapter(
            R.layout.item_sample,
            mViewModel.sampleMediaData.value ?: ArrayList()
        )
        mAdapter?.bindToRecyclerView(binding.rvSample)
        mAdapter?.setNewDiffData(sampleCallback)
        binding.rvSample.layoutManager = LinearLayoutManager(getContext())
        binding.rvSample.adapter = mAdapter
        binding.refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                AppUtil.getContext(),
                R.color.brand_color
            )
        )
        binding.bottomMenu.setLayoutManager(
            LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false))
        // Load more starts disabled, and the sampleMediaData observer turns it off again whenever
        // a page comes back short.
        mAdapter?.setLoadMoreView(EmptyLoadMoreViewWidget())
        mAdapter?.setEnableLoadMore(false)
        // With no item animator, the frequent notifyItemChanged calls from download progress
        // redraw a row in place with no change animation.
        binding.rvSample.itemAnimator = null

        // Requests the current page. Rows arrive through the sampleMediaData observer, not through
        // a return value.
        mViewModel.querySample(mViewModel.page, mViewModel.pageSize)
        // Fills the bottom menu once from any value already present. Later changes come through
        // the bottomActionData observer.
        val bottomMenuData = mViewModel.bottomActionData.value
        if (bottomMenuData != null) {
            binding.bottomMenu.setData(bottomMenuData)
        }

    }


    override fun createObserver() {
        super.createObserver()
        // Each emission replaces the whole adapter list and stops the refresh spinner. A list
        // shorter than pageSize is taken as the last page: with pageSize 30 and 12 rows, load more
        // is ended and disabled.
        mViewModel.sampleMediaData.observe(this) {
            LogU.d("jdoe", "mViewModel.sampleMediaData.observe")
            binding.refreshLayout.isRefreshing = false
            mAdapter?.setNewData(it)
            if (it.size < mViewModel.pageSize) {
                mAdapter?.setEnableLoadMore(false)
                mAdapter?.loadMoreEnd()
                mAdapter?.disableLoadMoreIfNotFullPage()
            }
        }
        LogU.d("jdoe", "parentViewModel  ${parentViewModel == null}")
        // Drives the whole top bar from the parent's edit flag. A null value only resets isEdit to
        // false and changes nothing on screen. Each toggle resets the title count to "0" and the
        // left label to select-all.
        parentViewModel?.isSampleEditStatus?.observe(this) {
            mViewModel.isEdit = it ?: false
            LogU.d("jdoe", "isSampleEditStatus  $it")
            if (it != null) {
                mAdapter?.emptyView?.visibility = View.GONE
                LogU.d("jdoe", "isSampleEditStatus  $it")
                mViewModel.setChangeEditStatus(it)
                binding.bottomMenu.visibility = if (it) View.VISIBLE else View.GONE
                binding.topBar.ivRight.setImageResource(if (it) R.mipmap.icon_album_cancel_edit else R.mipmap.icon_album_select_all)
                binding.topBar.tvLeft.visibility = if (it) View.VISIBLE else View.GONE
                binding.topBar.tvTitle.text =
                    resources.getString(R.string.album_main_header_select_count, "0")
                binding.topBar.ivArrow.visibility = if (it) View.GONE else View.VISIBLE
                binding.topBar.tvLeft.text =
                    resources.getString(R.string.album_main_button_all)
                binding.topBar.clRoot.visibility = if (it) View.VISIBLE else View.GONE
                // The bottom menu is rebuilt only when entering edit mode, not when leaving it.
                if (it) {
                    mViewModel.updateBottomMenu()
                }
            }
        }
        mViewModel.bottomActionData.observe(this) {
            it?.let { actionData -> binding.bottomMenu.setData(actionData) }
        }

        mViewModel.isAllSelect.observe(this) {
            binding.topBar.tvLeft.text =
                if (it) getString(R.string.album_main_button_cancel_all) else getString(R.string.album_main_button_all)
        }
        mViewModel.selectSampleMediaData.observe(this) {
            binding.topBar.tvTitle.text =
                resources.getString(R.string.album_main_header_select_count, it.size.toString())
        }
        // A progress value is applied to the media the parent currently reports. If no media is
        // set yet, the progress is dropped.
        parentViewModel?.currentSampleDownloadProgress?.observe(this) {
            LogU.d("jdoe", "currentSampleDownloadProgress  observe ${parentViewModel?.currentSampleDownloadMedia?.value==null}" )
            parentViewModel?.currentSampleDownloadMedia?.value?.let { media ->
                LogU.d("jdoe", "currentSampleDownloadMedia  observe" )
                mViewModel.updateKdMediaDownloadProgress(media, it)
            }
        }
        parentViewModel?.currentSampleDownloadMedia?.observe(this) { media ->
            media?.let {
                // The status is updated only when the emitted media has the same name as the one
                // the service is downloading right now. Events for other media are ignored.
                if (DownloadService.currentDownloadMedia?.name == it.name) {
                    mViewModel.updateKdMediaDownloadStatus(it)
                }
            }
        }
        parentViewModel?.mSampleDownloadKdMedia?.observe(this) {
            it?.let { downloadKdMedia ->
                LogU.d("mroe", "mDownloadKdMedia")
                mViewModel.updateDownloadKdMedia(downloadKdMedia)
            }
        }
        parentViewModel?.downloadSampleSuccessMedia?.observe(this) {
            mViewModel.downloadMediaSuccess(it)
        }
        parentViewModel?.stopSampleDownloadFile?.observe(this) {
            if (it) {
                mViewModel.resetKdMediaDownloadingStatus()
            }
        }
        // -1 means there is no row to redraw. Any other value is the adapter position that the
        // view model changed.
        mViewModel.updateIndex?.observe(this)
        {
            LogU.d("tsmith", "updateIndex  $it")
            if (it != -1 && mAdapter != null) {
                mAdapter?.notifyItemChanged(it!!)
            }
        }
        // On failure, the network-error view with its retry button is installed only when no rows
        // are loaded yet, so existing rows stay visible. In both cases the spinner and any pending
        // load more are finished.
        mViewModel.queryDataFailure.observe(this) {
            if (it == true) {
                if (mViewModel.sampleMediaData.value == null || mViewModel.sampleMediaData.value?.size == 0) {
                    val inflater = LayoutInflater.from(requireContext())
                    val emptyView = inflater.inflate(R.layout.layout_network_error, null)
                    mAdapter?.setEmptyView(emptyView)
                    val retryButton = emptyView.findViewById<AppCompatButton>(R.id.btn_retry)
                    retryButton.setOnClickListener {
                        // Retry starts again from page 1, like a pull-to-refresh.
                        mViewModel.page = 1
                        mViewModel.querySample(mViewModel.page, mViewModel.pageSize)
                    }
                    mAdapter?.emptyView?.visibility = View.VISIBLE
                }
                binding.refreshLayout.isRefreshing = false
                mAdapter?.loadMoreComplete()
            }
        }
    }


    override fun setEvent() {
        super.setEvent()
        binding.refreshLayout.setOnRefreshListener {
            LogU.d("jdoe", "setOnRefreshListener")
            // A refresh always restarts paging at page 1. The observer then replaces the adapter
            // list with the result.
            mViewModel.page = 1

            mViewModel.querySample(mViewModel.page, mViewModel.pageSize)
        }
        mAdapter?.setOnLoadMoreListener {
            mViewModel.querySample(mViewModel.page, mViewModel.pageSize)
        }

        // This listener replaces the one set just above. It asks for another page only when at
        // least 30 rows are loaded. With 25 rows, for example, it calls loadMoreEnd and stops.
        mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                val sampleList = mViewModel.sampleMediaData.value
                if (sampleList != null && sampleList.size >= 30) {
                    mViewModel.querySample(mViewModel.page, mViewModel.pageSize)
                } else {
                    mAdapter?.loadMoreEnd()
                }
            }
        }, binding.rvSample)
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // The select icon flips isSelect and mirrors it in the view model's selection
                // list, without the download-state check that item clicks apply.
                R.id.iv_select -> {
                    mAdapter?.let {
                        it.data[position].isSelect = !it.data[position].isSelect
                        if (it.data[position].isSelect) {
                            LogU.d("jdoe", "addSelectSampleMedia")
                            mViewModel.addSelectSampleMedia(it.data[position])
                        } else {
                            LogU.d("jdoe", "removeSelectSampleMedia")
                            mViewModel.removeSelectSampleMedia(it.data[position])
                        }
                        it.notifyItemChanged(position)
                    }
                }
            }
        }
        // A long press enters edit mode and selects the pressed row. It returns true, so the long
        // press is reported as consumed and no click follows it.
        mAdapter?.setOnItemLongClickListener { adapter, view, position ->
            mAdapter?.let { adapter ->
                parentViewModel?.isSampleEditStatus?.value = true
                adapter.data[position].isSelect = true
                adapter.notifyItemChanged(position)
                mViewModel.addSelectSampleMedia(adapter.data[position])
            }
            return@setOnItemLongClickListener true
        }
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mAdapter?.let { adapter ->
                if (parentViewModel?.isSampleEditStatus?.value == true) {
                    // Only UN_DOWNLOADED rows flip isSelect, change the selection list and get
                    // redrawn.
                    if (adapter.data[position].downloadState == DownloadState.UN_DOWNLOADED) {
                        adapter.data[position].isSelect = !adapter.data[position].isSelect
                        if (adapter.data[position].isSelect) {
                            mViewModel.addSelectSampleMedia(adapter.data[position])
                        } else {
                            mViewModel.removeSelectSampleMedia(adapter.data[position])
                        }
                        adapter.notifyItemChanged(position)
                    }
                } else {
                    // Downloaded samples are looked up locally in lifecycleScope. The preview is
                    // built from the local file, with the sample's id, stitched flag and equipment
                    // copied over.
                    if (adapter.data[position].alreadyDownload) {
                        lifecycleScope.launch {
                            val localMedia =
                                mViewModel.queryLocalKdMedia(adapter.data[position].id)
                            val kdMedia =
                                KdMediaUtil.fileToMedia(
                                    File(
                                        localMedia!!.fileUrl
                                    )
                                )
                            kdMedia.id = localMedia.id
                            kdMedia.sampleId = adapter.data[position].id
                            kdMedia.sampleStitched = adapter.data[position].stitched
                            kdMedia.equipment = adapter.data[position].equipment
                            // The time is parsed from the file name. When no date can be
                            // extracted, createTime becomes 0.
                            kdMedia.createTime =
                                KdMediaUtil.extractDateTimeFromFileName(kdMedia.name)?.toLong() ?: 0L
                            context?.let {
                                val mediaData = MediaData(kdMedia)
                                // Opens the preview with this one item as both the current media
                                // and the whole list.
                                OnlinePreviewActivity.startActivity(
                                    it,
                                    AlbumMediaType.SAMPLE_ALL,
                                    0,
                                    1,
                                    1,
                                    false,
                                    mediaData,
                                    listOf(mediaData)
                                )
                            }
                        }
                    } else {
                        // The ping blocks, so it runs on IO, and only the dialog choice hops back
                        // to Main. Any download state other than UN_DOWNLOADED means the sample is
                        // already queued.
                        GlobalScope.launch(Dispatchers.IO) {
                            if (!NetworkUtils.isAvailableByPing()) {
                                withContext(Dispatchers.Main) {
                                    showNetWorkErrorDialog()
                                }
                            } else
                                withContext(Dispatchers.Main) {
                                    if (adapter.data[position].downloadState != DownloadState.UN_DOWNLOADED) {
                                        showAlreadyAddDownloadDialog()
                                    } else {
                                        showDownloadDialog(adapter.data[position])
                                    }
                                }
                        }
                    }
                }
            }
        }
        // Leaves edit mode and drops both the select-all flag and the selection list.
        binding.topBar.ivRight.setOnClickListener {
            parentViewModel?.isSampleEditStatus?.value = false
            mViewModel.setSelectAll(false)
            mViewModel.clearSelectSampleMedia()

        }

        binding.topBar.tvLeft.setOnClickListener {
            // Toggles select-all. A null flag counts as true, so the first press before any value
            // exists sends setSelectAll(false).
            mViewModel.setSelectAll(!(mViewModel.isAllSelect.value ?: true))
        }
        binding.bottomMenu.setMenuListener(object : BottomMenuClickListener {
            override fun onItemClick(eventId: Int) {
                // Every menu event goes the same way, whatever eventId it carries: a ping check,
                // then either the error dialog or downloadMedia.
                GlobalScope.launch(Dispatchers.IO) {
                    if (!NetworkUtils.isAvailableByPing()) {
                        withContext(Dispatchers.Main) {
                            showNetWorkErrorDialog()
                        }
                    } else
                        withContext(Dispatchers.Main) {
                            downloadMedia()
                        }
                }

            }
        })
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast holds only when the service returns its LocalBinder, which is the case when
            // it runs in this process.
            val binder = service as DownloadService.LocalBinder
            downloadService = binder.service
            // Completes the download request that caused the bind. It queues the selection, tells
            // the parent which media were queued, clears the selection and leaves edit mode. An
            // empty selection does nothing here.
            if (mViewModel.getDownloadKdMedia().size != 0) {
                downloadService?.addDownloadTask(
                    DownloadTaskType.CLOUD_MEDIA,
                    *mViewModel.getDownloadKdMedia().toTypedArray()
                )
                parentViewModel?.updateDownloadKdMedia(
                    mViewModel.getDownloadKdMedia(),
                    DownloadTaskType.CLOUD_MEDIA
                )
                mViewModel.clearSelectSampleMedia()
                parentViewModel?.setSampleEditStatus(false)
            }

        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clearing the reference makes the next downloadMedia call bind again instead of using
            // a dead service.
            downloadService = null
        }
    }

    fun showNetWorkErrorDialog() {
        // Returns early while a dialog is already on screen, so repeated failures do not stack
        // dialogs.
        if (mNetWorkErrorDialog?.isShowing == true) return
        // With no activity attached, the field becomes null and nothing is shown.
        mNetWorkErrorDialog = activity?.let {
            TipsDialog.Builder(it)
                .setTitle(Util.getStringById(R.string.setting_error_network_error_again_later))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_confirm))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        mNetWorkErrorDialog?.dismiss()
                        // Confirming also drops the selection and switches edit mode off, but
                        // writes the flag only when it is currently true.
                        mViewModel.clearSelectSampleMedia()
                        parentViewModel?.isSampleEditStatus?.let {
                            if (it.value == true) {
                                it.value = false
                            }

                        }
                    }

                }).builder()
        }
        // The dialog is rebuilt only when none is already showing, and the new instance is shown.
        if (mNetWorkErrorDialog != null && !mNetWorkErrorDialog!!.isShowing) mNetWorkErrorDialog?.show()
    }

    /**
     * There is no early return here, so each call builds a new dialog and replaces the field.
     */
    fun showAlreadyAddDownloadDialog() {
        mAlreadyAddDownloadTaskDialog = activity?.let {
            TipsDialog.Builder(it)
                .setTitle(Util.getStringById(R.string.album_download_popup_msg_already_add_download))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_confirm))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        mAlreadyAddDownloadTaskDialog?.dismiss()
                    }

                }).builder()
        }
        if (mAlreadyAddDownloadTaskDialog != null && !mAlreadyAddDownloadTaskDialog!!.isShowing) mAlreadyAddDownloadTaskDialog?.show()
    }

    /**
     * From an item click, the tapped sample is passed in and added to the selection on confirm, so
     * downloadMedia queues it. With the default null, only the existing selection is queued.
     */
    fun showDownloadDialog(sampleData: SampleData? = null) {
        if (mDownloadDialog?.isShowing == true) return
        mDownloadDialog = activity?.let {
            TipsDialog.Builder(it)
                .setTitle(Util.getStringById(R.string.album_download_popup_msg_need_download))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_download))
                .setCancelText(resources.getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        sampleData?.let {
                            mViewModel.addSelectSampleMedia(it)
                        }
                        downloadMedia()
                        mDownloadDialog?.dismiss()
                    }

                }).builder()
        }
        if (mDownloadDialog != null && !mDownloadDialog!!.isShowing) mDownloadDialog?.show()

    }

    /**
     * Does nothing without a context. Otherwise it first posts the added-to-download-list notice
     * to the parent, whether or not anything gets queued.
     */
    fun downloadMedia() {
        context?.let {
            parentViewModel?.noticeContent?.value =
                resources.getString(R.string.album_alert_add_download_list)
            if (downloadService == null) {
                // BIND_AUTO_CREATE starts the service if needed. Queuing then happens in
                // onServiceConnected, not here.
                ServiceUtils.bindService(
                    DownloadService.getIntent(it),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
                isServiceBound = true
            } else {
                // Same steps as onServiceConnected, used once the service is held. An empty
                // selection queues nothing and keeps edit mode.
                if (mViewModel.getDownloadKdMedia().size != 0) {
                    downloadService?.addDownloadTask(
                        DownloadTaskType.CLOUD_MEDIA,
                        *mViewModel.getDownloadKdMedia().toTypedArray()
                    )

                    parentViewModel?.updateDownloadKdMedia(
                        mViewModel.getDownloadKdMedia(),
                        DownloadTaskType.CLOUD_MEDIA
                    )
                    mViewModel.clearSelectSampleMedia()
                    parentViewModel?.setSampleEditStatus(false)
                }

            }
        }
    }

    override fun onDestroy() {
        // Unbinds before super.onDestroy so the connection does not outlive the fragment. The flag
        // and reference are reset so this runs only once.
        if (isServiceBound) {
            ServiceUtils.unbindService(serviceConnection)
            isServiceBound = false
            downloadService = null
        }
        super.onDestroy()
    }
}
