package com.sydalix.qoocam.ui.album.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.Drawable
import android.hardware.usb.UsbManager
import android.os.IBinder
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.base.KdBaseActivity
import com.sydalix.bean.Rotation
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.constant.KdConstant
import com.sydalix.dialog.LoadingDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBinding
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.fragment.MediaPreviewSettingFragment
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.viewmodel.MediaPreviewSettingViewModel
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget
import com.sydalix.qoocam.ui.album.widget.ProxyDialog
import com.sydalix.qoocam.ui.album.widget.common.CommonTextDialogWidget
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingDialog
import com.sydalix.qoocam.ui.album.widget.intervalShootingBar.IntervalShootingBarWidget
import com.sydalix.qoocam.ui.album.widget.menuListDialog.MenuListDialogWidget
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewCallback
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText
import com.sydalix.qoocam.ui.view.activity.home.NotificationPermissionDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

class OnlinePreviewActivity : KdBaseActivity<OnlinePreviewViewModel, ActivityOnlinePreviewBinding>(),
    NavigationBarWidget.NavigationBarListener, MonoSurfaceViewCallback {

    companion object {
        /**
         * The key text differs from the constant name. Senders and readers must both use the
         * constant.
         */
        const val LOAD_PAGE_INDEX = "CURRENT_PAGE_INDEX"
        const val MEDIA_TOTAL_PAGES = "MEDIA_TOTAL_PAGES"
        const val IS_TEMPLATE = "IS_TEMPLATE"
        const val ALBUM_MEDIA_TYPE = "ALBUM_MEDIA_TYPE"
        const val SELECT_MEDIA_INDEX = "SELECT_MEDIA_INDEX"
        const val MEDIA_PAGE_SIZE = "MEDIA_PAGE_SIZE"
    }

    private val DEFAULT_SEEKBAR_NUM = 1000
    var mIsPlaying = false
        /**
         * Every assignment also swaps the play/pause icon, so set this property instead of
         * changing the icon directly.
         */
        private set(value) {
            field = value
            getMViewBinding().layoutPlayMenu.ivPlayer.setImageResource(
                when (value) {
                    true -> R.drawable.selector_icon_pause
                    false -> R.drawable.selector_icon_play
                }
            )
        }
    private var mIsFullScreen = false

    var mMonoSurfaceViewWidget: MonoSurfaceViewWidget? = null

    /**
     * Volatile because it is read and written from more than one thread.
     */
    @Volatile
    var mIsMediaSwitching = false
    private var mIsIntervalShootingSwitching = false

    private var mIsFirstInit = true
    var mIsInitRendererStatus = false

    var mSavedProjection: Transformation.Projection? = null
    var mSavedFov = 0f
    /**
     * Starts at -1, before any progress has been saved.
     */
    var mSavedProgress: Long = -1

    private var mPreviewSettingTabIndex = 0


    var supportChangeMedia = true

    private var mEditTypeDialog: EditTypeDialogWidget? = null
    var mWaitForCamera = false
    private var mConfirmDialog: TipsDialog? = null
    private var mActivityStarted = false


    private var mParsingFailedDialog: TipsDialog? = null

    var exportSettingDialog: ExportSettingDialog? = null
    private var mProxyDialog: ProxyDialog? = null

    private var noSpaceDialog: TipsDialog? = null
    private var mWaitingDialog: LoadingDialog? = null
    private var mProjectDialog: CommonTextDialogWidget? = null
    private var mProjectData =  arrayListOf<CommonText>()
    private var mDefinitionDialog: MenuListDialogWidget? = null
    private var mDeleteConfirmDialog: TipsDialog? = null
    private var mWaitLoadDialogTimer: Job? = null

    private var mDownloadBroadcastReceiver = DownloadBroadcast()
    private var mediaPreviewSettingFragment: MediaPreviewSettingFragment? = null

    private var mediaPreviewSettingFragmentShown = false
    private val mMediaPreviewViewModel: MediaPreviewSettingViewModel by viewModels()

    var mNoticeFragment: NoticesFragment? = null

    private var mNotificationPermissionDialogFragment:NotificationPermissionDialogFragment? = null

    private var mSavedRatio: CropMenuData.CropTypeEnum? = null
    var mIsVideoHdr = false
    var isTemplate = false

    private var mIsLogVideo = false
    private var dynamicRangeDrawable: Drawable? = null

    var mIsDisplayHdr = false

    private var mUsbReceiverRegistered = false
    private var mHdrDisplayEnabled = false
    private var mFileMissing = false

    var mSavedRotation: Rotation = KdConstant.DEFAULT_ROTATION

    private var isFirstSetIntervalData = true

    override fun changeStatusBarStatus() {
        // The immersion bar setup runs only when isAndroid15() is false.
        if (!isAndroid15()) {
            ImmersionBar.with(this, false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .navigationBarColor(R.color.black)
                .init()
        }
    }

    private fun refreshPlayMenu() {
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_16)

        // The cast requires the parent layout to give this view margin layout params.
        val params = getMViewBinding().layoutPlayMenu.layoutPlayMenuParent.layoutParams as ViewGroup.MarginLayoutParams

        params.marginStart = spacing
        params.marginEnd = spacing

        // The params are assigned back so the view picks up the new margins.
        getMViewBinding().layoutPlayMenu.layoutPlayMenuParent.layoutParams =params
    }

    private val mRequestDataLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == 11) {
            LogU.d("registerForActivityResult ")
            mIsMediaSwitching = true
            deleteSuccessSwitch()
        }
    }



    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            // This cast requires the service to return a DownloadService.LocalBinder. Any other
            // binder throws ClassCastException.
            val binder = service as DownloadService.LocalBinder
            getMViewModel().mDownloadService = binder.getService()
            LogU.d("onServiceConnected")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The reference is cleared so the view model stops using a service that is gone.
            getMViewModel().mDownloadService = null
            LogU.d("onServiceDisconnected")
        }
    }

    private val mEventCallBack = ICameraEventCallBack { event, param ->
        when (event) {
            // Camera events may be handled off the main thread, so each handled event is re-posted
            // to the main dispatcher before touching the UI. Event codes other than 16, 21 and 22
            // are ignored.
            16 -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    onCameraEvent16()
                }
            }
            21 -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    onCameraEvent21()
                }
            }

            22 -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    onCameraEvent22()
                }
            }
        }
    }

    private val selectChangeCallback = object : IntervalShootingBarWidget.OnSelectChangeCallback {
        override fun onSelect(position: Int, path: String?) {
            path?.let {
                // Reselecting the current index, or a null path, does nothing, so repeated taps do
                // not reload the same frame.
                if (position != getMViewModel().getMSelectIntervalShootIndex()) {
                    showWaitDialog(null)
                    // The view state is saved while the old index is still selected, before the
                    // index changes below.
                    saveProjection()
                    // This marks the switch as an interval-shot change rather than a media change,
                    // so the two flags never both read true here.
                    mIsMediaSwitching = false
                    mIsIntervalShootingSwitching = true
                    getMViewModel().setMSelectIntervalShootIndex(position)
                    LogU.d("select path: $path position $position")
                    getMViewModel().getMCurrentMediaData()?.media?.let { kdMedia: KdMedia ->
                        when {
                            isDocument() -> {

                                val onLoaded = onDocumentSelected(position, this@OnlinePreviewActivity, kdMedia)
                                downloadDocument(position, onLoaded)
                            }

                            else -> {
                                // A local file is used directly. Otherwise the URL is fetched for
                                // this id and position, and the result arrives through the
                                // callback.
                                when(File(path).exists()){
                                    true->{
                                        kdMedia.fileUrl = path
                                        getMViewModel().updateFileInfo(true)
                                        updateInterval(kdMedia)
                                    }
                                    else->{
                                        getMViewModel().getFileUrl(kdMedia.id,position,onFileUrlLoaded(kdMedia,this@OnlinePreviewActivity))
                                    }
                                }
                            }
                        }
                        // The displayed name is getMediaFileName(fileUrl) with ".JPG" appended, so
                        // a result of "X" gives "X.JPG".
                        kdMedia.name = "${getMViewModel().getMediaFileName(kdMedia.fileUrl)}.JPG"
                    }
                }
            }
        }
    }

    val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            getMViewModel().updateWatermarkEditInfo()
            updateExportDialogWatermarkStatus()
            exportSettingDialog?.show(supportFragmentManager, "StartExport")
        }
    }


    private var mUsbReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            when(intent.action){
                // Only device detach is handled, and it rechecks whether the source still exists.
                // Other USB actions are ignored.
                UsbManager.ACTION_USB_DEVICE_DETACHED ->{
                    checkSourceExists()
                }
            }

        }
    }

    inner class DownloadBroadcast: BroadcastReceiver() {


        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "DOWNLOAD_ERROR" -> {
                    // A missing code extra is read as 0.
                    val error = intent.getIntExtra("DOWNLOAD_ERROR_CODE",0)

                    showDownloadFailView(error)

                }


            }
        }
    }

}
