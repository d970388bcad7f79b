/*
 * Shows the media of one album at a time in a sectioned grid and lets the user switch albums,
 * select, delete, download and play items; when SELECT_MEDIA_TYPE is 1 it instead becomes a
 * single-pick screen that returns one camera photo for calibration. The BaseAlbumAdapter from
 * AlbumAdapterFactory holds the media list and does the loading, selection, deletion and download
 * start, while AlbumPresenter runs downloads and HDR work and reports back through the
 * AlbumActivityCallBack methods this fragment implements. mCurAlbumType is the shared state that
 * drives everything: it is mirrored into the arguments under AlbumType so onResume can pick up a
 * type changed from outside, and every change of it must be followed by switchAdapter. Dialogs are
 * built lazily, kept in fields, reused, and dismissed together on destroy or camera disconnect.
 * The camera album loads in pages of pageSize items, guarded by isLoadMore and by a 15-second
 * handler timeout that stops the refresh spinner.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat

import com.google.android.material.tabs.TabLayout
import com.sydalix.base.BaseFragment
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.LogU
import com.sydalix.common.util.PermissionUtil
import com.sydalix.common.util.ThreadUtils
import com.sydalix.common.util.TimeTools
import com.sydalix.dialog.LoadingDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.recent.ConnectionActivity
import com.sydalix.qoocam.databinding.FragmentAlbumBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.Constants
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.media.Media
import com.sydalix.qoocam.model.media.MediaGroup
import com.sydalix.qoocam.model.media.manage.DownLoadManager
import com.sydalix.qoocam.model.media.manage.DownloadWorker
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.model.thumbnail.FileDownLoadManager
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager
import com.sydalix.qoocam.model.util.FillingPointUtil
import com.sydalix.qoocam.ui.view.activity.edit.Edit360VideoActivity
import com.sydalix.qoocam.ui.view.activity.edit.Edit3DImageActivity
import com.sydalix.qoocam.ui.view.activity.edit.PanoramaActivity
import com.sydalix.qoocam.ui.view.activity.home.AccountActivity
import com.sydalix.qoocam.ui.view.activity.home.CalibrationImagePreviewActivity
import com.sydalix.qoocam.ui.view.dialog.AlbumSelectDialog
import com.sydalix.qoocam.ui.view.dialog.NewToast
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog
import com.sydalix.qoocam.ui.view.dialog.RadioButtonSelectConfirmDialog
import com.sydalix.qoocam.ui.view.dialog.StyleDialog
import com.sydalix.qoocam.ui.view.home.HomeActivity
import com.sydalix.qoocam.ui.view.home.adapter.BaseAlbumAdapter
import com.sydalix.qoocam.ui.view.home.adapter.CameraAlbumAdapter
import com.sydalix.qoocam.ui.view.home.adapter.CloudAlbumAdapter
import com.sydalix.qoocam.ui.view.home.callback.AlbumActivityCallBack
import com.sydalix.qoocam.ui.view.home.factory.AlbumAdapterFactory
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.CodecPerformanceActivity
import com.sydalix.qoocam.ui.view.home.presenter.AlbumPresenter
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager
import com.sydalix.util.KdSharedPreferenceHelper

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference

/**
 * The fragment is its own AlbumActivityCallBack, so the presenter built in createPresenter reports
 * download, HDR, SD card and connection events straight to the methods below; BaseFragment ties
 * the view binding, callback and presenter types together.
 */
