/*
 * Runs the album screen. It picks an album source (sample, camera, local or external storage) and
 * shows that source's child fragments, one per tab, in a single container. The view model's
 * selectAlbumFragmentType LiveData drives the screen: initView sets its first value, and the
 * createObserver observer rebuilds the tab titles and fragment list whenever the value changes.
 * The tab listener swaps the shown fragment and reports its media type back through
 * selectAlbumMediaType. A DownloadBroadcast receiver turns download service broadcasts into
 * progress widgets, system notifications, view model list updates and background file moves.
 * Camera events from cameraKdEvent can stop downloads, open dialogs or post short notices through
 * a child NoticesFragment.
 */
package com.sydalix.qoocam.ui.album.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.flyco.tablayout.listener.OnTabSelectListener
import com.sydalix.base.KdBaseVmFragment
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.dialog.TipsDialog
import com.sydalix.helper.hideAllFragment
import com.sydalix.helper.showFragment
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.FragmentHomeAlbumBinding
import com.sydalix.qoocam.helper.TipDialogHelper
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.notices.NoticeItem
import com.sydalix.qoocam.notices.NoticeItemsViewModel
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.album.activity.HtmlDescriptionActivity
import com.sydalix.qoocam.ui.album.data.AlbumFragmentType
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.AlbumTabLayoutData
import com.sydalix.qoocam.ui.album.data.ExternalStorageHistoryData
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.KdMediaWrap
import com.sydalix.qoocam.ui.album.data.SelectListDialogData
import com.sydalix.qoocam.ui.album.manager.download.DownloadManager
import com.sydalix.qoocam.ui.album.manager.download.DownloadNotificationManager
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadTaskType
import com.sydalix.qoocam.ui.album.manager.media.ExternalStorageUriManager
import com.sydalix.qoocam.ui.album.manager.notify.NotifyManager
import com.sydalix.qoocam.ui.album.manager.thumbnail.KdThumbnailManager
import com.sydalix.qoocam.ui.album.viewmodel.HomeAlbumViewModel
import com.sydalix.qoocam.ui.album.widget.DownloadProgressWidget
import com.sydalix.qoocam.ui.album.widget.selectListDialog.SelectListDialogWidget
import com.sydalix.qoocam.ui.view.home.HomeActivity
import com.sydalix.qoocam.ui.view.home.fragment.setting.second.CodecPerformanceActivity
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.qoocam.utils.StatisticsUtil
import com.sydalix.qoocam.utils.TimeFusionPhotoComposeUtil
import com.sydalix.unicorn.osc.notify.NotifyBean
import com.sydalix.util.KdSharedPreferenceHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * mViewModel, binding and isLoaded are not declared here and come from KdBaseVmFragment; isLoaded
 * guards every public entry point that writes to the view model.
 */
class HomeAlbumFragment : KdBaseVmFragment<HomeAlbumViewModel, FragmentHomeAlbumBinding>() {
    companion object {
        const val INITIAL_MEDIA_TYPE = "INITIAL_MEDIA_TYPE"
        const val HIDE_TAB_LAYOUT = "HIDE_TAB_LAYOUT"
        const val HIDE_CAMERA_OPTION = "HIDE_CAMERA_OPTION"
        /**
         * Argument key for a requested album source; onResume applies it once and then clears it.
         */
        const val SELECT_ALBUM_TYPE = "SELECT_ALBUM_TYPE"
        /**
         * Tag used both to add the notice fragment and to find it again in showNotice, so the two
         * calls must use the same string.
         */
        const val NOTICE_FRAGMENT = "NOTICE_FRAGMENT"
    }

    private var noSpaceDialog: TipsDialog? = null
    private var downloadFailNoSdDialog: TipsDialog? = null
    /**
     * Rebuilt on every showCancelDownloadDialog call; the field lets the confirm listener dismiss
     * it and lets a second request see that a dialog is already showing.
     */
    private var cancelDownloadDialog: TipsDialog? = null

