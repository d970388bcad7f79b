/*
 * Runs a simple video edit screen: it reads a KdMedia from the intent, binds it to a
 * RenderSurfaceView through SimpleEditVideoViewModel, and plays a clip window that loops between
 * the bounds in mClipRange. Template, music, filter and ratio panels change the preview live.
 * Confirming a panel copies the choice into mHistoryMediaInfo, and cancelling restores it from
 * there. Template switching goes through a LOADING phase: onTemplateSelected, then the async
 * ensureReady, then applyTemplateSwitch, then finishTemplateSwitching, and mPendingTemplateId
 * drops stale callbacks while most controls are disabled. Replacing the media releases the view
 * model first and recreates the render view only when the color format changes, deferring that
 * work to the view's onRelease callback. onPause releases playback, and onResume checks the source
 * still exists, watches for USB detach and resumes unless a replace is in progress.
 */
package com.sydalix.qoocam.ui.album.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.opengl.EGLContext
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.AppToast
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.dialog.TipsDialog
import com.sydalix.meidacore.view.RenderSurfaceView
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivitySimpleEditVideoBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.model.template.TemplateBean
import com.sydalix.qoocam.model.template.TemplateRepository
import com.sydalix.qoocam.model.template.TemplateSampleManager
import com.sydalix.qoocam.notices.NoticeItem
import com.sydalix.qoocam.notices.NoticeItemsViewModel
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.EditScreenStatus
import com.sydalix.qoocam.ui.album.data.FingerEnum
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaEditInfo
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.PlayState
import com.sydalix.qoocam.ui.album.data.TimeRange
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.manager.system.KdCodecManager
import com.sydalix.qoocam.ui.album.manager.system.KdDisplayManager
import com.sydalix.qoocam.ui.album.manager.thumbnail.KdThumbnailManager
import com.sydalix.qoocam.ui.album.viewmodel.MediaPreviewSettingViewModel
import com.sydalix.qoocam.ui.album.viewmodel.SimpleEditVideoViewModel
import com.sydalix.qoocam.ui.album.viewmodel.TemplateActivatePhase
import com.sydalix.qoocam.ui.album.viewmodel.TemplateActivateResult
import com.sydalix.qoocam.ui.album.widget.EditBaseControlMenuWidget
import com.sydalix.qoocam.ui.album.widget.MusicMenuWidget
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.SoundMenuWidget
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget
import com.sydalix.qoocam.ui.album.widget.editCenter.EditCenterWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarListener
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuItemClickListener
import com.sydalix.qoocam.ui.album.widget.musicSelectDialog.MusicSelectCallback
import com.sydalix.qoocam.ui.album.widget.timeline.IScrollListener
import com.sydalix.qoocam.ui.view.home.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * initData reads mRenderView, which is lateinit and assigned only by attachRenderView from
 * initView. So initView must run before initData, or the first access throws.
 */