class AlbumFragment : BaseFragment<FragmentAlbumBinding, AlbumActivityCallBack,
        AlbumPresenter>(), AlbumActivityCallBack {
    private var mTipsQuickEditDialog: StyleDialog? = null
    private var mDownloadConfirmDialog: TipsDialog? = null
    private var mDownloadingDialog: ProgressDialog? = null
    private var mWarningDialog: StyleDialog? = null
    private var mNoticeViewManager: NoticeViewManager? = null
    private var deletingDialog: LoadingDialog? = null
    private var mCurrToast: Toast? = null
    /**
     * True while a camera album page request is pending; loadComplete and resetLoadMoreStatus are
     * the only places that clear it.
     */
    private var isLoadMore = false
    /**
     * Album type on screen; setTitleText maps 0 to the app header, 1 to the camera header, 2 to
     * the other-album label and 4 to the cloud album header, and only types 1 and 4 offer
     * downloads.
     */
    private var mCurAlbumType = 0
    /**
     * Taken from the arguments in initParam; the value 1 turns on the calibration pick mode
     * (single selection, preview and calibration buttons, photo tab only, back key not exiting).
     */
    private var selectMediaType = 0
    private var mWaitingDialog: LoadingDialog? = null
    private var isAllowChangeTabLoadData = true
    fun getPresenter(): AlbumPresenter? {
        return mPresenter
    }

    /**
     * Album type that the current adapter was fetched for; initAdapter returns early when it
     * equals mCurAlbumType, so setting it to -1 in onPause makes the next initAdapter fetch an
     * adapter again.
     */
    private var oldCurAlbumType = -1
    /**
     * Set when the user taps cancel in the progress dialog, so the next showDownloadFailed call
     * shows the cancelled notice instead of a failure notice and then clears the flag.
     */
    private var isCancelling = false
    /**
     * Start time in milliseconds of a single-file download; it is read only when
     * mUploadDownloadTime is true.
     */
    private var mStartDownloadTime: Long = 0
    /**
     * Set by computeTime only when exactly one file is being downloaded, so the elapsed-time point
     * in showAllDownloadFinish is recorded for single downloads only.
     */
    private var mUploadDownloadTime = false
    /**
     * Posts only LOAD_TIME_OUT; refreshData arms it and loadComplete removes it.
     */
    private var mHandler = AlbumHandler(this)
    /**
     * Time in milliseconds after which a camera album refresh that has not reported back stops its
     * spinner: 15 * 1000 = 15000.
     */
    private val mTimeoutTime = 15 * 1000
    /**
     * True until the first onResume finishes; while true, onResume skips its camera refresh and
     * onStop keeps the selection.
     */
    private var factoryLoadData = true
    /**
     * The first checkNeedChangeAlbumType call uses it to jump to the camera album when a camera is
     * connected, and then clears it.
     */
    private var isFirstShow = true
    private var mAdapterFactory: AlbumAdapterFactory? = null
    /**
     * Items asked for per camera album page, both for the first page in refreshData and for later
     * pages from the scroll listener and after deletion.
     */
    private var pageSize = 30

    /**
     * Missing arguments leave selectMediaType at 0, the normal album mode; the last click time is
     * reset to 0 each time the parameters are read.
     */
    override fun initParam() {
        val args = arguments
        selectMediaType =
            if (args != null) args.getInt("SELECT_MEDIA_TYPE", 0) else 0
        TimeTools.setLastClickTime(0)
    }

    /**
     * Builds its dialog through showCommonDialog from the base class; the first action opens
     * CodecPerformanceActivity and the second lambda does nothing, and the dialog is shown only
     * when one was returned.
     */
    private fun showCodecPerformanceDialog() {
        showCommonDialog(null, getString(R.string.setting_codec_popup_msg_export_limit),
                getString(R.string.setting_codec_popup_button_show),
                getString(R.string.common_button_ok),
                {
                    val intent = Intent(requireActivity(), CodecPerformanceActivity::class.java)
                    startActivity(intent)
                }){
        }?.show()
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAlbumBinding {
        return FragmentAlbumBinding.inflate(layoutInflater, container, false)
    }

    /**
     * Clears the paging guard and hides the footer; it runs on every album type change, tab
     * change, refresh and no-SD report so a footer left from the previous list does not stay
     * visible.
     */
    private fun resetLoadMoreStatus() {
        isLoadMore = false
        binding.bottom.loadMoreView.visibility = View.GONE
    }

    /**
     * Wires the grid, title and bottom-bar controls; the list view only triggers thumbnail
     * loading, since switchAdapter always hides it and shows the grid.
     */
    override fun setListener() {
        binding.listAlbum?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
                // Thumbnail loading is started on every scroll state change for all album types
                // except 2, so thumbnails follow what comes into view.
                if (mCurAlbumType != 2) {
                    ThumbnailManager.getInstance().loadThumbnail()
                }
            }

            override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}
        })
        // A long press puts the grid into edit mode and then selects the pressed item through the
        // same path as a normal tap; returning true consumes the press so no click follows it.
        binding.gridAlbum?.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id -> //进入编辑模式，选择当前项
            showSelectAll()
            selectPosition(position)
            true
        }
        // The header click passes the header's id as its position, so the adapter can select or
        // clear the whole group under that header.
        binding.gridAlbum?.setOnHeaderClickListener { adapterView, view, l -> mAdapter!!.selectHeaderByPosition(view, l.toInt()) }
        binding.gridAlbum?.setOnScrollListener(object : AbsListView.OnScrollListener {
            // Last state passed to onScrollStateChanged; 0 is AbsListView.SCROLL_STATE_IDLE.
            var gridViewScrollState = 0
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (mCurAlbumType != 2) {
                    ThumbnailManager.getInstance().loadThumbnail()
                }
                gridViewScrollState = scrollState
                val lastVisiblePosition = binding.gridAlbum?.lastVisiblePosition ?: 0
                val listItemCount = binding.gridAlbum?.count ?: 0
                // A new page is asked for only in the camera album, only when the adapter's
                // current page id is not 0, the grid has come to rest, the last item is visible
                // and no pull refresh is running. Example: 30 items loaded, count 30 and last
                // visible position 29 pass the check, and the current page is requested with 30
                // more.
                if (mCurAlbumType == 1 && mAdapter?.currentPageId != 0
                        && gridViewScrollState == 0 && lastVisiblePosition == listItemCount - 1
                        && !binding.swipeFresh.isRefreshing) {
                    mAdapter?.let {
                        // isLoadMore is set before the request so further idle events during the
                        // request do not ask for the same page twice. loadComplete clears it.
                        if (it.isCanLoadMore && !isLoadMore) {
                            LogU.i(TAG, "it.isCanLoadMore:  ${it.isCanLoadMore}")
                            isLoadMore = true
                            binding.bottom.loadMoreView.visibility = View.VISIBLE
                            binding.bottom.loadingErr.visibility = View.GONE
                            binding.bottom.loadingEnd.visibility = View.GONE
                            it.loadData(it.currentPageId, pageSize, binding.bottom.loadMoreView)
                        }
                    }
                }
            }

            // Pull to refresh is enabled only while the first item is the top visible one, so
            // dragging down in the middle of the grid scrolls instead of refreshing.
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                binding.swipeFresh?.let {
                    it.isEnabled = binding.gridAlbum?.firstVisiblePosition == 0
                }
            }
        })

        binding.layoutTitle?.setOnClickListener { v -> showAlbumSelect(v) }
        binding.btnMenu?.setOnClickListener { showSelectAll() }
        // Toggles between selecting every item and clearing the selection; the bottom buttons are
        // then enabled from the adapter's count of selected items and the button text flips to
        // match.
        binding.btnAll?.setOnClickListener {
            allSelected = !allSelected
            if (allSelected) {
                mAdapter!!.selectAll()
            } else {
                mAdapter!!.deselect()
            }
            if (mAdapter!!.selectCount > 0) setFileOperationBtnEnable(true) else setFileOperationBtnEnable(
                    false
            )
            setBtnAllText(allSelected)
        }
        // Leaves edit mode first, which also turns off the adapter's edit state, and then clears
        // the selection.
        binding.btnCancel?.setOnClickListener {
            setFileOperationsVisibility(false)
            mAdapter!!.deselect()
        }
        binding.btnDelete?.setOnClickListener {
            showDeleteConfirmDialog()
        }
        binding.gridAlbum?.setOnItemClickListener { _, _, i, _ -> //选择状态下的点击
            selectPosition(i)
        }
        // The quick-edit prompt is shown at most once: its global flag is cleared before the
        // dialog opens, and the dialog's two buttons both go on to download(false).
        binding.btnDownload?.setOnClickListener {
            if (checkPrompt8kQuickEdit()) {
                GlobalSetting.getInstance().setPrompt8kQuickEdit(false)
                showTipsQuickEditDialog(false) //下载
            } else {
                download(false) //下载
            }
        }
        // Pull to refresh; refreshData only reloads the camera album and for other types just
        // stops the spinner.
        binding.swipeFresh?.setOnRefreshListener { refreshData() }
        // Stores the chosen media in GlobalSetting before opening the preview for a result; if the
        // preview returns RESULT_OK, onActivityResult goes on to startCalibration with the same
        // selection.
        binding.tvPreview?.setOnClickListener { v ->
            val currentMedia = mAdapter!!.getCurSelectMedia()
            if (currentMedia != null) {
                GlobalSetting.getInstance().setCurSelectedMedia(currentMedia)
                val intent = Intent(getActivity(), CalibrationImagePreviewActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_IMAGE_PREVIEW)
            }
        }
        binding.btnCalibration?.setOnClickListener { v -> startCalibration() }

    }

    private var mDeleteConfirmDialog: TipsDialog? = null
    /**
     * The dialog is built once and reused. On confirm it leaves edit mode, shows the deleting
     * dialog and lets the adapter delete the selection; the callback then dismisses the loading
     * dialog and, for the camera album with more pages and fewer than 30 items left, loads the
     * next page to refill the grid, or shows the no-data view when nothing is left.
     */
    private fun showDeleteConfirmDialog() {
        if (mDeleteConfirmDialog == null) {
            mDeleteConfirmDialog = activity?.let {
                TipsDialog.Builder(it).setTitle(resources.getString(R.string.album_main_popup_msg_delete_now))
                        .setBackGroundColor(resources.getColor(R.color.black_3e))
                        .setConfirmText(resources.getString(R.string.album_main_button_delete))
                        .setCancelText(resources.getString(R.string.common_button_cancel))
                        .setRadius(14).setClickDismiss(true)
                        .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                            override fun confirmClick() {
                                super.confirmClick()
                                setFileOperationsVisibility(false)
                                showDeletingDialog()
                                mAdapter?.delete { _ ->
                                    if (mCurAlbumType == 1 && mAdapter?.isCanLoadMore == true && mAdapter!!.count < 30) {
                                        mAdapter?.loadData(mAdapter!!.currentPageId, pageSize, binding.bottom.loadMoreView)
                                        dismissWaitDialog()
                                    } else {
                                        if (mAdapter!!.count <= 0) {
                                            changeNodataUI(true)
                                        }
                                        dismissWaitDialog()
                                    }
                                }
                            }
                        }).builder()
            }
        }
        mDeleteConfirmDialog?.show()
    }

    /**
     * HDR 取消完成后，重新加载当前列表
     */
    override fun hdrCancelComplete() {
        dismissWaitDialog()
        if (mCurAlbumType == 0) {
            mAdapter?.let {
                val loadData = it.loadData()
                if (loadData > 0) {
                    changeNodataUI(false)
                }
            }
        }
    }

    private fun showDeletingDialog() {
        showWaitDialog(Util.getStringById(R.string.album_main_popup_msg_deleting))
    }


    /**
     * Called when the user picks another album. The type is stored in the arguments so
     * checkNeedChangeAlbumType in onResume does not switch back; downLoadButtonVisible must be set
     * before setFileOperationsVisibility reads it; switchAdapter runs last so the grid gets the
     * adapter for the new type.
     */
    fun changeAlbumType(albumType: Int) {
        mCurAlbumType = albumType
        val args = arguments
        args?.putInt(AlbumType, mCurAlbumType)
        resetLoadMoreStatus()
        downLoadButtonVisible = mCurAlbumType == 1 || mCurAlbumType == 4
        setFileOperationsVisibility(false)
        setTitleText(mCurAlbumType)
        switchAdapter()
    }

    private var mAlbumSelectDialog: AlbumSelectDialog? = null
    /**
     * The selection dialog and its listener are created once; picking the type already shown does
     * nothing, and picking the camera album (1) also reloads it when albumVersion is 1. Whether
     * the camera entry is enabled is worked out again on every open from the live camera state.
     */
    private fun showAlbumSelect(v: View) {
        if (mAlbumSelectDialog == null) {
            activity?.let {
                mAlbumSelectDialog = AlbumSelectDialog(it, !KdBaseApp.isSweepea && !BuildConfig.isQooCam3)
            }
            mAlbumSelectDialog?.create()
            mAlbumSelectDialog?.setStartY(v.bottom)
            mAlbumSelectDialog?.setmAlbumTypeSelectListener {
                if (it != mCurAlbumType) {
                    changeAlbumType(it)
                    if (albumVersion() == 1) {
                        if (it == 1) {
                            refreshData()
                        }
                    }
                }
            }
        }
        val checkCameraConnect = CameraManager.getInstance().checkCameraConnect()

        // 相机类型 258 只要已连接就可打开相机相册，其余类型还需不在拍摄且无 HDMI 输入
        var canPlaySelfCam = checkCameraConnect
        if (checkCameraConnect && CameraManager.getInstance().cameraType != 258) {
            // getState(null) is read twice, once for the shooting flag and once for the HDMI-in
            // flag.
            canPlaySelfCam = !CameraManager.getInstance().getCamera().getState(null).isShooting
                    && !CameraManager.getInstance().getCamera().getState(null).mHdmiIn
        }
        mAlbumSelectDialog?.setCameraAlbumEnable(canPlaySelfCam)
        mAlbumSelectDialog?.setCurrentAlbumType(mCurAlbumType)
        mAlbumSelectDialog?.show()
    }

    /**
     * Holds the fragment only through a WeakReference, so a pending 15-second timeout does not
     * keep a destroyed fragment alive; if the fragment is gone the message is dropped.
     */
    private class AlbumHandler(fragment: AlbumFragment) : Handler(Looper.getMainLooper()) {
        private val mFragment: WeakReference<AlbumFragment>

        override fun handleMessage(msg: Message) {
            val fragment = mFragment.get()
            if (null == fragment) {
                return
            }
            when (msg.what) {
                // The timeout only stops the refresh spinner; the loading dialog and the
                // isLoadMore flag are left as they are.
                LOAD_TIME_OUT -> {
                    fragment.binding.swipeFresh?.let {
                        it.isRefreshing = false
                    }
                }
            }
        }

        init {
            mFragment = WeakReference(fragment)
        }
    }

    /**
     * Camera callbacks may arrive off the main thread, so the UI work is posted; leaving the
     * camera album and showing the disconnect notice happen in passivityChangeAdapter.
     */
    override fun disConnectedCamera() {
        ThreadUtils.runOnUiThread{
            passivityChangeAdapter(true)
            changeSettingIcon(false)
        }
    }

    /**
     * Removes the disconnect notice by matching its title string, the same string
     * showDisconnectNotice uses.
     */
    override fun connectedCamera() {
        ThreadUtils.runOnUiThread{
            mNoticeViewManager!!.removeViewByTitleName(Util.getStringById(R.string.setting_label_disconnected_camera))
        }
    }

    /**
     * Dismisses the delete and download dialogs and reloads; the failure summary is shown only
     * when both the success count and the failed count are nonzero.
     */
    override fun removedSdCard(bRemove: Boolean) {
        ThreadUtils.runOnUiThread {
            mDeleteConfirmDialog?.dismiss()
            mDownloadingDialog?.dismiss()
            refreshData()
            val presenter = mPresenter
            if (presenter != null && presenter.getDownloadSuccessNum() != 0 && presenter.getDownloadFailedNum() != 0) {
                showDownloadFailed(presenter.getDownloadSuccessNum(), presenter.getDownloadFailedNum())
            }
        }
    }

    /**
     * If the camera album is on screen, the fragment falls back to the app album (0), clears the
     * selection and swaps adapters. A disconnect shows the notice; any other call stops
     * DownLoadManager instead. Open dialogs are dismissed either way.
     */
    private fun passivityChangeAdapter(isDisconnectCamera: Boolean) {
        ThreadUtils.runOnUiThread {
            if (mCurAlbumType == 1) {
                mCurAlbumType = 0
                val args = arguments
                args?.putInt(AlbumType, mCurAlbumType)
                setFileOperationsVisibility(false)
                if (mAdapter != null) {
                    mAdapter!!.deselect()
                }
                switchAdapter()
            }
            setTitleText(mCurAlbumType)
            if (isDisconnectCamera) {
                showDisconnectNotice()
            } else DownLoadManager.getInstance().stop()

            dismissAllDialog()
        }
    }

    override fun createPresenter(): AlbumPresenter {
        return AlbumPresenter(activity)
    }


    /**
     * The refresh colour depends on the KdBaseApp.isSweepea flag; the delete and download icons
     * are set in code as top drawables, and the fragment starts out of edit mode with the footer
     * hidden.
     */
    override fun initView() {
        binding.swipeFresh?.let {
            it.setColorSchemeColors(if (KdBaseApp.isSweepea) Color.rgb(245, 107, 0) else Color.rgb(47, 223, 189))
        }
        setFileOperationsVisibility(false)
        binding.btnDelete.setCompoundDrawablesWithIntrinsicBounds(null,
                ResourcesCompat.getDrawable(resources, R.drawable.selector_album_delete, null), null, null)
        binding.btnDownload.setCompoundDrawablesWithIntrinsicBounds(null,
                ResourcesCompat.getDrawable(resources, R.drawable.selector_album_download, null), null, null)
        resetLoadMoreStatus()
    }

    /**
     * 当前相册的文件操作按钮
     * @param visible
     */
    private var downLoadButtonVisible = false
    /**
     * Turning edit mode on hides the menu and title arrow, shows select-all, cancel, delete and,
     * when downLoadButtonVisible is set, download, makes the title unclickable and swaps the
     * bottom navigation for the bottom action bar. Turning it off reverses this and restores the
     * title through setTitleText. The adapter's edit state is set first in both cases.
     */
    private fun setFileOperationsVisibility(visible: Boolean) {
        if (mAdapter != null) {
            mAdapter!!.setEditAble(visible)
        }
        if (visible) {
            binding.btnMenu?.visibility = View.GONE
            binding.btnAll?.visibility = View.VISIBLE
            binding.btnCancel?.visibility = View.VISIBLE
            binding.btnCancel?.setImageResource(R.mipmap.icon_album_cancel_edit)
            binding.btnDelete?.visibility = View.VISIBLE
            binding.btnDownload?.visibility = if (downLoadButtonVisible) View.VISIBLE else View.GONE
            binding.btnSave?.text = resources.getString(R.string.album_main_title_select_files)
            binding.layoutTitle?.isClickable = false
            binding.imgDownArrow?.visibility = View.GONE
            binding.tvCloudCapa?.visibility = View.GONE
            hideBottomNavigationView()
            binding.rlBottom?.visibility = View.VISIBLE
        } else {
            binding.btnMenu?.visibility = View.VISIBLE
            binding.btnAll?.visibility = View.GONE
            binding.btnCancel?.visibility = View.GONE
            binding.btnCancel?.setImageResource(R.mipmap.icon_album_select_all)
            binding.btnDelete?.visibility = View.GONE
            binding.btnDownload?.visibility = View.GONE
            binding.rlBottom?.visibility = View.GONE
            showBottomNavigationView()
            setTitleText(mCurAlbumType)
        }
    }

    /**
     * Only acts when the host is HomeActivity; in other hosts, such as the calibration pick
     * screen, there is no bottom navigation to hide.
     */
    fun hideBottomNavigationView() {
        if (activity is HomeActivity) {
            activity?.let {
                (it as HomeActivity).hideBottomNavigationView()
            }
        }
    }

    fun showBottomNavigationView() {
        if (activity is HomeActivity) {
            activity?.let {
                (it as HomeActivity).showBottomNavigationView()
            }
        }
    }

    /**
     * The arrow, the title click and the cloud capacity text are reset on every call, so only type
     * 4 ends up showing the capacity; types without a branch keep whatever title text was there.
     */
    private fun setTitleText(curAlbumType: Int) {
        binding.imgDownArrow?.visibility = View.VISIBLE
        binding.layoutTitle?.isClickable = true
        binding.tvCloudCapa?.visibility = View.GONE
        when (curAlbumType) {
            0 -> binding.btnSave?.text = resources.getString(R.string.album_main_header_app)
            1 -> binding.btnSave?.text = resources.getString(R.string.album_main_header_camera)
            2 -> binding.btnSave?.text = resources.getString(R.string.album_label_other_album)
            4 -> {
                binding.btnSave?.text = resources.getString(R.string.album_header_ego_cloud_album)
                binding.tvCloudCapa?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * Forces the camera album and a single-pick layout: only preview and calibration are shown,
     * both disabled at half opacity until selectPosition enables them. switchAdapter must run
     * before mAdapter!! is used at the end, and back closes the host activity.
     */
    private fun initCalibrationView() {
        val binding = binding
        binding.layoutTitle?.isEnabled = false
        binding.btnSave?.text = resources.getString(R.string.album_main_header_camera)
        setFileOperationsVisibility(false)
        mCurAlbumType = 1
        val args = arguments
        if (args != null) {
            args.putInt(AlbumType, mCurAlbumType)
        }
        setTitleText(mCurAlbumType)
        switchAdapter()
        binding.imgDownArrow?.visibility = View.GONE
        binding.btnMenu?.visibility = View.GONE
        // showSelectAll puts the adapter into edit mode; the lines after it hide the select-all,
        // cancel, download and delete buttons it made visible.
        showSelectAll()
        binding.btnAll?.visibility = View.GONE
        binding.btnCancel?.visibility = View.GONE
        binding.btnDownload?.visibility = View.GONE
        binding.btnDelete?.visibility = View.GONE
        binding.tvPreview?.visibility = View.VISIBLE
        binding.btnCalibration?.visibility = View.VISIBLE
        binding.flCalibration?.visibility = View.VISIBLE
        binding.rlBottom?.visibility = View.VISIBLE
        hideBottomNavigationView()
        binding.tvPreview?.isEnabled = false
        binding.btnCalibration?.isEnabled = false
        binding.tvPreview?.alpha = 0.5f
        binding.btnCalibration?.alpha = 0.5f
        // Passing 1 to the adapter limits what it offers for selection in this mode.
        mAdapter!!.setSelectMediaType(1)
        binding.btnBack.setOnClickListener { view -> activity?.finish() }
    }

    /**
     * The photo tab is always added; the video tab is left out in calibration mode. Tab tags
     * "photo" and "video" are what initAdapter, onTabSelected and changeNodataUI read to pick the
     * media group and the empty-state image.
     */
    private fun initTab() {
        val tabLayout = binding.tlTab
        if (tabLayout != null) {
            tabLayout.tabMode = TabLayout.MODE_FIXED
            ViewCompat.setElevation(tabLayout, 0F)
            var tab: TabLayout.Tab = tabLayout.newTab()
            tab.setText(R.string.album_main_label_photos)
            tab.tag = "photo"
            tabLayout.addTab(tab)
            if (selectMediaType != 1) {
                tab = tabLayout.newTab()
                tab.setText(R.string.camera_mode_label_video)
                tab.tag = "video"
                tabLayout.addTab(tab)
            }
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Drops queued thumbnail downloads for the old tab, scrolls back to the top after
                // layout and resets paging. With an adapter present it sets the group from the tab
                // tag and asks the factory again for the current type with its last argument false
                // (initAdapter passes true), then leaves edit mode.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    FileDownLoadManager.instance.removeDownloadThumbnail()
                    binding.gridAlbum?.post { binding.gridAlbum?.setSelection(0) }
                    resetLoadMoreStatus()
                    if (mAdapter == null) {
                        return
                    }
                    showWaitDialog()
                    // When the flag is false this one selection skips the reload and only sets the
                    // flag back to true.
                    if (isAllowChangeTabLoadData) {
                        mAdapter!!.setMediaGroupType(-1, tab.tag as String)
                        mAdapter = mAdapterFactory!!.getAlbumAdapterByType(activity, mCurAlbumType, mPresenter, false) as BaseAlbumAdapter?
                        setFileOperationsVisibility(false)
                        if (mAdapter != null) {
                            mAdapter!!.deselect()
                        }
                    } else {
                        isAllowChangeTabLoadData = true
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
    }

    /**
     * Request code 1: the loading dialog is shown when the first permission is external storage
     * read and was granted; the location request follows whatever the result was.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1) {
            if (permissions.isNotEmpty() && permissions[0] == Manifest.permission.READ_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showWaitDialog()
            }
            PermissionUtil.requestLocation(activity)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The notice action opens ConnectionActivity so the user can reconnect; the notice keeps its
     * title so connectedCamera can remove it by that string.
     */
    private fun showDisconnectNotice() {
        mNoticeViewManager!!.showError(Util.getStringById(R.string.setting_label_disconnected_camera),
                Util.getStringById(R.string.album_label_notice_detedted),
                { view -> startActivity(ConnectionActivity::class.java) }, false)
    }

    /**
     * Reads the album type from the arguments and writes it back so the key is present, shows a
     * disconnect notice if asked, and builds the adapter factory with a listener that reports load
     * results. Tabs and the adapter are set up in a later main-thread message posted to the decor
     * view; calibration mode is applied after switchAdapter because it uses mAdapter.
     */
    override fun initData() {
        mNoticeViewManager = NoticeViewManager(activity, binding.rlNotice?.lvNoticetion)
        val args = arguments
        mCurAlbumType = args?.getInt(AlbumType, 0) ?: 0
        arguments?.putInt(AlbumType, mCurAlbumType)
        setTitleText(mCurAlbumType)
        if (arguments?.getBoolean("show_disconnect", false) == true) {
            showDisconnectNotice()
        }
        mAdapterFactory = AlbumAdapterFactory(selectMediaType)
        mAdapterFactory?.setFactoryListener(object : AlbumAdapterFactory.IFactoryListener {

            // Paging always ends here, but the no-data view is shown only when the report is for
            // the album type now on screen, so a late report for another type does not blank the
            // grid.
            override fun noData(type: Int, isNoData: Boolean) {
                ThreadUtils.runOnUiThread {
                    LogU.i(" type $type mCurAlbumType $mCurAlbumType")
                    loadComplete()
                    if (type == mCurAlbumType) {
                        changeNodataUI(true)
                    }
                    if (mWaitingDialog != null && mWaitingDialog!!.isShowing()) {
                        mWaitingDialog!!.dismiss()
                    }
                }
            }

            override fun startLoading() {
                LogU.i("start loading ")
                showWaitDialog()
            }

            // Only the camera album has an SD card, so reports while another type is shown are
            // dropped; the no-data frame is reused with the no-card image and text.
            override fun showNoSd(show: Boolean) {
                if (mCurAlbumType != 1) {
                    return
                }
                ThreadUtils.runOnUiThread {
                    resetLoadMoreStatus()
                    binding.frameNodata.visibility = if (show) View.VISIBLE else View.GONE
                    binding.frameImgNodata.setImageResource(R.mipmap.icon_album_no_sd)
                    binding.tvTips.text = resources.getString(R.string.camera_preview_msg_no_card)
                    if (show) {
                        binding.gridAlbum.visibility = View.GONE
                    } else {
                        binding.gridAlbum.visibility = View.VISIBLE
                    }
                }
            }

            // For the album on screen the empty view, loading dialog and paging are cleared, and
            // non-cloud adapters reload their items. For the camera album the select-all text and
            // buttons are refreshed even when the report was for another type.
            override fun loadingSuccess(albumType: Int) {
                ThreadUtils.runOnUiThread {
                    if (albumType == mCurAlbumType) {
                        changeNodataUI(false)
                        if (mWaitingDialog != null && mWaitingDialog!!.isShowing()) {
                            mWaitingDialog!!.dismiss()
                        }
                        loadComplete()
                        if (mAdapter != null && mAdapter !is CloudAlbumAdapter) {
                            mAdapter?.loadData()
                        }
                    }
                    if (mCurAlbumType == 1) {
                        setSelectStatusUI()
                    }
                }
            }
        })
        if (mCurAlbumType == 1 || mCurAlbumType == 4) {
            downLoadButtonVisible = true
            setTitleText(mCurAlbumType)
        }
        LogU.i("initData: mCurAlbumType $mCurAlbumType")
        activity?.window?.decorView?.post {
            initTab()
            switchAdapter()
            if (selectMediaType == 1) {
                initCalibrationView()
            }
        }
    }

    /**
     * One LoadingDialog is created and reused; a null text keeps the previous message. Back on key
     * down is passed to the activity and consumed, so the dialog cannot be dismissed by back on
     * its own.
     */
    override fun showWaitDialog(text: String?) {
        if (null == mWaitingDialog) {
            mWaitingDialog = LoadingDialog(requireActivity())
            mWaitingDialog?.setOnKeyListener { dialog, keyCode, event ->
                if (event.action != KeyEvent.ACTION_DOWN) {
                    return@setOnKeyListener false
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity?.onBackPressed()
                    return@setOnKeyListener true
                }
                false
            }
        }
        text?.let { mWaitingDialog?.setMessage(it) }
        mWaitingDialog?.show()
    }

    /**
     * Dialogs and notices are removed before the base class teardown; the presenter and adapter
     * are released after it.
     */
    override fun onDestroy() {
        dismissAllDialog()
        mNoticeViewManager?.removeAllMessage()
        super.onDestroy()
        mPresenter?.onDestroy()
        mAdapter?.onDestroy()
    }

    /**
     * The download progress dialog stays open while the presenter reports HDR work running, and
     * also when there is no presenter; all other dialogs are dismissed.
     */
    private fun dismissAllDialog() {
        if (mPresenter != null && !mPresenter!!.checkHdrRunning()) {
            mDownloadingDialog?.dismiss()
        }
        mWaitingDialog?.dismiss()
        mAlbumSelectDialog?.dismiss()
        mDeleteConfirmDialog?.dismiss()
        mDownloadConfirmDialog?.dismiss()
        mPlayWarningDialog?.dismiss()
        mPlayConfirmDialog?.dismiss()
        mBadFileDialog?.dismiss()
    }

    /**
     * Runs in this order: presenter resume, album type check, camera album refresh, deleting
     * dialog from the camera's state, presenter data init. The refresh happens only after the
     * first resume and only when nothing is queued or downloading in DownLoadManager, so returning
     * from another screen reloads the camera list without disturbing a download.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
        checkNeedChangeAlbumType()
        val downloadFileSize = DownLoadManager.getInstance().getDownloadFileSize()
        LogU.i(TAG, "onResume refreshData----!factoryLoadData====${!factoryLoadData}===" +
                "downloadSize==$downloadFileSize===DownLoadManager.getInstance().isDownloading===" +
                "${DownLoadManager.getInstance().isDownloading}")
        if (!factoryLoadData && downloadFileSize < 1 &&
                !DownLoadManager.getInstance().isDownloading && mCurAlbumType == 1) {
            LogU.i(TAG, "onResume refreshData")
            binding.gridAlbum?.post { binding.gridAlbum?.setSelection(0) }
            refreshData()
        }
        val curCamera = CameraManager.getInstance().getCurCamera()
        if (curCamera != null) {
            val stateItem = curCamera.stateItem
            if (stateItem != null && stateItem.isDeleting) {
                showCameraDeletingDialog()
            } else {
                dismissCameraDeletingDialog()
            }
        }
        mPresenter?.initData()
        factoryLoadData = false
        // This preference is only ever set to false here, the first time the album is resumed.
        if (KdSharedPreferenceHelper.getInstance().getBoolean("CAMERA_FIRST_INTO_BLUM", true)) {
            KdSharedPreferenceHelper.getInstance().put("CAMERA_FIRST_INTO_BLUM", false)
        }
        // The select-all text and the bottom buttons are recomputed from the adapter, since its
        // selection may have changed while the fragment was paused.
        allSelected = mAdapter?.isSelectAll as Boolean
        setBtnAllText(allSelected)
        setFileOperationBtnEnable(mAdapter!!.selectCount > 0)
    }

    /**
     * On the first visible pass the camera album is chosen when a camera is connected, whatever
     * type the arguments hold. Later passes follow the arguments: for example a stored 4 while 0
     * is shown calls changeAlbumType(4).
     */
    private fun checkNeedChangeAlbumType() {
        val args = arguments
        val type: Int = args?.getInt(AlbumType, mCurAlbumType) ?: mCurAlbumType
        LogU.d("lzh", "onFragmentVisible isFirst:$isFirstShow,type:$type,curType:$mCurAlbumType")
        if (isFirstShow) {
            isFirstShow = false
            if (CameraManager.getInstance().checkCameraConnect()) {
                changeAlbumType(1)
            }
        } else if (type != mCurAlbumType) {
            changeAlbumType(type)
        }
    }

    /**
     * Only the camera album reloads. A loading dialog already showing means a load is running, so
     * the call returns to avoid a second request; version 1 cameras also clear the cached camera
     * file list. The timeout is armed before asking for page 0. Other types just stop the spinner.
     * Edit mode is left in every case except that early return.
     */
    private fun refreshData() {
        mAdapter?.deselect()
        resetLoadMoreStatus()
        if (mCurAlbumType == 1) {
            if (mWaitingDialog != null && mWaitingDialog!!.isShowing()) {
                return
            }
            showWaitDialog()
            if (albumVersion() == 1) {
                FileManager.getInstance().clearListCameraFile()
            }
            if (allSelected) {
                allSelected = false
                mAdapter!!.deselect()
                setBtnAllText(allSelected)
            }
            mHandler.sendEmptyMessageDelayed(LOAD_TIME_OUT, mTimeoutTime.toLong())
            mAdapter?.loadData(0, pageSize, binding.bottom.loadMoreView)
        } else {
            loadComplete()
        }
        setFileOperationsVisibility(false)
    }

    /**
     * Reloads only when the update is for the album type on screen.
     */
    override fun updateRecyclerViewData(type: Int) {
        if (mCurAlbumType == type) {
            mAdapter?.loadData()
        }
    }

    /**
     * Resetting oldCurAlbumType to -1 makes the next initAdapter fetch an adapter even when the
     * type is unchanged.
     */
    override fun onPause() {
        super.onPause()
        oldCurAlbumType = -1
        mCurrToast?.cancel()
        mPresenter?.onPause()
    }

    /**
     * The selection is kept while a download is queued or running and before the first resume,
     * because the download works on the selected items; otherwise it is cleared.
     */
    override fun onStop() {
        super.onStop()
        dismissWaitDialog()
        if (factoryLoadData || DownLoadManager.getInstance().getDownloadFileSize() >= 1 ||
                DownLoadManager.getInstance().isDownloading) {
            return
        }
        mAdapter?.deselect()
    }

    /**
     * Back on key down ends the whole process with System.exit outside calibration mode; every key
     * event is reported as handled.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectMediaType != 1) {
                System.exit(0)
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                startCalibration()
            }
        }
    }

    /**
     * Hands the picked media back through GlobalSetting and finishes the host with RESULT_OK;
     * nothing happens when no item is picked.
     */
    private fun startCalibration() {
        val curSelectMedia = mAdapter!!.getCurSelectMedia()
        if (curSelectMedia != null) {
            GlobalSetting.getInstance().setCurSelectedMedia(curSelectMedia)
            val intent = Intent()
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    override fun dismissWaitDialog() {
        if (mWaitingDialog != null && mWaitingDialog!!.isShowing()) {
            mWaitingDialog!!.dismiss()
        }
    }

    /**
     * Adapter shown in the grid; it is replaced only by initAdapter and by the tab listener, both
     * through the factory.
     */
    private var mAdapter: BaseAlbumAdapter? = null
    /**
     * If the first tab is already selected the adapter is fetched directly; otherwise selecting it
     * fires onTabSelected. A still-missing adapter is fetched afterwards, or else oldCurAlbumType
     * is brought up to date. Pull to refresh is enabled only for the camera album; the cloud album
     * keeps downloads without refresh. The adapter callback is set again on every switch.
     */
    private fun switchAdapter() {
        val tabLayout = binding.tlTab
        if (tabLayout != null) {
            if (tabLayout.getTabAt(0)?.isSelected == true) {
                initAdapter()
            } else {
                tabLayout.getTabAt(0)?.select()
            }
        }
        if (mAdapter == null) {
            initAdapter()
        } else {
            oldCurAlbumType = mCurAlbumType
        }
        binding.gridAlbum?.adapter = mAdapter
        binding.listAlbum?.let {
            it.visibility = View.GONE
        }
        binding.gridAlbum?.let {
            it.visibility = View.VISIBLE
        }
        setSelectStatusUI()
        if (mCurAlbumType == 1 || mCurAlbumType == 4) {
            downLoadButtonVisible = true
            if (mCurAlbumType != 4) {
                binding.swipeFresh?.isEnabled = true
            }
        } else {
            downLoadButtonVisible = false
            binding.swipeFresh?.isEnabled = false
        }
        mAdapter?.setAdapterCallBack(object : BaseAlbumAdapter.IAdapterCallBack {
            override fun onGroupSelectChanged(group: MediaGroup) {
                setSelectStatusUI()
            }

            // Downloaded HDR photos are passed to the presenter in one batch; a single
            // unsynthesized one is processed on its own unless the adapter reports low memory.
            override fun processDownloadedHdrPhoto(listMedia: List<Media>) {
                mPresenter?.setbatchProcessHdrPhoto(listMedia)
            }

            override fun playUnsynthesizedHdrPhoto(media: Media, lowMemory: Boolean) {
                if (lowMemory) {
                    showLowMemory()
                } else {
                    mPresenter?.processSingleHdrPhoto(media)
                }
            }
        })
        LogU.i("album-switch switchAdapter end")
    }

    /**
     * Skips the factory when the adapter already matches the current type. The media group comes
     * from the selected tab's tag and defaults to "photo" when there is no tab.
     */
    private fun initAdapter() {
        if (oldCurAlbumType == mCurAlbumType) {
            return
        }
        oldCurAlbumType = mCurAlbumType
        mAdapter = mAdapterFactory?.getAlbumAdapterByType(context, mCurAlbumType, mPresenter, true) as BaseAlbumAdapter?
        val tab = binding.tlTab?.getTabAt(binding.tlTab?.selectedTabPosition ?: 0)?.tag
        mAdapter?.setMediaGroupType(-1, tab?.toString() ?: "photo")
    }

    /**
     * sdcardFull calls this with a success count of -1, which selects the insufficient-space text;
     * any other count formats the failed count into the batch failure text, for example 3 failed
     * files gives that message with 3.
     */
    private fun showDownloadFailedDialog(successCount: Int, failedCount: Int) {
        LogU.d("lyx", "showDownloadFailedDialog:   ${Log.getStackTraceString(Throwable())}")
        if (mDownloadingDialog != null && mDownloadingDialog!!.isShowing()) {
            mDownloadingDialog!!.dismiss()
        }
        val text = if (successCount != -1) {
            String.format(resources.getString(R.string.album_main_popup_msg_download_batch_failed), failedCount)
        } else {
            resources.getString(R.string.album_main_popup_msg_insufficient_space)
        }
        mNoticeViewManager!!.showError(text)
    }

    private fun showDownloadCancelledDialog() {
        mNoticeViewManager!!.showMessage(Util.getStringById(R.string.album_main_popup_msg_cancelled))
    }

    /**
     * The empty image follows the selected tab's tag. If there is no tab or its tag is null, the
     * cast throws and the catch skips the image, the grid hiding and the tip text, while the frame
     * is still shown and the menu still disabled.
     */
    override fun changeNodataUI(bNoData: Boolean) {
        if (bNoData) {
            binding.frameNodata?.visibility = View.VISIBLE
            val tlTab = binding.tlTab
            try {
                val tab = tlTab?.getTabAt(tlTab.selectedTabPosition)?.tag
                if (tab as String == "photo") {
                    binding.frameImgNodata.setImageResource(R.mipmap.icon_album_empty_data)
                } else {
                    binding.frameImgNodata.setImageResource(R.mipmap.icon_album_video_empty_data)
                }
                binding.gridAlbum.visibility = View.GONE
                binding.tvTips.text = resources.getString(R.string.album_main_msg_no_files)
            } catch (ignored: java.lang.Exception) {
            }
            mAdapter?.notifyDataSetChanged()
            binding.btnMenu?.isEnabled = false
        } else {
            binding.gridAlbum.visibility = View.VISIBLE
            binding.frameNodata?.visibility = View.GONE
            binding.btnMenu?.isEnabled = true
        }
    }

    private var allSelected = false
    /**
     * Updates allSelected together with the button text, so the next tap on select-all toggles
     * from the adapter's real state.
     */
    private fun setSelectStatusUI() {
        allSelected = if (mAdapter?.isSelectAll == true) {
            binding.btnAll?.setText(R.string.album_main_button_cancel_all)
            true
        } else {
            binding.btnAll?.setText(R.string.album_main_button_all)
            false
        }
        setFileOperationBtnEnable(mAdapter!!.selectCount > 0)
    }

    /**
     * 设置底部按钮状态
     * @param enable
     */
    private fun setFileOperationBtnEnable(enable: Boolean) {
        LogU.i(TAG, "setFileOperationBtnEnable downLoadButtonVisible:$downLoadButtonVisible " +
                ",selectNoDownLoadCount:${mAdapter!!.selectNoDownLoadCount} ," +
                "selectCount:${getTotalSelectCount()}")
        if (getTotalSelectCount() == 0) {
            if (downLoadButtonVisible) {
                binding.btnDownload?.isEnabled = false
            }
            binding.btnDelete?.isEnabled = false
        } else {
            if (downLoadButtonVisible) {
                binding.btnDownload?.isEnabled = mAdapter!!.selectNoDownLoadCount > 0
            }
            binding.btnDelete?.isEnabled = enable
        }
    }

    /**
     * 获取总共选中项
     */
    private fun getTotalSelectCount(): Int {
        val mediaLists = mAdapter!!.mediaLists
        var selectCount = 0
        if (mediaLists != null && mediaLists.size > 0) {
            for (media in mediaLists) {
                if (media.isSelected) {
                    selectCount++
                }
            }
        }
        return selectCount
    }

    /**
     * Does nothing while the camera deleting dialog is showing, so the two loading dialogs do not
     * stack.
     */
    fun showWaitDialog() {
        if (deletingDialog != null && deletingDialog!!.isShowing()) return
        showWaitDialog(resources.getString(R.string.common_popup_msg_loading))
    }

    private fun showConnectingDialog() {
        showWaitDialog(resources.getString(R.string.connect_connect_popup_msg_connecting))
    }

    /**
     * 长按之后选择图片的状态
     */

    private fun showSelectAll() {
        setFileOperationsVisibility(true)
        allSelected = mAdapter!!.isSelectAll
        setBtnAllText(allSelected)
        if (mAdapter!!.selectCount > 0) {
            setFileOperationBtnEnable(true)
        } else {
            setFileOperationBtnEnable(false)
        }
    }

    private var mBadFileDialog: TipsDialog? = null
    private var mPlayWarningDialog: TipsDialog? = null
    private var mPlayConfirmDialog: TipsDialog? = null
    /**
     * Negative positions are ignored, and a camera item still loading its thumbnail only shows a
     * toast. Calibration mode keeps one selected item and enables its buttons. In edit mode, which
     * is detected by the delete button being visible, the tap toggles the selection. Otherwise the
     * item is played, opened from its downloaded copy, or offered for download.
     */
    private fun selectPosition(position: Int) {
        LogU.i("lzh", "selectPosition not isCanPlay selectMediaType:$selectMediaType ,position:$position")
        if (position < 0) return
        if (mAdapter is CameraAlbumAdapter) {
            mAdapter?.let {
                val mediaLists = it.mediaLists
                if (mediaLists != null && position < mediaLists.size) {
                    val media = mediaLists[position]
                    if (media != null && media.isLoadThumb) {
                        showToast(getString(R.string.common_popup_msg_loading))
                        return
                    }
                }
            }
        }
        if (selectMediaType == 1) {
            mAdapter?.deselect()
            mAdapter?.selected(position)
            binding.btnCalibration?.isEnabled = true
            binding.tvPreview?.isEnabled = true
            binding.tvPreview?.let {
                it.alpha = 1f
            }
            binding.btnCalibration?.let {
                it.alpha = 1f
            }
            return
        }
        if (binding.btnDelete?.visibility == View.VISIBLE) { //处于编辑状态
            LogU.i(TAG, "selectPosition isCanPlay")
            mAdapter!!.selected(position)
            allSelected = mAdapter!!.isSelectAll
            setBtnAllText(allSelected)
            LogU.i(TAG, "selection  --33--=" + mAdapter!!.selectCount)
            setFileOperationBtnEnable(mAdapter!!.selectCount > 0)
        } else {
            if (!mAdapter!!.isCanPlay(position)) { //不能播放
                LogU.i(TAG, "selectPosition not isCanPlay")
                // The local copy is looked up by file name first and by shoot time next; QooCam3
                // builds open the editor for it directly, other builds point the user to the app
                // album.
                if (mAdapter!!.isDownloaded(position)) { //已经下载过，即使不能播放，不走下载流程，直接播放app相册里面的内容
                    LogU.i(TAG, "selectPosition isDownloaded")
                    val mediaLists = mAdapter?.mediaLists
                    val currentMedia = if (mAdapter != null && mediaLists != null) mediaLists[position] else null
                    if (currentMedia == null || !currentMedia.isValid) {
                        showBadFileDialog()
                    } else {
                        val name = if (mAdapter != null && mAdapter!!.mediaLists != null)
                            mAdapter!!.mediaLists[position].name else null
                        var mLocalMedia = FileManager.getInstance().findMediaByFileName(name)
                        if (mLocalMedia == null) {
                            mLocalMedia = FileManager.getInstance().findMediaByShootTime(currentMedia)
                        }
                        if (BuildConfig.isQooCam3 && currentMedia != null && mLocalMedia != null) {
                            directToActivity(mLocalMedia);
                        } else {
                            showAppAlbumPlay()
                        }
                    }
                } else { //没有下载过，走下载流程
                    LogU.i(TAG, "selectPosition not isDownloaded")
                    // The item is selected before the confirm dialog so download() picks it up;
                    // cancelling unselects it again.
                    mAdapter!!.selected(position)
                    showDownloadConfirmDialog(position)
                }
            } else {
                LogU.i(TAG, "selectPosition isCanPlay")
                if (mAdapter?.mediaLists == null ||
                        mAdapter?.mediaLists!![position]?.isValid != true) {
                    showBadFileDialog()
                } else {
                    mAdapter?.play(position)
                }
            }
        }
    }

    /**
     * mediaType 0 opens the 360 video editor, the "_180x180_sphere_lr" warping opens the 3D image
     * editor, and everything else opens the panorama screen; the media is stored in GlobalSetting
     * first for those screens to read.
     */
    private fun directToActivity(mLocalMedia: Media) {
        GlobalSetting.getInstance().setCurSelectedMedia(mLocalMedia);
        val intent: Intent = if (mLocalMedia.mediaType == 0) {
            Intent(requireActivity(), Edit360VideoActivity::class.java);
        } else if (mLocalMedia.warping == "_180x180_sphere_lr") {
            Intent(requireActivity(), Edit3DImageActivity::class.java);
        } else {
            Intent(requireActivity(), PanoramaActivity::class.java);
        }
        startActivity(intent)
    }

    /**
     * Built once with only a confirm button; it tells the user to play the file from the app
     * album.
     */
    private fun showAppAlbumPlay() {
        if (mPlayWarningDialog == null) {
            mPlayWarningDialog = activity?.let {
                TipsDialog.Builder(it).setTitle(Util.getStringById(R.string.album_main_popup_msg_go_app_play))
                        .setBackGroundColor(resources.getColor(R.color.black_3e))
                        .setConfirmText(resources.getString(R.string.common_button_confirm)).setRadius(14)
                        .setClickDismiss(true).setButtonClickListener(object : TipsDialog.ButtonClickListener {})
                        .builder()
            }
        }
        mPlayWarningDialog?.show()
    }

    /**
     * Shown only when it is not already open and the fragment is resumed, so repeated taps or late
     * callbacks do not stack it or show it in the background.
     */
    private fun showBadFileDialog() {
        if (mBadFileDialog == null) {
            mBadFileDialog = activity?.let {
                TipsDialog.Builder(it)
                        .setContent(Util.getStringById(R.string.album_main_popup_msg_file_damaged))
                        .setBackGroundColor(resources.getColor(R.color.black_3e))
                        .setConfirmText(resources.getString(R.string.common_button_ok))
                        .setRadius(14).setClickDismiss(true).setButtonClickListener(object : TipsDialog.ButtonClickListener {})
                        .builder()
            }
        }
        if (mBadFileDialog != null && !mBadFileDialog!!.isShowing && isResumed()) {
            mBadFileDialog?.show()
        }
    }


    /**
     * Keeps the position from selectPosition so cancel can unselect that item. Confirm downloads
     * with the flag true; outside the Sweepea build the quick-edit prompt may come first.
     */
    private inner class AlbumFragmentShowDownloadConfirmDialogListener(var position: Int) : TipsDialog.ButtonClickListener {
        override fun confirmClick() {
            super.confirmClick()
            if (KdBaseApp.isSweepea) {
                download(true)
            } else {
                if (checkPrompt8kQuickEdit()) {
                    GlobalSetting.getInstance().setPrompt8kQuickEdit(false)
                    showTipsQuickEditDialog(true)
                } else {
                    download(true)
                }
            }
        }

        override fun cancelClick() {
            super.cancelClick()
            mAdapter?.unSelect(position)
        }

    }

    /**
     * The dialog is built once, but its listener is replaced on every call so the position belongs
     * to the latest tap; outside taps do not close it.
     */
    private fun showDownloadConfirmDialog(position: Int) {
        if (mDownloadConfirmDialog == null) {
            mDownloadConfirmDialog = if (activity != null) {
                TipsDialog.Builder(requireActivity()).setTitle(Util.getStringById(R.string.album_main_popup_msg_download_play))
                        .setBackGroundColor(resources.getColor(R.color.black_3e))
                        .setRadius(14).setClickDismiss(true)
                        .setConfirmText(resources.getString(R.string.common_button_download))
                        .setCancelText(getString(R.string.common_button_cancel))
                        .builder()
            } else null
            mDownloadConfirmDialog?.setCanceledOnTouchOutside(false)
        }
        mDownloadConfirmDialog?.setButtonListener(AlbumFragmentShowDownloadConfirmDialogListener(position), true)
        mDownloadConfirmDialog?.show()
    }

    /**
     * 显示下载完成界面，是否播放 如果是云 播放当前视频 如果是相机显示是否播放
     */
    private fun showPlayConfirmDialog() {
        if (!isVisible) {
            return
        }
        if (mPlayConfirmDialog == null) {
            mPlayConfirmDialog = activity?.let {
                TipsDialog.Builder(it).setTitle(Util.getStringById(R.string.album_main_popup_msg_download_done))
                        .setBackGroundColor(resources.getColor(R.color.black_3e))
                        .setConfirmText(resources.getString(R.string.common_button_confirm))
                        .setCancelText(resources.getString(R.string.common_button_cancel))
                        .setRadius(14).setClickDismiss(true)
                        .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                            override fun confirmClick() {
                                super.confirmClick()
                                if (mCurAlbumType == 4) {
                                    var position = -1
                                    val downName = mPresenter!!.getDownloadName()
                                    if (!TextUtils.isEmpty(downName)) {
                                        val fileName = File(downName!!).name
                                        position = mAdapter!!.getIndexByName(fileName)
                                    }
                                    if (position >= 0) mAdapter!!.play(position)
                                } else mPresenter!!.playCurDownloadMedia()
                            }

                            override fun cancelClick() {
                                super.cancelClick()
                                FileManager.getInstance().changeFileList(null, 103)
                            }
                        }).builder()
            }
        }
        LogU.i("showDownloadFinish --22--:$isCancelling")
        mPlayConfirmDialog?.show()
    }

    /**
     * The dialog is built once; the callback is replaced on every call so it carries this call's
     * flag. OK turns the proxy file switch on and downloads with false; cancel turns it off and
     * keeps the caller's flag.
     */
    private fun showTipsQuickEditDialog(bDownLoadTimeLapse: Boolean) {
        if (null == mTipsQuickEditDialog) {
            mTipsQuickEditDialog = StyleDialog(activity, true)
            mTipsQuickEditDialog!!.setMsg("")
            mTipsQuickEditDialog!!.setAlertTitle("")
            mTipsQuickEditDialog!!.setOkMsg(Util.getStringById(R.string.album_label_enable))
        }
        mTipsQuickEditDialog?.setCallBack(object : StyleDialog.DialogCallBack {
            override fun onClickOk() {
                GlobalSetting.getInstance().setDownloadProxyFileSwitch(true)
                download(false)
            }

            override fun onClickCancel() {
                GlobalSetting.getInstance().setDownloadProxyFileSwitch(false)
                download(bDownLoadTimeLapse)
            }
        })
        mTipsQuickEditDialog?.show()
    }

    /**
     * The prompt applies to group type 2 while the global prompt flag is still set and the camera
     * type is none of the six listed types.
     */
    private fun checkPrompt8kQuickEdit(): Boolean {
        return mAdapter!!.getGroupType() == 2 && GlobalSetting.getInstance().isPrompt8kQuickEdit
                && CameraManager.getInstance().cameraType != 258
                && CameraManager.getInstance().cameraType != 261
                && CameraManager.getInstance().cameraType != 262
                && CameraManager.getInstance().cameraType != 272
                && CameraManager.getInstance().cameraType != 263
                && CameraManager.getInstance().cameraType != 264
    }

    private fun setBtnAllText(allSelected: Boolean) {
        binding.btnAll?.setText(if (allSelected) R.string.album_main_button_cancel_all
        else R.string.album_main_button_all)
    }

    /**
     * Ends a load: clears the paging guard, drops a pending timeout and stops the spinner.
     */
    private fun loadComplete() {
        isLoadMore = false
        if (mHandler.hasMessages(LOAD_TIME_OUT)) {
            mHandler.removeMessages(LOAD_TIME_OUT)
        }
        binding.swipeFresh?.let {
            it.isRefreshing = false
        }
    }

    /**
     * adapter.download() runs on an io thread and its result comes back on the main thread.
     * NO_ENOUGH_CAPACITY shows the storage toast; the presenter gets the result and the count of
     * selected undownloaded items. A positive result opens the progress dialog, or the destination
     * choice for cloud group types; otherwise the selection is cleared and -2 shows the 10-bit
     * notice.
     */
    private fun download(bDownLoadTimeLapse: Boolean) {
        showWaitDialog()
        Observable.create { emitter: ObservableEmitter<Int> ->
            emitter.onNext(mAdapter!!.download())
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { integer: Int ->
                    dismissWaitDialog()
                    if (integer == BaseAlbumAdapter.NO_ENOUGH_CAPACITY) {
                        showSDFull()
                    }
                    LogU.d("lzh", "download success" + integer + bDownLoadTimeLapse)
                    if (getPresenter() != null) {
                        getPresenter()?.setDownloadCount(integer)
                    }
                    getPresenter()?.setCheckCount(checkCount())
                    LogU.i("download size $integer")
                    if (integer > 0) {
                        FillingPointUtil.addClickPoint("down_click",
                                "file_type", if (mAdapter!!.getGroupType() == 3) "photo" else "video"
                        )
                        if (!isEgoCloudMedia()) {
                            showDownloadingDialog(bDownLoadTimeLapse)
                            computeTime(integer)
                        } else {
                            showDownLoadDialog(mAdapter!!.selectItemData)
                        }
                    } else {
                        mAdapter!!.deselect()
                        setFileOperationsVisibility(false)
                        if (integer == -2) {
                            show10BitConfirmDialog()
                        } else if (integer > 0) {
                            showNoticeDialog()
                        }
                    }
                }
    }

    /**
     * Counts selected items not yet downloaded; for example five selected of which two are
     * downloaded gives 3.
     */
    private fun checkCount(): Int {
        var downloadCount = 0
        mAdapter?.mediaLists?.forEach { media: Media ->
            if (media.isSelected && !media.isDownloaded) {
                downloadCount++
            }
        }
        return downloadCount
    }

    /**
     * Only the ERROR state clears the selection and leaves edit mode.
     */
    override fun showDownLoadState(s: String?, state: DownloadWorker.DOWNLOAD_STATE) {
        if (state == DownloadWorker.DOWNLOAD_STATE.ERROR) {
            mAdapter!!.deselect()
            setFileOperationsVisibility(false)
        }
    }

    /**
     * Progress is applied only while the downloading dialog is open; null title or button texts
     * leave the current ones.
     */
    override fun showDownLoadProgress(titleText: String?, okMessage: String?, percent: Int) {
        if (mDownloadingDialog != null && mDownloadingDialog!!.isShowing()) {
            if (titleText != null) {
                mDownloadingDialog?.setTitleText(titleText)
            }
            if (okMessage != null) {
                mDownloadingDialog?.setButtonText(okMessage)
            }
            mDownloadingDialog?.setProgress(percent)
        }
    }

    /**
     * Closes progress, shows the success notice and leaves edit mode. For a single play request
     * the downloaded media must exist and be valid before the play prompt appears. The app album
     * reloads to show the new files, and a single download records its duration, for example
     * started at 10000 ms and finished at 25500 ms gives 15 seconds.
     */
    override fun showAllDownloadFinish(play: Boolean) {
        if (mDownloadingDialog != null) {
            if (mDownloadingDialog!!.isShowing()) {
                mDownloadingDialog!!.dismiss()
            }
        }
        showNoticeDialog()
        mAdapter!!.deselect()
        setFileOperationsVisibility(false)
        if (play) {
            mAdapter?.singleDownloadMedia?.let {
                if (!it.isValid) {
                    showBadFileDialog()
                } else {
                    showPlayConfirmDialog()
                }
            } ?: showBadFileDialog()
        }
        if (mCurAlbumType == 0) {
            mAdapter?.let {
                val loadData = it.loadData()
                if (loadData > 0) {
                    changeNodataUI(false)
                }
            }
        }

        if (mUploadDownloadTime) {
            val media = mAdapter!!.singleDownloadMedia
            if (media != null) {
                FillingPointUtil.addPointForDownloadMeida(
                        media.mediaType, media.size,
                        ((System.currentTimeMillis() - mStartDownloadTime) / 1000).toInt()
                )
            }
        }
    }

    override fun sdcardFull() {
        showDownloadFailedDialog(-1, 0)
    }

    /**
     * A cancel the user asked for shows the cancelled notice once and clears the flag; a real
     * failure clears the selection and shows the counts.
     */
    override fun showDownloadFailed(successCount: Int, failedCount: Int) {
        if (mDownloadingDialog != null) {
            if (mDownloadingDialog!!.isShowing()) {
                mDownloadingDialog!!.dismiss()
            }
        }
        if (isCancelling) {
            showDownloadCancelledDialog()
            isCancelling = false
        } else {
            mAdapter!!.deselect()
            showDownloadFailedDialog(successCount, failedCount)
        }
    }

    /**
     * Refreshes just the finished item, which is no longer counted as undownloaded, and resyncs
     * the select-all text.
     */
    override fun singleFileDownloaded(fileName: String) {
        LogU.d("lzh", "download success")
        mAdapter!!.refreshSingleItem(fileName)
        allSelected = mAdapter!!.isSelectAll
        setBtnAllText(allSelected)
    }

    /**
     * Built once; the progress is reset to 0 on every show and the cancel listener is replaced so
     * it carries this call's flag. Cancel marks isCancelling before asking the presenter to stop,
     * so the failure report that follows reads as cancelled.
     */
    private fun showDownloadingDialog(bDownLoadTimeLapse: Boolean) {
        if (mDownloadingDialog == null) {
            mDownloadingDialog = ProgressDialog(requireActivity())
            mDownloadingDialog!!.setTitleText(resources.getString(R.string.common_popup_msg_downloading))
            mDownloadingDialog?.setButtonText(resources.getString(R.string.common_button_cancel))
            mDownloadingDialog?.setCanceledOnTouchOutside(false)
        }
        mDownloadingDialog?.setProgress(0)
        mDownloadingDialog?.setButtonListener {
            LogU.i(" progress dialog cancel clicked ")
            FillingPointUtil.addClickPoint("canceldown_click",
                    "file_type", if (mAdapter!!.getGroupType() == 3) "photo" else "video"
            )
            isCancelling = true
            mPresenter!!.cancelAllDownload()
            if (bDownLoadTimeLapse) {
                mAdapter!!.deselect()
            }
        }
        mDownloadingDialog?.show()
    }

    private var mWarning10BitVideoNoDownloadDialog: StyleDialog? = null
    /**
     * Built once; both buttons only close it.
     */
    private fun show10BitConfirmDialog() {
        if (null == mWarning10BitVideoNoDownloadDialog) {
            mWarning10BitVideoNoDownloadDialog = StyleDialog(activity, 101, true)
            mWarning10BitVideoNoDownloadDialog!!.setAlertTitle(Util.getStringById(R.string.common_header_tips))
            mWarning10BitVideoNoDownloadDialog!!.setMsg(resources.getString(R.string.album_msg_no_download_10bit))
        }
        mWarning10BitVideoNoDownloadDialog?.let {
            it.setCallBack(object : StyleDialog.DialogCallBack {
                override fun onClickOk() {
                    it.dismiss()
                }

                override fun onClickCancel() {
                    it.dismiss()
                }
            })
            it.show()
        }
    }

    private fun showNoticeDialog() {
        mNoticeViewManager?.showSuccess(Util.getStringById(R.string.album_main_popup_msg_downloaded))
    }

    /**
     * Example: a count of 1 starts the timer, and a count of 3 turns timing off.
     */
    private fun computeTime(actualDownloadCount: Int) {
        if (actualDownloadCount == 1) {
            mUploadDownloadTime = true
            mStartDownloadTime = System.currentTimeMillis()
        } else {
            mUploadDownloadTime = false
        }
    }


    private var mDownLoadDialog: RadioButtonSelectConfirmDialog? = null
    private var menuItems: Array<String>? = null
    /**
     * Group types 4 and 5 take the cloud download path that asks for a destination.
     */
    private fun isEgoCloudMedia(): Boolean {
        return mAdapter?.getGroupType() == 5 || mAdapter?.getGroupType() == 4
    }

    /**
     * Built once from two labels, the app album and the device album. The chosen row is matched by
     * its label text: the app album label sets APP_ALBUM and the other sets LOCAL_ALBUM. The
     * presenter then downloads the list passed in here.
     */
    private fun showDownLoadDialog(mediaList: List<Media>) {
        if (mDownLoadDialog == null) {
            menuItems = arrayOf(getString(R.string.album_main_header_app), getString(R.string.album_label_device_album))
            mDownLoadDialog = RadioButtonSelectConfirmDialog(requireActivity())
            mDownLoadDialog!!.setShowValidityPeriod(false)
            mDownLoadDialog!!.setData(*menuItems!!)
            mDownLoadDialog!!.setTitle(getString(R.string.common_button_download))
            mDownLoadDialog!!.setOkMsg(getString(R.string.common_button_confirm))
            mDownLoadDialog!!.setShowCancel(false)
            mDownLoadDialog!!.setShowPassWordView(false)
            mDownLoadDialog!!.setCanceledOnTouchOutside(true)
        }

        mDownLoadDialog?.setOkClickListener {
            if (menuItems!![mDownLoadDialog!!.selectedPosition!!] == getString(R.string.album_main_header_app)) {
                getPresenter()!!.setDownLoadType(Constants.APP_ALBUM)
            } else {
                getPresenter()!!.setDownLoadType(Constants.LOCAL_ALBUM)
            }
            showDownloadingDialog(false)
            getPresenter()!!.downloadCloudAlbum(mediaList, mAdapter!!.getGroupType())
            computeDownLoad()
        }
        mDownLoadDialog?.show()
    }

    /**
     * Runs adapter.download() again on an io thread and passes its count to computeTime, so
     * single-file timing also applies to cloud downloads.
     */
    private fun computeDownLoad() {
        Observable.create { emitter: ObservableEmitter<Int> ->
            emitter.onNext(mAdapter!!.download())
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { integer: Int ->
            computeTime(integer)
        }
    }

    /**
     * Clears the selection, closes progress and leaves edit mode; no success notice is shown here.
     */
    override fun showCloudDownLoadFinish() {
        mAdapter!!.deselect()
        if (mDownloadingDialog != null && mDownloadingDialog!!.isShowing()) {
            mDownloadingDialog?.dismiss()
        }
        setFileOperationsVisibility(false)
    }

    /**
     * The toast is kept in mCurrToast so onPause can cancel it.
     */
    override fun showSDFull() {
        mCurrToast = NewToast.showCenterToast(activity, Util.getStringById(R.string.album_main_popup_msg_insufficient_space))
        if (mDownloadingDialog != null && mDownloadingDialog!!.isShowing()) {
            mDownloadingDialog?.dismiss()
        }
    }

    /**
     * Closes progress and the HDR dialog, leaves edit mode and shows the warning dialog created
     * with type 103.
     */
    override fun showLowMemory() {
        if (mDownloadingDialog != null) {
            if (mDownloadingDialog!!.isShowing()) {
                mDownloadingDialog!!.dismiss()
            }
        }
        if (mHdrWaitDialog != null) {
            mHdrWaitDialog!!.dismiss()
        }
        mAdapter!!.deselect()
        setFileOperationsVisibility(false)
        if (mWarningDialog == null) {
            mWarningDialog = StyleDialog(activity, 103, false)
            mWarningDialog!!.setMsg("")
        }
        mWarningDialog?.show()
    }

    private var mHdrWaitDialog: LoadingDialog? = null
    override fun showHdrWaitDialog() {
    }

    /**
     * Here mediaType 0 opens the video editor, 1 the panorama screen and 2 the 3D image editor;
     * other values start nothing.
     */
    override fun startPlayActivity(mediaType: Int) {
        if (mHdrWaitDialog != null) {
            mHdrWaitDialog!!.dismiss()
        }
        var intent: Intent? = null
        when (mediaType) {
            0 -> {
                intent = Intent(activity, Edit360VideoActivity::class.java)
            }
            1 -> {
                intent = Intent(activity, PanoramaActivity::class.java)
            }
            2 -> {
                intent = Intent(activity, Edit3DImageActivity::class.java)
            }
        }
        if (intent != null) {
            startActivity(intent)
        }
    }

    override fun cloudUsableCapa(fileSize: String) {
        binding.tvCloudCapa?.text = getString(R.string.album_label_free_space) + fileSize
    }

    override fun showToast(msg: String?) {
        mCurrToast = NewToast.showCenterToast(activity, msg)
    }

    /**
     * The dialog is built once; OK opens AccountActivity.
     */
    override fun noLoginToLogin() {
        if (mGotoLoginDialog == null) {
            mGotoLoginDialog = StyleDialog(activity, false)
            mGotoLoginDialog!!.setMsg(getString(R.string.album_msg_login_account_first))
            mGotoLoginDialog!!.setOkMsg(getString(R.string.album_label_login))
            mGotoLoginDialog!!.setCallBack(object : StyleDialog.DialogOkCallBack() {
                override fun onClickOk() {
                    startActivity(Intent(activity, AccountActivity::class.java))
                }
            })
        }
        mGotoLoginDialog?.show()
    }

    private var mGotoLoginDialog: StyleDialog? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogU.d("lzh", "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onGlobalFragmentResult(result: Bundle) {
        super.onGlobalFragmentResult(result)
        LogU.i(TAG, javaClass.canonicalName + ":Global: " + result.getString("testKey", ""))
    }

    /**
     * Notices are cleared on every visibility change; becoming visible while the connected camera
     * reports a deletion shows the loading dialog.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mNoticeViewManager?.removeAllViews()
        val curCamera = CameraManager.getInstance().getCurCamera()
        if (curCamera != null && curCamera.isConnect && curCamera.stateItem?.isDeleting == true && !hidden) {
            showWaitDialog()
        }
        LogU.d("lzh", "AlbumFragment hidden:$hidden")
    }

    override fun onRequestKeysFragmentResult(requestKey: String, result: Bundle) {
        super.onRequestKeysFragmentResult(requestKey, result)
        LogU.i(TAG, javaClass.canonicalName + ":RequestKeys: requestKey:" + requestKey + ":" + result)
    }

    /**
     * Returning false turns off lazy loading in the base class.
     */
    override fun isLazyLoad(): Boolean {
        return false
    }

    /**
     * The no-card notice is shown only for the camera album, and hideNoSDCard removes it by the
     * same title.
     */
    override fun showNoSDCard() {
        if (mCurAlbumType == 1) {
            mNoticeViewManager?.showError(Util.getStringById(R.string.common_error_no_micro_card))
        }
    }

    override fun hideNoSDCard() {
        mNoticeViewManager?.removeViewByTitleName(Util.getStringById(R.string.common_error_no_micro_card))
    }

    /**
     * Built once and reused; back is forwarded to the activity as in the loading dialog. While it
     * is showing, showWaitDialog() does nothing.
     */
    private fun showCameraDeletingDialog() {
        if (deletingDialog == null) {
            deletingDialog = LoadingDialog(requireActivity())
            deletingDialog?.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent ->
                if (event.action != KeyEvent.ACTION_DOWN) {
                    return@setOnKeyListener false
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity?.onBackPressed()
                    return@setOnKeyListener true
                }
                false
            }
        }
        deletingDialog?.setMessage(Util.getStringById(R.string.album_main_popup_msg_deleting))
        deletingDialog?.show()
    }

    override fun dismissCameraDeletingDialog() {
        if (deletingDialog != null && deletingDialog!!.isShowing()) {
            deletingDialog!!.dismiss()
        }
    }

    companion object {
        private val TAG = AlbumFragment::class.java.name
        /**
         * Argument key holding the album type; changeAlbumType and passivityChangeAdapter write
         * it, and initData and checkNeedChangeAlbumType read it.
         */
        const val AlbumType = "AlbumType"
        private const val LOAD_TIME_OUT = 100
        const val REQUEST_CODE_IMAGE_PREVIEW = 101
    }

    override fun changeSettingIcon(bUpgradeRemind: Boolean) {
    }

    /**
     * Defaults to 1 when there is no current camera or no camera info, so refreshData and the
     * album selector then take the version 1 path.
     */
    private fun albumVersion() :Int{
       return if (CameraManager.getInstance().curCamera!= null
                    && CameraManager.getInstance().curCamera.info !=null){
            CameraManager.getInstance().curCamera.info.albumVersion
        }else{
            1
        }

    }

}
