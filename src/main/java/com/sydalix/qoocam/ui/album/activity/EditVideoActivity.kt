/*
 * Runs the video edit screen. It reads the media and options from the launching intent, connects
 * every tool widget to EditVideoViewModel, and mirrors the view model's LiveData back into those
 * widgets. A toolbar selection sets currentEditControlToolEnum, and its observer shows that tool's
 * menu, seeded from mHistoryMediaInfo; the bottom confirm bar then either copies the widget state
 * into mHistoryMediaInfo or reapplies the stored values, and both paths return to DEFAULT. The
 * timeline widget is the shared clock: player time comes in through updateTime, and scrubbing goes
 * out as seekTo in microseconds. Tracking is a state machine that runs PENDING, READY, STARTED and
 * then ENDED or ERROR, driven by touch selection, detection taps and player time.
 */
package com.sydalix.qoocam.ui.album.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.usb.UsbManager
import android.opengl.EGLContext
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.KdBaseActivity
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.dialog.TipsDialog
import com.sydalix.helper.DrawableCreator
import com.sydalix.meidacore.view.RenderSurfaceView
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityEditVideoBinding
import com.sydalix.qoocam.notices.NoticeItemsViewModel
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.album.activity.controller.DashboardController
import com.sydalix.qoocam.ui.album.activity.controller.IEditController
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.MediaPreviewSettingEventType
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.fragment.MediaPreviewSettingFragment
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.manager.render.TrackingManager
import com.sydalix.qoocam.ui.album.manager.system.KdCodecManager
import com.sydalix.qoocam.ui.album.manager.system.KdDisplayManager
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel
import com.sydalix.qoocam.ui.album.viewmodel.MediaPreviewSettingViewModel
import com.sydalix.qoocam.ui.album.widget.LiveDiagramDialogWidget
import com.sydalix.qoocam.ui.album.widget.ProxyDialog
import com.sydalix.qoocam.ui.album.widget.common.CommonTextDialogWidget
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarListener
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingDialog
import com.sydalix.qoocam.ui.album.widget.tracking.TrackingTargetWidget
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText
import com.sydalix.util.DisplayHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import com.sydalix.bean.Rotation
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.ui.album.data.EditScreenStatus
import com.sydalix.qoocam.ui.album.data.PlayState
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.widget.EditBaseControlMenuWidget
import com.sydalix.qoocam.ui.album.widget.MusicMenuWidget
import com.sydalix.qoocam.ui.album.widget.SoundMenuWidget
import com.sydalix.qoocam.ui.album.widget.SpeedMenu.SpeedMenuWidget
import com.sydalix.qoocam.ui.album.widget.editCenter.EditCenterWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem.EditControlToolEnum
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData.FilterTypeEnum
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuItemClickListener
import com.sydalix.qoocam.ui.album.widget.keyframe.KeyframeData
import com.sydalix.qoocam.ui.album.widget.musicSelectDialog.MusicSelectCallback
import com.sydalix.qoocam.ui.album.widget.play.EditFullPlayWidget
import com.sydalix.qoocam.ui.album.widget.project.ProjectMenuWidget
import com.sydalix.qoocam.ui.album.widget.timeline.EditActionButton
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimelineView
import com.sydalix.qoocam.ui.album.widget.timeline.INewTimePointListener
import com.sydalix.qoocam.ui.album.widget.timeline.IScrollListener
import com.sydalix.qoocam.ui.album.widget.timeline.ITimePointListener
import com.sydalix.qoocam.ui.album.widget.toning.ToningData
import com.sydalix.qoocam.ui.album.widget.toning.ToningMenuItemClickListener
import com.sydalix.qoocam.ui.album.widget.trim.TrimMenuWidget
import com.sydalix.qoocam.utils.StatisticsUtil
import com.sydalix.qoocam.utils.Utils
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import com.blankj.utilcode.util.NetworkUtils
import com.sydalix.common.util.SharedPreferencesUtils
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.tracking.TrackingGuideDialog
import kotlinx.coroutines.GlobalScope
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.sydalix.common.util.AppToast
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.data.FingerEnum
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel.TrackingState
import com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget.EditType
import com.sydalix.qoocam.utils.DeviceUtil
import android.content.res.Configuration
import androidx.core.content.ContextCompat
import com.sydalix.qoocam.notices.NoticeItem
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.play.EditFullNavMenuWidget
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Handler
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydalix.common.util.ThreadUtils
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.data.MediaInfo
import com.sydalix.qoocam.ui.album.manager.media.MediaEditInfoManager
import com.sydalix.qoocam.ui.view.home.HomeActivity
import kotlinx.coroutines.delay
import android.content.DialogInterface
import android.hardware.SensorEvent
import android.view.KeyEvent
import android.view.ViewGroup
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData.CropTypeEnum

/**
 * Video edit screen that also handles toolbar and crop-menu callbacks and accelerometer events.
 * Tool menus edit a working state, and the bottom confirm bar commits it to or
 * restores it from mHistoryMediaInfo.
 * Playback, tracking, the USB-detach receiver and the camera callback are
 * started in onResume and stopped in onPause or onDestroy.
 */
