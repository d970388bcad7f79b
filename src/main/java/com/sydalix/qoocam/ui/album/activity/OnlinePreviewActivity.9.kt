package com.sydalix.qoocam.ui.album.activity

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.view.View
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.NotificationUtils
import com.sydalix.base.KdBaseActivity
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.TimeUtil
import com.sydalix.constant.KdConstant
import com.sydalix.qoocam.R
import com.sydalix.qoocam.constant.OnlineConstants
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.XemeApplication
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.media.MediaEditInfoManager
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget
import com.sydalix.qoocam.ui.view.activity.home.NotificationPermissionDialogFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.min

class OnlinePreviewActivity: KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>(), NavigationBarWidget.NavigationBarListener, MonoSurfaceViewCallback {

    private var mActivityStarted = false
    var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null
    var mSavedRotation = KdConstant.DEFAULT_ROTATION
    var mSavedFov = 105f
    var mSavedProjection = Transformation.Projection.LINEAR
    var mIsInitRendererStatus = false
    private var mIsFirstInit = true
    @Volatile
    var mIsMediaSwitching = false
    var mWaitForCamera = false


    private var mUsbReceiverRegistered = false
    private var mNotificationPermissionDialogFragment: NotificationPermissionDialogFragment? = null
    private val mEventCallBack: ICameraEventCallBack
    private lateinit var mUsbReceiver: BroadcastReceiver

