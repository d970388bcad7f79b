package com.sydalix.qoocam.ui.album.activity

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import com.sydalix.base.KdBaseActivity
import com.sydalix.bean.Rotation
import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.constant.OnlineConstants
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.media.MediaDocumentManager
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.bottomMenu.BottomMenuClickListener
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.intervalShootingBar.IntervalShootingBarWidget
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget
import com.sydalix.qoocam.ui.album.widget.play.EditFullNavMenuWidget
import com.sydalix.qoocam.ui.view.activity.player.VrPlayerActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

// This file holds one section of OnlinePreviewActivity, the preview screen for online media.
// It covers the click and touch listeners, playback start and stop, seek handling,
// interval media updates, and document and media downloads.
// Members declared in other sections that this section uses:
//   private fun setMIsPlaying(value: Boolean)
//   fun switchMediaPreview()
//   private fun showDetailedDialog()
//   private fun showExportDialog()
//   fun onError(error: OnlineConstants.Companion.RenderErrorEnum)
//   private fun updateTime(timeUs: Long, durationUs: Long)
//   fun saveProjection()
//   private fun releaseSurfaceView(onReleaseCallback: () -> Unit)
//   private fun createSurfaceView(media: KdMedia)
//   private fun switchFullScreen()
//   fun showNotificationPermissionDialog()
class OnlinePreviewActivity :
    KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>(),
    NavigationBarWidget.NavigationBarListener,
    MonoSurfaceViewCallback {

    // Assigned in the init block of another section
    private val DEFAULT_SEEKBAR_NUM: Int

    private var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null

    @Volatile
    private var mIsMediaSwitching = false

    private var mIsPlaying = false
    private var mPreviewSettingTabIndex = 0
    private var mSavedProjection: Transformation.Projection? = null
    private var mSavedRatio: CropMenuData.CropTypeEnum? = null
    private var mSavedFov: Float = 0f
    private var mSavedRotation: Rotation? = null


    private fun initListener() {
        mViewBinding.layoutRenderParent.setOnClickListener(View.OnClickListener {
            switchFullScreen()
        })
        mViewBinding.editFullNavWidget.setMCallback(  object : EditFullNavMenuWidget.IClick {
            override fun onClick() {
                finish()
            }
        })
        mViewBinding.intervalShooting.setOnSelectChangeCallback(selectChangeCallback)
        mViewBinding.intervalShootingLand.setOnSelectChangeCallback(selectChangeCallback)
        mViewBinding.layoutVrPlayer.setOnClickListener {
            val intent = Intent(this, VrPlayerActivity::class.java)
            startActivity(intent)
        }
        mViewBinding.bottomMenu.setMenuListener(object : BottomMenuClickListener {
            override fun onItemClick(eventId: Int) {
                when (eventId) {
                    5 -> {
                        // A new download task is not started while the state is DOWNLOADING.
                        if (mViewModel.mCurrentState.value != OnlineConstants.Companion.NavigationEnu.DOWNLOADING) {
                            lifecycleScope.launch(Dispatchers.Main){
                                startDownloadTask(this@OnlinePreviewActivity)
                            }
                        }
                    }
                    6 -> {
                        showDetailedDialog()
                    }
                    7 -> {
                        mViewModel.onFavouriteMedia()
                    }
                    8 -> {
                        // Playback stops before export even for bad files, where no dialog
                        // follows.
                        mMonoSurfaceViewWidget?.stop()
                        setMIsPlaying(false)
                        if (mViewModel.mCurrentMediaData?.isBadFiles == true) {
                            return
                        }
                        showExportDialog()
                    }
                    9 -> {
                        if (!mViewModel.mIsDownloading) {
                            // postValue updates the state asynchronously. mIsDownloading is the
                            // guard against a second start.
                            mViewModel.mCurrentState?.postValue(OnlineConstants.Companion.NavigationEnu.DOWNLOADING)
                            val media = mViewModel.mCurrentMediaData?.media
                            if (media != null) {
                                if (media.mode == KdCameraMode.INTERVAL) {
                                    // Interval media needs its file url resolved before downloading
                                    mViewModel.getFileUrl(media.id, 0) { url ->
                                        if (url != null) {
                                            // fileUrl must hold the resolved url before
                                            // downloadMediaToLocal reads the current media.
                                            media.fileUrl = url
                                            showNotificationPermissionDialog()
                                            mViewModel.downloadMediaToLocal(mViewModel.mCurrentMediaData!!)
                                        }
                                    }
                                } else {
                                    showNotificationPermissionDialog()
                                    mViewModel.downloadMediaToLocal(mViewModel.mCurrentMediaData!!)
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        })
        mViewBinding.ivNext.setOnClickListener {
            // Taps are ignored while a switch is in progress, so the index cannot move twice for
            // one preview.
            if (mIsMediaSwitching) {
                return@setOnClickListener
            }
            // The projection is saved before the index moves, so it is stored for the media being
            // left.
            saveProjection()
            mPreviewSettingTabIndex = 0
            mViewModel.mSelectMediaListIndex += 1

            LogU.d("mSelectMediaListIndex : ${mViewModel.mSelectMediaListIndex}/${GlobalSetting.getInstance().curMediaSectionData.size}")
            // switchMediaPreview runs once for every value the camera-loading flow emits.
            if (mViewModel.needLoadFromCamera()) {
                mViewModel.loadCameraMediaData()
                    .onEach { switchMediaPreview() }
                    .launchIn(lifecycleScope)

            } else {
                switchMediaPreview()
            }
        }
        mViewBinding.ivPrevious.setOnClickListener {
            if (mIsMediaSwitching) {
                return@setOnClickListener
            }
            saveProjection()
            mPreviewSettingTabIndex = 0
            // Unlike next, previous never checks needLoadFromCamera.
            mViewModel.mSelectMediaListIndex -= 1
            switchMediaPreview()
        }
        mViewBinding.ivProjectionMode.setOnClickListener {
            // This toggles between the plane and equirectangular views. Each sets its own crop and
            // the projection's default fov, then saves the result.
            mViewModel.mIsShowEqui = !mViewModel.mIsShowEqui
            if (!mViewModel.mIsShowEqui) {
                mViewBinding.ivProjectionMode.setImageResource(R.mipmap.ic_round_projection_plane)
                mMonoSurfaceViewWidget?.ratio = CropMenuData.CropTypeEnum.CROP_FULL
                mMonoSurfaceViewWidget?.projection = Transformation.Projection.LINEAR
                mMonoSurfaceViewWidget?.fov = Transformation.Projection.LINEAR.defaultFov
            } else {
                mViewBinding.ivProjectionMode.setImageResource(R.mipmap.icon_btn_pers)
                mMonoSurfaceViewWidget?.ratio = CropMenuData.CropTypeEnum.CROP_2_1
                mMonoSurfaceViewWidget?.projection = Transformation.Projection.EQUI
                mMonoSurfaceViewWidget?.fov = Transformation.Projection.EQUI.defaultFov
            }
            saveProjection()
        }

        mViewBinding.ivHdrMode.setOnTouchListener { view, event ->
            when (event.getAction()) {
                // HDR is off only while pressed. Returning true on down is needed to receive the
                // matching up.
                MotionEvent.ACTION_DOWN -> {
                    mViewBinding.ivHdrMode.setImageResource(R.drawable.ic_hdr_off)
                    mViewModel.mHdr.value = false
                    LogU.d("hdr off")
                    true
                }

                MotionEvent.ACTION_UP -> {
                    LogU.d("hdr on")
                    mViewBinding.ivHdrMode.setImageResource(R.drawable.ic_hdr_on)
                    mViewModel.mHdr.value = true
                    true
                }

                else -> false
            }
        }

        mViewBinding.layoutPlayMenu.ivPlayer.setOnClickListener {
            startOrStop()
        }
        mViewBinding.layoutPlayMenu.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags while paused seek the player. Progress set by code during
                // playback (fromUser false) is ignored here.
                if (!mIsPlaying && fromUser) {
                    // The media duration is multiplied by 1000 to get microseconds. A missing
                    // media or duration gives 0, so every seek goes to 0.
                    val duration: Long = (mViewModel.mCurrentMediaData?.media?.duration ?: 0L) * 1000
                    // Progress is a fraction of DEFAULT_SEEKBAR_NUM. Multiplying before dividing
                    // keeps precision: if that count were 1000, a 10000 ms clip (10000000 µs) at
                    // progress 250 seeks to 2500000 µs.
                    val timeUs = duration * progress / DEFAULT_SEEKBAR_NUM
                    updateTime(timeUs, duration)
                    mMonoSurfaceViewWidget?.seekTo(timeUs) {

                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                LogU.d("onStartTrackingTouch")
                // Dragging stops playback first, so the !mIsPlaying check in onProgressChanged
                // lets each drag step seek.
                mMonoSurfaceViewWidget?.stop()
                setMIsPlaying(false)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                LogU.d("onStopTrackingTouch")
            }
        })
        mViewBinding.navigationBar.setNavigationBarListener(this)
    }

    private fun startOrStop() {
        if (!mIsPlaying) {
            mMonoSurfaceViewWidget?.start()
        } else {
            mMonoSurfaceViewWidget?.stop()
        }
        // The flag flips even when no surface view exists.
        setMIsPlaying(!mIsPlaying)
    }

    private val selectChangeCallback = object : IntervalShootingBarWidget.OnSelectChangeCallback {
        override fun onSelectChange(from: Int, to: Int) {
            val curMediaData = mViewModel.mCurrentMediaData
            val curMedia = curMediaData?.media
            // A negative index means nothing is selected, so the surface is not rebuilt.
            if (to < 0) {
                return
            }
            if (curMedia != null) {
                updateInterval(curMedia)
            }
        }
    }

    fun updateInterval(
        media: KdMedia,
    ) {
        // The current view state is kept in the saved fields before the view is released.
        mMonoSurfaceViewWidget?.let {
            mSavedProjection = it.projection
            mSavedFov = it.fov
            mSavedRotation = it.rotation_2
            mSavedRatio = it.ratio
        }
        // The new surface view is created only from the release callback, after the old one is
        // gone.
        releaseSurfaceView {
            createSurfaceView(media)
        }
    }

    fun downloadMedia(onLoaded: () -> Unit) {
        mViewModel.downloadTemporaryMedia()
            .onEach {
                LogU.d("downloadMeida path is " + it)
                if (it != null) {
                    mViewModel.mCurrentMediaData?.media?.fileUrl = it
                    // Each emitted path starts another collector on olineDownLoadInfo. onLoaded
                    // runs every time progress equals exactly 1f.
                    mViewModel.olineDownLoadInfo.onEach { value ->
                        if (value == 1f) {
                            onLoaded.invoke()
                        }
                    }.launchIn(lifecycleScope)
                }
            }
            .launchIn(lifecycleScope)
    }

    private fun downloadDocument(index: Int, onLoaded: () -> Unit) {
        LogU.d("download document at $index")
        // This runs on Dispatchers.IO, so onLoaded and onError are invoked off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            // When media or its documents are null, this returns without calling onLoaded or
            // onError.
            val media = mViewModel.mCurrentMediaData?.media ?: return@launch
            val documents = media.sourceDocuments ?: return@launch
            // An out-of-range index still reports loaded but leaves fileUrl unchanged.
            if (index < 0 || index >= documents.size) {
                onLoaded.invoke()
                return@launch
            }
            val document = documents[index]
            val path = MediaDocumentManager.documentLocalPath(document)
            // fileUrl points at the local path before any download, so it is set even when the
            // cached copy is used.
            media.fileUrl = path
            val file = File(path)
            // A cached file is reused only when its length matches document.size. A partial or
            // stale file is downloaded again.
            if (file.exists() && file.length() == document.size) {
                onLoaded.invoke()
                return@launch
            }
            // The parent folder must exist before downloadDocument writes into it.
            FileUtil.createFolder(file.parentFile?.absolutePath)
            val downloaded = MediaDocumentManager.downloadDocument(this@OnlinePreviewActivity, document)
            if (downloaded) {
                onLoaded.invoke()
            } else {
                onError(OnlineConstants.Companion.RenderErrorEnum.FILE_MISSING)
            }
        }
    }

}
