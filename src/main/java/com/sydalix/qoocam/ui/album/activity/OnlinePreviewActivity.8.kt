package com.sydalix.qoocam.ui.album.activity

import androidx.lifecycle.lifecycleScope
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.constant.OnlineConstants
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.common.CommonTextDialogWidget
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText
import com.sydalix.qoocam.utils.StatisticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnlinePreviewActivity : KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>(),
    MonoSurfaceViewCallback,
    NavigationBarWidget.NavigationBarListener {
    
    companion object{
    }

    private var mProjectData : ArrayList<CommonText> = ArrayList()

    internal var mSavedProjection: Transformation.Projection? = null
    private var mProjectDialog: CommonTextDialogWidget? = null

    internal var mSavedFov = 0f
    internal var isTemplate = false
    internal var mIsPlaying = false
    internal var mSavedProgress = 0L
    private var mActivityStarted = false

    private var mHdrDisplayEnabled = false
    internal var mIsInitRendererStatus = false

    internal var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null

    private var mFileMissing = false


    /**
     * Seek bar resolution: positions run from 0 to this value regardless of media length.
     */
    private val DEFAULT_SEEKBAR_NUM: Int = 1000

    @Volatile
    internal var mIsMediaSwitching: Boolean = false

    private fun showProjectDialog() {
        val isSingle180 = isSingleLenEye()
        // Opening is skipped while the dialog is already shown, so taps never stack dialogs.
        if (mProjectDialog?.isAdded == true) {
            return
        }
        mProjectData = getMViewModel().getProjectData(MediaType.VIDEO, isSingle180)
        // Stays -1 when no entry matches the saved projection.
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
                override fun onClick(commonText: CommonText, position: Int) {
                    mSavedProjection = commonText.projection
                    mSavedFov = commonText.projection.defaultFov // 重置 fov
                    // The single-180 flag is true only for the EQUI projection.
                    mMediaPreviewViewModel.setMSingle180(mSavedProjection == Transformation.Projection.EQUI)
                    mViewBinding.navigationBar.setProjectContent(commonText.content)
                    mMonoSurfaceViewWidget?.setProjection(commonText.projection)
                    mMonoSurfaceViewWidget?.onParamChange()
                    mMonoSurfaceViewWidget?.setFov(commonText.projection.defaultFov)
                }
            })
        if (mProjectDialog?.isAdded!!) {
            return
        }
        mProjectDialog?.showAtDown(this, mViewBinding.navigationBar, resources.getDimensionPixelSize(R.dimen.dialog_margin_top))
    }

    override fun onProgress(progress: Long) {
        runOnUiThread {
            // Progress reports during a media switch are dropped, so a stale position from the old
            // media never overwrites mSavedProgress.
            if (mIsMediaSwitching) {
                return@runOnUiThread
            }
            mSavedProgress = progress
            val mediaData = getMViewModel().mCurrentMediaData
            val media = mediaData?.media
            if (mIsPlaying && media != null) {
                // Media duration is scaled by 1000 here so it matches the unit of `progress`. For
                // example, a duration of 12 becomes 12000, and a progress of 3000 on a seek bar of
                // max 1000 maps to position 250.
                val duration = media.duration * 1000

                // A zero duration would divide by zero, so the bar is pinned to 0 instead.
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

    override fun onDuration(duration: Long) {
        runOnUiThread {
            mViewBinding.layoutPlayMenu.seekBar.max = DEFAULT_SEEKBAR_NUM
            mViewBinding.layoutPlayMenu.seekBar.setProgress(0)
            // Saved progress is restored only when it lies within the new duration. For example,
            // 30000 of 120000 gives position 250; a saved value past the end leaves the bar at 0.
            if (duration > 0L && mSavedProgress > 0L && mSavedProgress <= duration) {
                mViewBinding.layoutPlayMenu.seekBar.setProgress((DEFAULT_SEEKBAR_NUM * mSavedProgress / duration).toInt())
            }
            updateTime(mSavedProgress, duration)
        }
    }

    override fun onPlayerStateChange(state: OnlineConstants.Companion.PlayerStateEnum?) {
        runOnUiThread {
            when(state) {
                // On playback end, the time and bar are forced to the full duration, since the
                // last progress report may stop short of it.
                OnlineConstants.Companion.PlayerStateEnum.END -> {
                    mIsPlaying = false
                    val mediaData = getMViewModel().mCurrentMediaData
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

    override fun onPrepared(isExceptedHdrSource: Boolean) {
        LogU.d("onPrepared $isExceptedHdrSource")

        val mediaData = getMViewModel().mCurrentMediaData ?: return
        lifecycleScope.launch (Dispatchers.Main){
            onPreparedCoroutine(mediaData,this@OnlinePreviewActivity)
        }
    }

    override fun onDisplayed() {
        lifecycleScope.launch (Dispatchers.Main){
            dismissWaitDialog()
            // A null canDecode means the source has not been tested yet. It is recorded as
            // decodable only after it displays without the proxy.
            if (mViewModel.mediaOptions.canDecode == null && !mViewModel.mediaOptions.useProxy) {
                mViewModel.mediaOptions.canDecode = true
                mViewModel.saveMediaOptions()
            }
            mViewBinding.navigationBar.setHdViewVisible(mViewModel.showProxyButton && !isTemplate)
        }
        getMViewModel().mCurrentMediaData?.media?.let {
            StatisticsUtil.playBack(Util.getContext(), getMViewModel().mediaInfo, it, "pass")
        }
    }

    override fun onError(error: OnlineConstants.Companion.RenderErrorEnum) {

        lifecycleScope.launch(Dispatchers.Main) {
            dismissWaitDialog()
            // The switching flag is cleared so progress updates resume once another media plays.
            mIsMediaSwitching = false
            mIsInitRendererStatus = false
            releaseSurfaceView {
            }
            removeRenderView()
            getMViewModel().mCurrentMediaData?.badFiles = true
            getMViewModel().mCurrentMediaData?.media?.let {
                StatisticsUtil.playBack(Util.getContext(), getMViewModel().mediaInfo, it, "fail")
            }
            when (error) {
                OnlineConstants.Companion.RenderErrorEnum.FILE_ERROR -> {
                    LogU.w("file error")
                    setBadFileView()
                    // After a missing-file error, later error dialogs are suppressed so only the
                    // missing-file dialog (which closes the screen) shows.
                    if (!mFileMissing) {
                        showErrorDialog(getString(R.string.album_main_popup_msg_file_damaged))
                    }
                }

                OnlineConstants.Companion.RenderErrorEnum.FILE_MISSING -> {
                    LogU.w("file missing")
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
                        // Source errors while playing from the camera get their own dialog and
                        // skip the proxy fallback.
                        if (isPlayFromCamera() && error == OnlineConstants.Companion.RenderErrorEnum.PLAYER_SOURCE_ERROR) {
                            showNotSupportPreviewDialog()
                            return@launch
                        }

                        // Only the first failure on an untested source records it as not
                        // decodable; an earlier result is kept.
                        if (getMViewModel().mediaOptions.canDecode == null) {
                            LogU.w("Cannot decode source video")
                            getMViewModel().mediaOptions.canDecode = false
                            getMViewModel().saveMediaOptions()
                        }

                        // Falls back to the proxy at most once. useProxy is saved as true before
                        // replaying, so a second failure reaches the error message instead of
                        // looping.
                        if (!getMViewModel().mediaOptions.useProxy && getMViewModel().hasProxy) {
                            getMViewModel().mediaOptions.useProxy = true
                            getMViewModel().saveMediaOptions()
                            getMViewModel().mCurrentMediaData?.badFiles = false
                            playCurrentMedia()
                        } else {
                            val mediaInfo = getMViewModel().mCurrentMediaData?.media?.getMediaInfo()
                            if (mediaInfo != null) {
                                // When the proxy itself failed, a generic message is shown;
                                // otherwise the message lists the source resolution, frame rate
                                // and dynamic range.
                                val errMsg = if (getMViewModel().hasProxy && getMViewModel().mediaOptions.useProxy) {
                                    getString(R.string.album_popup_msg_cannot_decode_proxy)
                                } else {
                                    String.format(getString(R.string.album_popup_msg_cannot_decode),
                                        getMViewModel().mCurrentMediaData!!.media!!.getResolutionInK(),
                                        mediaInfo.getFps().toString(), mediaInfo.getDynamicRange().toString())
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

    override fun onStart() {
        super.onStart()
        // The HDR display setting is reapplied on every start.
        mActivityStarted = true
        setHdrDisplayEnabled(mHdrDisplayEnabled)
    }

}