    override fun onResume() {
        super.onResume()

        mNotificationPermissionDialogFragment?.let {
            // This dismisses the permission dialog once notifications are enabled, for example
            // after returning from system settings.
            if (it.isAdded && NotificationUtils.areNotificationsEnabled())
                mNotificationPermissionDialogFragment?.dismissAllowingStateLoss()
        }

        val msg = "onResume $mIsMediaSwitching view $mMonoSurfaceViewWidget ${getMViewModel().getMAlbumMediaType()}"
        LogU.d(msg)
        // Nothing below runs while a media switch is in progress or the source is missing.
        // checkSourceExists has already reported FILE_MISSING in that case.
        if (checkSourceExists() && !mIsMediaSwitching) {
            CameraManager.getInstance().registerCameraEventCallBack(mEventCallBack)
            if (getMViewModel().getMCurrentMediaData()?.getMedia()?.getDocuments()
                    .isNullOrEmpty().not()
            ) {
                // The flag keeps repeated onResume calls from registering the same receiver twice.
                // Only document-backed media listens for USB detach.
                if (mUsbReceiverRegistered.not()) {
                    val filter = IntentFilter()
                    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                    registerReceiver(mUsbReceiver, filter, RECEIVER_EXPORTED)
                    mUsbReceiverRegistered = true
                }

            }

            if (getMViewModel().getMAlbumMediaType()?.isCamera() == true) {
                // Camera media returns early while the camera is not connected, so playback does
                // not start on this resume.
                if (CameraManager.getInstance().camera?.isConnect() != true) {
                    LogU.d("Waiting for camera to connect")
                    mWaitForCamera = true
                    showWaitDialog(
                        getString(R.string.connect_popup_msg_connecting),
                        30_000
                    ) {
                        LogU.w("Camera not connected after 30s.")
                        mWaitForCamera = false
                        // The connection is checked again after the 30 s timeout because the
                        // camera may have connected while the dialog was up.
                        if (CameraManager.getInstance().camera?.isConnect() != true) {
                            showConfirmDialog(getString(R.string.connect_popup_msg_not_connected))
                        }
                    }
                    return
                }
            }

            // Playback is started only when no surface widget is present.
            if (mMonoSurfaceViewWidget == null) {
                getMViewModel().getMCurrentMediaData()?.let { mCurrentMedia ->
                    if (!mCurrentMedia.isBadFiles()) {
                        loadIntervalShooting()
                        playCurrentMedia()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()


        LogU.d("play stop:${isPlayFromCamera().not()}")
        CameraManager.getInstance().unregisterCameraEventCallBack(mEventCallBack)
        // This must run before releaseSurfaceView, because it reads projection, fov and rotation
        // from the live widget.
        saveProjection()
        mActivityStarted = false
        setHdrDisplayEnabled(false)
        releaseSurfaceView(onReleaseCallback = {})
        removeRenderView()
        setMIsPlaying(false)

    }

    private fun updateTime(timeUs: Long, durationUs: Long) {
        // Negative times show as zero and times past the end are capped at the duration, so
        // 125_000_000 µs against 120_000_000 µs shows 120000 ms, the same as the total.
        val current = if (timeUs >= 0) min(timeUs, durationUs) / 1000 else 0L
        val duration = durationUs/1000

        (mViewBinding as ActivityOnlinePreviewBinding).layoutPlayMenu.tvTime.text = String.format("%s/%s",TimeUtil.millisecondToMinuteOrHours(current.toInt()), TimeUtil.millisecondToMinuteOrHours(duration.toInt()))
    }

    fun saveProjection() {
        mMonoSurfaceViewWidget?.let { surfaceView ->
            mSavedProjection = surfaceView.getProjection()
            mSavedFov = surfaceView.getFov()
            mSavedRotation = surfaceView.getRotation()
            getMViewModel().getMCurrentMediaData()?.getMedia()?.let { curImage ->
                if (isSingleLenEye()) {
                    LogU.d("save projection for single lens $mSavedProjection $mSavedRotation")
                    val info = MediaEditInfoManager.instance.loadInfo(
                        curImage,
                        EditTypeDialogWidget.EditType.FLAT
                    )
                    // Only single-lens media writes the view back to its FLAT edit info. Other
                    // media keeps it only in the fields, which setCurrentMedia resets.
                    info.kdEditInfo.projection = mSavedProjection
                    info.kdEditInfo.flatFov = mSavedFov
                    info.kdEditInfo.rotation = mSavedRotation
                    MediaEditInfoManager.instance.saveInfo(
                        curImage,
                        EditTypeDialogWidget.EditType.FLAT,
                        info
                    )
                }
            }
        }
    }

    /**
     * Null media fails. Document-backed media passes only if its first document still exists, and
     * any other media passes.
     */
    private fun checkSourceExists(): Boolean {
        if (getMViewModel().getMCurrentMediaData()?.getMedia() == null) {
            LogU.w("media is null")
            onError(OnlineConstants.Companion.RenderErrorEnum.FILE_MISSING)
            return false
        }

        if (getMViewModel().getMCurrentMediaData()?.getMedia()?.getDocuments()
                .isNullOrEmpty().not()
        ) {
            if (isDocumentExists()) {
                return true
            } else {
                LogU.w("document missing, release all")
                onError(OnlineConstants.Companion.RenderErrorEnum.FILE_MISSING)
                return false
            }
        } else {
            return true
        }
    }

    private fun isPlayFromCamera(): Boolean {
        return getMViewModel().isPlayFromCamera()
    }

    private fun isDocument(): Boolean {
        return getMViewModel().isDocument()
    }

    private fun isDocumentExists(): Boolean {
        return if (getMViewModel().getMCurrentMediaData()?.getMedia()?.getDocuments()
                .isNullOrEmpty().not()
        ) {
            val file = DocumentFile.fromSingleUri(
                this,
                getMViewModel().getMCurrentMediaData()!!.getMedia()!!.getDocuments()!!.get(0).uri
            )
            // fromSingleUri can give null, which counts as missing.
            file?.exists() ?: false
        } else {
            false
        }
    }

    private fun setCurrentMedia(): Boolean {
        // An index outside curMediaSectionData throws here.
        val mediaData = GlobalSetting.getInstance().curMediaSectionData[getMViewModel().getMSelectMediaListIndex()]
        val showDisconnectPopup = getMViewModel().getMAlbumMediaType()!!.isCamera() && mediaData.getMedia().isDownloaded().not()
        // A camera item that is not downloaded needs a live connection. Without one this returns
        // false and the current media is left unchanged.
        if (showDisconnectPopup) {
            if (CameraManager.getInstance().camera?.isConnect() != true) {
                showDisconnectNotice()
                return false
            }
        }

        (getApplication() as XemeApplication).setShowDisconnectDialog(showDisconnectPopup)

        // The current media is set to copies of the section data and its media, not the list entry
        // itself.
        getMViewModel().setMCurrentMediaData(mediaData.copy(media = mediaData.getMedia().copy()))

        // Single-lens media keeps the last saved view. All other media starts from LINEAR with its
        // default fov and the default rotation.
        if (isSingleLenEye().not()) {
            mSavedProjection = Transformation.Projection.LINEAR
            mSavedFov = mSavedProjection.getDefaultFov()
            mSavedRotation = KdConstant.DEFAULT_ROTATION
        }
        return true
    }

    fun playCurrentMedia() {
        showWaitDialog(null)

        LogU.d("initData isBadFile ${getMViewModel().getMCurrentMediaData()?.isBadFiles()}")
        mIsFirstInit = false
        // onResume skips its playback work while this flag is true.
        mIsMediaSwitching = true
        // Damaged files never reach initData. Their wait dialog is dismissed here and the player,
        // seek bar and edit controls are disabled.
        if (getMViewModel().getMCurrentMediaData()?.isBadFiles() == true) {
            dismissWaitDialog()
            setBadFileView()
            getMViewModel().showNormalNotice(getString(R.string.album_main_popup_msg_file_damaged))
        } else {
            LogU.d("updateRenderer")
            mIsInitRendererStatus = true
            getMViewModel().initData()
                .onEach {
                    LogU.d("playCurrentMedia initData:$it")
                    getMViewModel().getBottomMenuData()
                    // Every emission from initData reloads the media, and the wait dialog closes
                    // only once loading reports done.
                    loadCurrentMedia {
                        dismissWaitDialog()
                    }
                }.launchIn(lifecycleScope)
        }
    }

    private fun isCameraSupportSegment(): Boolean {
        if (getMViewModel().getMAlbumMediaType()?.isCamera() == true && CameraManager.getInstance().camera?.getInfo()?.supportSegment == true)
            return true

        return false
    }

    private fun setBadFileView() {
        (mViewBinding as ActivityOnlinePreviewBinding).layoutPlayMenu.ivPlayer.setEnabled(false)
        (mViewBinding as ActivityOnlinePreviewBinding).layoutPlayMenu.seekBar.setEnabled(false)
        (mViewBinding as ActivityOnlinePreviewBinding).navigationBar.setEditViewVisibility(View.GONE)
        (mViewBinding as ActivityOnlinePreviewBinding).bottomMenu.setItemEnabled(
            8,
            false
        )
    }

    /**
     * The load path depends on the source. Camera or document media is fetched by type, local
     * media is ready at once, and anything else waits for the download info flow.
     */
    private fun loadCurrentMedia(onLoaded: () -> Unit) {
        LogU.d("loadCurrentMedia ${getMViewModel().getMCurrentMediaData()?.media.toString()}")
        if (isPlayFromCamera() || isDocument()) {
            if (isDocument().not() && getMViewModel().isDownloadOnlineFile()) {
                LogU.d("isDownloadOnlineFile")
                getMViewModel().getOlineDownLoadInfo()?.onEach {
                    onLoaded()
                }?.launchIn(lifecycleScope)
            } else {
                if (getMViewModel().getMCurrentMediaData()?.media?.type == MediaType.VIDEO) {
                    LogU.d("isDownloadOnlineFile start")
                    if (isDocument()) {
                        loadKvarsFromDocument {
                            onLoaded()
                        }
                    } else {
                        // Camera video loads kvars first and then the IMU file, and onLoaded runs
                        // after both. Document video needs only the kvars.
                        loadKvarsFromCamera {
                            LogU.d("kvar loaded from camera")
                            loadImuFile(onLoaded = onLoaded)
                        }
                    }
                } else {
                    LogU.d("loadCurrentMedia image curMedia:${getMViewModel().getMCurrentMediaData()?.media.toString()}")
                    if (getMViewModel().getMCurrentMediaData()?.media?.type == MediaType.IMAGE) {
                        if (isDocument()) {
                            LogU.d("download document")
                            // Document images are fetched starting from the first document.
                            downloadDocument(
                                index = 0,
                                onLoaded = onLoaded
                            )
                        } else {
                            showWaitDialog(null)
                            LogU.d("loadCurrentMedia downloadMeida")
                            downloadMedia(onLoaded)
                        }
                    }
                }
            }
        } else if (getMViewModel().getMAlbumMediaType()?.isLocal() == true) {
            onLoaded()
        } else {
            getMViewModel().getDownLoadMediaInfo()?.onEach {
                onLoaded()
            }?.launchIn(lifecycleScope)
        }
    }
}
