package com.sydalix.qoocam.ui.album.activity

import android.content.Intent
import android.content.res.Configuration
import android.util.Size
import android.view.View
import com.sydalix.base.KdBaseActivity
import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.constant.OnlineConstants
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.data.ResolutionRatio
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.ui.album.manager.system.KdCodecManager
import com.sydalix.qoocam.ui.album.manager.system.KdResolutionManager
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.MediaInfoDialog
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingDialog
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget
import java.util.ArrayList

class OnlinePreviewActivity : KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>(), NavigationBarWidget.NavigationBarListener, MonoSurfaceViewCallback {

    var isTemplate = false

    var exportSettingDialog: ExportSettingDialog? = null

    var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null

    @Volatile
    var mIsMediaSwitching = false

    private var mIsIntervalShootingSwitching = false

    private var mActivityStarted = false

    private var mFileMissing = false

    var mSavedProjection: Transformation.Projection? = null

    var mSavedProgress: Long = 0L

    private var isFirstSetIntervalData = false

    fun switchMediaPreview() {
        LogU.d("start preview " + mViewModel.mSelectMediaListIndex)
        // Returns when the index is past the last entry; an empty list gives size - 1 = -1, so
        // every index from 0 up returns here.
        if (GlobalSetting.getInstance().curMediaSectionData.size - 1 < mViewModel.mSelectMediaListIndex) {
            return
        }
        // The flags and saved state below are per-media and are cleared before the next one loads,
        // so nothing carries over from the previous item.
        mIsMediaSwitching = true
        mFileMissing = false
        mSavedProjection = null
        mSavedProgress = 0
        mIsPlaying = true
        mIsIntervalShootingSwitching = false
        mViewModel.mIsShowEqui = false
        mViewBinding.intervalShooting.resetData()
        mViewBinding.intervalShootingLand.resetData()
        // A preview already exists, or the render parent still holds a view. The old surface is
        // released first and the new preview starts only in the release callback, so the two never
        // share the render parent.
        if (mMonoSurfaceViewWidget == null && mViewBinding.layoutRenderParent.childCount == 0) {
            startMediaPreview()
        } else {
            releaseSurfaceView {
                startMediaPreview()
            }
        }
    }

    private fun startMediaPreview() {
        if (setCurrentMedia()) {
            showWaitDialog(null)
            // Before the activity has started, only the current media and the wait dialog are set
            // up; interval loading and playback wait until then.
            if (mActivityStarted) {
                loadIntervalShooting()
                playCurrentMedia()
            }
        }
    }