    /**
     * Cache of one MediaFragment per media type, so switching sources reuses fragments instead of
     * creating new ones; getShowMediaFragmentType also searches it in reverse to find a fragment's
     * type.
     */
    private val mediaFragmentMap = HashMap<AlbumMediaType, MediaFragment>()
    /**
     * Fragments of the current source in tab order; index N here must match tab N in tabLayout,
     * because the tab listener indexes this list by tab position.
     */
    private var albumShowFragment = ArrayList<Fragment>()
    /**
     * Created once in showSelectAlbumDialog and kept; only its data and item listener are replaced
     * on each open.
     */
    private var selectAlbumTypeDialogFragment: SelectListDialogWidget? = null
    /**
     * Single SampleFragment, built the first time the SAMPLE source is shown and reused
     * afterwards.
     */
    private var sampleFragment: SampleFragment? = null
    private var downloadBroadcastReceiver: DownloadBroadcast? = null
    private var noticeFragment: NoticesFragment? = null
    private var deleteFileFailDialog: TipsDialog? = null
    /**
     * Created lazily by showDownloadFailView for error -10002 and reused on later errors with that
     * code.
     */
    var mDownloadFailDialog: TipsDialog? = null
    /**
     * Fetched from the activity's ViewModelStore, so items added in showNotice go to a list scoped
     * to the activity, not to this fragment.
     */
    private val noticeItemsViewModel: NoticeItemsViewModel by lazy {
        ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(NoticeItemsViewModel::class.java)
    }
    /**
     * When set to true before initView runs, the first source is SAMPLE whatever the camera state.
     */
    var setSelectSampleMedia = false
    /**
     * Picks the first source in priority order: SAMPLE if setSelectSampleMedia is set, then CAMERA
     * if a current camera exists and is connected, else LOCAL. For example, with the flag false
     * and a connected camera, the screen opens on three camera tabs.
     */
    override fun initView() {
        addNoticeFragment()
        mViewModel.selectAlbumFragmentType.value =  if (setSelectSampleMedia) AlbumFragmentType.SAMPLE else if (CameraManager.getInstance().curCamera != null && CameraManager.getInstance().curCamera.isConnect) {
            AlbumFragmentType.CAMERA
        } else {
            AlbumFragmentType.LOCAL
        }

        // The null fallback to LOCAL is there because the LiveData value is nullable, even though
        // it was just assigned.
        albumShowFragment = getAlbumShowFragment(mViewModel.selectAlbumFragmentType.value ?: AlbumFragmentType.LOCAL)
        showFragment(
            R.id.fl_container,
            albumShowFragment[0]
        )

        // Tab titles come from the view model and must list the same number of entries, in the
        // same order, as albumShowFragment.
        setTabLayoutData(mViewModel.getTabLayoutData())

        binding.tabLayout.setKdDividerLine(true)

        binding.llTopBar.tvTitle.text = mViewModel.getAlbumTitle()

        // Tells the view model which media type is on screen, so it can track the visible tab.
        mViewModel.selectAlbumMediaType.value = getShowMediaFragmentType(albumShowFragment[0])

        // The receiver is created and registered once per view. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (downloadBroadcastReceiver == null) {
            downloadBroadcastReceiver = DownloadBroadcast()
            registerBroadCast()
        }
        // Paired with the unregister call in onDestroy, which runs only when isLoaded is true.
        CameraManager.getInstance().registerCameraEventCallBack(mViewModel.cameraEventCallBack)
    }

    /**
     * Has no effect before the fragment is loaded; the SELECT_ALBUM_TYPE argument read in onResume
     * is the other way to ask for a source.
     */
    fun setSelectAlbumFragmentType(albumFragmentType: AlbumFragmentType) {
        // 修改相册类型
        if (isLoaded) {
            mViewModel.selectAlbumFragmentType.value = albumFragmentType
        }
    }
    override fun onResume() {
        if (isLoaded) {
            // The source is written only when it differs from the current one, so resuming with
            // the same type does not trigger the observer and rebuild the tabs.
            arguments?.getSerializable(SELECT_ALBUM_TYPE)?.let {
                if (mViewModel.selectAlbumFragmentType.value != it)
                    mViewModel.selectAlbumFragmentType.value = it as AlbumFragmentType
            }
        }
        // Clears the argument on every resume, even when the fragment is not loaded, so each
        // request is applied at most once and a request that arrives before loading is dropped.
        arguments?.putSerializable(SELECT_ALBUM_TYPE, null)
        super.onResume()
    }

    /**
     * Listens for progress, error, begin and add-to-queue broadcasts from the download service;
     * each action is handled in DownloadBroadcast.onReceive.
     */
    private fun registerBroadCast() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(DownloadService.DOWNLOAD_ACTION)
        intentFilter.addAction(DownloadService.DOWNLOAD_ERROR)
        intentFilter.addAction("DOWNLOAD_SPEED")
        intentFilter.addAction(DownloadService.BEGIN_DOWNLOAD_ACTION)
        intentFilter.addAction(DownloadService.ADD_DOWNLOAD_MEDIA_ACTION)
        activity?.registerReceiver(downloadBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * The null check makes repeated calls harmless, and resetting the field lets initView create
     * and register a new receiver when the view is rebuilt.
     */
    private fun unRegisterBroadCast() {
        if (downloadBroadcastReceiver != null) {
            activity?.unregisterReceiver(downloadBroadcastReceiver)
            downloadBroadcastReceiver = null
        }
    }

    /**
     * The receiver goes away with the view, while the camera callback stays until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unRegisterBroadCast()
    }

    override fun setEvent() {
        // Tapping the title opens the source picker anchored under the title text.
        binding.llTopBar.llTitle.setOnClickListener {
            showSelectAlbumDialog(mViewModel.getSelectAlbumListDialogData(), binding.llTopBar.tvTitle)
        }

        // On each tab change, pending thumbnail jobs are dropped before the new tab's fragment is
        // shown, so thumbnails requested by the old tab do not compete with the new one.
        binding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                KdThumbnailManager.getInstance().clearAllThumbnailTask()
                hideAllFragment(childFragmentManager)
                showFragment(
                    R.id.fl_container,
                    albumShowFragment[position]
                )
                // The media type is found by looking up the shown fragment in the cache, not by
                // tab position, so the sample tab reports the LOCAL_ALL fallback.
                mViewModel.selectAlbumMediaType.value = getShowMediaFragmentType(albumShowFragment[position])
            }

            override fun onTabReselect(position: Int) {
            }
        })

        // The right icon toggles one of two edit modes depending on the source; a null state
        // counts as false, so the first tap enters edit mode.
        binding.llTopBar.ivRight.setOnClickListener {
            if (mViewModel.selectAlbumFragmentType.value == AlbumFragmentType.SAMPLE) {
                mViewModel.setSampleEditStatus(!(mViewModel.isSampleEditStatus.value ?: false))
            } else {
                mViewModel.setEditStatus(!(mViewModel.isEditStatus.value ?: false))
                // The statistics event is sent only when entering edit mode, never when leaving
                // it.
                if (mViewModel.isEditStatus.value == true) {
                    context?.let {
                        StatisticsUtil.enterAlbumEditStatus(
                            it,
                            "select",
                            mViewModel.selectAlbumFragmentType.value
                        )
                    }
                }
            }
        }

        // downloadProgress belongs to camera media downloads (MEDIA) and sampleDownloadProgress to
        // sample downloads (CLOUD_MEDIA); each cancel button asks about its own task type only.
        binding.downloadProgress.setCancelDownloadListener(object : DownloadProgressWidget.CancelDownloadListener{
            override fun cancelDownload() {
                showCancelDownloadDialog(DownloadTaskType.MEDIA)
            }
        })
        binding.sampleDownloadProgress.setCancelDownloadListener(object : DownloadProgressWidget.CancelDownloadListener{
            override fun cancelDownload() {
                showCancelDownloadDialog(DownloadTaskType.CLOUD_MEDIA)
            }
        })
    }

    /**
     * Returns early while a cancel dialog is visible, so repeated taps never stack dialogs;
     * otherwise a new dialog is built so its listener captures the current task type.
     */
    private fun showCancelDownloadDialog(downloadTaskType: DownloadTaskType) {
        if (cancelDownloadDialog?.isShowing == true){
            return
        }
        cancelDownloadDialog = activity?.let {
            TipsDialog
                .Builder(it)
                .setTitle(getString(R.string.album_main_popup_msg_stop_download))
                .setBackGroundColor(it.getColor(R.color.black_3e))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    // Confirming stops the service task and clears the view model's queue for that
                    // type, then hides the matching widget and raises the matching stop flag; the
                    // download notification is cancelled only for MEDIA.
                    override fun confirmClick() {
                        super.confirmClick()
                        cancelDownloadDialog?.dismiss()
                        // If the service has no live instance the call is skipped, but the queue
                        // and widget state are still cleared below.
                        DownloadService.instance?.stopDownload(downloadTaskType)
                        mViewModel.removeAllDownloadKdMedia(downloadTaskType)
                        if (downloadTaskType == DownloadTaskType.MEDIA) {
                            DownloadNotificationManager.cancelNotification()
                            binding.downloadProgress.visibility = View.GONE
                            mViewModel.stopDownloadFile.value = true
                        }
                        if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) {
                            binding.sampleDownloadProgress.visibility = View.GONE
                            mViewModel.stopSampleDownloadFile.value = true
                        }
                    }
                })
                .setConfirmText(getString(R.string.common_button_confirm))
                .setCancelText(getString(R.string.common_button_cancel))
                .builder()
        }
        cancelDownloadDialog?.show()
    }

    /**
     * Builds the tab fragments for a source: LOCAL and EXTERNAL_STORAGE get four (all, video,
     * image, favourite), CAMERA gets three (no favourite), and any other type, SAMPLE included,
     * gets the single SampleFragment.
     */
    private fun getAlbumShowFragment(albumFragmentType: AlbumFragmentType): ArrayList<Fragment> {
        val showFragmentList = arrayListOf<Fragment>()
        when (albumFragmentType) {
            AlbumFragmentType.LOCAL -> {
                showFragmentList.add(createMediaFragment(AlbumMediaType.LOCAL_ALL))
                showFragmentList.add(createMediaFragment(AlbumMediaType.LOCAL_VIDEO))
                showFragmentList.add(createMediaFragment(AlbumMediaType.LOCAL_IMAGE))
                showFragmentList.add(createMediaFragment(AlbumMediaType.LOCAL_FAVOURITE))
            }

            AlbumFragmentType.CAMERA -> {
                showFragmentList.add(createMediaFragment(AlbumMediaType.CAMERA_ALL))
                showFragmentList.add(createMediaFragment(AlbumMediaType.CAMERA_VIDEO))
                showFragmentList.add(createMediaFragment(AlbumMediaType.CAMERA_IMAGE))
            }

            AlbumFragmentType.EXTERNAL_STORAGE -> {
                showFragmentList.add(createMediaFragment(AlbumMediaType.DOCUMENT_ALL))
                showFragmentList.add(createMediaFragment(AlbumMediaType.DOCUMENT_VIDEO))
                showFragmentList.add(createMediaFragment(AlbumMediaType.DOCUMENT_IMAGE))
                showFragmentList.add(createMediaFragment(AlbumMediaType.DOCUMENT_FAVOURITE))
            }

            else -> {
                // The view model is set only when the fragment is first created, since later calls
                // reuse the same instance.
                if (sampleFragment == null) {
                    sampleFragment = SampleFragment()
                    sampleFragment!!.parentViewModel = mViewModel
                }
                showFragmentList.add(sampleFragment!!)
            }
        }
        return showFragmentList
    }

    /**
     * Reverse lookup from a shown fragment to its media type; fragments not in the cache, such as
     * SampleFragment, fall back to LOCAL_ALL.
     */
    private fun getShowMediaFragmentType(mediaFragment: Fragment): AlbumMediaType {
        mediaFragmentMap.entries.firstOrNull{it.value == mediaFragment}?.apply {
            return key
        }
        return AlbumMediaType.LOCAL_ALL
    }

    /**
     * Creates each media type's fragment at most once and passes it this fragment's view model;
     * the final !! throws if the factory returned null for that type.
     */
    private fun createMediaFragment(albumMediaType: AlbumMediaType): MediaFragment {
        if (mediaFragmentMap[albumMediaType] == null) {
            MediaFragment.createMediaFragment(albumMediaType)?.apply {
                parentViewModel = this@HomeAlbumFragment.mViewModel
                mediaFragmentMap[albumMediaType] = this
            }
        }
        return mediaFragmentMap[albumMediaType]!!
    }

    /**
     * Opens the system folder picker; its result is handled by pickDocumentTreeLauncher.
     */
    private fun pickDocumentTree() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        pickDocumentTreeLauncher.launch(intent)
    }

    /**
     * Registered as a property initializer because Activity Result launchers must be registered
     * before the fragment is created. It handles the return from the external storage description
     * page: RESULT_OK goes straight on to the folder picker, and any other result does nothing.
     */
    private val startActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                pickDocumentTree()
            }
        }

    override fun createObserver() {
        // Runs each time the source changes: keeps the current title if the view model returns an
        // empty one, rebuilds the fragment list and tabs, then resets to the first tab.
        mViewModel.selectAlbumFragmentType.observe(this) {
            binding.llTopBar.tvTitle.text =
                if (mViewModel.getAlbumTitle().isNullOrEmpty()) binding.llTopBar.tvTitle.text else mViewModel.getAlbumTitle()
            albumShowFragment = getAlbumShowFragment(mViewModel.selectAlbumFragmentType.value ?: AlbumFragmentType.LOCAL)
            setTabLayoutData(mViewModel.getTabLayoutData())
            if (mViewModel.getTabLayoutData().isNotEmpty()) {
                setTabLayoutData(mViewModel.getTabLayoutData())
            }
            // Resets the tab index so the selected tab matches albumShowFragment[0], which is
            // shown below.
            binding.tabLayout.currentTab = 0
            // Hides every child before showing the new source's first fragment, so fragments of
            // the previous source stay attached but hidden.
            hideAllFragment(childFragmentManager)
            showFragment(
                R.id.fl_container,
                albumShowFragment[0]
            )
            mViewModel.selectAlbumMediaType.value = getShowMediaFragmentType(albumShowFragment[0])
        }

        // In edit mode, the title bar, tabs, the host activity's bottom view and both progress
        // widgets are hidden. On leaving edit mode, each widget comes back only if the service
        // still has queued items of its type. Tabs stay hidden on the SAMPLE source in either
        // mode.
        mViewModel.isEditStatus.observe(this) {
            binding.llTopBar.ivRight.setImageResource(if (it == true) R.mipmap.icon_album_cancel_edit else R.mipmap.icon_album_select_all)
            binding.llTopBar.tvTitle.visibility = if (it == true) View.GONE else View.VISIBLE
            binding.tabLayout.visibility = if (it == true || mViewModel.selectAlbumFragmentType.value == AlbumFragmentType.SAMPLE) View.GONE else View.VISIBLE
            (requireActivity() as HomeActivity).showBottomView(it != true)
            binding.llTopBar.clRoot.visibility = if (it == true) View.GONE else View.VISIBLE
            if (it == true) {
                binding.downloadProgress.visibility = View.GONE
                binding.sampleDownloadProgress.visibility = View.GONE
            } else {
                binding.sampleDownloadProgress.visibility =
                    if (!DownloadService.downloadSampleKaMedia.isNullOrEmpty()) View.VISIBLE else View.GONE
                binding.downloadProgress.visibility =
                    if (!DownloadService.downloadKaMedia.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }
        // Same layout switching for sample edit mode, except that tab visibility is left
        // unchanged.
        mViewModel.isSampleEditStatus.observe(this) {
            binding.llTopBar.ivRight.setImageResource(if (it == true) R.mipmap.icon_album_cancel_edit else R.mipmap.icon_album_select_all)
            binding.llTopBar.tvTitle.visibility = if (it == true) View.GONE else View.VISIBLE
            (requireActivity() as HomeActivity).showBottomView(it != true)
            binding.llTopBar.clRoot.visibility = if (it == true) View.GONE else View.VISIBLE
            if (it == true) {
                binding.downloadProgress.visibility = View.GONE
                binding.sampleDownloadProgress.visibility = View.GONE
            } else {
                binding.sampleDownloadProgress.visibility =
                    if (!DownloadService.downloadSampleKaMedia.isNullOrEmpty()) View.VISIBLE else View.GONE
                binding.downloadProgress.visibility =
                    if (!DownloadService.downloadKaMedia.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }
        // Each event is a pair of an integer code (first) and an optional payload (second); only
        // codes 16, 17, 22 and 65 are handled, and every return@observe leaves the whole callback.
        mViewModel.cameraKdEvent.observe(this) {
            when (it.first) {
                // Code 16: ends pending media downloads, showing the card dialog only on the
                // CAMERA source, and shows the delete failure dialog if the camera reports a
                // delete in progress. On isCherry cameras whose state reports no card storage, it
                // also posts a notice unless the camera supports event notify.
                16 -> {
                    if (DownloadManager.downloadMediaCount() > 0) {
                        resetDownloadStatus(DownloadTaskType.MEDIA)
                        if (mViewModel.selectAlbumFragmentType.value == AlbumFragmentType.CAMERA) {
                            sdRemoveDownloadFailDialog()
                        }
                    }
                    if (CameraManager.getInstance().curCamera != null
                        && CameraManager.getInstance().curCamera.stateItem != null
                        && CameraManager.getInstance().curCamera.stateItem.isDeleting
                    ) {
                        deleteFileWhenRemoveSd()
                    }
                    if (CameraManager.getInstance().isCherry) {
                        if (CameraManager.getInstance().curCamera != null
                            && CameraManager.getInstance().curCamera.stateItem != null
                            && !CameraManager.getInstance().curCamera.stateItem.sdCardStorage()
                        ) {
                            // Returning here also skips any later steps for this event, which is
                            // safe because this is the last step of the branch.
                            if (CameraManager.getInstance().curCamera?.info != null && CameraManager.getInstance().curCamera.info.eventNotifySupport) {
                                return@observe
                            }
                            Util.getStringById(R.string.camera_preview_msg_sd_remove)
                                .let { notice -> showNotice(notice) }
                        }
                    }
                }

                // Code 17 posts a notice unless the connected camera reports eventNotifySupport.
                17 -> {
                    if (CameraManager.getInstance().curCamera?.info != null && CameraManager.getInstance().curCamera.info.eventNotifySupport) {
                        return@observe
                    }
                    val content = getString(R.string.camera_preview_msg_sd_insert)
                    showNotice(content)
                }

                // Code 22 goes straight to the download reset.
                22 -> {
                    resetDownloadStatus(DownloadTaskType.MEDIA)
                }

                // Code 65 carries a NotifyBean. Only event codes 257 and 258 with errorCode 0 get
                // through, and 258 is also ignored while the MEDIA download status is READY.
                // NotifyManager then decides whether there is a message, and it is shown only
                // while this fragment is not hidden.
                65 -> {
                    val notifyBean = it.second as NotifyBean
                    if (notifyBean.event.code != 257 && notifyBean.event.code != 258) {
                        return@observe
                    }
                    if (notifyBean.event.parameters.errorCode != 0L) {
                        return@observe
                    }
                    if (notifyBean.event.code == 258 && DownloadService().getDownloadStatus(
                            DownloadTaskType.MEDIA
                        ) == DownloadState.READY
                    ) {
                        return@observe
                    }
                    val showNotifyBean = NotifyManager.showNotifyMessage(notifyBean)
                    if (showNotifyBean != null && !isHidden) {
                        showNotice(showNotifyBean.message)
                    }
                }
            }
        }

        // noticeContent is itself nullable, and null values posted to it are ignored.
        mViewModel.noticeContent?.observe(this) {
            it?.let { notice -> showNotice(notice) }
        }
    }

    /**
     * Checks the MEDIA status whatever the argument; downloadTaskType only selects which queue the
     * view model clears.
     */
    private fun resetDownloadStatus(downloadTaskType: DownloadTaskType) {
        if (DownloadManager.getDownloadStatus(DownloadTaskType.MEDIA) != DownloadState.READY) {
            // Reports the end of the download in the notification: it counts as a success if at
            // least one file finished, with that count as the number shown.
            showNotification(0, DownloadManager.getMediaDownloadSuccessCount() > 0, false, DownloadManager.getMediaDownloadSuccessCount())
            DownloadService.instance?.stopDownload(DownloadTaskType.MEDIA)
            DownloadManager.stopDownload(DownloadTaskType.THUMBNAIL)
            mViewModel.removeAllDownloadKdMedia(downloadTaskType)
            binding.downloadProgress.visibility = View.GONE
        } else if (DownloadNotificationManager.isNotificationActive() && DownloadNotificationManager.getNotificationTitle() == resources.getString(R.string.album_notifcation_title_download_success)
            && CameraManager.getInstance().curCamera != null && !CameraManager.getInstance().curCamera.isConnect) {
            val title = resources.getString(R.string.album_notifcation_title_download_success_camera_disconnect)
            DownloadNotificationManager.updateNotificationTitle(title)
        }
    }

    /**
     * Posts to the UI thread because it can be reached from callers that are not on it. Error
     * -10002 ends the sample (CLOUD_MEDIA) download and shows a reusable dialog, -10000 is handed
     * to HomeActivity, and any other code becomes a notice that includes the number.
     */
    private fun showDownloadFailView(errorCode: Int) {
        ThreadUtils.runOnUiThread {
            when (errorCode) {
                -10002 -> {
                    if (mDownloadFailDialog == null) {
                        activity?.apply {
                            mDownloadFailDialog = TipDialogHelper().showDownloadFileFailDialog(
                                this,
                                { mDownloadFailDialog?.dismiss() }
                            )
                        }
                    }
                    DownloadService.instance?.stopDownload(DownloadTaskType.CLOUD_MEDIA)
                    mViewModel.removeAllDownloadKdMedia(DownloadTaskType.CLOUD_MEDIA)
                    binding.sampleDownloadProgress.visibility = View.GONE
                    mViewModel.stopSampleDownloadFile.value = true
                    // The dialog reference may still be null if the activity was gone when
                    // building it; the safe call then shows nothing.
                    if (mDownloadFailDialog?.isShowing == false) {
                        mDownloadFailDialog?.show()
                    }
                }

                -10000 -> {
                    (activity as HomeActivity).noSpaceDownloadFailDialog()
                }
                else -> {
                    val noSpaceAvailable = getString(R.string.album_main_toast_download_fail_unknow_reason, errorCode.toString())
                    showNotice(noSpaceAvailable)
                }
            }
        }
    }

    /**
     * The dialog is built on first use and reused; the confirm button only dismisses it.
     */
    private fun deleteFileWhenRemoveSd() {
        if (deleteFileFailDialog == null) {
            deleteFileFailDialog = activity?.let {
                TipsDialog
                    .Builder(it)
                    .setContent(
                        getString(
                            R.string.album_main_popup_msg_delete_flile_card_not_exist
                        )
                    )
                    .setBackGroundColor(it.getColor(R.color.black_3e))
                    .setRadius(14)
                    .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                        override fun confirmClick() {
                            super.confirmClick()
                            deleteFileFailDialog?.dismiss()
                        }
                    })
                    .setConfirmText(getString(R.string.common_button_confirm))
                    .builder()
            }
        }
        deleteFileFailDialog?.show()
    }

    private fun noSpaceDownloadFailDialog() {
        if (noSpaceDialog == null) {
            noSpaceDialog = activity?.let {
                TipsDialog
                    .Builder(it)
                    .setTitle(getString(R.string.album_main_popup_title_download_fail))
                    .setContent(
                        getString(
                            R.string.album_main_popup_msg_download_fail
                        )
                    )
                    .setBackGroundColor(it.getColor(R.color.black_3e))
                    .setRadius(14)
                    .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                        override fun confirmClick() {
                            super.confirmClick()
                            noSpaceDialog?.dismiss()
                        }
                    })
                    .setConfirmText(getString(R.string.common_button_confirm))
                    .builder()
            }
        }
        noSpaceDialog?.show()
    }

    /**
     * Built once and reused. Confirming ends the camera media download completely: the service
     * task stops, the queue is cleared, the stop flag is raised and the widget is hidden.
     */
    private fun sdRemoveDownloadFailDialog() {
        if (downloadFailNoSdDialog == null) {
            downloadFailNoSdDialog = activity?.let {
                TipsDialog
                    .Builder(it)
                    .setTitle(getString(R.string.album_main_popup_msg_download_error_card_not_exist))
                    .setBackGroundColor(it.getColor(R.color.black_3e))
                    .setRadius(14)
                    .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                        override fun confirmClick() {
                            super.confirmClick()
                            downloadFailNoSdDialog?.dismiss()
                            DownloadService.instance?.stopDownload(DownloadTaskType.MEDIA)
                            mViewModel.removeAllDownloadKdMedia(DownloadTaskType.MEDIA)
                            mViewModel.stopDownloadFile.value = true
                            binding.downloadProgress.visibility = View.GONE
                        }
                    })
                    .setConfirmText(getString(R.string.common_button_confirm))
                    .builder()
            }
        }
        downloadFailNoSdDialog?.show()
    }

    /**
     * An empty list hides the tab bar and leaves the previous titles in place, since setTabData
     * runs only when there is data.
     */
    private fun setTabLayoutData(tabLayoutData: ArrayList<AlbumTabLayoutData>) {
        binding.tabLayout.visibility = if (tabLayoutData.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (tabLayoutData.isNotEmpty()) {
            binding.tabLayout.setTabData(getTabLayoutStringList(tabLayoutData).toTypedArray())
        }
    }

    /**
     * Copies each entry's title in order, so tab N shows tabLayoutData[N].title.
     */
    private fun getTabLayoutStringList(tabLayoutData: ArrayList<AlbumTabLayoutData>): ArrayList<String> {
        val stringList = arrayListOf<String>()
        tabLayoutData.forEach {
            stringList.add(it.title)
        }
        return stringList
    }

    /**
     * Refreshes the dialog's data and listener on every open. Choosing an external storage entry
     * with a saved URI switches to it at once. Choosing one without a URI opens the description
     * page (first time) or the folder picker, and returns before the title and source change; the
     * picker result sets the source later. Any other choice clears the current URI. The statistics
     * call sits outside the run block, so it runs for every click, including those that returned
     * early.
     */
    private fun showSelectAlbumDialog(data: ArrayList<SelectListDialogData>?, locationView: View) {
        if (selectAlbumTypeDialogFragment == null) {
            selectAlbumTypeDialogFragment = SelectListDialogWidget()
        }
        data?.let {
            selectAlbumTypeDialogFragment?.setNewData(it)
            selectAlbumTypeDialogFragment?.setOnItemClickListener { _, _, position: Int ->
                run {
                    if (data[position].type == AlbumFragmentType.EXTERNAL_STORAGE && data[position].externalStorageUri.isNotEmpty()) {
                        // The saved string is parsed back into a Uri and handed to the view model
                        // before the source switch below, so the observer rebuilds tabs for the
                        // newly chosen folder.
                        mViewModel.mCurrentUri?.value = Uri.parse(data[position].externalStorageUri)
                        mViewModel.handleDocumentTreeUri(mViewModel.mCurrentUri?.value!!)
                    } else {
                        if (data[position].type == AlbumFragmentType.EXTERNAL_STORAGE) {
                            // The first-time check reads a preference flag keyed by the same
                            // string that is passed to the description page as its TYPE extra.
                            if (!KdSharedPreferenceHelper.getInstance().getBoolean(
                                    "already_show_external_storage"
                                )) {
                                val intent = Intent(context, HtmlDescriptionActivity::class.java).apply {
                                    putExtra(
                                        HtmlDescriptionActivity.TYPE,
                                        "already_show_external_storage"
                                    )
                                }
                                startActivityForResult.launch(intent)
                                selectAlbumTypeDialogFragment?.dismiss()
                                return@run
                            } else {
                                selectAlbumTypeDialogFragment?.dismiss()
                                pickDocumentTree()
                                return@run
                            }
                        } else {
                            mViewModel.mCurrentUri?.value = null
                        }
                    }
                    // Updates the title for every choice that reaches this line; new external
                    // storage picks never reach it.
                    if (data[position].externalStorageUri.isNotEmpty() || data[position].type != AlbumFragmentType.EXTERNAL_STORAGE) {
                        selectAlbumTypeDialogFragment?.updateTitle(data[position].content)
                        binding.llTopBar.tvTitle.text = data[position].content
                    }
                    selectAlbumTypeDialogFragment?.dismiss()
                    // Setting the source triggers the createObserver rebuild, even when the same
                    // source is chosen again.
                    mViewModel.selectAlbumFragmentType.value = data[position].type
                }
                context?.let { ctx ->
                    StatisticsUtil.changeAlbumType(
                        ctx,
                        data[position].type
                    )
                }
            }
        }
        activity?.let {
            // isAdded is checked so an open dialog is not shown twice; a null dialog gives null,
            // not false, and shows nothing.
            if (selectAlbumTypeDialogFragment?.isAdded == false) {
                selectAlbumTypeDialogFragment?.show(it)
            }
        }
    }

    /**
     * On RESULT_OK with a folder URI, the view model loads the tree, the URI string and folder
     * name are saved to the history list, and the source becomes EXTERNAL_STORAGE, which rebuilds
     * the tabs. A cancelled pick changes nothing.
     */
    private val pickDocumentTreeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val uri: Uri? = result.data?.data
                uri?.let {
                    mViewModel.handleDocumentTreeUri(it)
                    val  file = DocumentFile.fromTreeUri(Util.getContext(), it)
                    ExternalStorageUriManager.instance.saveInfo(ExternalStorageHistoryData(it.toString(), file?.name!!))
                    mViewModel.selectAlbumFragmentType.value = AlbumFragmentType.EXTERNAL_STORAGE
                }
            }
        }

    /**
     * Overrides the base loading hook with an empty body, so nothing is shown here.
     */
    override fun showLoading(message: String) {
    }

    /**
     * Visibility is forwarded only after loading; becoming visible also clears
     * isToPreviewActivity.
     */
    fun setFragmentVisible(isVisible: Boolean) {
        if (isLoaded) {
            mViewModel.isVisible.value = isVisible
        }
        if (isLoaded && isVisible) {
            mViewModel.isToPreviewActivity = false
        }
    }

    /**
     * A widget is hidden when the task is complete, in either edit mode, or when the service
     * reports READY. For example, 3 of 3 hides it, while 1 of 3 outside edit mode shows it with
     * the new counts. The counts are updated even while the widget is hidden.
     */
    fun updateDownloadProgress(alreadyDownloadCount: Int, totalCount: Int, downloadTaskType: DownloadTaskType) {
        if (downloadTaskType == DownloadTaskType.MEDIA) {
            binding.downloadProgress.visibility =
                if (alreadyDownloadCount == totalCount || mViewModel.isEditStatus.value == true || mViewModel.isSampleEditStatus.value == true || DownloadService().getDownloadStatus(DownloadTaskType.MEDIA) == DownloadState.READY) View.GONE else View.VISIBLE
            binding.downloadProgress.updateDownloadSize(
                resources.getString(R.string.album_main_label_downloading),
                alreadyDownloadCount,
                totalCount
            )
        } else if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) {
            binding.sampleDownloadProgress.visibility =
                if (alreadyDownloadCount == totalCount || DownloadService().getDownloadStatus(DownloadTaskType.CLOUD_MEDIA) == DownloadState.READY || mViewModel.isEditStatus.value == true || mViewModel.isSampleEditStatus.value == true) View.GONE else View.VISIBLE
            binding.sampleDownloadProgress.updateDownloadSize(
                resources.getString(R.string.album_main_label_sample_downloading),
                alreadyDownloadCount,
                totalCount
            )
        }
    }

    /**
     * Puts the speed text into the album_download_speed format string for the widget of the
     * matching task type; other task types are ignored.
     */
    fun updateDownloadSpeed(speed: String, downloadTaskType: DownloadTaskType) {
        if (downloadTaskType == DownloadTaskType.MEDIA) {
            binding.downloadProgress.updateSpeed(String.format(getString(R.string.album_download_speed), speed))
        } else if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) {
            binding.sampleDownloadProgress.updateSpeed(String.format(getString(R.string.album_download_speed), speed))
        }
    }

    /**
     * Moves the finished file on the IO dispatcher so file copying stays off the main thread; this
     * fragment is passed to the move function.
     */
    private fun moveDownloadFile(kdMedia: KdMedia) {
        GlobalScope.launch(Dispatchers.IO) {
            moveDownloadFileToPublicDirectory(this@HomeAlbumFragment, kdMedia)
        }
    }

    private fun moveSampleDownloadFile(kdMedia: KdMedia) {
        GlobalScope.launch(Dispatchers.IO) {
            moveSampleDownloadFileToPublicDirectory(this@HomeAlbumFragment, kdMedia)
        }
    }

    /**
     * Drops pending thumbnail jobs whenever the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        KdThumbnailManager.getInstance().clearAllThumbnailTask()
    }

    /**
     * Composes only TIME_FUSION media that have a file list; anything else is left unchanged.
     */
    private fun composeTimeFusionPhoto(kdMedia: KdMedia) {
        if (kdMedia.mode == KdCameraMode.TIME_FUSION) {
            kdMedia.fileUrls?.let { TimeFusionPhotoComposeUtil.composeTimeFusionPhoto(it) }
        }
    }

    /**==================================== 广播 =====================================**/
    inner class DownloadBroadcast : BroadcastReceiver() {
        /**
         * Runs on the main thread, as registered receivers do by default, which lets it write
         * LiveData values with .value directly.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                DownloadService.DOWNLOAD_ACTION -> {
                    // The service sends progress as a fraction; it becomes a percentage clamped to
                    // 0..100, so 0.456 gives 45 and an overshoot of 1.2 gives 100.
                    val currentProgress = intent.getFloatExtra(DownloadService.DOWNLOAD_PROGRESS, 0F)
                    val progress = (currentProgress * 100).toInt().coerceIn(0, 100)
                    // A broadcast without a task type is treated as MEDIA.
                    val downloadTaskType = if (intent.getSerializableExtra(DownloadService.DOWNLOAD_TASK_TYPE) != null) {
                        intent.getSerializableExtra(DownloadService.DOWNLOAD_TASK_TYPE) as DownloadTaskType
                    } else {
                        DownloadTaskType.MEDIA
                    }
                    if (downloadTaskType == DownloadTaskType.MEDIA) {
                        // A notification is posted only when the whole percentage changes, so a
                        // repeat broadcast at 45 after 45 does not post it again.
                        if (mViewModel.currentDownloadProgress.value == null || progress != mViewModel.currentDownloadProgress.value) {
                            showNotification(progress, false, true)
                            mViewModel.currentDownloadProgress.value = progress
                        }
                    } else if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) {
                        if (mViewModel.currentSampleDownloadProgress.value == null || progress != mViewModel.currentSampleDownloadProgress.value) {
                            LogU.d("AlbumDownload", "currentSampleDownloadProgress start")
                            mViewModel.currentSampleDownloadProgress.value = progress
                        }
                    }
                    val speed = intent.getStringExtra(DownloadService.DOWNLOAD_SPEED)
                    LogU.d("AlbumSpeed", "downloadTaskType  $downloadTaskType  speed $speed progress $currentProgress")
                    // A broadcast that carries a speed only updates the speed text and returns, so
                    // any counts or media in it are ignored.
                    if (speed != null && speed.isNotEmpty()) {
                        updateDownloadSpeed(speed, downloadTaskType)
                        return
                    }
                    val alreadyDownloadCount = intent.getIntExtra(DownloadService.ALREADY_DOWNLOAD_COUNT, 0)
                    val totalDownloadCount = intent.getIntExtra(DownloadService.DOWNLOAD_TOTAL_COUNT, 0)
                    // downloadFinish is only logged; completion is decided by comparing the two
                    // counts.
                    val downloadFinish = intent.getBooleanExtra(DownloadService.SHOW_DOWNLOAD_PROGRESS, false)
                    val kdMedia = intent.getParcelableExtra<Parcelable>(DownloadService.DOWNLOAD_MEDIA)
                    LogU.d("DownloadBroadcast", "alreadyDownloadCount $alreadyDownloadCount totalCount： $totalDownloadCount speed:$speed downloadFinish: $downloadFinish media $kdMedia progress $currentProgress")
                    updateDownloadProgress(alreadyDownloadCount, totalDownloadCount, downloadTaskType)
                    // 显示下载进度
                    if (downloadTaskType == DownloadTaskType.MEDIA) {
                        // Counts the download as a success when every file is done, for example 3
                        // of 3; otherwise the notification falls through to the failure case in
                        // showNotification.
                        showNotification(progress, alreadyDownloadCount == totalDownloadCount, false, alreadyDownloadCount)
                        if (kdMedia != null) {
                            kdMedia as KdMedia
                            // The media's paths are pointed at the temporary download location
                            // before any composing or moving, since that is where the files were
                            // written.
                            kdMedia.fileUrl = KdMediaUtil.getMediaDownloadTempPath(kdMedia)
                            kdMedia.fileUrls = KdMediaUtil.getMediaDownloadTempUrls(kdMedia)
                            LogU.d("fileUrls", kdMedia)
                            // A TIME_FUSION capture made of more than one file is composed into
                            // one photo. Its name and fileUrl then point at the composed path, and
                            // fileUrls is cut down to that single entry.
                            if (kdMedia.mode == KdCameraMode.TIME_FUSION && kdMedia.fileCount != 1) {
                                composeTimeFusionPhoto(kdMedia)
                                if (kdMedia.mode == KdCameraMode.TIME_FUSION && !kdMedia.fileUrls.isNullOrEmpty()) {
                                    kdMedia.name = File(TimeFusionPhotoComposeUtil.composeTimeFusionName(kdMedia.fileUrls!!)).name
                                    kdMedia.fileUrl = TimeFusionPhotoComposeUtil.composeTimeFusionName(kdMedia.fileUrls!!)
                                    kdMedia.fileUrls = arrayListOf(kdMedia.fileUrl)
                                }
                            }
                            // The item leaves the view model's queue before the move starts, so
                            // the list changes even if the move later fails.
                            mViewModel.removeDownloadKdMedia(kdMedia, downloadTaskType)
                            moveDownloadFile(kdMedia)
                        }
                    } else if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) {
                        // For sample downloads the media is rebuilt from the file actually saved,
                        // when it exists. The stitching flag, equipment and sampleId are copied
                        // from the broadcast media (false or empty when it is missing), and the
                        // warping depends on isStitched.
                        val filePath = intent.getStringExtra(DownloadService.DOWNLOAD_FILE_PATH)
                        LogU.d("AlbumSample", "filePath:  $filePath")
                        if (filePath != null && File(filePath).exists()) {
                            val sampleMedia = kdMedia as KdMedia?
                            val kdMediaFile = KdMediaUtil.fileToMedia(File(filePath))
                            kdMediaFile.sampleStitched = sampleMedia?.sampleStitched ?: false
                            kdMediaFile.equipment = sampleMedia?.equipment ?: ""
                            // Uses the date and time parsed from the file name when possible and
                            // keeps the file-derived time otherwise.
                            kdMediaFile.createTime = KdMediaUtil.extractDateTimeFromFileName(kdMediaFile.name)?.toLong() ?: kdMediaFile.createTime
                            kdMediaFile.sampleId = sampleMedia?.sampleId ?: ""
                            kdMediaFile.warping = if (sampleMedia?.isStitched() == true) {
                                KdMediaWrap.WARPING_360_SPHERE_MONO_EQUI
                            } else {
                                KdMediaWrap.WARPING_360_SPHERE_MONO
                            }
                            mViewModel.removeDownloadKdMedia(kdMediaFile, downloadTaskType)
                            moveSampleDownloadFile(kdMediaFile)
                        }
                    }
                }
                // The MEDIA widget is hidden first for every error, whatever the task type.
                DownloadService.DOWNLOAD_ERROR -> {
                    binding.downloadProgress.visibility = View.GONE
                    // A missing error code reads as 0 and goes to the generic notice branch of
                    // showDownloadFailView.
                    val errorCode = intent.getIntExtra(DownloadService.DOWNLOAD_ERROR_CODE, 0)
                    val downloadTaskType = if (intent.getSerializableExtra(DownloadService.DOWNLOAD_TASK_TYPE) != null) {
                        intent.getSerializableExtra(DownloadService.DOWNLOAD_TASK_TYPE) as DownloadTaskType
                    } else {
                        DownloadTaskType.MEDIA
                    }
                    showDownloadFailView(errorCode)
                    if (downloadTaskType == DownloadTaskType.MEDIA) {
                        mViewModel.stopDownloadFile.value = true
                        binding.downloadProgress.visibility = View.GONE
                        val alreadyDownloadCount = intent.getIntExtra(DownloadService.ALREADY_DOWNLOAD_COUNT, 0)
                        // The final notification counts as a success if at least one file finished
                        // before the error.
                        showNotification(0, alreadyDownloadCount > 0, false, alreadyDownloadCount,)
                    } else {
                        binding.sampleDownloadProgress.visibility = View.GONE
                        mViewModel.stopSampleDownloadFile.value = true
                    }
                    // Refreshes the view model's download list for this type after stopping.
                    mViewModel.updateDownloadKdMedia(downloadTaskType)
                }
                // Records which media has started downloading. A missing task type goes to the
                // sample branch here, unlike the other actions, which default to MEDIA.
                DownloadService.BEGIN_DOWNLOAD_ACTION -> {
                    val kdMedia = intent.getParcelableExtra<KdMedia>(DownloadService.DOWNLOAD_MEDIA)
                    val downloadTaskType = intent.getSerializableExtra(DownloadService.DOWNLOAD_TASK_TYPE)
                    LogU.d("AlbumDownload", "downloadTaskType  $downloadTaskType")
                    if (downloadTaskType == DownloadTaskType.MEDIA) {
                        mViewModel.currentDownloadMedia.value = kdMedia
                    } else {
                        mViewModel.currentSampleDownloadMedia.value = kdMedia
                    }
                }
                // Passes the service's current queue for the type to the view model, so the list
                // on screen follows what was queued.
                DownloadService.ADD_DOWNLOAD_MEDIA_ACTION -> {
                    val downloadTaskType = if (intent.getSerializableExtra(DownloadService.DOWNLOAD_TASK_TYPE) != null) {
                        intent.getSerializableExtra(DownloadService.DOWNLOAD_TASK_TYPE) as DownloadTaskType
                    } else {
                        DownloadTaskType.MEDIA
                    }
                    mViewModel.updateDownloadKdMedia(if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) DownloadService.downloadSampleKaMedia else DownloadService.downloadKaMedia, downloadTaskType)
                }
            }
        }
    }

    /**
     * The isLoaded check keeps mViewModel from being touched when the view never finished loading.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isLoaded) {
            CameraManager.getInstance().unregisterCameraEventCallBack(mViewModel.cameraEventCallBack)
        }
    }

    /**
     * Adds the notice fragment once per instance. commitAllowingStateLoss avoids an exception if
     * the state has already been saved.
     */
    private fun addNoticeFragment() {
        if (noticeFragment == null) {
            noticeFragment = NoticesFragment.newInstance()
            val transaction = childFragmentManager
                .beginTransaction()
                .add(R.id.fl_notice_container, noticeFragment!!, NOTICE_FRAGMENT)
            transaction.show(noticeFragment!!).commitAllowingStateLoss()
        }
    }

    /**
     * Each notice replaces the earlier ones: the notice fragment is cleared, a new item is built
     * and added to the activity-scoped list. The fragment is looked up by tag again and shown if a
     * tab switch had hidden it.
     */
    private fun showNotice(note: String) {
        noticeFragment?.clear()
        val itemBuilder = NoticeItem.Builder("", note, 0)
        itemBuilder.cancelImmediately = false
        itemBuilder.shouldAnimHideSelf = true
        itemBuilder.canTouchCancel = true
        itemBuilder.startDelay = 3000
        // The !! throws if the fragment is no longer attached to a context.
        itemBuilder.textColor = context?.getColor(R.color.black_26)!!
        val item = itemBuilder.build()
        noticeFragment =
            childFragmentManager.findFragmentByTag(NOTICE_FRAGMENT) as NoticesFragment
        if (noticeFragment!!.isHidden) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.show(noticeFragment!!)
            transaction.commit()
        }
        noticeItemsViewModel.addItem(item)
    }

    /**
     * 显示编解码说明
     */
    private fun showCodecPerformanceDialog() {
        if (KdSharedPreferenceHelper.getInstance().getBoolean("CAMERA_FIRST_INTO_BLUM", true)) {
            KdSharedPreferenceHelper.getInstance().put("CAMERA_FIRST_INTO_BLUM", false)
            val homeActivity = activity
            val tipsDialog = homeActivity?.let {
                TipsDialog.Builder(it)
                    .setTitle(getString(R.string.setting_codec_popup_msg_export_limit))
                    .setBackGroundColor(homeActivity.getColor(R.color.black_3e))
                    .setRadius(14)
                    .setClickDismiss(true)
                    .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                        override fun confirmClick() {
                            super.confirmClick()
                            val intent = Intent(
                                requireActivity(),
                                CodecPerformanceActivity::class.java
                            )
                            startActivity(intent)
                        }
                    })
                    .setConfirmText(getString(R.string.setting_codec_popup_button_show))
                    .setCancelText(getString(R.string.common_button_ok))
                    .setCancelTextColor(resources.getColor(R.color.white_50))
                    .builder()
            }
            tipsDialog?.show()
        }
    }
    /**显示通知**/
    private fun showNotification(
        progress: Int,
        downLoadSuccess: Boolean,
        isProgress: Boolean,
        downloadSuccessNumber: Int = 0
    ) {
        LogU.d(
            "Notification",
            "progress $progress  downloadSuccess $downLoadSuccess  inProgress $isProgress downloadSuccessNumber $downloadSuccessNumber"
        )
        when {
            isProgress -> {
                // With no media in the download count there is nothing to report, so no progress
                // notification is posted.
                if (DownloadManager.getMediaDownloadCount() == 0) {
                    return
                }
                // The title shows the file now in progress as done plus one, out of the total;
                // with 2 of 5 done it reads as file 3 of 5.
                DownloadNotificationManager.showNotification(
                    progress,
                    String.format(
                       Util.getStringById(R.string.album_notifcation_title_downloading) ,
                        DownloadManager.getMediaDownloadSuccessCount() + 1,
                        DownloadManager.getMediaDownloadCount()
                    ),
                    "",
                    true
                )
            }

            downLoadSuccess -> {
                // The success title depends on whether the camera is still connected when the
                // download ends.
                val title = if (CameraManager.getInstance().curCamera != null && CameraManager.getInstance().curCamera.isConnect) {
                    Util.getStringById(R.string.album_notifcation_title_download_success)
                } else {
                    Util.getStringById(R.string.album_notifcation_title_download_success_camera_disconnect)
                }
                DownloadNotificationManager.showNotification(
                    0,
                    title,
                    String.format( Util.getStringById(R.string.album_notifcation_msg_download_success), downloadSuccessNumber),
                    false
                )
            }

            else -> {
                // For a non-progress, non-success call with a connected camera, nothing is posted.
                if (CameraManager.getInstance().curCamera == null || !CameraManager.getInstance().curCamera.isConnect) {
                    val title = Util.getStringById(R.string.album_notifcation_title_download_failed_camera_disconnect)
                    DownloadNotificationManager.showNotification(
                        progress,
                        title,
                        "",
                        false
                    )
                }
            }
        }
    }
}
