/*
 * Shows one album tab's media grid for the AlbumMediaType passed in its arguments, and lets the
 * user browse, select, delete, favourite, export and download the items, or pick one item as a
 * template source or a replacement. MediaViewModel loads the items in pages, and this fragment
 * mirrors its LiveData into the list widget, the top bar and the bottom menu. HomeAlbumViewModel
 * (parentViewModel) is shared with the host and the other tabs; it carries edit mode, the selected
 * tab, host visibility, download state and camera events, so most observers first check whether
 * this tab is the selected one. Downloads go through a bound DownloadService, and camera events
 * come through an observeForever registration; both are released in onDestroy. The creator must
 * set parentViewModel and isReplaceMode before the view is built, because initView and initData
 * read them.
 */
package com.sydalix.qoocam.ui.album.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.ServiceUtils
import com.sydalix.base.KdBaseVmFragment
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.recent.ConnectSelectActivity
import com.sydalix.qoocam.connect.recent.ConnectionActivity
import com.sydalix.qoocam.databinding.FragmentMediaBinding
import com.sydalix.qoocam.databinding.MediaConnectCameraBinding
import com.sydalix.qoocam.databinding.MediaEmptyBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.configure.SettingSharedPreferences
import com.sydalix.qoocam.model.template.TemplateBean
import com.sydalix.qoocam.model.template.TemplateSampleManager
import com.sydalix.qoocam.ui.album.activity.EditPhotoActivity
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity
import com.sydalix.qoocam.ui.album.activity.SimpleEditVideoActivity
import com.sydalix.qoocam.ui.album.activity.StartExportActivity
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.ImageTextEvent
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.download.DownloadManager
import com.sydalix.qoocam.ui.album.manager.download.DownloadNotificationManager
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadTaskType
import com.sydalix.qoocam.ui.album.manager.thumbnail.KdThumbnailManager
import com.sydalix.qoocam.ui.album.utils.TemplateConverter
import com.sydalix.qoocam.ui.album.viewmodel.HomeAlbumViewModel
import com.sydalix.qoocam.ui.album.viewmodel.MediaViewModel
import com.sydalix.qoocam.ui.album.widget.bottomMenu.BottomMenuClickListener
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.mediaList.MediaListWidgetActionListener
import com.sydalix.qoocam.ui.view.home.HomeActivity
import com.sydalix.qoocam.ui.view.home.fragment.TemplateModel
import com.sydalix.qoocam.utils.StatisticsUtil
import com.sydalix.unicorn.osc.notify.NotifyBean
import java.io.Serializable
import kotlinx.coroutines.launch

/**
 * One instance serves one AlbumMediaType tab, either a camera tab or a local one (as
 * MediaViewModel.isCameraMediaViewModel reports). Its behaviour splits into normal album mode,
 * template mode (parentViewModel.isTemplate) and replace mode (isReplaceMode).
 */
class MediaFragment : KdBaseVmFragment<MediaViewModel, FragmentMediaBinding>() {
    /**
     * Built on first use and then reused; later calls only refresh its title with the current
     * selection count.
     */
    private var deleteConfirmDialog: TipsDialog? = null
    private var albumMediaType: AlbumMediaType? = null
    /**
     * Set when this tab's data went stale while it was not the selected or visible tab; reloadData
     * clears it, and onHiddenChanged and the selectAlbumMediaType observer act on it.
     */
    private var showReloadData: Boolean = false
    private var badFileDialog: TipsDialog? = null

    /**
     * Page size for load-more requests. startOnlineActivity passes mViewModel.pageSize instead.
     */
    private val pageSize = 30

    /**
     * Cleared after the first pass through the main branch of onHiddenChanged, so the first show
     * does not reload thumbnails that the initial load already requests.
     */
    private var isFirstLoad = true
    private var mFileNotExistDialog: TipsDialog? = null
    /**
     * Set by the host and shared across tabs. When it is null, template checks count as false and
     * parent updates are skipped through safe calls.
     */
    var parentViewModel: HomeAlbumViewModel? = null
    private var mTemplate: TemplateModel? = null
    private var mEntryTemplate: TemplateBean? = null
    /**
     * When true, choosing or clicking an item ends the host activity with that item as the result,
     * instead of previewing or editing it.
     */
    var isReplaceMode = false

    /**
     * The item picked in template mode. Set by showSelectMediaView and read by the Next button,
     * which is enabled only once the item's thumbnail has loaded.
     */
    private var mSelectMedia: KdMedia? = null

    /**
     * Stays null until onServiceConnected runs. downloadMedia checks it to decide between binding
     * first and queueing tasks directly.
     */
    private var downloadService: DownloadService? = null
    /**
     * Set as soon as the bind is requested, not when the connection completes, so onDestroy
     * unbinds even if the service never connected.
     */
    private var isServiceBound = false
    /**
     * Removes the current forever observer. It is replaced on each registration and invoked in
     * onDestroy.
     */
    private var cameraKdEventRemover: (() -> Unit)? = null
    /**
     * A single item waiting for the service connection. onServiceConnected queues it ahead of any
     * selection and then resets it to null.
     */
    private var mNotSupportPreviewMedia : KdMedia? = null

