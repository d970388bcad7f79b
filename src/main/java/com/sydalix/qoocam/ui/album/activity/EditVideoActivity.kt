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

/**
 * Video edit screen that also handles toolbar and crop-menu callbacks and accelerometer events.
 */
class EditVideoActivity :
    KdBaseActivity<EditVideoViewModel, ActivityEditVideoBinding>(),
    EditToolbarListener,
    CropMenuWidget.CropMenuCallback,
    SensorEventListener {
    /**
     * Intent extra keys read in initData; the edit type and album media type use literal keys
     * instead.
     */
    companion object {
        const val MEDIA_DATA_KEY = "MEDIA_DATA_KEY"

        const val PHOTO_TO_VIDEO = "PHOTO_TO_VIDEO"

        const val SHOW_PROXY = "showProxy"

        const val USE_PROXY = "useProxy"

        const val FROM_TEMPLATE = "FROM_TEMPLATE"
    }

    private var dashboardController: IEditController? = null

    private var noticeFragment: NoticesFragment? = null
    private val noticeItemsViewModel: NoticeItemsViewModel by viewModels()

    private var editType: EditTypeDialogWidget.EditType = EditTypeDialogWidget.EditType.PANO

    private var mConfirmSelectionText: CharSequence? = null
    private var mConfirmDialog: TipsDialog? = null
    private var mDeleteMusicDialog: TipsDialog? = null
    private var mResetDialog: TipsDialog? = null
    private var mLiveDiagramDialog: LiveDiagramDialogWidget? = null
    private var mProjectionDialog: CommonTextDialogWidget? = null
    private var mProxyDialog: ProxyDialog? = null
    private var mProjectionData = ArrayList<CommonText>()
    private var mCurBottomTitle = ""

    private var mKdMedia: KdMedia? = null
    private var mHistoryViewPort: RectF? = null

    var mAlbumMediaType: AlbumMediaType? = null
    private var mediaPreviewSettingFragment: MediaPreviewSettingFragment? = null
    private var mediaPreviewSettingFragmentShown = false
    private var mPreviewSettingTabIndex = 0

    private var isPhotoToVideo = false
    private val mMediaPreviewViewModel: MediaPreviewSettingViewModel by viewModels()

    private var mTrackingRectOrigin = PointF(0f, 0f)
    private var mTargetViewList = ArrayList<TrackingTargetWidget>()
    private var mTrackingPoint: TimePoint? = null
    private var mMaxTrackingTime = 0f
    private var mMaxTrackingTimeIsTrim = false

    private lateinit var dynamicRangeDrawable: Drawable
    internal var mHdrDisplayEnabled = false

    private var isShowProxyButton = false

    private lateinit var sensorManager: SensorManager
    private var mAccelerometer: Sensor? = null

    private var mDefaultToningIndex = 1
    internal var mLoadingAndCheckConditionDispose: Job? = null

    private var mUsbReceiverRegistered = false

    /**
     * Events may arrive off the main thread, so each handled type is posted to the main
     * dispatcher; other event types are ignored.
     */
    private val mEventCallBack =
        ICameraEventCallBack { eventType, _ ->
            when (eventType) {
                21 -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // UI操作在主线程进行
                        eventCallback21Action(this@EditVideoActivity)
                    }
                }
                22 -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // UI操作在主线程进行
                        eventCallback22Action(this@EditVideoActivity)
                    }
                }
            }
        }

    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the result API requires.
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
            override fun onReceive(context: Context, intent: Intent) {
                // Only detach events re-check the source; attach and other actions are ignored.
                if (UsbManager.ACTION_USB_DEVICE_DETACHED == intent.action) {
                    checkSourceExists()
                }
            }
        }

    override fun changeStatusBarStatus() {
        // On Android 15 the immersion bar setup is skipped entirely, leaving bar colours and
        // window fitting unchanged.
        if (isAndroid15()) {
            return
        }
        ImmersionBar.with(this, false)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.black)
            .init()
    }

    override fun initView() {
        addNoticeFragment()
        mViewBinding.renderView.isFlingEnabled = true
        mViewBinding.renderView.setCallback(
            object : RenderSurfaceView.Callback {
                override fun onRelease(context: EGLContext?) {
                    super.onRelease(context)
                    mViewModel.releaseRenderer()
                }

                override fun onDrawed(context: EGLContext?) {
                    super.onDrawed(context)
                    // Runs only while no history viewport is stored and the renderer reports a
                    // non-null viewport; nothing here sets mHistoryViewPort, so this repeats on
                    // every drawn frame until it is set.
                    if (mHistoryViewPort == null && mHistoryViewPort != mViewModel.mRenderWorkerRenderer?.viewport) {
                        updateLivePhotoLabelView()
                    }
                }
            },
        )
        // A white background with 2 dp rounded corners for the dynamic-range label, converted to
        // pixels for the current density.
        dynamicRangeDrawable =
            DrawableCreator
                .Builder()
                .setCornersRadius(DisplayHelper.dp2px(2f).toFloat())
                .setSolidColor(resources.getColor(R.color.white))
                .build()
        mViewBinding.tvDynamicRange.background = dynamicRangeDrawable
        LogU.i("tracking preparing...")
        // Tracking is prepared up front with an empty completion callback, so nothing waits on it
        // here.
        TrackingManager.getInstance().prepare { }
    }

    override fun initData() {
        mKdMedia = intent?.getParcelableExtra(MEDIA_DATA_KEY)
        // A missing extra falls back to PANO; an extra of another type fails the cast with
        // ClassCastException.
        editType =
            (intent.getSerializableExtra("ediType") ?: EditTypeDialogWidget.EditType.PANO)
                as EditTypeDialogWidget.EditType
        mAlbumMediaType =
            intent.getSerializableExtra("ALBUM_MEDIA_TYPE") as AlbumMediaType?
        isPhotoToVideo = intent.getBooleanExtra(PHOTO_TO_VIDEO, false)
        isShowProxyButton = intent.getBooleanExtra(SHOW_PROXY, false)
        val toTemplateEdit = intent.getBooleanExtra(FROM_TEMPLATE, false)
        var isVideoHdr = false
        var isHdrSupport = false
        // With no media in the intent the view model is never initialised, yet the menu setup
        // below still runs.
        mKdMedia?.run {
            val info = getMediaInfo()
            if (info != null) {
                // A bit depth above 8 counts as HDR source, e.g. 10 gives true and 8 gives false.
                isVideoHdr = info.dynamicRange > 8
                isHdrSupport = KdDisplayManager.getInstance().isHdrSupported(this@EditVideoActivity)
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
            KdCodecManager.getInstance().check10bitEncode { support10bit ->
                mMediaPreviewViewModel.mIsDisplayHdr = isHdrSupport && support10bit
                // HDR render output is switched on only when both the source and the display are
                // HDR.
                if (mMediaPreviewViewModel.mIsVideoHdr && mMediaPreviewViewModel.mIsDisplayHdr) {
                    mViewBinding.renderView.colorFormat = 1
                    // Colour space and HLG are applied only for output above 8 bits; with 8-bit
                    // output mHdr keeps its previous value instead of being set false.
                    if (mViewModel.mediaOptions.bits != 8) {
                        mViewBinding.renderView.colorSpace = 13632
                        mViewModel.setColorSpace(RenderWorkerRenderer.ColorSpace.HLG)
                        mViewModel.mHdr.value = true
                    }
                } else {
                    mViewModel.mHdr.value = false
                }
            }
        }
        mViewModel.setUseProxy(intent.getBooleanExtra(USE_PROXY, false))
        setNavigationBar()
        mViewBinding.editTimelineMenu.setKeypointSupported(mViewModel.isKeypointSupported())
        mViewBinding.filterMenuWidget.setData(mViewModel.getFilterData())
        mViewBinding.filterMenuWidget.setHorizontalWheelView(isVideoHdr)
        mViewBinding.cropMenuWidget.setData(mViewModel.getCropMenuData())
        mViewBinding.projectMenu.setMData(mViewModel.getProjectMenuData(mViewModel.isSingleEye()))
        if (editType != EditTypeDialogWidget.EditType.PANO) {
            mViewBinding.projectMenu.setProjection(
                if (mViewModel.isSingleEye()) {
                    Transformation.Projection.LINEAR_SINGLE
                } else {
                    Transformation.Projection.LINEAR
                },
            )
        }
        mViewBinding.speedBottomMenu.setMData(mViewModel.getSoundSpeedMenu())
        // Overrides the value set in initView: single-eye media cannot be flung.
        mViewBinding.renderView.isFlingEnabled = !mViewModel.isSingleEye()
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Devices without an accelerometer never register this listener.
        mAccelerometer?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
        mMediaPreviewViewModel.apply {
            mEditType = editType
        }

        //// dashboard
        if (mViewModel.isDashboardSupported()) {
            // Stays null when the dashboard is unsupported, so every use must be null-safe.
            dashboardController = DashboardController(this, this, mViewBinding, mViewModel)
        }
    }

    internal fun setHdrDisplayEnabled(show: Boolean) {
        LogU.d("hdr display = $show")
        mHdrDisplayEnabled = show
        // Switching the window colour mode lets HDR frames render with extended range; turning it
        // off restores the standard mode.
        if (show) {
            window.colorMode = ActivityInfo.COLOR_MODE_HDR
        } else {
            window.colorMode = ActivityInfo.COLOR_MODE_DEFAULT
        }
    }

    private fun restoreVideoSound() {
        // The widget takes an Int, so the stored volume is truncated, e.g. 75.6 becomes 75, while
        // the view model receives the unconverted value.
        val soundVolume =
            mViewModel.mHistoryMediaInfo.sourceAudioVolume.toInt()
        mViewModel.setSourceVolume(mViewModel.mHistoryMediaInfo.sourceAudioVolume)
        mViewBinding.soundMenuWidget.setVolume(soundVolume)

        // Same truncation as the volume: the view model keeps the exact denoise level, the widget
        // shows the whole part.
        val denoise =
            mViewModel.mHistoryMediaInfo.denoise.toInt()
        mViewModel.setSourceDenoise(mViewModel.mHistoryMediaInfo.denoise)
        mViewBinding.soundMenuWidget.setDenoise(denoise)
    }

    private fun restoreFilter() {
        val pos = mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType)
        mViewBinding.filterMenuWidget.setSelectPosition(pos)
        mViewBinding.filterMenuWidget.setHorizontalWheelViewCurrentPosition(
            mViewModel.mHistoryMediaInfo.lutStrength,
        )
    }

    private fun restoreMusic() {
        val music = mViewModel.mHistoryMediaInfo.music
        mViewModel.setBackgroundMusic(music.enable, music.musicPath, music.musicName, music.musicVolume)
        // The progress bar shows the truncated volume; the view model keeps the exact one.
        mViewBinding.musicMenuWidget.setProgress(music.musicVolume.toInt())
        mViewBinding.musicMenuWidget.setSelectMusicName(music.musicName)
        LogU.d("restoreMusic music:$music")
    }

    private fun restoreCropOrRadio(cropType: CropMenuData.CropTypeEnum) {
        val menuData = mViewModel.getCropMenuData()
        // indexOfFirst returns -1 when no item matches; clamping selects the first entry instead.
        val initIndex = menuData.indexOfFirst { it.cropType == cropType }.coerceAtLeast(0)
        mViewBinding.cropMenuWidget.setSelectPosition(initIndex)
    }
}
