/*
 * Shows one album item full screen, whether a photo or a video from a connected camera, local
 * storage or a document source, and pages through the list that startActivity puts in
 * GlobalSetting.curMediaSectionData. initView reads the intent and picks the current entry, and
 * onResume checks that the source still exists, may wait for the camera and then calls
 * playCurrentMedia. playCurrentMedia runs the view model's initData and then loadCurrentMedia,
 * which fetches files, kvars or documents as the source needs before PlayCurrentMediaCallback
 * builds the render widget. The MonoSurfaceViewWidget reports back through onPrepared,
 * onDisplayed, onProgress and onError, and releaseSurfaceView tears it down on pause, on a media
 * switch or after an error. The flows share mIsMediaSwitching, the saved projection, fov and
 * rotation fields, and the view model's mediaOptions and mHdr, and from here the user can also
 * download, export, edit or delete the item.
 */
package com.sydalix.qoocam.ui.album.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.Drawable
import android.hardware.usb.UsbManager
import android.os.IBinder
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.KdBaseActivity
import com.sydalix.bean.Rotation
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.LoadingDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.ImageTextEvent
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.fragment.MediaPreviewSettingFragment
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.viewmodel.MediaPreviewSettingViewModel
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.ProxyDialog
import com.sydalix.qoocam.ui.album.widget.common.CommonTextDialogWidget
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingDialog
import com.sydalix.qoocam.ui.album.widget.intervalShootingBar.IntervalShootingBarWidget
import com.sydalix.qoocam.ui.album.widget.menuListDialog.MenuListDialogWidget
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText
import com.sydalix.qoocam.ui.view.activity.home.NotificationPermissionDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import android.content.res.Configuration
import android.graphics.Typeface
import android.view.View
import com.blankj.utilcode.util.ServiceUtils
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.notices.callback.NoticeItemChangeCallback
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.MediaPreviewSettingEventType
import com.sydalix.qoocam.ui.album.data.MediaBackMusic
import com.sydalix.qoocam.ui.album.manager.system.KdDisplayManager
import com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget
import com.sydalix.util.DisplayHelper
import java.io.Serializable
import android.content.IntentFilter
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.qoocam.constant.OnlineConstants
import com.sydalix.qoocam.notices.NoticeItem
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.ui.album.manager.system.KdCodecManager
import com.sydalix.qoocam.utils.KdMediaUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import android.view.MotionEvent
import android.widget.SeekBar
import com.sydalix.common.util.FileUtil
import com.sydalix.qoocam.ui.album.manager.media.MediaDocumentManager
import com.sydalix.qoocam.ui.album.widget.bottomMenu.BottomMenuClickListener
import com.sydalix.qoocam.ui.album.widget.play.EditFullNavMenuWidget
import com.sydalix.qoocam.ui.view.activity.player.VrPlayerActivity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import android.util.Size
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.data.ResolutionRatio
import com.sydalix.qoocam.ui.album.manager.system.KdResolutionManager
import com.sydalix.qoocam.ui.album.widget.MediaInfoDialog
import java.util.ArrayList
import com.sydalix.qoocam.utils.StatisticsUtil
import androidx.documentfile.provider.DocumentFile
import com.blankj.utilcode.util.NotificationUtils
import com.sydalix.common.util.TimeUtil
import com.sydalix.qoocam.ui.XemeApplication
import com.sydalix.qoocam.ui.album.manager.media.MediaEditInfoManager
import kotlin.math.min
import android.content.pm.ActivityInfo
import com.sydalix.qoocam.constant.OnlineConstants.Companion.RenderErrorEnum
import com.sydalix.qoocam.ui.album.manager.media.KvarManager
import com.sydalix.qoocam.ui.album.manager.media.MediaActionListener
import kotlinx.coroutines.delay
import android.provider.Settings
import com.blankj.utilcode.util.AppUtils
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeListener
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeType
import com.sydalix.qoocam.ui.album.manager.media.MediaManager

/**
 * The activity is both the navigation bar's listener and the render widget's callback, so button
 * taps and renderer events both arrive here. Most state lives in fields of this class and in the
 * view model, and the flows below read and reset it in a fixed order.
 */
