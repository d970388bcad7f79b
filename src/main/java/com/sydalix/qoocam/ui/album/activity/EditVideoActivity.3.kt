package com.sydalix.qoocam.ui.album.activity

import android.graphics.Rect
import android.graphics.RectF
import android.hardware.SensorEventListener
import com.blankj.utilcode.util.NetworkUtils
import com.sydalix.base.KdBaseActivity
import com.sydalix.bean.Rotation
import com.sydalix.common.util.LogU
import com.sydalix.common.util.SharedPreferencesUtils
import com.sydalix.qoocam.databinding.ActivityEditVideoBinding
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarItem
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarListener
import com.sydalix.qoocam.ui.album.widget.project.ProjectMenuWidget
import com.sydalix.qoocam.ui.album.widget.tracking.TrackingGuideDialog
import com.sydalix.qoocam.ui.album.widget.tracking.TrackingTargetWidget
import com.sydalix.qoocam.utils.StatisticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EditVideoActivity : KdBaseActivity<EditVideoViewModel, ActivityEditVideoBinding>(),
    EditToolbarListener, CropMenuWidget.CropMenuCallback, SensorEventListener {

    //跟踪相关
    private var mTargetViewList = ArrayList<TrackingTargetWidget>()
    private var mMaxTrackingTime = 0f // 允许跟踪的最大时间，单位秒
    private var mMaxTrackingTimeIsTrim = false // 最大跟踪是否是由裁剪决定的
    private var mTrackingPoint: TimePoint? = null

    private fun loadMusicList() {
        GlobalScope.launch(Dispatchers.IO) {
            mViewModel.queryMusic(NetworkUtils.isAvailableByPing(), MusicListCallback(this@EditVideoActivity)) // 网络不可达将不会返回网络音乐
        }
    }

    // 开始自动识别跟踪目标
    private fun detectTrackingTargets() {
        mViewModel.detectTargets {
            // Detection calls back off the UI thread, so views are changed on the UI thread.
            runOnUiThread {
                clearTrackingTargets()
                // The shown-targets flag is checked again at callback time, because detection may
                // finish after the targets were hidden.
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
    private fun showTrackingTargets(list: List<Rect>) {
        // Without a viewport the target boxes cannot be mapped, so none are shown.
        val viewport = mViewModel.mRenderWorkerRenderer?.getViewport() ?: return
        val viewportRect = Rect().apply { viewport.roundOut(this) }
        list.forEach { rect ->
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
        // If the trim range ends before the next blocking time point, tracking must stop at the
        // trim end. The flag records which limit applies.
        if (trim != null && trim.to < mMaxTrackingTime) {
            LogU.d("max tracking time is trim")
            mMaxTrackingTime = trim.to
            mMaxTrackingTimeIsTrim = true
        }

        mViewModel.trackingState.postValue(EditVideoViewModel.TrackingState.STARTED)

        mViewModel.mRenderWorkerRenderer?.apply {
            mTrackingPoint = mViewBinding.editTimelineMenu.startTracking(transformation)
        }
        mViewModel.startTracking(RectF(rect), byDetection)
        StatisticsUtil.aiTrackClick(this, "add", mViewModel.mCurMedia!!.duration)
    }

    private fun enterTracking() {
        LogU.d("enter tracking mode ${mViewModel.mCurKeyPoint}")
        // The current keypoint is kept before being removed, so it can be added back if no
        // tracking result is saved.
        mViewModel.mSavedKeyPoint = mViewModel.mCurKeyPoint // 保存关键帧
        mViewBinding.editTimelineMenu.removeTimePoint()
        mViewBinding.editTimelineMenu.prepareTracking()
        // 切换到fov菜单
        mViewBinding.projectMenu.setTab(ProjectMenuWidget.Tab.FOV)
        mViewModel.removeKeypoint(mViewModel.mSavedKeyPoint)

        mViewModel.enterTracking()
        mViewModel.currentEditControlToolEnum.postValue(EditToolbarItem.EditControlToolEnum.TRACKING)
        mViewModel.isTrackingMode = true
        mViewModel.trackingState.postValue(EditVideoViewModel.TrackingState.PENDING)

        // The guide is shown only the first time tracking mode is entered.
        if (!SharedPreferencesUtils.getBoolean("s_key_tracking_guide", false)) {
            TrackingGuideDialog().show(supportFragmentManager, "TrackingGuide")
            SharedPreferencesUtils.putBoolean("s_key_tracking_guide", true)
        }
    }

    private fun exitTracking(saveTracking: Boolean, endTime: Float = -1f, seekNext: Boolean = true) {
        LogU.d("exit tracking $saveTracking trackingMode ${mViewModel.isTrackingMode} ${mViewModel.mSavedKeyPoint}")
        // Without tracking mode there is no saved keypoint or tracking point to resolve, so the
        // call does nothing.
        if (!mViewModel.isTrackingMode) return
        // The stop and the result handling run as one job submitted to the renderer, after any
        // work already queued there.
        mViewModel.mRenderWorkerRenderer?.submit {
            val tp = mTrackingPoint
            val results = mViewModel.stopTracking()
            if (results != null && saveTracking) {
                tp?.apply {
                    // 找到results key
                    val keys = results.keys.sorted()
                    if (keys.isNotEmpty()) {
                        //修复key不连续的问题，否则seek不到第一帧
                        val first = keys[0]
                        // Gaps in the result keys are filled so that every frame from the first
                        // key onward has an entry. For example, keys 10 and 12 give frameIndex 10
                        // and the list [r10, r12, r12]. A missing frame takes the value of the
                        // next key after it. A null value does not advance prev, so its frame is
                        // filled by the next non-null key.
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
                        // trackingResults is indexed from this frame, so list index 0 matches key
                        // `first`.
                        trackingFrameIndex = first
                        trackingResults = list
                    }
                }
            }
            val tr = tp?.trackingResults
            // Fewer than 15 frames are not kept as a tracking point. In that case the keypoint
            // saved on entering tracking is restored instead.
            val hasTrackingResult = saveTracking && tp != null && tr != null && tr.size >= 15
            LogU.d("saveTracking $saveTracking $hasTrackingResult frames ${tp?.trackingResults?.size} $tp")
            if (hasTrackingResult) {
                tp?.apply {
                    mViewModel.mRenderWorkerRenderer?.addTrackingPoint(this)
                }
            } else {
                // This puts back the keypoint that enterTracking removed, so cancelling or a
                // too-short track leaves the timeline as it was.
                mViewModel.mSavedKeyPoint?.let {
                    mViewModel.addKeyPoint(it)
                }
            }
            mViewBinding.editCenterWidget.setSelectRect(null)
            mViewBinding.editTimelineMenu.stopTracking(hasTrackingResult, endTime, mViewModel.mSavedKeyPoint)
            mTrackingPoint = null
            mViewModel.mSavedKeyPoint = null

            mViewModel.isTrackingMode = false
            mViewModel.trackingState.postValue(EditVideoViewModel.TrackingState.PENDING)
            mViewModel.currentEditControlToolEnum.postValue(EditToolbarItem.EditControlToolEnum.DEFAULT)
            if (seekNext) {
                moveToNextFrame()
            }
        }
    }

    private fun moveToNextFrame() {
        val currentTime = mViewBinding.editTimelineMenu.getCurrentSourceTime()
        val timePoints = mViewBinding.editTimelineMenu.getTimePoints()
        // This steps one output frame past the current time. At 30 fps that adds about 0.033 s.
        val nextTime = currentTime + 1f / mViewBinding.editTimelineMenu.getOutputFps()
        val visibleTime = timePoints.findVisibleTime(nextTime)
        val nearest = visibleTime ?: timePoints.startTime // findVisibleTime有误判的情况
        LogU.d("currentTime ${mViewBinding.editTimelineMenu.getCurrentSourceTime()} nextTime $nextTime visibleTime $nearest")
        // Seconds are converted to microseconds for seekTo. For example, 2.5 s becomes 2,500,000.
        val us = (nearest * 1000000).toLong()
        mViewModel.seekTo(us)
        mViewBinding.editTimelineMenu.setCurrentSourceTime(nearest)
    }

    private fun onTransformationUpdate(transformation: Transformation) {
        val keypoint = mViewModel.mCurKeyPoint
        keypoint?.apply {
            // The update button is only offered for a real keypoint whose stored transformation
            // differs from the live one.
            val showUpdateBtn = keypoint.type == TimePoint.Type.KEYPOINT &&
                    keypoint.transformation != transformation
            mViewBinding.editCenterWidget.setBtnUpdateKeypointVisible(showUpdateBtn)
        }
    }

    private fun updateKeyPoint() {
        mViewModel.mCurKeyPoint?.apply {
            transformation = mViewModel.mRenderWorkerRenderer?.transformation
            mViewModel.updateKeyPoint(this)
            mViewBinding.editCenterWidget.setBtnUpdateKeypointVisible(false)
        }
    }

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

    private fun setViewPlaying(playing: Boolean) {
        mViewBinding.editBaseControlMenu.mIsPlaying = playing
        mViewBinding.editFullPlayWidget.mIsPlaying = playing
        mViewBinding.editCenterWidget.setPlaying(playing)
    }
}
