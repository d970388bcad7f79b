package com.sydalix.qoocam.ui.album.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.usb.UsbManager
import android.os.Handler
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydalix.base.KdBaseActivity
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityEditVideoBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.MediaInfo
import com.sydalix.qoocam.ui.album.data.PlayState
import com.sydalix.qoocam.ui.album.manager.media.MediaEditInfoManager
import com.sydalix.qoocam.ui.album.viewmodel.EditVideoViewModel
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolbarListener
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.view.home.HomeActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Video edit screen. Playback, tracking, the USB-detach receiver and the camera callback are
 * started in onResume and stopped in onPause or onDestroy.
 */
class EditVideoActivity : KdBaseActivity<EditVideoViewModel, ActivityEditVideoBinding>(),
    EditToolbarListener, CropMenuWidget.CropMenuCallback, SensorEventListener {
    companion object
    private var mConfirmDialog: TipsDialog? = null
    private var mUsbReceiverRegistered = false
    var mHdrDisplayEnabled: Boolean = false

    private var mEditType = EditTypeDialogWidget.EditType.PANO
    private var mAlbumMediaType: AlbumMediaType? = null

    private var mMaxTrackingTime = 0f
    private var mMaxTrackingTimeIsTrim: Boolean = false
    private lateinit var mEventCallBack: ICameraEventCallBack
    private lateinit var mUsbReceiver: BroadcastReceiver
    private lateinit var sensorManager: SensorManager

    override fun onDestroy() {
        super.onDestroy()
        LogU.d("EditVideoActivity destroyed")
        // Unregisters only under the same condition used for registering in onResume. The flag
        // prevents a second unregister, which Android rejects with an exception.
        if (mViewModel.mCurMedia?.documents?.isNotEmpty() == true && mUsbReceiverRegistered) {
            unregisterReceiver(mUsbReceiver)
            mUsbReceiverRegistered = false
        }
        mViewModel.release {
            // The release callback is not guaranteed to run on the main thread, so the render view
            // is released on the UI thread.
            runOnUiThread {
                mViewBinding.renderView.release()
            }
        }
        sensorManager.unregisterListener(this)
        SimpleEditVideoActivity.setTempMediaEditInfo(null)
    }

    private fun saveParameters() {
        mViewModel.mHistoryMediaInfo.fromTimePointCollection(mViewBinding.editTimelineMenu.getTimePoints())
        if (!mViewModel.mFromTemplate) {
            MediaEditInfoManager.instance
                .saveInfo(mViewModel.mCurMedia, mEditType, mViewModel.mHistoryMediaInfo)
        }
    }

    override fun onPause() {
        super.onPause()
        LogU.d("player paused tracking ${mViewModel.trackingState.value}")
        // A running tracking session is ended before the targets are cleared and the timeline is
        // saved below.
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
        // Cancels the pending 30 s connection check so its dialog cannot appear after the screen
        // has left the foreground.
        mLoadingAndCheckConditionDispose?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // 如果源视频不存在, 释放EditVideoActivity页面资源
        if (!checkSourceExists()) return

        CameraManager.getInstance().registerCameraEventCallBack(mEventCallBack)
        // Registers only for media with documents. The flag stops a second registration when
        // onResume runs again.
        if (mViewModel.mCurMedia?.documents?.isNotEmpty() == true && !mUsbReceiverRegistered) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            registerReceiver(mUsbReceiver, intentFilter, Context.RECEIVER_EXPORTED)
            mUsbReceiverRegistered = true
        }

        if (mAlbumMediaType?.isCamera == true) {
            val curCamera = CameraManager.getInstance().curCamera
            if (curCamera == null || !curCamera.isConnect()) {
                // 相机未连接时等待连接, 超时后弹出相机未连接的确认弹窗
                showLoadingAndCheckCondition()
                // Skips resumeView and the HDR setting while the camera is not connected.
                return
            }

        }
        mViewModel.resumeView()
        setHdrDisplayEnabled(mHdrDisplayEnabled)
    }

    var mLoadingAndCheckConditionDispose: Job? = null
    private fun showLoadingAndCheckCondition() {
        showLoading(resources.getString(R.string.connect_popup_msg_connecting))
        mLoadingAndCheckConditionDispose = lifecycleScope.launch {
            // Waits 30 000 ms. onPause cancels this job, so the check only runs if the screen
            // stays in the foreground.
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

    private fun showConfirmDialog(content: String) {
        // The dialog is built once and then reused, so later calls still show the content passed
        // on the first call.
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
                        // Confirming also closes OnlinePreviewActivity before finishing this
                        // screen.
                        ActivityUtils.finishActivity(OnlinePreviewActivity::class.java)
                        finish()
                    }
                })
                .builder()
        }
        mConfirmDialog?.show()
    }

    private fun releaseShowMissing() {
        // 释放资源
        mViewModel.release(null)
        // The dialog is shown only while the activity is active.
        if (isActive()) {
            TipsDialog.Builder(this)
                .setContent(getString(R.string.album_popup_msg_file_not_exist))
                .setBackGroundColor(getColor(R.color.black_3e))
                .setConfirmText(getString(R.string.common_button_confirm))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        // 跳转到主页
                        val intent = Intent(this@EditVideoActivity, HomeActivity::class.java)
                        // With CLEAR_TOP, if HomeActivity is already in the back stack, the
                        // activities above it, including this one, are finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                })
                .builder()
                .show()
        }
    }

    /**
     * Returns false after releasing the view model and showing the missing-file dialog.
     */
    private fun checkSourceExists(): Boolean {
        if (!mViewModel.isSourceExists) {
            LogU.w("document missing, release all")
            releaseShowMissing()
            return false
        }
        return true
    }


    private fun onPlayStateChanged(playState: PlayState) {
        LogU.d("play state $playState")
        val totalDuration = mViewBinding.editTimelineMenu.getTimePoints().outputDuration
        when (playState) {
            // Updates the views only when the play widget does not already show playing.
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

            PlayState.STATE_COMPLETED -> {
                // On completion the progress shows the full output duration.
                mViewBinding.editBaseControlMenu.mCurTime = totalDuration
                mViewBinding.editFullPlayWidget.mCurTime = totalDuration
                setViewPlaying(false)
                val endTime = mViewBinding.editTimelineMenu.getTimePoints().endTime
                // 播放完成，重置播放状态
                if (mViewModel.isPlaying) {
                    mViewBinding.editTimelineMenu.setCurrentSourceTime(endTime)
                    mViewModel.isPlaying = false
                }
                if (mViewModel.isTrackingMode) {
                    // Tracking is exited at the end time before the delayed seek back to the
                    // start.
                    exitTracking(true, endTime, false)
                    // 延迟跳回起始位置
                    Handler(mainLooper).postDelayed({
                        mViewModel.seekToStart()
                    }, 100L)
                }

                mViewModel.checkShowTrackingTargets()
            }

            PlayState.STATE_ERROR -> {
                dismissLoading()
                val mediaInfo: MediaInfo? = mViewModel.mCurMedia?.getMediaInfo()
                mediaInfo?.let {
                    ToastUtils.showLong(
                        java.lang.String.format(
                            getString(R.string.album_popup_msg_cannot_decode), mViewModel.mCurMedia!!.resolutionInK, it.fps.toString(), it.dynamicRange.toString()
                        )
                    )
                }

            }

            else -> {}
        }
    }

    private fun updateTime(sourceCurrent: Float) {
        // Update buttons and progress widget.
        val totalDuration = mViewBinding.editTimelineMenu.getTimePoints().outputDuration
        mViewBinding.editBaseControlMenu.mDuration = totalDuration
        mViewBinding.editFullPlayWidget.mDuration = totalDuration
        var currentPosition: Float
        val endTime = mViewBinding.editTimelineMenu.getTimePoints().endTime
        var isCompleted = false
        // An endTime of zero or less never counts as completion.
        if (endTime > 0 && sourceCurrent >= endTime) {
            isCompleted = true
        }

        // Clamps to the end point. For example, with endTime 10 and a source time of 10.3, the
        // timeline uses 10.
        var timelineCurrent = if (isCompleted) {
            endTime
        } else {
            sourceCurrent
        }
        currentPosition =
            mViewBinding.editTimelineMenu.getTimePoints().calculateOutputTime(timelineCurrent)
        LogU.d("player time $sourceCurrent editTimelineMenu current $currentPosition $timelineCurrent $endTime")
        // Negative output times, such as positions before the trim start, display as 0.
        currentPosition = if (currentPosition < 0) 0f else currentPosition
        // 在退出追踪之前记录追踪状态
        val trackingMode = mViewModel.isTrackingMode
        if (trackingMode) {
            if (isCompleted) {
                exitTracking(true, mViewBinding.editTimelineMenu.getTimePoints().endTime)
            } else {
                // Reaching the tracking limit exits tracking. The keypoint notice is shown only
                // when the limit does not come from the trim.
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
        // The timeline follows the player only while it is playing or tracking. This keeps a
        // paused seek from being overwritten.
        if (mViewModel.mEditVideoState.playerState.value == PlayState.STATE_PLAYING || trackingMode) {
            mViewBinding.editTimelineMenu.setCurrentSourceTime(timelineCurrent)
        }

        if (isCompleted) {
            // Playback stops only after the end position has been shown.
            stopPlay()
            // 追踪模式下回到起始帧
            if (trackingMode) {
                mViewModel.seekToStart()
            }
        }
    }
}