class EditVideoActivity :
    KdBaseActivity<EditVideoViewModel, ActivityEditVideoBinding>(),
    EditToolbarListener,
    CropMenuWidget.CropMenuCallback,
    SensorEventListener {
    /**
     * Intent extra keys read in initData. MEDIA_DATA_KEY carries the parcelable KdMedia, and the
     * others carry booleans that count as false when absent.
     */
    companion object {
        const val MEDIA_DATA_KEY = "MEDIA_DATA_KEY"

        const val PHOTO_TO_VIDEO = "PHOTO_TO_VIDEO"

        const val SHOW_PROXY = "showProxy"

        const val USE_PROXY = "useProxy"

        const val FROM_TEMPLATE = "FROM_TEMPLATE"

        /**
         * Tag the notice fragment is added under, so showNotice can find it again through the
         * fragment manager.
         */
        private const val TAG_NOTICE_FRAGMENT = "NOTICE_FRAGMENT"
    }

    /**
     * Created in initData only when the view model reports dashboard support. Every use is a safe
     * call, so dashboard steps do nothing on other media.
     */
    private var dashboardController: IEditController? = null

    private var noticeFragment: NoticesFragment? = null

    private val noticeItemsViewModel: NoticeItemsViewModel by viewModels()

    /**
     * Edit mode from the intent extra named "ediType", falling back to PANO when the extra is
     * missing. initData copies it into mEditType, which the rest of the class reads.
     */
    private var editType: EditTypeDialogWidget.EditType = EditTypeDialogWidget.EditType.PANO

    /**
     * Trim confirmation title, built with its icon span on the first TRIM_DONE and reused after
     * that, so the span is created only once.
     */
    private var mConfirmSelectionText: CharSequence? = null

    /**
     * Camera-not-connected dialog, built on the first showConfirmDialog call and reused
     * afterwards.
     */
    private var mConfirmDialog: TipsDialog? = null

    /**
     * Delete-music confirmation, built once by showDeleteDialog and reused on later calls.
     */
    private var mDeleteMusicDialog: TipsDialog? = null

    /**
     * Reset confirmation, built once by resetAllSetting and reused on later calls.
     */
    private var mResetDialog: TipsDialog? = null

    /**
     * Live-photo option popup, created once and reused; its dismiss listener clears the navigation
     * bar's live selection.
     */
    private var mLiveDiagramDialog: LiveDiagramDialogWidget? = null

    /**
     * Projection picker. Besides the navigation bar, the thumbnail observer reads its
     * selectPosition to submit the chosen projection to the renderer again.
     */
    private var mProjectionDialog: CommonTextDialogWidget? = null

    /**
     * HD (proxy) popup, created once. Its callback writes the proxy option to the view model and
     * refreshes the navigation bar.
     */
    private var mProxyDialog: ProxyDialog? = null

    /**
     * Projection choices last loaded by showProjectDialog. Both the dialog's click position and
     * the thumbnail observer index into this list.
     */
    private var mProjectionData = ArrayList<CommonText>()

    /**
     * Title of the last opened tool. switchDeleteStatus(false) puts it back in the confirm bar
     * after the delete title has been shown.
     */
    private var mCurBottomTitle = ""

    private var mKdMedia: KdMedia? = null

    private var mHistoryViewPort: RectF? = null

    /**
     * Album source type from the intent. onResume uses its isCamera flag to decide whether a
     * connected camera is needed before playback resumes.
     */
    var mAlbumMediaType: AlbumMediaType? = null

    private var mediaPreviewSettingFragment: MediaPreviewSettingFragment? = null

    /**
     * Keeps showMediaPreviewSettingDialog from opening a second sheet. The sheet's dismiss
     * listener clears it.
     */
    private var mediaPreviewSettingFragmentShown = false

    /**
     * Tab last used in the settings sheet. It is carried to the next sheet instance because the
     * fragment reference is dropped on dismiss.
     */
    private var mPreviewSettingTabIndex = 0

    /**
     * Set from PHOTO_TO_VIDEO. When true, the mHdr observer only hides the dynamic-range label and
     * skips the window HDR change.
     */
    private var isPhotoToVideo = false

    private val mMediaPreviewViewModel: MediaPreviewSettingViewModel by viewModels()

    /**
     * Touch-down corner of a tracking selection drag. Each move spans the box from this point to
     * the finger.
     */
    private var mTrackingRectOrigin = PointF(0f, 0f)

    /**
     * Detection boxes currently added to editCenterWidget. clearTrackingTargets stops each one and
     * removes it from that widget.
     */
    private var mTargetViewList = ArrayList<TrackingTargetWidget>()

    /**
     * Timeline tracking point created in startTracking. exitTracking fills in its frame results,
     * decides whether to keep it, and then sets it back to null.
     */
    private var mTrackingPoint: TimePoint? = null

    /**
     * Source time in seconds at which updateTime stops a running tracking. startTracking sets it
     * from the timeline's limit, or from the trim range end when that comes earlier.
     */
    private var mMaxTrackingTime = 0f

    /**
     * True when mMaxTrackingTime came from a trim range end. In that case reaching it ends
     * tracking without the delete-old-keypoint notice.
     */
    private var mMaxTrackingTimeIsTrim = false

    /**
     * Small white rounded background for the dynamic-range label, built in initView before the
     * label gets it.
     */
    private lateinit var dynamicRangeDrawable: Drawable

    /**
     * Last HDR window mode requested. onPause forces the default mode, and onResume reapplies this
     * value.
     */
    internal var mHdrDisplayEnabled = false

    /**
     * From SHOW_PROXY. It controls the HD button in the navigation bar, and only while the default
     * menu is shown.
     */
    private var isShowProxyButton = false

    /**
     * Assigned in initData, which has to run before onDestroy calls unregisterListener on it.
     */
    private lateinit var sensorManager: SensorManager

    /**
     * Null when the device has no accelerometer; initData then registers no sensor listener.
     */
    private var mAccelerometer: Sensor? = null

    /**
     * Toning menu position selected when the toning tool opens, on cancel and on reset.
     */
    private var mDefaultToningIndex = 1

    /**
     * Timeout job started while waiting for a camera connection. onPause cancels it so the
     * not-connected dialog cannot appear after the screen is left.
     */
    internal var mLoadingAndCheckConditionDispose: Job? = null

    /**
     * Records whether mUsbReceiver is registered, so onResume registers it only once and onDestroy
     * unregisters it only after a registration.
     */
    private var mUsbReceiverRegistered = false

    /**
     * Camera events are sent into lifecycleScope on Dispatchers.Main so the tasks can touch views.
     * Only types 21 and 22 are handled, each by its own task; other types are ignored.
     */
    private val mEventCallBack =
        ICameraEventCallBack { eventType, _ ->
            when (eventType) {
                21 -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // UI操作在主线程进行
                        MEventCallBackRestoreTask(this@EditVideoActivity).execute()
                    }
                }
                22 -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // UI操作在主线程进行
                        MEventCallBackDisconnectTask(this@EditVideoActivity).execute()
                    }
                }
            }
        }

    /**
     * Registered as a field initializer, because the activity-result API must be registered before
     * the activity is started. On RESULT_OK the edit info and the export watermark state are
     * refreshed, and the view model's export dialog is shown again; other results change nothing.
     */
    internal val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                mViewModel.updateHistoryEditInfo()
                mViewModel.updateExportDialogWatermarkStatus()
                val exportSettingDialog: ExportSettingDialog? = mViewModel.exportSettingDialog
                exportSettingDialog?.show(supportFragmentManager, "export")
            }
        }

    // Re-checks the source media when a USB device is detached
    private var mUsbReceiver: BroadcastReceiver =

        object : BroadcastReceiver() {
            // Reacts only to the USB detach action. checkSourceExists releases the player and
            // shows the missing-file dialog when the source can no longer be found.
            override fun onReceive(context: Context, intent: Intent) {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED == intent.action) {
                    checkSourceExists()
                }
            }
        }

    /**
     * Does nothing when isAndroid15 is true. Otherwise it paints the status and navigation bars
     * black and makes the layout fit inside the system windows.
     */
    override fun changeStatusBarStatus() {
        if (isAndroid15()) {
            return
        }
        ImmersionBar.with(this, false)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.black)
            .init()
    }

    /**
     * Sets up the notice fragment, the render surface callbacks, the label background and tracking
     * preparation. It reads no intent data, so it does not depend on initData.
     */
    override fun initView() {
        addNoticeFragment()
        mViewBinding.renderView.setFlingEnabled(true)
        // The surface callback releases the view model's renderer when the GL context is released.
        // After a frame is drawn, it repositions the live-photo label.
        mViewBinding.renderView.setCallback(
            object : RenderSurfaceView.Callback {
                override fun onRelease(context: EGLContext?) {
                    super.onRelease(context)
                    mViewModel.releaseRenderer()
                }

                override fun onDrawed(context: EGLContext?) {
                    super.onDrawed(context)
                    // mHistoryViewPort is never assigned in this class, so the check passes
                    // whenever the renderer has a viewport, and the label is placed again after
                    // each such draw.
                    if (mHistoryViewPort == null && mHistoryViewPort != mViewModel.mRenderWorkerRenderer?.viewport) {
                        updateLivePhotoLabelView()
                    }
                }
            },
        )
        dynamicRangeDrawable =
            DrawableCreator
                .Builder()
                .setCornersRadius(DisplayHelper.dp2px(2f).toFloat())
                .setSolidColor(resources.getColor(R.color.white))
                .build()
        mViewBinding.tvDynamicRange.background = dynamicRangeDrawable
        LogU.i("tracking preparing...")
        // Prepares the tracking manager ahead of use. The completion callback is empty, so nothing
        // here waits for preparation to finish.
        TrackingManager.instance.prepare { }
    }

    override fun initData() {
        // When the extra is missing, mKdMedia stays null and the whole block below that
        // initializes the view model and the HDR state is skipped.
        mKdMedia = intent?.getParcelableExtra(MEDIA_DATA_KEY)
        // A missing extra falls back to PANO before the cast, so only a stored value of another
        // type would break the cast.
        editType =
            (intent.getSerializableExtra("ediType") ?: EditTypeDialogWidget.EditType.PANO)
                as EditTypeDialogWidget.EditType
        mEditType = editType
        mAlbumMediaType =
            intent.getSerializableExtra("ALBUM_MEDIA_TYPE") as AlbumMediaType?
        isPhotoToVideo = intent.getBooleanExtra(PHOTO_TO_VIDEO, false)
        isShowProxyButton = intent.getBooleanExtra(SHOW_PROXY, false)
        val toTemplateEdit = intent.getBooleanExtra(FROM_TEMPLATE, false)
        var isVideoHdr = false
        var isHdrSupport = false
        mKdMedia?.run {
            val info = getMediaInfo()
            if (info != null) {
                // A dynamicRange above 8 marks the video as HDR; for example 10 gives true and 8
                // gives false. Display support is only queried when media info exists.
                isVideoHdr = info.dynamicRange > 8
                isHdrSupport = KdDisplayManager.instance.isHdrSupported(this@EditVideoActivity)
            }
            mViewModel.initData(
                mViewBinding.renderView,
                MediaType.VIDEO,
                this,
                editType,
                isPhotoToVideo,
                toTemplateEdit,
            )
            mMediaPreviewViewModel.mIsVideoHdr = isVideoHdr
            // The 10-bit check reports through a callback. The display counts as HDR only when the
            // screen supports HDR and 10-bit encoding is available. If both the video and the
            // display are HDR, the render view switches color format, and the HLG color space with
            // mHdr true is applied only when the output bits are not 8. If either is not HDR, mHdr
            // becomes false. When both are HDR and bits is 8, mHdr is left as it was.
            KdCodecManager.instance.check10bitEncode { support10bit ->
                mMediaPreviewViewModel.mIsDisplayHdr = isHdrSupport && support10bit
                if (mMediaPreviewViewModel.mIsVideoHdr && mMediaPreviewViewModel.mIsDisplayHdr) {
                    mViewBinding.renderView.colorFormat = 1
                    if (mViewModel.mediaOptions.bits != 8) {
                        mViewBinding.renderView.colorSpace = 13632
                        mViewModel.colorSpace = RenderWorkerRenderer.ColorSpace.HLG
                        mViewModel.mHdr.value = true
                    }
                } else {
                    mViewModel.mHdr.value = false
                }
            }
        }
        mViewModel.useProxy = intent.getBooleanExtra(USE_PROXY, false)
        setNavigationBar()
        // The timeline, filter, crop, project and speed menus below read data the view model
        // prepares in initData above.
        mViewBinding.editTimelineMenu.isKeypointSupported = mViewModel.isKeypointSupported
        mViewBinding.filterMenuWidget.setData(mViewModel.filterData)
        mViewBinding.filterMenuWidget.setHorizontalWheelView(isVideoHdr)
        mViewBinding.cropMenuWidget.setData(mViewModel.cropMenuData)
        mViewBinding.projectMenu.mData = mViewModel.getProjectMenuData(mViewModel.isSingleEye())
        // Non-panoramic modes start the project menu on a linear projection, and on the
        // single-lens variant when the media is single-eye.
        if (editType != EditTypeDialogWidget.EditType.PANO) {
            mViewBinding.projectMenu.projection =
                if (mViewModel.isSingleEye()) {
                    Transformation.Projection.LINEAR_SINGLE
                } else {
                    Transformation.Projection.LINEAR
                }
        }
        mViewBinding.speedBottomMenu.mData = mViewModel.getSoundSpeedMenu()
        // Replaces the fling setting from initView: fling stays on only for media that is not
        // single-eye.
        mViewBinding.renderView.setFlingEnabled(!mViewModel.isSingleEye())
        // The accelerometer switches between full-screen portrait and landscape in
        // onSensorChanged. The listener stays registered until onDestroy.
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        mAccelerometer?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
        mMediaPreviewViewModel.apply {
            mEditType = editType
        }

        //// dashboard
        if (mViewModel.isDashboardSupported) {
            dashboardController = DashboardController(this, this, mViewBinding, mViewModel)
        }
    }

    /**
     * Stores the choice so onResume can reapply it, then sets the window color mode to HDR or back
     * to default.
     */
    internal fun setHdrDisplayEnabled(show: Boolean) {
        LogU.d("hdr display = $show")
        mHdrDisplayEnabled = show
        if (show) {
            window.colorMode = ActivityInfo.COLOR_MODE_HDR
        } else {
            window.colorMode = ActivityInfo.COLOR_MODE_DEFAULT
        }
    }

    /**
     * Reapplies the saved source volume and denoise to both the player and the sound menu, for
     * cancel and reset. The widget gets truncated integers, so a saved 49.9 shows as 49 while the
     * player keeps 49.9.
     */
    private fun restoreVideoSound() {
        val soundVolume =
            mViewModel.mHistoryMediaInfo.sourceAudioVolume.toInt()
        mViewModel.setSourceVolume(mViewModel.mHistoryMediaInfo.sourceAudioVolume)
        mViewBinding.soundMenuWidget.volume = soundVolume

        val denoise =
            mViewModel.mHistoryMediaInfo.denoise.toInt()
        mViewModel.setSourceDenoise(mViewModel.mHistoryMediaInfo.denoise)
        mViewBinding.soundMenuWidget.denoise = denoise
    }

    /**
     * Selects the saved filter in the menu and restores the strength wheel. Only the widget
     * changes; the renderer is left alone.
     */
    private fun restoreFilter() {
        val pos = mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType)
        mViewBinding.filterMenuWidget.setSelectPosition(pos)
        mViewBinding.filterMenuWidget.setHorizontalWheelViewCurrentPosition(
            mViewModel.mHistoryMediaInfo.lutStrength,
        )
    }

    /**
     * Pushes the saved music state (enable, path, name, volume) into the view model and the music
     * menu. It runs when the music tool opens, on cancel and on reset.
     */
    private fun restoreMusic() {
        val music = mViewModel.mHistoryMediaInfo.music
        mViewModel.setBackgroundMusic(music.enable, music.musicPath, music.musicName, music.musicVolume)
        mViewBinding.musicMenuWidget.setProgress(music.musicVolume.toInt())
        mViewBinding.musicMenuWidget.setSelectMusicName(music.musicName)
        LogU.d("restoreMusic music:$music")
    }

    /**
     * Selects the crop menu entry whose cropType matches. With no match, indexOfFirst returns -1
     * and coerceAtLeast moves the selection to entry 0.
     */
    private fun restoreCropOrRadio(cropType: CropMenuData.CropTypeEnum) {
        val menuData = mViewModel.cropMenuData
        val initIndex = menuData.indexOfFirst { it.cropType == cropType }.coerceAtLeast(0)
        mViewBinding.cropMenuWidget.selectPosition = initIndex
    }


    /**
     * Connects every widget callback to the view model and the timeline. Most playback-related
     * handlers call stopPlay first, so edits are never applied while the player runs.
     */
    override fun setEvent() {
        mViewBinding.editToolMenu.setEditToolbarListener(this)
        // Commit path. It stops playback and calls endEdit(true) so the timeline keeps its edits,
        // then copies the open tool's widget state into mHistoryMediaInfo. Finally it sets
        // DEFAULT, which closes the tool menus.
        mViewBinding.bottomConfirmWidget.onConfirm = {
            switchDeleteStatus(false)
            stopPlay()
            mViewBinding.editTimelineMenu.endEdit(true)
            when (mViewModel.currentEditControlToolEnum.value) {
                EditControlToolEnum.FILTER -> {
                    // Stores the filter at the menu's selected position together with its
                    // strength. The position indexes filterData directly, so it must be in range.
                    mViewModel.mHistoryMediaInfo.filterType =
                        mViewModel.filterData[mViewBinding.filterMenuWidget.getSelectPosition()].filterType
                    mViewModel.mHistoryMediaInfo.lutStrength = mViewBinding.filterMenuWidget.getSelectStrength()

                }

                EditControlToolEnum.SOUND -> {
                    mViewModel.saveSound()
                }

                // Speed changes the output length, so both progress widgets first get the new
                // output duration and position.
                EditControlToolEnum.SPEED -> {
                    val duration = mViewBinding.editTimelineMenu.timePoints.outputDuration
                    val curTime = mViewBinding.editTimelineMenu.currentOutputTime
                    mViewBinding.editBaseControlMenu.mDuration = duration
                    mViewBinding.editFullPlayWidget.mDuration = duration
                    mViewBinding.editBaseControlMenu.mCurTime = curTime
                    mViewBinding.editFullPlayWidget.mCurTime = curTime
                    mViewModel.mHistoryMediaInfo.speed.speedType = mViewBinding.speedTopMenu.speedType
                    // Only the active mode keeps its value and the other is reset to 1.0. For
                    // example, FULL at 2x stores speedFull 2 and speedSection 1.
                    if (mViewModel.mHistoryMediaInfo.speed.speedType == TimePointCollection.SpeedType.FULL) {
                        mViewModel.mHistoryMediaInfo.speed.speedFull = mViewModel.mSpeedFull
                        mViewModel.mHistoryMediaInfo.speed.speedSection = 1.0f
                    } else {
                        mViewModel.mHistoryMediaInfo.speed.speedSection = mViewModel.mSpeedSection
                        mViewModel.mHistoryMediaInfo.speed.speedFull = 1.0f
                    }
                }

                // Saves the trim type and ranges, then refreshes the progress widgets at the
                // current source time, because trimming shifts output time.
                EditControlToolEnum.CUT -> {
                    mViewModel.mHistoryMediaInfo.trimType = mViewBinding.editTimelineMenu.timePoints.trimType
                    mViewModel.mHistoryMediaInfo.trim = mViewBinding.editTimelineMenu.timePoints.trim
                    LogU.d("trim confirm seekTo ${mViewBinding.editTimelineMenu.currentSourceTime}")
                    updateTime(mViewBinding.editTimelineMenu.currentSourceTime)
                }

                EditControlToolEnum.MUSIC -> {
                    mViewModel.saveBackgroundMusic()
                }

                // Commits the ratio chosen in the crop menu and the dashboard drawer state. Both
                // LiveData values are unwrapped with !!, so they must be set before confirm.
                EditControlToolEnum.RATIO -> {
                    mViewModel.mHistoryMediaInfo.cropType = mViewModel.mCurrentRatioType.value!!
                    mViewModel.mHistoryMediaInfo.dashboard = mViewModel.dashboardDrawerData.value!!
                    setRendererViewRatio(mViewModel.mHistoryMediaInfo.cropType)
                    mViewModel.updateRatioBadgeText()
                }

                // Takes the crop type from the menu selection and snapshots the renderer's
                // viewport and equiFov into the edit info. CROP cancel restores from
                // mCurrentCropTyp set here.
                EditControlToolEnum.CROP -> {
                    mViewModel.mCurrentCropTyp =
                        mViewModel.cropMenuData[mViewBinding.cropMenuWidget.selectPosition].cropType
                    mViewModel.mCurrentViewPort = mViewModel.mRenderWorkerRenderer?.viewport
                    mViewModel.mHistoryMediaInfo.cropType = mViewModel.mCurrentCropTyp
                    mViewModel.mHistoryMediaInfo.kdEditInfo.viewPort = mViewModel.mRenderWorkerRenderer?.viewport
                    mViewModel.mHistoryMediaInfo.kdEditInfo.equiFov = mViewModel.mRenderWorkerRenderer?.equiFov
                }
                // Stores both halves of the toning widget's edit info, its enable flag and its
                // parameter list, into the history.
                EditControlToolEnum.TONING -> {
                    mViewModel.mHistoryMediaInfo.colorAdjustEnable =
                        mViewBinding.toningWidget.getMediaEditInfo().first
                    mViewModel.mHistoryMediaInfo.colorAdjustParams =
                        mViewBinding.toningWidget.getMediaEditInfo().second as ArrayList<ToningData>

                }
                // true tells the dashboard controller to keep its changes; the cancel path passes
                // false.
                EditControlToolEnum.DASHBOARD -> {
                    dashboardController?.deactivate(true)
                }

                else -> {}
            }
            mViewModel.currentEditControlToolEnum.value = EditControlToolEnum.DEFAULT
        }


        // Discard path. It re-enables confirm, which speed segment editing may have disabled,
        // calls endEdit(false), and reapplies what mHistoryMediaInfo holds for the open tool.
        mViewBinding.bottomConfirmWidget.onCancel = {
            switchDeleteStatus(false)
            stopPlay()
            mViewBinding.bottomConfirmWidget.confirmButtonEnabled = true
            mViewBinding.editTimelineMenu.endEdit(false)
            when (mViewModel.currentEditControlToolEnum.value) {
                EditControlToolEnum.FILTER -> {
                    // The saved filter is reapplied according to its kind: 10-bit filters go
                    // through setLut with the saved strength, and other filters through setFilter
                    // without a strength.
                    mViewBinding.filterMenuWidget.setSelectPosition(mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType))
                    if (mViewModel.mFilterRepository.is10BitFilter(mViewModel.mHistoryMediaInfo.filterType)) {
                        mViewModel.setLut(
                            mViewModel.mHistoryMediaInfo.filterType,
                            mViewModel.mHistoryMediaInfo.lutStrength
                        )
                    } else {
                        mViewModel.setFilter(mViewModel.mHistoryMediaInfo.filterType)

                    }
                }

                EditControlToolEnum.SOUND -> {
                    restoreVideoSound()
                }

                EditControlToolEnum.MUSIC -> {
                    restoreMusic()
                }

                EditControlToolEnum.RATIO -> {
                    // Reverts the ratio LiveData and the dashboard data to the history, then
                    // reselects and reapplies that ratio on the renderer.
                    mViewModel.mCurrentRatioType.value = mViewModel.mHistoryMediaInfo.cropType
                    mViewModel.dashboardDrawerData.value = mViewModel.mHistoryMediaInfo.dashboard
                    restoreCropOrRadio(mViewModel.mHistoryMediaInfo.cropType)
                    setRendererViewRatio(mViewModel.mHistoryMediaInfo.cropType)
                }

                // Restores from mCurrentCropTyp, the value last committed by CROP confirm, not
                // from mHistoryMediaInfo.cropType.
                EditControlToolEnum.CROP -> {
                    restoreCropOrRadio(mViewModel.mCurrentCropTyp)
                    setRendererViewRatio(mViewModel.mCurrentCropTyp)
                }


                // Puts the trim menu back to the saved trim type and refreshes the time displays;
                // the timeline already dropped its edits in endEdit(false).
                EditControlToolEnum.CUT -> {
                    mViewBinding.trimMenu.trimType = mViewModel.mHistoryMediaInfo.trimType
                    updateTime(mViewBinding.editTimelineMenu.currentSourceTime)
                }

                // Leaves tracking without saving. Any results are discarded, the saved keypoint
                // comes back, and with seekNext false the playhead stays where it is.
                EditControlToolEnum.TRACKING -> {
                    exitTracking(false, -1f, false)
                }

                // Reselects the default toning entry and re-sends the saved enable flag and
                // parameters, converted by the toning repository into the renderer's format.
                EditControlToolEnum.TONING -> {
                    mViewBinding.toningWidget.selectPosition = mDefaultToningIndex
                    mViewModel.setColorAdjust(
                        mViewModel.mHistoryMediaInfo.colorAdjustEnable,
                        mViewModel.mToningRepository
                            .getRenderWorkColorAdjustParams(mViewModel.mHistoryMediaInfo.colorAdjustParams)
                    )

                }

                EditControlToolEnum.DASHBOARD -> {
                    dashboardController?.deactivate(false)
                }

                else -> {}
            }
            mViewModel.currentEditControlToolEnum.value = EditControlToolEnum.DEFAULT
        }
        // Removes the timeline's active time point; the same action is bound to the center
        // widget's delete button.
        mViewBinding.bottomConfirmWidget.onDelete = {
            mViewBinding.editTimelineMenu.removeTimePoint()
        }

        mViewBinding.cropMenuWidget.apply { setCropMenuCallback(this@EditVideoActivity) }

        // Touches are consumed while the music picker is open. In tracking mode a drag draws the
        // selection box, but not after tracking has STARTED. Outside tracking mode the listener
        // returns false, so the render view still gets its gestures, and only the center image is
        // toggled.
        mViewBinding.renderView.setOnTouchListener { _, event ->
            if (mViewBinding.selectMusicWidget.visibility == View.VISIBLE) {
                return@setOnTouchListener true
            }
            if (mViewModel.isTrackingMode) {
                if (mViewModel.trackingState.value == EditVideoViewModel.TrackingState.STARTED) {
                    return@setOnTouchListener true
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mTrackingRectOrigin = PointF(event.x, event.y)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // The box spans from the touch-down point to the finger, in any direction.
                        // For example, down at (100,100) and finger at (40,300) give
                        // (40,100)-(100,300).
                        val x = event.x
                        val y = event.y
                        var r = RectF(
                            Math.min(x, mTrackingRectOrigin!!.x), Math.min(
                                y,
                                mTrackingRectOrigin!!.y
                            ), Math.max(x, mTrackingRectOrigin!!.x), Math.max(y, mTrackingRectOrigin!!.y)
                        )

                        // Clips to the scissor rectangle when the renderer has one, otherwise to
                        // its viewport. Without a renderer the box stays unclipped.
                        var rect: RectF? = mViewModel.mRenderWorkerRenderer?.scissor
                        if (mViewModel.mRenderWorkerRenderer == null || rect == null) {
                            rect = mViewModel.mRenderWorkerRenderer?.viewport
                        }
                        rect?.let {
                            // The box is copied before intersecting. RectF.intersect changes the
                            // rectangle in place, and it leaves it unchanged when there is no
                            // overlap.
                            r = RectF(r)
                            r.intersect(it)
                        }

                        // roundOut grows the box to whole pixels; for example
                        // (40.2,100.7)-(99.1,300.5) becomes (40,100)-(100,301).
                        if (!r.isEmpty) {
                            mViewBinding.editCenterWidget.selectRect = Rect().also { r.roundOut(it) }
                        }
                    }

                    // A non-empty box moves tracking to READY, which shows the start button; a
                    // missing or empty box goes back to PENDING. postValue delivers the state on a
                    // later main-thread pass.
                    MotionEvent.ACTION_UP -> {
                        if (mViewBinding.editCenterWidget.selectRect == null || mViewBinding.editCenterWidget.selectRect!!.isEmpty) {
                            mViewModel.trackingState.postValue(EditVideoViewModel.TrackingState.PENDING)
                        } else {
                            mViewModel.trackingState.postValue(EditVideoViewModel.TrackingState.READY)
                        }
                    }
                }
                return@setOnTouchListener true
            } else {
                when (event.action) {
                    // Outside tracking mode, the center image shows while dragging on the ordinary
                    // screen and hides again on release.
                    MotionEvent.ACTION_MOVE -> {
                        if (mViewModel.screenStatus.value == EditScreenStatus.ORDINARY) {
                            mViewBinding.editCenterWidget.centerImageVisible = true
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        mViewBinding.editCenterWidget.centerImageVisible = false
                    }
                }
                return@setOnTouchListener false
            }
        }
        mViewBinding.editTimelineMenu.timelineListener = object : EditTimelineView.EditTimeLineListener {
            // Also enables the trim menu's reset button only while the timeline holds a trim.
            override fun onDurationChange(duration: Float) {
                // For trim widget, adjust output duration according to current selected trim.
                mViewBinding.trimMenu.resetEnabled = mViewBinding.editTimelineMenu.timePoints.hasTrim
                mViewBinding.trimMenu.outputDuration = duration
            }

            override fun onTimeChange(time: Float) {
            }
        }
        // The timeline reports source seconds, converted to microseconds for the seek; for example
        // 2.5 becomes 2500000. It seeks only when not playing, so playback moving the timeline
        // does not seek the player back onto itself.
        mViewBinding.editTimelineMenu.onTimeChangeListener = { time ->
            mViewBinding.editBaseControlMenu.mCurTime = mViewBinding.editTimelineMenu.currentOutputTime
            if (mViewModel.mEditVideoState.playerState.value != PlayState.STATE_PLAYING) {
                mViewModel.fromUser(true)
                mViewModel.seekTo((time * 1000000).toLong())
            }
        }
        // handleKeyPointVisible receives null when no point is active, which switches the bottom
        // area back to the playback controls.
        mViewBinding.editTimelineMenu.onActiveTimePointListener = {
            handleKeyPointVisible(it)
        }
        // Updates the confirm bar during two-step point creation. A speed segment disables confirm
        // until it is done or cancelled, and a trim only changes the title text.
        mViewBinding.editTimelineMenu.onNewTimePointListener = object : INewTimePointListener {
            override fun onStart(type: TimePoint.Type) {
                if (type == TimePoint.Type.SPEED) {
                    mViewBinding.speedTopMenu.instruction = getString(R.string.album_edit_speed_label_drag_select_segment)
                    mViewBinding.bottomConfirmWidget.confirmButtonEnabled = false
                } else if (type == TimePoint.Type.TRIM) {
                    mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_trim_label_drag_to_select)
                }
            }

            override fun onChange(type: TimePoint.Type, display: EditActionButton.Display) {
                if (type == TimePoint.Type.SPEED) {
                    mViewBinding.speedTopMenu.instruction = 
                        if (display == EditActionButton.Display.SPEED_DONE) {
                            getString(R.string.album_edit_speed_label_confirm_selection)
                        } else {
                            getString(R.string.album_edit_speed_label_drag_select_segment)
                        }
                } else if (type == TimePoint.Type.TRIM) {
                    if (display == EditActionButton.Display.TRIM_DONE) {
                        // The localized string marks the icon position with %s, and an ImageSpan
                        // covers those two characters. Without %s the plain string is used, and
                        // the result is cached either way.
                        if (mConfirmSelectionText == null) {
                            getString(R.string.album_edit_trim_label_confirm_selection).let {
                                it.indexOf("%s").let { i ->
                                    if (i >= 0) {
                                        mConfirmSelectionText = SpannableString(it).apply {
                                            setSpan(
                                                ImageSpan(
                                                    this@EditVideoActivity,
                                                    R.mipmap.icon_ok
                                                ), i, i + 2,
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )
                                        }
                                    } else {
                                        mConfirmSelectionText = it
                                    }
                                }
                            }
                        }
                        mViewBinding.bottomConfirmWidget.titleText = mConfirmSelectionText ?: ""
                    } else {
                        mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_trim_label_drag_to_select)
                    }
                }
            }

            override fun onDone(type: TimePoint.Type) {
                if (type == TimePoint.Type.SPEED) {
                    mViewBinding.speedTopMenu.instruction = null
                    mViewBinding.bottomConfirmWidget.confirmButtonEnabled = true
                } else if (type == TimePoint.Type.TRIM) {
                    mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_label_trim)
                }
            }

            override fun onCancelled(type: TimePoint.Type) {
                if (type == TimePoint.Type.SPEED) {
                    mViewBinding.speedTopMenu.instruction = null
                    mViewBinding.bottomConfirmWidget.confirmButtonEnabled = true
                } else if (type == TimePoint.Type.TRIM) {
                    mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_label_trim)
                }
            }
        }
        // Reacts to timeline point edits. Each add, remove or select stops playback first, so the
        // renderer is not playing while points change.
        mViewBinding.editTimelineMenu.timePointListener = object : ITimePointListener {
            override fun onAdd(timePoint: TimePoint) {
                LogU.d("add timePoint $timePoint")
                stopPlay()
                // A new keypoint takes the renderer's current transformation before the view model
                // stores it. Other point types are only logged here.
                if (timePoint.type == TimePoint.Type.KEYPOINT) {
                    mViewModel.mRenderWorkerRenderer?.let { timePoint.transformation = it.transformation }
                    mViewModel.addKeyPoint(timePoint)
                    StatisticsUtil.keyPointAction(
                        this@EditVideoActivity,
                        "add",
                        mViewModel.mCurMedia.getMediaInfo()?.durationUs ?: 0
                    )
                }
            }

            // Keypoints and tracking points are removed from the view model and counted for
            // statistics. Other point types only stop playback.
            override fun onRemove(timePoint: TimePoint) {
                stopPlay()
                if (timePoint.type == TimePoint.Type.KEYPOINT) {
                    mViewModel.removeKeypoint(timePoint)
                    StatisticsUtil.keyPointAction(
                        this@EditVideoActivity,
                        "delete",
                        mViewModel.mCurMedia.getMediaInfo()?.durationUs ?: 0
                    )
                } else if (timePoint.type == TimePoint.Type.TRACKING) {
                    mViewModel.removeTrackingPoint(timePoint)
                    StatisticsUtil.aiTrackClick(this@EditVideoActivity, "delete", mViewModel.mCurMedia.duration)
                }
            }

            override fun onSelect(timePoint: TimePoint) {
                stopPlay()
            }

            // Runs on every drag step, so the view model follows the drag live. Statistics are
            // sent once, in onUpdateEnd.
            override fun onUpdate(timePoint: TimePoint) {
                mViewModel.updateKeyPoint(timePoint)
            }

            override fun onUpdateEnd(timePoint: TimePoint) {
                LogU.d("keypoint update end")
                StatisticsUtil.keyPointAction(
                    this@EditVideoActivity,
                    "drag",
                    mViewModel.mCurMedia.getMediaInfo()?.durationUs ?: 0
                )
            }

            // Raised when a new point collides with an existing tracking point; the user gets a
            // notice about the old tracking being removed.
            override fun onClash(timePoint: TimePoint) {
                showNormalNotice(R.string.album_edit_msg_delete_old_tracking)
            }
        }
        // While the timeline scrolls, timelineScrolling is true, the update-keypoint button is
        // hidden and playback stops. On scroll end, showing tracking targets is checked again.
        mViewBinding.editTimelineMenu.onScrollListener = object : IScrollListener {
            override fun onScrollBegin() {
                LogU.d("timeline scroll begin")
                mViewModel.timelineScrolling = true
                mViewBinding.editCenterWidget.btnUpdateKeypointVisible = false
                stopPlay()
            }

            override fun onScrollEnd() {
                LogU.d("timeline scroll end")
                mViewModel.timelineScrolling = false
                mViewModel.checkShowTrackingTargets()
            }
        }

        // The center widget's play and pause buttons map to startPlay and stopPlay, and its update
        // button saves the current view into the keypoint.
        mViewBinding.editCenterWidget.setCallback(object : EditCenterWidget.IOnClick {
            override fun onClick(ete: EditCenterWidget.EventTypeEnum) {
                when (ete) {
                    EditCenterWidget.EventTypeEnum.UPDATE_KEYPOINT -> {
                        updateKeyPoint()
                    }

                    EditCenterWidget.EventTypeEnum.PLAY -> {
                        startPlay()
                    }

                    EditCenterWidget.EventTypeEnum.PAUSE -> {
                        stopPlay()
                    }

                    else -> {
                    }
                }
            }
        })
        mViewBinding.editCenterWidget.btnDeleteOnClickListener = {
            mViewBinding.editTimelineMenu.removeTimePoint()
        }

        mViewBinding.musicMenuWidget.setCallback(object : MusicMenuWidget.MusicMenuCallback {
            override fun onVolumeChanged(volume: Int) {
                mViewModel.setBackgroundAudioVolume(volume.toFloat())
            }

            // Calls APConnectManager.changeToMobile before loading the list, then opens the
            // picker. While the picker is visible it also blocks render touches.
            override fun onChooseMusic() {
                APConnectManager.getInstance().changeToMobile()
                stopPlay()
                mViewBinding.selectMusicWidget.visibility = View.VISIBLE
                loadMusicList()
            }

            override fun onDeleteMusic() {
                showDeleteDialog()
            }
        })

        // The base control bar's play and pause also update the center widget's display, so both
        // controls show the same state.
        mViewBinding.editBaseControlMenu.mCallback = object : EditBaseControlMenuWidget.EditBaseControlMenuCallback {
            override fun onClick(eventType: EditBaseControlMenuWidget.EventTypeEnum) {
                when (eventType) {
                    EditBaseControlMenuWidget.EventTypeEnum.PLAY -> {
                        startPlay()
                        mViewBinding.editCenterWidget.controlPlayDisplay(EditCenterWidget.EventTypeEnum.PLAY)
                    }

                    EditBaseControlMenuWidget.EventTypeEnum.PAUSE -> {
                        stopPlay()
                        mViewBinding.editCenterWidget.controlPlayDisplay(EditCenterWidget.EventTypeEnum.PAUSE)
                    }

                    EditBaseControlMenuWidget.EventTypeEnum.RESET -> {
                        resetAllSetting()
                    }

                    // Hides the render view before the full-portrait switch; screenSizeChange
                    // shows it again after the new size is applied.
                    EditBaseControlMenuWidget.EventTypeEnum.FULL_SCREEN -> {
                        renderViewShow(false)
                        mViewModel.screenStatus.value = EditScreenStatus.FULL_PORTRAIT
                    }

                    else -> {

                    }
                }
            }
        }

        // The full-screen play bar controls playback and seeking while the normal controls are
        // hidden.
        mViewBinding.editFullPlayWidget.mCallback = object : EditFullPlayWidget.EditPlayMenuCallback {
            override fun onClick(eventType: EditFullPlayWidget.PlayEnum) {
                when (eventType) {
                    EditFullPlayWidget.PlayEnum.PLAY -> {
                        startPlay()
                    }

                    EditFullPlayWidget.PlayEnum.PAUSE -> {
                        stopPlay()
                    }

                    else -> {

                    }
                }
            }

            override fun onScrollBegin(time: Float) {
                stopPlay()
            }

            // The bar reports output seconds. The timeline maps them to source seconds, which are
            // converted to microseconds for seekTo; for example a source time of 3.2 s becomes
            // 3200000.
            override fun onScrollEnd(time: Float) {
                LogU.d("onScrollEnd progress:${time}")
                val targetTime = mViewBinding.editTimelineMenu.timePoints.calculateSourceTime(time)
                val targetUs = Utils.convertTimeToMicroseconds(targetTime, TimeUnit.SECONDS).toLong()
                mViewModel.seekTo(targetUs)
            }

            override fun onScrollChange(progress: Int) {

            }
        }

        // A tap applies the filter straight to the renderer as a preview. Nothing is stored until
        // the confirm bar commits it.
        mViewBinding.filterMenuWidget.setOnItemClickListener(object : FilterMenuItemClickListener {
            override fun onFilterItemClick(position: Int, filterMenuData: FilterMenuData) {
                if (mViewModel.mFilterRepository.is10BitFilter(filterMenuData.filterType)) {
                    mViewModel.setLut(filterMenuData.filterType, filterMenuData.strength)
                } else {
                    mViewModel.setFilter(filterMenuData.filterType)
                }
            }
        })

        // Volume and denoise slider values go straight to the player as floats; only confirm saves
        // them.
        mViewBinding.soundMenuWidget.callback = object : SoundMenuWidget.SoundMenuWidgetCallback {
            override fun onVolumeChanged(volume: Int) {
                mViewModel.setSourceVolume(volume.toFloat())
            }

            override fun onDenoiseChanged(denoise: Int) {
                mViewModel.setSourceDenoise(denoise.toFloat())
            }
        }

        // The projection change runs on the renderer side through submit. Scalable projections
        // also narrow the render view's zoom range, and updateKeyPoint then saves the resulting
        // transformation into the current keypoint.
        mViewBinding.projectMenu.mCall = object : ProjectMenuWidget.IOnClick {
            override fun onClick(keyframeData: KeyframeData, position: Int) {
                LogU.d("change key frame $keyframeData")
                mViewModel.mRenderWorkerRenderer?.submit { worker ->
                    worker.setProjection(keyframeData.projection)
                }
                if (keyframeData.projection.scalable) {
                    mViewBinding.renderView.setScaleRange(
                        keyframeData.projection.minScale(),
                        keyframeData.projection.maxScale()
                    )
                }

                updateKeyPoint()
                StatisticsUtil.keyFrameProjectionSwitch(
                    this@EditVideoActivity,
                    keyframeData.projection,
                    mViewModel.mCurMedia.duration
                )
            }
        }
        // TRACKING enters tracking mode. ROTATE seeds the slider from the keypoint's roll, rounded
        // to whole degrees (12.6 gives 13), and shares the transformation with the update button
        // and the view model.
        mViewBinding.projectMenu.onTabClick = {
            when (it) {
                ProjectMenuWidget.Tab.TRACKING -> {
                    enterTracking()
                }

                ProjectMenuWidget.Tab.ROTATE -> {
                    mViewModel.mCurKeyPoint?.apply {
                        transformation?.apply {
                            mViewBinding.projectMenu.rotateAngle = rotation.roll.roundToInt()
                            onTransformationUpdate(this)
                            mViewModel.updateTransformation(this)
                        }
                    }
                }

                else -> {

                }
            }
        }
        // Keeps yaw and pitch and replaces roll with the slider value, then stores the new
        // transformation on the current keypoint and in the view model.
        mViewBinding.projectMenu.onRotateChange = {
            mViewModel.mCurKeyPoint?.apply {
                transformation?.apply {
                    mViewModel.mCurKeyPoint?.apply {
                        val newTransformation = changeRotation(Rotation(rotation.yaw, rotation.pitch, it.toFloat()))
                        transformation = newTransformation
                        onTransformationUpdate(newTransformation)
                        mViewModel.updateKeyPoint(this)
                    }
                }
            }
        }

        // A selection shows loading, resets the music volume to 50 and starts the download.
        // downloadMusicSuccess is cleared first, so only a new non-null value hides the picker.
        mViewBinding.selectMusicWidget.setMusicSelectCallback(object : MusicSelectCallback {
            override fun selected(name: String, url: String) {
                LogU.i("music selected")
                mViewModel.mEditVideoState.loadingState.value = true
                mViewModel.downloadMusicSuccess.value = null
                mViewBinding.musicMenuWidget.setSelectMusicName(name)
                mViewBinding.musicMenuWidget.setProgress(50)
                mViewModel.downloadMusic(url, name, mViewBinding.musicMenuWidget.getProgress())
                mViewModel.setBackgroundEnable(true)
            }

            // Cancelling the picker clears the chosen music and turns background audio off before
            // hiding the picker.
            override fun cancel() {
                LogU.i("music cancel")
                mViewBinding.musicMenuWidget.clearSelectMusic()
                mViewModel.setBackgroundEnable(false)
                mViewBinding.selectMusicWidget.visibility = View.GONE
            }

            override fun updateData() {
                loadMusicList()
            }

        })

        mViewBinding.speedTopMenu.callback = object : SpeedMenuWidget.SpeedMenuWidgetCallback {

            // Two speeds are kept, one for FULL and one for section mode. Switching type loads the
            // matching stored value into both the timeline and the speed menu, and FULL also
            // leaves delete mode.
            override fun onSpeedTypeChange(speedType: TimePointCollection.SpeedType) {
                mViewBinding.editTimelineMenu.speedType = speedType
                if (speedType == TimePointCollection.SpeedType.FULL) {
                    mViewBinding.editTimelineMenu.speed = mViewModel.mSpeedFull
                    mViewBinding.speedTopMenu.speed = mViewModel.mSpeedFull
                    switchDeleteStatus(false)
                } else {
                    mViewBinding.editTimelineMenu.speed = mViewModel.mSpeedSection
                    mViewBinding.speedTopMenu.speed = mViewModel.mSpeedSection
                }
            }

            // The new speed goes to the timeline immediately and is stored in the slot of the
            // current speed type.
            override fun onSpeedChange(speed: Float) {
                mViewBinding.editTimelineMenu.speed = speed
                if (mViewBinding.speedTopMenu.speedType == TimePointCollection.SpeedType.FULL) {
                    mViewModel.mSpeedFull = speed
                } else {
                    mViewModel.mSpeedSection = speed
                }
            }
        }

        // The trim type is forwarded to the timeline. Reset clears the timeline's points, which
        // triggers onDurationChange to update the trim menu.
        mViewBinding.trimMenu.callback = object : TrimMenuWidget.TrimMenuWidgetCallback {
            override fun onTrimTypeChange(trimType: TimePointCollection.TrimType) {
                LogU.d("change trim type to $trimType")
                mViewBinding.editTimelineMenu.trimType = trimType
            }

            override fun onReset() {
                LogU.d("reset trim")
                mViewBinding.editTimelineMenu.clearTimePoints()
            }
        }
        // Toning items go straight to the renderer's color adjustment; confirm saves them and
        // cancel reverts them.
        mViewBinding.toningWidget.mItemClickListener = object : ToningMenuItemClickListener {
            override fun onToningMenuItemClick(enable: Boolean, toningData: FloatArray?) {
                mViewModel.setColorAdjust(enable, toningData)
            }
        }

        // While pressed the effect is hidden, on release it is shown again
        mViewBinding.ivEffect.setOnTouchListener { _, event ->
            if (event?.action != MotionEvent.ACTION_UP && event?.action != MotionEvent.ACTION_CANCEL) {

                // Press-and-hold comparison. Any action other than UP or CANCEL turns off the
                // current filter or toning on the renderer, without changing the widget selection.
                mViewBinding.ivEffect.setImageResource(R.mipmap.icon_effect_close)

                if (mViewModel.currentEditControlToolEnum.value == EditControlToolEnum.FILTER) {
                    val filterType = mViewBinding.filterMenuWidget.getSelectData()?.filterType
                    // NONE and NO_LUT have nothing to hide, so they are skipped. A 10-bit filter
                    // is disabled through its LUT flag, and any other filter is replaced by NONE.
                    if (filterType != null && filterType != FilterTypeEnum.NO_LUT && filterType != FilterTypeEnum.NONE) {
                        if (mViewModel.mFilterRepository.is10BitFilter(filterType)) {
                            mViewModel.setLutEnable(false)
                        } else {
                            mViewModel.setFilter(FilterTypeEnum.NONE)
                        }
                    }
                } else if (mViewModel.currentEditControlToolEnum.value == EditControlToolEnum.TONING) {
                    mViewModel.setColorAdjust(
                        false,
                        mViewBinding.toningWidget.getRenderWorkColorAdjustParams().second
                    )
                }

            } else {

                // On release, the selected filter or toning is applied again. The listener returns
                // true, so the view consumes the whole gesture.
                mViewBinding.ivEffect.setImageResource(R.mipmap.icon_effect_open)

                if (mViewModel.currentEditControlToolEnum.value == EditControlToolEnum.FILTER) {
                    val selectData = mViewBinding.filterMenuWidget.getSelectData()
                    if (selectData != null && selectData.filterType != FilterTypeEnum.NO_LUT && selectData.filterType != FilterTypeEnum.NONE) {
                        if (mViewModel.mFilterRepository.is10BitFilter(selectData.filterType)) {
                            mViewModel.setLut(selectData.filterType, selectData.strength)
                        } else {
                            mViewModel.setFilter(selectData.filterType)
                        }
                    }
                } else if (mViewModel.currentEditControlToolEnum.value == EditControlToolEnum.TONING) {
                    mViewModel.setColorAdjust(true, mViewBinding.toningWidget.getRenderWorkColorAdjustParams().second)
                }

            }

            true
        }

    }


    /**
     * Runs on the IO dispatcher because the ping reachability check blocks. When the ping fails,
     * only local music is queried, and results come back through MusicListCallback.
     */
    private fun loadMusicList() {
        GlobalScope.launch(Dispatchers.IO) {
            mViewModel.queryMusic(NetworkUtils.isAvailableByPing(), MusicListCallback(this@EditVideoActivity)) // 网络不可达将不会返回网络音乐
        }
    }

    // 开始自动识别跟踪目标
    private fun detectTrackingTargets() {
        // Results are handled on the UI thread. Old boxes are cleared first, and new ones are
        // shown only if showTrackingTarget is still true when the result arrives.
        mViewModel.detectTargets {
            runOnUiThread {
                clearTrackingTargets()
                if (mViewModel.showTrackingTarget.value == true)
                    showTrackingTargets(it)
            }
        }
    }

    // 移除所有跟踪框
    private fun clearTrackingTargets() {
        mTargetViewList.forEach {
            it.stop()
            mViewBinding.editCenterWidget.removeView(it)
        }
    }

    // 显示跟踪框
    private fun showTrackingTargets(list: List<Rect>?) {
        // Shows nothing while the renderer has no viewport. Each detected rect becomes a widget
        // laid out against the viewport rounded to whole pixels, and tapping one clears all boxes
        // and starts tracking it as a detection.
        val viewport = mViewModel.mRenderWorkerRenderer?.getViewport() ?: return
        val viewportRect = Rect().apply { viewport.roundOut(this) }
        list?.forEach { rect ->
            TrackingTargetWidget(this).apply {
                setOnClickListener {
                    LogU.d("click on tracking target $rect")
                    clearTrackingTargets()
                    startTracking(rect, true)
                }
                setRectAndViewport(rect, viewportRect)
                mViewBinding.editCenterWidget.addView(this)
                mTargetViewList.add(this)
                start()
            }
        }
    }

    /**
     * Starts tracking from the current source time. A detection tap has not entered tracking mode
     * yet, so it first switches the tool and timeline into tracking. The tracking limit is the
     * timeline's maximum, or the trim range end when that is earlier: at 4 s with a maximum of 9 s
     * and a trim ending at 7 s, tracking stops at 7 s.
     */
    fun startTracking(rect: Rect, byDetection: Boolean) {
        if (byDetection) {
            mViewModel.currentEditControlToolEnum.postValue(EditToolbarItem.EditControlToolEnum.TRACKING)
            mViewBinding.editTimelineMenu.prepareTracking()
            mViewModel.isTrackingMode = true
        }

        // 找到当前时间最大可跟踪时长
        val currentTime = mViewBinding.editTimelineMenu.currentSourceTime
        val timePoints = mViewBinding.editTimelineMenu.timePoints
        mMaxTrackingTime = timePoints.findMaxTrackingTime(currentTime, null)
        mMaxTrackingTimeIsTrim = false
        val trim = timePoints.findTrimRange(currentTime)
        LogU.d("current $currentTime max tracking time $mMaxTrackingTime trim $trim")
        if (trim != null && trim.to < mMaxTrackingTime) {
            LogU.d("max tracking time is trim")
            mMaxTrackingTime = trim.to
            mMaxTrackingTimeIsTrim = true
        }

        // STARTED blocks further selection touches and switches the confirm bar title to the red
        // stop button.
        mViewModel.trackingState.postValue(EditVideoViewModel.TrackingState.STARTED)

        // The timeline point starts from the renderer's current transformation. Without a
        // renderer, mTrackingPoint keeps its previous value.
        mViewModel.mRenderWorkerRenderer?.apply {
            mTrackingPoint = mViewBinding.editTimelineMenu.startTracking(transformation)
        }
        mViewModel.startTracking(RectF(rect), byDetection)
        StatisticsUtil.aiTrackClick(this, "add", mViewModel.mCurMedia!!.duration)
    }

    /**
     * The current keypoint is saved and removed so tracking can take its place; exitTracking adds
     * it back if no usable tracking result is kept. The guide dialog appears only the first time,
     * controlled by a shared preference flag.
     */
    private fun enterTracking() {
        LogU.d("enter tracking mode ${mViewModel.mCurKeyPoint}")
        mViewModel.mSavedKeyPoint = mViewModel.mCurKeyPoint // 保存关键帧
        mViewBinding.editTimelineMenu.removeTimePoint()
        mViewBinding.editTimelineMenu.prepareTracking()
        // 切换到fov菜单
        mViewBinding.projectMenu.tab = ProjectMenuWidget.Tab.FOV
        mViewModel.removeKeypoint(mViewModel.mSavedKeyPoint)

        mViewModel.enterTracking()
        mViewModel.currentEditControlToolEnum.postValue(EditToolbarItem.EditControlToolEnum.TRACKING)
        mViewModel.isTrackingMode = true
        mViewModel.trackingState.postValue(EditVideoViewModel.TrackingState.PENDING)

        if (!SharedPreferencesUtils.getBoolean("s_key_tracking_guide", false)) {
            TrackingGuideDialog().show(supportFragmentManager, "TrackingGuide")
            SharedPreferencesUtils.putBoolean("s_key_tracking_guide", true)
        }
    }

    /**
     * Returns at once outside tracking mode. The rest runs inside the renderer's submit, so
     * stopTracking and the insertion of the point happen there, and the view updates are posted
     * back with runOnUiThread.
     */
    internal fun exitTracking(saveTracking: Boolean, endTime: Float = -1f, seekNext: Boolean = true) {
        LogU.d("exit tracking $saveTracking trackingMode ${mViewModel.isTrackingMode} ${mViewModel.mSavedKeyPoint}")
        if (!mViewModel.isTrackingMode) return
        mViewModel.mRenderWorkerRenderer?.submit {
            val tp = mTrackingPoint
            val results = mViewModel.stopTracking()
            if (results != null && saveTracking) {
                tp?.apply {
                    // 找到results key
                    val keys = results.keys.sorted()
                    // Results are keyed by frame index and may skip frames. Each missing index
                    // repeats the rotation of the next present key: keys 3, 4 and 7 give a list
                    // for frames 3 to 7 in which frames 5 and 6 copy frame 7. Null values are
                    // skipped, so their frames are also filled by the next present key.
                    if (keys.isNotEmpty()) {
                        //修复key不连续的问题，否则seek不到第一帧
                        val first = keys[0]
                        var prev = first - 1
                        val list = ArrayList<Rotation>()
                        keys.forEach {
                            val value = results[it]
                            value?.run {
                                val next = it + 1
                                for (index in prev + 1 until next) {
                                    list.add(value)
                                }
                                prev = it
                            }
                        }
                        // The first key becomes the starting frame, so the list lines up with the
                        // source from that frame onward.
                        trackingFrameIndex = first
                        trackingResults = list
                    }
                }
            }
            val tr = tp?.trackingResults
            // A tracking point is kept only when saving and it holds at least 15 frames of
            // results; with 14 frames it is dropped and the saved keypoint is added back instead.
            val hasTrackingResult = saveTracking && tp != null && tr != null && tr.size >= 15
            LogU.d("saveTracking $saveTracking $hasTrackingResult frames ${tp?.trackingResults?.size} $tp")
            if (hasTrackingResult) {
                tp?.apply {
                    mViewModel.mRenderWorkerRenderer?.addTrackingPoint(this)
                }
            } else {
                mViewModel.mSavedKeyPoint?.let {
                    mViewModel.addKeyPoint(it)
                }
            }
            // Read before the fields are cleared, so the UI-thread step can still pass it to the
            // timeline.
            val savedKeyPoint = mViewModel.mSavedKeyPoint
            mTrackingPoint = null
            mViewModel.mSavedKeyPoint = null

            mViewModel.isTrackingMode = false
            mViewModel.trackingState.postValue(EditVideoViewModel.TrackingState.PENDING)
            mViewModel.currentEditControlToolEnum.postValue(EditToolbarItem.EditControlToolEnum.DEFAULT)
            // View updates run on the UI thread. The selection box is removed, the timeline is
            // told whether a result was kept, and seekNext moves one frame forward.
            runOnUiThread {
                mViewBinding.editCenterWidget.selectRect = null
                mViewBinding.editTimelineMenu.stopTracking(hasTrackingResult, endTime, savedKeyPoint)
                if (seekNext) {
                    moveToNextFrame()
                }
            }
        }
    }

    /**
     * Steps one output frame ahead; at 30 fps from 2.0 s the target is 2.0333 s. If that time is
     * not visible, findVisibleTime supplies the time to use, and when it returns null the
     * collection's start time is used.
     */
    private fun moveToNextFrame() {
        val currentTime = mViewBinding.editTimelineMenu.currentSourceTime
        val timePoints = mViewBinding.editTimelineMenu.timePoints
        val nextTime = currentTime + 1f / mViewBinding.editTimelineMenu.outputFps
        val visibleTime = timePoints.findVisibleTime(nextTime)
        val nearest = visibleTime ?: timePoints.startTime // findVisibleTime有误判的情况
        LogU.d("currentTime ${mViewBinding.editTimelineMenu.currentSourceTime} nextTime $nextTime visibleTime $nearest")
        val us = (nearest * 1000000).toLong()
        mViewModel.seekTo(us)
        mViewBinding.editTimelineMenu.currentSourceTime = nearest
    }

    /**
     * Shows the update button only when the active point is a keypoint and the renderer's
     * transformation differs from the one saved on it.
     */
    private fun onTransformationUpdate(transformation: Transformation) {
        val keypoint = mViewModel.mCurKeyPoint
        keypoint?.apply {
            val showUpdateBtn = keypoint.type == TimePoint.Type.KEYPOINT &&
                    keypoint.transformation != transformation
            mViewBinding.editCenterWidget.btnUpdateKeypointVisible = showUpdateBtn
        }
    }

    /**
     * Copies the renderer's current transformation into the active point and saves it, then hides
     * the update button because the two match again.
     */
    private fun updateKeyPoint() {
        mViewModel.mCurKeyPoint?.apply {
            transformation = mViewModel.mRenderWorkerRenderer?.transformation
            mViewModel.updateKeyPoint(this)
            mViewBinding.editCenterWidget.btnUpdateKeypointVisible = false
        }
    }

    /**
     * Indicators are updated first, then the timeline and the player, so all three play indicators
     * agree.
     */
    private fun stopPlay() {
        setViewPlaying(false)
        mViewBinding.editTimelineMenu.stopPlay()
        mViewModel.stop()
    }

    private fun startPlay() {
        setViewPlaying(true)
        mViewBinding.editTimelineMenu.startPlay()
        mViewModel.start()
    }

    /**
     * Keeps the base bar, the full-screen bar and the center widget showing the same play state.
     */
    private fun setViewPlaying(playing: Boolean) {
        mViewBinding.editBaseControlMenu.mIsPlaying = playing
        mViewBinding.editFullPlayWidget.mIsPlaying = playing
        mViewBinding.editCenterWidget.isPlaying = playing
    }


    /**
     * Copy of editType set in initData. The navigation bar, the pano crop notice, the settings
     * sheet and the saved edit info all read this value.
     */
    private var mEditType: EditType = EditType.PANO

    /**
     * Connects view-model LiveData to the views. Every observer is bound to this activity's
     * lifecycle, so updates arrive only while the screen is active.
     */
    override fun createObserver() {

        //工具栏数据
        mViewModel.bottomToolBarData.observe(this,
            Observer { toolList ->
                mViewBinding.editToolMenu.setData(toolList)
            })

        //工具栏ratio item更新text
        mViewModel.ratioBadgeTextUpdate.observe(this,
            Observer { text ->
                mViewBinding.editToolMenu.updateBadgeText(EditControlToolEnum.RATIO, text)
            })


        //当前选中的工具栏
        mViewModel.currentEditControlToolEnum.observe(this, { toolEnum ->
            LogU.d("mViewModel.currentEditControlToolEnum value:$toolEnum")
            StatisticsUtil.editPageButtonClick(this, toolEnum)
            // RESET is an action, not a menu. It opens the reset dialog, whose buttons set
            // DEFAULT, so the layout code below is skipped here.
            if (toolEnum == EditControlToolEnum.RESET) {
                resetAllSetting()
                mViewModel.checkShowTrackingTargets()
                return@observe
            }

            // Each tool shows only its own menu; CROP and RATIO share the crop menu. The toolbar
            // and the confirm bar never show together.
            val isDefaultMenu = toolEnum === EditControlToolEnum.DEFAULT

            mViewBinding.run {
                filterMenuWidget.isVisible = toolEnum === EditControlToolEnum.FILTER
                cropMenuWidget.isVisible = toolEnum === EditControlToolEnum.CROP || toolEnum === EditControlToolEnum.RATIO
                soundMenuWidget.isVisible = toolEnum === EditControlToolEnum.SOUND
                speedTopMenu.isVisible = toolEnum === EditControlToolEnum.SPEED
                trimMenu.isVisible = toolEnum === EditControlToolEnum.CUT
                toningWidget.isVisible = toolEnum === EditControlToolEnum.TONING
                ivEffect.isVisible = (toolEnum === EditControlToolEnum.TONING || toolEnum === EditControlToolEnum.FILTER)
                musicMenuWidget.isVisible = toolEnum === EditControlToolEnum.MUSIC
                editToolMenu.isVisible = isDefaultMenu
                bottomConfirmWidget.isVisible = !isDefaultMenu
                // Tracking has its own start and stop button in the title, so the confirm button
                // is hidden.
                bottomConfirmWidget.confirmButtonVisible = toolEnum !== EditControlToolEnum.TRACKING

                editTimelineMenu.isVisible =
                    isDefaultMenu || toolEnum === EditControlToolEnum.CUT || toolEnum === EditControlToolEnum.SPEED || toolEnum === EditControlToolEnum.CROP || toolEnum === EditControlToolEnum.RATIO || toolEnum === EditControlToolEnum.TRACKING

                // In the default menu, the project menu replaces the playback bar while a keypoint
                // or tracking point is active.
                val isKeyPoint =
                    mViewModel.mCurKeyPoint?.type === TimePoint.Type.KEYPOINT || mViewModel.mCurKeyPoint?.type === TimePoint.Type.TRACKING

                editBaseControlMenu.isVisible = isDefaultMenu && !isKeyPoint
                projectMenu.isVisible = isDefaultMenu && isKeyPoint
                navigationBar.setExportViewVisibility(if (isDefaultMenu) View.VISIBLE else View.GONE)
                navigationBar.setDetailsViewVisibility(if (isDefaultMenu) View.VISIBLE else View.GONE)
                navigationBar.setLiveViewVisibility(if (isDefaultMenu&& mEditType != EditType.PANO
                        &&DeviceUtil.isSupportLivePhotoDevice()) View.VISIBLE else View.GONE)
                navigationBar.setBackViewVisibility(if (isDefaultMenu) View.VISIBLE else View.GONE)
                navigationBar.setHdViewVisible(isDefaultMenu&&isShowProxyButton)
            }

            when (toolEnum) {
                EditControlToolEnum.SOUND -> {
                    mViewBinding.soundMenuWidget.maxVolume = 100
                    mViewBinding.soundMenuWidget.maxDenoise = 100
                    mViewBinding.soundMenuWidget.volume = mViewModel.mHistoryMediaInfo.sourceAudioVolume.toInt()
                    mViewBinding.soundMenuWidget.denoise = mViewModel.mHistoryMediaInfo.denoise.toInt()
                    // Sliders use a 0 to 100 range. Denoise is offered only when the build flag is
                    // set and the renderer's source is not already stitched.
                    mViewBinding.soundMenuWidget.showDenoise = BuildConfig.isQooCam3 &&  mViewModel.mRenderWorkerRenderer?.source?.stitched != true
                }
                EditControlToolEnum.MUSIC -> restoreMusic()
                // Opening trim seeds the menu from the timeline and the history, then puts the
                // timeline into trim editing.
                EditControlToolEnum.CUT -> {
                    mViewBinding.trimMenu.resetEnabled = mViewBinding.editTimelineMenu.timePoints.hasTrim
                    mViewBinding.trimMenu.outputDuration = mViewBinding.editTimelineMenu.timePoints.outputDuration
                    mViewBinding.trimMenu.trimType = mViewModel.mHistoryMediaInfo.trimType
                    mViewBinding.editTimelineMenu.beginEdit(EditTimelineView.Mode.TRIM)
                }
                // Working speeds start from the history values, so cancel discards edits simply by
                // never copying them back.
                EditControlToolEnum.SPEED -> {
                    mViewBinding.speedTopMenu.instruction = null
                    mViewBinding.speedTopMenu.speedType = mViewModel.mHistoryMediaInfo.speed.speedType
                    mViewModel.mSpeedFull = mViewModel.mHistoryMediaInfo.speed.speedFull
                    mViewModel.mSpeedSection = mViewModel.mHistoryMediaInfo.speed.speedSection
                    if (mViewModel.mHistoryMediaInfo.speed.speedType === TimePointCollection.SpeedType.FULL)
                        mViewBinding.speedTopMenu.speed = mViewModel.mHistoryMediaInfo.speed.speedFull
                    else mViewBinding.speedTopMenu.speed = mViewModel.mHistoryMediaInfo.speed.speedSection
                    mViewBinding.editTimelineMenu.beginEdit(EditTimelineView.Mode.SPEED)
                }

                // Ratio and crop both use the timeline's RATIO edit mode.
                EditControlToolEnum.RATIO -> mViewBinding.editTimelineMenu.beginEdit(EditTimelineView.Mode.RATIO)
                EditControlToolEnum.CROP -> mViewBinding.editTimelineMenu.beginEdit(EditTimelineView.Mode.RATIO)
                // The filter list is rebuilt on each opening, and the saved filter and strength
                // are selected again.
                EditControlToolEnum.FILTER -> {
                    mViewBinding.filterMenuWidget.setSelectPosition(
                        mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType)
                    )
                    val dataList = mViewModel.initFilterData()
                    mViewBinding.filterMenuWidget.updateData(dataList)
                    mViewBinding.filterMenuWidget.setHorizontalWheelViewCurrentPosition(
                        mViewModel.mHistoryMediaInfo.lutStrength
                    )
                }

                // Toning data is rebuilt and the default entry is selected each time the tool
                // opens.
                EditControlToolEnum.TONING-> {
                    mViewModel.initToningData()
                    mViewBinding.toningWidget.updateData(mViewModel.toningData,mDefaultToningIndex)
                }
                EditControlToolEnum.DASHBOARD->{
                    dashboardController?.activate()
                }
                else -> {

                }
            }

            // Every tool change except RESET checks again whether detection boxes should be shown.
            mViewModel.checkShowTrackingTargets()
        })

        // Changes the confirm bar title to match the tracking state. ENDED and ERROR both leave
        // tracking and keep any results.
        mViewModel.trackingState.observe(this, { trackingState ->
            when (trackingState) {
                TrackingState.PENDING -> {
                    mViewBinding.bottomConfirmWidget.titleType = BottomConfirmWidget.TitleTypeEnum.TEXT
                    mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_label_select_tracking)
                    mViewBinding.editCenterWidget.selectRect = null
                }

                // READY shows a white start button with the selection box's delete button and
                // prepares the tracker.
                TrackingState.READY -> {
                    mViewBinding.bottomConfirmWidget.titleType = BottomConfirmWidget.TitleTypeEnum.BUTTON
                    mViewBinding.bottomConfirmWidget.titleButtonText = getString(R.string.album_edit_button_start_tracking)
                    mViewBinding.bottomConfirmWidget.titleButtonStyle = BottomConfirmWidget.TitleButtonStyle.WHITE
                    mViewBinding.bottomConfirmWidget.onButton = CreateObserverSelectRectAction(this)
                    mViewBinding.editCenterWidget.btnDeleteVisible = true
                    mViewModel.prepareTracking()
                }

                // STARTED turns the title into a red stop button and hides the delete button while
                // tracking runs.
                TrackingState.STARTED -> {
                    mViewBinding.bottomConfirmWidget.titleType = BottomConfirmWidget.TitleTypeEnum.BUTTON
                    mViewBinding.bottomConfirmWidget.titleButtonText = getString(R.string.album_edit_button_stop_tracking)
                    mViewBinding.bottomConfirmWidget.titleButtonStyle = BottomConfirmWidget.TitleButtonStyle.RED
                    mViewBinding.bottomConfirmWidget.onButton = CreateObserverExitTrackingAction(this)
                    mViewBinding.editCenterWidget.btnDeleteVisible = false
                }

                // ENDED passes the timeline end time as the end time; ERROR uses the default.
                TrackingState.ENDED -> {
                    exitTracking(true, mViewBinding.editTimelineMenu.timePoints.endTime)
                }

                TrackingState.ERROR -> {
                    exitTracking(true)
                }
                else -> {}
            }
        })

        // Tracker rectangles are drawn only while STARTED, so updates that arrive after stopping
        // do not bring the box back.
        mViewModel.trackingRect.observe(this, { rect ->
            LogU.d("tracking rect update $rect")
            if (mViewModel.trackingState.value === TrackingState.STARTED) {
                mViewBinding.editCenterWidget.selectRect = rect
            }
        })

        // Detection runs when showing is requested, and any existing boxes are removed when it is
        // turned off.
        mViewModel.showTrackingTarget.observe(this, { show ->
            if (show) {
                detectTrackingTargets()
            } else {
                clearTrackingTargets()
            }
        })



        // Player-side state is observed through mEditVideoState, which holds loading, parsing,
        // playback, time and gesture data.
        val mEditVideoState = mViewModel.mEditVideoState
        mEditVideoState.loadingState.observe(this, { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
        // An unparseable file shows a two-second toast and closes the screen.
        mEditVideoState.fileParse.observe(this, Observer { res ->
            if (!res) {
                AppToast.show(
                    this,
                    Util.getStringById(R.string.album_edit_popup_msg_file_not_supported),
                    2000
                )
                finish()
            }
        })
        mEditVideoState.playerState.observe(this, { playState -> onPlayStateChanged(playState) })
        mEditVideoState.playerTime.observe(this, { time -> updateTime(time) })
        // Rebuilds the timeline from the history: the trim and speed settings, the fps (30 when
        // the source has none), and the start position at the collection's start time. It then
        // gives the view model the timeline view.
        mEditVideoState.thumbnail.observe(this, { thumbGenerator ->
            mViewBinding.editTimelineMenu.also { timeline ->
                timeline.thumbGenerator = thumbGenerator
                timeline.timePoints = mViewModel.mHistoryMediaInfo.toTimePointCollection()
                timeline.outputFps = mViewModel.mRenderWorkerRenderer?.source?.fps ?: 30f
                timeline.trimType = mViewModel.mHistoryMediaInfo.trimType
                timeline.speedType = mViewModel.mHistoryMediaInfo.speed.speedType
                timeline.speed = if (mViewModel.mHistoryMediaInfo.speed.speedType === TimePointCollection.SpeedType.FULL) mViewModel.mHistoryMediaInfo.speed.speedFull else mViewModel.mHistoryMediaInfo.speed.speedSection
                timeline.currentSourceTime = timeline.timePoints.startTime
                LogU.d("timeline start time ${timeline.currentSourceTime}")
                mViewModel.timelineView = mViewBinding.editTimelineMenu
            }

            // When the projection dialog exists, its selected entry is sent to the renderer again,
            // and the zoom range is narrowed for scalable projections.
            val commonTextDialogWidget= mProjectionDialog
            if (commonTextDialogWidget!=null)
            {

                    val mCommonText = mProjectionData[commonTextDialogWidget.selectPosition]
                    LogU.d("onPrepared commonText:$mCommonText")
                    mViewModel.mRenderWorkerRenderer?.submit(
                        CreateObserverRendererAction(
                            mCommonText
                        )
                    )
                    if (mCommonText.projection.scalable) {

                        mViewBinding.renderView.setScaleRange(
                            mCommonText.projection.minScale(),
                            mCommonText.projection.maxScale()
                        )
                    }
                }

        })
        // Copies the FOV into the project menu and refreshes the update button. A tracking point
        // takes FOV changes immediately.
        mEditVideoState.fov.observe(this, { fov ->
            mViewBinding.projectMenu.setCurFov(fov)
            mViewModel.mRenderWorkerRenderer?.transformation?.let {
                onTransformationUpdate(it)
            }
            if (mViewModel.mCurKeyPoint?.type === TimePoint.Type.TRACKING)
                updateKeyPoint()
        })
        // A manual rotation refreshes the update button and deactivates tracking on the timeline.
        mEditVideoState.rotation.observe(this, Observer {
            mViewModel.mRenderWorkerRenderer?.transformation?.let {
                onTransformationUpdate(it)
            }
            mViewBinding.editTimelineMenu.deactivateTracking()
        })
        // A single-finger tap toggles playback through the center widget, using its own isPlaying
        // flag.
        mEditVideoState.fingerState.observe(this, Observer { fingerState ->
            if (fingerState != null) {
                when (fingerState) {
                    FingerEnum.FINGER_SINGER_UP -> if (mViewBinding.editCenterWidget.isPlaying) {
                        mViewBinding.editCenterWidget.play(EditCenterWidget.EventTypeEnum.PAUSE)
                    } else {
                        mViewBinding.editCenterWidget.play(EditCenterWidget.EventTypeEnum.PLAY)
                    }
                    else -> {}
                }
            }
        })
        // The marker shows only for an active keypoint with a non-negative point on the ordinary
        // screen. It is offset by the viewport's top-left and centered on the point: point
        // (200,150), viewport top-left (0,300) and a 40x40 marker give margins 180 and 430.
        mEditVideoState.pointData.observe(this, Observer { point ->
            if (mViewModel.mCurKeyPoint?.type === TimePoint.Type.KEYPOINT && point.x >= 0 && point.y >= 0 && mViewModel.screenStatus.value === EditScreenStatus.ORDINARY) {
                mViewBinding.centerPoint.run {
                    val viewport = mViewModel.mRenderWorkerRenderer?.viewport

                    viewport?.let {
                        val params = this.layoutParams as ConstraintLayout.LayoutParams
                        params.leftMargin =
                            point.x + it.left.toInt() - mViewBinding.centerPoint.width / 2
                        params.topMargin =
                            point.y + it.top.toInt() - mViewBinding.centerPoint.height / 2
                        this.layoutParams = params
                        this.visibility = View.VISIBLE
                    }
                }
            } else {
                mViewBinding.centerPoint.visibility = View.GONE
            }
        })

        // Each notice is shown once and then set to null, so observing again does not repeat it.
        mViewModel.noticeData.observe(this, Observer { notice ->
            notice?.let {
                showNotice(it.first,it.second,it.third)
                mViewModel.noticeData.value = null
            }
        })

        // Once the renderer is prepared, the saved ratio is selected and applied with
        // isInitViewPort true.
        mViewModel.rendererPrepared.observe(this, Observer {
            if (it) {
                restoreCropOrRadio(mViewModel.mHistoryMediaInfo.cropType)
                setRendererViewRatio(mViewModel.mHistoryMediaInfo.cropType, true)
                }
        })

        // Full portrait removes the bottom margin and uses a black background. If the screen is
        // landscape it requests portrait first; otherwise screenSizeChange runs right away.
        mViewModel.screenStatus.observe(this, Observer { editScreenStatus ->

            //竖全屏
            if (editScreenStatus === EditScreenStatus.FULL_PORTRAIT) {

                val layoutParams =
                    mViewBinding.renderView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.bottomMargin = 0
                mViewBinding.renderView.layoutParams = layoutParams

                mViewModel.mRenderWorkerRenderer?.setBackgroundColor(
                    Color.valueOf(
                        0f,
                        0f,
                        0f,
                        1f
                    )
                );


                if (this.getRequestedOrientation() === ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } else {
                    screenSizeChange()
                }
            }
            //横全屏
            if (editScreenStatus === EditScreenStatus.FULL_LANDSCAPE) {
                // Full landscape hides the status bar and asks for landscape orientation.
                ImmersionBar.hideStatusBar(window)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }

            //正常
            if (editScreenStatus === EditScreenStatus.ORDINARY) {
                ImmersionBar.showStatusBar(window)
                // Ordinary mode returns to portrait when needed and restores the 279 dp bottom
                // margin removed in full portrait before resizing.
                if (this.getRequestedOrientation() === ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }
                mViewModel.setSurfaceViewBackgroundColor()

                val layoutParams =
                    mViewBinding.renderView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.bottomMargin = DisplayHelper.dp2px(279f)
                mViewBinding.renderView.layoutParams = layoutParams
                mViewModel.setSurfaceViewBackgroundColor()
                screenSizeChange()
            }
            // Render gestures work only on the ordinary screen. In both full modes, editing
            // controls give way to the full-screen nav and play bars.
            mViewBinding.renderView.setGestureEnabled(editScreenStatus === EditScreenStatus.ORDINARY)
            val isFull =
                editScreenStatus === EditScreenStatus.FULL_PORTRAIT || editScreenStatus === EditScreenStatus.FULL_LANDSCAPE
            mViewBinding.run {
                editToolMenu.isGone = isFull
                editTimelineMenu.isGone = isFull

                editCenterWidget.isGone = isFull
                // Outside photo-to-video, the dynamic-range label is hidden on every screen-status
                // change.
                if (!isPhotoToVideo)
                {
                    tvDynamicRange.isGone = true
                }
                navigationBar.isGone = isFull
                centerPoint.isGone = true

                // The project menu or the playback bar is chosen the same way as in the tool
                // observer, by whether a keypoint or tracking point is active.
                val isKeyPoint =
                    mViewModel.mCurKeyPoint?.type === TimePoint.Type.KEYPOINT || mViewModel.mCurKeyPoint?.type === TimePoint.Type.TRACKING

                projectMenu.isGone = isFull || !isKeyPoint
                editBaseControlMenu.isGone = isFull || isKeyPoint
                editFullNavWidget.isGone = !isFull
                editFullPlayWidget.isGone = !isFull
            }



        })

        mViewModel.mMusicData.observe(this, Observer { musics ->
            mViewBinding.selectMusicWidget.setData(musics)
        })

        mViewModel.mCanReset.observe(this, Observer {
            mViewBinding.editBaseControlMenu.setCanReset(it)
        })

        // Pushes mHdr into the label text and the window color mode. For photo-to-video content it
        // only hides the label.
        mViewModel.mHdr.observe(this, Observer {
            if (isPhotoToVideo)
            {
                mViewBinding.tvDynamicRange.isGone = true
                return@Observer
            }

            it?.let {
                mViewBinding.tvDynamicRange.text = if (it) "HDR" else "SDR"
                setHdrDisplayEnabled(it)
            }


            mViewBinding.tvDynamicRange.isGone = true


        })

        // Any non-null download result hides the music picker.
        mViewModel.downloadMusicSuccess.observe(this, Observer {
            it?.let {
                mViewBinding.selectMusicWidget.isGone = true
            }
        })

        // Registered here so settings-sheet events are observed under the same lifecycle as the
        // other observers.
        previewSetting()

    }


    /**
     * In both orientations the full play bar gets a new bottom margin, 20 dp in landscape and 64
     * dp in portrait, and the render size is recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            val layoutParams = mViewBinding.editFullPlayWidget.layoutParams
                    as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayHelper.dp2px(20f)
            } else {
                DisplayHelper.dp2px(64f)
            }
            mViewBinding.editFullPlayWidget.layoutParams = layoutParams
            screenSizeChange()
        }
    }

    /**
     * The view model measures the new view size, and the render view, hidden before a full-screen
     * switch, is shown again.
     */
    private fun screenSizeChange() {
        // 获取横竖屏切换的 视图 尺寸
        mViewModel.setEditScreenViewSize()
        LogU.d("janedoe", "screenSizeChange ${System.currentTimeMillis()}")
        if (mViewBinding.renderView.visibility != View.VISIBLE) {
            renderViewShow(true)
        }
    }

    // 添加Fragment
    private fun addNoticeFragment() {
        // Added once, with commitAllowingStateLoss so a call after state saving does not throw.
        // showNotice looks it up again by tag.
        if (noticeFragment == null) {
            noticeFragment = NoticesFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fl_notice_container, noticeFragment!!,
                    TAG_NOTICE_FRAGMENT
                )
                .show(noticeFragment!!)
                .commitAllowingStateLoss()
        }
    }

    /**
     * The dialog is built on first use and reused later. Confirm clears the chosen music and turns
     * background music off.
     */
    private fun showDeleteDialog() {
        if (mDeleteMusicDialog == null) {
            mDeleteMusicDialog = TipsDialog.Builder(this)
                .setTitle(
                    Util.getStringById(
                        R.string.album_edit_popup_label_delete_music
                    )
                )
                .setBackGroundColor(getColor(R.color.black_3e))
                .setConfirmText(
                    getString(
                        R.string.album_main_button_delete
                    )
                )
                .setConfirmTextColor(resources.getColor(R.color.color_FF453A))
                .setCancelText(getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        // 删除 当前播放的音乐
                        mViewBinding.musicMenuWidget.clearSelectMusic()
                        mViewModel.setBackgroundMusic(false)
                    }

                    override fun cancelClick() {
                    }
                })
                .builder()
        }

        mDeleteMusicDialog!!.show()
    }

    /**
     * Asks for confirmation and then returns every edit to its initial state. Both buttons end by
     * setting DEFAULT.
     */
    private fun resetAllSetting() {
        if (mResetDialog == null) {
            mResetDialog = TipsDialog.Builder(this)
                .setContent(
                    Util.getStringById(
                        R.string.album_edit_popup_label_revert_state
                    )
                )
                .setBackGroundColor(getColor(R.color.black_3e))

                .setConfirmText(
                    getString(
                        R.string.common_button_confirm
                    )
                )
                .setCancelText(getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    // The model and the dashboard are reset first, so the widget restores below
                    // read the reset history. The history edit actions and the player come next,
                    // and the timeline is rebuilt last so its duration has no speed or trim
                    // applied.
                    override fun confirmClick() {
                        // 确定
                        mViewModel.reset()
                        dashboardController?.reset()

                        // 恢复到 第一个状态
                        restoreFilter()
                        restoreVideoSound()
                        restoreMusic()
                        restoreCropOrRadio(mViewModel.mHistoryMediaInfo.cropType)
                        switchDeleteStatus(false)
                        resetToning()

                        // 先归位到原结构点
                        mViewModel.resetAllHistoryEditAction(MediaType.VIDEO)
                        mViewModel.resetPlayer()
                        // 恢复速度
                        mViewModel.mSpeedFull = 1f
                        mViewModel.mSpeedSection = 1f

                        mViewBinding.projectMenu.reset()
                        mViewBinding.navigationBar.setProjectContent(
                            getString(
                                mViewModel.defaultProjection().resId
                            )
                        )
                        updateLiveDrawable()
                        setNavigationBarUseProxy()

                        // The timeline is rebuilt from the reset history, and its output duration
                        // seeds both progress widgets at time zero.
                        mViewBinding.editTimelineMenu.reset(mViewModel.mHistoryMediaInfo.toTimePointCollection())
                        val duration = mViewBinding.editTimelineMenu.timePoints.outputDuration
                        // 切换页面
                        mViewBinding.projectMenu.isVisible = false
                        mViewBinding.centerPoint.isVisible = false
                        mViewBinding.editBaseControlMenu.isVisible = true
                        mViewBinding.editBaseControlMenu.mCurTime = 0f
                        mViewBinding.editBaseControlMenu.mDuration = duration
                        mViewBinding.editFullPlayWidget.mCurTime = 0f
                        mViewBinding.editFullPlayWidget.mDuration = duration

                        setViewPlaying(false)
                        // 重置时间
                        updateTime(mViewBinding.editTimelineMenu.currentSourceTime)
                        LogU.d("output duration $duration")
                        mViewModel.currentEditControlToolEnum.value = EditToolbarItem.EditControlToolEnum.DEFAULT

                    }

                    override fun cancelClick() {
                        // 取消
                        mViewModel.currentEditControlToolEnum.value = EditToolbarItem.EditControlToolEnum.DEFAULT

                    }
                })
                .builder()
        }

        mResetDialog!!.show()

    }

    /**
     * Reselects the default toning entry and sends twelve zero parameters with color adjustment
     * enabled.
     */
    private fun resetToning() {
        // 移动到选中位置
        mViewBinding.toningWidget.selectPosition = mDefaultToningIndex
        // 所有调色参数归零
        mViewModel.setColorAdjust(
            true,
            FloatArray(12) { 0F }
        )
    }

    /**
     * 展示通知
     *
     * @param note         通知文字
     * @param level        通知级别
     * @param contentColor 通知文字颜色
     */
    private fun showNotice(
        note: String?,
        level: Int,
        contentColor: Int
    ) {
        // Existing notices are cleared first, so a null note only clears. The notice waits 3 s
        // before hiding itself and can be dismissed by touch.
        noticeFragment?.clear()
        note?.let {
            val noticeItem = NoticeItem.Builder("", note, level).apply {
                cancelImmediately = false
                shouldAnimHideSelf = true
                canTouchCancel = true
                startDelay = 3000L
                textColor = contentColor
            }.build()
            // Looked up by tag, replacing the field. addNoticeFragment must have added it, since
            // the cast does not accept null.
            noticeFragment = supportFragmentManager.findFragmentByTag(
                TAG_NOTICE_FRAGMENT
            ) as NoticesFragment
            if (noticeFragment!!.isHidden) {
                supportFragmentManager.beginTransaction()
                    .show(noticeFragment!!)
                    .commit()
            }
            noticeItemsViewModel.addItem(noticeItem)
        }
    }

    /**
     * Shows a resource string as a level-0 notice in the dark text color.
     */
    internal fun showNormalNotice(resId: Int) {
        showNotice(
            getString(resId),
            0, resources.getColor(R.color.black_3e)
        )
    }

    /**
     * Sets up the navigation bar buttons for the current mode and routes their clicks.
     */
    private fun setNavigationBar() {
        mViewBinding.navigationBar.apply {
            setDetailsViewVisibility(View.VISIBLE)
            setEditViewVisibility(View.GONE)
            setLiveViewVisibility(
                if (mEditType != EditTypeDialogWidget.EditType.PANO && DeviceUtil.isSupportLivePhotoDevice()) View.VISIBLE else View.GONE
            )
            updateLiveDrawable()
            setNavigationBarUseProxy()
            // Single-eye media shows its saved projection label; other media hide the projection
            // button.
            if (mViewModel.isSingleEye()) {
                mViewModel.mHistoryMediaInfo.kdEditInfo.projection?.let {
                    mViewBinding.navigationBar.setProjectContent(it.label(this@EditVideoActivity))
                }
            } else {
                setProjectionVisibility(View.GONE)
            }
            setHdViewVisible(isShowProxyButton)
            setExportViewVisibility(View.VISIBLE)
        }

        mViewBinding.navigationBar.setNavigationBarListener(object :
            NavigationBarWidget.NavigationBarListener {
            override fun onNavigationClick(type: NavigationBarWidget.NavigationEnum) {
                LogU.d("onNavigationClick type:$type")
                when (type) {
                    // Back closes the screen. Details and project open their popups and reset the
                    // bar's selection.
                    NavigationBarWidget.NavigationEnum.BACK -> finish()
                    NavigationBarWidget.NavigationEnum.DETAILS -> {
                        showMediaPreviewSettingDialog()
                        mViewBinding.navigationBar.reset()
                    }
                    NavigationBarWidget.NavigationEnum.PROJECT -> {
                        showProjectDialog()
                        mViewBinding.navigationBar.reset()
                    }
                    NavigationBarWidget.NavigationEnum.LIVE -> {
                        showLiveDiagramDialog()
                    }
                    NavigationBarWidget.NavigationEnum.HD -> {
                        showProxyDialog()
                    }
                    // Parameters are saved before export, so the stored edit info matches the
                    // exported media.
                    NavigationBarWidget.NavigationEnum.EXPORT -> {
                        // 导出文件
                        saveParameters()
                        mViewModel.startExportMedia(
                            this@EditVideoActivity,
                            mViewModel.mHdr?.value ?: false,
                            SetNavigationWaterMarkAction(this@EditVideoActivity)
                        )
                    }
                    else -> {}
                }
            }

        })

        // The full-screen nav back button hides the render view and returns to the ordinary
        // screen.
        mViewBinding.editFullNavWidget.mCallback = object : EditFullNavMenuWidget.IClick {
            override fun onClick() {
                renderViewShow(false)
                mViewModel.screenStatus.value = EditScreenStatus.ORDINARY
            }
        }
    }

    /**
     * The live button background reflects whether the live-photo option is on.
     */
    private fun updateLiveDrawable() {
        mViewBinding.navigationBar.setLiveBackgroundDrawable(
            if (mViewModel.mediaOptions.livePhoto)
                ContextCompat.getDrawable(this@EditVideoActivity, R.drawable.selector_live_diagram_photo)
            else
                ContextCompat.getDrawable(this, R.drawable.selector_live_diagram_video)
        )
    }

    private fun setNavigationBarUseProxy() {
        mViewBinding.navigationBar.setUseProxy(mViewModel.mediaOptions.useProxy)
    }

    // 展示dialog
    private fun showLiveDiagramDialog() {
        // The popup is built once. Its choice updates the media options, the live button and the
        // label's visibility.
        if (null == mLiveDiagramDialog) {
            mLiveDiagramDialog =
                LiveDiagramDialogWidget().setCallback(object : LiveDiagramDialogWidget.IOnClickListener {
                    override fun onClick(livePhoto: Boolean) {
                        mViewModel.mediaOptions.livePhoto = livePhoto
                        updateLiveDrawable()
                        mViewBinding.livePhoto.isVisible = livePhoto
                    }
                })
            mLiveDiagramDialog?.dismissListener = DialogInterface.OnDismissListener {
                mViewBinding.navigationBar.setLiveSelect(false)
            }

        }
        // Returns while the popup is already added, so it is never shown twice.
        if (mLiveDiagramDialog != null && mLiveDiagramDialog!!.isAdded) {
            return
        }
        mViewBinding.navigationBar.setLiveSelect(true)
        mLiveDiagramDialog?.setLivePhoto(mViewModel.mediaOptions.livePhoto)
        mLiveDiagramDialog?.showAtDown(
            this,
            mViewBinding.navigationBar,
            resources.getDimension(R.dimen.dialog_margin_top)
        )
    }

    /**
     * Returns while the popup is already added. Otherwise the popup is created on first use and
     * shown with the current proxy option.
     */
    private fun showProxyDialog() {
        if (null != mProxyDialog && mProxyDialog!!.isAdded) {
            return
        }
        if (mProxyDialog == null) {
            mProxyDialog = ProxyDialog()
                .also {
                    // The new option goes to the media options first, and the view model's
                    // useProxy is then read back from them.
                    it.callback = ProxyDialog.IOnClickListener { useProxy ->
                        LogU.d("use proxy $useProxy")
                        mViewModel.setUseProxyOption(useProxy)
                        mViewModel.useProxy = mViewModel.mediaOptions.useProxy
                        setNavigationBarUseProxy()
                    }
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
            resources.getDimension(R.dimen.dialog_margin_top)
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        LogU.d("EditVideoActivity destroyed")
        // Unregisters only under the same documents condition as registration in onResume, and
        // only after a registration.
        if (mViewModel.mCurMedia?.documents?.isNotEmpty() == true && mUsbReceiverRegistered) {
            unregisterReceiver(mUsbReceiver)
            mUsbReceiverRegistered = false
        }
        // The view model releases first, and the render view is released on the UI thread from its
        // completion callback.
        mViewModel.release {
            runOnUiThread {
                mViewBinding.renderView.release()
            }
        }
        // sensorManager is assigned in initData, which is why initData has to run before destroy.
        sensorManager.unregisterListener(this)
        // Clears the static edit-info holder on SimpleEditVideoActivity.
        SimpleEditVideoActivity.tempMediaEditInfo = null
    }

    /**
     * Syncs the timeline's points into the history. Template edits are not persisted through
     * MediaEditInfoManager.
     */
    private fun saveParameters() {
        mViewModel.mHistoryMediaInfo.fromTimePointCollection(mViewBinding.editTimelineMenu.timePoints)
        if (!mViewModel.mFromTemplate) {
            MediaEditInfoManager.instance
                .saveInfo(mViewModel.mCurMedia, mEditType, mViewModel.mHistoryMediaInfo)
        }
    }

    /**
     * A running tracking is stopped and kept, detection boxes are removed and the camera callback
     * is unregistered. The transformation and parameters are saved before playback is released,
     * and the window leaves HDR mode.
     */
    override fun onPause() {
        super.onPause()
        LogU.d("player paused tracking ${mViewModel.trackingState.value}")
        if (mViewModel.trackingState.value === EditVideoViewModel.TrackingState.STARTED) {
            exitTracking(true)
        }
        clearTrackingTargets()
        CameraManager.getInstance().unregisterCameraEventCallBack(mEventCallBack)
        mViewModel.saveTransformation()
        saveParameters()
        setViewPlaying(false)
        mViewModel.releaseAll {}
        setHdrDisplayEnabled(false)
        mLoadingAndCheckConditionDispose?.cancel()
    }

    /**
     * A missing source stops the resume before any registration. Camera media whose camera is not
     * connected waits behind a loading screen and does not resume playback.
     */
    override fun onResume() {
        super.onResume()
        // 如果源视频不存在, 释放EditVideoActivity页面资源
        if (!checkSourceExists()) return

        CameraManager.getInstance().registerCameraEventCallBack(mEventCallBack)
        if (mViewModel.mCurMedia?.documents?.isNotEmpty() == true && !mUsbReceiverRegistered) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            // Only UsbManager's detach action is filtered, registered with RECEIVER_EXPORTED so
            // broadcasts from outside the app are delivered.
            registerReceiver(mUsbReceiver, intentFilter, Context.RECEIVER_EXPORTED)
            mUsbReceiverRegistered = true
        }

        if (mAlbumMediaType?.isCamera == true) {
            val curCamera = CameraManager.getInstance().curCamera
            if (curCamera == null || !curCamera.isConnect()) {
                // 相机未连接时等待连接, 超时后弹出相机未连接的确认弹窗
                showLoadingAndCheckCondition()
                return
            }

        }
        // On a normal resume the view model restarts its view, and the HDR mode saved in
        // mHdrDisplayEnabled is applied again.
        mViewModel.resumeView()
        setHdrDisplayEnabled(mHdrDisplayEnabled)
    }

    /**
     * Shows a connecting state. If after 30 s the camera is still missing or disconnected, the
     * not-connected dialog appears; the job is cancelled in onPause and with the lifecycle.
     */
    private fun showLoadingAndCheckCondition() {
        showLoading(resources.getString(R.string.connect_popup_msg_connecting))
        mLoadingAndCheckConditionDispose = lifecycleScope.launch {
            delay(30_000)
            val curCamera = CameraManager.getInstance().camera
            if (curCamera == null || !curCamera.isConnect()) {
                // 显示相机未连接的确认弹窗
                ThreadUtils.runOnUiThread {
                    showConfirmDialog(getString(R.string.connect_popup_msg_not_connected))
                }
            }
        }
    }

    /**
     * The dialog is built once with the first content string, and later calls reuse it unchanged.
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
                    // Confirm closes any OnlinePreviewActivity instance and then this screen.
                    override fun confirmClick() {
                        super.confirmClick()
                        ActivityUtils.finishActivity(OnlinePreviewActivity::class.java)
                        finish()
                    }
                })
                .builder()
        }
        mConfirmDialog?.show()
    }

    /**
     * Releases the view model with no callback. The missing-file dialog is shown only while the
     * activity is active.
     */
    private fun releaseShowMissing() {
        // 释放资源
        mViewModel.release(null)
        if (isActive()) {
            TipsDialog.Builder(this)
                .setContent(getString(R.string.album_popup_msg_file_not_exist))
                .setBackGroundColor(getColor(R.color.black_3e))
                .setConfirmText(getString(R.string.common_button_confirm))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                    // HomeActivity in the task.
                    override fun confirmClick() {
                        // 跳转到主页
                        val intent = Intent(this@EditVideoActivity, HomeActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                })
                .builder()
                .show()
        }
    }

    /**
     * Returns false after releasing and informing the user when the source is gone, so callers can
     * stop.
     */
    private fun checkSourceExists(): Boolean {
        if (!mViewModel.isSourceExists()) {
            LogU.w("document missing, release all")
            releaseShowMissing()
            return false
        }
        return true
    }

    /**
     * Updates the controls and tracking for each player state. The output duration is read once
     * for the PREPARED and COMPLETED branches.
     */
    private fun onPlayStateChanged(playState: PlayState) {
        LogU.d("play state $playState")
        val totalDuration = mViewBinding.editTimelineMenu.timePoints.outputDuration
        when (playState) {
            // PLAYING updates the indicators only when the center widget is not already playing.
            PlayState.STATE_PLAYING -> if (!mViewBinding.editCenterWidget.isPlaying)
                setViewPlaying(true)

            PlayState.STATE_PAUSED -> {
                dismissLoading()
                mViewModel.checkShowTrackingTargets()
            }

            PlayState.STATE_PREPARED -> {
                dismissLoading()
                mViewBinding.editBaseControlMenu.mDuration = totalDuration
                mViewBinding.editFullPlayWidget.mDuration = totalDuration
            }

            // On completion both bars show the full duration, the timeline moves to the end, and a
            // running tracking ends and is kept.
            PlayState.STATE_COMPLETED -> {
                mViewBinding.editBaseControlMenu.mCurTime = totalDuration
                mViewBinding.editFullPlayWidget.mCurTime = totalDuration
                setViewPlaying(false)
                val endTime = mViewBinding.editTimelineMenu.timePoints.endTime
                // 播放完成，重置播放状态
                if (mViewModel.isPlaying) {
                    mViewBinding.editTimelineMenu.currentSourceTime = endTime
                    mViewModel.isPlaying = false
                }
                // Tracking is saved with the end time and no frame step, then the player returns
                // to the start 100 ms later on the main looper.
                if (mViewModel.isTrackingMode) {
                    exitTracking(true, endTime, false)
                    // 延迟跳回起始位置
                    Handler(mainLooper).postDelayed({
                        mViewModel.seekToStart()
                    }, 100L)
                }

                mViewModel.checkShowTrackingTargets()
            }

            // Decoding errors show resolution, fps and dynamic range in a long toast, only when
            // media info exists.
            PlayState.STATE_ERROR -> {
                dismissLoading()
                val mediaInfo: MediaInfo? = mViewModel.mCurMedia?.getMediaInfo()
                mediaInfo?.let {
                    ToastUtils.showLong(
                        java.lang.String.format(
                            getString(R.string.album_popup_msg_cannot_decode), mViewModel.mCurMedia!!.getResolutionInK(), it.fps.toString(), it.dynamicRange.toString()
                        )
                    )
                }

            }

            else -> {}
        }
    }

    /**
     * Maps the player's source time to output time for the progress widgets and enforces the
     * tracking limits. Once the source time reaches endTime it is treated as completed and held at
     * endTime; for example endTime 10 and player 10.02 give a completed position at 10.
     */
    private fun updateTime(sourceCurrent: Float) {
        // Update buttons and progress widget.
        val totalDuration = mViewBinding.editTimelineMenu.timePoints.outputDuration
        mViewBinding.editBaseControlMenu.mDuration = totalDuration
        mViewBinding.editFullPlayWidget.mDuration = totalDuration
        var currentPosition: Float
        val endTime = mViewBinding.editTimelineMenu.timePoints.endTime
        var isCompleted = false
        // Only a positive endTime can complete, so an end time of 0 never stops playback.
        if (endTime > 0 && sourceCurrent >= endTime) {
            isCompleted = true
        }

        var timelineCurrent = if (isCompleted) {
            endTime
        } else {
            sourceCurrent
        }
        // Negative output times are clamped to 0 below.
        currentPosition =
            mViewBinding.editTimelineMenu.timePoints.calculateOutputTime(timelineCurrent)
        LogU.d("player time $sourceCurrent editTimelineMenu current $currentPosition $timelineCurrent $endTime")
        currentPosition = if (currentPosition < 0) 0f else currentPosition
        // 在退出追踪之前记录追踪状态
        val trackingMode = mViewModel.isTrackingMode
        // Tracking ends at completion, keeping results up to the timeline end, or when the source
        // time reaches mMaxTrackingTime. The notice appears only when the limit was not a trim
        // end.
        if (trackingMode) {
            if (isCompleted) {
                exitTracking(true, mViewBinding.editTimelineMenu.timePoints.endTime)
            } else {
                if (timelineCurrent >= mMaxTrackingTime) {
                    LogU.d("reach max tracking time $mMaxTrackingTime source $timelineCurrent")
                    exitTracking(true)
                    if (!mMaxTrackingTimeIsTrim) {
                        showNormalNotice(R.string.album_edit_msg_delete_old_keypoint)
                    }
                }
            }
        }
        mViewBinding.editBaseControlMenu.mCurTime = currentPosition
        mViewBinding.editFullPlayWidget.mCurTime = currentPosition
        // The timeline follows the player only during playback or tracking, so a paused seek does
        // not move it back.
        if (mViewModel.mEditVideoState.playerState.value == PlayState.STATE_PLAYING || trackingMode) {
            mViewBinding.editTimelineMenu.currentSourceTime = timelineCurrent
        }

        // Completion stops playback, and tracking mode also returns the player to its start
        // position.
        if (isCompleted) {
            stopPlay()
            // 追踪模式下回到起始帧
            if (trackingMode) {
                mViewModel.seekToStart()
            }
        }
    }


    /**
     * Records the active keypoint or tracking point in the view model and updates the bottom area
     * for the current tool. Tracking points disable render rotation, and any other point or null
     * enables it again.
     */
    private fun handleKeyPointVisible(timePoint: TimePoint?) {
        val editMode = mViewModel.currentEditControlToolEnum.value
        val current = mViewModel.mCurKeyPoint
        LogU.d(
                "handleKeyPointVisible onActiveTimePointListener editMode " + editMode + " timePoint:" + timePoint + ", current " + current
        )
        if (timePoint?.type == TimePoint.Type.KEYPOINT ||
                timePoint?.type == TimePoint.Type.TRACKING
        ) {
            mViewModel.mCurKeyPoint = timePoint
            if (timePoint?.type == TimePoint.Type.TRACKING) {
                mViewBinding.renderView.setRotationEnabled(false)
            }
        } else {
            mViewModel.mCurKeyPoint = null
            mViewBinding.renderView.setRotationEnabled(true)
        }
        // In full-screen modes only the active point is recorded, and the layout changes below are
        // skipped.
        if (mViewModel.screenStatus.value != EditScreenStatus.ORDINARY) {
            return
        }

        mViewBinding.editCenterWidget.btnUpdateKeypointVisible = false
        val editControlToolEnum =
                mViewModel.currentEditControlToolEnum.value as? EditControlToolEnum
        // During speed or trim editing, an active point switches the confirm bar to delete mode. A
        // speed segment also loads its speed into the menu.
        if (editControlToolEnum == EditControlToolEnum.SPEED) {
            switchDeleteStatus(timePoint != null)
            if (timePoint != null) {
                if (timePoint.type == TimePoint.Type.SPEED) {
                    mViewBinding.speedTopMenu.speed = timePoint.speed
                }
            }
        } else if (editControlToolEnum == EditControlToolEnum.CUT) {
            switchDeleteStatus(timePoint != null)
        } else if (editControlToolEnum == EditControlToolEnum.DEFAULT) {
            // In the default menu, no point shows the playback bar. A point shows the project menu
            // on the FOV tab for keypoints or the tracking tab for tracking points, filled from
            // the point's transformation.
            if (timePoint == null) {
                mViewBinding.editBaseControlMenu.visibility = View.VISIBLE
                mViewBinding.projectMenu.visibility = View.GONE
                mViewBinding.centerPoint.visibility = View.GONE
            } else {
                mViewBinding.editBaseControlMenu.visibility = View.GONE
                mViewBinding.projectMenu.isShowTracking = mViewModel.isTrackingSupported
                if (timePoint.type == TimePoint.Type.KEYPOINT) {
                    mViewBinding.projectMenu.tab = ProjectMenuWidget.Tab.FOV
                } else {
                    mViewBinding.projectMenu.tab = ProjectMenuWidget.Tab.TRACKING
                }
                mViewBinding.projectMenu.visibility = View.VISIBLE
                timePoint.transformation?.let {
                    mViewBinding.projectMenu.projection = it.projection
                    mViewBinding.projectMenu.setCurFov(it.fov)
                }
                val rectF = mViewModel.mRenderWorkerRenderer?.viewport
                // The marker is centered in the viewport: viewport (0,300)-(1080,900) with a 40x40
                // marker gives margins 520 and 580.
                if (rectF != null && timePoint.type == TimePoint.Type.KEYPOINT) {
                    // Center the marker on the middle of the render viewport
                    val layoutParams =
                            mViewBinding.centerPoint.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.leftMargin =
                            (rectF.left + rectF.width() / 2 - mViewBinding.centerPoint.width / 2).toInt()
                    layoutParams.topMargin =
                            (rectF.top + rectF.height() / 2 - mViewBinding.centerPoint.height / 2).toInt()
                    mViewBinding.centerPoint.layoutParams = layoutParams
                    mViewBinding.centerPoint.visibility = View.VISIBLE
                }
            }
            switchDeleteStatus(false)
        }
        mViewModel.checkShowTrackingTargets()
    }

    /**
     * Delete mode swaps the title for a delete control. Leaving it shows the current tool's title
     * again.
     */
    private fun switchDeleteStatus(showDelete: Boolean) {
        if (showDelete) {
            mViewBinding.bottomConfirmWidget.titleType = BottomConfirmWidget.TitleTypeEnum.DELETE
        } else {
            mViewBinding.bottomConfirmWidget.titleType = BottomConfirmWidget.TitleTypeEnum.TEXT
            mViewBinding.bottomConfirmWidget.titleText = mCurBottomTitle
        }
    }

    /**
     * getScissorRectF must return non-null for the crop type. The render view is made visible
     * again if a full-screen switch hid it.
     */
    private fun setRendererViewRatio(cropTypeEnum: CropTypeEnum, isInitViewPort: Boolean = false) {
        mViewModel.setScissorAndViewPort(
                mViewModel.getScissorRectF(cropTypeEnum)!!,
                cropTypeEnum,
                isInitViewPort
        )
        if (mViewBinding.renderView.visibility != View.VISIBLE) {
            mViewBinding.renderView.visibility = View.VISIBLE
        }
    }

    /**
     * Opening a tool sets the confirm bar title, selects the tool (which triggers the tool
     * observer) and stops playback.
     */
    override fun onItemOpened(position: Int, editToolbarItem: EditToolbarItem) {
        LogU.d("onItemOpened editToolbarItem: " + editToolbarItem)
        mViewBinding.bottomConfirmWidget.titleText = editToolbarItem.name
        mCurBottomTitle = editToolbarItem.name
        switchDeleteStatus(false)
        mViewModel.currentEditControlToolEnum.value = editToolbarItem.type
        stopPlay()
    }

    /**
     * The ratio is applied as a preview. RATIO confirm saves it and cancel restores the saved one.
     */
    override fun cropMenuItemClick(position: Int, cropMenuData: CropMenuData) {
        mViewModel.mCurrentRatioType.value = cropMenuData.cropType
        setRendererViewRatio(cropMenuData.cropType)

        // Panoramic editing warns on any ratio other than 2:1, compared by value, but still
        // applies the chosen ratio.
        if (mEditType == EditType.PANO &&
                cropMenuData.cropType.ratio != CropTypeEnum.CROP_2_1.ratio
        ) {
            // Pano editing only supports the 2:1 ratio, tell the user
            showNormalNotice(R.string.album_edit_msg_cannot_support_panoramic_images)
        }
    }

    /**
     * The larger of the x and y accelerations picks the orientation, and a reading needs more than
     * 5 in magnitude to count. In full portrait, x 8 and y 2 switch to landscape; in full
     * landscape, x 1 and y 9 switch back. Ordinary mode ignores the sensor.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            if (Math.abs(x) > Math.abs(y)) {
                if (x < -5 || x > 5) {
                    if (mViewModel.screenStatus.value == EditScreenStatus.FULL_PORTRAIT) {
                        mViewModel.screenStatus.value = EditScreenStatus.FULL_LANDSCAPE
                    }
                }
            } else {
                if (y < -5 || y > 5) {
                    if (mViewModel.screenStatus.value == EditScreenStatus.FULL_LANDSCAPE) {
                        mViewModel.screenStatus.value = EditScreenStatus.FULL_PORTRAIT
                    }
                }
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the render view keeps its place in the layout while
     * hidden.
     */
    fun renderViewShow(isShow: Boolean) {
        LogU.d("renderViewShow " + isShow)
        mViewBinding.renderView.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Back steps down one screen level: landscape to full portrait, full portrait to ordinary, and
     * only ordinary leaves the screen.
     */
    override fun onBackPressed() {
        when (mViewModel.screenStatus.value) {
            EditScreenStatus.FULL_LANDSCAPE -> {
                mViewModel.screenStatus.value = EditScreenStatus.FULL_PORTRAIT
            }

            EditScreenStatus.FULL_PORTRAIT -> {
                mViewModel.screenStatus.value = EditScreenStatus.ORDINARY
            }

            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * Back events and all other keys go to super, so back is tracked and handled on release.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reloads the choices and selects the saved or default projection. The index stays -1 when
     * that projection is not in the list.
     */
    private fun showProjectDialog() {
        mProjectionData = mViewModel.getProjectData(MediaType.VIDEO, mViewModel.isSingleEye())
        val projection = mViewModel.mHistoryMediaInfo.kdEditInfo.projection
            ?: mViewModel.defaultProjection()
        var projectIndex = -1
        for ((index, item) in mProjectionData.withIndex()) {
            if (item.projection == projection) {
                projectIndex = index
                break
            }
        }
        LogU.d("projection default index $projectIndex projection $projection")
        if (mProjectionDialog == null) {
            mProjectionDialog =
                    CommonTextDialogWidget().setData(mProjectionData)
                        .setCallback(object : CommonTextDialogWidget.IOnClickListener {
                            override fun onClick(commonText: CommonText, positon: Int) {
                                mViewBinding.navigationBar.setProjectContent(commonText.content)
                                mViewModel.mHistoryMediaInfo.kdEditInfo.projection =
                                    commonText.projection
                                // The single-180 flag on the preview-settings model follows
                                // whether EQUI was chosen.
                                mMediaPreviewViewModel.mSingle180 =
                                    commonText.projection == Transformation.Projection.EQUI
                                mViewModel.mRenderWorkerRenderer?.submit {
                                    it.setProjection(commonText.projection)
                                }
                                if (commonText.projection.scalable) {
                                    mViewBinding.renderView.setScaleRange(
                                        commonText.projection.minScale(),
                                        commonText.projection.maxScale()
                                    )
                                }
                            }
                        })
        }
        // The selection is refreshed on each call, even when the popup is already showing.
        mProjectionDialog?.setSelect(projectIndex)
        if (mProjectionDialog?.isAdded == true) {
            return
        }
        mProjectionDialog?.showAtDown(
            this,
            mViewBinding.navigationBar,
            resources.getDimension(R.dimen.dialog_margin_top)
        )
    }

    /**
     * Opens the settings sheet once at a time, restoring the last tab. The sheet is shown only
     * when the screen has its KdMedia.
     */
    private fun showMediaPreviewSettingDialog() {
        if (mediaPreviewSettingFragmentShown) {
            LogU.w("Already shown")
            return
        }
        mediaPreviewSettingFragmentShown = true
        if (mediaPreviewSettingFragment == null) {
            mediaPreviewSettingFragment = MediaPreviewSettingFragment()
        }
        // On dismiss, the tab is remembered, the fragment reference is dropped so the next open
        // builds a new sheet, and the navigation bar is reset.
        mediaPreviewSettingFragment?.dismissListener = DialogInterface.OnDismissListener {
                mediaPreviewSettingFragmentShown = false
                mPreviewSettingTabIndex =
                    mediaPreviewSettingFragment?.mPreviewSettingTabIndex ?: 0
                mediaPreviewSettingFragment = null
                mViewBinding.navigationBar.reset()
            }

        mKdMedia?.let {
            mediaPreviewSettingFragment?.mPreviewSettingTabIndex = mPreviewSettingTabIndex
            mediaPreviewSettingFragment?.updateMedia(
                it,
                mViewModel.mediaOptions, mEditType
            )
            mediaPreviewSettingFragment?.show(this)
        }
    }


    /**
     * Applies settings-sheet actions to the view model. Each event carries its value in the second
     * or third field of the triple.
     */
    private fun previewSetting() {
        // Applies item actions from the media preview settings to the view model, keyed by action id
        mMediaPreviewViewModel.itemActionData.observe(this, { data ->
            when (data.first) {
                MediaPreviewSettingEventType.EVENT_LENS_STITCHING -> mViewModel.setLensCoverModeEnabled(
                    data.second as RenderWorkerRenderer.LensCoverMode)
                MediaPreviewSettingEventType.EVENT_STITCHING_ALGORITHM -> mViewModel.setStitchMethod(
                    data.second as RenderWorkerRenderer.StitchMethod)
                MediaPreviewSettingEventType.EVENT_COLOR_CORRECTION -> mViewModel.setColorCorrectionEnabled(
                    data.third as Boolean)
                // Changes the output bit depth. A repeated value is ignored, and 10 bits sets mHdr
                // true while any other value sets it false.
                MediaPreviewSettingEventType.EVENT_COLOR_SPACE -> {
                    if (data.second as Int == mViewModel.mediaOptions.bits) {
                        return@observe
                    }
                    LogU.d("EVENT_COLOR_SPACE ${data.second} bits")
                    mViewModel.mediaOptions.bits = data.second as Int
                    // The bottom menu is rebuilt, since the available tools depend on the bit
                    // depth.
                    mViewModel.mHdr.value = mViewModel.mediaOptions.bits == 10
                    mViewModel.initBottomMenuData()

                    // The render color space changes only when both the video and the display are
                    // HDR. With HDR on, HLG is applied and color adjustment is turned off with
                    // twelve zeros; with HDR off, SDR is applied and the toning widget's
                    // parameters are sent again.
                    if (mMediaPreviewViewModel.mIsVideoHdr && mMediaPreviewViewModel.mIsDisplayHdr) {
                        if (mViewModel.mHdr.value == true) {
                            mViewBinding.renderView.setColorSpace(13632)
                            mViewModel.colorSpace = RenderWorkerRenderer.ColorSpace.HLG
                            mViewModel.setColorAdjust(false, FloatArray(12) { 0f })
                        } else {
                            mViewBinding.renderView.setColorSpace(0)
                            mViewModel.colorSpace = RenderWorkerRenderer.ColorSpace.SDR
                            mViewModel.setColorAdjust(mViewBinding.toningWidget.getRenderWorkColorAdjustParams().first, mViewBinding.toningWidget.getRenderWorkColorAdjustParams().second)
                        }
                    }
                }
                // The horizon toggle maps true to FREE and false to OFF, while the stab-mode event
                // passes a mode directly.
                MediaPreviewSettingEventType.EVENT_HORIZON_STEADY -> mViewModel.setStabMode(
                    if (data.third as Boolean) RenderWorkerRenderer.StabMode.FREE else RenderWorkerRenderer.StabMode.OFF)
                MediaPreviewSettingEventType.EVENT_GRAVITY_DEFRINGE -> mViewModel.setDefringeEnabled(data.third as Boolean)
                MediaPreviewSettingEventType.EVENT_GRAVITY_VIGNETTING_OPTIMIZATION -> mViewModel.setLscEnabled(data.third as Boolean)
                MediaPreviewSettingEventType.EVENT_BOTTOM_LOGO -> mViewModel.setLogoEnabled(data.third as Boolean)
                MediaPreviewSettingEventType.EVENT_WATER_MARK -> mViewModel.setPlaneWaterEnabled(data.third as Boolean)
                MediaPreviewSettingEventType.EVENT_GRAVITY_CORRECTION -> mViewModel.setGravityCorrectionEnabled(data.third as Boolean)
                MediaPreviewSettingEventType.EVENT_SHADOW_BOOST -> mViewModel.setLutEnabled(data.third as Boolean)
                MediaPreviewSettingEventType.EVENT_STAB_MODE -> mViewModel.setStabMode(
                    data.second as RenderWorkerRenderer.StabMode)
            }
        })
    }

    /**
     * Places the live-photo label at the top-left corner of the render viewport
     * and shows it only for live photos on supported devices.
     */
    private fun updateLivePhotoLabelView() {
        // Panoramic mode never shows the label. Otherwise it is offset 8 dp and 12 dp from the
        // viewport's top-left and shown only for live photos on supported devices.
        if (mEditType != EditTypeDialogWidget.EditType.PANO)
            runOnUiThread {
                mViewModel.mRenderWorkerRenderer?.viewport?.let { rect ->
                    val param = mViewBinding.livePhoto.layoutParams as ConstraintLayout.LayoutParams
                    param.leftMargin = rect.left.toInt() + DisplayHelper.dp2px(8f)
                    param.topMargin = rect.top.toInt() + DisplayHelper.dp2px(12f)
                    mViewBinding.livePhoto.layoutParams = param
                    mViewBinding.livePhoto.visibility =
                        if (mViewModel.mediaOptions.livePhoto && DeviceUtil.isSupportLivePhotoDevice())
                            (View.VISIBLE) else View.GONE
                }
            }
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

}
