package com.sydalix.qoocam.ui.album.activity

import android.content.BroadcastReceiver
import android.content.pm.ActivityInfo
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.sydalix.base.KdBaseActivity
import com.sydalix.bean.Rotation
import com.sydalix.common.util.LogU
import com.sydalix.dialog.LoadingDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.constant.OnlineConstants.Companion.RenderErrorEnum
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.ui.XemeApplication
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.media.KvarManager
import com.sydalix.qoocam.ui.album.manager.media.MediaActionListener
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OnlinePreviewActivity : KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>(),
    NavigationBarWidget.NavigationBarListener, MonoSurfaceViewCallback {
    private var mWaitingDialog: LoadingDialog? = null
    private var mDeleteConfirmDialog: TipsDialog? = null
    private var mWaitLoadDialogTimer: Job? = null
    private var mUsbReceiver: BroadcastReceiver? = null
    private var mUsbReceiverRegistered: Boolean = false
    private var mDownloadBroadcastReceiver: DownloadBroadcast? = null

    private var mIsFullScreen = false
    var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null
    private var mHdrDisplayEnabled: Boolean = false

    private var mSavedRatio: CropMenuData.CropTypeEnum? = null
    var mSavedFov: Float = 0f
    var mSavedRotation: Rotation? = null
    var mSavedProjection: Transformation.Projection? = null

    private fun createSurfaceView(media: KdMedia) {
        val widget = MonoSurfaceViewWidget(this)
        mMonoSurfaceViewWidget = widget
        widget.closeOrientationListener()
        mMonoSurfaceViewWidget?.visibility = View.VISIBLE
        mMonoSurfaceViewWidget?.setCallback(this)
        mMonoSurfaceViewWidget?.setAlbumType(mViewModel.mAlbumMediaType)
        mMonoSurfaceViewWidget?.setMediaOptions(mViewModel.mediaOptions)
        mMonoSurfaceViewWidget?.setUseProxy(mViewModel.hasProxy && mViewModel.mediaOptions.useProxy)
        // The saved projection, FOV, rotation and ratio are applied before setMedia, so the new
        // view starts from the previous view state; a null ratio leaves the widget default.
        mMonoSurfaceViewWidget?.setProjection(mSavedProjection)
        mMonoSurfaceViewWidget?.fov = mSavedFov
        mMonoSurfaceViewWidget?.setRotation(mSavedRotation)
        mSavedRatio?.let { mMonoSurfaceViewWidget?.setRatio(it) }
        mMonoSurfaceViewWidget?.setMedia(media)

        // The widget is added to the layout only after its renderer is initialised.
        mMonoSurfaceViewWidget?.initRender {
            mViewBinding.layoutRenderParent.addView(widget)
        }
    }

    private fun loadKvarsFromCamera(onLoaded: () -> Unit) {
        // With no current media, neither onLoaded nor onError is called.
        mViewModel.mCurrentMediaData?.media?.let { media ->
            loadKvar(media, 0) { pathMain ->
                if (pathMain == null) {
                    LogU.e("load kvar1 failed")
                    onError(RenderErrorEnum.FILE_ERROR)
                    return@loadKvar
                }

                LogU.d("kvar1 loaded: $pathMain")
                media.kvarPath = pathMain
                // A null source list counts as size 0, so only the first kvar is required; the
                // second is loaded only when at least two sources exist, and onLoaded waits for
                // both.
                if ((media.originalSourceList?.size ?: 0) < 2) {
                    onLoaded()
                } else {
                    loadKvar(
                        media,
                        1
                    ) { pathSub ->
                        if (pathSub == null) {
                            onError(RenderErrorEnum.FILE_ERROR)
                        } else {
                            onLoaded()
                        }
                    }
                }
            }
        }
    }

    /**
     * 预加载imu数据
     */
    private fun loadImuFile(onLoaded: () -> Unit) {
        mViewModel.mCurrentMediaData?.media?.let { media ->
            //imu个数为0，不加载
            if (media.metaCount == 0) {
                onLoaded()
                return
            }
            (mViewModel as OnlinePreviewViewModel).getFileUrl(
                media.id,
                media.fileCount - 1
            ) {
                onLoaded()
            }
        }
    }
    private fun loadKvar(media: KdMedia, i: Int, onLoaded: (String?) -> Unit) {
        LogU.d("loading kvar $i")
        // An index past the end of originalSourceList, or a null list, reports null at once and
        // starts no download.
        val source = media.originalSourceList?.let { sources ->
            if (sources.size > i) {
                sources[i]
            } else {
                null
            }
        }
        source ?: run {
            onLoaded(null)
            return
        }
        val savePath = KvarManager.getInstance().pathForMedia(media, source)
        // A file already at the save path is reused without contacting the camera.
        if (File(savePath).exists()) {
            onLoaded(savePath)
            return
        }

        LogU.d("download kvar from $source")
        val camera = CameraManager.getInstance().getCamera()
        // Only error 0 (success) and negative codes (failure) call onLoaded; a positive code
        // produces no callback, so the caller keeps waiting for a later one.
        camera.getTagInfo(source, savePath) { error, _, path ->
            if (error == 0) {
                LogU.d("kvar loaded save path $path path $savePath")
                // The caller always receives savePath, not the path reported by the camera.
                onLoaded(savePath)
            } else if (error < 0) {
                onLoaded(null)
            }
        }
    }

    private fun loadKvarsFromDocument(onLoaded: () -> Unit) {
        LogU.d("load kvars")
        mViewModel.mCurrentMediaData?.media?.let { media ->
            media.sourceDocuments?.let { docsWrapper ->
                if (docsWrapper.isEmpty()) {
                    LogU.w("No documents")
                    onLoaded()
                    return
                }

                // For a non-empty document list, onLoaded is still delivered on the UI thread
                // after the IO launch; null or empty lists complete synchronously.
                lifecycleScope.launch(Dispatchers.IO) {
                    runOnUiThread {
                        onLoaded()
                    }
                }
            } ?: run {
                onLoaded()
            }
        }
    }

    private fun releaseSurfaceView(onReleaseCallback: () -> Unit) {
        // With no widget, onReleaseCallback is never invoked.
        mMonoSurfaceViewWidget?.let { monoSurfaceView ->
            monoSurfaceView.onPause()
            mMonoSurfaceViewWidget?.release {
                // The field is cleared only once release completes, and the callback is posted to
                // the UI thread.
                mMonoSurfaceViewWidget = null
                runOnUiThread {
                    onReleaseCallback()
                }
            }
            LogU.d("releaseSurfaceView ")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogU.d("onDestroy ")

        mViewBinding.layoutPlayMenu.seekBar.progress = 0
        mViewModel.mCurrentMediaData?.media?.let { media ->
            if(!media.documents.isNullOrEmpty() && mUsbReceiverRegistered){
                unregisterReceiver(mUsbReceiver)
                mUsbReceiverRegistered = false
            }
        }
        mViewBinding.intervalShooting.resetData()
        mViewBinding.intervalShootingLand.resetData()
        // 在销毁前释放OpenGL资源
        releaseSurfaceView {}
        mViewModel.deleteAllOnlineFile()
        GlobalSetting.getInstance().curMediaSectionData = null

        unregisterReceiver(mDownloadBroadcastReceiver)
        (application as XemeApplication).setShowDisconnectDialog(true)

    }

    private fun showWaitDialog(
        text: String, timeout: Long = -1L, timeoutCallback: (() -> Unit)? = null,
    ) {
        // While finishing, any visible dialog is dismissed instead of showing a new one.
        if (isFinishing) {
            runOnUiThread {
                dismissWaitDialog()
            }
            return
        }

        // Cancelling the previous timer stops an older timeout from dismissing this new message.
        mWaitLoadDialogTimer?.cancel()
        mWaitLoadDialogTimer = null
        runOnUiThread {
            // One LoadingDialog is created and reused; later calls only change its text.
            if (mWaitingDialog == null) {
                mWaitingDialog = LoadingDialog(this)
            }
            mWaitingDialog?.setMessage(text)
            mWaitingDialog?.show()
        }

        // A timeout of zero or less, the default -1, means no auto-dismiss.
        if (timeout <= 0L) {
            return
        }

        mWaitLoadDialogTimer = mViewModel.mScope.launch {
            delay(timeout)
            runOnUiThread {
                dismissWaitDialog()
                timeoutCallback?.invoke()
            }
        }
    }

    fun dismissWaitDialog() {
        // Cancelling the timer here also stops its timeoutCallback from firing after a manual
        // dismiss.
        mWaitLoadDialogTimer?.cancel()
        mWaitingDialog?.dismiss()
    }

    fun setHdrDisplayEnabled(displayHdr: Boolean) {
        LogU.d("hdr display = $displayHdr")

        mHdrDisplayEnabled = displayHdr
        if (displayHdr) {
            window.colorMode = ActivityInfo.COLOR_MODE_HDR
        } else {
            window.colorMode = ActivityInfo.COLOR_MODE_DEFAULT
        }
    }

    /**
     * 监听单击屏幕回调
     */
    override fun onSingleTapUp(x: Float, y: Float) {
        switchFullScreen()
    }

    /**
     * 删除确认回调
     */
    fun showDeleteConfirmDialog() {
        // The dialog is built once and shown again on later calls.
        if (mDeleteConfirmDialog == null) {
            mDeleteConfirmDialog = TipsDialog.Builder(this)
                .setTitle(resources.getString(R.string.album_main_popup_msg_delete_now))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmTextColor(resources.getColor(R.color.color_FF453A))
                .setConfirmText(resources.getString(R.string.album_main_button_delete))
                .setCancelText(resources.getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setCanceledOnTouchOutside(false)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        super.confirmClick()
                        // Playback is stopped before the media is deleted.
                        mMonoSurfaceViewWidget?.stop()
                        showWaitDialog(getString(R.string.album_main_popup_msg_deleting), -1)
                        // In interval mode the deleted item is the one selected in the interval
                        // shooting bar, not the whole current media.
                        val delSingleMedia =
                            if (mViewModel.mCurrentMediaData?.media?.mode == KdCameraMode.INTERVAL) {
                                //间隔拍摄，删除间隔拍摄栏中当前的媒体
                                getIntervalShootingBarWidget(
                                    resources.configuration
                                ).intervalMedia
                            } else {
                                //非间隔拍摄，删除当前媒体
                                mViewModel.mCurrentMediaData?.media
                            }
                        mViewModel.deleteMedia(delSingleMedia, object : MediaActionListener {
                            override fun onSuccess() {
                                runOnUiThread {
                                    dismissWaitDialog()
                                    // The activity closes only after a successful delete; on
                                    // failure it stays open with the wait dialog dismissed.
                                    finish()
                                }
                            }

                            override fun onFailed() {
                                runOnUiThread {
                                    dismissWaitDialog()
                                }
                            }
                        })
                    }
                }).builder()
        }
        mDeleteConfirmDialog?.show()
    }


    private fun switchFullScreen() {
        mIsFullScreen = !mIsFullScreen
        if (mIsFullScreen) {
            showFullScreen()
        } else {
            hideFullScreen()
        }
    }
}