    override fun initView() {
        val arguments = arguments
        albumMediaType = arguments?.getParcelable(MEDIA_FRAGMENT_TYPE)
        mViewModel.setMediaType(albumMediaType)
        // The span count equals the number of bottom actions, so each action takes one cell; with
        // 4 actions the grid has 4 columns.
        binding.bottomMenu.setLayoutManager(GridLayoutManager(context, mViewModel.bottomActionData.value?.size ?: 0))
        mViewModel.bottomActionData.value?.apply {
            binding.bottomMenu.setData(this)
        }
        // Picks the empty view before any data arrives, so a camera tab with no connection or no
        // storage shows the right placeholder at once.
        addRecyclerViewEmptyView()
        // On Android 15 and newer, the bottom menu is kept above the navigation bar by a
        // window-insets listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            edgeToEdge()
        }
        // Template mode allows a single selection with no group select icon, and hides the bottom
        // menu and top bar. The template comes from TemplateSampleManager's current selection and
        // is kept in mEntryTemplate so the Next button can restore it.
        if (parentViewModel != null && parentViewModel!!.isTemplate) {
            binding.bottomMenu.visibility = View.GONE
            binding.mediaListWidget.setHideGroupSelectIcon(true)
            binding.mediaListWidget.setSingleSelectMode(true)
            binding.topBar.clRoot.visibility = View.GONE
            mEntryTemplate = TemplateSampleManager.getInstance().curSelectTemplate
            mTemplate = TemplateConverter.loadTemplate(mEntryTemplate)
            // minDuration falls back to 0.0 and fov to 360 when the template or its source is
            // missing; both values go to the view model.
            mViewModel.minDuration = if (mTemplate != null && mTemplate!!.source != null) {
                mTemplate!!.source!!.minDuration
            } else {
                0.0
            }
            mViewModel.fov = if (mTemplate != null && mTemplate!!.source != null) {
                mTemplate!!.source!!.fov
            } else {
                360
            }
            // In replace mode a selection returns at once, so the pick-and-confirm panel is not
            // shown.
            if (isReplaceMode) {
                binding.selectMedia.root.visibility = View.GONE
            } else {
                binding.selectMedia.root.visibility = View.VISIBLE
                initSelectMediaView()
            }
            mViewModel.isTemplate = true
        }
    }

    /**
     * Puts the template pick panel into its empty state: delete hidden, Next disabled, hint
     * dimmed. showSelectMediaView fills the panel and clearSelectMedia reverses it.
     */
    private fun initSelectMediaView() {
        binding.selectMedia.ivDelete.visibility = View.GONE
        binding.selectMedia.btnNext.setEnabled(false)
        binding.selectMedia.tvHint.setTextColor(resources.getColor(R.color.white_50))
        // The duration label is shown only when the source type equals "video", ignoring case. A
        // missing template gives null, and the nullable equals returns false for null, so the
        // label is hidden.
        binding.selectMedia.tvDuration.visibility =
            if((
                    if (mTemplate != null && mTemplate!!.source != null) {
                        mTemplate!!.source!!.type
                    } else {
                        null
                    }).equals("video", true
                ))  View.VISIBLE else  View.GONE
        // Uses the default locale, so a source minDuration of 3.0 shows as "3.0s", or with a comma
        // in locales that use one.
        binding.selectMedia.tvDuration.text = java.lang.String.format(
            "%.1fs",
            if (mTemplate != null && mTemplate!!.source != null) {
                mTemplate!!.source!!.minDuration
            } else {
                0.0
            }
        )
    }

    /**
     * Chooses between the connect-camera placeholder and a first-page load. Template mode also
     * makes the view model always edit.
     */
    override fun initData() {
        super.initData()
        mViewModel.alwaysEdit = parentViewModel?.isTemplate ?: false
        mViewModel.isReplaceMode = isReplaceMode
        // A camera tab with no current or connected camera shows the connect view and skips
        // loading entirely.
        if ((albumMediaType == AlbumMediaType.CAMERA_ALL || albumMediaType == AlbumMediaType.CAMERA_VIDEO || albumMediaType == AlbumMediaType.CAMERA_IMAGE)
            && (CameraManager.getInstance().curCamera == null || !CameraManager.getInstance().curCamera!!.isConnect)) {
            addConnectCameraView()
        } else {
            // Setting showDialog to an empty message shows the loading dialog; dismissLoading
            // later stops the list spinners too.
            mViewModel.loadingChange.showDialog.value = ""
            // Passes along the parent's current URI, or null when there is none, before loading
            // the first page.
            mViewModel.mUri = if (parentViewModel != null &&  parentViewModel!!.mCurrentUri != null ) parentViewModel!!.mCurrentUri!!.value else null
            mViewModel.loadData(isRefresh = true)
        }
        // Pushes any list the view model already holds into the widget, for example when the view
        // is rebuilt while the view model survives.
        mViewModel.kdMedia.value?.apply {
            binding.mediaListWidget.setNewData(this, false)
        }
    }

    /**
     * The local binding shadows the fragment's binding, which is why the last line names
     * this.binding explicitly.
     */
    private fun addConnectCameraView() {
        val binding = MediaConnectCameraBinding.inflate(layoutInflater)

        binding.ivConnect.visibility = if (BuildConfig.isAkaso) View.GONE else View.VISIBLE

        binding.btnConnectCamera.setOnClickListener {
            val wifiName = SettingSharedPreferences.getCameraWifiName()
            // Opens ConnectSelectActivity when no camera Wi-Fi name is saved and
            // BuildConfig.isAkaso is false; in every other case it opens ConnectionActivity.
            val clazz = if (TextUtils.isEmpty(wifiName) && !BuildConfig.isAkaso) {
                ConnectSelectActivity::class.java
            } else {
                ConnectionActivity::class.java
            }

            this@MediaFragment.startActivity(Intent(context, clazz))

        }
        this.binding.mediaListWidget.setEmptyView(binding.root)
    }

    private fun addNoSDView() {
        val binding = MediaConnectCameraBinding.inflate(layoutInflater)
        binding.btnConnectCamera.setOnClickListener {
            startActivity(Intent(context, ConnectionActivity::class.java))
        }
        this.binding.mediaListWidget.setEmptyView(binding.root)
    }

    /**
     * Stores the pick at once, but updates the panel only when the thumbnail arrives. The
     * thumbnail is loaded with LOCAL_ALL whatever this tab's type is.
     */
    private fun showSelectMediaView(media: KdMedia) {
        mSelectMedia = media
        KdThumbnailManager.getInstance()
            .loadThumbnail(media, AlbumMediaType.LOCAL_ALL, { kdMedia, bitmap ->
                ThreadUtils.runOnUiThread {
                    binding.selectMedia.tvHint.setTextColor(resources.getColor(R.color.white_7))
                    binding.selectMedia.ivMediaThumbnail.setImageBitmap(bitmap)
                    binding.selectMedia.mediaContainer.setVisibility(View.INVISIBLE)
                    binding.selectMedia.cdThumbnail.setVisibility(View.VISIBLE)
                    binding.selectMedia.tvHint.text =
                        resources.getString(R.string.template_label_select_media_done)
                    binding.selectMedia.btnNext.setEnabled(true)
                    binding.selectMedia.ivDelete.setVisibility(View.VISIBLE)
                }
            }, { _, _ -> })
    }

    override fun setEvent() {
        super.setEvent()
        binding.mediaListWidget.setMediaListWidgetActionListener(object :
            MediaListWidgetActionListener {
            // Forwards the selection to the view model and then updates the title count. In
            // replace mode, or when template mode shows or clears the pick panel, only
            // mediaData[0] is used.
            override fun onSelectChange(
                isSelect: Boolean, index: ArrayList<Int>, mediaData: java.util.ArrayList<KdMedia>
            ) {
                mViewModel.selectMedia(isSelect, index, mediaData)
                LogU.d("devA", "index size  ${mViewModel.selectIndex?.value?.size}")
                binding.topBar.tvTitle.text = resources.getString(
                    R.string.album_main_header_select_count, mViewModel.selectIndex?.value?.size.toString()
                )

                if (isReplaceMode) {
                    returnSelectedMedia(mediaData[0])
                } else if ((parentViewModel != null && parentViewModel!!.isTemplate)) {
                    if (isSelect) {
                        showSelectMediaView(mediaData[0])
                    } else {
                        clearSelectMedia()
                    }
                }
            }

            // Clicks are ignored in edit status. In template mode without replace mode, a click
            // does nothing here, because picking goes through onSelectChange.
            override fun onMediaClick(position: Int, mediaData: MediaData) {
                if (parentViewModel?.isEditStatus?.value!!) {
                    return
                }

                context?.let {
                    // For document-backed items, the first document URI must still exist,
                    // otherwise a dialog is shown and nothing opens.
                    if (mediaData.media.documents?.isNotEmpty() == true) {
                        val uri = mediaData.media.documents?.firstOrNull()?.uri
                        if (!mViewModel.isFileExists(it, uri!!)) {
                            showFileNotExistDialog()
                            return
                        }
                    }

                    // Drops the cached bitmap before the item is handed to the result or the
                    // preview.
                    mediaData.thumbnailBitmap = null
                    if (isReplaceMode) {
                        returnSelectedMedia(mediaData.media)
                    } else if (!(parentViewModel != null && parentViewModel!!.isTemplate)) {
                        startOnlineActivity(mediaData)
                    }
                }
            }

            // Each early exit calls setRefreshFinish so the pull-to-refresh spinner stops. The
            // checks run in order: camera disconnected, edit mode outside template mode, then no
            // storage on the camera.
            override fun onRefresh() {
                if (mViewModel.isCameraMediaViewModel()) {
                    if (CameraManager.getInstance().curCamera == null || !CameraManager.getInstance().curCamera!!.isConnect){
                        binding.mediaListWidget.setRefreshFinish()
                        return
                    }
                }
                if (parentViewModel?.isEditStatus?.value == true && (parentViewModel != null && !parentViewModel!!.isTemplate)) {
                    binding.mediaListWidget.setRefreshFinish()
                    return
                }
                if (mViewModel.isCameraMediaViewModel()) {
                    if (!hasSdOrInternal()) {
                        addRecyclerViewEmptyView()
                        binding.mediaListWidget.setRefreshFinish()
                        return
                    }
                }
                mViewModel.loadData(isRefresh = true)
            }

            // Requests the next 30 items starting at currentIndex. The kdMedia observer turns
            // load-more off once the loaded count reaches totalCount.
            override fun onLoadMore() {
                mViewModel.loadData(
                    mViewModel.currentIndex, pageSize
                )
            }

            override fun onItemVisibilityChange(startPosition: Int, endPosition: Int) {
                LogU.d(
                    "devA",
                    "onItemVisibilityChange  start: $startPosition end $endPosition data ${binding.mediaListWidget.getMediaListDataSize()}"
                )
                // -1 marks no visible item. Thumbnails are requested only for the visible window
                // and only when the list is not empty.
                if (startPosition != -1 && endPosition != -1) {
                    mViewModel.kdMedia.value?.apply {
                        if (this.isNotEmpty()) {
                            mViewModel.loadThumbnail(startPosition, endPosition)
                        }
                    }
                }
            }

            // Edit status belongs to the parent so all tabs share it; this tab's own UI changes
            // happen in the isEditStatus observer.
            override fun changeEditStatus(isEditStatus: Boolean) {
                parentViewModel?.setEditStatus(isEditStatus)
            }

            override fun onItemLongClickListener() {
                context?.let {
                    StatisticsUtil.enterAlbumEditStatus(it, "longpress", parentViewModel?.selectAlbumFragmentType?.value)
                }
            }

            override fun onZoomClick(media: MediaData) {
                context?.let {
                    startOnlineActivity(media)
                }
            }
        })
        // Initialised after the listener is set, so the first callbacks already reach this
        // fragment.
        binding.mediaListWidget.init()
        binding.bottomMenu.apply {
            setMenuListener(object : BottomMenuClickListener {
                override fun onItemClick(eventId: Int) {
                    when (eventId) {
                        ImageTextEvent.ALBUM_MEDIA_DELETE -> {
                            showDeleteConfirmDialog()
                        }

                        ImageTextEvent.ALBUM_MEDIA_FAVOURITE -> {
                            favoriteAction()
                        }

                        ImageTextEvent.ALBUM_MEDIA_EXPORT -> {
                            exportMedia()
                        }

                        ImageTextEvent.ALBUM_MEDIA_DOWNLOAD -> {
                            downloadMedia()
                        }
                    }
                    // Every click is reported to statistics, including ids that none of the
                    // branches above handle.
                    StatisticsUtil.albumPageBottomMenuClick(this@MediaFragment.context, eventId)
                }
            })
        }
        binding.topBar.ivRight.setOnClickListener {
            // Leaving edit mode here goes through the parent, and the isEditStatus observer then
            // resets the bars and selection.
            parentViewModel?.isEditStatus?.value = false
        }
        binding.topBar.tvLeft.setOnClickListener {
            // With an empty list there is nothing to select, so only the flag flips and the
            // isAllSelect observer swaps the label.
            if (mViewModel.kdMedia.value?.isEmpty() == true) {
                mViewModel.isAllSelect.value = !mViewModel.isAllSelect.value!!
                return@setOnClickListener
            }

            mViewModel.selectAll(!(mViewModel.isAllSelect.value?:false))
        }
        binding.selectMedia.ivDelete.setOnClickListener { clearSelectMedia() }
        // Restores the template captured in initView as the manager's current template, then opens
        // the editor for the picked item.
        binding.selectMedia.btnNext.setOnClickListener {
            if (null != mSelectMedia) {
                TemplateSampleManager.getInstance().curSelectTemplate = mEntryTemplate
                if(context!=null) {
                    startEditActivity(context!!, mSelectMedia!!, albumMediaType, true)
                }
            }
        }
    }

    /**
     * Reverses showSelectMediaView and deselects everything in the view model. It is reached from
     * the delete icon and from a deselect in template mode.
     */
    private fun clearSelectMedia() {
        binding.selectMedia.btnNext.isEnabled = false
        binding.selectMedia.mediaContainer.visibility = View.VISIBLE
        binding.selectMedia.ivDelete.visibility = View.GONE
        binding.selectMedia.ivMediaThumbnail.setImageBitmap(null as Bitmap?)
        binding.selectMedia.tvHint.setTextColor(resources.getColor(R.color.white_50))
        binding.selectMedia.cdThumbnail.visibility = View.INVISIBLE
        binding.selectMedia.tvHint.text =
            resources.getString(R.string.template_label_select_media)
        mViewModel.selectAll(false);
    }

    /**
     * Sets parentViewModel.isToPreviewActivity so that, on return, the isVisible observer only
     * refreshes thumbnails instead of reloading. It also rebinds to the camera Wi-Fi and passes
     * the page position and the full loaded list to the preview.
     */
    private fun startOnlineActivity(mediaData: MediaData) {
        context?.let {
            parentViewModel?.isToPreviewActivity = true
            APConnectManager.getInstance().rebindToWifi()
            OnlinePreviewActivity.startActivity(
                it,
                albumMediaType!!,
                mViewModel.curPageIndex,
                mViewModel.totalPages,
                mViewModel.pageSize,
                parentViewModel?.isTemplate ?: false,
                mediaData,
                mViewModel.getKdMediaDataList()
            )
        }
    }

    /**
     * Reads the size first, then sends videos to SimpleEditVideoActivity under MEDIA_DATA_KEY
     * together with ALBUM_MEDIA_TYPE, and everything else to EditPhotoActivity under "mediaData"
     * without the album type. Both open in FLAT edit type.
     */
    private fun startEditActivity(context: Context, media: KdMedia, albumMediaType: AlbumMediaType?, fromTemplate: Boolean = false){
        readSize(media)
        if (media.type == MediaType.VIDEO) {
            val simpleEditVideoIntent = Intent(context, SimpleEditVideoActivity::class.java)
            simpleEditVideoIntent.putExtra("MEDIA_DATA_KEY", media as Parcelable)
            simpleEditVideoIntent.putExtra("ALBUM_MEDIA_TYPE", albumMediaType as Serializable)
            simpleEditVideoIntent.putExtra(
                "ediType",
                EditTypeDialogWidget.EditType.FLAT
            )
            context.startActivity(simpleEditVideoIntent)
        } else {
            val editPhotoIntent = Intent(
                context,
                EditPhotoActivity::class.java
            )
            editPhotoIntent.putExtra("mediaData", media as Parcelable)
            editPhotoIntent.putExtra(
                "ediType",
                EditTypeDialogWidget.EditType.FLAT
            )
            context.startActivity(editPhotoIntent)
        }
    }

    /** The editor's renderer needs the size, which the list's scan leaves at 0; read as the viewer does. */
    private fun readSize(media: KdMedia) {
        // If getMediaInfo returns null, the width, height and frame rate keep their old values.
        media.getMediaInfo(false)?.let {
            media.width = it.width
            media.height = it.height
            media.frameRate = it.fps
        }
    }

    /**
     * Ends the host activity with RESULT_OK and the item under result_media_key. The size is read
     * first so the receiver gets real dimensions.
     */
    private fun returnSelectedMedia(media: KdMedia) {
        readSize(media)
        val intent = Intent()
        intent.putExtra("result_media_key", media as Parcelable)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }
    /**
     * True when the current camera's state reports an SD card or internal storage, or always when
     * CameraManager.isCherry is set.
     */
    private fun hasSdOrInternal(): Boolean {
        return (CameraManager.getInstance().curCamera != null &&
                CameraManager.getInstance().curCamera!!.stateItem != null &&
                CameraManager.getInstance().curCamera!!.stateItem.hasSdOrInternal()) || CameraManager.getInstance().isCherry
    }

    /**
     * The export list travels through GlobalSetting rather than the intent; EXPORT_GLOBAL_LIST
     * tells StartExportActivity to read it. An empty list returns before anything starts, and
     * afterwards closeEdit ends edit mode through its observer.
     */
    private fun exportMedia() {
        val intent = Intent(context, StartExportActivity::class.java)
        intent.putExtra("ALBUM_TYPE", albumMediaType as Serializable?)
        val media = mViewModel.getExportMedia()
        if (media.size <= 0) {
            return
        }
        
        GlobalSetting.getInstance().setCurExportList(media)
        intent.putExtra("EXPORT_GLOBAL_LIST", true)
        startActivity(intent)

        mViewModel.closeEdit.value = true
    }

    private fun favoriteAction(){
        // Runs in the view model's scope, so the suspend call is not tied to this fragment's view;
        // its result comes back through favouriteSuccess.
        mViewModel.viewModelScope.launch {
            mViewModel.favouriteMedia()
        }
    }

    /**
     * The first call only binds the service, and onServiceConnected then queues the pending work.
     * Later calls queue tasks directly and tell the parent which items are downloading.
     */
    private fun downloadMedia(kdMedia: KdMedia? = null) {
        context?.let {
            // The permission prompt appears when notifications are off and the user has not opted
            // out of the reminder, and the download goes ahead anyway. The cast expects the host
            // to be HomeActivity.
            if (!NotificationUtils.areNotificationsEnabled() && !GlobalSetting.getInstance().notificationNotPrompt()) {
                (activity as HomeActivity).showNotificationPermissionDialog(false)
            }
            mNotSupportPreviewMedia = kdMedia
            // A null stopDownloadFile makes its observer skip the status reset, so a stop signal
            // from an earlier download is not applied to this new one.
            parentViewModel?.stopDownloadFile?.value = null
            parentViewModel?.noticeContent?.value = resources.getString(R.string.album_alert_add_download_list)

            //先启动服务
            if (downloadService == null) {
                ServiceUtils.bindService(DownloadService.getIntent(it), serviceConnection, Context.BIND_AUTO_CREATE)
                isServiceBound = true
            } else {
                if (null != kdMedia) {
                    val list = ArrayList<KdMedia>()
                    list.add(kdMedia)
                    parentViewModel?.updateDownloadKdMedia(list, DownloadTaskType.MEDIA)
                    downloadService?.addDownloadTask(DownloadTaskType.MEDIA, kdMedia)
                } else {
                    // An empty selection returns before any notification is posted or tasks are
                    // added.
                    if (mViewModel.getDownloadMedia().isEmpty()) {
                        return
                    }

                    val mediaList = mViewModel.getDownloadMedia()
                    showNotification(mediaList.size, false, true)
                    downloadService?.addDownloadTask(DownloadTaskType.MEDIA, *mediaList.toTypedArray())
                    parentViewModel?.updateDownloadKdMedia(mediaList, DownloadTaskType.MEDIA)
                    // After the selection is queued, it is cleared and edit mode ends for every
                    // tab.
                    clearSelectData()
                    parentViewModel?.setEditStatus(false)
                }
            }
        }
    }

    private fun clearSelectData() {
        mViewModel.clearSelectMedia()
    }

    /**
     * Does the queued work of downloadMedia once binding finishes. A single pending item takes
     * priority over the selection, and the selection is handled the same way as in downloadMedia's
     * direct branch.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            downloadService = (service as DownloadService.LocalBinder).service
            if (null != mNotSupportPreviewMedia) {
                val list = ArrayList<KdMedia>()
                list.add(mNotSupportPreviewMedia!!)
                parentViewModel?.updateDownloadKdMedia(list, DownloadTaskType.MEDIA)
                downloadService?.addDownloadTask(DownloadTaskType.MEDIA, mNotSupportPreviewMedia!!)
                mNotSupportPreviewMedia = null
            } else if (mViewModel.getDownloadMedia().isNotEmpty()) {
                val mediaList = mViewModel.getDownloadMedia()
                showNotification(mediaList.size, false, true)
                downloadService?.addDownloadTask(DownloadTaskType.MEDIA, *mediaList.toTypedArray())
                parentViewModel?.updateDownloadKdMedia(mediaList, DownloadTaskType.MEDIA)
                clearSelectData()
                parentViewModel?.setEditStatus(false)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the reference is cleared and isServiceBound stays true, so the next
            // downloadMedia call binds again.
            downloadService = null
        }
    }

    /**
     * The title shows the number of selected items, for example 3 when three are selected. If
     * there is no activity, no dialog is built and nothing is shown.
     */
    private fun showDeleteConfirmDialog() {
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = activity?.let {
                TipsDialog.Builder(it).setTitle(
                    resources.getString(
                        R.string.album_main_popup_msg_delete, (mViewModel.selectIndex.value?.size ?: 0).toString()
                    )
                ).setBackGroundColor(resources.getColor(R.color.black_3e))
                    .setConfirmText(resources.getString(R.string.album_main_button_delete))
                    .setConfirmTextColor(resources.getColor(R.color.color_FF453A))
                    .setCancelText(resources.getString(R.string.common_button_cancel)).setRadius(14)
                    .setClickDismiss(true).setButtonClickListener(object :
                        TipsDialog.ButtonClickListener {
                        override fun confirmClick() {
                            super.confirmClick()
                            // Deletion finishes through the deleteIndex observer, which clears the
                            // selection and leaves edit mode.
                            mViewModel.deleteMedia()
                        }
                    }).builder()
            }
        } else {
            deleteConfirmDialog!!.updateDialogTitle(
                resources.getString(
                    R.string.album_main_popup_msg_delete, (mViewModel.selectIndex.value?.size ?: 0).toString()
                )
            )
        }
        deleteConfirmDialog?.show()
    }

    /**
     * Chooses one placeholder in priority order: connect camera, no storage card, card error
     * (sdcardError == 1), and then the generic no-files text, which has its own wording in
     * template mode.
     */
    private fun addRecyclerViewEmptyView() {
        if (mViewModel.isCameraMediaViewModel()) {
            if (CameraManager.getInstance().curCamera == null || !CameraManager.getInstance().curCamera!!.isConnect) {
                addConnectCameraView()
                return
            }
        }
        LogU.d("devB", "type ${albumMediaType}")
        if (mViewModel.isCameraMediaViewModel() && !hasSdOrInternal()) {
            val empty = MediaEmptyBinding.inflate(
                LayoutInflater.from(
                    context
                )
            )
            empty.tvEmptyTips.text = resources.getString(R.string.album_label_card_not_exist)
            empty.ivEmptyIcon.setImageResource(R.mipmap.icon_album_no_sd)
            binding.mediaListWidget.setEmptyView(empty.root)
            LogU.d("devB", "type ${albumMediaType}  existSDCard==false")
            return
        }
        if (mViewModel.isCameraMediaViewModel()
            && CameraManager.getInstance().curCamera != null &&
            CameraManager.getInstance().curCamera!!.stateItem != null &&
            CameraManager.getInstance().curCamera!!.stateItem.sdcardError == 1
        ) {
            val empty = MediaEmptyBinding.inflate(
                LayoutInflater.from(
                    context
                )
            )
            empty.tvEmptyTips.text = resources.getString(R.string.camera_preview_msg_card_error)
            empty.ivEmptyIcon.setImageResource(R.mipmap.icon_album_sd_error)
            binding.mediaListWidget.setEmptyView(empty.root)
            return
        }
        LogU.d("devB", "type ${albumMediaType}  empty")
        val empty = MediaEmptyBinding.inflate(
            LayoutInflater.from(
                context
            )
        )
        empty.tvEmptyTips.text =
            resources.getString(if(parentViewModel!=null && parentViewModel!!.isTemplate) R.string.template_select_msg_no_media else R.string.album_main_msg_no_files)
        binding.mediaListWidget.setEmptyView(empty.root)
    }

    override fun createObserver() {
        super.createObserver()
        LogU.d("devB", "createObserver  ${hashCode()}")
        // Each new list replaces the widget's data and stops both spinners. For example, 60 loaded
        // of 75 keeps load-more on, while 75 of 75 turns it off.
        mViewModel.kdMedia.observe(this) { list ->
                LogU.d("removeFile", " mViewModel.kdMedia.observe $list")
            binding.mediaListWidget.let {
                if (null == mViewModel) {
                    return@observe
                }
                it.setNewData(
                    list, true
                )
                if (list.isEmpty()) {
                    addRecyclerViewEmptyView()
                }
                it.setLoadMoreEnable(mViewModel.getKdMediaDataSize() < mViewModel.totalCount)
                it.setRefreshFinish()
                it.setLoadMoreFinish()
            }
        }
        mViewModel.updateIndex.observe(this) {
            binding.mediaListWidget?.updateAdapterIndex(it)
        }
        // Counts both ends as inclusive, so a range from 10 to 14 updates 5 items starting at 10.
        mViewModel.updateRange.observe(this) {
            it?.apply {
                binding.mediaListWidget?.updateRange(it.first, it.last - it.first + 1)
            }
        }
        // Edit status is shared by all tabs, so only the tab whose type is the selected one
        // changes its UI. Entering shows the menu, the cancel icon and the select-all label with a
        // count of 0; leaving deselects all.
        parentViewModel?.isEditStatus?.observe(this) {
            //需要判断是否是同一个type才执行；
            LogU.d(
                "albumMediaType",
                "$albumMediaType  ${parentViewModel?.selectAlbumMediaType}"
            )
            if (albumMediaType == parentViewModel?.selectAlbumMediaType?.value) {
                it?.apply {
                    LogU.d(
                        "devB",
                        "binding.llTopBar.tvTitle  ${binding.topBar.tvTitle.hashCode()}  $it"
                    )
                    mViewModel.mediaListEdit(it)
                    binding.bottomMenu.visibility = if (it) View.VISIBLE else View.GONE
                    binding.topBar.ivRight.setImageResource(
                        if (it) R.mipmap.icon_album_cancel_edit
                        else R.mipmap.icon_album_select_all
                    )
                    binding.topBar.tvLeft.visibility = if (it) View.VISIBLE else View.GONE
                    binding.topBar.tvTitle.text = resources.getString(
                        R.string.album_main_header_select_count, "0"
                    )
                    binding.topBar.ivArrow.visibility = if (it) View.GONE else View.VISIBLE
                    binding.topBar.tvLeft.text =
                        resources.getString(R.string.album_main_button_all)
                    binding.topBar.clRoot.visibility = if (it) View.VISIBLE else View.GONE
                    if (!it) {
                        mViewModel.selectAll(false)
                    }
                    if (it) {
                        // The menu actions are refreshed only when entering edit mode, for the
                        // current selection.
                        mViewModel.updateBottomMenu()
                    }
                }
            }
        }

        parentViewModel?.downloadSuccessMedia?.observe(this@MediaFragment) {

                LogU.d(
                    "DownloadManager",
                    "downloadSuccessMedia $it  observe ${hashCode()}"
                )
            // Forwards finished downloads to the view model.
            mViewModel.downloadMediaSuccess(it)
            }

        mViewModel.deleteIndex.observe(this) {
            mViewModel.clearSelectMedia()
            parentViewModel?.setEditStatus(false)
        }
        mViewModel.selectIndex.observe(this) {
            // In template mode the top bar is hidden, so the title count is not updated.
            if(parentViewModel==null || !parentViewModel!!.isTemplate){
                binding.topBar.tvTitle.text = resources.getString(
                    R.string.album_main_header_select_count, it.size.toString()
                )
            }
        }
        mViewModel.isAllSelect.observe(this) {
            binding.topBar.tvLeft.text =
                if (it) getString(R.string.album_main_button_cancel_all) else getString(R.string.album_main_button_all)
        }

        mViewModel.closeEdit.observe(this) {
            // Only true acts; false values are ignored.
            if (it) {
                parentViewModel?.setEditStatus(false)
            }
        }
        mViewModel.bottomActionData.observe(this) {
            it?.apply {
                binding.bottomMenu.setData(this)
            }
        }
        // Registered with observeForever, so camera events arrive whatever this fragment's
        // lifecycle state is until onDestroy. That is why the branches below check isVisible themselves.
        observeForeverUntilDestroy(parentViewModel?.cameraKdEvent) observeForever@{
            // Codes 16, 22, 24 and 47 drop the loaded data and selection, dismiss the delete
            // dialog, leave edit mode and mark camera tabs for reload. Code 16 with isCherry goes
            // through sdcardStatusChange instead.
            when (it.first) {
                16, 22, 24, 47 -> {
                    if (CameraManager.getInstance().isCherry && it.first == 16) {
                        sdcardStatusChange()
                    } else {
                        mViewModel.clearDataAndRemoveDownloadThumbnailTask()
                        mViewModel.clearSelectMedia()
                        if (deleteConfirmDialog != null && deleteConfirmDialog!!.isShowing) {
                            deleteConfirmDialog?.dismiss()
                        }
                        if (parentViewModel?.isEditStatus?.value == true) {
                            mViewModel.closeEdit.value = true
                        }
                        if (mViewModel.isCameraMediaViewModel()) {
                            showReloadData = true
                        }
                    }
                }
                17 -> {
                    // Code 17 is ignored when the camera info sets eventNotifySupport; otherwise
                    // it runs the storage-change handling.
                    if (CameraManager.getInstance().curCamera != null &&  CameraManager.getInstance().curCamera!!.info != null && CameraManager.getInstance().curCamera!!.info.eventNotifySupport) {
                        return@observeForever
                    }
                    sdcardStatusChange()
                }

                65 -> {
                    // The payload must be a NotifyBean. Only event codes 257 and 258 on a camera
                    // tab trigger sdcardStatusChange.
                    val notifyBean = it.second as NotifyBean
                    if ((notifyBean.event.code == 257 || notifyBean.event.code == 258) && mViewModel.isCameraMediaViewModel()) {
                        sdcardStatusChange()
                    }
                }

                21 -> {
                    // A visible camera tab reloads at once. A hidden one drops its list, and the
                    // empty state is shown until the next load.
                    if (isVisible && mViewModel.isCameraMediaViewModel()) {
                        mViewModel.cameraStatusChangeReloadData()
                    } else if (!isVisible && mViewModel.isCameraMediaViewModel()){
                        mViewModel.clearKdMedia()
                    }
                }
            }
        }

        parentViewModel?.stopDownloadFile?.observe(this) {
            // Any non-null stop signal resets every item's downloading status.
            it?.apply {
                mViewModel.resetKdMediaDownloadingStatus()
            }
        }
        // Returning from the preview only refreshes thumbnails for the visible range. Otherwise,
        // hiding closes edit mode and marks other tabs stale, while showing reloads local tabs,
        // reloads camera tabs only when connected with storage, and falls back to the empty view.
        parentViewModel?.isVisible?.observe(this) {
            if (parentViewModel != null && parentViewModel!!.isToPreviewActivity) {
                if (mViewModel.kdMedia.value?.isNotEmpty() == true) {
                    mViewModel.loadThumbnail(
                        binding.mediaListWidget.getVisibilityRange().first,
                        binding.mediaListWidget.getVisibilityRange().second
                    )
                }
                return@observe
            }
            if (!it) {
                mViewModel.closeEdit.value = true
                deleteConfirmDialog?.dismiss()
                if (albumMediaType != parentViewModel?.selectAlbumMediaType?.value) {
                    showReloadData = true
                }
            } else if ((it && isVisible) && !mViewModel.isCameraMediaViewModel()) {
                mViewModel.loadingChange.showDialog.value = ""
                mViewModel.loadData()
            } else if ((it && isVisible) && (CameraManager.getInstance().curCamera != null &&
                        CameraManager.getInstance().curCamera!!.isConnect &&
                        hasSdOrInternal()
                        )
            ) {
                mViewModel.loadingChange.showDialog.value = ""
                mViewModel.loadData()
            } else if (it && isVisible) {
                addRecyclerViewEmptyView()
            }
        }
        // Switching away dismisses this tab's loading state. Switching to a camera tab reloads
        // only when it is flagged and the camera is connected, and switching to a local tab loads
        // only when its list is empty.
        parentViewModel?.selectAlbumMediaType?.observe(this) {
            LogU.d("devB", "isLoaded ${isLoaded}")
            if (albumMediaType != it) {
                dismissLoading()
            }
            if (albumMediaType == it && mViewModel.isCameraMediaViewModel()) {
                if (CameraManager.getInstance().curCamera != null && CameraManager.getInstance().curCamera!!.isConnect && showReloadData) {
                    reloadData()
                }
            } else if (albumMediaType == it && !mViewModel.isCameraMediaViewModel() && (mViewModel.kdMedia.value?.isEmpty() == true)) {
                mViewModel.loadData()
            }
        }

        mViewModel.isDocumentMedia()
        parentViewModel?.mDownloadKdMedia?.observe(this){
            it?.apply {
                LogU.d(
                    "devB",
                    "mDownloadKdMedia"
                )
                // Passes the parent's list of items being downloaded to the view model so their
                // status shows in this tab.
                mViewModel.updateDownloadKdMedia(it)
            }
        }

        parentViewModel?.currentDownloadMedia?.observe(this@MediaFragment){
            it?.apply {
                // Applied only when the item matches DownloadService.currentDownloadMedia by name.
                if (DownloadService.currentDownloadMedia?.name.equals(it.name)) {
                    mViewModel.updateKdMediaDownloadStatus(it)
                }
            }
        }

        parentViewModel?.currentDownloadProgress?.observe(this@MediaFragment){ progress ->
            parentViewModel?.currentDownloadMedia?.value?.let {
                mViewModel.updateKdMediaDownloadProgress(it, progress)
            }
        }

        mViewModel.favouriteSuccess.let {
            it?.observe(this){ success ->
                parentViewModel?.noticeContent?.let {
                    // true shows the added-to-favourites notice; false or null shows the removed
                    // notice.
                    it.value = if (success == true) resources.getString(R.string.album_alert_add_favorites) else resources.getString(R.string.album_alert_remove_favorites)
                }
            }
        }

        mViewModel.updateMediaProgress.let {
            it?.observe(this){
                if(it!=null){
                    // The pair holds an item and its progress; a null item is ignored.
                    it.first?.let { data -> binding.mediaListWidget.updateDownloadProgress(data, it.second) }
                }
            }
        }

        parentViewModel?.mCurrentUri?.let {
            it.observe(this@MediaFragment){
                it?.apply {
                    // A new URI clears lastMediaCreateTime, and only document-backed media
                    // reloads.
                    mViewModel.mUri = it
                    mViewModel.lastMediaCreateTime = ""
                    if (mViewModel.isDocumentMedia()){
                        mViewModel.loadData()
                    }
                }
            }
        }
    }

    /**
     * Sets the bottom menu's bottom margin to the navigation bar inset. Android R and newer read
     * the typed insets, older versions read systemWindowInsets, and the insets are returned so
     * they are passed on rather than consumed.
     */
    private fun edgeToEdge() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomMenu) { v, insets ->
            val bottomInsets =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) insets.getInsets(
                    WindowInsetsCompat.Type.navigationBars()
                ).bottom
                else insets.systemWindowInsets.bottom
            v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = bottomInsets
            }
            insets
        }
    }

    /**
     * Flags a camera tab for reload when it is not the selected tab. A visible camera tab reloads
     * now, and a hidden one clears its list.
     */
    private fun sdcardStatusChange() {
        if (albumMediaType != parentViewModel?.selectAlbumMediaType?.value && mViewModel.isCameraMediaViewModel()) {
            showReloadData = true
        }
        if (isVisible && mViewModel.isCameraMediaViewModel()) {
            mViewModel.cameraStatusChangeReloadData()
        } else if (!isVisible && mViewModel.isCameraMediaViewModel()) {
            mViewModel.clearKdMedia()
        }
    }

    /**
     * Removes any earlier registration first, so repeated calls never stack observers. With a null
     * LiveData nothing is registered and the remover does nothing.
     */
    private fun <T> observeForeverUntilDestroy(liveData: LiveData<T>?, block: (T) -> Unit) {
        cameraKdEventRemover?.invoke()
        val observer = Observer<T> { block(it) }
        liveData?.observeForever(observer)
        cameraKdEventRemover = { liveData?.removeObserver(observer) }
    }

    override fun onDestroy() {
        // The forever observer must be removed here, or it would keep running on this fragment
        // after destruction.
        cameraKdEventRemover?.invoke()
        cameraKdEventRemover = null
        // Unbinds only if a bind was requested, which isServiceBound tracks.
        if (isServiceBound) {
            ServiceUtils.unbindService(serviceConnection)
            isServiceBound = false
            downloadService = null
        }
        super.onDestroy()
    }

    override fun isLazyLoad() = false

    /**
     * The main branch runs when hiding, or when a camera tab is shown; a local tab being shown
     * only calls hideChange. Hiding clears loadThumbnailMedia. A later show reloads visible
     * thumbnails and applies any pending reload.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden || mViewModel.isCameraMediaViewModel()) {
            if (isHidden) {
                mViewModel.loadThumbnailMedia.clear()
            }

            if (!isFirstLoad && !hidden) {
                if (mViewModel.kdMedia.value?.isNotEmpty() == true) {
                    mViewModel.loadThumbnail(
                        binding.mediaListWidget.getVisibilityRange().first,
                        binding.mediaListWidget.getVisibilityRange().second
                    )
                }
            }

            if (showReloadData && !isHidden) {
                reloadData()
            }
            isFirstLoad = false
        } else {
            binding.mediaListWidget.hideChange()
        }
    }

    /**
     * A camera tab without a connected camera returns with showReloadData still set, so a later
     * show or tab switch retries.
     */
    private fun reloadData() {
        if (mViewModel.isCameraMediaViewModel()) {
            if (CameraManager.getInstance().curCamera == null || !CameraManager.getInstance().curCamera!!.isConnect){
                return
            }
        }
        showReloadData = false
        mViewModel.loadingChange.showDialog.value = ""
        mViewModel.loadData()
    }

    private fun showBadFileDialog() {
        if (null == badFileDialog) {
            badFileDialog = activity?.let {
                TipsDialog.Builder(it).setContent(
                    Util.getStringById(
                        R.string.album_main_popup_msg_file_damaged
                    )
                ).setBackGroundColor(resources.getColor(R.color.black_3e))
                    .setConfirmText(resources.getString(R.string.common_button_ok)).setRadius(14)
                    .setClickDismiss(true).setButtonClickListener(object :
                        TipsDialog.ButtonClickListener {
                        override fun confirmClick() {
                            badFileDialog?.dismiss()
                        }
                    }).builder()
            }
        }

        if (badFileDialog != null && !badFileDialog!!.isShowing) {
            badFileDialog?.show()
        }
    }

    private fun showFileNotExistDialog() {
        if (mFileNotExistDialog != null && mFileNotExistDialog!!.isShowing) {
            return
        }
        mFileNotExistDialog = activity?.let {
            TipsDialog.Builder(it).setTitle(
                Util.getStringById(
                    R.string.album_popup_msg_file_not_exist
                )
            ).setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_ok)).setRadius(14)
                .setClickDismiss(true).setButtonClickListener(object :
                    TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        mFileNotExistDialog?.dismiss()
                    }

                    override fun cancelClick() {
                        mFileNotExistDialog?.dismiss()
                    }
                }).builder()
        }
        if (mFileNotExistDialog != null && !mFileNotExistDialog!!.isShowing) {
            mFileNotExistDialog?.show()
        }
    }


    /**
     * Also stops the list's refresh and load-more spinners, so no spinner outlives the loading
     * dialog.
     */
    override fun dismissLoading() {
        super.dismissLoading()
        binding?.mediaListWidget?.setRefreshFinish()
        binding?.mediaListWidget?.setLoadMoreFinish()
    }

    private fun showNotification(totalSize : Int , downLoadSuccess: Boolean, isProgress: Boolean) {
        // Posts a notification only while DownloadManager counts no media downloads, formatting
        // the title with 1 and totalSize; for a selection of 5 the arguments are 1 and 5.
        if (DownloadManager.getMediaDownloadCount() == 0){
            DownloadNotificationManager.showNotification(0,String.format(Util.getStringById(R.string.album_notifcation_title_downloading), 1, totalSize) , "", true)
        }
    }

    companion object{
        const val MEDIA_FRAGMENT_TYPE = "MEDIA_FRAGMENT_TYPE"

        /**
         * Stores the type as a Parcelable under MEDIA_FRAGMENT_TYPE, which initView reads back.
         * parentViewModel and isReplaceMode still have to be set on the returned instance.
         */
        fun createMediaFragment(albumMediaType: AlbumMediaType): MediaFragment {
            val args = Bundle().apply {
                this.putParcelable(MEDIA_FRAGMENT_TYPE, albumMediaType)
            }
            val fragment = MediaFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
