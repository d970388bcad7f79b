package com.sydalix.qoocam.ui.album.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.hardware.SensorEventListener
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.AppToast
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityEditVideoBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.activity.controller.IEditController
import com.sydalix.qoocam.ui.album.data.EditScreenStatus
import com.sydalix.qoocam.ui.album.data.FingerEnum
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel.TrackingState
import com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget
import com.sydalix.qoocam.ui.album.widget.editCenter.EditCenterWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem.EditControlToolEnum
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarListener
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget.EditType
import com.sydalix.qoocam.ui.album.widget.common.CommonTextDialogWidget
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimelineView
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText
import com.sydalix.qoocam.utils.DeviceUtil
import com.sydalix.qoocam.utils.StatisticsUtil
import com.sydalix.util.DisplayHelper

class EditVideoActivity : KdBaseActivity<EditVideoViewModel, ActivityEditVideoBinding>(),
    SensorEventListener,
    EditToolbarListener, CropMenuWidget.CropMenuCallback {
    private var dashboardController: IEditController? = null

    private var isShowProxyButton:Boolean=false

    private var mEditType: EditType = EditType.PANO

    private var mProjectionData: ArrayList<CommonText> = ArrayList()
    private var mDefaultToningIndex = 0

    private var mProjectionDialog: CommonTextDialogWidget?=null

    private var isPhotoToVideo: Boolean = false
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
            // RESET returns before any menu visibility changes, so the current panels stay as they
            // are; only tracking targets are re-checked.
            if (toolEnum == EditControlToolEnum.RESET) {
                resetAllSetting()
                mViewModel.checkShowTrackingTargets()
                return@observe
            }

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
                // While TRACKING the confirm button is hidden; the title button set by
                // trackingState drives start and stop instead.
                bottomConfirmWidget.setConfirmButtonVisible(toolEnum !== EditControlToolEnum.TRACKING)

                // The timeline stays visible for the default menu and for CUT, SPEED, CROP, RATIO
                // and TRACKING.
                editTimelineMenu.isVisible =
                    isDefaultMenu || toolEnum === EditControlToolEnum.CUT || toolEnum === EditControlToolEnum.SPEED || toolEnum === EditControlToolEnum.CROP || toolEnum === EditControlToolEnum.RATIO || toolEnum === EditControlToolEnum.TRACKING

                // A null mCurKeyPoint counts as not a key point, which shows editBaseControlMenu
                // rather than projectMenu.
                val isKeyPoint =
                    mViewModel.mCurKeyPoint?.type === TimePoint.Type.KEYPOINT || mViewModel.mCurKeyPoint?.type === TimePoint.Type.TRACKING

                editBaseControlMenu.isVisible = isDefaultMenu && !isKeyPoint
                projectMenu.isVisible = isDefaultMenu && isKeyPoint
                navigationBar.setExportViewVisibility(if (isDefaultMenu) View.VISIBLE else View.GONE)
                navigationBar.setDetailsViewVisibility(if (isDefaultMenu) View.VISIBLE else View.GONE)
                // The live button needs the default menu, a non-PANO edit type and a device that
                // supports live photos.
                navigationBar.setLiveViewVisibility(if (isDefaultMenu&& mEditType != EditType.PANO
                        &&DeviceUtil.isSupportLivePhotoDevice()) View.VISIBLE else View.GONE)
                navigationBar.setBackViewVisibility(if (isDefaultMenu) View.VISIBLE else View.GONE)
                navigationBar.setHdViewVisible(isDefaultMenu&&isShowProxyButton)
            }

            when (toolEnum) {
                EditControlToolEnum.SOUND -> {
                    mViewBinding.soundMenuWidget.setMaxVolume(100)
                    mViewBinding.soundMenuWidget.setMaxDenoise(100)
                    // Stored volume and denoise are truncated by toInt to fit the 0..100 ranges
                    // set just above.
                    mViewBinding.soundMenuWidget.setVolume(mViewModel.mHistoryMediaInfo.sourceAudioVolume.toInt())
                    mViewBinding.soundMenuWidget.setDenoise(mViewModel.mHistoryMediaInfo.denoise.toInt())
                    // Denoise is offered only in QooCam3 builds. A null renderer or source passes
                    // the != true test, so denoise is still shown.
                    mViewBinding.soundMenuWidget.setShowDenoise(BuildConfig.isQooCam3 &&  mViewModel.mRenderWorkerRenderer?.source?.stitched != true)
                }
                EditControlToolEnum.MUSIC -> restoreMusic()
                EditControlToolEnum.CUT -> {
                    // Reset is enabled only when the timeline already holds a trim.
                    mViewBinding.trimMenu.setResetEnabled(mViewBinding.editTimelineMenu.timePoints.hasTrim)
                    mViewBinding.trimMenu.setOutputDuration(mViewBinding.editTimelineMenu.timePoints.outputDuration)
                    mViewBinding.trimMenu.setTrimType(mViewModel.mHistoryMediaInfo.trimType)
                    mViewBinding.editTimelineMenu.beginEdit(EditTimelineView.Mode.TRIM)
                }
                EditControlToolEnum.SPEED -> {
                    mViewBinding.speedTopMenu.setInstruction(null)
                    mViewBinding.speedTopMenu.setSpeedType(mViewModel.mHistoryMediaInfo.speed.getSpeedType())
                    // The stored speeds are copied into the view model before editing starts. The
                    // menu shows the full or the section value depending on the stored speed type.
                    mViewModel.mSpeedFull = mViewModel.mHistoryMediaInfo.speed.getSpeedFull()
                    mViewModel.mSpeedSection = mViewModel.mHistoryMediaInfo.speed.getSpeedSection()
                    if (mViewModel.mHistoryMediaInfo.speed.getSpeedType() === TimePointCollection.SpeedType.FULL)
                        mViewBinding.speedTopMenu.setSpeed(mViewModel.mHistoryMediaInfo.speed.getSpeedFull())
                    else mViewBinding.speedTopMenu.setSpeed(mViewModel.mHistoryMediaInfo.speed.getSpeedSection())
                    mViewBinding.editTimelineMenu.beginEdit(EditTimelineView.Mode.SPEED)
                }

                // RATIO and CROP share the timeline's RATIO mode.
                EditControlToolEnum.RATIO -> mViewBinding.editTimelineMenu.beginEdit(EditTimelineView.Mode.RATIO)
                EditControlToolEnum.CROP -> mViewBinding.editTimelineMenu.beginEdit(EditTimelineView.Mode.RATIO)
                EditControlToolEnum.FILTER -> {
                    // The selected position is set before the list is replaced by updateData.
                    mViewBinding.filterMenuWidget.setSelectPosition(
                        mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType)
                    )
                    val dataList = mViewModel.initFilterData()
                    mViewBinding.filterMenuWidget.updateData(dataList)
                    mViewBinding.filterMenuWidget.setHorizontalWheelViewCurrentPosition(
                        mViewModel.mHistoryMediaInfo.getLutStrength()
                    )
                }

                EditControlToolEnum.TONING-> {
                    mViewModel.initToningData()
                    mViewBinding.toningWidget.updateData(mViewModel.getToningData(),mDefaultToningIndex)
                }
                EditControlToolEnum.DASHBOARD->{
                    dashboardController?.activate()
                }
                else -> {

                }
            }

            // Every tool change except RESET ends with this check; RESET runs it in its own
            // branch.
            mViewModel.checkShowTrackingTargets()
        })

        mViewModel.trackingState.observe(this, { trackingState ->
            when (trackingState) {
                TrackingState.PENDING -> {
                    mViewBinding.bottomConfirmWidget.setTitleType(BottomConfirmWidget.TitleTypeEnum.TEXT)
                    mViewBinding.bottomConfirmWidget.setTitleText(getString(R.string.album_edit_label_select_tracking))
                    mViewBinding.editCenterWidget.setSelectRect(null)
                }

                TrackingState.READY -> {
                    mViewBinding.bottomConfirmWidget.setTitleType(BottomConfirmWidget.TitleTypeEnum.BUTTON)
                    mViewBinding.bottomConfirmWidget.setTitleButtonText(getString(R.string.album_edit_button_start_tracking))
                    mViewBinding.bottomConfirmWidget.setTitleButtonStyle(BottomConfirmWidget.TitleButtonStyle.WHITE)
                    mViewBinding.bottomConfirmWidget.setOnButton(StartTrackingAction(this))
                    mViewBinding.editCenterWidget.setBtnDeleteVisible(true)
                    // Tracking is prepared each time the state becomes READY, after the start
                    // button is wired.
                    mViewModel.prepareTracking()
                }

                TrackingState.STARTED -> {
                    mViewBinding.bottomConfirmWidget.setTitleType(BottomConfirmWidget.TitleTypeEnum.BUTTON)
                    mViewBinding.bottomConfirmWidget.setTitleButtonText(getString(R.string.album_edit_button_stop_tracking))
                    mViewBinding.bottomConfirmWidget.setTitleButtonStyle(BottomConfirmWidget.TitleButtonStyle.RED)
                    mViewBinding.bottomConfirmWidget.setOnButton(StopTrackingAction(this))
                    mViewBinding.editCenterWidget.setBtnDeleteVisible(false)
                }

                TrackingState.ENDED -> {
                    // A normal end exits tracking at the timeline end time; ERROR exits without a
                    // time.
                    exitTracking(true, mViewBinding.editTimelineMenu.timePoints.endTime)
                }

                TrackingState.ERROR -> {
                    exitTracking(true)
                }
                else -> {}
            }
        })

        mViewModel.trackingRect.observe(this, { rect ->
            LogU.d("tracking rect update $rect")
            // Rects that arrive outside STARTED are not drawn, so late updates after stopping
            // cannot redraw the selection.
            if (mViewModel.trackingState.value === TrackingState.STARTED) {
                mViewBinding.editCenterWidget.setSelectRect(rect)
            }
        })

        mViewModel.showTrackingTarget.observe(this, { show ->
            if (show) {
                detectTrackingTargets()
            } else {
                clearTrackingTargets()
            }
        })



        val mEditVideoState = mViewModel.mEditVideoState
        mEditVideoState.loadingState.observe(this, { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
        mEditVideoState.fileParse.observe(this, Observer { res ->
            if (!res) {
                AppToast.show(
                    this,
                    Util.getStringById(R.string.album_edit_popup_msg_file_not_supported),
                    2000
                )
                // An unparseable file closes the screen after a 2000 ms toast.
                finish()
            }
        })
        mEditVideoState.playerState.observe(this, { playState -> onPlayStateChanged(playState) })
        mEditVideoState.playerTime.observe(this, { time -> updateTime(time) })
        mEditVideoState.thumbnail.observe(this, { thumbGenerator ->
            mViewBinding.editTimelineMenu.also { timeline ->
                timeline.setThumbGenerator(thumbGenerator)
                timeline.setTimePoints(mViewModel.mHistoryMediaInfo.toTimePointCollection())
                // Falls back to 30 fps when the renderer or its source is null.
                timeline.setOutputFps(mViewModel.mRenderWorkerRenderer?.source?.fps ?: 30f)
                timeline.setTrimType(mViewModel.mHistoryMediaInfo.trimType)
                timeline.setSpeedType(mViewModel.mHistoryMediaInfo.speed.getSpeedType())
                timeline.setSpeed(if (mViewModel.mHistoryMediaInfo.speed.getSpeedType() === TimePointCollection.SpeedType.FULL) mViewModel.mHistoryMediaInfo.speed.getSpeedFull() else mViewModel.mHistoryMediaInfo.speed.getSpeedSection())
                // The playhead starts at the timeline's start time, not at source zero.
                timeline.currentSourceTime = timeline.timePoints.startTime
                LogU.d("timeline start time ${timeline.currentSourceTime}")
                // The view model receives the timeline only after it is fully configured above.
                mViewModel.setTimelineView(mViewBinding.editTimelineMenu)
            }

            val commonTextDialogWidget= mProjectionDialog
            if (commonTextDialogWidget!=null)
            {

                    // The dialog's selected position indexes mProjectionData, so both must hold
                    // the same list in the same order.
                    val mCommonText = mProjectionData[commonTextDialogWidget.getSelectPosition()]
                    LogU.d("onPrepared commonText:$mCommonText")
                    mViewModel.mRenderWorkerRenderer?.submit(
                        ProjectionRenderAction(
                            mCommonText
                        )
                    )
                    // A scale range is applied only for scalable projections; other projections
                    // leave the render view's range untouched.
                    if (mCommonText.projection.scalable) {

                        mViewBinding.renderView.setScaleRange(
                            mCommonText.projection.minScale(),
                            mCommonText.projection.maxScale()
                        )
                    }
                }

        })
        mEditVideoState.fov.observe(this, { fov ->
            mViewBinding.projectMenu.setCurFov(fov)
            mViewModel.mRenderWorkerRenderer?.transformation?.let {
                onTransformationUpdate(it)
            }
            // A TRACKING key point is rewritten on every fov change.
            if (mViewModel.mCurKeyPoint?.type === TimePoint.Type.TRACKING)
                updateKeyPoint()
        })
        mEditVideoState.rotation.observe(this, Observer {
            mViewModel.mRenderWorkerRenderer?.transformation?.let {
                onTransformationUpdate(it)
            }
            // Any rotation change turns tracking off on the timeline.
            mViewBinding.editTimelineMenu.deactivateTracking()
        })
        mEditVideoState.fingerState.observe(this, Observer { fingerState ->
            if (fingerState != null) {
                when (fingerState) {
                    // A single-finger release toggles between play and pause; other finger states
                    // are ignored.
                    FingerEnum.FINGER_SINGER_UP -> if (mViewBinding.editCenterWidget.isPlaying()) {
                        mViewBinding.editCenterWidget.play(EditCenterWidget.EventTypeEnum.PAUSE)
                    } else {
                        mViewBinding.editCenterWidget.play(EditCenterWidget.EventTypeEnum.PLAY)
                    }
                    else -> {}
                }
            }
        })
        mEditVideoState.pointData.observe(this, Observer { point ->
            if (mViewModel.mCurKeyPoint?.type === TimePoint.Type.KEYPOINT && point.x >= 0 && point.y >= 0 && mViewModel.screenStatus.value === EditScreenStatus.ORDINARY) {
                mViewBinding.centerPoint.run {
                    val viewport = mViewModel.mRenderWorkerRenderer?.viewport

                    viewport?.let {
                        val params = this.layoutParams as ConstraintLayout.LayoutParams
                        // Margins center the marker on the point in renderer-viewport space. For
                        // example, x 200, viewport left 40 and marker width 30 give a leftMargin
                        // of 200 + 40 - 15 = 225.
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

        mViewModel.noticeData.observe(this, Observer { notice ->
            notice?.let {
                showNotice(it.first,it.second,it.third)
                // Resetting to null makes each notice show once. The null that this re-delivers is
                // skipped by the let above.
                mViewModel.noticeData.value = null
            }
        })

        mViewModel.rendererPrepared.observe(this, Observer {
            if (it) {
                // Crop and ratio are restored only once the renderer reports true; false is
                // ignored.
                restoreCropOrRadio(mViewModel.mHistoryMediaInfo.cropType)
                setRendererViewRatio(mViewModel.mHistoryMediaInfo.cropType, true)
                }
        })

        mViewModel.screenStatus.observe(this, Observer { editScreenStatus ->

            //竖全屏
            if (editScreenStatus === EditScreenStatus.FULL_PORTRAIT) {

                val layoutParams =
                    mViewBinding.renderView.layoutParams as ConstraintLayout.LayoutParams
                // Full portrait drops the bottom margin, and the ORDINARY branch puts back 279 dp.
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


                // If the screen is landscape, only portrait is requested here. screenSizeChange
                // runs directly only when no orientation switch is requested.
                if (this.getRequestedOrientation() === ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } else {
                    screenSizeChange()
                }
            }
            //横全屏
            if (editScreenStatus === EditScreenStatus.FULL_LANDSCAPE) {
                ImmersionBar.hideStatusBar(window)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }

            //正常
            if (editScreenStatus === EditScreenStatus.ORDINARY) {
                ImmersionBar.showStatusBar(window)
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
            // Render-view gestures are enabled only on the ORDINARY screen.
            mViewBinding.renderView.setGestureEnabled(editScreenStatus === EditScreenStatus.ORDINARY)
            val isFull =
                editScreenStatus === EditScreenStatus.FULL_PORTRAIT || editScreenStatus === EditScreenStatus.FULL_LANDSCAPE
            mViewBinding.run {
                editToolMenu.isGone = isFull
                editTimelineMenu.isGone = isFull

                editCenterWidget.isGone = isFull
                if (!isPhotoToVideo)
                {
                    tvDynamicRange.isGone = true
                }
                navigationBar.isGone = isFull
                // The center marker is hidden on every screen change; the next pointData value
                // shows it again.
                centerPoint.isGone = true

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

        mViewModel.mHdr.observe(this, Observer {
            // Photo-to-video never shows the dynamic range label.
            if (isPhotoToVideo)
            {
                mViewBinding.tvDynamicRange.isGone = true
                return@Observer
            }

            // A null HDR value leaves the label text and HDR display unchanged.
            it?.let {
                mViewBinding.tvDynamicRange.text = if (it) "HDR" else "SDR"
                setHdrDisplayEnabled(it)
            }


            mViewBinding.tvDynamicRange.isGone = true


        })

        mViewModel.downloadMusicSuccess.observe(this, Observer {
            it?.let {
                // Any non-null download result closes the music picker.
                mViewBinding.selectMusicWidget.isGone = true
            }
        })

        // Runs after every observer is registered.
        previewSetting()

    }

}