    private fun showNotSupportPreviewDialog() {
        // Any state other than UN_DOWNLOADED means the item is already queued. Then only an OK
        // button is shown and confirming closes the activity. Otherwise the dialog offers Download
        // and Back.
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
                    override fun onDialogButtonTop() {
                    }

                    override fun onCancelButtonBottom() {
                    }

                    override fun onConfirmButtonBottom() {
                        if (isAddDownload) {
                            finish()
                        }
                    }
                })
                .builder()
        dialog.show()
    }

    fun loadIntervalShooting() {
        val media = mViewModel.mCurrentMediaData?.media
        if (media != null && media.mode == KdCameraMode.INTERVAL) {
            LogU.d("onPrepared update intervalshooting")
            // switchMediaPreview clears this flag, so the early return applies only to repeat
            // calls for the same media.
            if (mIsIntervalShootingSwitching) {
                return
            }
            mViewBinding.intervalShooting.isLocalMedia(mViewModel.mAlbumMediaType?.isLocal == true)
            mViewBinding.intervalShooting.setDownloadDir(mViewModel.mCurCameraDownloadDir)
            // The first-set marker is raised only in portrait; in landscape it keeps its previous
            // value.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isFirstSetIntervalData = true
            }
            val intervalShootingBarWidget = getIntervalShootingBarWidget(resources.configuration)
            intervalShootingBarWidget.isLocalMedia(mViewModel.mAlbumMediaType?.isLocal == true)
            intervalShootingBarWidget.setDownloadDir(mViewModel.mCurCameraDownloadDir)
            // The bar gets a copy rather than the shared media instance, starting at index 0.
            intervalShootingBarWidget.setMedia(media.copy(), 0)
            intervalShootingBarWidget.visibility = View.VISIBLE
            intervalShootingAddOnLayoutChangeListener(intervalShootingBarWidget)
        }
    }

    private fun showDetailedDialog() {
        LogU.d("show detail dialog " + mViewModel.mediaInfo)
        val media = mViewModel.mCurrentMediaData?.media
        val mediaInfo = mViewModel.mediaInfo
        if (media != null && mediaInfo != null) {
            if (media.type == MediaType.VIDEO) {
                LogU.d("duration media " + media.duration  + ", info " + mediaInfo.durationUs)
                // The media duration is multiplied by 1000 into microseconds and overwrites the
                // stored info, e.g. 12_000 becomes 12_000_000 us. The export dialog later reads
                // this same field.
                mediaInfo.durationUs = media.duration * 1000
            }
            val mediaInfoDialog = MediaInfoDialog()
            mediaInfoDialog.setMediaInfo(mediaInfo)
            mediaInfoDialog.setMedia(media)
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

    private fun updateExportDialogWatermarkStatus() {
        exportSettingDialog?.apply {
            val watermarkStatus = getWatermarkStatus(
                if (mViewModel.watermarkEditInfo.watermarkOpen!=null) {
                    mViewModel.watermarkEditInfo.watermarkOpen ?: false
                }else{
                    GlobalSetting.getInstance().readVideoWatermarkOpen()
                }
            )
            setWatermarkOpenStatus(watermarkStatus)
        }
    }

    private fun showExportDialog() {
        val media = mViewModel.mCurrentMediaData?.media
        val mediaInfo = mViewModel.mediaInfo
        if (media == null || mediaInfo == null) {
            return
        }
        val sourceResolution = mediaInfo.sourceResolution
        val fps = mediaInfo.fps
        // Microseconds to seconds, e.g. 12_000_000 us becomes 12.0.
        val duration = mediaInfo.durationUs / 1000000f
        // For single-lens, the ratio comes from the preview widget, falling back to 9:16 when the
        // widget or its ratio is absent. Planar media derive the ratio from width and height.
        // Everything else exports at 2:1.
        val ratio: ResolutionRatio = if (media.isSingleLenEye) {
            mMonoSurfaceViewWidget?.ratio?.resolutionRatio ?: ResolutionRatio.RATIO_9_16
        } else if (media.isPlanar) {
            KdResolutionManager.getInstance().getRatio(media.width, media.height)
        } else {
            ResolutionRatio.RATIO_2_1
        }
        exportSettingDialog = ExportSettingDialog()
        LogU.d("source $sourceResolution fps $fps duration $duration")
        exportSettingDialog?.setHdr(mViewModel.mHdr.value ?: false)
        exportSettingDialog?.setOutputType(media.type)
        exportSettingDialog?.setOutputFps(fps)
        exportSettingDialog?.setOutputDuration(duration)

        // The watermark entry is wired only for single-lens media or stitched media with a
        // non-zero lensMode.
        if (media.isSingleLenEye || (media.lensMode != 0 && media.isStitched)) {
            ////设置导出水印
            updateExportDialogWatermarkStatus()
            exportSettingDialog?.setWaterMarkClick{
                // The frame currently rendered is captured and handed to the watermark page.
                // Without a widget or render, the click does nothing.
                mMonoSurfaceViewWidget?.renderWorkRender?.capture { img ->
                    LogU.i("--------------onCapture: $img--------------")
                    ////-  跳转到水印页面
                    TemplateWatermarkActivity.start(this@OnlinePreviewActivity,
                        img,
                        media.height,
                        media.width,
                        object : TemplateWatermarkActivity.TemplateWatermarkActivityResult{
                            override fun onRetPostResult(editInfo: WatermarkEditInfo?) {
                                editInfo?.let {
                                    mViewModel.watermarkEditInfo =it
                                    updateExportDialogWatermarkStatus()
                                }
                            }
                        })
                }
            }
        }

        exportSettingDialog?.setCallback { resolution, bitrate, fileSize ->
            val free = FileUtil.getSDFreeSize(Util.getContext())
            LogU.d("file size $fileSize free size $free")
            // Export needs at least 100 * 1024 * 1024 = 104,857,600 left after reserving twice the
            // estimated size. For example, free 1,300,000,000 and size 500,000,000 leave
            // 300,000,000, so export starts.
            if (free - fileSize * 2 < 100 * 1024 * 1024) {
                showExportError()
            } else {
                startExport(media, ratio, resolution, fps, bitrate)
            }
        }
        exportSettingDialog?.show(supportFragmentManager, "StartExport")

        // Resolution options arrive in an async callback, after the dialog is already shown.
        if (exportSettingDialog?.outputType == MediaType.IMAGE) {
            KdCodecManager.getInstance().checkImageResolution { resolution ->
                exportSettingDialog?.setOutputResolution(resolution, sourceResolution)
                exportSettingDialog?.setResolutionEnabled(resolution)
            }
        } else {
            KdCodecManager.getInstance().checkVideoResolution(sourceResolution, fps, ratio) { resolution ->
                if (resolution.height > 2880) {
                    exportSettingDialog!!.setHdr(false)
                }
                // Video compares against the media's own dimensions; the image path above compares
                // against the source resolution from the media info.
                exportSettingDialog?.setOutputResolution(resolution, Size(media.width, media.height))
                exportSettingDialog?.setResolutionEnabled(resolution)
            }
        }
    }

    private fun showExportError() {
        val dialog = TipsDialog.Builder(this)
            .setContent(getString(R.string.album_main_popup_msg_insufficient_space))
            .setBackGroundColor(getColor(R.color.black_3e))
            .setConfirmText(getString(R.string.common_button_confirm))
            .setTitle(getString(R.string.album_export_popup_msg_export_failed))
            .setRadius(14)
            .setClickDismiss(true)
            .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                override fun onDialogButtonTop() {
                }

                override fun onCancelButtonBottom() {
                }

                override fun onConfirmButtonBottom() {
                }
            })
            .builder()
        dialog.show()
    }

    private fun startExport(media: KdMedia, ratio: ResolutionRatio, resolution: ResolutionIndex, fps: Int, bitrate: Int) {
        LogU.d("start export $media resolution $resolution $ratio fps $fps bitrate $bitrate")
        val list = ArrayList<ExportParamData>()
        var editType = ExportParamData.EditType.PANO
        var projection = Transformation.Projection.EQUI
        var rotation2 = KdConstant.DEFAULT_ROTATION
        var fov: Float = 0f

        // Only a single-lens preview left in a non-EQUI projection exports as FLAT with its
        // projection, rotation and fov. Otherwise the defaults stay: PANO, EQUI, default rotation
        // and fov 0.
        if (media.isSingleLenEye) {
            mMonoSurfaceViewWidget?.let {
                if (it.projection != Transformation.Projection.EQUI) {
                    editType = ExportParamData.EditType.FLAT
                    // A null projection on the widget falls back to LINEAR_SINGLE.
                    projection = it.projection ?: Transformation.Projection.LINEAR_SINGLE
                    rotation2 = it.rotation_2
                    fov = it.fov
                }
            }
        } else if (media.isPlanar) {
            // Planar media switch to FLAT but keep the EQUI projection and default rotation.
            editType = ExportParamData.EditType.FLAT
        }
        var outputWidth = 0
        var outputHeight = 0
        resolution.getSize(ratio).apply {
            outputWidth = width
            outputHeight = height
        }


        // Arguments are positional and must stay in ExportParamData's constructor order.
        list.add(ExportParamData(media, 0, editType, null, false, false, fps, outputWidth, outputHeight, 0, bitrate, projection, 0, false, false, null, null, null, 0F, 0F, null, 0F, 0F, fov, rotation2, null, null, null, null, null, false))
        val intent = Intent(this, StartExportActivity::class.java)
        // The export list goes through GlobalSetting rather than the intent. It is assigned before
        // startActivity so it is in place when the next screen starts.
        GlobalSetting.getInstance().curExportList = list
        intent.putExtra("EXPORT_GLOBAL_LIST", true)
        mViewModel.mAlbumMediaType?.apply {
            intent.putExtra("ALBUM_TYPE", this)
        }
        startActivity(intent)
    }

    /**
     * Export is hidden in every state. Edit depends on online-edit support while downloading or
     * not downloaded, and on isTemplate once complete. Other values leave the bar unchanged.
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

    override fun onNavigationClick(type: NavigationBarWidget.NavigationEnum) {
        when (type) {
            NavigationBarWidget.NavigationEnum.BACK -> {
                finish()
            }

            NavigationBarWidget.NavigationEnum.DETAILS -> {
                showMediaPreviewSettingDialog()
                // Opening details hides the projection-mode button and resets the navigation bar.
                mViewBinding.ivProjectionMode.visibility = View.GONE
                mViewBinding.navigationBar.reset()
            }

            NavigationBarWidget.NavigationEnum.EDIT -> {
                val media = mViewModel.mCurrentMediaData?.media
                // Panoramic media first ask for an edit type; anything else, including no media,
                // goes straight to flat editing.
                if (media != null && media.isPano) {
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
        return mViewModel.mCurrentMediaData?.media?.isSingleLenEye == true
    }

}
