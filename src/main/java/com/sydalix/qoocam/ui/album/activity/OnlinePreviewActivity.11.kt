package com.sydalix.qoocam.ui.album.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.provider.Settings
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NotificationUtils
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.constant.OnlineConstants
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeListener
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeType
import com.sydalix.qoocam.ui.album.manager.media.MediaManager
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget
import com.sydalix.qoocam.ui.view.activity.home.NotificationPermissionDialogFragment
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnlinePreviewActivity : KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>(), NavigationBarWidget.NavigationBarListener,
    MonoSurfaceViewCallback {

    internal var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null

    internal var isTemplate = false

    private var mConfirmDialog: TipsDialog? = null

    private var mParsingFailedDialog: TipsDialog? = null

    private var mNotificationPermissionDialogFragment: NotificationPermissionDialogFragment? = null

    private var noSpaceDialog: TipsDialog? = null

    public override fun isLazyLoad(): Boolean {
        return true
    }

    /**
     * Removes the selected entry from the shared list, then shows the next one, or a dialog that
     * closes the screen once the list is empty.
     */
    internal fun deleteSuccessSwitch() {
        if (mViewModel.mSelectMediaListIndex < GlobalSetting.getInstance().curMediaSectionData.size) {
            GlobalSetting.getInstance().curMediaSectionData.removeAt(mViewModel.mSelectMediaListIndex)
            if (GlobalSetting.getInstance().curMediaSectionData.size <= 0) {
                lifecycleScope.launch(Dispatchers.Main) {
                    showConfirmDialog(getString(R.string.album_preview_popup_title_no_file))
                }
                return
            }
            // Removing the last entry leaves the index one past the end, so step back. For
            // example, with 3 entries and index 2, the size becomes 2 and the index becomes 1.
            if (GlobalSetting.getInstance().curMediaSectionData.size == mViewModel.mSelectMediaListIndex) {
                mViewModel.mSelectMediaListIndex--
            }
            lifecycleScope.launch(Dispatchers.Main) {
                switchMediaPreview()
            }
        }
        // Reached only when the index was already out of range, or when entries remain after the
        // removal.
        if (GlobalSetting.getInstance().curMediaSectionData.size == 0) {
            showConfirmDialog(getString(R.string.album_preview_popup_title_no_file))
        }
    }

    private fun showConfirmDialog(content: String) {
        // Built once and reused, so content passed on a later call is not applied.
        if (mConfirmDialog == null) {
            mConfirmDialog = TipsDialog.Builder(this)
                .setContent(content)
                .setContentTextColor(getColor(R.color.white))
                .setContentTypeface(Typeface.DEFAULT_BOLD)
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_confirm))
                .setRadius(14)
                .setClickDismiss(true)
                .setCanceledOnTouchOutside(false)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        super.confirmClick()
                        finish()
                    }
                })
                .builder()
        }
        mConfirmDialog?.show()
    }

    /**
     * Runs the optional action, then always finishes the activity.
     */
    private inner class ErrorConfirmClickListener(private val onConfirmAction: (() -> Unit)?) : TipsDialog.ButtonClickListener {
        override fun confirmClick() {
            onConfirmAction?.let { it() }
            finish()
        }
    }

    private fun showErrorDialog(content: String, onConfirmAction: (() -> Unit)? = null) {
        // Built once, so the content and action from the first call are kept for later calls.
        if (mParsingFailedDialog == null) {
            mParsingFailedDialog = TipsDialog.Builder(this)
                .setContent(content)
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_ok))
                .setRadius(14)
                .setClickDismiss(true)
                .setCanceledOnTouchOutside(false)
                .setButtonClickListener(ErrorConfirmClickListener(onConfirmAction))
                .builder()
        }
        mParsingFailedDialog?.show()
    }

    /**
     * Other error codes show nothing.
     */
    private fun showDownloadFailView(errorCode: Int) {
        // -10000: not enough storage space for the download
        if (errorCode == -10000) {
            noSpaceDownloadFailDialog()
        }
    }

    override fun lazyInit() {
        super.lazyInit()
        // Apply the landscape layout when the screen starts in landscape
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onConfigurationChanged(resources.configuration)
        }
        MediaManager.getInstance().addLocalMediaChangeChangeListener(object : MediaChangeListener {
            override fun mediaChangeEvent(albumMediaType: AlbumMediaType, mediaChangeType: MediaChangeType, vararg media: KdMedia) {
                // Only additions to the local album matter here, which happens when a download
                // lands as a local file.
                if (albumMediaType == AlbumMediaType.LOCAL_IMAGE && mediaChangeType == MediaChangeType.ADD ||
                    albumMediaType == AlbumMediaType.LOCAL_VIDEO && mediaChangeType == MediaChangeType.ADD ||
                    albumMediaType == AlbumMediaType.LOCAL_ALL && mediaChangeType == MediaChangeType.ADD
                ) {
                    ThreadUtils.runOnUiThread {
                        // Only the first media of the event is used. Its fileUrls are matched, or
                        // its single fileUrl when fileUrls is null.
                        updateMediaDownloadState(
                            media.first().fileUrl,
                            media.first().fileUrls ?: listOf(media.first().fileUrl)
                        )
                    }
                }
            }
        })
    }

    fun noSpaceDownloadFailDialog() {
        if (noSpaceDialog == null) {
            noSpaceDialog = TipsDialog.Builder(this)
                .setTitle(getString(R.string.album_main_popup_title_download_fail))
                .setContent(getString(R.string.album_main_popup_msg_download_fail))
                .setBackGroundColor(getColor(R.color.black_3e))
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
        // Showing a dialog on a finishing or destroyed window can throw, so it is skipped then.
        if (!this@OnlinePreviewActivity.isFinishing && !this@OnlinePreviewActivity.isDestroyed) {
            noSpaceDialog?.show()
        }
    }

    /**
     * Files are matched by name only, so a remote URL and the local path of the same file count as
     * equal.
     */
    private fun updateMediaDownloadState(downloadUrl: String, fileUrls: List<String>) {
        mViewModel.mCurrentMediaData?.let { current ->
            if (fileUrls.any { File(current.media.fileUrl).name == File(it).name }) {
                mViewModel.mIsDownloading = true
                // 更新当前
                current.media.fileUrl = downloadUrl
                current.media.downloaded = true
                current.downloadState = DownloadState.DOWNLOADING
                mViewModel.mCurrentState.value = OnlineConstants.Companion.NavigationEnu.COMPLETE
                // 更新fileUrls
                if (fileUrls.isNotEmpty()) {
                    current.media.fileUrls = fileUrls
                    if (current.media.mode == KdCameraMode.INTERVAL) {
                        // Interval media show the frame picked in the bar, so selectIndex must lie
                        // within fileUrls.
                        current.media.fileUrl = fileUrls[getIntervalShootingBarWidget(resources.configuration).selectIndex]
                        setIntervalShootingData(getIntervalShootingBarWidget(resources.configuration), true)
                    }
                }
                mMonoSurfaceViewWidget?.updateMedia(current.media)
            }

            // Also marks matching entries in the shared list, so switching to them later shows the
            // downloaded state.
            GlobalSetting.getInstance().curMediaSectionData?.forEach { data ->
                fileUrls.forEach { fileUrl ->
                    if (File(data.media.fileUrl).name == File(fileUrl).name) {
                        data.downloadState = DownloadState.DOWNLOADING
                        data.media.downloaded = true
                        if (fileUrls.isNotEmpty()) {
                            data.media.fileUrls = fileUrls
                        }
                    }
                }
            }
        }
    }

    private fun getMediaDownloadStatus(kdMediaData: KdMedia): DownloadState {
        // 1.下载队列中没有此项，表明未下载过，有此项说明已经下载过了，正在或者等待下载
        val isDownload = DownloadService.downloadKaMedia?.find {
            it.name == kdMediaData.name
        }
        return if (isDownload != null) {
            // 2.如果下载队列中此项占据下载队列，则正在下载，否则等待下载
            val currentDownloadMedia = DownloadService.currentDownloadMedia
            if (currentDownloadMedia != null) {
                if (currentDownloadMedia.name == isDownload.name) {
                    DownloadState.DOWNLOADING
                } else {
                    DownloadState.READY
                }
            } else {
                // An entry that is queued while nothing is currently downloading is also reported
                // as not downloaded.
                DownloadState.UN_DOWNLOADED
            }
        } else DownloadState.UN_DOWNLOADED
    }

    internal fun showNotificationPermissionDialog() {
        ThreadUtils.runOnUiThread {
            // 不允许程序发出通知并且该用户没有设置不再提示通知
            if (!NotificationUtils.areNotificationsEnabled() && !GlobalSetting.getInstance().notificationNotPrompt()) {
                val supportFragmentManager = supportFragmentManager
                val beginTransaction = supportFragmentManager.beginTransaction()
                mNotificationPermissionDialogFragment =
                    if (mNotificationPermissionDialogFragment == null) NotificationPermissionDialogFragment() else mNotificationPermissionDialogFragment
                mNotificationPermissionDialogFragment?.apply {
                    setConfirmClickListener(object : NotificationPermissionDialogFragment.NotificationClickListener {
                        override fun openNotificationSetting() {
                            this@OnlinePreviewActivity.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                                putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getAppPackageName())
                            })
                            // The screen closes once the system notification settings are opened.
                            this@OnlinePreviewActivity.finish()
                        }
                    })
                    mNotificationPermissionDialogFragment?.let {
                        // Adding a fragment that is already added throws. The state-loss commit
                        // still works after state has been saved.
                        if (!it.isAdded) {
                            beginTransaction.add(it, "").commitNowAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }

    internal fun showDisconnectNotice() {
        showNoticeMessage(getString(R.string.connect_label_disconnected))
    }

    /**
     * A receiver for download broadcast messages
     */
    inner class DownloadBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Only the download error action is handled. A missing code reads as 0, which shows
            // nothing.
            when (intent.action) {
                "DOWNLOAD_ERROR" -> {
                    val errorCode = intent.getIntExtra("DOWNLOAD_ERROR_CODE", 0)
                    showDownloadFailView(errorCode)
                }
            }
        }
    }

    override fun initData() {
    }

    companion object {
        fun startActivity(
            context: Context, albumMediaType: AlbumMediaType, curPageIndex: Int,
            totalPages: Int, pageSize: Int, isTemplate: Boolean,
            curMediaData: MediaData, mediaDataList: List<MediaData>
        ) {
            LogU.d("show preview $curPageIndex pages $totalPages pagesize $pageSize $albumMediaType $curMediaData")
            // The list goes through the shared GlobalSetting, not the intent. The activity reads
            // and edits this same list.
            GlobalSetting.getInstance().curMediaSectionData = mediaDataList
            context.startActivity(Intent(context, OnlinePreviewActivity::class.java).apply {
                putExtra("ALBUM_MEDIA_TYPE", albumMediaType as Serializable)
                putExtra("MEDIA_TOTAL_PAGES", totalPages)
                putExtra("MEDIA_PAGE_SIZE", pageSize)
                putExtra("IS_TEMPLATE", isTemplate)
                putExtra("CURRENT_PAGE_INDEX", curPageIndex)
                // indexOf returns -1 when curMediaData is not in mediaDataList.
                putExtra("SELECT_MEDIA_INDEX", mediaDataList.indexOf(curMediaData))
            })

        }
    }
}
