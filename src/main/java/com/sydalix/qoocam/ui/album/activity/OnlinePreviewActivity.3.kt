package com.sydalix.qoocam.ui.album.activity

import android.content.IntentFilter
import android.content.res.Configuration
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.qoocam.R
import com.sydalix.qoocam.constant.OnlineConstants
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.notices.NoticeItem
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.ui.album.manager.system.KdCodecManager
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.util.DisplayHelper

class OnlinePreviewActivity : KdBaseActivity<OnlinePreviewViewModel?,
        ActivityOnlinePreviewBinding?>(), NavigationBarWidget.NavigationBarListener, MonoSurfaceViewCallback {
    internal var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null

    internal var mIsDisplayHdr: Boolean = false

    internal var mIsVideoHdr: Boolean = false
    private var mIsLogVideo: Boolean = false

    internal var mSavedProjection: Transformation.Projection? = Transformation.Projection.EQUI

    private var mDownloadBroadcastReceiver: DownloadBroadcast? = null

    internal var mNoticeFragment: NoticesFragment? = null


    internal var isTemplate: Boolean = false


    internal fun setPreviewView() {
        val mediaData: MediaData = mViewModel.getMCurrentMediaData() ?: return
        mViewBinding.ivHdrMode.visibility = View.GONE

        // The seek bar jumps to 0 without animation, and postInvalidate forces a redraw of the
        // reset position.
        mViewBinding.layoutPlayMenu.seekBar.setProgress(0, false)
        mViewBinding.layoutPlayMenu.seekBar.postInvalidate()
        mViewModel.getMPlayerMenuVisibility().setValue(false) //false,进页面默认隐藏播放控件
        mViewBinding.layoutPlayMenu.layoutPlayMenuParent.visibility = View.GONE
        val mAlbumMediaTypeauto = mViewModel.getMAlbumMediaType()
        // Local albums, downloaded media and documents skip the download-state lookup and count as
        // complete.
        if (((mAlbumMediaTypeauto != null) && mAlbumMediaTypeauto.isLocal()) || (mediaData.getMedia().isDownloaded == true || isDocument())) {
            mViewModel.getMCurrentState().setValue(OnlineConstants.Companion.NavigationEnu.COMPLETE)
            updateNavigationBar(OnlineConstants.Companion.NavigationEnu.COMPLETE)
        } else {
            val downLoadState = getMediaDownloadStatus(mediaData.getMedia())
            LogU.d("download state $downLoadState")
            // A READY item is treated as downloading, so a queued item shows the same bar state as
            // an active one.
            if (downLoadState == DownloadState.DOWNLOADING || downLoadState == DownloadState.READY) {
                updateNavigationBar(OnlineConstants.Companion.NavigationEnu.DOWNLOADING)
                mViewModel.getMCurrentState().setValue(OnlineConstants.Companion.NavigationEnu.DOWNLOADING)
            } else {
                updateNavigationBar(OnlineConstants.Companion.NavigationEnu.NO_DOWNLOAD)
                mViewModel.getMCurrentState().setValue(OnlineConstants.Companion.NavigationEnu.NO_DOWNLOAD)
            }
        }

        if (isSingleLenEye()) {
            mViewBinding.ivProjectionMode.visibility = View.GONE
            // With no saved projection, the navigation bar's projection visibility is left as it
            // was.
            mSavedProjection?.let { thisProjection ->
                mViewBinding.navigationBar.setProjectionVisibility(View.VISIBLE)
                mViewBinding.navigationBar.setProjectContent(
                    resources.getString(
                        thisProjection.getResId()
                    )
                )
            }
        } else {
            mViewBinding.navigationBar.setProjectionVisibility(View.GONE)
            val isPano = mediaData.getMedia().isPano
            if (isPano) {
                mViewBinding.ivProjectionMode.visibility =
                    if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
                        View.VISIBLE
                    else
                        View.GONE

                val params = mViewBinding.ivProjectionMode.layoutParams as ConstraintLayout.LayoutParams
                // The right margin is 20dp. The bottom margin is 70dp for images and 120dp for
                // other types, since the play menu is shown only for video.
                params.setMargins(
                    0,
                    0,
                    DisplayHelper.dp2px(20f),
                    if (mediaData.getMedia().type === MediaType.IMAGE) DisplayHelper.dp2px(
                        70f
                    ) else DisplayHelper.dp2px(120f)
                )
                mViewBinding.ivProjectionMode.layoutParams = params
                // The icon depends only on whether the saved projection is EQUI.
                mViewBinding.ivProjectionMode.setImageResource(
                    if (mSavedProjection === Transformation.Projection.EQUI) R.mipmap.icon_btn_pers else R.mipmap.ic_round_projection_plane
                )
            } else {
                mViewBinding.ivProjectionMode.visibility = View.GONE
            }
        }
        updateSwitchImgView()
        // The shared global selection is updated in the old media format for every item shown
        // here.
        GlobalSetting.getInstance()
            .setCurSelectedMedia(KdMediaUtil.kdMediaToOldMedia(mediaData.getMedia()))
    }

    private fun registerBroadCast() {
        val intentFilter1 = IntentFilter("DOWNLOAD_ACTION")
        val intentFilter2 = IntentFilter("DOWNLOAD_ERROR")

        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out. Both actions go to the same
        // receiver, so one unregister removes both.
        registerReceiver(mDownloadBroadcastReceiver, intentFilter1, RECEIVER_NOT_EXPORTED)

        registerReceiver(mDownloadBroadcastReceiver, intentFilter2, RECEIVER_NOT_EXPORTED)
    }


    private fun updateSwitchImgView() {
        //control the previous and next img button
        LogU.d("updateSwitchImgView")
        // The previous and next buttons are hidden in landscape and at the first or last item
        // respectively.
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

    internal fun setupUI() {
        LogU.d("setupUI")
        val mediaData = mViewModel.getMCurrentMediaData() ?: return
        val media = mediaData.getMedia() ?: return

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

        // This is reset on every setup so an HDR flag from the previous item cannot carry over to
        // an image or to a clip without media info.
        mIsVideoHdr = false
        if (isVideoType) {
            val kvarMediaInfo = media.getMediaInfo()
            if (kvarMediaInfo != null) {
                // A dynamic range above 8 marks the clip as HDR, so 10 gives HDR and 8 stays SDR.
                // Only video media info is read; images always keep mIsVideoHdr false.
                mIsVideoHdr = kvarMediaInfo.dynamicRange > 8
                mIsLogVideo = kvarMediaInfo.imageStyle === Kvar.ImageStyle.LOG
            }
        }
        //显示HDR视频前, 检测硬件是否符合要求(录制和解码, 不符合的话直接播放)
        KdCodecManager.getInstance().check10bitEncode { canEncode ->
            LogU.i("mIsVideoHdr " + mIsVideoHdr + " mIsDisplayHdr " + mIsDisplayHdr + " encode " + canEncode)
            // HDR output needs both the display flag and a passing 10-bit encode check; if either
            // fails, an HDR source is shown as SDR.
            val isVideoHdr = mIsDisplayHdr && canEncode
            getMMediaPreviewViewModel().setMIsVideoHdr(mIsVideoHdr)
            getMMediaPreviewViewModel().setMIsDisplayHdr(isVideoHdr)
            if (mIsVideoHdr) {
                // This color format is set whenever the source is HDR, even when it ends up
                // displayed as SDR.
                surfaceView.setColorFormat(1)
                // The clip falls back to SDR when the device cannot show HDR or the options
                // already ask for 8 bits. Bits are then forced to 8 so later renders stay SDR.
                if (!isVideoHdr || mViewModel.getMediaOptions().getBits() == 8) {
                    LogU.i("display SDR video")
                    mViewModel.getMHdr()
                        .setValue(if (!isVideoType) null else false)
                    mViewModel.getMediaOptions().setBits(8)
                    // The SDR notice is shown only for a device limit, not when 8 bits was already
                    // chosen.
                    if (!isVideoHdr) {
                        showNoticeMessage(getString(R.string.album_preview_popup_label_sdr))
                    }
                    if (mIsLogVideo) {
                        showNoticeMessage(getString(R.string.album_preview_popup_label_log_to_sdr))
                    }
                } else {
                    LogU.i("display HDR video")
                    mViewModel.getMHdr()
                        .setValue(true)
                    if (mIsLogVideo) {
                        showNoticeMessage(getString(R.string.album_preview_popup_label_log_to_hlg))
                    }
                }
            } else {
                // mHdr has three states: null for non-video, which hides tvDynamicRange; false for
                // SDR video; and true for HDR video, which also shows ivHdrMode.
                mViewModel.getMHdr()
                    .setValue(if (!isVideoType) null else false)
            }
            mViewBinding.ivHdrMode.visibility =
                if ((mViewModel.getMHdr()
                        .getValue() == true) && (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) && !isTemplate
                ) View.VISIBLE else View.GONE
            mViewBinding.tvDynamicRange.visibility =
                if ((mViewModel.getMHdr().getValue() != null) && (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) && !isTemplate) View.VISIBLE else View.GONE

            // These calls use the field, which by the time of the callback may hold a newer widget
            // than the local surfaceView this setup created.
            mMonoSurfaceViewWidget?.closeOrientationListener()
            mMonoSurfaceViewWidget?.visibility = View.VISIBLE
            mMonoSurfaceViewWidget?.setCallback(this)
            mMonoSurfaceViewWidget?.setAlbumType(mViewModel.getMAlbumMediaType())
            mMonoSurfaceViewWidget?.setMediaOptions(mViewModel.getMediaOptions())
            mMonoSurfaceViewWidget?.setUseProxy(mViewModel.getHasProxy() && mViewModel.getMediaOptions().getUseProxy())
            mMonoSurfaceViewWidget?.setMedia(media)
            // called once the renderer of the new surface view is ready
            mMonoSurfaceViewWidget?.initRender {
                restoreRenderView()
                surfaceView.requestLayout()
            }
            // 显示proxy选项
            mViewBinding.navigationBar.setHdViewVisible(if (mViewModel.getShowProxyButton() && mViewModel.getMediaOptions().getCanDecode() != null && !isTemplate) true else false)
            mViewBinding.navigationBar.setUseProxy(mViewModel.getMediaOptions().getUseProxy())
        }
        // This runs outside the check callback, so it does not depend on the 10-bit result.
        if (mViewModel.getMediaOptions().getCanDecode() == false && mViewModel.getHasProxy() && mViewModel.getMediaOptions().getUseProxy()) {
            showNoticeMessage(getString(R.string.album_preview_popup_label_only_proxy))
        }
        LogU.d("initRender")
    }

    private fun isUseProxy(): Boolean {
        return mViewModel.getHasProxy() && mViewModel.getMediaOptions().getUseProxy()
    }

    private fun showNoticeMessage(message: String) {
        // This does nothing until the notice fragment exists. context!! throws if the fragment is
        // not attached.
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
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        mMonoSurfaceViewWidget?.setLayoutParams(params)
    }

    private fun showFullScreen() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // In landscape only the overlays are hidden and playback is toggled. In portrait the bars
        // themselves are hidden.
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

}