class SimpleEditVideoActivity :
    KdBaseActivity<SimpleEditVideoViewModel, ActivitySimpleEditVideoBinding>() {

    companion object {
        const val TAG = "TAG"
        /**
         * Intent extra keys read in initData. The media extra must hold a KdMedia parcelable, and
         * the edit type extra must hold an EditTypeDialogWidget.EditType serializable.
         */
        const val MEDIA_DATA_KEY = "MEDIA_DATA_KEY"
        const val EDIT_TYPE = "EDIT_TYPE"

        /**
         * Shared across instances through the companion. enterFullEdit sets it to the current
         * mHistoryMediaInfo just before starting EditVideoActivity, and both replaceMedia and
         * applyTemplateSwitch reset it to null.
         */
        var tempMediaEditInfo: MediaEditInfo? = null
    }

    /**
     * Media being edited. When the intent carries none, initData skips loading and template
     * switching ends at once in the IDLE phase. loadNewMedia overwrites it after a replace.
     */
    private var mKdMedia: KdMedia? = null
    /**
     * Falls back to FLAT when the intent has no edit type extra. It is passed on to initData, the
     * preview view model and EditVideoActivity.
     */
    private var mEditType: EditTypeDialogWidget.EditType = EditTypeDialogWidget.EditType.FLAT
    /**
     * Reassigned by attachRenderView whenever recreateRenderView swaps in a new view, so no other
     * reference to the old view should be kept.
     */
    private lateinit var mRenderView: RenderSurfaceView
    private val mMediaPreviewViewModel: MediaPreviewSettingViewModel by viewModels()
    private val noticeItemsViewModel: NoticeItemsViewModel by viewModels()
    private var noticeFragment: NoticesFragment? = null

    /**
     * Its curSelectTemplate is the currently applied template. It is read to mark the panel
     * selection and to roll back when a switch fails, and it is updated only after a successful
     * activation.
     */
    private val mTemplateManager: TemplateSampleManager by lazy { TemplateSampleManager.getInstance() }

    /**
     * Clip window in source seconds. It stays null until the thumbnail observer or
     * syncTemplateToUI sets it to 0 through the template duration. startPlay, updateTime,
     * progressToSourceTime and resumePlaybackIfNeeded all change behaviour or bail out when it is
     * null.
     */
    private var mClipRange: TimeRange? = null
    /**
     * One-shot action that the render view's onRelease callback runs on the UI thread.
     * recreateRenderView sets it before calling release, and the callback clears it before running
     * it.
     */
    private var mPendingRenderViewReleaseAction: (() -> Unit)? = null
    /**
     * Id of the template whose preparation is in flight. Async callbacks for any other id are
     * ignored. syncTemplateSwitchingUiState clears it once the switching phase ends.
     */
    private var mPendingTemplateId: Int? = null

    private var mGiveUpSaveDialog: TipsDialog? = null
    private var mDeleteMusicDialog: TipsDialog? = null

    /**
     * Guards the automatic start on the first STATE_PREPARED. When false and a clip range exists,
     * the playerState observer applies the range and starts playback, then sets this to true so
     * the start happens only once.
     */
    private var mInitialPlayStarted: Boolean = false
    private var mReplaceDialog: TipsDialog? = null

    /**
     * True while the media picker is open or a replacement is loading. onResume then skips
     * resumePlaybackIfNeeded, so the old media is not resumed over the new one.
     */
    private var mSkipResumeForReplaceMedia: Boolean = false

    /**
     * Tracks registration of mUsbReceiver, so onResume registers it at most once and onDestroy
     * unregisters it only when it was registered.
     */
    private var mUsbReceiverRegistered: Boolean = false

    /**
     * Picker result handler. RESULT_OK with a media extra replaces the media. Any other outcome,
     * including a missing extra, goes through cancelReplaceMedia, which clears the skip flag and
     * resumes playback.
     */
    private val replaceMediaLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val media = result.data?.getParcelableExtra<KdMedia>("result_media_key")
            if (media != null) {
                replaceMedia(media)
            } else {
                cancelReplaceMedia()
            }
        } else {
            cancelReplaceMedia()
        }
    }

    /**
     * On RESULT_OK it refreshes the history info, media options and watermark status in that
     * order, then reshows the export settings dialog if the view model still holds one.
     */
    internal val watermarkResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            mViewModel.updateHistoryEditInfo()
            mViewModel.configMediaOptions()
            mViewModel.updateExportDialogWatermarkStatus()
            mViewModel.exportSettingDialog?.show(supportFragmentManager, "export")
        }
    }

    /**
     * Reacts only to USB device detachment. checkSourceExists releases playback and shows the
     * missing-file dialog when the source is gone.
     */
    private val mUsbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
                checkSourceExists()
            }
        }
    }

    /**
     * Single gate for template switching. Bottom menu clicks, render view touches, the panel
     * dismiss touch and the loading overlay all consult it.
     */
    private fun isTemplateSwitching(): Boolean = mViewModel.isInTemplateApplyingPhase()

    private fun isBottomMenuClickable(): Boolean = !isTemplateSwitching()

    /**
     * Only configures ImmersionBar when the device is not on Android 15. The bars are set to black
     * with fitsSystemWindows.
     */
    override fun changeStatusBarStatus() {
        if (!isAndroid15()) {
            ImmersionBar.with(this as Activity, false).apply {
                fitsSystemWindows(true)
                statusBarColor(R.color.black)
                navigationBarColor(R.color.black)
                init()
            }
        }
    }


    /**
     * Adds the notice fragment before anything can post a notice, then binds the layout's render
     * view so that mRenderView is set for initData.
     */
    override fun initView() {
        addNoticeFragment()
        attachRenderView(mViewBinding.renderView)
        // Enabled here unconditionally. initData later sets fling to !isSingleEye() once the media
        // is known.
        mRenderView.setFlingEnabled(true)

        with(mViewBinding) {
            navigationBar.setHdViewVisible(false)
            navigationBar.setEditViewVisibility(View.GONE)
            navigationBar.setDetailsViewVisibility(View.GONE)
            editBaseControlMenu.showFullIcon(false)
            seekBar.setProgress(0)
            // The screen opens in the entry layout, with the pick clip widget invisible and the
            // tool menu shown.
            showEnterEditView()

            templateSwitchPanel.setOnTemplateClickListener { template, _ ->
                onTemplateSelected(template)
            }

            // One listener is shared by the surrounding areas, so a touch down anywhere outside
            // the template panel closes it. It consumes the event only when it actually closed the
            // panel.
            val templateDismissListener = View.OnTouchListener { view, event ->
                handleTemplatePanelDismissTouch(view, event)
            }
            navigationBar.setOnTouchListener(templateDismissListener)
            vTemplateSwitchDismiss.setOnTouchListener(templateDismissListener)
            editToolMenu.setOnTouchListener(templateDismissListener)
            bottomConfirmWidget.setOnTouchListener(templateDismissListener)
            bottomMenu.setOnTouchListener(templateDismissListener)
        }
    }

    /**
     * Any volume above 0 counts as sound on. The label shows the action the tap will perform, not
     * the current state.
     */
    private fun updateSoundIconState() {
        if (mViewModel.mSourceVolume > 0f) {
            mViewBinding.ivSound.setImageResource(R.mipmap.icon_video_sound_open)
            mViewBinding.tvSound.text =
                resources.getString(R.string.album_edit_label_close_mute)
        } else {
            mViewBinding.ivSound.setImageResource(R.mipmap.icon_video_sound_close)
            mViewBinding.tvSound.text =
                resources.getString(R.string.album_edit_label_open_mute)
        }
    }

    /**
     * Entry layout. pickClipWidget becomes INVISIBLE rather than VISIBLE, which is how back()
     * tells this mode from pick mode.
     */
    private fun showEnterEditView() {
        mViewBinding.apply {
            llSound.visibility = View.VISIBLE
            pickClipWidget.visibility = View.INVISIBLE
            tvPickUpTips.visibility = View.GONE
            cdThumbnail.visibility = View.VISIBLE
            mediaContainer.visibility = View.VISIBLE
            tvPickClip.visibility = View.VISIBLE
            tvRatio.visibility = View.GONE
            pickClipBottomBar.visibility = View.GONE
            soundMenuWidgetClip.visibility = View.GONE
            editToolMenu.visibility = View.VISIBLE
        }
        updateTopActionVisibility(back = true, export = true)
    }


    /**
     * Pick mode. The clip strip becomes VISIBLE, the tool menu hides and only export stays in the
     * top bar. back() returns from this mode to the entry layout instead of prompting.
     */
    private fun showPickClickView() {
        mViewBinding.apply {
            llSound.visibility = View.GONE
            pickClipWidget.visibility = View.VISIBLE
            tvPickUpTips.visibility = View.VISIBLE
            mediaContainer.visibility = View.GONE
            cdThumbnail.visibility = View.GONE
            tvPickClip.visibility = View.GONE
            pickClipBottomBar.visibility = View.VISIBLE
            editToolMenu.visibility = View.GONE
        }
        updateTopActionVisibility(back = false, export = true)
    }

    /**
     * Builds the dialog once and reuses it. Confirming finishes the activity without saving, and
     * it is shown only when the activity is not finishing and the dialog is not already up.
     */
    private fun showGiveUpModifyDialog() {
        if (mGiveUpSaveDialog == null) {
            mGiveUpSaveDialog = TipsDialog.Builder(this)
                .setTitle(resources.getString(R.string.template_dialog_title_discard_changes))
                .setContent(resources.getString(R.string.template_dialog_msg_discard_edit))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_confirm))
                .setConfirmTextColor(resources.getColor(R.color.color_FF453A))
                .setCancelText(resources.getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        super.confirmClick()
                        finish()
                    }
                })
                .builder()
        }
        if (!isFinishing && mGiveUpSaveDialog?.isShowing == false) {
            mGiveUpSaveDialog?.show()
        }
    }

    /**
     * Built once and reused. Confirming opens the media picker through startReplaceMedia, and
     * cancelling leaves playback as it is.
     */
    private fun showReplaceDialog() {
        if (mReplaceDialog == null) {
            mReplaceDialog = TipsDialog.Builder(this)
                .setTitle(resources.getString(R.string.template_dialog_title_replace))
                .setContent(resources.getString(R.string.template_dialog_msg_replace))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.common_button_confirm))
                .setConfirmTextColor(resources.getColor(R.color.color_FF453A))
                .setCancelText(resources.getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        super.confirmClick()
                        startReplaceMedia()
                    }
                })
                .builder()
        }
        if (!isFinishing && mReplaceDialog?.isShowing == false) {
            mReplaceDialog?.show()
        }
    }

    /**
     * Loads the media and starts the HDR decision chain. Without media, only the fling and edit
     * type updates and the menu setup run.
     */
    override fun initData() {
        mKdMedia = intent?.getParcelableExtra<KdMedia>(MEDIA_DATA_KEY)
        // A missing extra yields FLAT. A present extra of another type would fail the cast.
        mEditType = (intent.getSerializableExtra(EDIT_TYPE) ?: EditTypeDialogWidget.EditType.FLAT) as EditTypeDialogWidget.EditType

        var isVideoHdr = false
        var isDisplayHdr = false

        mKdMedia?.let { media ->
            media.getMediaInfo()?.let { info ->
                isVideoHdr = info.dynamicRange > 8
                isDisplayHdr = KdDisplayManager.instance.isHdrSupported(this)
            }

            // Must be set before initData hands the view to the view model. recreateRenderView
            // later compares this value to decide whether a replacement needs a new view.
            mRenderView.colorFormat = if (isVideoHdr) 1 else 0

            mViewModel.initData(mRenderView, MediaType.VIDEO, media, mEditType, false, true)
            // The 10-bit encode check reports asynchronously, so the HDR flags are applied on the
            // UI thread once it answers. Until then mHdr keeps its earlier value.
            KdCodecManager.instance.check10bitEncode { support ->
                ThreadUtils.runOnUiThread { applyRenderDynamicRange(isVideoHdr, isDisplayHdr, support) }
            }

            // The thumbnail fills the clip info card. The failure callback is empty, so a failed
            // load leaves the card unchanged.
            KdThumbnailManager.getInstance().loadThumbnail(media, AlbumMediaType.LOCAL_ALL,
                { _, bitmap -> ThreadUtils.runOnUiThread { mViewBinding.ivMediaThumbnail.setImageBitmap(bitmap) } },
                { _, _ -> })
        }

        // Runs after initData so that isSingleEye reflects the loaded media. Single-eye content
        // disables fling.
        mRenderView.setFlingEnabled(!mViewModel.isSingleEye())
        mMediaPreviewViewModel.mEditType = mEditType

        // Gets false when no media was supplied, which selects the non-HDR filter wheel layout.
        initMenuData(isVideoHdr)
    }

    /**
     * Pick mode only closes itself. Every other state, including open tool menus, asks whether to
     * discard the edits and leave.
     */
    private fun back() {
        if (mViewBinding.pickClipWidget.visibility == View.VISIBLE) {
            showEnterEditView()
            return
        }
        showGiveUpModifyDialog()
    }

    /**
     * The system back key follows the same rule as the toolbar back button.
     */
    override fun onBackPressed() {
        back()
    }

    override fun setEvent() {
        mViewBinding.navigationBar.setNavigationBarListener(object :
            NavigationBarWidget.NavigationBarListener {
            override fun onNavigationClick(type: NavigationBarWidget.NavigationEnum) {
                when (type) {
                    NavigationBarWidget.NavigationEnum.BACK -> back()
                    NavigationBarWidget.NavigationEnum.EXPORT -> {
                        // Exports with the current HDR decision, treating an unset mHdr as SDR,
                        // and passes a WaterMarkNavigationAction bound to this activity.
                        mViewModel.startExportMedia(
                            this@SimpleEditVideoActivity,
                            mViewModel.mHdr.value ?: false,
                            WaterMarkNavigationAction(this@SimpleEditVideoActivity)
                        )
                    }
                    else -> {}
                }
            }
        })


        mViewBinding.editBaseControlMenu.mCallback = object :
            EditBaseControlMenuWidget.EditBaseControlMenuCallback {
            override fun onClick(eventType: EditBaseControlMenuWidget.EventTypeEnum) {
                // Ignored while a template is switching, so playback cannot start during
                // activation.
                if (!isBottomMenuClickable()) return
                when (eventType) {
                    EditBaseControlMenuWidget.EventTypeEnum.PLAY -> {
                        startPlay()
                        mViewBinding.editCenterWidget.controlPlayDisplay(EditCenterWidget.EventTypeEnum.PLAY)

                    }

                    EditBaseControlMenuWidget.EventTypeEnum.PAUSE -> {
                        stopPlay()
                        mViewBinding.editCenterWidget.controlPlayDisplay(EditCenterWidget.EventTypeEnum.PAUSE)
                    }

                    else -> {}
                }
            }
        }


        mViewBinding.pickClipWidget.apply {
            // Records the new range and moves the play cursor to its start. The view model's play
            // range is updated only when scrolling ends.
            onClipChangeListener = { clipRange ->
                LogU.d("Clip changed: ${clipRange.from}s - ${clipRange.to}s, duration: ${clipRange.duration()}s")
                mClipRange = clipRange
                updateCurrentPlayTime(clipRange.from)
            }
            scrollListener = object : IScrollListener {
                // Marks the timeline as scrolling, hides the keypoint button and pauses playback
                // while the user drags the clip window.
                override fun onScrollBegin() {
                    LogU.d("pick clip scroll begin")
                    mViewModel.timelineScrolling = true
                    mViewBinding.editCenterWidget.btnUpdateKeypointVisible = false
                    stopPlay()
                }

                // Applies the last recorded range to the player and restarts playback from its
                // start. With no range recorded, nothing restarts.
                override fun onScrollEnd() {
                    LogU.d("pick clip scroll end")
                    mViewModel.timelineScrolling = false
                    mClipRange?.let { clipRange ->
                        mViewModel.setClipPlayRange(clipRange.from, clipRange.to)
                        startPlay(clipRange.from)
                        LogU.d("Scroll end: set play range ${clipRange.from}s - ${clipRange.to}s and restart from clip start")
                    }
                }
            }
        }


        // Play and pause buttons on the centre overlay map directly to startPlay and stopPlay.
        mViewBinding.editCenterWidget.setCallback(object : EditCenterWidget.IOnClick {
            override fun onClick(ete: EditCenterWidget.EventTypeEnum) {
                when (ete) {
                    EditCenterWidget.EventTypeEnum.PLAY -> startPlay()
                    EditCenterWidget.EventTypeEnum.PAUSE -> stopPlay()
                    else -> {}
                }
            }
        })


        mViewBinding.seekBar.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            // Whether playback was running when the drag began. It decides between resuming and
            // only seeking when the drag ends.
            private var wasPlaying = false

            override fun onProgressChanged(
                seekBar: android.widget.SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // While the user drags, only the time label follows, using output time. The actual
                // seek waits for the finger to lift.
                if (fromUser) {
                    val curTime = progressToOutputTime(progress)
                    mViewBinding.editBaseControlMenu.mCurTime = curTime
                }
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                // Pauses during the drag so that updateTime does not move the bar under the
                // finger.
                wasPlaying = mViewModel.mEditVideoState.playerState.value == PlayState.STATE_PLAYING
                if (wasPlaying) {
                    stopPlay()
                }
            }

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                // Without a clip range progressToSourceTime returns null and the release is
                // ignored. Otherwise the source time is already clamped to the clip.
                val sourceTime = progressToSourceTime(seekBar?.progress ?: 0) ?: return
                mViewBinding.pickClipWidget.currentPlayTime = sourceTime
                if (wasPlaying) {
                    startPlay(sourceTime)
                } else {
                    // Seconds become microseconds for the player, so 2.5 s becomes 2,500,000.
                    val seekTimeUs = (sourceTime * 1000000).toLong()
                    mViewModel.seekTo(seekTimeUs)
                }
            }
        })


        // Opens pick mode unless a template is switching.
        mViewBinding.clipInfoContainer.setOnClickListener {
            if (!isBottomMenuClickable()) return@setOnClickListener
            showPickClickView()
        }


        mViewBinding.editToolMenu.setEditToolbarListener(object : EditToolbarListener {
            // Each tool first checks the switching gate and stops playback, then opens its panel.
            // Items not listed do nothing.
            override fun onItemOpened(position: Int, item: EditToolbarItem) {
                if (!isBottomMenuClickable()) return

                stopPlay()

                when (item.type) {
                    EditToolbarItem.EditControlToolEnum.TEMPLATE -> {
                        showTemplateSwitchPanel()
                    }

                    EditToolbarItem.EditControlToolEnum.MUSIC -> {
                        showMusicMenu()
                    }

                    EditToolbarItem.EditControlToolEnum.FILTER -> {
                        showFilterMenu()
                    }

                    EditToolbarItem.EditControlToolEnum.RATIO -> {
                        showRatioMenu()
                    }

                    EditToolbarItem.EditControlToolEnum.ADVANCED_EDIT -> {
                        enterFullEdit()
                    }

                    else -> {}
                }
            }
        })

        // Toggles the source sound unless a template is switching.
        mViewBinding.llSound.setOnClickListener {
            if (!isBottomMenuClickable()) return@setOnClickListener
            restoreVideoSound()
        }

        mViewBinding.ivPickClipCancel.setOnClickListener {
            showEnterEditView()
        }

        // Asks for confirmation before leaving for the media picker.
        mViewBinding.llClipReplace.setOnClickListener {
            showReplaceDialog()
        }

        // Replaces the pick clip controls with the source sound menu.
        mViewBinding.llClipVolume.setOnClickListener {
            showClipSoundMenu()
        }


        // Default handlers for tool panels. showClipSoundMenu swaps in its own pair, and
        // hideClipSoundMenu reinstalls these.
        mViewBinding.bottomConfirmWidget.onConfirm = {
            confirmEdit()
        }

        mViewBinding.bottomConfirmWidget.onCancel = {
            cancelEdit()
        }


        mViewBinding.selectMusicWidget.setMusicSelectCallback(object :
            MusicSelectCallback {
            // Shows loading and clears the previous download result, so the observer sees only
            // this download's outcome. It presets the volume to 50 and passes that volume to the
            // download.
            override fun selected(name: String, url: String) {
                mViewModel.mEditVideoState.loadingState.value = true
                mViewModel.downloadMusicSuccess.value = null
                mViewBinding.musicMenuWidget.setSelectMusicName(name)
                mViewBinding.musicMenuWidget.setProgress(50)
                mViewModel.downloadMusic(url, name, mViewBinding.musicMenuWidget.getProgress())
                mViewModel.setBackgroundEnable(true)
            }

            // Clears the chosen name, disables background music and closes the picker.
            override fun cancel() {
                mViewBinding.musicMenuWidget.clearSelectMusic()
                mViewModel.setBackgroundEnable(false)
                mViewBinding.selectMusicWidget.visibility = View.GONE
            }

            override fun updateData() {
                loadMusicList()
            }
        })

        // Press-and-hold comparison. Any action except UP or CANCEL shows the unfiltered image.
        // 10-bit filters are turned off through setLutEnable, and others by setting NONE. UP or
        // CANCEL reapplies the selected filter. NO_LUT and NONE selections are left alone.
        mViewBinding.ivEffect.setOnTouchListener { _, motionEvent ->
            if (motionEvent?.action != MotionEvent.ACTION_UP && motionEvent?.action != MotionEvent.ACTION_CANCEL) {
                mViewBinding.ivEffect.setImageResource(R.mipmap.icon_effect_close)
                val lutSelectedData =
                    mViewBinding.filterMenuWidget.getSelectData()
                if (lutSelectedData != null && lutSelectedData.filterType != FilterMenuData.FilterTypeEnum.NO_LUT && lutSelectedData.filterType != FilterMenuData.FilterTypeEnum.NONE) {
                    if (mViewModel.mFilterRepository.is10BitFilter(lutSelectedData.filterType)) {
                        mViewModel.setLutEnable(false)
                    } else {
                        mViewModel.setFilter(FilterMenuData.FilterTypeEnum.NONE)
                    }
                }
            } else {
                mViewBinding.ivEffect.setImageResource(R.mipmap.icon_effect_open)
                val lutSelectedData =
                    mViewBinding.filterMenuWidget.getSelectData()
                if (lutSelectedData != null && lutSelectedData.filterType != FilterMenuData.FilterTypeEnum.NO_LUT && lutSelectedData.filterType != FilterMenuData.FilterTypeEnum.NONE) {
                    if (mViewModel.mFilterRepository.is10BitFilter(lutSelectedData.filterType)) {
                        mViewModel.setLut(
                            lutSelectedData.filterType,
                            lutSelectedData.strength
                        )
                    } else {
                        mViewModel.setFilter(lutSelectedData.filterType)
                    }
                }

            }
            // Returning true claims the touch from ACTION_DOWN onward. That keeps the following UP
            // or CANCEL coming here, so the filter is always restored.
            return@setOnTouchListener true
        }

    }

    /**
     * Runs a network reachability ping on the IO dispatcher and passes the result to queryMusic.
     * The list arrives later through mMusicData.
     */
    private fun loadMusicList() {
        GlobalScope.launch(Dispatchers.IO) {
            val isNetAvailable = NetworkUtils.isAvailableByPing()
            mViewModel.queryMusic(isNetAvailable) { }
        }
    }

    /**
     * Updates the play icons before stopping the player, so the UI shows paused even if stop
     * completes later.
     */
    private fun stopPlay() {
        setViewPlaying(false)
        mViewModel.stop()
    }

    /**
     * An explicit target always wins. Without one, the cursor is pulled back to the clip start
     * only when it lies outside the clip.
     */
    private fun startPlay(targetSourceTime: Float? = null) {
        var seekSourceTime = targetSourceTime

        // Restart from the clip start when the current position lies outside the clip
        if (seekSourceTime == null) {
            mClipRange?.let { clipRange ->
                val currentSourceTime = mViewModel.mEditVideoState.playerTime.value ?: 0f
                // With a clip of 2 s to 7 s, a player time of 8 s, or exactly 7 s, restarts at 2
                // s. A time of 4 s continues in place.
                if (currentSourceTime < clipRange.from || currentSourceTime >= clipRange.to) {
                    seekSourceTime = clipRange.from
                }
            }
        }
        setViewPlaying(true)

        val sourceTime = seekSourceTime
        if (sourceTime != null) {
            val seekTimeUs = (sourceTime * 1000000).toLong()
            updateCurrentPlayTime(sourceTime)
            // Playback starts in the seek completion callback, so it begins at the new position
            // and not at the old one.
            mViewModel.seekTo(seekTimeUs) { mViewModel.start() }
            LogU.d("startPlay: seek to ${sourceTime}s before start")
            return
        }
        mViewModel.start()
    }

    /**
     * Toggles between 0 and 100. The live volume and the history record change together, so
     * confirm and export see the same value.
     */
    private fun restoreVideoSound() {
        if (mViewModel.mSourceVolume == 0f) {
            mViewModel.setSourceVolume(100f)
            mViewModel.mHistoryMediaInfo.sourceAudioVolume = 100f
        } else {
            mViewModel.setSourceVolume(0f)
            mViewModel.mHistoryMediaInfo.sourceAudioVolume = 0f
        }
        updateSoundIconState()
    }

    /**
     * Snapshots the volume and denoise first, so cancel can restore both. It then swaps the shared
     * confirm and cancel handlers for ones that close only this menu.
     */
    private fun showClipSoundMenu() {
        mViewBinding.pickClipWidget.visibility = View.GONE
        mViewBinding.tvPickUpTips.visibility = View.GONE
        mViewBinding.pickClipBottomBar.visibility = View.GONE
        updateTopActionVisibility(back = false, export = false)
        val cachedVolume = mViewModel.mSourceVolume
        val cachedDenoise = mViewModel.mHistoryMediaInfo.denoise
        mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_label_source_audio)
        mViewBinding.bottomConfirmWidget.visibility = View.VISIBLE
        mViewBinding.bottomConfirmWidget.onConfirm = {
            stopPlay()
            hideClipSoundMenu()
        }
        mViewBinding.bottomConfirmWidget.onCancel = {
            stopPlay()
            mViewModel.setSourceVolume(cachedVolume)
            mViewModel.mHistoryMediaInfo.sourceAudioVolume = cachedVolume
            mViewModel.setSourceDenoise(cachedDenoise)
            mViewModel.mHistoryMediaInfo.denoise = cachedDenoise
            hideClipSoundMenu()
        }
        mViewBinding.soundMenuWidgetClip.apply {
            // Denoise is offered only in QooCam3 builds, and only when the source is not reported
            // as stitched. A null renderer or source counts as not stitched.
            showDenoise = BuildConfig.isQooCam3 && mViewModel.mRenderWorkerRenderer?.source?.stitched != true
            maxVolume = 100
            maxDenoise = 100
            volume = mViewModel.mSourceVolume.toInt()
            denoise = mViewModel.mHistoryMediaInfo.denoise.toInt()
            callback = object : SoundMenuWidget.SoundMenuWidgetCallback {
                override fun onVolumeChanged(volume: Int) {
                    mViewModel.setSourceVolume(volume.toFloat())
                    mViewModel.mHistoryMediaInfo.sourceAudioVolume = volume.toFloat()
                }

                override fun onDenoiseChanged(denoise: Int) {
                    mViewModel.setSourceDenoise(denoise.toFloat())
                    mViewModel.mHistoryMediaInfo.denoise = denoise.toFloat()
                }
            }
            visibility = View.VISIBLE
        }
    }

    /**
     * Returns to pick mode and reinstalls the default confirm and cancel handlers. Without that,
     * the next tool panel would still run this menu's handlers.
     */
    private fun hideClipSoundMenu() {
        mViewBinding.soundMenuWidgetClip.visibility = View.GONE
        mViewBinding.bottomConfirmWidget.visibility = View.GONE
        mViewBinding.pickClipWidget.visibility = View.VISIBLE
        mViewBinding.tvPickUpTips.visibility = View.VISIBLE
        mViewBinding.pickClipBottomBar.visibility = View.VISIBLE
        updateTopActionVisibility(back = false, export = true)
        mViewBinding.bottomConfirmWidget.onConfirm = { confirmEdit() }
        mViewBinding.bottomConfirmWidget.onCancel = { cancelEdit() }
        updateSoundIconState()
    }


    /**
     * Touches only the play indicators. The player is started or stopped by the callers.
     */
    private fun setViewPlaying(playing: Boolean) {
        mViewBinding.editBaseControlMenu.mIsPlaying = playing
        mViewBinding.editCenterWidget.isPlaying = playing
    }


    /**
     * Sets the skip flag before launching, because returning from the picker triggers onResume.
     * The flag stops that resume from restarting the old media.
     */
    private fun startReplaceMedia() {
        LogU.d("Start replace media")
        mSkipResumeForReplaceMedia = true
        val intent = Intent(this, SelectMediaActivity::class.java).apply {
            putExtra("extra_is_replace_mode", true)
            putExtra("extra_media_type", mKdMedia?.type)
        }
        replaceMediaLauncher.launch(intent)
    }

    private fun cancelReplaceMedia() {
        mSkipResumeForReplaceMedia = false
        resumePlaybackIfNeeded()
    }

    /**
     * Does nothing before a clip range exists. Setting mInitialPlayStarted to !isPlaying keeps a
     * paused session paused when STATE_PREPARED fires again, while a playing session auto-starts.
     */
    private fun resumePlaybackIfNeeded() {
        if (mClipRange == null) return

        mInitialPlayStarted = !mViewModel.isPlaying

        var seekTimeUs: Long? = null
        // Progress 0 passes a null seek to resumeView. Any other position is mapped to source
        // microseconds inside the clip.
        if (mViewBinding.seekBar.progress != 0) {
            val sourceTime = progressToSourceTime(mViewBinding.seekBar.progress)
            seekTimeUs = sourceTime?.let { (it * 1000000).toLong() }
        }
        mViewModel.resumeView(seekTimeUs)
    }


    /**
     * Clears the handed-over edit info and stops playback. mInitialPlayStarted goes back to false,
     * so the new media starts playing on its first STATE_PREPARED.
     */
    private fun replaceMedia(newMedia: KdMedia) {
        tempMediaEditInfo = null
        stopPlay()
        mSkipResumeForReplaceMedia = true
        mInitialPlayStarted = false

        // The format is compared before release, because recreateRenderView is needed only when
        // the new media's bit depth changes the format.
        val prevFormat = mRenderView.colorFormat
        val newFormat = resolveColorFormat(newMedia)

        // A different color format needs a new render view
        mViewModel.release {
            ThreadUtils.runOnUiThread {
                // Pauses the current view after the view model released the media and before the
                // reload or recreation.
                mRenderView.onPause()
                if (prevFormat != newFormat) {
                    recreateRenderView(newFormat) { loadNewMedia(newMedia) }
                } else {
                    loadNewMedia(newMedia)
                }
            }
        }
    }

    /**
     * Called for the initial view and again for each recreated one. It installs the release hook
     * and the touch rules on whichever view is current.
     */
    internal fun attachRenderView(view: RenderSurfaceView) {
        mRenderView = view
        mRenderView.setCallback(object : RenderSurfaceView.Callback {
            override fun onRelease(context: EGLContext) {
                super.onRelease(context)
                // The view model's renderer is released first. Then the pending action runs once
                // on the UI thread, and it is cleared before posting so a second release cannot
                // repeat it.
                mViewModel.releaseRenderer()
                mPendingRenderViewReleaseAction?.also {
                    mPendingRenderViewReleaseAction = null
                    ThreadUtils.runOnUiThread { it() }
                }
            }
        })
        // Returning true swallows the touch, which blocks view gestures during template switching
        // or while the music picker is open. False lets the view handle the gesture, and during
        // playback the centre image is not touched.
        mRenderView.setOnTouchListener { _, motionEvent ->
            when {
                isTemplateSwitching() -> true
                mViewBinding.selectMusicWidget.visibility == View.VISIBLE -> true
                mViewModel.isPlaying -> false
                else -> {
                    when (motionEvent.action) {
                        MotionEvent.ACTION_MOVE -> {
                            // Dragging a paused view shows the centre image only in the ORDINARY
                            // screen status. Lifting or cancelling always hides it.
                            if (mViewModel.screenStatus.value == EditScreenStatus.ORDINARY) {
                                mViewBinding.editCenterWidget.centerImageVisible = true
                            }
                            false
                        }
                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL -> {
                            mViewBinding.editCenterWidget.centerImageVisible = false
                            false
                        }
                        else -> false
                    }
                }
            }
        }
    }

    /**
     * Repeats initData's loading steps for a replacement media and clears the skip flag. It also
     * rebuilds the filter list for the new bit depth and rewinds the clip strip.
     */
    internal fun loadNewMedia(newMedia: KdMedia) {
        mKdMedia = newMedia
        mSkipResumeForReplaceMedia = false

        var isVideoHdr = false
        var isDisplayHdr = false
        newMedia.getMediaInfo()?.let { info ->
            isVideoHdr = info.dynamicRange > 8
            isDisplayHdr = KdDisplayManager.instance.isHdrSupported(this)
        }
        // Matches resolveColorFormat, so in the recreate path the new view already carries this
        // value.
        mRenderView.colorFormat =
            if (isVideoHdr) 1 else 0

        mViewModel.initData(mRenderView, MediaType.VIDEO, newMedia, mEditType, false, true)

        KdCodecManager.instance.check10bitEncode { support ->
            ThreadUtils.runOnUiThread { applyRenderDynamicRange(isVideoHdr, isDisplayHdr, support) }
        }

        KdThumbnailManager.getInstance().loadThumbnail(newMedia, AlbumMediaType.LOCAL_ALL,
            { _, bitmap -> ThreadUtils.runOnUiThread { mViewBinding.ivMediaThumbnail.setImageBitmap(bitmap) } },
            { _, _ -> })

        mViewBinding.filterMenuWidget.setHorizontalWheelView(isVideoHdr)
        updateFilterMenuData()
        resetPickClipWidget()
    }


    // Color format 1 for sources deeper than 8 bits, 0 otherwise
    private fun resolveColorFormat(media: KdMedia): Int {
        val info = media.getMediaInfo()
        return if (info != null && info.dynamicRange > 8) 1
        else 0
    }


    /**
     * Without a ViewGroup parent the existing view is reused with the new format and the callback
     * runs at once. Otherwise the old view's slot, layout and state are captured before it is
     * released.
     */
    private fun recreateRenderView(format: Int, onRecreated: () -> Unit) {
        val parentView = mRenderView.parent as? ViewGroup ?: run {
            mRenderView.colorFormat = format
            attachRenderView(mRenderView)
            onRecreated()
            return
        }
        val oldView = mRenderView
        val index = parentView.indexOfChild(mRenderView)
        val savedLayout = mRenderView.layoutParams
        val savedVisible = mRenderView.visibility
        // Anything except STATE_PLAYING counts as paused. A paused view keeps its EGL release
        // setting and renders one frame after it is added.
        val isPaused = mViewModel.mEditVideoState.playerState.value != PlayState.STATE_PLAYING
        val isMultiEye = !mViewModel.isSingleEye()

        // Runs once the old view has released its renderer
        mPendingRenderViewReleaseAction = {
            parentView.removeView(oldView)
            val newView = RenderSurfaceView(this).apply {
                colorFormat = format
                if (isPaused) releaseEGLAfterPause = true
                if (isMultiEye) setFlingEnabled(true)
            }
            if (index != -1) {
                parentView.addView(newView, index, savedLayout)
            } else {
                parentView.addView(newView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            attachRenderView(newView)
            newView.visibility = savedVisible
            if (isPaused) newView.requestRender()
            onRecreated()
        }
        // Must come after mPendingRenderViewReleaseAction is set. The release fires onRelease, and
        // that callback is what swaps the views.
        mRenderView.release()
    }


    /**
     * The display counts as HDR only when the 10-bit encoder is also supported. For example, a
     * 10-bit video on an HDR screen without 10-bit encode gives mHdr false, and the mHdr observer
     * then selects SDR.
     */
    private fun applyRenderDynamicRange(isVideoHdr: Boolean, isDisplayHdr: Boolean, support10bitEncode: Boolean) {
        mMediaPreviewViewModel.mIsVideoHdr = isVideoHdr
        mMediaPreviewViewModel.mIsDisplayHdr = isDisplayHdr && support10bitEncode
        mViewModel.mHdr.value = (mMediaPreviewViewModel.mIsVideoHdr && mMediaPreviewViewModel.mIsDisplayHdr && mViewModel.mediaOptions.bits != 8)
    }


    /**
     * Rewinds the strip to 0. With a clip range, the cursor, play range and player position all
     * move to the clip start. Without one, only the cursor resets.
     */
    private fun resetPickClipWidget() {
        mViewBinding.pickClipWidget.apply {
            scrollToTime(0f)
            mClipRange?.let { clipRange ->
                currentPlayTime = clipRange.from
                mViewModel.setClipPlayRange(clipRange.from, clipRange.to)
                val seekTimeUs = (clipRange.from * 1000000).toLong()
                mViewModel.seekTo(seekTimeUs)
            } ?: run {
                currentPlayTime = 0f
            }
        }
    }

    /**
     * Filter and crop data come from the view model. The crop selection starts at the saved crop
     * type, and the listeners below apply changes live without touching history.
     */
    private fun initMenuData(isVideoHdr: Boolean) {
        mViewBinding.filterMenuWidget.setData(mViewModel.filterData)
        mViewBinding.filterMenuWidget.setHorizontalWheelView(isVideoHdr)

        mViewBinding.cropMenuWidget.setData(mViewModel.cropMenuData)
        restoreCropOrRadio(mViewModel.mHistoryMediaInfo.cropType)
        mViewBinding.filterMenuWidget.setOnItemClickListener(object : FilterMenuItemClickListener {
            override fun onFilterItemClick(position: Int, filterMenuData: FilterMenuData) {
                // 10-bit filters go through setLut with their strength, and all others go through
                // setFilter.
                if (mViewModel.mFilterRepository.is10BitFilter(filterMenuData.filterType)) {
                    mViewModel.setLut(filterMenuData.filterType, filterMenuData.strength)
                } else {
                    mViewModel.setFilter(filterMenuData.filterType)
                }
            }
        })

        mViewBinding.cropMenuWidget.setCropMenuCallback(object :
            CropMenuWidget.CropMenuCallback {
            // Updates only the current crop type and the preview. mHistoryMediaInfo.cropType
            // changes in confirmEdit.
            override fun cropMenuItemClick(position: Int, cropMenuData: CropMenuData) {
                mViewModel.mCurrentCropTyp = cropMenuData.cropType
                mViewModel.mCurrentRatioType.value = cropMenuData.cropType
                setRendererViewRatio(mViewModel.mCurrentCropTyp)

                mViewModel.previewDashboardForCropType(mViewModel.mCurrentCropTyp)
            }
        })

        mViewBinding.musicMenuWidget.setCallback(object :
            MusicMenuWidget.MusicMenuCallback {
            override fun onVolumeChanged(volume: Int) {
                mViewModel.setBackgroundAudioVolume(volume.toFloat())
            }

            // Calls APConnectManager.changeToMobile and stops playback before showing the music
            // picker and loading its list.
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

    }


    /**
     * Re-applies the saved music setting to the player and the menu. It runs when the menu opens
     * and on cancel, discarding unconfirmed choices.
     */
    private fun restoreMusic() {
        val music = mViewModel.mHistoryMediaInfo.music
        mViewModel.setBackgroundMusic(
            music.enable,
            music.musicPath,
            music.musicName,
            music.musicVolume
        )
        mViewBinding.musicMenuWidget.setProgress(music.musicVolume.toInt())
        mViewBinding.musicMenuWidget.setSelectMusicName(music.musicName)
    }


    /**
     * Setting the current tool selects the confirm and cancel branch and toggles the effect button
     * through its observer.
     */
    private fun showMusicMenu() {
        mViewModel.currentEditControlToolEnum.value =
            EditToolbarItem.EditControlToolEnum.MUSIC
        hideAllMenus()
        mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_label_music)
        mViewBinding.musicMenuWidget.visibility = View.VISIBLE
        mViewBinding.bottomConfirmWidget.visibility = View.VISIBLE
        updateTopActionVisibility(back = false, export = false)
        restoreMusic()
    }


    /**
     * Rebuilds the filter list and selects the saved filter and strength each time the menu opens.
     */
    private fun showFilterMenu() {
        mViewModel.currentEditControlToolEnum.value =
            EditToolbarItem.EditControlToolEnum.FILTER
        hideAllMenus()
        mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_label_filter)
        mViewBinding.filterMenuWidget.visibility = View.VISIBLE
        mViewBinding.bottomConfirmWidget.visibility = View.VISIBLE
        updateTopActionVisibility(back = false, export = false)
        updateFilterMenuData()
    }


    private fun showRatioMenu() {
        mViewModel.currentEditControlToolEnum.value =
            EditToolbarItem.EditControlToolEnum.RATIO
        hideAllMenus()
        mViewBinding.bottomConfirmWidget.titleText = getString(R.string.album_edit_label_ratio)
        mViewBinding.cropMenuWidget.visibility = View.VISIBLE
        mViewBinding.bottomConfirmWidget.visibility = View.VISIBLE
        updateTopActionVisibility(back = false, export = false)
        mViewBinding.tvPickClip.visibility = View.GONE
        mViewBinding.tvRatio.visibility = View.VISIBLE
        // Starts from the saved crop type. A crop type missing from cropMenuData gives index -1,
        // which selects position 0.
        mViewModel.mCurrentCropTyp = mViewModel.mHistoryMediaInfo.cropType
        mViewModel.mCurrentRatioType.value = mViewModel.mHistoryMediaInfo.cropType
        val cropIndex = mViewModel.cropMenuData.indexOfFirst {
            it.cropType == mViewModel.mHistoryMediaInfo.cropType
        }
        mViewBinding.cropMenuWidget.selectPosition = cropIndex.coerceAtLeast(0)
    }

    /**
     * Closes any open tool panel first. The tool then toggles the panel, and loads the template
     * list only when opening it.
     */
    private fun showTemplateSwitchPanel() {
        if (mViewModel.currentEditControlToolEnum.value != EditToolbarItem.EditControlToolEnum.DEFAULT) {
            showDefaultEditMenu()
        }
        if (mViewBinding.templateSwitchPanel.visibility == View.VISIBLE) {
            setTemplatePanelVisible(false)
            return
        }
        setTemplatePanelVisible(true)
        loadTemplatePanelData()
    }

    /**
     * Updates the view model flag before refreshing the toolbar, so the refreshed data sees the
     * new panel state. Closing goes back to the entry layout.
     */
    private fun setTemplatePanelVisible(visible: Boolean) {
        mViewModel.mIsTemplatePanelShowing = visible
        refreshTemplateToolMenuState()
        mViewModel.refreshBottomMenuData()
        if (visible) {
            mViewBinding.llSound.visibility = View.GONE
            mViewBinding.cdThumbnail.visibility = View.GONE
            mViewBinding.mediaContainer.visibility = View.GONE
            mViewBinding.tvPickClip.visibility = View.GONE
            mViewBinding.pickClipWidget.visibility = View.GONE
            mViewBinding.vTemplateSwitchDismiss.visibility = View.VISIBLE
            mViewBinding.templateSwitchPanel.visibility = View.VISIBLE
            updateTopActionVisibility(back = false, export = false)
        } else {
            mViewBinding.vTemplateSwitchDismiss.visibility = View.GONE
            mViewBinding.templateSwitchPanel.visibility = View.GONE
            showEnterEditView()
        }
    }

    // A touch outside closes the open template panel
    private fun handleTemplatePanelDismissTouch(view: View, event: MotionEvent): Boolean {
        // Only a touch down counts. While a template is switching the panel stays open, so the
        // loading state remains visible.
        if (event.action == MotionEvent.ACTION_DOWN &&
            !isTemplateSwitching() &&
            mViewBinding.templateSwitchPanel.visibility == View.VISIBLE
        ) {
            setTemplatePanelVisible(false)
            return true
        }
        return false
    }

    /**
     * Templates are filtered by the media and its source duration. An empty result clears the
     * panel and leaves it without re-enabling.
     */
    private fun loadTemplatePanelData() {
        val media = mKdMedia
        val videoDuration = mViewModel.mHistoryMediaInfo.sourceDuration

        val applicable = TemplateRepository.getApplicableTemplates(
            media,
            videoDuration
        )


        mViewBinding.templateSwitchPanel.showLoading(false)

        if (applicable.isEmpty()) {
            mViewBinding.templateSwitchPanel.setData(emptyList(), null)
            return
        }

        mViewBinding.templateSwitchPanel.setData(
            applicable, mTemplateManager.curSelectTemplate?.mId
        )
        mViewBinding.templateSwitchPanel.setPanelEnabled(true)
    }

    /**
     * Keeps the previous template for rollback and records the target as pending. Entering LOADING
     * makes isTemplateSwitching true, and the sync call then disables the controls.
     */
    private fun onTemplateSelected(targetTemplate: TemplateBean) {
        val templateBefore = mTemplateManager.curSelectTemplate
        mPendingTemplateId = targetTemplate.mId
        mViewModel.templateActivatePhase = TemplateActivatePhase.LOADING
        syncTemplateSwitchingUiState()

        TemplateRepository.ensureReady(targetTemplate) { success ->
            ThreadUtils.postOnUiThread {
                // A result for a template that is no longer pending is dropped, so only the latest
                // selection is applied.
                if (!isPendingTemplate(targetTemplate)) return@postOnUiThread

                if (!success) {
                    // When preparation fails the panel highlight returns to the previous template,
                    // or to -1 when there was none. The phase goes back to IDLE.
                    mViewBinding.templateSwitchPanel.updateSelectedTemplate(templateBefore?.mId ?: -1)
                    finishTemplateSwitching(phase = TemplateActivatePhase.IDLE)
                    mViewModel.notifyTemplateSwitchLoadFailed()
                    return@postOnUiThread
                }
                applyTemplateSwitch(targetTemplate, templateBefore)
            }
        }
    }

    /**
     * Checks again that the template is still pending, because the view may have changed since the
     * post. Without media, the switch ends in IDLE.
     */
    private fun applyTemplateSwitch(targetTemplate: TemplateBean, templateBefore: TemplateBean?) {
        if (!isPendingTemplate(targetTemplate)) return
        val media = mKdMedia
        if (media == null) {
            finishTemplateSwitching(phase = TemplateActivatePhase.IDLE)
            return
        }

        tempMediaEditInfo = null
        stopPlay()
        mInitialPlayStarted = false

        val result = mViewModel.activateTemplate(targetTemplate)

        when (result) {
            is TemplateActivateResult.Success -> {
                mTemplateManager.curSelectTemplate = targetTemplate
                syncTemplateToUI(result.minDuration, autoPlay = true)
                mViewBinding.templateSwitchPanel.updateSelectedTemplate(targetTemplate.mId)
                finishTemplateSwitching()
            }
            else -> {
                // On failure the previous template is reactivated, and the result of that second
                // activation is not checked.
                templateBefore?.let { mViewModel.activateTemplate(it) }

                mViewBinding.templateSwitchPanel.updateSelectedTemplate(templateBefore?.mId ?: -1)
                mViewModel.notifyTemplateActivateFailed(result)
                finishTemplateSwitching(phase = TemplateActivatePhase.IDLE)
            }
        }
    }

    /**
     * Resets the clip window to start at 0 with the template's minimum duration. For example,
     * minDuration 15.0 gives a clip from 0 s to 15 s. The seek bar, cursor and ratio are reset
     * too.
     */
    private fun syncTemplateToUI(minDuration: Double, autoPlay: Boolean = false) {
        val clipDurationSec = minDuration.toFloat()
        mClipRange = TimeRange(0f, clipDurationSec)
        mViewBinding.pickClipWidget.apply {
            clipDuration = clipDurationSec
            currentPlayTime = 0f
            scrollToTime(0f)
        }
        mViewModel.setClipPlayRange(0f, clipDurationSec)
        val startTimeUs = 0L
        mViewBinding.seekBar.progress = 0
        mViewBinding.editBaseControlMenu.mCurTime = 0f
        setRendererViewRatio(mViewModel.mHistoryMediaInfo.cropType, isInitViewPort = true)
        // The label shows the output duration from the time points, not the clip length. For
        // example, 12.34 is shown as "12.3s".
        val templateDurationSec = mViewModel.getTimePointCollection().outputDuration
        mViewBinding.editBaseControlMenu.mDuration = templateDurationSec
        mViewBinding.tvClipDuration.text = String.format("%.1fs", templateDurationSec)
        // Auto play marks the initial start as done, so the PREPARED observer does not start
        // playback a second time.
        if (autoPlay) {
            mInitialPlayStarted = true
            startPlay(0f)
        } else {
            mViewModel.seekTo(startTimeUs)
        }
    }

    /**
     * Clears the pending id once switching is over, then enables or disables the controls
     * together. During switching the bar and time label are held at 0.
     */
    private fun syncTemplateSwitchingUiState() {
        val templateSwitching = isTemplateSwitching()
        if (!templateSwitching) {
            mPendingTemplateId = null
        }
        mViewBinding.bottomMenu.isEnabled = !templateSwitching
        mViewBinding.seekBar.isEnabled = !templateSwitching
        mViewBinding.editBaseControlMenu.isEnabled = !templateSwitching
        mViewBinding.llSound.isEnabled = !templateSwitching
        mViewBinding.clipInfoContainer.isEnabled = !templateSwitching
        mViewBinding.templateSwitchPanel.setPanelEnabled(!templateSwitching)
        mViewBinding.editBaseControlMenu.mIsLoading = templateSwitching
        if (templateSwitching) {
            mViewBinding.seekBar.progress = 0
            mViewBinding.editBaseControlMenu.mCurTime = 0f
        }
        refreshTemplateToolMenuState()
        showTemplateSwitchLoading(templateSwitching)
    }

    private fun isPendingTemplate(targetTemplate: TemplateBean): Boolean {
        return mPendingTemplateId != null && mPendingTemplateId == targetTemplate.mId
    }

    /**
     * While switching, the dedicated overlay replaces the general loading dialog, so only one
     * indicator shows.
     */
    private fun showTemplateSwitchLoading(show: Boolean) {
        if (show) {
            mViewBinding.flTemplateSwitchLoading.visibility = View.VISIBLE
            dismissLoading()
        } else {
            mViewBinding.flTemplateSwitchLoading.visibility = View.GONE
        }
    }

    /**
     * During switching every toolbar item except TEMPLATE is disabled. Otherwise null is passed.
     */
    private fun refreshTemplateToolMenuState() {
        val toolToEnable =
            if (isTemplateSwitching()) EditToolbarItem.EditControlToolEnum.TEMPLATE else null
        mViewBinding.editToolMenu.setItemsDisabledExcept(
            toolToEnable
        )
    }

    /**
     * While a template is switching, all loading changes keep the switch overlay visible, and the
     * general dialog is never shown.
     */
    private fun handleLoadingState(loading: Boolean) {
        if (handleTemplateSwitchLoadingState()) return
        if (loading) showLoading() else dismissLoading()
    }

    private fun handleTemplateSwitchLoadingState(): Boolean {
        if (!isTemplateSwitching()) return false
        showTemplateSwitchLoading(true)
        return true
    }

    /**
     * The default phase ACTIVE marks success. The failure paths pass IDLE, and either one ends
     * isTemplateSwitching before the UI sync.
     */
    private fun finishTemplateSwitching(
        phase: TemplateActivatePhase = TemplateActivatePhase.ACTIVE,
    ) {
        mViewModel.templateActivatePhase = phase
        syncTemplateSwitchingUiState()
    }

    /**
     * Hides every panel and entry view so a tool menu can show alone. tvRatio is left as it is.
     */
    private fun hideAllMenus() {
        mViewBinding.editToolMenu.visibility = View.GONE
        mViewBinding.musicMenuWidget.visibility = View.GONE
        mViewBinding.filterMenuWidget.visibility = View.GONE
        mViewBinding.cropMenuWidget.visibility = View.GONE
        mViewBinding.bottomConfirmWidget.visibility = View.GONE
        mViewBinding.vTemplateSwitchDismiss.visibility = View.GONE
        mViewBinding.templateSwitchPanel.visibility = View.GONE
        mViewBinding.llSound.visibility = View.GONE
        mViewBinding.cdThumbnail.visibility = View.GONE
        mViewBinding.tvPickClip.visibility = View.GONE
        mViewBinding.tvPickUpTips.visibility = View.GONE
        mViewBinding.mediaContainer.visibility = View.GONE
        mViewBinding.pickClipWidget.visibility = View.GONE
    }

    /**
     * Clears the template panel flag and restores the entry layout with the tool menu. It then
     * refreshes the toolbar state and data, and shows both top actions.
     */
    private fun showDefaultEditMenu() {
        mViewModel.mIsTemplatePanelShowing = false
        hideAllMenus()
        mViewBinding.apply {
            editToolMenu.visibility = View.VISIBLE
            llSound.visibility = View.VISIBLE
            pickClipWidget.visibility = View.INVISIBLE
            tvPickUpTips.visibility = View.GONE
            cdThumbnail.visibility = View.VISIBLE
            mediaContainer.visibility = View.VISIBLE
            tvPickClip.visibility = View.VISIBLE
            tvRatio.visibility = View.GONE
        }
        refreshTemplateToolMenuState()
        mViewModel.refreshBottomMenuData()
        updateTopActionVisibility(back = true, export = true)
    }


    /**
     * Each flag maps to VISIBLE or GONE on the navigation bar.
     */
    private fun updateTopActionVisibility(back: Boolean, export: Boolean) {
        mViewBinding.navigationBar.setBackViewVisibility(if (back) View.VISIBLE else View.GONE)
        mViewBinding.navigationBar.setExportViewVisibility(if (export) View.VISIBLE else View.GONE)
    }


    /**
     * Copies the open panel's live choice into mHistoryMediaInfo before returning to the default
     * menu. Tools without a branch only close.
     */
    private fun confirmEdit() {
        stopPlay()
        when (mViewModel.currentEditControlToolEnum.value) {
            EditToolbarItem.EditControlToolEnum.FILTER -> {
                // The filter type comes from filterData at the widget's selected position, so the
                // list and the widget must hold the same data.
                mViewModel.mHistoryMediaInfo.filterType = mViewModel.filterData[mViewBinding.filterMenuWidget.getSelectPosition()].filterType
                mViewModel.mHistoryMediaInfo.lutStrength = mViewBinding.filterMenuWidget.getSelectStrength()
            }
            EditToolbarItem.EditControlToolEnum.MUSIC -> {
                mViewModel.saveBackgroundMusic()
            }
            EditToolbarItem.EditControlToolEnum.RATIO -> {
                mViewModel.mHistoryMediaInfo.cropType = mViewModel.mCurrentCropTyp
                mViewModel.mCurrentRatioType.value = mViewModel.mCurrentCropTyp
                mViewModel.commitDashboardPreview()
                mViewModel.updateRatioBadgeText()
            }
            else -> {}
        }

        mViewModel.currentEditControlToolEnum.value =
            EditToolbarItem.EditControlToolEnum.DEFAULT
        showDefaultEditMenu()
    }

    /**
     * Rebuilds filterData and positions the widget on the saved filter and strength.
     */
    private fun updateFilterMenuData() {
        mViewModel.filterData = mViewModel.initFilterData()
        val filterProgressPosition = mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType)
        mViewBinding.filterMenuWidget.updateFilterData(
            mViewModel.filterData, filterProgressPosition,
            mViewModel.mHistoryMediaInfo.lutStrength
        )
    }

    /**
     * Reverts the preview to the values in mHistoryMediaInfo for the open tool, then returns to
     * the default menu.
     */
    private fun cancelEdit() {
        stopPlay()
        when (mViewModel.currentEditControlToolEnum.value) {
            EditToolbarItem.EditControlToolEnum.FILTER -> {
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
            EditToolbarItem.EditControlToolEnum.MUSIC -> {
                restoreMusic()
            }
            EditToolbarItem.EditControlToolEnum.RATIO -> {
                mViewModel.mCurrentCropTyp = mViewModel.mHistoryMediaInfo.cropType
                mViewModel.mCurrentRatioType.value = mViewModel.mHistoryMediaInfo.cropType
                setRendererViewRatio(mViewModel.mHistoryMediaInfo.cropType)

                mViewModel.restoreDashboardFromHistory()
            }
            else -> {}
        }

        mViewModel.currentEditControlToolEnum.value =
            EditToolbarItem.EditControlToolEnum.DEFAULT

        showDefaultEditMenu()
    }

    /**
     * Stops playback, stores the modified key points and resets the time points to the template's.
     * It records the trim, then hands the history info over through tempMediaEditInfo before
     * starting the full editor.
     */
    private fun enterFullEdit() {
        stopPlay()
        mViewModel.saveModifiedKeyPointsForRestore()
        mViewModel.resetTimePointsFromTemplate()
        mViewModel.mHistoryMediaInfo.trim = mViewModel.clipRange
        mKdMedia?.let { media ->
            Intent(this@SimpleEditVideoActivity, EditVideoActivity::class.java).apply {
                putExtra("MEDIA_DATA_KEY", media)
                putExtra("ediType", mEditType)
                putExtra("ALBUM_MEDIA_TYPE", AlbumMediaType.LOCAL_ALL as java.io.Serializable)
                putExtra("FROM_TEMPLATE", true)
                tempMediaEditInfo = mViewModel.mHistoryMediaInfo
                startActivity(this)
            }
        }
    }

    /**
     * Two playerState observers are registered. The first toggles render view gestures, and the
     * second drives the UI and auto-start.
     */
    override fun createObserver() {
        mViewModel.mEditVideoState.apply {
            playerState.observe(this@SimpleEditVideoActivity) { state ->
                mRenderView.setGestureEnabled(state != PlayState.STATE_PLAYING)
            }

            loadingState.observe(this@SimpleEditVideoActivity) { loading ->
                handleLoadingState(loading)
            }

            fileParse.observe(this@SimpleEditVideoActivity) { isParseFailure ->
                if (!isParseFailure) {
                    AppToast.show(
                        this@SimpleEditVideoActivity,
                        Util.getStringById(R.string.album_edit_popup_msg_file_not_supported),
                        2000
                    )
                    finish()
                }
            }

            playerState.observe(this@SimpleEditVideoActivity) { state ->
                onPlayStateChanged(state)
                // The first PREPARED after a clip range exists applies the range, restores the
                // saved key points and starts playback. mInitialPlayStarted then blocks repeats.
                if (state == PlayState.STATE_PREPARED && !mInitialPlayStarted && mClipRange != null) {
                    mInitialPlayStarted = true
                    mClipRange?.let { clipRange ->
                        mViewModel.setClipPlayRange(clipRange.from, clipRange.to)
                        mViewModel.restoreModifiedKeyPoints()
                        setViewPlaying(true)
                        mViewModel.start()
                    }
                } else if (
                    state == PlayState.STATE_PLAYING &&
                    isTemplateSwitching() &&
                    loadingState.value == true
                ) {
                    // Once playback runs during a switch, loading is posted false.
                    // handleLoadingState still keeps the switch overlay while the phase lasts.
                    loadingState.postValue(false)
                }
            }

            playerTime.observe(this@SimpleEditVideoActivity) { time ->
                updateTime(time)
            }

            // A new thumbnail generator resets the clip window to the template duration. For
            // example, mTemplateDuration 10.0 gives a clip from 0 s to 10 s with the cursor at 0.
            thumbnail.observe(this@SimpleEditVideoActivity) { thumbGenerator ->
                mViewBinding.pickClipWidget.apply {
                    this.thumbGenerator = thumbGenerator
                    sourceDuration = mViewModel.mHistoryMediaInfo.sourceDuration
                    val templateDurationSec = mViewModel.mTemplateDuration
                    val templateDuration = templateDurationSec.toFloat()
                    clipDuration = templateDuration
                    LogU.d("Template minDuration: ${templateDurationSec}s, clipDuration set to: ${clipDuration}")
                    currentPlayTime = 0f

                    mClipRange = TimeRange(0f, templateDuration)
                }
            }

            fingerState.observe(this@SimpleEditVideoActivity) { ete ->
                ete?.apply {
                    when (ete) {
                        // A single-finger lift toggles play and pause through the centre widget.
                        FingerEnum.FINGER_SINGER_UP -> {
                            if (mViewBinding.editCenterWidget.isPlaying) {
                                mViewBinding.editCenterWidget.play(EditCenterWidget.EventTypeEnum.PAUSE)
                            } else {
                                mViewBinding.editCenterWidget.play(EditCenterWidget.EventTypeEnum.PLAY)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // Shows the note, level and color from the triple, then resets the value to null so the
        // same notice is not shown again.
        mViewModel.noticeData.observe(this@SimpleEditVideoActivity) { severity ->
            severity?.let {
                showNotice(it.first, it.second, it.third)
                mViewModel.noticeData.value = null
            }
        }

        mViewModel.mHdr.observe(this@SimpleEditVideoActivity) { isHdr ->
            if (isHdr == true) {
                // 13632: HLG surface color space, paired with ColorSpace.HLG
                mRenderView.setColorSpace(13632)
                mViewModel.colorSpace = RenderWorkerRenderer.ColorSpace.HLG
            } else {
                // Any value other than true, null included, uses surface color space 0 with SDR
                // rendering.
                mRenderView.setColorSpace(0)
                mViewModel.colorSpace = RenderWorkerRenderer.ColorSpace.SDR
            }
        }

        // Once the renderer is ready, the saved crop type is reselected in the menu and applied as
        // the initial viewport.
        mViewModel.rendererPrepared.observe(this@SimpleEditVideoActivity) {
            if (it) {
                restoreCropOrRadio(mViewModel.mHistoryMediaInfo.cropType)
                setRendererViewRatio(mViewModel.mHistoryMediaInfo.cropType, isInitViewPort = true)
            }
        }

        // The toolbar is refilled, then the disabled state is reapplied, because new data would
        // otherwise lose the switching restriction.
        mViewModel.bottomToolBarData.observe(this@SimpleEditVideoActivity) { menuData ->
            mViewBinding.editToolMenu.setData(menuData)
            refreshTemplateToolMenuState()
        }

        mViewModel.ratioBadgeTextUpdate.observe(this@SimpleEditVideoActivity) { ratioText ->
            mViewBinding.editToolMenu.updateBadgeText(
                EditToolbarItem.EditControlToolEnum.RATIO,
                ratioText
            )
        }

        // After the list loads, the current background music is highlighted when it has a name.
        mViewModel.mMusicData.observe(this@SimpleEditVideoActivity) { musicList ->
            mViewBinding.selectMusicWidget.setData(musicList)
            mViewModel.getCurrentBackgroundMusicName().takeIf { !it.isNullOrEmpty() }
                ?.let { mViewBinding.selectMusicWidget.selectMusicByName(it) }
        }

        mViewModel.downloadMusicSuccess.observe(this@SimpleEditVideoActivity) { success ->
            if (success != null) {
                if (success) {
                    mViewBinding.selectMusicWidget.visibility = View.GONE
                } else {
                    mViewModel.rollbackBackgroundMusicOnApplyFailed()
                    val music = mViewModel.getCurrentBackgroundMusic()
                    if (music.enable && music.musicName.isNotEmpty()) {
                        mViewBinding.musicMenuWidget.setSelectMusicName(music.musicName)
                        mViewBinding.selectMusicWidget.selectMusicByName(music.musicName)
                    } else {
                        mViewBinding.musicMenuWidget.clearSelectMusic()
                        mViewBinding.selectMusicWidget.selectMusicByName("")
                    }
                    mViewBinding.musicMenuWidget.setProgress(music.musicVolume.toInt())
                }
            }
        }

        // Shows a top toast offset by 200, then resets the event to null so it fires once.
        mViewModel.viewUpdatedEvent.observe(this@SimpleEditVideoActivity) { updated ->
            if (updated == true) {
                ToastUtils.make()
                    .setGravity(Gravity.TOP, 0, 200)
                    .setBgResource(R.drawable.shape_bg_item_notice_white)
                    .setTextColor(resources.getColor(R.color.black_3e))
                    .show(resources.getString(R.string.template_dialog_view_updated))
                mViewModel.viewUpdatedEvent.value = null
            }
        }

        // The compare button is visible only while the filter panel is open.
        mViewModel.currentEditControlToolEnum.observe(this@SimpleEditVideoActivity) { ecte ->
            mViewBinding.ivEffect.visibility = if (ecte == EditToolbarItem.EditControlToolEnum.FILTER) View.VISIBLE else View.GONE
        }
    }

    /**
     * Clears current notices first. A null note therefore only clears. Otherwise the notice
     * auto-hides after a 3000 ms delay and can be dismissed by touch.
     */
    private fun showNotice(note: String?, level: Int, contentColor: Int) {
        noticeFragment?.clear()
        if (note != null) {
            val noticeItem = NoticeItem.Builder("", note, level).apply {
                cancelImmediately = false
                shouldAnimHideSelf = true
                canTouchCancel = true
                startDelay = 3000L
                textColor = contentColor
            }
            noticeItem.build().apply {
                // Looks up the fragment by the tag addNoticeFragment used, and shows it if hidden
                // before queueing the item.
                noticeFragment = supportFragmentManager.findFragmentByTag("NOTICE_FRAGMENT") as NoticesFragment
                if (noticeFragment!!.isHidden) {
                    supportFragmentManager.beginTransaction().apply {
                        show(noticeFragment!!)
                        commit()
                    }
                }
                noticeItemsViewModel.addItem(this)
            }
        }
    }


    /**
     * Updates the duration labels, loops at the clip end, then maps the source time to output time
     * for the label and the seek bar.
     */
    private fun updateTime(playerTime: Float) {
        val timePointCollection = mViewModel.getTimePointCollection()
        val outputDuration = timePointCollection.outputDuration
        mViewBinding.editBaseControlMenu.mDuration = outputDuration

        mViewBinding.tvClipDuration.text = String.format("%.1fs", outputDuration)

        // Loop inside the selected clip
        mClipRange?.let { clipRange ->
            if (playerTime >= clipRange.to && mViewModel.mEditVideoState.playerState.value == PlayState.STATE_PLAYING) {
                val seekTimeUs = (clipRange.from * 1000000).toLong()
                mViewModel.seekTo(seekTimeUs)
                updateCurrentPlayTime(clipRange.from)
                LogU.d("Loop playback: seek to clip start ${clipRange.from}s")
                return
            }
        }

        val displayTime = maxOf(0f, playerTime)
        val outputTime = timePointCollection.calculateOutputTime(displayTime)
        mViewBinding.editBaseControlMenu.mCurTime = outputTime

        mClipRange?.let { clipRange ->
            if (clipRange.duration() > 0 && outputDuration > 0) {
                // Output time over output duration gives the percentage. For example, 4 s of 16 s
                // gives 25, clamped to 0 through 100.
                val progress = (timePointCollection.calculateOutputTime(displayTime) / outputDuration * 100).toInt()
                mViewBinding.seekBar.progress = progress.coerceIn(0, 100)
            }
        }

        // The clip strip cursor follows only during playback, so manual seeks stay where the user
        // put them.
        if (mViewModel.mEditVideoState.playerState.value == PlayState.STATE_PLAYING) {
            updateCurrentPlayTime(displayTime)
        }

        // Without a clip range, playback stops once the time reaches the output duration.
        if (mClipRange == null && playerTime >= outputDuration) {
            stopPlay()
        }
    }

    private fun updateCurrentPlayTime(curTime: Float) {
        mViewBinding.pickClipWidget.currentPlayTime = curTime
    }

    /**
     * Progress is a percentage of output duration. For example, 50 with a 20 s output gives 10 s.
     */
    private fun progressToOutputTime(progress: Int): Float =
        (progress / 100f) * mViewModel.getTimePointCollection().outputDuration

    /**
     * Maps output time back to source time and clamps it into the clip. For example, progress 50
     * of 20 s output is 10 s, and with a clip from 2 s to 8 s a source time of 10 s returns 8 s.
     */
    private fun progressToSourceTime(progress: Int): Float? {
        val clipRange = mClipRange ?: return null
        val tpc = mViewModel.getTimePointCollection()
        val outputTime = (progress / 100f) * tpc.outputDuration
        val sourceTime = tpc.calculateSourceTime(outputTime)
        return sourceTime.coerceIn(clipRange.from, clipRange.to)
    }

    private fun onPlayStateChanged(playState: PlayState) {
        LogU.d("play state $playState")
        when (playState) {
            PlayState.STATE_PREPARED -> {
                dismissLoading()
                LogU.d("lyx", "onPlayStateChanged outputDuration:" + mViewModel.getTimePointCollection().outputDuration)
            }
            // Puts the cursor and label at the clip end, or at the source end without a clip. It
            // then fills the bar to 100 and clears the playing flags.
            PlayState.STATE_COMPLETED -> {
                val timePointCollection = mViewModel.getTimePointCollection()
                mClipRange?.let { clipRange ->
                    mViewBinding.editBaseControlMenu.mCurTime = timePointCollection.calculateOutputTime(clipRange.to)
                    updateCurrentPlayTime(clipRange.to)
                } ?: run {
                    val sourceDuration = mViewModel.mHistoryMediaInfo.sourceDuration
                    mViewBinding.editBaseControlMenu.mCurTime = timePointCollection.calculateOutputTime(sourceDuration)
                    updateCurrentPlayTime(sourceDuration)
                }
                mViewBinding.seekBar.progress = 100
                setViewPlaying(false)
                if (mViewModel.isPlaying) {
                    mViewModel.isPlaying = false
                }
            }
            PlayState.STATE_PAUSED -> {
                dismissLoading()
            }
            PlayState.STATE_ERROR -> {
                dismissLoading()
                // An error during template activation ends the switch in IDLE and reports
                // RendererNotReady, instead of the decode message.
                if (mViewModel.isInTemplateApplyingPhase()) {
                    finishTemplateSwitching(phase = TemplateActivatePhase.IDLE)
                    mViewModel.notifyTemplateActivateFailed(
                        TemplateActivateResult.RendererNotReady
                    )
                    return
                }
                // Builds the cannot-decode message from the resolution, fps and dynamic range of
                // the current media.
                mViewModel.mCurMedia!!.getMediaInfo()?.let { mediaInfo ->
                    val msg = String.format(
                        getString(R.string.album_popup_msg_cannot_decode),
                        mViewModel.mCurMedia!!.getResolutionInK(), mediaInfo.fps.toString(),
                        mediaInfo.dynamicRange.toString(),
                    )
                    ToastUtils.showLong(msg)
                }
            }
            PlayState.STATE_PLAYING -> {
                // Syncs the play icons when playback starts from a path that did not set them.
                if (!mViewBinding.editCenterWidget.isPlaying)
                    setViewPlaying(true)
            }
            else -> {
            }
        }
    }


    /**
     * Adds the notice fragment once, under the tag that showNotice later looks up.
     * commitAllowingStateLoss lets the commit proceed even after the state has been saved.
     */
    private fun addNoticeFragment() {
        if (noticeFragment == null) {
            noticeFragment =
                NoticesFragment.newInstance()
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fl_notice_container, noticeFragment!!, "NOTICE_FRAGMENT")
                show(noticeFragment!!)
                commitAllowingStateLoss()
            }
        }
    }


    /**
     * Applies the scissor rectangle for the crop type when the view model returns one, then makes
     * sure the render view is visible.
     */
    private fun setRendererViewRatio(
        cropTypeEnum: CropMenuData.CropTypeEnum,
        isInitViewPort: Boolean = false,
    ) {
        mViewModel.getScissorRectF(cropTypeEnum)
            ?.let { mViewModel.setScissorAndViewPort(it, cropTypeEnum, isInitViewPort) }
        if (mRenderView.visibility != View.VISIBLE) {
            mRenderView.visibility = View.VISIBLE
        }
    }


    /**
     * Selects the menu entry for the crop type, falling back to position 0 when the type is not in
     * the list.
     */
    private fun restoreCropOrRadio(cropTypeEnum: CropMenuData.CropTypeEnum) {
        val index = mViewModel.cropMenuData.indexOfFirst { it.cropType == cropTypeEnum }
        mViewBinding.cropMenuWidget.selectPosition = index.coerceAtLeast(0)
    }

    /**
     * Clears the play icons and releases all playback. onResume brings it back through
     * resumePlaybackIfNeeded.
     */
    override fun onPause() {
        super.onPause()
        setViewPlaying(false)
        mViewModel.releaseAll {}
    }

    override fun onResume() {
        super.onResume()
        // A missing source stops the resume here, after releaseShowMissing has shown its dialog.
        if (!checkSourceExists()) return

        // Media backed by documents watches for the USB device being detached
        val media = mViewModel.mCurMedia
        // Registers the detach receiver on the first resume for document-backed media, then
        // returns. That resume skips the history refresh and playback resume.
        if (media?.documents?.isNotEmpty() == true && !mUsbReceiverRegistered) {
            val filter = IntentFilter().apply {
                addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            }
            registerReceiver(mUsbReceiver, filter, Context.RECEIVER_EXPORTED)
            mUsbReceiverRegistered = true
            return
        }

        mViewModel.updateHistoryEditInfo()
        mViewModel.updateExportDialogWatermarkStatus()

        // Skipped while a media replace is in progress, because replaceMedia and loadNewMedia
        // handle playback themselves.
        if (mSkipResumeForReplaceMedia) return
        resumePlaybackIfNeeded()
    }

    /**
     * Unregisters the receiver only if it was registered. It then releases the view model first
     * and the render view on the UI thread afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mUsbReceiverRegistered) {
            unregisterReceiver(mUsbReceiver)
            mUsbReceiverRegistered = false
        }

        mViewModel.release {
            runOnUiThread {
                mRenderView.release()
            }
        }
    }

    /**
     * Returns false after releasing playback and prompting, so callers stop their work.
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
     * Releases playback with no callback, and shows the dialog only while the activity is active.
     * Confirming returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private fun releaseShowMissing() {
        mViewModel.release(null)
        if (!isActive()) return
        TipsDialog.Builder(this@SimpleEditVideoActivity)
            .setContent(getString(R.string.album_popup_msg_file_not_exist))
            .setBackGroundColor(getColor(R.color.black_3e))
            .setConfirmText(getString(R.string.common_button_confirm))
            .setRadius(14)
            .setClickDismiss(true)
            .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                override fun confirmClick() {
                    val homeIntent = Intent(this@SimpleEditVideoActivity, HomeActivity::class.java)
                    homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(homeIntent)
                }
            })
            .builder()
            .show()
    }

    /**
     * Built once and reused. Confirming disables background music and clears the shown name.
     */
    private fun showDeleteDialog() {
        if (mDeleteMusicDialog == null) {
            mDeleteMusicDialog = TipsDialog.Builder(this@SimpleEditVideoActivity)
                .setTitle(getString(R.string.album_edit_popup_label_delete_music))
                .setBackGroundColor(getColor(R.color.black_3e))
                .setConfirmText(getString(R.string.album_main_button_delete))
                .setConfirmTextColor(resources.getColor(R.color.color_FF453A))
                .setCancelText(getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object :
                    TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        mViewModel.setBackgroundMusic(false)
                        mViewBinding.musicMenuWidget.setSelectMusicName("")
                    }
                    override fun cancelClick() {

                    }
                }
                )
                .builder()
        }
        mDeleteMusicDialog!!.show()
    }

}
