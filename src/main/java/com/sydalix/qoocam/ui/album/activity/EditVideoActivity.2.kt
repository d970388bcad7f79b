package com.sydalix.qoocam.ui.album.activity

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.SensorEventListener
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import com.sydalix.base.KdBaseActivity
import com.sydalix.bean.Rotation
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityEditVideoBinding
import com.sydalix.qoocam.model.camera.connect.APConnectManager
import com.sydalix.qoocam.ui.album.activity.controller.IEditController
import com.sydalix.qoocam.ui.album.data.EditScreenStatus
import com.sydalix.qoocam.ui.album.data.PlayState
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel
import com.sydalix.qoocam.ui.album.widget.EditBaseControlMenuWidget
import com.sydalix.qoocam.ui.album.widget.MusicMenuWidget
import com.sydalix.qoocam.ui.album.widget.SoundMenuWidget
import com.sydalix.qoocam.ui.album.widget.SpeedMenu.SpeedMenuWidget
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget
import com.sydalix.qoocam.ui.album.widget.editCenter.EditCenterWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem.EditControlToolEnum
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarListener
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

/**
 * Video edit screen. Tool menus edit a working state, and the bottom confirm bar commits it to or
 * restores it from mHistoryMediaInfo.
 */
class EditVideoActivity : KdBaseActivity<EditVideoViewModel, ActivityEditVideoBinding>(), EditToolbarListener,
    CropMenuWidget.CropMenuCallback, SensorEventListener {
    private var mConfirmSelectionText: CharSequence? = null

    private var dashboardController: IEditController? = null

    private var mTrackingRectOrigin: PointF? = null

    private var mDefaultToningIndex = 0

    /**
     * Wires every widget callback. Each handler reads the active tool from
     * currentEditControlToolEnum.
     */
    override fun setEvent() {
        mViewBinding.editToolMenu.setEditToolbarListener(this)
        // Confirm copies the working state of the active tool into mHistoryMediaInfo, which Cancel
        // restores from. Playback is stopped and the timeline edit is ended with true before the
        // branches below read timePoints, so a pending time point is committed first.
        mViewBinding.bottomConfirmWidget.setOnConfirm {
            switchDeleteStatus(false)
            stopPlay()
            mViewBinding.editTimelineMenu.endEdit(true)
            when (mViewModel.currentEditControlToolEnum.value) {
                EditControlToolEnum.FILTER -> {
                    mViewModel.mHistoryMediaInfo.filterType =
                        mViewModel.filterData[mViewBinding.filterMenuWidget.selectPosition].filterType
                    mViewModel.mHistoryMediaInfo.lutStrength = mViewBinding.filterMenuWidget.getSelectStrength()

                }

                EditControlToolEnum.SOUND -> {
                    mViewModel.saveSound()
                }

                EditControlToolEnum.SPEED -> {
                    // Speed changes the output duration, so both play controls get the new
                    // duration and current output time.
                    val duration = mViewBinding.editTimelineMenu.timePoints.outputDuration
                    val curTime = mViewBinding.editTimelineMenu.currentOutputTime
                    mViewBinding.editBaseControlMenu.setMDuration(duration)
                    mViewBinding.editFullPlayWidget.setMDuration(duration)
                    mViewBinding.editBaseControlMenu.setMCurTime(curTime)
                    mViewBinding.editFullPlayWidget.setMCurTime(curTime)
                    mViewModel.mHistoryMediaInfo.speed.speedType = mViewBinding.speedTopMenu.speedType
                    // Only the active speed mode keeps its value and the other is reset to 1.0f.
                    // For example, FULL at 2.0 stores speedFull 2.0 and speedSection 1.0.
                    if (mViewModel.mHistoryMediaInfo.speed.speedType == TimePointCollection.SpeedType.FULL) {
                        mViewModel.mHistoryMediaInfo.speed.speedFull = mViewModel.mSpeedFull
                        mViewModel.mHistoryMediaInfo.speed.speedSection = 1.0f
                    } else {
                        mViewModel.mHistoryMediaInfo.speed.speedSection = mViewModel.mSpeedSection
                        mViewModel.mHistoryMediaInfo.speed.speedFull = 1.0f
                    }
                }

                EditControlToolEnum.CUT -> {
                    mViewModel.mHistoryMediaInfo.trimType = mViewBinding.editTimelineMenu.timePoints.trimType
                    mViewModel.mHistoryMediaInfo.trim = mViewBinding.editTimelineMenu.timePoints.trim
                    LogU.d("trim confirm seekTo ${mViewBinding.editTimelineMenu.currentSourceTime}")
                    // After trimming, the position is refreshed from the current source time.
                    updateTime(mViewBinding.editTimelineMenu.currentSourceTime)
                }

                EditControlToolEnum.MUSIC -> {
                    mViewModel.saveBackgroundMusic()
                }

                EditControlToolEnum.RATIO -> {
                    // The !! throws if the ratio LiveData holds no value when Confirm is pressed.
                    mViewModel.mHistoryMediaInfo.cropType = mViewModel.mCurrentRatioType.value!!
                    mViewModel.mHistoryMediaInfo.dashboard = mViewModel.dashboardDrawerData.value!!
                    setRendererViewRatio(mViewModel.mHistoryMediaInfo.cropType)
                    mViewModel.updateRatioBadgeText()
                }

                EditControlToolEnum.CROP -> {
                    mViewModel.mCurrentCropTyp =
                        mViewModel.cropMenuData[mViewBinding.cropMenuWidget.selectPosition].cropType
                    mViewModel.mCurrentViewPort = mViewModel.mRenderWorkerRenderer?.viewport
                    mViewModel.mHistoryMediaInfo.cropType = mViewModel.mCurrentCropTyp
                    mViewModel.mHistoryMediaInfo.kdEditInfo.viewPort = mViewModel.mRenderWorkerRenderer?.viewport
                    mViewModel.mHistoryMediaInfo.kdEditInfo.equiFov = mViewModel.mRenderWorkerRenderer?.equiFov
                }
                EditControlToolEnum.TONING -> {
                    mViewModel.mHistoryMediaInfo.colorAdjustEnable =
                        mViewBinding.toningWidget.mediaEditInfo.first
                    mViewModel.mHistoryMediaInfo.colorAdjustParams =
                        mViewBinding.toningWidget.mediaEditInfo.second as ArrayList<ToningData>

                }
                EditControlToolEnum.DASHBOARD -> {
                    dashboardController?.deactivate(true)
                }

                else -> {}
            }
            // The tool is reset to DEFAULT only after the branch above has read it to pick what to
            // commit.
            mViewModel.currentEditControlToolEnum.value = EditControlToolEnum.DEFAULT
        }


        // Cancel puts the active tool back to what mHistoryMediaInfo holds. The confirm button is
        // re-enabled here because starting a speed segment disables it, and an unfinished segment
        // would otherwise leave it off.
        mViewBinding.bottomConfirmWidget.setOnCancel {
            switchDeleteStatus(false)
            stopPlay()
            mViewBinding.bottomConfirmWidget.setConfirmButtonEnabled(true)
            mViewBinding.editTimelineMenu.endEdit(false)
            when (mViewModel.currentEditControlToolEnum.value) {
                EditControlToolEnum.FILTER -> {
                    mViewBinding.filterMenuWidget.setSelectPosition(mViewModel.getFilterPosition(mViewModel.mHistoryMediaInfo.filterType))
                    // 10-bit filters go through setLut with a strength and the rest through
                    // setFilter. The same split is used on item click and on the effect toggle.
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
                    mViewModel.mCurrentRatioType.value = mViewModel.mHistoryMediaInfo.cropType
                    mViewModel.dashboardDrawerData.value = mViewModel.mHistoryMediaInfo.dashboard
                    restoreCropOrRadio(mViewModel.mHistoryMediaInfo.cropType)
                    setRendererViewRatio(mViewModel.mHistoryMediaInfo.cropType)
                }

                EditControlToolEnum.CROP -> {
                    // mCurrentCropTyp changes only on Confirm, so Cancel returns to the last
                    // confirmed crop.
                    restoreCropOrRadio(mViewModel.mCurrentCropTyp)
                    setRendererViewRatio(mViewModel.mCurrentCropTyp)
                }


                EditControlToolEnum.CUT -> {
                    mViewBinding.trimMenu.setTrimType(mViewModel.mHistoryMediaInfo.trimType)
                    updateTime(mViewBinding.editTimelineMenu.currentSourceTime)
                }

                EditControlToolEnum.TRACKING -> {
                    exitTracking(false, -1f, false)
                }

                EditControlToolEnum.TONING -> {
                    mViewBinding.toningWidget.setSelectPosition(mDefaultToningIndex)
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
            // Reset only after the restore branch has used the active tool.
            mViewModel.currentEditControlToolEnum.value = EditControlToolEnum.DEFAULT
        }
        mViewBinding.bottomConfirmWidget.setOnDelete {
            mViewBinding.editTimelineMenu.removeTimePoint()
        }

        mViewBinding.cropMenuWidget.apply { setCropMenuCallback(this@EditVideoActivity) }

        mViewBinding.renderView.setOnTouchListener { _, event ->
            if (mViewBinding.selectMusicWidget.visibility == View.VISIBLE) {
                return@setOnTouchListener true
            }
            if (mViewModel.isTrackingMode) {
                // Once tracking has started, touches are consumed without changing the selection.
                if (mViewModel.trackingState.value == EditVideoViewModel.TrackingState.STARTED) {
                    return@setOnTouchListener true
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // ACTION_MOVE dereferences this origin with !!, so it relies on
                        // ACTION_DOWN having arrived first in tracking mode.
                        mTrackingRectOrigin = PointF(event.x, event.y)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val x = event.x
                        val y = event.y
                        // The corners are sorted with min and max, so a drag in any direction
                        // gives left <= right and top <= bottom. For example, origin (200, 300)
                        // and pointer (50, 100) give (50, 100, 200, 300).
                        var r = RectF(
                            Math.min(x, mTrackingRectOrigin!!.x), Math.min(
                                y,
                                mTrackingRectOrigin!!.y
                            ), Math.max(x, mTrackingRectOrigin!!.x), Math.max(y, mTrackingRectOrigin!!.y)
                        )

                        // The selection is clipped to the renderer's scissor when there is one,
                        // otherwise to its viewport. With no renderer or neither rect, the drag
                        // rectangle is used as drawn.
                        var rect: RectF? = mViewModel.mRenderWorkerRenderer?.scissor
                        if (mViewModel.mRenderWorkerRenderer == null || rect == null) {
                            rect = mViewModel.mRenderWorkerRenderer?.viewport
                        }
                        rect?.let {
                            r = RectF(r)
                            r.intersect(it)
                        }

                        // An empty drag leaves the previous selectRect in place instead of
                        // clearing it.
                        if (!r.isEmpty) {
                            // roundOut grows the float rect to the integer rect that covers it.
                            // For example, (10.2, 5.7, 20.1, 30.0) becomes (10, 5, 21, 30).
                            mViewBinding.editCenterWidget.selectRect = Rect().also { r.roundOut(it) }
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        // Tracking becomes READY only with a non-empty selection; otherwise it
                        // goes back to PENDING. postValue applies the change asynchronously on the
                        // main thread.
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
                    MotionEvent.ACTION_MOVE -> {
                        // The centre image shows during a drag only in ORDINARY screen status and
                        // is hidden on release.
                        if (mViewModel.screenStatus.value == EditScreenStatus.ORDINARY) {
                            mViewBinding.editCenterWidget.setCenterImageVisible(true)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        mViewBinding.editCenterWidget.setCenterImageVisible(false)
                    }
                }
                // Returning false outside tracking mode leaves the event to the render view's own
                // handling; only the centre image is toggled here.
                return@setOnTouchListener false
            }
        }
        mViewBinding.editTimelineMenu.setTimelineListener(object : EditTimelineView.EditTimeLineListener {
            override fun onDurationChange(duration: Float) {
                // For trim widget, adjust output duration according to current selected trim.
                mViewBinding.trimMenu.setResetEnabled(mViewBinding.editTimelineMenu.timePoints.hasTrim)
                mViewBinding.trimMenu.setOutputDuration(duration)
            }

            override fun onTimeChange(time: Float) {
            }
        })
        mViewBinding.editTimelineMenu.setOnTimeChangeListener { time ->
            mViewBinding.editBaseControlMenu.setMCurTime(mViewBinding.editTimelineMenu.currentOutputTime)
            if (mViewModel.mEditVideoState.playerState.value != PlayState.STATE_PLAYING) {
                mViewModel.fromUser(true)
                // Timeline time is in seconds, and seekTo takes microseconds: 2.5 s becomes 2 500
                // 000 µs. The seek happens only when not playing, so time changes driven by
                // playback never seek the player.
                mViewModel.seekTo((time * 1000000).toLong())
            }
        }
        mViewBinding.editTimelineMenu.setOnActiveTimePointListener {
            handleKeyPointVisible(it)
        }
        mViewBinding.editTimelineMenu.setOnNewTimePointListener(object : INewTimePointListener {
            override fun onStart(type: TimePoint.Type) {
                if (type == TimePoint.Type.SPEED) {
                    mViewBinding.speedTopMenu.setInstruction(getString(R.string.album_edit_speed_label_drag_select_segment))
                    // The confirm button stays disabled while a speed segment is being selected.
                    // onDone and onCancelled re-enable it.
                    mViewBinding.bottomConfirmWidget.setConfirmButtonEnabled(false)
                } else if (type == TimePoint.Type.TRIM) {
                    mViewBinding.bottomConfirmWidget.setTitleText(getString(R.string.album_edit_trim_label_drag_to_select))
                }
            }

            override fun onChange(type: TimePoint.Type, display: EditActionButton.Display) {
                if (type == TimePoint.Type.SPEED) {
                    mViewBinding.speedTopMenu.setInstruction(
                        if (display == EditActionButton.Display.SPEED_DONE) {
                            getString(R.string.album_edit_speed_label_confirm_selection)
                        } else {
                            getString(R.string.album_edit_speed_label_drag_select_segment)
                        })
                } else if (type == TimePoint.Type.TRIM) {
                    if (display == EditActionButton.Display.TRIM_DONE) {
                        if (mConfirmSelectionText == null) {
                            getString(R.string.album_edit_trim_label_confirm_selection).let {
                                // The "%s" placeholder is covered by an icon span of length 2, the
                                // length of "%s". Without a placeholder the plain string is used.
                                // The result is built once and cached in mConfirmSelectionText.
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
                        mViewBinding.bottomConfirmWidget.setTitleText(mConfirmSelectionText ?: "")
                    } else {
                        mViewBinding.bottomConfirmWidget.setTitleText(getString(R.string.album_edit_trim_label_drag_to_select))
                    }
                }
            }

            override fun onDone(type: TimePoint.Type) {
                if (type == TimePoint.Type.SPEED) {
                    mViewBinding.speedTopMenu.setInstruction(null)
                    mViewBinding.bottomConfirmWidget.setConfirmButtonEnabled(true)
                } else if (type == TimePoint.Type.TRIM) {
                    mViewBinding.bottomConfirmWidget.setTitleText(getString(R.string.album_edit_label_trim))
                }
            }

            override fun onCancelled(type: TimePoint.Type) {
                if (type == TimePoint.Type.SPEED) {
                    mViewBinding.speedTopMenu.setInstruction(null)
                    mViewBinding.bottomConfirmWidget.setConfirmButtonEnabled(true)
                } else if (type == TimePoint.Type.TRIM) {
                    mViewBinding.bottomConfirmWidget.setTitleText(getString(R.string.album_edit_label_trim))
                }
            }
        })
        mViewBinding.editTimelineMenu.setTimePointListener(object : ITimePointListener {
            override fun onAdd(timePoint: TimePoint) {
                LogU.d("add timePoint $timePoint")
                // Playback is stopped on add, remove and select, so edits apply at a fixed frame.
                stopPlay()
                if (timePoint.type == TimePoint.Type.KEYPOINT) {
                    // A new key point takes the renderer's current transformation. Without a
                    // renderer it keeps whatever transformation it already had.
                    mViewModel.mRenderWorkerRenderer?.let { timePoint.transformation = it.transformation }
                    mViewModel.addKeyPoint(timePoint)
                    // Duration falls back to 0 when media info is missing.
                    StatisticsUtil.keyPointAction(
                        this@EditVideoActivity,
                        "add",
                        mViewModel.mCurMedia.getMediaInfo()?.durationUs ?: 0
                    )
                }
            }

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

            // onUpdate runs on every drag step, while statistics are sent once in onUpdateEnd.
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

            override fun onClash(timePoint: TimePoint) {
                showNormalNotice(R.string.album_edit_msg_delete_old_tracking)
            }
        })
        mViewBinding.editTimelineMenu.setOnScrollListener(object : IScrollListener {
            override fun onScrollBegin() {
                LogU.d("timeline scroll begin")
                // Tracking targets are checked only after scrolling ends, once the scrolling flag
                // is cleared.
                mViewModel.setTimelineScrolling(true)
                mViewBinding.editCenterWidget.setBtnUpdateKeypointVisible(false)
                stopPlay()
            }

            override fun onScrollEnd() {
                LogU.d("timeline scroll end")
                mViewModel.setTimelineScrolling(false)
                mViewModel.checkShowTrackingTargets()
            }
        })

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
        mViewBinding.editCenterWidget.setBtnDeleteOnClickListener {
            mViewBinding.editTimelineMenu.removeTimePoint()
        }

        mViewBinding.musicMenuWidget.setCallback(object : MusicMenuWidget.MusicMenuCallback {
            override fun onVolumeChanged(volume: Int) {
                mViewModel.setBackgroundAudioVolume(volume)
            }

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

        mViewBinding.editBaseControlMenu.setMCallback(object : EditBaseControlMenuWidget.EditBaseControlMenuCallback {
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

                    EditBaseControlMenuWidget.EventTypeEnum.FULL_SCREEN -> {
                        renderViewShow(false)
                        mViewModel.screenStatus.value = EditScreenStatus.FULL_PORTRAIT
                    }

                    else -> {

                    }
                }
            }
        })

        mViewBinding.editFullPlayWidget.setMCallback(object : EditFullPlayWidget.EditPlayMenuCallback {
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

            override fun onScrollEnd(time: Float) {
                LogU.d("onScrollEnd progress:${time}")
                // The full-screen scrubber reports output time. It is mapped back to source time
                // through the timeline's time points before conversion to microseconds.
                val targetTime = mViewBinding.editTimelineMenu.timePoints.calculateSourceTime(time)
                val targetUs = Utils.convertTimeToMicroseconds(targetTime, TimeUnit.SECONDS).toLong()
                mViewModel.seekTo(targetUs)
            }

            override fun onScrollChange(progress: Int) {

            }
        })

        mViewBinding.filterMenuWidget.setOnItemClickListener(object : FilterMenuItemClickListener {
            override fun onFilterItemClick(position: Int, filterMenuData: FilterMenuData) {
                if (mViewModel.mFilterRepository.is10BitFilter(filterMenuData.filterType)) {
                    mViewModel.setLut(filterMenuData.filterType, filterMenuData.strength)
                } else {
                    mViewModel.setFilter(filterMenuData.filterType)
                }
            }
        })

        mViewBinding.soundMenuWidget.setCallback(object : SoundMenuWidget.SoundMenuWidgetCallback {
            override fun onVolumeChanged(volume: Int) {
                mViewModel.setSourceVolume(volume)
            }

            override fun onDenoiseChanged(denoise: Int) {
                mViewModel.setSourceDenoise(denoise)
            }
        })

        mViewBinding.projectMenu.setMCall(object : ProjectMenuWidget.IOnClick {
            override fun onClick(keyframeData: KeyframeData, position: Int) {
                LogU.d("change key frame $keyframeData")
                mViewModel.mRenderWorkerRenderer?.submit { worker ->
                    worker.setProjection(keyframeData.projection)
                }
                // The scale range is changed only for scalable projections; for others the render
                // view keeps its previous range.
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
        })
        mViewBinding.projectMenu.setOnTabClick {
            when (it) {
                ProjectMenuWidget.Tab.TRACKING -> {
                    enterTracking()
                }

                ProjectMenuWidget.Tab.ROTATE -> {
                    mViewModel.mCurKeyPoint?.apply {
                        transformation?.apply {
                            // The rotate control gets the roll rounded to an integer: 12.6 becomes
                            // 13.
                            mViewBinding.projectMenu.setRotateAngle(rotation.roll.roundToInt())
                            onTransformationUpdate(this)
                            mViewModel.updateTransformation(this)
                        }
                    }
                }

                else -> {

                }
            }
        }
        mViewBinding.projectMenu.setOnRotateChange {
            mViewModel.mCurKeyPoint?.apply {
                transformation?.apply {
                    mViewModel.mCurKeyPoint?.apply {
                        // Only roll is replaced by the slider angle `it`; yaw and pitch are kept
                        // from the current transformation.
                        val newTransformation = changeRotation(Rotation(rotation.yaw, rotation.pitch, it))
                        transformation = newTransformation
                        onTransformationUpdate(newTransformation)
                        mViewModel.updateKeyPoint(this)
                    }
                }
            }
        }

        mViewBinding.selectMusicWidget.setMusicSelectCallback(object : MusicSelectCallback {
            override fun selected(name: String, url: String) {
                LogU.i("music selected")
                mViewModel.mEditVideoState.loadingState.value = true
                // The previous download result is cleared before a new download starts. The volume
                // control is set to 50 and that value is passed to the download.
                mViewModel.downloadMusicSuccess.value = null
                mViewBinding.musicMenuWidget.setSelectMusicName(name)
                mViewBinding.musicMenuWidget.setProgress(50)
                mViewModel.downloadMusic(url, name, mViewBinding.musicMenuWidget.progress)
                mViewModel.setBackgroundEnable(true)
            }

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

        mViewBinding.speedTopMenu.setCallback(object : SpeedMenuWidget.SpeedMenuWidgetCallback {

            override fun onSpeedTypeChange(speedType: TimePointCollection.SpeedType) {
                mViewBinding.editTimelineMenu.setSpeedType(speedType)
                // Delete status is turned off when the speed type becomes FULL.
                if (speedType == TimePointCollection.SpeedType.FULL) {
                    mViewBinding.editTimelineMenu.setSpeed(mViewModel.mSpeedFull)
                    mViewBinding.speedTopMenu.setSpeed(mViewModel.mSpeedFull)
                    switchDeleteStatus(false)
                } else {
                    mViewBinding.editTimelineMenu.setSpeed(mViewModel.mSpeedSection)
                    mViewBinding.speedTopMenu.setSpeed(mViewModel.mSpeedSection)
                }
            }

            override fun onSpeedChange(speed: Float) {
                mViewBinding.editTimelineMenu.setSpeed(speed)
                // Each mode keeps its own last speed, so switching type in onSpeedTypeChange
                // restores that mode's value.
                if (mViewBinding.speedTopMenu.speedType == TimePointCollection.SpeedType.FULL) {
                    mViewModel.mSpeedFull = speed
                } else {
                    mViewModel.mSpeedSection = speed
                }
            }
        })

        mViewBinding.trimMenu.setCallback(object : TrimMenuWidget.TrimMenuWidgetCallback {
            override fun onTrimTypeChange(trimType: TimePointCollection.TrimType) {
                LogU.d("change trim type to $trimType")
                mViewBinding.editTimelineMenu.setTrimType(trimType)
            }

            override fun onReset() {
                LogU.d("reset trim")
                mViewBinding.editTimelineMenu.clearTimePoints()
            }
        })
        mViewBinding.toningWidget.setMItemClickListener(object : ToningMenuItemClickListener {
            override fun onToningMenuItemClick(enable: Boolean, toningData: FloatArray) {
                mViewModel.setColorAdjust(enable, toningData)
            }
        })

        // While pressed the effect is hidden, on release it is shown again
        mViewBinding.ivEffect.setOnTouchListener { _, event ->
            if (event?.action != MotionEvent.ACTION_UP) {

                mViewBinding.ivEffect.setImageResource(R.mipmap.icon_effect_close)

                if (mViewModel.currentEditControlToolEnum.value == EditControlToolEnum.FILTER) {
                    val filterType = mViewBinding.filterMenuWidget.selectData?.filterType
                    // NONE and NO_LUT have nothing to hide, so they are skipped. A 10-bit LUT is
                    // only disabled, and is restored on release from the same selectData.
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
                        mViewBinding.toningWidget.renderWorkColorAdjustParams.second
                    )
                }

            } else {

                mViewBinding.ivEffect.setImageResource(R.mipmap.icon_effect_open)

                if (mViewModel.currentEditControlToolEnum.value == EditControlToolEnum.FILTER) {
                    val selectData = mViewBinding.filterMenuWidget.selectData
                    if (selectData != null && selectData.filterType != FilterTypeEnum.NO_LUT && selectData.filterType != FilterTypeEnum.NONE) {
                        if (mViewModel.mFilterRepository.is10BitFilter(selectData.filterType)) {
                            mViewModel.setLut(selectData.filterType, selectData.strength)
                        } else {
                            mViewModel.setFilter(selectData.filterType)
                        }
                    }
                } else if (mViewModel.currentEditControlToolEnum.value == EditControlToolEnum.TONING) {
                    mViewModel.setColorAdjust(true, mViewBinding.toningWidget.renderWorkColorAdjustParams.second)
                }

            }

            // All events are consumed so that this view keeps receiving the gesture up to
            // ACTION_UP.
            true
        }

    }
}