@Suppress("DEPRECATION")
class OnlinePreviewActivity : KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>(),
    NavigationBarWidget.NavigationBarListener, MonoSurfaceViewCallback {
    /**
     * Intent extra keys. startActivity and initView use literal strings with the same values as
     * these constants.
     */
    companion object {
        const val LOAD_PAGE_INDEX = "CURRENT_PAGE_INDEX"
        const val MEDIA_TOTAL_PAGES = "MEDIA_TOTAL_PAGES"
        const val IS_TEMPLATE = "IS_TEMPLATE"
        const val ALBUM_MEDIA_TYPE = "ALBUM_MEDIA_TYPE"
        const val SELECT_MEDIA_INDEX = "SELECT_MEDIA_INDEX"
        const val MEDIA_PAGE_SIZE = "MEDIA_PAGE_SIZE"

        /**
         * The list itself is not put in the intent. It is stored in
         * GlobalSetting.curMediaSectionData, and only the position of curMediaData travels as an
         * extra. indexOf gives -1 when the item is not in the list, and initView then leaves no
         * current media. Example: a list of 4 with the chosen item third sends SELECT_MEDIA_INDEX
         * 2.
         */
        fun startActivity(
            context: Context, albumMediaType: AlbumMediaType, curPageIndex: Int,
            totalPages: Int, pageSize: Int, isTemplate: Boolean,
            curMediaData: MediaData, mediaDataList: List<MediaData>
        ) {
            LogU.d("show preview $curPageIndex pages $totalPages pagesize $pageSize $albumMediaType $curMediaData")
            GlobalSetting.getInstance().curMediaSectionData = mediaDataList
            context.startActivity(Intent(context, OnlinePreviewActivity::class.java).apply {
                putExtra("ALBUM_MEDIA_TYPE", albumMediaType as Serializable)
                putExtra("MEDIA_TOTAL_PAGES", totalPages)
                putExtra("MEDIA_PAGE_SIZE", pageSize)
                putExtra("IS_TEMPLATE", isTemplate)
                putExtra("CURRENT_PAGE_INDEX", curPageIndex)
                putExtra("SELECT_MEDIA_INDEX", mediaDataList.indexOf(curMediaData))
            })

        }
    }

    /**
     * The seek bar scale. onDuration sets the bar's max to this value, so progress is counted in
     * thousandths of the duration, and a progress of 500 is the halfway point.
     */
    private val DEFAULT_SEEKBAR_NUM = 1000

    /**
     * The local playing flag. Its private setter also swaps the play and pause icon, so any
     * assignment needs mViewBinding to be ready. It is toggled by startOrStop and forced false on
     * export, seek drag, edit, pause and playback end.
     */
    var mIsPlaying = false

        private set(value) {
            field = value
            mViewBinding.layoutPlayMenu.ivPlayer.setImageResource(
                when (value) {
                    true -> R.drawable.selector_icon_pause
                    false -> R.drawable.selector_icon_play
                }
            )
        }

    /**
     * Flipped by switchFullScreen on each tap on the render area. It decides whether
     * showFullScreen or hideFullScreen runs next.
     */
    private var mIsFullScreen = false

    /**
     * The live render widget. setupUI and createSurfaceView create it, and the release callback
     * inside releaseSurfaceView sets it back to null. A null value therefore means no renderer,
     * and onResume starts playback only in that case.
     */
    var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null

    @Volatile
    var mIsMediaSwitching = false

    /**
     * Set true when the user picks another frame on an interval bar, and cleared by
     * switchMediaPreview. While it is set, loadIntervalShooting returns early, so the bar is not
     * reset to frame 0 during that rebuild.
     */
    private var mIsIntervalShootingSwitching = false

    private var mIsFirstInit = true

    /**
     * Set true just before initData in playCurrentMedia, and false in onError.
     */
    var mIsInitRendererStatus = false

    /**
     * Together with mSavedFov and mSavedRotation, this carries the view state across widget
     * rebuilds. saveProjection and updateInterval copy the values out of the widget, and
     * createSurfaceView puts them back. switchMediaPreview nulls the projection, and
     * setCurrentMedia resets all three to LINEAR defaults for media that is not single-lens.
     */
    var mSavedProjection: Transformation.Projection? = null

    var mSavedFov = 0f

    /**
     * The last position reported by onProgress, in the same unit as media.duration * 1000. It is
     * -1 before any report, and switchMediaPreview sets it to 0. onDuration restores the seek bar
     * from it only when it is above 0 and not past the duration.
     */
    var mSavedProgress: Long = -1

    /**
     * The settings sheet tab to open next. The sheet's dismiss listener stores the tab that was
     * open, and next or previous resets it to 0.
     */
    private var mPreviewSettingTabIndex = 0

    /**
     * False only for AlbumMediaType.SAMPLE_ALL, as computed in initView.
     */
    var supportChangeMedia = true

    private var mEditTypeDialog: EditTypeDialogWidget? = null

    /**
     * Set while onResume waits up to 30 s for the camera to connect. The timeout callback clears
     * it.
     */
    var mWaitForCamera = false

    private var mConfirmDialog: TipsDialog? = null

    /**
     * True between onStart and onPause. startMediaPreview plays at once only while it is set.
     * Otherwise playback waits for onResume, which plays when no widget exists.
     */
    private var mActivityStarted = false

    private var mParsingFailedDialog: TipsDialog? = null

    var exportSettingDialog: ExportSettingDialog? = null

    private var mProxyDialog: ProxyDialog? = null

    private var noSpaceDialog: TipsDialog? = null

    /**
     * One LoadingDialog is created lazily and reused by showWaitDialog and dismissWaitDialog.
     */
    private var mWaitingDialog: LoadingDialog? = null

    private var mProjectDialog: CommonTextDialogWidget? = null

    private var mProjectData =  arrayListOf<CommonText>()

    private var mDefinitionDialog: MenuListDialogWidget? = null

    private var mDeleteConfirmDialog: TipsDialog? = null

    /**
     * The job that auto-dismisses the wait dialog after a timeout. Every showWaitDialog call and
     * every dismissWaitDialog call cancels it first, so a stale timeout cannot close a newer
     * dialog.
     */
    private var mWaitLoadDialogTimer: Job? = null

    /**
     * Registered in registerBroadCast under two filters, and unregistered once in onDestroy.
     */
    private var mDownloadBroadcastReceiver = DownloadBroadcast()

    private var mediaPreviewSettingFragment: MediaPreviewSettingFragment? = null

    /**
     * Guards showMediaPreviewSettingDialog against opening a second sheet. The sheet's dismiss
     * listener clears it.
     */
    private var mediaPreviewSettingFragmentShown = false

    /**
     * Activity-scoped view model tied to the settings sheet. setupUI writes the HDR flags into it,
     * previewSetting observes its itemActionData, and the projection dialog writes mSingle180.
     */
    private val mMediaPreviewViewModel: MediaPreviewSettingViewModel by viewModels()

    var mNoticeFragment: NoticesFragment? = null

    private var mNotificationPermissionDialogFragment:NotificationPermissionDialogFragment? = null

    /**
     * Only updateInterval sets this. createSurfaceView applies it only when it is non-null, so
     * otherwise the widget keeps its own ratio.
     */
    private var mSavedRatio: CropMenuData.CropTypeEnum? = null

    /**
     * Set in setupUI to true when the video's kvar info reports a dynamicRange above 8. It is
     * reset to false for every new setup.
     */
    var mIsVideoHdr = false

    var isTemplate = false

    private var mIsLogVideo = false

    private var dynamicRangeDrawable: Drawable? = null

    /**
     * Whether the screen supports HDR, as read once in initView from KdDisplayManager.
     */
    var mIsDisplayHdr = false

    /**
     * Makes the USB receiver register at most once, in onResume. onDestroy unregisters it only if
     * this flag is set.
     */
    private var mUsbReceiverRegistered = false
    private var mMediaChangeListener: MediaChangeListener? = null

    /**
     * Set when initView binds DownloadService, so onDestroy unbinds only what was bound.
     */
    private var mServiceBound = false

    /**
     * The last value passed to setHdrDisplayEnabled. onStart reapplies it.
     */
    private var mHdrDisplayEnabled = false

    /**
     * Set by a FILE_MISSING error, so later FILE_ERROR and player errors on the same item skip
     * their own dialogs. switchMediaPreview clears it.
     */
    private var mFileMissing = false

    var mSavedRotation: Rotation = KdConstant.DEFAULT_ROTATION

    /**
     * When true, the next rotation to landscape fills the landscape interval bar from the portrait
     * one. The first landscape fill sets it false, and loadIntervalShooting sets it true again
     * while in portrait.
     */
    private var isFirstSetIntervalData = true

    /**
     * Applies the black status bar and navigation bar only when isAndroid15() is false. Otherwise
     * the system bars are left as they are.
     */
    override fun changeStatusBarStatus() {
        if (!isAndroid15()) {
            ImmersionBar.with(this, false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .navigationBarColor(R.color.black)
                .init()
        }
    }

    /**
     * Called on every configuration change. It applies 16 dp start and end margins to the play
     * menu and assigns layoutParams back, which makes the view lay itself out again with the new
     * margins.
     */
    private fun refreshPlayMenu() {
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_16)

        val params = mViewBinding.layoutPlayMenu.layoutPlayMenuParent.layoutParams as ViewGroup.MarginLayoutParams

        params.marginStart = spacing
        params.marginEnd = spacing

        mViewBinding.layoutPlayMenu.layoutPlayMenuParent.layoutParams =params
    }

    /**
     * Registered as a property initializer, which is before the activity starts, as
     * registerForActivityResult requires. gotoEdit launches both editors through it. A result code
     * of 11 marks a switch and calls deleteSuccessSwitch, which drops the current entry from the
     * shared list and moves to a neighbour.
     */
    private val mRequestDataLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == 11) {
            LogU.d("registerForActivityResult ")
            mIsMediaSwitching = true
            deleteSuccessSwitch()
        }
    }

    /**
     * The view model's mDownloadService is filled from the LocalBinder when the service connects,
     * and nulled on disconnect. initView binds the service only while this is still null.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            val binder = service as DownloadService.LocalBinder
            mViewModel.mDownloadService = binder.service
            LogU.d("onServiceConnected")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mViewModel.mDownloadService = null
            LogU.d("onServiceDisconnected")
        }
    }

    /**
     * Handles three camera event codes, 16, 21 and 22. Each handled code is moved to the main
     * dispatcher through lifecycleScope before its handler runs, and any other code is ignored.
     * onResume registers this callback and onPause unregisters it.
     */
    private val mEventCallBack = ICameraEventCallBack { event, param ->
        when (event) {
            16 -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    handleCardNotExist()
                }
            }
            21 -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    handleWaitForCamera()
                }
            }

            22 -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    checkDisconnectNotice()
                }
            }
        }
    }

    /**
     * Shared by the portrait and landscape interval bars. It switches the rendered frame to the
     * file of the selected position without leaving the current media item.
     */
    private val selectChangeCallback = object : IntervalShootingBarWidget.OnSelectChangeCallback {
        override fun onSelect(position: Int, path: String?) {
            // A null path, or the index that is already selected, does nothing, so tapping the
            // current frame again does not reload it.
            path?.let {
                if (position != mViewModel.mSelectIntervalShootIndex) {
                    // The projection is saved before the widget is rebuilt so updateInterval or
                    // the callbacks can restore it. mIsIntervalShootingSwitching keeps
                    // loadIntervalShooting from resetting the bar to frame 0.
                    showWaitDialog(null)
                    saveProjection()
                    mIsMediaSwitching = false
                    mIsIntervalShootingSwitching = true
                    mViewModel.mSelectIntervalShootIndex = position
                    LogU.d("select path: $path position $position")
                    mViewModel.mCurrentMediaData?.media?.let { kdMedia: KdMedia ->
                        when {
                            // For document media, the frame at this position is copied to local
                            // storage first. SelectChangeUpdate then runs once it is ready.
                            isDocument() -> {

                                val onLoaded = SelectChangeUpdate(position, this@OnlinePreviewActivity, kdMedia)
                                downloadDocument(position, onLoaded)
                            }

                            else -> {
                                // If the bar's path already exists locally, the widget is rebuilt
                                // right away. Otherwise getFileUrl resolves the file for this
                                // position, and FileUrlHandler takes over.
                                when(File(path).exists()){
                                    true->{
                                        kdMedia.fileUrl = path
                                        mViewModel.updateFileInfo(true)
                                        updateInterval(kdMedia)
                                    }
                                    else->{
                                        mViewModel.getFileUrl(kdMedia.id,position,FileUrlHandler(kdMedia,this@OnlinePreviewActivity))
                                    }
                                }
                            }
                        }
                        // The display name is rebuilt as getMediaFileName of the fileUrl held at
                        // this point, plus ".JPG".
                        kdMedia.name = "${mViewModel.getMediaFileName(kdMedia.fileUrl)}.JPG"
                    }
                }
            }
        }
    }

    /**
     * On RESULT_OK, the watermark edit info is reloaded, the export dialog's watermark label is
     * refreshed, and the export dialog is shown again.
     */
    val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            mViewModel.updateWatermarkEditInfo()
            updateExportDialogWatermarkStatus()
            exportSettingDialog?.show(supportFragmentManager, "StartExport")
        }
    }

    /**
     * Listens only for USB detach, and then re-checks the source. For document media on a removed
     * device, checkSourceExists reports FILE_MISSING through onError.
     */
    private var mUsbReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            when(intent.action){
                UsbManager.ACTION_USB_DEVICE_DETACHED ->{
                    checkSourceExists()
                }
            }

        }
    }

    /**
     * A receiver for download broadcast messages
     */
    inner class DownloadBroadcast : BroadcastReceiver() {
        /**
         * The receiver is registered for both DOWNLOAD_ACTION and DOWNLOAD_ERROR, but only the
         * error action is handled. A missing error code reads as 0, and showDownloadFailView
         * ignores it.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                DownloadService.DOWNLOAD_ERROR -> {
                    val errorCode = intent.getIntExtra(DownloadService.DOWNLOAD_ERROR_CODE, 0)
                    showDownloadFailView(errorCode)
                }
            }
        }
    }


    /**
     * By the time this runs, resources.configuration already holds the new orientation, so
     * getIntervalShootingBarWidget returns the bar for the new layout. lazyInit also calls this
     * once when the screen starts in landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshPlayMenu()

        // Landscape is the immersive layout. The bottom menu, navigation bar, projection and HDR
        // buttons, and the dynamic range label are hidden, and only the back widget, the play menu
        // for videos and the landscape interval bar for interval media are shown.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ImmersionBar.hideStatusBar(this.window)
            mViewBinding.bottomMenu.visibility = View.GONE
            mViewBinding.navigationBar.visibility = View.GONE
            mViewBinding.ivProjectionMode.visibility = View.GONE
            mViewBinding.ivHdrMode.visibility = View.GONE
            mViewBinding.editFullNavWidget.visibility = View.VISIBLE
            mViewBinding.layoutPlayMenu.layoutPlayMenuParent.visibility =
                if (mViewModel.mCurrentMediaData?.media?.type == MediaType.VIDEO) View.VISIBLE else View.GONE
            mViewBinding.tvDynamicRange.visibility = View.GONE
            // The first landscape pass fills the landscape bar. The portrait bar is passed in so
            // its selected index carries over, and the hidden portrait bar is the one whose index
            // the layout listener copies.
            if (isFirstSetIntervalData) {
                setIntervalShootingData(mViewBinding.intervalShooting)
                isFirstSetIntervalData = false
            }
            mViewBinding.intervalShooting.visibility = View.GONE
            mViewBinding.intervalShootingLand.visibility =
                if (mViewModel.mCurrentMediaData?.media?.mode == KdCameraMode.INTERVAL) View.VISIBLE else View.GONE
            intervalShootingAddOnLayoutChangeListener(mViewBinding.intervalShooting)
        } else {
            ImmersionBar.showStatusBar(this.window)
            mViewBinding.bottomMenu.visibility = View.VISIBLE
            mViewBinding.navigationBar.visibility = View.VISIBLE
            mViewBinding.editFullNavWidget.visibility = View.GONE
            mViewBinding.layoutBottomBar.visibility = View.VISIBLE
            mViewBinding.layoutPlayMenu.layoutPlayMenuParent.visibility =
                if (mViewModel.mCurrentMediaData?.media?.type == MediaType.VIDEO) View.VISIBLE else View.GONE
            mViewBinding.ivProjectionMode.visibility =
                if (mViewModel.mCurrentMediaData?.media?.isPano() == true) View.VISIBLE else View.GONE
            mViewBinding.ivHdrMode.visibility = if ((mViewModel.mHdr.value == true)) {
                View.VISIBLE
            } else {
                View.GONE
            }

            mViewBinding.tvDynamicRange.visibility =
                if (mViewModel.mHdr.value == null) View.GONE else View.VISIBLE
            mViewBinding.intervalShooting.visibility =
                if (mViewModel.mCurrentMediaData?.media?.mode ==
                    KdCameraMode.INTERVAL)
                    View.VISIBLE else View.GONE
            mViewBinding.intervalShootingLand.visibility = View.GONE

            // If the portrait bar has no interval media yet, for example when the activity started
            // in landscape, it is filled using the landscape bar's selected index.
            if (mViewModel.mCurrentMediaData?.media?.mode == KdCameraMode.INTERVAL &&
                mViewBinding.intervalShooting.getIntervalMedia() == null) {
                setIntervalShootingData(mViewBinding.intervalShooting)
            }

            intervalShootingAddOnLayoutChangeListener(mViewBinding.intervalShootingLand)
        }

        updateSwitchImgView()
    }

    /**
     * The listener goes on the bar for the current orientation and copies the selected index from
     * the bar passed in, the one just hidden.
     */
    private fun intervalShootingAddOnLayoutChangeListener(intervalShooting: IntervalShootingBarWidget) {
        getIntervalShootingBarWidget(this.resources.configuration)
            .addOnLayoutChangeListener(IntervalShootingLayoutListener(
                getIntervalShootingBarWidget(this.resources.configuration),
                intervalShooting))
    }

    /**
     * Fills the interval bar for the current orientation and uses the bar passed in only as the
     * source of selectIndex. With onlyUpdate, the bar keeps its selection and only refreshes its
     * local data through updateIntervalLocalData. Nothing happens when there is no current media.
     */
    private fun setIntervalShootingData(intervalShooting: IntervalShootingBarWidget,
                                        onlyUpdate: Boolean = false) {
        val media = mViewModel.mCurrentMediaData?.media
        if (media != null) {
            getIntervalShootingBarWidget(this.resources.configuration)
                .isLocalMedia(mViewModel.mAlbumMediaType?.isLocal == true)
            getIntervalShootingBarWidget(this.resources.configuration)
                .setDownloadDir(mViewModel.mCurCameraDownloadDir)
            if (!onlyUpdate) {
                getIntervalShootingBarWidget(this.resources.configuration)
                    .setMedia(media.copy(), intervalShooting.selectIndex)
            } else {
                getIntervalShootingBarWidget(this.resources.configuration)
                    .updateIntervalLocalData(media.copy())
            }
        }
    }

    /**
     * Runs once with the binding ready. It reads the extras, sets up template mode, picks the
     * current media and binds DownloadService. It then registers the download receiver, sets up
     * the preview chrome, attaches the listeners and adds the notice fragment. Playback itself
     * starts later, from onResume.
     */
    override fun initView() {
        mIsDisplayHdr = KdDisplayManager.instance.isHdrSupported(this)
        // This assignment goes through the setter, so the play menu first shows the pause icon.
        mIsPlaying = true
        mViewModel.mSelectMediaListIndex = intent.getIntExtra("SELECT_MEDIA_INDEX", 0)
        mViewModel.mMediaTotalPages = intent.getIntExtra("MEDIA_TOTAL_PAGES", 0)
        mViewModel.mMediaPageSize = intent.getIntExtra("MEDIA_PAGE_SIZE", 0)
        mViewModel.mAlbumMediaType =
            intent.getSerializableExtra("ALBUM_MEDIA_TYPE") as AlbumMediaType?
        mViewModel.mCurSelectPageIndex = intent.getIntExtra("CURRENT_PAGE_INDEX", 0)
        // SAMPLE_ALL albums turn off changing media, and every other album type keeps it on.
        supportChangeMedia = mViewModel.mAlbumMediaType != AlbumMediaType.SAMPLE_ALL
        isTemplate = intent.getBooleanExtra("IS_TEMPLATE", false)

        // In template mode a single confirm bar replaces the bottom menu, and the edit, details,
        // HD, HDR, projection and dynamic range controls are hidden. Confirming opens the flat
        // editor for the current media.
        mViewBinding.bottomConfirm.visibility = if (isTemplate) View.VISIBLE else View.GONE
        mViewBinding.bottomMenu.visibility = if (isTemplate) View.GONE else View.VISIBLE

        if (isTemplate) {
            mViewBinding.bottomConfirm.titleType = 
                BottomConfirmWidget.TitleTypeEnum.EMPTY
            mViewBinding.bottomConfirm.cancelButtonVisible = false
            mViewBinding.navigationBar.setEditViewVisibility(View.GONE)
            mViewBinding.navigationBar.setDetailsViewVisibility(View.GONE)
            mViewBinding.navigationBar.setHdViewVisible(false)
            mViewBinding.ivHdrMode.visibility = View.GONE
            mViewBinding.ivProjectionMode.visibility = View.GONE
            mViewBinding.tvDynamicRange.visibility = View.GONE
            mViewBinding.bottomConfirm.onConfirm = {
                mViewModel.mCurrentMediaData?.media?.let {
                    startEditActivity(it,
                        mViewModel.mAlbumMediaType, isTemplate)
                }
            }
        }

        // Guards against the -1 that startActivity sends when the item was not found, or a stale
        // index. In that case mCurrentMediaData stays null, and setPreviewView returns early.
        if (mViewModel.mSelectMediaListIndex in 0 until
            GlobalSetting.getInstance().curMediaSectionData.size) {
            setCurrentMedia()
        }

        LogU.d("fileUrl ${mViewModel.mCurrentMediaData?.media?.fileUrl} " +
                "${mViewModel.mAlbumMediaType}, ${mViewModel.mSelectMediaListIndex}")

        // Binding is skipped when the view model already holds a service. BIND_AUTO_CREATE starts
        // the service if it is not running.
        if (mViewModel.mDownloadService == null) {
            ServiceUtils.bindService(
                DownloadService.getIntent(this),
                mServiceConnection,
                Context.BIND_AUTO_CREATE)
            mServiceBound = true
        }

        // The !! means ALBUM_MEDIA_TYPE must be in the intent. Without it, initView throws here.
        mViewBinding.intervalShooting
            .setAlbumType(mViewModel.mAlbumMediaType!!)
        mViewBinding.intervalShootingLand
            .setAlbumType(mViewModel.mAlbumMediaType!!)


        registerBroadCast()
        setPreviewView()
        initListener()
        addNoticeView()



        // A white background with 2 dp rounded corners for the HDR/SDR label.
        dynamicRangeDrawable = DrawableCreator.Builder()
            .setCornersRadius(DisplayHelper.dp2px(2f))
            .setSolidColor(resources.getColor(R.color.white))
            .build()

        mViewBinding.tvDynamicRange
            .background = dynamicRangeDrawable
        mViewBinding.layoutPlayMenu.tvTime.setTypeface(null, Typeface.BOLD)

    }

    /**
     * Picks intervalShootingLand in landscape and intervalShooting otherwise, based on the
     * configuration passed in.
     */
    private fun getIntervalShootingBarWidget(newConfig: Configuration):
            IntervalShootingBarWidget = if (newConfig.orientation ==
        Configuration.ORIENTATION_LANDSCAPE) {
        mViewBinding.intervalShootingLand
    } else {
        mViewBinding.intervalShooting
    }

    /**
     * Used by the template confirm button. Videos open SimpleEditVideoActivity and photos open
     * EditPhotoActivity, both with EditType.FLAT. It uses plain startActivity, so no result comes
     * back here.
     */
    private fun startEditActivity(media: KdMedia,
                                  mAlbumMediaType: AlbumMediaType?,
                                  isTemplate: Boolean = false) {
        if (media.type == MediaType.VIDEO) {
            startActivity(Intent(this, SimpleEditVideoActivity::class.java).apply {
                putExtra("MEDIA_DATA_KEY", media)
                putExtra(
                    "ALBUM_MEDIA_TYPE",
                    mAlbumMediaType as Serializable
                )
                putExtra(
                    "ediType",
                    EditTypeDialogWidget.EditType.FLAT
                )
            })
        } else {
            Intent(this, EditPhotoActivity::class.java).also {
                it.putExtra("mediaData", media)
                it.putExtra(
                    "ediType",
                    EditTypeDialogWidget.EditType.FLAT
                )
                startActivity(it)
            }
        }
    }

    /**
     * Adds the notice fragment once into fl_notice_container. commitAllowingStateLoss lets the
     * commit go through even if state has been saved.
     */
    private fun addNoticeView() {
        if (mNoticeFragment == null) {
            mNoticeFragment = NoticesFragment.newInstance()
            mNoticeFragment?.setNoticeItemChangeCallback(NoticeItemChangeHandler())
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_notice_container, mNoticeFragment!!)
                .show(mNoticeFragment!!)
                .commitAllowingStateLoss()
        }
    }

    /**
     * A notice callback that ignores the count it receives.
     */
    class NoticeItemChangeHandler : NoticeItemChangeCallback {

        override fun onItemChange(count: Int) {
        }

    }

    /**
     * Sets the static chrome for the current media: the navigation state, projection controls and
     * previous/next arrows. It also publishes the media to GlobalSetting. It returns at once when
     * no media is selected, and the play menu starts hidden.
     */
    internal fun setPreviewView() {
        val mediaData: MediaData = mViewModel.mCurrentMediaData ?: return
        mViewBinding.ivHdrMode.visibility = View.GONE

        mViewBinding.layoutPlayMenu.seekBar.setProgress(0, false)
        mViewBinding.layoutPlayMenu.seekBar.postInvalidate()
        mViewModel.mPlayerMenuVisibility.setValue(false) //false,进页面默认隐藏播放控件
        mViewBinding.layoutPlayMenu.layoutPlayMenuParent.visibility = View.GONE
        val mAlbumMediaTypeauto = mViewModel.mAlbumMediaType
        // Local albums, media already downloaded, and document sources count as COMPLETE. Other
        // media is looked up in DownloadService's queue.
        if (((mAlbumMediaTypeauto != null) && mAlbumMediaTypeauto.isLocal) || (mediaData.media.isDownloaded == true || isDocument())) {
            mViewModel.mCurrentState.setValue(OnlineConstants.Companion.NavigationEnu.COMPLETE)
            updateNavigationBar(OnlineConstants.Companion.NavigationEnu.COMPLETE)
        } else {
            // A queued item counts as DOWNLOADING whether it is running or waiting (READY).
            // Anything else is NO_DOWNLOAD.
            val downLoadState = getMediaDownloadStatus(mediaData.media)
            LogU.d("download state $downLoadState")
            if (downLoadState == DownloadState.DOWNLOADING || downLoadState == DownloadState.READY) {
                updateNavigationBar(OnlineConstants.Companion.NavigationEnu.DOWNLOADING)
                mViewModel.mCurrentState.setValue(OnlineConstants.Companion.NavigationEnu.DOWNLOADING)
            } else {
                updateNavigationBar(OnlineConstants.Companion.NavigationEnu.NO_DOWNLOAD)
                mViewModel.mCurrentState.setValue(OnlineConstants.Companion.NavigationEnu.NO_DOWNLOAD)
            }
        }

        // Single-lens media uses the navigation bar's projection entry instead of the round
        // button, and shows the entry only when a projection has been saved.
        if (isSingleLenEye()) {
            mViewBinding.ivProjectionMode.visibility = View.GONE
            mSavedProjection?.let { thisProjection ->
                mViewBinding.navigationBar.setProjectionVisibility(View.VISIBLE)
                mViewBinding.navigationBar.setProjectContent(
                    resources.getString(
                        thisProjection.resId
                    )
                )
            }
        } else {
            mViewBinding.navigationBar.setProjectionVisibility(View.GONE)
            // Panoramic media shows the round projection toggle in portrait only. Other media
            // hides it.
            val isPano = mediaData.media.isPano()
            if (isPano) {
                mViewBinding.ivProjectionMode.visibility =
                    if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
                        View.VISIBLE
                    else
                        View.GONE

                // The toggle's bottom margin is 70 dp for images and 120 dp for other types.
                val params = mViewBinding.ivProjectionMode.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(
                    0,
                    0,
                    DisplayHelper.dp2px(20f),
                    if (mediaData.media.type === MediaType.IMAGE) DisplayHelper.dp2px(
                        70f
                    ) else DisplayHelper.dp2px(120f)
                )
                mViewBinding.ivProjectionMode.layoutParams = params
                // The icon follows mSavedProjection: EQUI shows icon_btn_pers, and any other value
                // shows the plane icon.
                mViewBinding.ivProjectionMode.setImageResource(
                    if (mSavedProjection === Transformation.Projection.EQUI) R.mipmap.icon_btn_pers else R.mipmap.ic_round_projection_plane
                )
            } else {
                mViewBinding.ivProjectionMode.visibility = View.GONE
            }
        }
        updateSwitchImgView()
        // GlobalSetting gets the current media converted by kdMediaToOldMedia, which keeps the
        // shared selection in step with this screen.
        GlobalSetting.getInstance()
            .setCurSelectedMedia(KdMediaUtil.kdMediaToOldMedia(mediaData.media))
    }

    /**
     * One receiver instance is registered under two filters. RECEIVER_NOT_EXPORTED limits it to
     * broadcasts from this app, and onDestroy's single unregisterReceiver call removes both
     * registrations.
     */
    private fun registerBroadCast() {
        val downloadFilter = IntentFilter(DownloadService.DOWNLOAD_ACTION)
        val downloadErrorFilter = IntentFilter(DownloadService.DOWNLOAD_ERROR)

        registerReceiver(mDownloadBroadcastReceiver, downloadFilter, RECEIVER_NOT_EXPORTED)

        registerReceiver(mDownloadBroadcastReceiver, downloadErrorFilter, RECEIVER_NOT_EXPORTED)
    }

    private fun updateSwitchImgView() {
        //control the previous and next img button
        LogU.d("updateSwitchImgView")
        // Example: on the first item in portrait, only next shows, and on the last item only
        // previous shows. Landscape hides both.
        mViewBinding.ivPrevious.visibility =
            if (!mViewModel.isShowFirst() && (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE))
                View.VISIBLE
            else
                View.GONE
        mViewBinding.ivNext.visibility =
            if (mViewModel.isShowLast() || (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE))
                View.GONE
            else
                View.VISIBLE
    }

    /**
     * Builds a new render widget for the current media and sets the play menu and interval bar
     * visibility. It then decides between HDR and SDR after the async 10-bit encoder check. The
     * widget is added to layoutRenderParent only after its renderer reports ready. It returns
     * early when there is no media.
     */
    internal fun setupUI() {
        LogU.d("setupUI")
        val mediaData = mViewModel.mCurrentMediaData ?: return
        val media = mediaData.media ?: return

        val isVideoType = media.type === MediaType.VIDEO

        val surfaceView = MonoSurfaceViewWidget(this)
        mMonoSurfaceViewWidget = surfaceView

        mViewBinding.layoutPlayMenu.layoutPlayMenuParent.visibility = if (isVideoType) View.VISIBLE else View.GONE
        mViewBinding.layoutPlayMenu.seekBar.progress = 0
        mViewBinding.layoutPlayMenu.ivPlayer.isEnabled = true
        mViewBinding.layoutPlayMenu.seekBar.isEnabled = true
        mViewBinding.layoutVrPlayer.visibility = if (media.is3DVideo()) View.VISIBLE else View.GONE
        getIntervalShootingBarWidget(resources.configuration).visibility =
            if (media.mode === KdCameraMode.INTERVAL) View.VISIBLE else View.GONE

        // Only videos with kvar info can become HDR. mIsLogVideo is updated from the same info.
        // Example: a dynamicRange of 10 sets mIsVideoHdr, and 8 does not.
        mIsVideoHdr = false
        if (isVideoType) {
            val kvarMediaInfo = media.getMediaInfo()
            if (kvarMediaInfo != null) {
                mIsVideoHdr = kvarMediaInfo.dynamicRange > 8
                mIsLogVideo = kvarMediaInfo.imageStyle === Kvar.ImageStyle.LOG
            }
        }
        //显示HDR视频前, 检测硬件是否符合要求(录制和解码, 不符合的话直接播放)
        KdCodecManager.instance.check10bitEncode { canEncode ->
            LogU.i("mIsVideoHdr " + mIsVideoHdr + " mIsDisplayHdr " + mIsDisplayHdr + " encode " + canEncode)
            // HDR output needs both an HDR screen and a 10-bit encoder. The combined result goes
            // into the settings view model as mIsDisplayHdr, and the source flag goes in as
            // mIsVideoHdr.
            val isVideoHdr = mIsDisplayHdr && canEncode
            mMediaPreviewViewModel.mIsVideoHdr = mIsVideoHdr
            mMediaPreviewViewModel.mIsDisplayHdr = isVideoHdr
            if (mIsVideoHdr) {
                surfaceView.setColorFormat(1)
                // An HDR source plays as SDR when the device cannot show it, or when the user
                // chose 8 bits. bits is forced to 8 and mHdr becomes false. The SDR notice appears
                // only when the device is the cause, and LOG sources get an extra notice.
                if (!isVideoHdr || mViewModel.mediaOptions.bits == 8) {
                    LogU.i("display SDR video")
                    mViewModel.mHdr
                        .setValue(if (!isVideoType) null else false)
                    mViewModel.mediaOptions.bits = 8
                    if (!isVideoHdr) {
                        showNoticeMessage(getString(R.string.album_preview_popup_label_sdr))
                    }
                    if (mIsLogVideo) {
                        showNoticeMessage(getString(R.string.album_preview_popup_label_log_to_sdr))
                    }
                } else {
                    LogU.i("display HDR video")
                    mViewModel.mHdr
                        .setValue(true)
                    if (mIsLogVideo) {
                        showNoticeMessage(getString(R.string.album_preview_popup_label_log_to_hlg))
                    }
                }
            } else {
                // Sources that are not HDR get mHdr null for images and false for videos. Null
                // hides the dynamic range label, and false shows "SDR".
                mViewModel.mHdr
                    .setValue(if (!isVideoType) null else false)
            }
            // The HDR button needs mHdr to be true, and the label needs it to be non-null. Both
            // also need portrait and no template mode.
            mViewBinding.ivHdrMode.visibility =
                if ((mViewModel.mHdr
                        .getValue() == true) && (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) && !isTemplate
                ) View.VISIBLE else View.GONE
            mViewBinding.tvDynamicRange.visibility =
                if ((mViewModel.mHdr.getValue() != null) && (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) && !isTemplate) View.VISIBLE else View.GONE

            // The widget gets the album type, the shared mediaOptions and the proxy choice before
            // setMedia. Proxy is used only when a proxy exists and the options ask for it.
            mMonoSurfaceViewWidget?.closeOrientationListener()
            mMonoSurfaceViewWidget?.visibility = View.VISIBLE
            mMonoSurfaceViewWidget?.setCallback(this)
            mMonoSurfaceViewWidget?.setAlbumType(mViewModel.mAlbumMediaType)
            mMonoSurfaceViewWidget?.mediaOptions = mViewModel.mediaOptions
            mMonoSurfaceViewWidget?.useProxy = mViewModel.hasProxy && mViewModel.mediaOptions.useProxy
            mMonoSurfaceViewWidget?.setMedia(media)
            // called once the renderer of the new surface view is ready
            mMonoSurfaceViewWidget?.initRender {
                mViewBinding.layoutRenderParent.addView(surfaceView)
                restoreRenderView()
                surfaceView.requestLayout()
            }
            // 显示proxy选项
            mViewBinding.navigationBar.setHdViewVisible(if (mViewModel.showProxyButton && mViewModel.mediaOptions.canDecode != null && !isTemplate) true else false)
            mViewBinding.navigationBar.setUseProxy(mViewModel.mediaOptions.useProxy)
        }
        // This runs right away, not inside the encoder callback. It shows a notice when a source
        // known not to decode is playing through its proxy.
        if (mViewModel.mediaOptions.canDecode == false && mViewModel.hasProxy && mViewModel.mediaOptions.useProxy) {
            showNoticeMessage(getString(R.string.album_preview_popup_label_only_proxy))
        }
        LogU.d("initRender")
    }

    /**
     * True only when a proxy exists and mediaOptions asks to use it.
     */
    private fun isUseProxy(): Boolean {
        return mViewModel.hasProxy && mViewModel.mediaOptions.useProxy
    }

    /**
     * Posts a notice that hides itself after OnlineConstants.MESSAGE_ERR_DELAY. The context!!
     * requires the notice fragment to be attached.
     */
    private fun showNoticeMessage(message: String) {
        mNoticeFragment?.run {
            addItemByNoContains(
                NoticeItem.Builder("", message, 0)
                    .apply {
                        cancelImmediately = false
                        shouldAnimHideSelf = true
                        textColor = context!!.getColor(R.color.black_26)
                        startDelay = OnlineConstants.MESSAGE_ERR_DELAY
                    }.build()
            )
        }
    }

    //恢复渲染为playWidget的默认
    internal fun restoreRenderView() {
        // Makes the widget fill its RelativeLayout parent. setupUI calls this after adding the
        // widget.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        mMonoSurfaceViewWidget?.setLayoutParams(params)
    }

    /**
     * In landscape, the overlay controls are hidden and playback is toggled through startOrStop.
     * In portrait, only the bars are hidden, and playback is left as it is.
     */
    private fun showFullScreen() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLandscape) {
            mViewBinding.editFullNavWidget.visibility = View.GONE
            mViewBinding.layoutPlayMenu.layoutPlayMenuParent.visibility = View.GONE
            getIntervalShootingBarWidget(resources.configuration).visibility = View.GONE
            mViewBinding.ivPrevious.visibility = View.GONE
            mViewBinding.ivNext.visibility = View.GONE
            startOrStop()
        } else {
            mViewBinding.layoutBottomBar.visibility = View.GONE
            mViewBinding.layoutPreviousNext.visibility = View.GONE
            mViewBinding.navigationBar.visibility = View.GONE
            mViewBinding.intervalShooting.visibility = View.GONE
            mViewBinding.intervalShooting.visibility = View.GONE
            mViewBinding.intervalShootingLand.visibility = View.GONE
        }
    }


    /**
     * Undoes showFullScreen for the current orientation. In landscape it toggles playback again,
     * and the interval bar comes back only for interval media.
     */
    private fun hideFullScreen() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getIntervalShootingBarWidget(resources.configuration).visibility =
                if (mViewModel.mCurrentMediaData?.media?.mode == KdCameraMode.INTERVAL) View.VISIBLE else View.GONE
            mViewBinding.editFullNavWidget.visibility = View.VISIBLE
            updateSwitchImgView()
            mViewBinding.layoutPlayMenu.layoutPlayMenuParent.visibility =
                if (mViewModel.mCurrentMediaData?.media?.type != MediaType.VIDEO) View.GONE else View.VISIBLE
            startOrStop()

        } else {
            mViewBinding.layoutBottomBar.visibility = View.VISIBLE
            mViewBinding.layoutPreviousNext.visibility = View.VISIBLE
            mViewBinding.navigationBar.visibility = View.VISIBLE

            if (mViewModel.mCurrentMediaData?.media?.mode == KdCameraMode.INTERVAL) {
                getIntervalShootingBarWidget(resources.configuration).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Removes every child of the render container, including any widget still attached there.
     */
    private fun removeRenderView() {
        mViewBinding.layoutRenderParent.removeAllViews()
    }

    /**
     * Connects the view model's LiveData to the views. previewSetting adds the observer for the
     * settings sheet.
     */
    override fun createObserver() {

        super.createObserver()
        // Each new notice replaces the ones shown. The !! requires non-null values.
        mViewModel.mNoticeMessage.observe(this) {
            mNoticeFragment?.run {
                clear()
                addItemByNoContains(it!!)
            }
        }

        // A state change sets mIsDownloading, redraws the navigation bar and asks for new bottom
        // menu data, which the next observer renders.
        mViewModel.mCurrentState.observe(this) {
            mViewModel.mIsDownloading = mViewModel.mCurrentState.value == OnlineConstants.Companion.NavigationEnu.DOWNLOADING
            updateNavigationBar(mViewModel.mCurrentState.value!!)
            mViewModel.getBottomMenuData()
        }

        // The grid gets one column per menu item, so 5 items give 5 columns. An empty list is
        // skipped, since GridLayoutManager rejects a span count below 1.
        mViewModel.mBottomMenuData.observe(this) {
            if (mViewModel.mBottomMenuData?.value?.size == 0) {
                return@observe
            }
            mViewBinding.bottomMenu.run {
                setLayoutManager(GridLayoutManager(this@OnlinePreviewActivity, mViewModel.mBottomMenuData?.value?.size!!))
                setData(mViewModel.mBottomMenuData?.value!!)
            }
        }

        // mHdr drives the label text, the renderer's color space and the window's HDR color mode.
        // The HOLD-to-compare button and the settings sheet both write to it.
        mViewModel.mHdr.observe(this) {
            it?.let { hdr ->
                mViewBinding.tvDynamicRange.text = if (hdr) "HDR" else "SDR"
            }
            mViewBinding.tvDynamicRange.visibility = if (it == null || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || isTemplate) View.GONE else View.VISIBLE

            if (it == true) {
                // color space paired with HLG rendering
                mMonoSurfaceViewWidget?.setColorSpace(13632)
                mMonoSurfaceViewWidget?.renderColorSpace = RenderWorkerRenderer.ColorSpace.HLG
                setHdrDisplayEnabled(true)
            } else {
                mMonoSurfaceViewWidget?.setColorSpace(0)
                mMonoSurfaceViewWidget?.renderColorSpace = RenderWorkerRenderer.ColorSpace.SDR
                setHdrDisplayEnabled(false)
            }

        }
        previewSetting()
    }

    // The click and touch listeners, playback start and stop, seek handling,
    // interval media updates, and document and media downloads.

    private fun initListener() {
        // Attaches every click and touch handler once, from initView. A tap on the render area
        // toggles full screen.
        mViewBinding.layoutRenderParent.setOnClickListener(View.OnClickListener {
            switchFullScreen()
        })
        mViewBinding.editFullNavWidget.mCallback =   object : EditFullNavMenuWidget.IClick {
            override fun onClick() {
                finish()
            }
        }
        mViewBinding.intervalShooting.setOnSelectChangeCallback(selectChangeCallback)
        mViewBinding.intervalShootingLand.setOnSelectChangeCallback(selectChangeCallback)
        mViewBinding.layoutVrPlayer.setOnClickListener {
            val intent = Intent(this, VrPlayerActivity::class.java)
            startActivity(intent)
        }
        // Bottom menu actions. Export stops playback first and does nothing more for files marked
        // bad.
        mViewBinding.bottomMenu.setMenuListener(object : BottomMenuClickListener {
            override fun onItemClick(eventId: Int) {
                when (eventId) {
                    ImageTextEvent.PREVIEW_MEDIA_DELETE -> {
                        // Delete is not offered while the state is DOWNLOADING.
                        if (mViewModel.mCurrentState.value != OnlineConstants.Companion.NavigationEnu.DOWNLOADING) {
                            lifecycleScope.launch(Dispatchers.Main){
                                saveAndConfirmDelete()
                            }
                        }
                    }
                    ImageTextEvent.PREVIEW_MEDIA_DETAILED -> {
                        showDetailedDialog()
                    }
                    ImageTextEvent.PREVIEW_MEDIA_FAVOURITE -> {
                        mViewModel.onFavouriteMedia()
                    }
                    ImageTextEvent.PREVIEW_MEDIA_EXPORT -> {
                        mMonoSurfaceViewWidget?.stop()
                        mIsPlaying = false
                        if (mViewModel.mCurrentMediaData?.isBadFiles == true) {
                            return
                        }
                        showExportDialog()
                    }
                    // mIsDownloading guards against a second download. DOWNLOADING is posted, and
                    // the observer sets mIsDownloading when the post is delivered.
                    ImageTextEvent.PREVIEW_MEDIA_DOWNLOAD -> {
                        if (!mViewModel.mIsDownloading) {
                            mViewModel.mCurrentState?.postValue(OnlineConstants.Companion.NavigationEnu.DOWNLOADING)
                            val media = mViewModel.mCurrentMediaData?.media
                            if (media != null) {
                                if (media.mode == KdCameraMode.INTERVAL) {
                                    // Interval media needs its file url resolved before downloading
                                    mViewModel.getFileUrl(media.id, 0) { url ->
                                        if (url != null) {
                                            media.fileUrl = url.fileUrl
                                            showNotificationPermissionDialog()
                                            mViewModel.downloadMediaToLocal(mViewModel.mCurrentMediaData!!)
                                        }
                                    }
                                } else {
                                    showNotificationPermissionDialog()
                                    mViewModel.downloadMediaToLocal(mViewModel.mCurrentMediaData!!)
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        })
        // Ignored while a switch is running. The projection is saved before the index moves, and
        // camera albums may load more data first, calling switchMediaPreview for each emission.
        mViewBinding.ivNext.setOnClickListener {
            if (mIsMediaSwitching) {
                return@setOnClickListener
            }
            saveProjection()
            mPreviewSettingTabIndex = 0
            mViewModel.mSelectMediaListIndex += 1

            LogU.d("mSelectMediaListIndex : ${mViewModel.mSelectMediaListIndex}/${GlobalSetting.getInstance().curMediaSectionData.size}")
            if (mViewModel.needLoadFromCamera()) {
                mViewModel.loadCameraMediaData()
                    .onEach { switchMediaPreview() }
                    .launchIn(lifecycleScope)

            } else {
                switchMediaPreview()
            }
        }
        // No lower bound check is made here. updateSwitchImgView hides this button on the first
        // item.
        mViewBinding.ivPrevious.setOnClickListener {
            if (mIsMediaSwitching) {
                return@setOnClickListener
            }
            saveProjection()
            mPreviewSettingTabIndex = 0
            mViewModel.mSelectMediaListIndex -= 1
            switchMediaPreview()
        }
        // Toggles panoramic view between LINEAR with a full crop and EQUI with a 2:1 crop, each
        // with its default fov. saveProjection then copies the widget's new state into the saved
        // fields.
        mViewBinding.ivProjectionMode.setOnClickListener {
            mViewModel.mIsShowEqui = !mViewModel.mIsShowEqui
            if (!mViewModel.mIsShowEqui) {
                mViewBinding.ivProjectionMode.setImageResource(R.mipmap.ic_round_projection_plane)
                mMonoSurfaceViewWidget?.ratio = CropMenuData.CropTypeEnum.CROP_FULL
                mMonoSurfaceViewWidget?.projection = Transformation.Projection.LINEAR
                mMonoSurfaceViewWidget?.fov = Transformation.Projection.LINEAR.defaultFov
            } else {
                mViewBinding.ivProjectionMode.setImageResource(R.mipmap.icon_btn_pers)
                mMonoSurfaceViewWidget?.ratio = CropMenuData.CropTypeEnum.CROP_2_1
                mMonoSurfaceViewWidget?.projection = Transformation.Projection.EQUI
                mMonoSurfaceViewWidget?.fov = Transformation.Projection.EQUI.defaultFov
            }
            saveProjection()
        }

        // A press-and-hold comparison. Pressing sets mHdr false, so the picture shows as SDR, and
        // releasing sets it true. The mHdr observer applies each change, and the handler consumes
        // only down and up events.
        mViewBinding.ivHdrMode.setOnTouchListener { view, event ->
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    mViewBinding.ivHdrMode.setImageResource(R.drawable.ic_hdr_off)
                    mViewModel.mHdr.value = false
                    LogU.d("hdr off")
                    true
                }

                MotionEvent.ACTION_UP -> {
                    LogU.d("hdr on")
                    mViewBinding.ivHdrMode.setImageResource(R.drawable.ic_hdr_on)
                    mViewModel.mHdr.value = true
                    true
                }

                else -> false
            }
        }

        mViewBinding.layoutPlayMenu.ivPlayer.setOnClickListener {
            startOrStop()
        }
        // Dragging seeks only while paused, and onStartTrackingTouch pauses first, so every user
        // drag seeks.
        mViewBinding.layoutPlayMenu.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!mIsPlaying && fromUser) {
                    val duration: Long = (mViewModel.mCurrentMediaData?.media?.duration ?: 0L) * 1000
                    // Example: a duration of 10,000 gives 10,000,000 after the * 1000. A progress
                    // of 250 on the 1000-step bar then seeks to 2,500,000.
                    val timeUs = duration * progress / DEFAULT_SEEKBAR_NUM
                    updateTime(timeUs, duration)
                    mMonoSurfaceViewWidget?.seekTo(timeUs) {

                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                LogU.d("onStartTrackingTouch")
                mMonoSurfaceViewWidget?.stop()
                mIsPlaying = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                LogU.d("onStopTrackingTouch")
            }
        })
        mViewBinding.navigationBar.setNavigationBarListener(this)
    }

    /**
     * Starts or stops the widget depending on the flag, then flips mIsPlaying, which also flips
     * the icon.
     */
    private fun startOrStop() {
        if (!mIsPlaying) {
            mMonoSurfaceViewWidget?.start()
        } else {
            mMonoSurfaceViewWidget?.stop()
        }
        mIsPlaying = !mIsPlaying
    }

    /**
     * Rebuilds the widget for another file of the same item. The current projection, fov, rotation
     * and ratio are copied out first, so createSurfaceView can apply them to the new widget once
     * the old one is released.
     */
    fun updateInterval(
        media: KdMedia,
    ) {
        mMonoSurfaceViewWidget?.let {
            mSavedProjection = it.projection
            mSavedFov = it.fov
            mSavedRotation = it.rotation
            mSavedRatio = it.ratio
        }
        releaseSurfaceView {
            createSurfaceView(media)
        }
    }

    /**
     * Used for camera images. Null paths from downloadTemporaryMedia are skipped, and a non-null
     * path becomes the current fileUrl before waiting for the download info.
     */
    fun downloadMedia(onLoaded: () -> Unit) {
        mViewModel.downloadTemporaryMedia()
            .onEach {
                LogU.d("downloadMeida path is " + it)
                if (it != null) {
                    mViewModel.mCurrentMediaData?.media?.fileUrl = it
                    // Each emitted path starts another collector on olineDownLoadInfo. onLoaded
                    // runs every time it reports 0, which it sends once the online paths are set.
                    mViewModel.getOlineDownLoadInfo().onEach { value ->
                        if (value == 0) {
                            onLoaded.invoke()
                        }
                    }.launchIn(lifecycleScope)
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Runs on Dispatchers.IO, so onLoaded runs on that IO thread. With null media or null
     * sourceDocuments it returns without calling onLoaded.
     */
    private fun downloadDocument(index: Int, onLoaded: () -> Unit) {
        LogU.d("download document at $index")
        lifecycleScope.launch(Dispatchers.IO) {
            val media = mViewModel.mCurrentMediaData?.media ?: return@launch
            val documents = media.sourceDocuments ?: return@launch
            // An out-of-range index calls onLoaded without changing fileUrl. With 3 documents,
            // index 3 takes this path.
            if (index < 0 || index >= documents.size) {
                onLoaded.invoke()
                return@launch
            }
            val document = documents[index]
            val path = MediaDocumentManager.documentLocalPath(document)
            media.fileUrl = path
            val file = File(path)
            // A local copy with exactly the document's size is reused. A missing or partial file
            // is downloaded again into its parent folder.
            if (file.exists() && file.length() == document.size) {
                onLoaded.invoke()
                return@launch
            }
            FileUtil.createFolder(file.parentFile?.absolutePath)
            // A failed download is reported as FILE_MISSING through onError, which itself switches
            // to the main thread.
            val downloaded = MediaDocumentManager.downloadDocument(this@OnlinePreviewActivity, document)
            if (downloaded) {
                onLoaded.invoke()
            } else {
                onError(OnlineConstants.Companion.RenderErrorEnum.FILE_MISSING)
            }
        }
    }


    /**
     * Moves to the entry at mSelectMediaListIndex. It resets the per-item state, releases the old
     * widget, and starts the new media once the old view is removed.
     */
    fun switchMediaPreview() {
        LogU.d("start preview " + mViewModel.mSelectMediaListIndex)
        // Only the upper bound is checked. Example: with 5 entries, index 5 returns, because 4 <
        // 5.
        if (GlobalSetting.getInstance().curMediaSectionData.size - 1 < mViewModel.mSelectMediaListIndex) {
            return
        }
        mIsMediaSwitching = true
        mFileMissing = false
        mSavedProjection = null
        mSavedProgress = 0
        mIsPlaying = true
        mIsIntervalShootingSwitching = false
        mViewModel.mIsShowEqui = false
        mViewBinding.intervalShooting.resetData()
        mViewBinding.intervalShootingLand.resetData()
        // releaseSurfaceView does nothing without a widget, so the direct path is taken when there
        // is neither a widget nor a child view.
        if (mMonoSurfaceViewWidget == null && mViewBinding.layoutRenderParent.childCount == 0) {
            startMediaPreview()
        } else {
            releaseSurfaceView {
                startMediaPreview()
            }
        }
    }

    /**
     * setCurrentMedia returns false when the camera needed for undownloaded camera media is not
     * connected. Then no dialog is shown and nothing plays.
     */
    private fun startMediaPreview() {
        if (setCurrentMedia()) {
            showWaitDialog(null)
            if (mActivityStarted) {
                loadIntervalShooting()
                playCurrentMedia()
            }
        }
    }

    /**
     * Shown when camera playback fails with a source error. If the item already has a download
     * state, OK closes the screen. Otherwise the user can download it or go back.
     */
    private fun showNotSupportPreviewDialog() {
        val isAddDownload = mViewModel.mCurrentMediaData!!.downloadState != DownloadState.UN_DOWNLOADED
        LogU.d("download state: " + mViewModel.mCurrentMediaData!!.downloadState)
        val confirmText: String = if (isAddDownload) Util.getStringById(R.string.common_button_ok) else resources.getString(R.string.common_button_download)
        val cancelText: String? = if (isAddDownload) null else resources.getString(R.string.common_button_back)

        val dialog = TipsDialog.Builder(this)
                .setTitle(Util.getStringById(if (isAddDownload) R.string.album_preview_popup_msg_need_add_download else R.string.album_download_popup_msg_need_download))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object: TipsDialog.ButtonClickListener {

                    override fun cancelClick() {
                    }

                    // Download starts only when none is running, and uses the same sequence as the
                    // bottom menu's download action.
                    override fun confirmClick() {
                        if (isAddDownload) {
                            finish()
                        } else if (!mViewModel.mIsDownloading) {
                            mViewModel.mCurrentState.postValue(OnlineConstants.Companion.NavigationEnu.DOWNLOADING)
                            showNotificationPermissionDialog()
                            mViewModel.downloadMediaToLocal(mViewModel.mCurrentMediaData!!)
                        }
                    }
                })
                .builder()
        dialog.show()
    }

    /**
     * Loads interval media into the bars at frame 0. It is skipped while a frame selection is
     * rebuilding the widget. The portrait bar is always prepared, and the bar for the current
     * orientation gets the media.
     */
    fun loadIntervalShooting() {
        val media = mViewModel.mCurrentMediaData?.media
        if (media != null && media.mode == KdCameraMode.INTERVAL) {
            LogU.d("onPrepared update intervalshooting")
            if (mIsIntervalShootingSwitching) {
                return
            }
            mViewBinding.intervalShooting.isLocalMedia(mViewModel.mAlbumMediaType?.isLocal == true)
            mViewBinding.intervalShooting.setDownloadDir(mViewModel.mCurCameraDownloadDir)
            // In portrait, the flag is set again so the next rotation to landscape copies this
            // bar's data.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isFirstSetIntervalData = true
            }
            val intervalShootingBarWidget = getIntervalShootingBarWidget(resources.configuration)
            intervalShootingBarWidget.isLocalMedia(mViewModel.mAlbumMediaType?.isLocal == true)
            intervalShootingBarWidget.setDownloadDir(mViewModel.mCurCameraDownloadDir)
            intervalShootingBarWidget.setMedia(media.copy(), 0)
            intervalShootingBarWidget.visibility = View.VISIBLE
            intervalShootingAddOnLayoutChangeListener(intervalShootingBarWidget)
        }
    }

    /**
     * For videos, the info's durationUs is overwritten from media.duration * 1000, so 12,345
     * becomes 12,345,000. Nothing is shown unless both media and mediaInfo exist.
     */
    private fun showDetailedDialog() {
        LogU.d("show detail dialog " + mViewModel.mediaInfo)
        val media = mViewModel.mCurrentMediaData?.media
        val mediaInfo = mViewModel.mediaInfo
        if (media != null && mediaInfo != null) {
            if (media.type == MediaType.VIDEO) {
                LogU.d("duration media " + media.duration  + ", info " + mediaInfo.durationUs)
                mediaInfo.durationUs = media.duration * 1000
            }
            val mediaInfoDialog = MediaInfoDialog()
            mediaInfoDialog.mediaInfo = mediaInfo
            mediaInfoDialog.media = media
            mediaInfoDialog.show(supportFragmentManager, "FileDetail")
        }
    }

    private fun getWatermarkStatus(open: Boolean): String {
        val watermarkStatus = if (open) {
            R.string.album_export_popup_label_watermark_open
        }else{
            R.string.album_export_popup_label_watermark_off
        }
        return Util.getStringById(watermarkStatus)
    }

    /**
     * The watermark label uses the per-media flag when it is set, and otherwise falls back to the
     * global video watermark setting.
     */
    private fun updateExportDialogWatermarkStatus() {
        exportSettingDialog?.apply {
            val watermarkStatus = getWatermarkStatus(
                if (mViewModel.watermarkEditInfo.watermarkOpen!=null) {
                    mViewModel.watermarkEditInfo.watermarkOpen ?: false
                }else{
                    GlobalSetting.getInstance().readVideoWatermarkOpen()
                }
            )
            watermarkOpenStatus = watermarkStatus
        }
    }

    /**
     * Builds a new ExportSettingDialog each time from the media info. It returns without a dialog
     * if media or info is missing.
     */
    private fun showExportDialog() {
        val media = mViewModel.mCurrentMediaData?.media
        val mediaInfo = mViewModel.mediaInfo
        if (media == null || mediaInfo == null) {
            return
        }
        val sourceResolution = mediaInfo.sourceResolution
        val fps = mediaInfo.fps
        // Duration in seconds: a durationUs of 90,000,000 gives 90.0.
        val duration = mediaInfo.durationUs / 1000000f
        // Single-lens media uses the widget's current crop ratio, defaulting to 9:16. Planar media
        // gets its ratio from its width and height, and anything else is 2:1.
        val ratio: ResolutionRatio = if (media.isSingleLenEye()) {
            mMonoSurfaceViewWidget?.ratio?.resolutionRatio ?: ResolutionRatio.RATIO_9_16
        } else if (media.isPlanar()) {
            KdResolutionManager.getInstance().getRatio(media.width, media.height)
        } else {
            ResolutionRatio.RATIO_2_1
        }
        exportSettingDialog = ExportSettingDialog()
        LogU.d("source $sourceResolution fps $fps duration $duration")
        exportSettingDialog?.isHdr = mViewModel.mHdr.value ?: false
        exportSettingDialog?.outputType = media.type
        exportSettingDialog?.outputFps = fps
        exportSettingDialog?.outputDuration = duration

        // The watermark option is wired only for single-lens media, or for stitched media with a
        // lensMode other than 0. Tapping it captures the current frame through
        // ExportBitmapCallback.
        if (media.isSingleLenEye() || (media.lensMode != 0 && media.isStitched())) {
            ////设置导出水印
            updateExportDialogWatermarkStatus()
            exportSettingDialog?.waterMarkClick = {
                mMonoSurfaceViewWidget?.getRenderWorkRender()?.capture(ExportBitmapCallback(media, this@OnlinePreviewActivity))
            }
        }

        // Export needs twice the estimated size plus 100 MB (100 * 1024 * 1024 bytes) free.
        // Example: 2 GB free and a 1 GB estimate leaves 0, which is below 100 MB, so the error
        // dialog appears.
        exportSettingDialog?.callback = { resolution, bitrate, fileSize ->
            val free = FileUtil.getSDFreeSize(Util.getContext())
            LogU.d("file size $fileSize free size $free")
            if (free - fileSize * 2 < 100 * 1024 * 1024) {
                showExportError()
            } else {
                startExport(media, ratio, resolution, fps, bitrate)
            }
        }
        exportSettingDialog?.show(supportFragmentManager, "StartExport")

        // The dialog is shown first. The maximum image or video resolution check then runs
        // asynchronously through the matching callback.
        if (exportSettingDialog?.outputType == MediaType.IMAGE) {
            KdCodecManager.instance.checkImageResolution(MaxImageResolutionCallback(sourceResolution, this))
        } else {
            KdCodecManager.instance.checkVideoResolution(sourceResolution, fps, ratio, MaxVideoResolutionCallback(media, this))
        }
    }

    /**
     * A one-off dialog for the space check in showExportDialog. Its buttons only dismiss it.
     */
    private fun showExportError() {
        val dialog = TipsDialog.Builder(this)
            .setContent(getString(R.string.album_main_popup_msg_insufficient_space))
            .setBackGroundColor(getColor(R.color.black_3e))
            .setConfirmText(getString(R.string.common_button_confirm))
            .setTitle(getString(R.string.album_export_popup_msg_export_failed))
            .setRadius(14)
            .setClickDismiss(true)
            .setButtonClickListener(object : TipsDialog.ButtonClickListener {

                override fun cancelClick() {
                }

                override fun confirmClick() {
                }
            })
            .builder()
        dialog.show()
    }

    /**
     * Builds a single ExportParamData with the chosen size, fps and bitrate, then opens
     * StartExportActivity.
     */
    private fun startExport(media: KdMedia, ratio: ResolutionRatio, resolution: ResolutionIndex, fps: Int, bitrate: Int) {
        LogU.d("start export $media resolution $resolution $ratio fps $fps bitrate $bitrate")
        val list = ArrayList<ExportParamData>()
        var editType = ExportParamData.EditType.PANO
        var projection = Transformation.Projection.EQUI
        var rotation = KdConstant.DEFAULT_ROTATION
        var fov: Float = 0f

        // The defaults are a panoramic EQUI export. Single-lens media that is not in EQUI becomes
        // a flat export with the widget's projection (LINEAR_SINGLE when null), rotation and fov.
        // Planar media is flat with the other defaults.
        if (media.isSingleLenEye()) {
            mMonoSurfaceViewWidget?.let {
                if (it.projection != Transformation.Projection.EQUI) {
                    editType = ExportParamData.EditType.FLAT
                    projection = it.projection ?: Transformation.Projection.LINEAR_SINGLE
                    rotation = it.rotation
                    fov = it.fov
                }
            }
        } else if (media.isPlanar()) {
            editType = ExportParamData.EditType.FLAT
        }
        var outputWidth = 0
        var outputHeight = 0
        // The output width and height come from the chosen resolution at the chosen ratio.
        resolution.getSize(ratio).apply {
            outputWidth = width
            outputHeight = height
        }


        list.add(ExportParamData(media, 0, editType, MediaType.UNKNOW, false, false, fps, outputWidth, outputHeight, 0, bitrate, projection, 0, false, false, null, null, null, 0F, 0F, RenderWorkerRenderer.Filter.NONE, 1F, 0F, fov, rotation, MediaBackMusic(), null, null, null, null, false))
        val intent = Intent(this, StartExportActivity::class.java)
        // The list goes through GlobalSetting.curExportList, and the intent carries only
        // EXPORT_GLOBAL_LIST, plus ALBUM_TYPE when known.
        GlobalSetting.getInstance().curExportList = list
        intent.putExtra("EXPORT_GLOBAL_LIST", true)
        mViewModel.mAlbumMediaType?.apply {
            intent.putExtra("ALBUM_TYPE", this as Serializable)
        }
        startActivity(intent)
    }

    /**
     * Export is hidden in every state. While the item is not downloaded or is downloading, edit
     * depends on the camera's online edit support, and once it is complete, edit shows unless in
     * template mode.
     */
    private fun updateNavigationBar(type: OnlineConstants.Companion.NavigationEnu) {
        when (type) {
            OnlineConstants.Companion.NavigationEnu.DOWNLOADING -> {
                mViewBinding.navigationBar.setDetailsViewVisibility(if (isTemplate) View.GONE else View.VISIBLE)
                mViewBinding.navigationBar.setEditViewVisibility(if (!CameraManager.getInstance().isOnlineEditSupported) {
                    View.GONE
                } else {
                    View.VISIBLE
                })
                mViewBinding.navigationBar.setExportViewVisibility(View.GONE)
            }

            OnlineConstants.Companion.NavigationEnu.COMPLETE -> {
                mViewBinding.navigationBar.setDetailsViewVisibility(if (isTemplate) View.GONE else View.VISIBLE)
                mViewBinding.navigationBar.setEditViewVisibility(if (isTemplate) View.GONE else View.VISIBLE)
                mViewBinding.navigationBar.setExportViewVisibility(View.GONE)
            }

            OnlineConstants.Companion.NavigationEnu.NO_DOWNLOAD -> {
                mViewBinding.navigationBar.setDetailsViewVisibility(if (isTemplate) View.GONE else View.VISIBLE)
                mViewBinding.navigationBar.setEditViewVisibility(if (!CameraManager.getInstance().isOnlineEditSupported) {
                    View.GONE
                } else {
                    View.VISIBLE
                })
                mViewBinding.navigationBar.setExportViewVisibility(View.GONE)
            }
            else -> {}
        }
    }

    /**
     * The navigation bar's taps. After DETAILS, PROJECT and HD, reset() is called on the bar.
     */
    override fun onNavigationClick(type: NavigationBarWidget.NavigationEnum) {
        when (type) {
            NavigationBarWidget.NavigationEnum.BACK -> {
                finish()
            }

            // The projection toggle is hidden while the settings sheet is open. The sheet's
            // dismiss listener shows it again for panoramic media in portrait.
            NavigationBarWidget.NavigationEnum.DETAILS -> {
                showMediaPreviewSettingDialog()
                mViewBinding.ivProjectionMode.visibility = View.GONE
                mViewBinding.navigationBar.reset()
            }

            // Panoramic media lets the user choose the edit type. Other media opens the flat
            // editor directly.
            NavigationBarWidget.NavigationEnum.EDIT -> {
                val media = mViewModel.mCurrentMediaData?.media
                if (media != null && media.isPano()) {
                    showEditTypeDialog()
                } else {
                    gotoEdit(EditTypeDialogWidget.EditType.FLAT)
                }
            }

            NavigationBarWidget.NavigationEnum.PROJECT -> {
                showProjectDialog()
                mViewBinding.navigationBar.reset()
            }

            NavigationBarWidget.NavigationEnum.HD -> {
                showProxyDialog()
                mViewBinding.navigationBar.reset()
            }
            else -> {

            }
        }
    }

    private fun isSingleLenEye(): Boolean {
        return mViewModel.mCurrentMediaData?.media?.isSingleLenEye() == true
    }


    /**
     * 进入编辑选择
     */
    private fun showEditTypeDialog() {
        // Builds a new chooser each time. showNow adds it at once, and the chosen type goes to
        // gotoEdit. The mediaType defaults to IMAGE when there is no media.
        mEditTypeDialog = EditTypeDialogWidget()
        mEditTypeDialog?.editTypeEventListener = { editType -> gotoEdit(editType) }
        mEditTypeDialog?.mediaType = 
            mViewModel.mCurrentMediaData?.media?.type ?: MediaType.IMAGE
        
        mEditTypeDialog?.showNow(supportFragmentManager, "mEditTypeDialogFragment")

    }

    /**
     * 进入编辑
     */
    private fun gotoEdit(editType: EditTypeDialogWidget.EditType) {
        // Pauses, records the edit statistic, publishes the media to GlobalSetting and closes the
        // chooser. It then opens the photo or video editor through mRequestDataLauncher, so a
        // result of 11 is handled.
        val mediaData = mViewModel.mCurrentMediaData ?: return
        var media = mediaData.media ?: return
        StatisticsUtil.editMediaType(this, editType, media)
        mIsPlaying = false
        GlobalSetting.getInstance().curSelectedMedia =
            KdMediaUtil.kdMediaToOldMedia(media)
        mEditTypeDialog?.dismiss()
        // Interval shots are narrowed to the single selected frame. fileUrls becomes a one-item
        // list. documents keeps only the entry at mSelectIntervalShootIndex, or becomes null
        // when the index is out of range. With 3 documents and index 1, only the second document
        // is kept.
        if (media.mode == KdCameraMode.INTERVAL) {
            media = media.copy(
                fileUrls = listOf(media.fileUrl),
                documents = media.sourceDocuments?.takeIf { it.size > mViewModel.mSelectIntervalShootIndex }
                    ?.get(mViewModel.mSelectIntervalShootIndex)?.let { listOf(it) }
            )
        }
        // The photo editor opens for an old-format mediaType other than 0, except when the edit
        // type is PHOTO_TO_VIDEO. Everything else goes to the video editor.
        if (GlobalSetting.getInstance().curSelectedMedia.mediaType != 0 && editType != EditTypeDialogWidget.EditType.PHOTO_TO_VIDEO) {
            /* 图片编辑 */
            val intent = Intent(this, EditPhotoActivity::class.java)
            intent.putExtra("mediaData", media)
            intent.putExtra("ediType", editType)
            mRequestDataLauncher.launch(intent)
        } else {
            /* 视频编辑 */
            val intent = Intent(this, EditVideoActivity::class.java)
            intent.putExtra("MEDIA_DATA_KEY", media)
            intent.putExtra(
                "PHOTO_TO_VIDEO",
                editType == EditTypeDialogWidget.EditType.PHOTO_TO_VIDEO
            )
            intent.putExtra("ediType", editType)
            intent.putExtra("ALBUM_MEDIA_TYPE", mViewModel.mAlbumMediaType as Serializable)
            // The proxy extras are true only for camera albums whose camera reports
            // supportSegment.
            intent.putExtra(
                "showProxy",
                mViewModel.showProxyButton && mViewModel.mAlbumMediaType?.isCamera == true && CameraManager.getInstance().camera != null && CameraManager.getInstance().camera.info.supportSegment
            )
            intent.putExtra(
                "useProxy",
                mViewModel.mediaOptions.useProxy && mViewModel.mAlbumMediaType?.isCamera == true && CameraManager.getInstance().camera != null && CameraManager.getInstance().camera.info.supportSegment
            )
            mRequestDataLauncher.launch(intent)
        }
    }

    /**
     * 显示设置项
     */
    private fun showMediaPreviewSettingDialog() {
        // Reuses the settings sheet fragment if one exists. The dismiss listener records the last
        // tab and drops the fragment, so the next open builds a fresh one.
        if (mediaPreviewSettingFragmentShown) {
            LogU.w("Already shown")
            return
        }
        mediaPreviewSettingFragmentShown = true
        if (mediaPreviewSettingFragment == null) {
            mediaPreviewSettingFragment = MediaPreviewSettingFragment()
        }
        mediaPreviewSettingFragment?.apply {
            dismissListener = DialogInterface.OnDismissListener { dialog ->
                this@OnlinePreviewActivity.mediaPreviewSettingFragmentShown = false
                this@OnlinePreviewActivity.mPreviewSettingTabIndex = this@OnlinePreviewActivity.mediaPreviewSettingFragment?.mPreviewSettingTabIndex ?: 0
                this@OnlinePreviewActivity.mediaPreviewSettingFragment = null
                this@OnlinePreviewActivity.mViewBinding.navigationBar.reset()
                if (this@OnlinePreviewActivity.mViewModel.mCurrentMediaData?.media?.isPano() == true) {
                    this@OnlinePreviewActivity.mViewBinding.ivProjectionMode.visibility = if (this@OnlinePreviewActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
                }
            }
        }.also {
            // The sheet opens on the remembered tab with the current mediaOptions. The !! requires
            // current media.
            mediaPreviewSettingFragment?.mPreviewSettingTabIndex = mPreviewSettingTabIndex
            mediaPreviewSettingFragment?.updateMedia(
                mViewModel.mCurrentMediaData?.media!!,
                mViewModel.mediaOptions,
                EditTypeDialogWidget.EditType.PANO
            )
        }
        mediaPreviewSettingFragment?.show(this)
    }

    /**
     * 播放参数设置
     */
    private fun previewSetting() {
        // Applies each settings change to mediaOptions. Depending on the event, the value is in
        // the pair's second or third element.
        mMediaPreviewViewModel.itemActionData.observe(this) {
            when (it.first) {
                MediaPreviewSettingEventType.EVENT_LENS_STITCHING -> mViewModel.mediaOptions.lensCoverMode =
                    it.second as RenderWorkerRenderer.LensCoverMode
                MediaPreviewSettingEventType.EVENT_STITCHING_ALGORITHM -> mViewModel.mediaOptions.stitchMethod =
                    it.second as RenderWorkerRenderer.StitchMethod
                MediaPreviewSettingEventType.EVENT_COLOR_CORRECTION -> mViewModel.mediaOptions.colorCorrectionEnabled =
                    it.third as Boolean
                // bits 10 sets mHdr true and any other value sets it false. The mHdr observer then
                // switches the renderer color space and the window mode.
                MediaPreviewSettingEventType.EVENT_COLOR_SPACE -> {
                    mViewModel.mediaOptions.bits = it.second as Int
                    mViewModel.mHdr.value = mViewModel.mediaOptions.bits == 10
                    mViewBinding.ivHdrMode.visibility = if (mViewModel.mHdr.value == true && resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE && !isTemplate) View.VISIBLE else View.GONE
                }
                MediaPreviewSettingEventType.EVENT_HORIZON_STEADY -> mViewModel.mediaOptions.stabMode =
                    if (it.third as Boolean) RenderWorkerRenderer.StabMode.FREE else RenderWorkerRenderer.StabMode.OFF
                MediaPreviewSettingEventType.EVENT_GRAVITY_DEFRINGE -> mViewModel.mediaOptions.defringeEnabled =
                    it.third as Boolean
                MediaPreviewSettingEventType.EVENT_GRAVITY_VIGNETTING_OPTIMIZATION -> mViewModel.mediaOptions.lscEnabled =
                    it.third as Boolean
                MediaPreviewSettingEventType.EVENT_BOTTOM_LOGO -> mViewModel.mediaOptions.logoEnabled =
                    it.third as Boolean
                MediaPreviewSettingEventType.EVENT_GRAVITY_CORRECTION -> mViewModel.mediaOptions.gravityCorrectionEnabled =
                    it.third as Boolean
                MediaPreviewSettingEventType.EVENT_SHADOW_BOOST -> mViewModel.mediaOptions.lutEnabled =
                    it.third as Boolean
                MediaPreviewSettingEventType.EVENT_STAB_MODE -> {
                    mViewModel.mediaOptions.stabMode =
                        (it.second as RenderWorkerRenderer.StabMode)
                }
            }
            // After any event, including ones not listed above, the widget refreshes its
            // parameters and the options are saved.
            mMonoSurfaceViewWidget?.onParamChange()
            mViewModel.saveMediaOptions()
        }
    }

    /**
     * Only one proxy dialog is built. Picking an option saves useProxy, updates the navigation bar
     * and passes it to the live widget. Dismissing clears the bar's selected state.
     */
    private fun showProxyDialog() {
        if (mProxyDialog?.isAdded == true) {
            return
        }
        if (mProxyDialog == null) {
            mProxyDialog = ProxyDialog()
            mProxyDialog?.callback = ProxyDialog.IOnClickListener {
                LogU.d("use proxy $it")
                mViewModel.mediaOptions.useProxy = it
                mViewModel.saveMediaOptions()
                mViewBinding.navigationBar.setUseProxy(it)
                mMonoSurfaceViewWidget?.useProxy = it
            }
            mProxyDialog?.dismissListener = DialogInterface.OnDismissListener {
                mViewBinding.navigationBar.setUseProxySelect(false)
            }
        }
        mViewBinding.navigationBar.setUseProxySelect(true)
        mProxyDialog?.useProxy = mViewModel.mediaOptions.useProxy
        mProxyDialog?.showAtDown(
            this,
            mViewBinding.navigationBar,
            this.resources.getDimension(R.dimen.dialog_margin_top)
        )
    }


    /**
     * The options come from getProjectData for the single-lens flag. The saved projection picks
     * the highlighted row, and -1 means no row matches.
     */
    private fun showProjectDialog() {
        val isSingle180 = isSingleLenEye()
        if (mProjectDialog?.isAdded == true) {
            return
        }
        mProjectData = mViewModel.getProjectData(MediaType.VIDEO, isSingle180)
        var index = -1
        for ((i, item) in mProjectData.withIndex()) {
            if (item.projection == mSavedProjection) {
                index = i
                break
            }
        }
        mProjectDialog = CommonTextDialogWidget()
            .setData(mProjectData)
            .setSelect(index)
            .setCallback(object : CommonTextDialogWidget.IOnClickListener {
                // A pick saves the projection and resets fov to its default. mSingle180 is set
                // true only for EQUI, and the projection is applied to the widget.
                override fun onClick(commonText: CommonText, position: Int) {
                    mSavedProjection = commonText.projection
                    mSavedFov = commonText.projection.defaultFov // 重置 fov
                    mMediaPreviewViewModel.mSingle180 = mSavedProjection == Transformation.Projection.EQUI
                    mViewBinding.navigationBar.setProjectContent(commonText.content)
                    mMonoSurfaceViewWidget?.projection = commonText.projection
                    mMonoSurfaceViewWidget?.onParamChange()
                    mMonoSurfaceViewWidget?.fov = commonText.projection.defaultFov
                }
            })
        if (mProjectDialog?.isAdded!!) {
            return
        }
        mProjectDialog?.showAtDown(this, mViewBinding.navigationBar, resources.getDimension(R.dimen.dialog_margin_top))
    }

    /**
     * Called by the widget with the playback position. While switching, the update is dropped.
     * Otherwise the position is stored, and the seek bar and time text move only while playing.
     */
    override fun onProgress(progress: Long) {
        runOnUiThread {
            if (mIsMediaSwitching) {
                return@runOnUiThread
            }
            mSavedProgress = progress
            val mediaData = mViewModel.mCurrentMediaData
            val media = mediaData?.media
            if (mIsPlaying && media != null) {
                val duration = media.duration * 1000

                // The position is scaled to the bar's max, and a zero duration gives 0. Example:
                // 5,000,000 of 20,000,000 on a bar of 1000 gives 250.
                val newProgress = if (duration == 0L) {
                    0
                } else {
                    ((progress * mViewBinding.layoutPlayMenu.seekBar.max) / duration).toInt()
                }

                mViewBinding.layoutPlayMenu.seekBar.setProgress(newProgress, false)

                updateTime(progress, duration)
            }
        }
    }

    /**
     * Resets the bar to the 1000-step scale and then restores any saved position. Example: a saved
     * 3,000,000 of 12,000,000 gives 250.
     */
    override fun onDuration(duration: Long) {
        runOnUiThread {
            mViewBinding.layoutPlayMenu.seekBar.max = DEFAULT_SEEKBAR_NUM
            mViewBinding.layoutPlayMenu.seekBar.setProgress(0)
            if (duration > 0L && mSavedProgress > 0L && mSavedProgress <= duration) {
                mViewBinding.layoutPlayMenu.seekBar.setProgress((DEFAULT_SEEKBAR_NUM * mSavedProgress / duration).toInt())
            }
            updateTime(mSavedProgress, duration)
        }
    }

    /**
     * At END, playback is marked stopped, and the time and bar are pinned to the full duration.
     * Other states are ignored.
     */
    override fun onPlayerStateChange(state: OnlineConstants.Companion.PlayerStateEnum?) {
        runOnUiThread {
            when(state) {
                OnlineConstants.Companion.PlayerStateEnum.END -> {
                    mIsPlaying = false
                    val mediaData = mViewModel.mCurrentMediaData
                    val media = mediaData?.media
                    val duration = (media?.duration ?: 0L) * 1000
                    updateTime(duration, duration)
                    mViewBinding.layoutPlayMenu.seekBar.setProgress(mViewBinding.layoutPlayMenu.seekBar.max, false)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Without current media nothing happens. Otherwise onPreparedMedia runs on the main thread.
     */
    override fun onPrepared(isExceptedHdrSource: Boolean) {
        LogU.d("onPrepared $isExceptedHdrSource")

        val mediaData = mViewModel.mCurrentMediaData ?: return
        lifecycleScope.launch (Dispatchers.Main){
            onPreparedMedia(mediaData)
        }
    }

    /**
     * The first frame is on screen, so the wait dialog closes. The HD button follows
     * showProxyButton unless in template mode.
     */
    override fun onDisplayed() {
        lifecycleScope.launch (Dispatchers.Main){
            dismissWaitDialog()
            // The first success while canDecode is unknown and no proxy is used records canDecode
            // true, so later playback knows the source decodes.
            if (mViewModel.mediaOptions.canDecode == null && !mViewModel.mediaOptions.useProxy) {
                mViewModel.mediaOptions.canDecode = true
                mViewModel.saveMediaOptions()
            }
            mViewBinding.navigationBar.setHdViewVisible(mViewModel.showProxyButton && !isTemplate)
        }
        // The "pass" statistic is sent from the thread that called onDisplayed, not inside the
        // main-thread coroutine.
        mViewModel.mCurrentMediaData?.media?.let {
            StatisticsUtil.playBack(Util.getContext(), mViewModel.mediaInfo, it, "pass")
        }
    }

    /**
     * Runs on the main thread. It releases and removes the widget, marks the item as bad, sends
     * the "fail" statistic, and then handles each error type.
     */
    override fun onError(error: OnlineConstants.Companion.RenderErrorEnum) {

        lifecycleScope.launch(Dispatchers.Main) {
            dismissWaitDialog()
            mIsMediaSwitching = false
            mIsInitRendererStatus = false
            releaseSurfaceView {
            }
            removeRenderView()
            mViewModel.mCurrentMediaData?.isBadFiles = true
            mViewModel.mCurrentMediaData?.media?.let {
                StatisticsUtil.playBack(Util.getContext(), mViewModel.mediaInfo, it, "fail")
            }
            when (error) {
                OnlineConstants.Companion.RenderErrorEnum.FILE_ERROR -> {
                    LogU.w("file error")
                    setBadFileView()
                    // FILE_ERROR shows the damaged-file dialog only if no FILE_MISSING error came
                    // first.
                    if (!mFileMissing) {
                        showErrorDialog(getString(R.string.album_main_popup_msg_file_damaged))
                    }
                }

                OnlineConstants.Companion.RenderErrorEnum.FILE_MISSING -> {
                    LogU.w("file missing")
                    // mFileMissing keeps later errors from stacking their own dialogs. The dialog
                    // is shown only when isActive() is true, and confirming closes the screen.
                    mFileMissing = true
                    setBadFileView()
                    if (isActive()) {
                        showErrorDialog(getString(R.string.album_popup_msg_file_not_exist), {
                            finish()
                        })
                    }
                }

                OnlineConstants.Companion.RenderErrorEnum.PLAYER_SOURCE_ERROR, OnlineConstants.Companion.RenderErrorEnum.PLAYER_DECODE_ERROR -> {
                    LogU.w("player error")
                    setBadFileView()
                    if (!mFileMissing) {
                        // A source error from camera playback shows the download prompt instead of
                        // trying a proxy.
                        if (isPlayFromCamera() && error == OnlineConstants.Companion.RenderErrorEnum.PLAYER_SOURCE_ERROR) {
                            showNotSupportPreviewDialog()
                            return@launch
                        }

                        // The first decode failure records canDecode false and saves it. setupUI
                        // then shows the proxy-only notice for this source.
                        if (mViewModel.mediaOptions.canDecode == null) {
                            LogU.w("Cannot decode source video")
                            mViewModel.mediaOptions.canDecode = false
                            mViewModel.saveMediaOptions()
                        }

                        // If a proxy exists and is not in use yet, the screen switches to it,
                        // clears the bad flag and replays. Otherwise the error message names the
                        // proxy, or the source's resolution, fps and dynamic range.
                        if (!mViewModel.mediaOptions.useProxy && mViewModel.hasProxy) {
                            mViewModel.mediaOptions.useProxy = true
                            mViewModel.saveMediaOptions()
                            mViewModel.mCurrentMediaData?.isBadFiles = false
                            playCurrentMedia()
                        } else {
                            val mediaInfo = mViewModel.mCurrentMediaData?.media?.getMediaInfo()
                            if (mediaInfo != null) {
                                val errMsg = if (mViewModel.hasProxy && mViewModel.mediaOptions.useProxy) {
                                    getString(R.string.album_popup_msg_cannot_decode_proxy)
                                } else {
                                    String.format(getString(R.string.album_popup_msg_cannot_decode),
                                        mViewModel.mCurrentMediaData!!.media!!.getResolutionInK(),
                                        mediaInfo.fps.toString(), mediaInfo.dynamicRange.toString())
                                }
                                showErrorDialog(errMsg)
                            }
                        }
                    }
                }

                else -> {}
            }
        }

    }

    /**
     * Reapplies the last value given to setHdrDisplayEnabled. After onPause that value is false
     * until mHdr is written again.
     */
    override fun onStart() {
        super.onStart()
        mActivityStarted = true
        setHdrDisplayEnabled(mHdrDisplayEnabled)
    }


    /**
     * Starts or resumes playback: it checks the source, waits for the camera if needed, and plays
     * only when no widget is alive.
     */
    override fun onResume() {
        super.onResume()

        // Once notifications are on, for example after the user returns from settings, the
        // permission dialog is dismissed.
        mNotificationPermissionDialogFragment?.let {
            if (it.isAdded && NotificationUtils.areNotificationsEnabled())
                mNotificationPermissionDialogFragment?.dismissAllowingStateLoss()
        }

        val msg = "onResume $mIsMediaSwitching view $mMonoSurfaceViewWidget ${mViewModel.mAlbumMediaType}"
        LogU.d(msg)
        // Nothing further runs while a switch is in progress or when the source is missing.
        // checkSourceExists has already reported the missing case through onError.
        if (checkSourceExists() && !mIsMediaSwitching) {
            CameraManager.getInstance().registerCameraEventCallBack(mEventCallBack)
            // Only document media listens for USB detach. The receiver is exported so it can
            // receive the system broadcast.
            if (mViewModel.mCurrentMediaData?.media?.documents
                    .isNullOrEmpty().not()
            ) {
                if (mUsbReceiverRegistered.not()) {
                    val filter = IntentFilter()
                    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                    registerReceiver(mUsbReceiver, filter, RECEIVER_EXPORTED)
                    mUsbReceiverRegistered = true
                }

            }

            // Camera albums wait up to 30,000 ms for a connection. If the camera is still not
            // connected at timeout, a dialog appears that closes the screen. This pass returns
            // early without playing.
            if (mViewModel.mAlbumMediaType?.isCamera == true) {
                if (CameraManager.getInstance().camera?.isConnect() != true) {
                    LogU.d("Waiting for camera to connect")
                    mWaitForCamera = true
                    showWaitDialog(
                        getString(R.string.connect_popup_msg_connecting),
                        30_000
                    ) {
                        LogU.w("Camera not connected after 30s.")
                        mWaitForCamera = false
                        if (CameraManager.getInstance().camera?.isConnect() != true) {
                            showConfirmDialog(getString(R.string.connect_popup_msg_not_connected))
                        }
                    }
                    return
                }
            }

            // Files marked bad are not replayed on resume.
            if (mMonoSurfaceViewWidget == null) {
                mViewModel.mCurrentMediaData?.let { mCurrentMedia ->
                    if (!mCurrentMedia.isBadFiles) {
                        loadIntervalShooting()
                        playCurrentMedia()
                    }
                }
            }
        }
    }

    /**
     * Order matters here. The projection is saved while the widget still exists, then the window
     * leaves HDR, and the widget is released and its view removed. onResume rebuilds it.
     */
    override fun onPause() {
        super.onPause()


        LogU.d("play stop:${isPlayFromCamera().not()}")
        CameraManager.getInstance().unregisterCameraEventCallBack(mEventCallBack)
        saveProjection()
        mActivityStarted = false
        setHdrDisplayEnabled(false)
        releaseSurfaceView(onReleaseCallback = {})
        removeRenderView()
        mIsPlaying = false

    }

    /**
     * Positions are clamped to the duration, with negative values giving 0, and divided by 1000
     * before formatting. Example: 2,500,000 of 10,000,000 prints the formatted 2,500 and 10,000.
     */
    private fun updateTime(timeUs: Long, durationUs: Long) {
        val current = if (timeUs >= 0) min(timeUs, durationUs) / 1000 else 0L
        val duration = durationUs/1000

        mViewBinding.layoutPlayMenu.tvTime.text = String.format("%s/%s",TimeUtil.millisecondToMinuteOrHours(current.toInt()), TimeUtil.millisecondToMinuteOrHours(duration.toInt()))
    }

    /**
     * Copies the projection, fov and rotation out of the live widget into the saved fields.
     * Without a widget nothing changes.
     */
    fun saveProjection() {
        mMonoSurfaceViewWidget?.let { surfaceView ->
            mSavedProjection = surfaceView.projection
            mSavedFov = surfaceView.fov
            mSavedRotation = surfaceView.rotation
            // Only single-lens media also writes them into its FLAT edit info, so a later loadInfo
            // for FLAT on this media returns them.
            mViewModel.mCurrentMediaData?.media?.let { curImage ->
                if (isSingleLenEye()) {
                    LogU.d("save projection for single lens $mSavedProjection $mSavedRotation")
                    val info = MediaEditInfoManager.instance.loadInfo(
                        curImage,
                        EditTypeDialogWidget.EditType.FLAT
                    )
                    info.kdEditInfo.projection = mSavedProjection
                    info.kdEditInfo.flatFov = mSavedFov
                    info.kdEditInfo.rotation = mSavedRotation
                    MediaEditInfoManager.instance.saveInfo(
                        curImage,
                        EditTypeDialogWidget.EditType.FLAT,
                        info
                    )
                }
            }
        }
    }

    /**
     * Missing media counts as missing. Media with documents is checked through the first
     * document's URI. Any other media passes. Both failures also trigger onError(FILE_MISSING).
     */
    private fun checkSourceExists(): Boolean {
        if (mViewModel.mCurrentMediaData?.media == null) {
            LogU.w("media is null")
            onError(OnlineConstants.Companion.RenderErrorEnum.FILE_MISSING)
            return false
        }

        if (mViewModel.mCurrentMediaData?.media?.documents
                .isNullOrEmpty().not()
        ) {
            if (isDocumentExists()) {
                return true
            } else {
                LogU.w("document missing, release all")
                onError(OnlineConstants.Companion.RenderErrorEnum.FILE_MISSING)
                return false
            }
        } else {
            return true
        }
    }

    private fun isPlayFromCamera(): Boolean {
        return mViewModel.isPlayFromCamera()
    }

    private fun isDocument(): Boolean {
        return mViewModel.isDocument()
    }

    /**
     * Only the first document is checked, through DocumentFile.fromSingleUri. No documents gives
     * false.
     */
    private fun isDocumentExists(): Boolean {
        return if (mViewModel.mCurrentMediaData?.media?.documents
                .isNullOrEmpty().not()
        ) {
            val file = DocumentFile.fromSingleUri(
                this,
                mViewModel.mCurrentMediaData!!.media!!.documents!!.get(0).uri
            )
            file?.exists() ?: false
        } else {
            false
        }
    }

    /**
     * The index must be in range, since the list is read without a check. Undownloaded media from
     * a camera album needs a connected camera, or the disconnect notice is shown and false is
     * returned.
     */
    private fun setCurrentMedia(): Boolean {
        val mediaData = GlobalSetting.getInstance().curMediaSectionData[mViewModel.mSelectMediaListIndex]
        val showDisconnectPopup = mViewModel.mAlbumMediaType!!.isCamera && mediaData.media.isDownloaded.not()
        if (showDisconnectPopup) {
            if (CameraManager.getInstance().camera?.isConnect() != true) {
                showDisconnectNotice()
                return false
            }
        }

        (getApplication() as XemeApplication).setShowDisconnectDialog(showDisconnectPopup)

        // A copy() of the entry and of its media is stored instead of the list object.
        // updateMediaDownloadState later updates the current data and the list entries separately.
        mViewModel.mCurrentMediaData = mediaData.copy(media = mediaData.media.copy())

        // Media that is not single-lens always starts in LINEAR at its default fov and the default
        // rotation. Single-lens media keeps whatever mSavedProjection holds.
        if (isSingleLenEye().not()) {
            mSavedProjection = Transformation.Projection.LINEAR
            mSavedFov = mSavedProjection!!.defaultFov
            mSavedRotation = KdConstant.DEFAULT_ROTATION
        }
        return true
    }

    /**
     * The wait dialog shows until a file is loaded or an error arrives. mIsMediaSwitching is set
     * so progress and navigation wait.
     */
    fun playCurrentMedia() {
        showWaitDialog(null)

        LogU.d("initData isBadFile ${mViewModel.mCurrentMediaData?.isBadFiles}")
        mIsFirstInit = false
        mIsMediaSwitching = true
        // A bad file shows its disabled controls and a damaged-file notice without touching the
        // renderer.
        if (mViewModel.mCurrentMediaData?.isBadFiles == true) {
            dismissWaitDialog()
            setBadFileView()
            mViewModel.showNormalNotice(getString(R.string.album_main_popup_msg_file_damaged))
        } else {
            LogU.d("updateRenderer")
            mIsInitRendererStatus = true
            mViewModel.initData()
                .onEach {
                    LogU.d("playCurrentMedia initData:$it")
                    mViewModel.getBottomMenuData()
                    // Every emission from initData reloads the media; once loading reports done
                    // the wait dialog closes and the loaded media is set up for playing.
                    loadCurrentMedia {
                        dismissWaitDialog()
                        PlayCurrentMediaCallback(this@OnlinePreviewActivity).invoke()
                    }
                }.launchIn(lifecycleScope)
        }
    }

    /**
     * True only for camera albums whose camera reports supportSegment.
     */
    private fun isCameraSupportSegment(): Boolean {
        if (mViewModel.mAlbumMediaType?.isCamera == true && CameraManager.getInstance().camera?.getInfo()?.supportSegment == true)
            return true

        return false
    }

    /**
     * Turns off play, seek, edit and export for an item that failed to load or decode.
     */
    private fun setBadFileView() {
        mViewBinding.layoutPlayMenu.ivPlayer.setEnabled(false)
        mViewBinding.layoutPlayMenu.seekBar.setEnabled(false)
        mViewBinding.navigationBar.setEditViewVisibility(View.GONE)
        mViewBinding.bottomMenu.setItemEnabled(
            ImageTextEvent.PREVIEW_MEDIA_EXPORT,
            false
        )
    }

    /**
     * Fetches whatever the renderer needs for the current source before onLoaded runs. The source
     * can be the camera, a document, local storage or another online source.
     */
    private fun loadCurrentMedia(onLoaded: () -> Unit) {
        LogU.d("loadCurrentMedia ${mViewModel.mCurrentMediaData?.media.toString()}")
        if (isPlayFromCamera() || isDocument()) {
            // Camera media with an online file waits for the online download info, and onLoaded
            // runs on every emission.
            if (isDocument().not() && mViewModel.isDownloadOnlineFile()) {
                LogU.d("isDownloadOnlineFile")
                mViewModel.getOlineDownLoadInfo()?.onEach {
                    onLoaded()
                }?.launchIn(lifecycleScope)
            } else {
                // Videos need their kvar data. Documents report ready at once, and camera videos
                // load one or two kvars and then the IMU file.
                if (mViewModel.mCurrentMediaData?.media?.type == MediaType.VIDEO) {
                    LogU.d("isDownloadOnlineFile start")
                    if (isDocument()) {
                        loadKvarsFromDocument {
                            onLoaded()
                        }
                    } else {
                        loadKvarsFromCamera {
                            LogU.d("kvar loaded from camera")
                            loadImuFile(onLoaded = onLoaded)
                        }
                    }
                } else {
                    LogU.d("loadCurrentMedia image curMedia:${mViewModel.mCurrentMediaData?.media.toString()}")
                    // Images are fetched as files, from the first document or through
                    // downloadMedia for camera images, and the wait dialog shows while they load.
                    if (mViewModel.mCurrentMediaData?.media?.type == MediaType.IMAGE) {
                        if (isDocument()) {
                            LogU.d("download document")
                            downloadDocument(
                                index = 0,
                                onLoaded = onLoaded
                            )
                        } else {
                            showWaitDialog(null)
                            LogU.d("loadCurrentMedia downloadMeida")
                            downloadMedia(onLoaded)
                        }
                    }
                }
            }
        } else if (mViewModel.mAlbumMediaType?.isLocal == true) {
            // Local albums already have the file on the device, so loading completes at once.
            onLoaded()
        } else {
            // Other online sources wait for the download media info, and onLoaded runs on each
            // emission.
            mViewModel.getDownLoadMediaInfo()?.onEach {
                onLoaded()
            }?.launchIn(lifecycleScope)
        }
    }


    /**
     * Like setupUI but without the HDR checks. The saved projection, fov, rotation and, when set,
     * ratio are applied before setMedia, and the widget is added once its renderer is ready.
     */
    private fun createSurfaceView(media: KdMedia) {
        val widget = MonoSurfaceViewWidget(this)
        mMonoSurfaceViewWidget = widget
        widget.closeOrientationListener()
        mMonoSurfaceViewWidget?.visibility = View.VISIBLE
        mMonoSurfaceViewWidget?.setCallback(this)
        mMonoSurfaceViewWidget?.setAlbumType(mViewModel.mAlbumMediaType)
        mMonoSurfaceViewWidget?.mediaOptions = mViewModel.mediaOptions
        mMonoSurfaceViewWidget?.useProxy = mViewModel.hasProxy && mViewModel.mediaOptions.useProxy
        mMonoSurfaceViewWidget?.projection = mSavedProjection
        mMonoSurfaceViewWidget?.fov = mSavedFov
        mMonoSurfaceViewWidget?.rotation = mSavedRotation
        mSavedRatio?.let { mMonoSurfaceViewWidget?.ratio = it }
        mMonoSurfaceViewWidget?.setMedia(media)

        mMonoSurfaceViewWidget?.initRender {
            mViewBinding.layoutRenderParent.addView(widget)
        }
    }

    /**
     * Loads the kvar of the first original source and stores its path in media.kvarPath. A null
     * result reports FILE_ERROR.
     */
    private fun loadKvarsFromCamera(onLoaded: () -> Unit) {
        mViewModel.mCurrentMediaData?.media?.let { media ->
            loadKvar(media, 0) { pathMain ->
                if (pathMain == null) {
                    LogU.e("load kvar1 failed")
                    onError(RenderErrorEnum.FILE_ERROR)
                    return@loadKvar
                }

                LogU.d("kvar1 loaded: $pathMain")
                media.kvarPath = pathMain
                // With two or more sources the second kvar must load too. Its path is not stored,
                // and a failure reports FILE_ERROR. Example: 2 sources load both, while 1 source
                // stops after the first.
                if ((media.originalSourceList?.size ?: 0) < 2) {
                    onLoaded()
                } else {
                    loadKvar(
                        media,
                        1
                    ) { pathSub ->
                        if (pathSub == null) {
                            onError(RenderErrorEnum.FILE_ERROR)
                        } else {
                            onLoaded()
                        }
                    }
                }
            }
        }
    }

    /**
     * 预加载imu数据
     */
    private fun loadImuFile(onLoaded: () -> Unit) {
        // A metaCount of 0 skips the IMU step. Otherwise the URL of the last file, index fileCount
        // - 1, is fetched, so a fileCount of 3 asks for index 2. onLoaded runs when that call
        // answers.
        mViewModel.mCurrentMediaData?.media?.let { media ->
            //imu个数为0，不加载
            if (media.metaCount == 0) {
                onLoaded()
                return
            }
            mViewModel.getFileUrl(
                media.id,
                media.fileCount - 1
            ) {
                onLoaded()
            }
        }
    }

    /**
     * Index i picks an entry of originalSourceList, and an out-of-range i gives null. A kvar
     * already at its save path is reused without contacting the camera.
     */
    private fun loadKvar(media: KdMedia, i: Int, onLoaded: (String?) -> Unit) {
        LogU.d("loading kvar $i")
        val source = media.originalSourceList?.let { sources ->
            if (sources.size > i) {
                sources[i]
            } else {
                null
            }
        }
        source ?: run {
            onLoaded(null)
            return
        }
        val savePath = KvarManager.instance.pathForMedia(media, source)
        if (File(savePath).exists()) {
            onLoaded(savePath)
            return
        }

        LogU.d("download kvar from $source")
        val camera = CameraManager.getInstance().getCamera()
        // An error of 0 returns the save path, and a negative error returns null. A positive value
        // reaches neither branch, so onLoaded is not called for it.
        camera.getTagInfo(source, savePath) { error, _, path ->
            if (error == 0) {
                LogU.d("kvar loaded save path $path path $savePath")
                onLoaded(savePath)
            } else if (error < 0) {
                onLoaded(null)
            }
        }
    }

    /**
     * With no documents, or a null list, onLoaded runs at once. Otherwise the IO coroutine only
     * posts onLoaded back to the UI thread.
     */
    private fun loadKvarsFromDocument(onLoaded: () -> Unit) {
        LogU.d("load kvars")
        mViewModel.mCurrentMediaData?.media?.let { media ->
            media.sourceDocuments?.let { docsWrapper ->
                if (docsWrapper.isEmpty()) {
                    LogU.w("No documents")
                    onLoaded()
                    return
                }

                lifecycleScope.launch(Dispatchers.IO) {
                    runOnUiThread {
                        onLoaded()
                    }
                }
            } ?: run {
                onLoaded()
            }
        }
    }

    /**
     * Pauses the widget and releases it asynchronously. When the release completes, the field is
     * nulled, and the view is removed and onReleaseCallback run on the UI thread. Without a widget
     * nothing happens, and the callback is not invoked.
     */
    private fun releaseSurfaceView(onReleaseCallback: () -> Unit) {
        mMonoSurfaceViewWidget?.let { monoSurfaceView ->
            monoSurfaceView.onPause()
            mMonoSurfaceViewWidget?.release {
                mMonoSurfaceViewWidget = null
                runOnUiThread {
                    mViewBinding.layoutRenderParent.removeView(monoSurfaceView)
                    onReleaseCallback()
                }
            }
            LogU.d("releaseSurfaceView ")
        }
    }

    /**
     * Tears down in a fixed order: receivers, interval bars, widget, temporary online files, the
     * shared list, the media listener, and the service binding. Disconnect dialogs are turned back
     * on at the end.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogU.d("onDestroy ")

        mViewBinding.layoutPlayMenu.seekBar.progress = 0
        if(mUsbReceiverRegistered){
            unregisterReceiver(mUsbReceiver)
            mUsbReceiverRegistered = false
        }
        mViewBinding.intervalShooting.resetData()
        mViewBinding.intervalShootingLand.resetData()
        // 在销毁前释放OpenGL资源
        releaseSurfaceView {}
        // Online files downloaded for preview are deleted, and curMediaSectionData is cleared. A
        // later startActivity must set both up again.
        mViewModel.deleteAllOnlineFile()
        GlobalSetting.getInstance().curMediaSectionData = null
        mMediaChangeListener?.let { MediaManager.instance.removeLocalMediaChangeChangeListener(it) }

        unregisterReceiver(mDownloadBroadcastReceiver)
        if (mServiceBound) {
            ServiceUtils.unbindService(mServiceConnection)
            mServiceBound = false
            mViewModel.mDownloadService = null
        }
        (application as XemeApplication).setShowDisconnectDialog(true)

    }

    /**
     * Shows the shared loading dialog with an optional message. If the activity is finishing, it
     * dismisses the dialog instead.
     */
    private fun showWaitDialog(
        text: String?, timeout: Long = -1L, timeoutCallback: (() -> Unit)? = null,
    ) {
        if (isFinishing) {
            runOnUiThread {
                dismissWaitDialog()
            }
            return
        }

        // Any earlier timeout is cancelled first, so only the latest call can auto-dismiss.
        mWaitLoadDialogTimer?.cancel()
        mWaitLoadDialogTimer = null
        runOnUiThread {
            if (mWaitingDialog == null) {
                mWaitingDialog = LoadingDialog(this)
            }
            mWaitingDialog?.setMessage(text)
            mWaitingDialog?.show()
        }

        // A timeout of zero or less, such as the default -1, means the dialog stays until
        // dismissWaitDialog.
        if (timeout <= 0L) {
            return
        }

        // The timer runs in the view model's mScope. After the delay it dismisses the dialog and
        // runs timeoutCallback on the UI thread.
        mWaitLoadDialogTimer = mViewModel.mScope.launch {
            delay(timeout)
            runOnUiThread {
                dismissWaitDialog()
                timeoutCallback?.invoke()
            }
        }
    }

    /**
     * Cancelling the timer here stops a pending timeout callback from firing after an early
     * dismiss.
     */
    fun dismissWaitDialog() {
        mWaitLoadDialogTimer?.cancel()
        mWaitingDialog?.dismiss()
    }

    /**
     * Switches the window between COLOR_MODE_HDR and COLOR_MODE_DEFAULT and remembers the choice
     * for onStart.
     */
    fun setHdrDisplayEnabled(displayHdr: Boolean) {
        LogU.d("hdr display = $displayHdr")

        mHdrDisplayEnabled = displayHdr
        if (displayHdr) {
            window.colorMode = ActivityInfo.COLOR_MODE_HDR
        } else {
            window.colorMode = ActivityInfo.COLOR_MODE_DEFAULT
        }
    }

    /**
     * 监听单击屏幕回调
     */
    override fun onSingleTapUp(x: Float, y: Float) {
        // A tap reported by the render widget acts like a tap on the render area.
        switchFullScreen()
    }

    /**
     * 删除确认回调
     */
    fun showDeleteConfirmDialog() {
        // The dialog is built once and reused. Confirming stops playback and shows a wait dialog
        // with no timeout before deleting.
        if (mDeleteConfirmDialog == null) {
            mDeleteConfirmDialog = TipsDialog.Builder(this)
                .setTitle(resources.getString(R.string.album_main_popup_msg_delete_now))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmTextColor(resources.getColor(R.color.color_FF453A))
                .setConfirmText(resources.getString(R.string.album_main_button_delete))
                .setCancelText(resources.getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setCanceledOnTouchOutside(false)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        super.confirmClick()
                        mMonoSurfaceViewWidget?.stop()
                        showWaitDialog(getString(R.string.album_main_popup_msg_deleting), -1)
                        // For interval media, only the frame currently shown in the bar is
                        // deleted, not the whole item.
                        val delSingleMedia =
                            if (mViewModel.mCurrentMediaData?.media?.mode == KdCameraMode.INTERVAL) {
                                //间隔拍摄，删除间隔拍摄栏中当前的媒体
                                getIntervalShootingBarWidget(
                                    resources.configuration
                                ).getIntervalMedia()
                            } else {
                                //非间隔拍摄，删除当前媒体
                                mViewModel.mCurrentMediaData?.media
                            }
                        // Success closes the screen, and failure only closes the wait dialog. Both
                        // run on the UI thread.
                        mViewModel.deleteMedia(delSingleMedia, object : MediaActionListener {
                            override fun loadMediaSuccess(albumMediaType: AlbumMediaType, data: List<KdMedia>, totalSize: Int) {}

                            override fun loadMediaFailure(errorCode: Int) {}

                            override fun deleteSuccess() {
                                runOnUiThread {
                                    dismissWaitDialog()
                                    finish()
                                }
                            }

                            override fun deleteFailure(errorCode: Int) {
                                runOnUiThread {
                                    dismissWaitDialog()
                                }
                            }
                        })
                    }
                }).builder()
        }
        mDeleteConfirmDialog?.show()
    }

    /**
     * Each call flips mIsFullScreen and applies the matching layout.
     */
    private fun switchFullScreen() {
        mIsFullScreen = !mIsFullScreen
        if (mIsFullScreen) {
            showFullScreen()
        } else {
            hideFullScreen()
        }
    }


    /**
     * Always returns true. lazyInit below is the override that goes with this flag.
     */
    public override fun isLazyLoad(): Boolean {
        return true
    }

    /**
     * Drops the current entry from the shared list after the edit flow returns result 11. An empty
     * list shows a dialog that closes the screen.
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
            // Removing the last entry steps the index back. Example: with 3 entries at index 2,
            // removal leaves 2 entries, and the index becomes 1.
            if (GlobalSetting.getInstance().curMediaSectionData.size == mViewModel.mSelectMediaListIndex) {
                mViewModel.mSelectMediaListIndex--
            }
            lifecycleScope.launch(Dispatchers.Main) {
                switchMediaPreview()
            }
        }
        // Reached when the index was already out of range and the list is empty.
        if (GlobalSetting.getInstance().curMediaSectionData.size == 0) {
            showConfirmDialog(getString(R.string.album_preview_popup_title_no_file))
        }
    }

    /**
     * The dialog is built once, so its text is fixed by the first call. Confirming closes the
     * screen.
     */
    private fun showConfirmDialog(content: String) {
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
     * Runs the optional action and then always finishes the activity.
     */
    private inner class ErrorConfirmClickListener(private val onConfirmAction: (() -> Unit)?) : TipsDialog.ButtonClickListener {
        override fun confirmClick() {
            onConfirmAction?.let { it() }
            finish()
        }
    }

    /**
     * One dialog instance is kept, so its content is set by the first call, and confirming always
     * closes the screen.
     */
    private fun showErrorDialog(content: String, onConfirmAction: (() -> Unit)? = null) {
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
     * Any other code, including the 0 default from DownloadBroadcast, is ignored.
     */
    private fun showDownloadFailView(errorCode: Int) {
        // -10000: not enough storage space for the download
        if (errorCode == -10000) {
            noSpaceDownloadFailDialog()
        }
    }

    /**
     * Besides the landscape setup, this listens for local media being added to image, video or
     * mixed albums. A match updates this screen's download state on the UI thread, using the first
     * added item's fileUrl and fileUrls, or a one-item list of fileUrl.
     */
    override fun lazyInit() {
        super.lazyInit()
        // Apply the landscape layout when the screen starts in landscape
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onConfigurationChanged(resources.configuration)
        }
        // The listener is stored so onDestroy can remove it from MediaManager.
        MediaManager.instance.addLocalMediaChangeChangeListener(object : MediaChangeListener {
            override fun mediaChangeEvent(albumMediaType: AlbumMediaType, mediaChangeType: MediaChangeType, vararg media: KdMedia) {
                if (albumMediaType == AlbumMediaType.LOCAL_IMAGE && mediaChangeType == MediaChangeType.ADD ||
                    albumMediaType == AlbumMediaType.LOCAL_VIDEO && mediaChangeType == MediaChangeType.ADD ||
                    albumMediaType == AlbumMediaType.LOCAL_ALL && mediaChangeType == MediaChangeType.ADD
                ) {
                    ThreadUtils.runOnUiThread {
                        updateMediaDownloadState(
                            media.first().fileUrl,
                            media.first().fileUrls ?: listOf(media.first().fileUrl)
                        )
                    }
                }
            }
        }.also { mMediaChangeListener = it })
    }

    /**
     * The dialog is built once and shown only while the activity is neither finishing nor
     * destroyed.
     */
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
        if (!this@OnlinePreviewActivity.isFinishing && !this@OnlinePreviewActivity.isDestroyed) {
            noSpaceDialog?.show()
        }
    }

    /**
     * Reacts to a finished download by marking matching items as downloaded and pointing them at
     * the new local paths.
     */
    private fun updateMediaDownloadState(downloadUrl: String, fileUrls: List<String>) {
        // Items match by file name only. For example, a camera path and a local path both ending
        // in A001.mp4 match. The current item then gets the new path, the downloaded flag and
        // COMPLETE in the navigation bar.
        mViewModel.mCurrentMediaData?.let { current ->
            if (fileUrls.any { File(current.media.fileUrl).name == File(it).name }) {
                mViewModel.mIsDownloading = true
                // 更新当前
                current.media.fileUrl = downloadUrl
                current.media.isDownloaded = true
                current.downloadState = DownloadState.DOWNLOADING
                mViewModel.mCurrentState.value = OnlineConstants.Companion.NavigationEnu.COMPLETE
                // 更新fileUrls
                if (fileUrls.isNotEmpty()) {
                    current.media.fileUrls = fileUrls
                    // For interval media, fileUrl becomes the entry at the bar's selected index,
                    // so index 2 picks fileUrls[2]. The bar keeps its selection and refreshes its
                    // data.
                    if (current.media.mode == KdCameraMode.INTERVAL) {
                        current.media.fileUrl = fileUrls[getIntervalShootingBarWidget(resources.configuration).selectIndex]
                        setIntervalShootingData(getIntervalShootingBarWidget(resources.configuration), true)
                    }
                }
                mMonoSurfaceViewWidget?.updateMedia(current.media)
            }

            // The same name match updates every entry of the shared list, so paging back to
            // another item shows it as downloaded.
            GlobalSetting.getInstance().curMediaSectionData?.forEach { data ->
                fileUrls.forEach { fileUrl ->
                    if (File(data.media.fileUrl).name == File(fileUrl).name) {
                        data.downloadState = DownloadState.DOWNLOADING
                        data.media.isDownloaded = true
                        if (fileUrls.isNotEmpty()) {
                            data.media.fileUrls = fileUrls
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the item by name in DownloadService's queue. It gives DOWNLOADING when it is the
     * running download, READY when another item is running, and UN_DOWNLOADED when nothing is
     * running or the item is not queued.
     */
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
                DownloadState.UN_DOWNLOADED
            }
        } else DownloadState.UN_DOWNLOADED
    }

    /**
     * Asks for notification permission only when notifications are off and the user has not opted
     * out of the prompt. Confirming opens the app's notification settings and closes this screen.
     * The fragment is reused and added at once only if it is not already added.
     */
    internal fun showNotificationPermissionDialog() {
        ThreadUtils.runOnUiThread {
            // 不允许程序发出通知并且该用户没有设置不再提示通知
            if (!NotificationUtils.areNotificationsEnabled() && !GlobalSetting.getInstance().notificationNotPrompt()) {
                val supportFragmentManager = supportFragmentManager
                val beginTransaction = supportFragmentManager.beginTransaction()
                mNotificationPermissionDialogFragment =
                    if (mNotificationPermissionDialogFragment == null) NotificationPermissionDialogFragment() else mNotificationPermissionDialogFragment
                mNotificationPermissionDialogFragment?.apply {
                    confirmClickListener = object : NotificationPermissionDialogFragment.NotificationClickListener {
                        override fun confirmClick() {
                            this@OnlinePreviewActivity.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                                putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getAppPackageName())
                            })
                            this@OnlinePreviewActivity.finish()
                        }

                        override fun cancelClick() {}
                    }
                    mNotificationPermissionDialogFragment?.let {
                        if (!it.isAdded) {
                            beginTransaction.add(it, "").commitNowAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the disconnected label as a self-hiding notice.
     */
    internal fun showDisconnectNotice() {
        showNoticeMessage(getString(R.string.connect_label_disconnected))
    }

    /**
     * Left empty. Setup happens in initView, createObserver and lazyInit.
     */
    override fun initData() {
    }

}
