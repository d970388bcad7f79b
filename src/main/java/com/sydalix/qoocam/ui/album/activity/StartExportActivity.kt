/*
 * Runs the export screen. It reads a list of export parameters from the launching intent or from a
 * global list. On a background coroutine it expands them into MediaExportTask entries, then hands
 * them to one MediaExport once free storage and the decoder's maximum photo width are known.
 * MediaExport reports back through mCallback, which drives the progress bar, the error dialogs and
 * a per-task success counter; when the counter reaches the task count, the screen switches to a
 * finished state with album and share controls. mTasks doubles as the lock that orders task
 * building, export start and onDestroy, and while the export runs, onResume and a USB-detach
 * receiver check that the first item's source document still exists.
 */
package com.sydalix.qoocam.ui.album.activity

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.sydalix.base.KdBaseActivity
import com.sydalix.base.KdBaseViewModel
import com.sydalix.bean.MediaFormatInfo
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.dialog.TipsDialog
import com.sydalix.meidacore.decoder.DecoderProcess
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.DialogStartExportBinding
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.util.AppUtil
import com.sydalix.qoocam.notices.NoticeItem
import com.sydalix.qoocam.notices.NoticeItemsViewModel
import com.sydalix.qoocam.notices.NoticesFragment
import com.sydalix.qoocam.ui.XemeApplication
import com.sydalix.qoocam.ui.album.adapter.ShareAdapter
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaExportTask
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.ShareData
import com.sydalix.qoocam.ui.album.manager.export.ExportUtil
import com.sydalix.qoocam.ui.album.manager.export.MediaExport
import com.sydalix.qoocam.ui.album.manager.export.MediaExportCallback
import com.sydalix.qoocam.ui.album.manager.media.MediaEditInfoManager
import com.sydalix.qoocam.ui.album.manager.media.MediaOptionsManager
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.view.home.HomeActivity
import com.sydalix.qoocam.utils.DeviceUtil
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.qoocam.utils.StatisticsUtil
import com.sydalix.util.DisplayHelper
import com.sydalix.util.KdSharedPreferenceHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

class StartExportActivity : KdBaseActivity<KdBaseViewModel, DialogStartExportBinding>() {

    /**
     * Created lazily in startExport and reused. Every stop path (cancel dialog, error dialog,
     * missing source, onDestroy) calls stop on it through a safe call, so each does nothing while
     * it is still null.
     */
    var mMediaExport: MediaExport? = null
    /**
     * Set once every task has reported success; after that checkSourceExists no longer checks the
     * source, so losing the document after export does not raise the missing-file dialog.
     */
    private var mCompleted = false
    /**
     * Guards registerReceiver and unregisterReceiver, so the USB receiver is registered at most
     * once across repeated onResume calls and is unregistered only if it was registered.
     */
    private var mUsbReceiverRegistered = false
    /**
     * Set in onDestroy under the mTasks lock. initData's background block and startExport check it
     * under the same lock, so neither builds nor starts tasks after the screen is gone.
     */
    private var mReleased = false

    var mShareAdapter: ShareAdapter? = null
    /**
     * Count of tasks that reported success, or errno 3 in a batch; it is compared with mTasks.size
     * to detect completion and is changed only on the UI thread.
     */
    var mCurDowunloadNum = 0
    var mAlbumType: AlbumMediaType? = null
    /**
     * Path of the most recent non-empty output. The "more" share entry shares this file, so in a
     * batch it is the one that finished last.
     */
    private var mLastExportFilePath: String? = null
    /**
     * Compared case-insensitively in jumpApp, so ".jpg" and ".JPG" both count as images.
     */
    private val TYPE_JPG = ".JPG"
    /**
     * Filled by checkSupportVideoResolution before startExport reads it; stays null if none of the
     * four stored configs is present.
     */
    private var mSupportVideoFormatInfo: MediaFormatInfo? = null
    private var mExportErrorDialog: TipsDialog? = null
    private var mNotInstallAppDialog: TipsDialog? = null
    private var mStopExportDialog: TipsDialog? = null
    /**
     * May be null or empty. In that case initData finishes the activity and initView keeps the
     * default preview layout.
     */
    var mExportData: List<ExportParamData>? = null
    /**
     * Also the monitor for every synchronized block here; the list object itself is never
     * replaced, only cleared and refilled.
     */
    var mTasks: ArrayList<MediaExportTask> = ArrayList()
    private var noticeFragment: NoticesFragment? = null
    /**
     * Activity-scoped, so showNotice adds items to the same instance for the activity's lifetime.
     */
    private val noticeItemsViewModel: NoticeItemsViewModel by viewModels()


    companion object {
        // Intent keys read in onCreate: EXPORT_PARAM carries a parcelable list, ALBUM_TYPE a
        // serializable AlbumMediaType, and EXPORT_GLOBAL_LIST, when true, makes the list come from
        // GlobalSetting instead.
        const val EXPORT_PARAM = "EXPORT_PARAM"
        const val ALBUM_TYPE = "ALBUM_TYPE"
        const val EXPORT_GLOBAL_LIST = "EXPORT_GLOBAL_LIST"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAlbumType = intent.getSerializableExtra(ALBUM_TYPE) as AlbumMediaType?
        mExportData = if (intent.getBooleanExtra(EXPORT_GLOBAL_LIST, false)) {
            // Chosen when EXPORT_GLOBAL_LIST is true; the EXPORT_PARAM extra is then ignored.
            GlobalSetting.getInstance().curExportList
        } else {
            // Without the flag and without the extra, mExportData stays null and initData finishes
            // the activity.
            intent.getParcelableArrayListExtra(EXPORT_PARAM)
        }
    }

    /**
     * Registered in onResume and removed in onDestroy. For the disconnect event it shows a notice
     * unless either application flag, isShowDisconnectDialog or isBackAutoDisconnect, is set.
     */
    private val mEventCallBack = ICameraEventCallBack { what, param ->
        when (what) {
            // camera disconnected
            22 -> {
                // Launched on Main so that the notice, which commits a fragment transaction, runs
                // on the UI thread whatever thread delivers the event.
                lifecycleScope.launch(Dispatchers.Main) {
                    if (
                        !(application as XemeApplication).isShowDisconnectDialog &&
                        !(application as XemeApplication).isBackAutoDisconnect
                    ) {
                        showNormalNotice(R.string.connect_label_disconnected)
                    }
                }
            }

            else -> {}
        }
    }

    override fun initView() {
        // The in-progress state and the notice fragment are set up before the early return, so
        // they happen even with no export data.
        showStartExportUI()
        initListener()
        addNoticeFragment()
        if (mExportData == null || mExportData!!.isEmpty()) {
            return
        }
        // Only the first item decides the initial preview frame; onThumbnail later resizes it to
        // each thumbnail's real aspect.
        val exportParamData = mExportData!![0]
        // Default parameters: a single-lens item uses the crop ratio saved in its FLAT edit info,
        // a planar item with positive height uses width/height (4000x3000 gives 1.333), and
        // anything else falls back to 2:1.
        if (exportParamData.isDefaultParam) {
            if (exportParamData.mMedia.isSingleLenEye()) {
                val cropRatio = MediaEditInfoManager.instance
                    .loadInfo(exportParamData.mMedia, EditTypeDialogWidget.EditType.FLAT).cropType.ratio
                setPreviewSize(cropRatio)
            } else {
                if (exportParamData.mMedia.isPlanar() && exportParamData.mMedia.height > 0) {
                    setPreviewSize(exportParamData.mMedia.width.toFloat() / exportParamData.mMedia.height)
                } else {
                    setPreviewSize(2F)
                }
            }
        } else {
            // Custom parameters use width/height, except for a flat image export on the first
            // build flag with the watermark on, where the watermark strip is added to the height.
            // BuildConfig.isAkaso chooses which store holds the watermark switch.
            if (BuildConfig.isQooCam3 &&
                exportParamData.outputType == MediaType.IMAGE &&
                exportParamData.editType == ExportParamData.EditType.FLAT &&

                if (BuildConfig.isAkaso) {
                    MediaOptionsManager.instance.load(exportParamData.mMedia).watermarkEnabled
                } else {
                    MediaWaterEditInfoManager.instance
                        .loadInfo(exportParamData.mMedia, EditTypeDialogWidget.EditType.FLAT).watermarkOpen == true
                }
            ) {
                val watermarkHeight = ExportUtil.imageWatermarkHeight(
                    exportParamData.width,
                    exportParamData.height
                )
                // Example: 4000x2000 with a 200-pixel watermark gives 4000/2200 ≈ 1.82 instead of
                // 2.
                setPreviewSize(exportParamData.width.toFloat() / (exportParamData.height + watermarkHeight))
            } else {
                setPreviewSize(exportParamData.width.toFloat() / exportParamData.height)
            }
        }
    }


    /**
     * Adds the fragment once under the tag "NOTICE_FRAGMENT", which showNotice looks up again;
     * commitAllowingStateLoss lets this run even after state has been saved.
     */
    private fun addNoticeFragment() {
        if (noticeFragment == null)  {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            noticeFragment = NoticesFragment.newInstance()
            fragmentTransaction.add(R.id.fl_notice_container, noticeFragment!!, "NOTICE_FRAGMENT").show(noticeFragment!!)
                .commitAllowingStateLoss()
        }
    }

    private fun showNotice(note: String?, level: Int, contentColor: Int) {
        // Any current notice is cleared first, so even a null note wipes what is showing.
        noticeFragment?.clear()
        if (note == null) {
            return
        }
        // The notice starts after 3000 ms, can be dismissed by touch and hides itself with an
        // animation.
        val notice = NoticeItem.Builder("", note, level).let {
            it.cancelImmediately = false
            it.shouldAnimHideSelf = true
            it.canTouchCancel = true
            it.startDelay = 3 * 1000L
            it.textColor = contentColor
            it.build()
        }
        // The cast is non-null, so this throws if no fragment carries the tag; addNoticeFragment
        // in initView must have run first.
        noticeFragment = supportFragmentManager.findFragmentByTag("NOTICE_FRAGMENT") as NoticesFragment
        if (noticeFragment!!.isHidden) {
            val ft = supportFragmentManager.beginTransaction()
            ft.show(noticeFragment!!)
            ft.commit()
        }
        // Items go through the activity-scoped view model rather than to the fragment directly.
        noticeItemsViewModel.addItem(notice)
    }

    internal fun showNormalNotice(note: Int) {
        showNotice(getString(note), 0, resources.getColor(R.color.black_3e))
    }


    /**
     * Fits the preview into a square box whose side is 485 dp on tablets and otherwise screen
     * width minus 88 dp. Ratios above 1 fix the width and the rest fix the height. With a side of
     * 900: ratio 2 gives 900x450, ratio 0.5 gives 450x900, and ratio 1 gives 900x900.
     */
    private fun setPreviewSize(cropRatio: Float) {
        val size = if (DisplayHelper.isPadScreen(resources)) {
            DisplayHelper.dp2px(485F)
        } else {
            DisplayHelper.getScreenWidth(this) - DisplayHelper.dp2px(88F)
        }
        val nw: Int
        val nh: Int
        if (cropRatio > 1F) {
            nw = size
            nh = (nw / cropRatio).toInt()
        } else {
            nh = size
            nw = (nh * cropRatio).toInt()
        }
        val layoutParams = mViewBinding.ivPreview.layoutParams
        layoutParams.width = nw
        layoutParams.height = nh
        mViewBinding.ivPreview.layoutParams = layoutParams
        // The progress views are revealed here, so every preview resize also makes them visible.
        mViewBinding.exportProgress.visibility = View.VISIBLE
        mViewBinding.tvProgress.visibility = View.VISIBLE
    }

    /**
     * Passed to every MediaExportTask. UI work is posted with runOnUiThread, so MediaExport may
     * call these methods from any thread.
     */
    var mCallback: MediaExportCallback = object : MediaExportCallback {
        override fun onProgress(progress: Int) {
            this@StartExportActivity.runOnUiThread {
                mViewBinding?.exportProgress?.progress = progress
                mViewBinding?.tvProgress?.text = "$progress%"
            }
        }

        override fun onSuccess(outputFileName: String) {
            // onUpdateExportSuccess does its own posting to the UI thread.
            onUpdateExportSuccess(outputFileName)
        }

        override fun onError(errno: Int, param: String) {
            this@StartExportActivity.runOnUiThread {
                // Each of errno 1 to 4 maps to one message dialog whose default confirm stops the
                // export and closes the screen; other codes are ignored.
                when (errno) {
                    1 -> {
                        showExportErrorDialog(getString(R.string.album_edit_popup_msg_low_memory))
                    }

                    2 -> {
                        // The message's "%sK" placeholder is replaced literally with param rather
                        // than through String.format.
                        showExportErrorDialog(getString(R.string.album_export_popup_msg_export_fail_cannot_encode).replace("%sK",param))
                    }

                    3 -> {
                        // In a batch of more than one input item, errno 3 counts as a finished
                        // task with no output path, so the counter can still reach mTasks.size;
                        // for a single item it is a failure.
                        if (mExportData != null && mExportData!!.size > 1) {
                            onUpdateExportSuccess("")
                        } else {
                            showExportErrorDialog(getString(R.string.album_export_popup_msg_export_failed))
                        }
                    }

                    4 -> {
                        showExportErrorDialog(getString(R.string.album_main_popup_msg_insufficient_space))
                    }
                }
            }
        }

        override fun onThumbnail(thumbnailBitmap: Bitmap,exportParamData: ExportParamData) {
            runOnUiThread {
                // Resizes the preview to the thumbnail's own aspect, then shows the live-photo
                // badge only when the task asks for it and the device supports it.
                setPreviewSize(thumbnailBitmap.width.toFloat() / thumbnailBitmap.height)
                mViewBinding.ivPreview.setImageBitmap(thumbnailBitmap)
                mViewBinding.flLivePhoto.visibility = if (exportParamData.livePhoto && DeviceUtil.isSupportLivePhotoDevice()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Cancel asks for confirmation through stopExport, back (visible only after completion) closes
     * directly, and the album button starts the gallery intent from AppUtil.
     */
    private fun initListener() {
        mViewBinding?.tvCancel?.setOnClickListener {
            stopExport()
        }
        mViewBinding?.ivBack?.setOnClickListener {
            onFinish()
        }
        mViewBinding?.btnOpenAlbum?.setOnClickListener {
            StatisticsUtil.exportPageButtonClick(this, "open_album")
            startActivity(AppUtil.getGalleryIntent(this))
        }
    }

    private fun onUpdateExportSuccess(outputFilePath: String) {
        // An empty path, which comes from errno 3, leaves the previous path in place for sharing.
        if (!TextUtils.isEmpty(outputFilePath)) {
            mLastExportFilePath = outputFilePath
        }
        ThreadUtils.runOnUiThread {
            // Example with 3 tasks: after the first success the counter is 1 and the label shows
            // 2/3; after the third it equals 3 and the finished UI replaces the progress views.
            mCurDowunloadNum++
            mViewBinding.tvWarn.text =
                if (mTasks.size > 1) (resources.getString(R.string.album_export_title_exporting) + " " + (mCurDowunloadNum + 1) + "/" + mTasks.size) else resources.getString(R.string.album_export_title_exporting)

            // On completion mCompleted is set first so source checks stop, then the album button
            // and share list appear.
            if (mCurDowunloadNum == mTasks.size) {
                mCompleted = true
                mViewBinding.tvTitle.setText(R.string.album_export_popup_title_save_phone_album)
                showSaveToAlbumUI()
                showShare()
                mViewBinding.tvProgress.visibility = View.GONE
                mViewBinding.tvWarn.visibility = View.GONE
                mViewBinding.ivSuccess.visibility = View.VISIBLE
                mViewBinding.tvSubtitle.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the same "exporting n/total" label that startExport and onUpdateExportSuccess build
     * inline; a single-task export gets the bare title.
     */
    private fun getExportNumStr(): String {
        return if (mTasks.size > 1) (resources.getString(R.string.album_export_title_exporting) + " " + (mCurDowunloadNum + 1) + "/" + mTasks.size) else resources.getString(
            R.string.album_export_title_exporting
        )
    }

    /**
     * Builds a fresh dialog on every call and does nothing once the activity is finishing. Without
     * confirmClick, confirming stops the export and closes with RESULT_OK; checkSourceExists
     * passes its own action to go home instead.
     */
    private fun showExportErrorDialog(msg: String, confirmClick: (() -> Unit)? = null) {
        if (this.isFinishing) return
        TipsDialog.Builder(this)
            .setContent(msg)
            .setBackGroundColor(resources.getColor(R.color.black_3e))
            .setConfirmText(resources.getString(R.string.common_button_confirm))
            .setTitle(resources.getString(R.string.album_export_popup_msg_export_failed))
            .setRadius(14)
            .setClickDismiss(true)
            .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                override fun confirmClick() {
                    if (confirmClick != null) {
                        confirmClick.invoke()
                    } else {
                        mMediaExport?.stop()
                        onFinish()
                    }
                }
            })
            .builder()
            .show()
    }

    override fun initData() {
        if (mExportData!=null && mExportData!!.isNotEmpty()) {
            // Task building runs on a GlobalScope IO coroutine that is not tied to the activity,
            // so the mReleased check under the mTasks lock is what keeps it from acting after
            // onDestroy.
            GlobalScope.launch(Dispatchers.IO) {
                synchronized(mTasks) {
                // return@launch exits the whole coroutine, which also skips the storage check and
                // the export start.
                if (mReleased) return@launch
                mTasks.clear()
                // Only interval media with default parameters are split into several tasks; every
                // other item becomes exactly one task.
                mExportData?.map { exportParamData ->
                    if (exportParamData.mMedia.mode == KdCameraMode.INTERVAL && exportParamData.isDefaultParam) {
                            // Document-backed media get one task per source document, each with
                            // fileCount 1, an empty fileUrl and a single-document list.
                            if (!exportParamData.mMedia.documents.isNullOrEmpty()) {
                                exportParamData.mMedia.sourceDocuments?.forEach { doc->
                                    // one export task per source document
                                    val task = exportParamData
                                        .copy(
                                            mMedia = exportParamData.mMedia.copy(
                                                fileCount = 1,
                                                fileUrl = "",
                                                documents = arrayListOf(doc)
                                            )
                                        )
                                    mTasks.add(MediaExportTask(task, mCallback))
                                }
                            } else {
                                if (mAlbumType?.isCamera == true) {
                                    if (!exportParamData.mMedia.isDownloaded){
                                        // Camera album, not yet downloaded: one task per file
                                        // index, excluding meta files. Example: fileCount 12 with
                                        // metaCount 2 gives indexes 0 to 9, ten tasks; a
                                        // difference of zero or less gives none.
                                        for (i in 0 until exportParamData.mMedia.fileCount - exportParamData.mMedia.metaCount) {
                                            // one export task per source file
                                            val task = exportParamData.copy(mediaIndex = i)
                                            mTasks.add(
                                                MediaExportTask(
                                                    task,
                                                    mCallback
                                                )
                                            )
                                        }
                                    }else{
                                        // Each path in sourceList that exists becomes its own
                                        // media through KdMediaUtil.fileToMedia. Missing paths are
                                        // skipped without notice, so the task count can be smaller
                                        // than the list.
                                        exportParamData
                                            .mMedia
                                            .sourceList
                                            ?.map {
                                                val file = File(it)
                                                if (file.exists()) {
                                                    val task = exportParamData
                                                        .copy(mMedia = KdMediaUtil.fileToMedia(file))
                                                    mTasks.add(
                                                        MediaExportTask(
                                                            task,
                                                            mCallback
                                                        )
                                                    )
                                                }
                                            }

                                    }
                                } else {
                                    // Non-camera albums use the same per-file expansion as
                                    // downloaded camera media.
                                    exportParamData
                                        .mMedia
                                        .sourceList
                                        ?.map {
                                            val file = File(it)
                                            if (file.exists()) {
                                                val task = exportParamData
                                                    .copy(mMedia = KdMediaUtil.fileToMedia(file))
                                                mTasks.add(
                                                    MediaExportTask(
                                                        task,
                                                        mCallback
                                                    )
                                                )
                                            }
                                        }
                                }
                            }
                    } else {
                        mTasks.add(MediaExportTask(exportParamData, mCallback))
                    }
                }
                }
                // The estimate uses mExportData, not mTasks, so it is based on the original items
                // rather than the split tasks.
                val phoneMaxStorageLimit = hasEnoughPhoneCapacity()
                if (!phoneMaxStorageLimit) {
                    GlobalScope.launch(Dispatchers.Main) {
                        showExportErrorDialog(getString(R.string.album_main_popup_msg_insufficient_space))
                    }
                } else {
                    // Must run before startExport, which passes mSupportVideoFormatInfo to
                    // MediaExport.
                    checkSupportVideoResolution()

                    var supportedWidth = KdSharedPreferenceHelper.getInstance()
                        .getInt(DecoderProcess.KEY_MAX_PHOTO)
                    // A positive width stored by an earlier decoder check starts the export at
                    // once; otherwise the decoder check runs and the export starts from its photo
                    // callback.
                    if (supportedWidth > 0) {
                        startExport(supportedWidth)
                    } else {
                        DecoderProcess.instance.addProcessListener(object : DecoderProcess.IHighMaxCall {
                            override fun checkPhotoFinish( maxWidth: Int, k4MaxConfig: MediaFormatInfo?, k2MaxConfig: MediaFormatInfo?) {
                                // Rereads the stored value instead of using maxWidth, so the
                                // export uses whatever DecoderProcess saved before calling back.
                                supportedWidth = KdSharedPreferenceHelper.getInstance()
                                    .getInt(DecoderProcess.KEY_MAX_PHOTO)
                                startExport(supportedWidth)
                            }

                            override fun checkVideoFinish(
                                k8MaxConfig: MediaFormatInfo?,
                                k5MaxConfig: MediaFormatInfo?,
                                k4MaxConfig: MediaFormatInfo?,
                                k2MaxConfig: MediaFormatInfo?
                            ) {

                            }

                            override fun progress(progress: Int) {

                            }
                        })
                        // The listener is added before the check starts, so the finish callback
                        // cannot fire before anyone listens.
                        DecoderProcess.instance.checkPhotoProcess()
                    }
                }
            }
        } else {
            // Without data nothing is exported and the activity closes at once.
            LogU.w("No export data.")
            finish()
        }
    }


    /**
     * Runs under the mTasks lock so it cannot interleave with onDestroy. The photo width and video
     * format limits are set only when supportedWidth is positive; otherwise neither setter is
     * called.
     */
    internal fun startExport(supportedWidth: Int) {
        LogU.d("supportedWidth " + supportedWidth)
        synchronized(mTasks) {
        if (mReleased) return
        if (mMediaExport == null) {
            mMediaExport = MediaExport(this)
            if (supportedWidth > 0) {
                mMediaExport?.setSupportedPhotoMaxWidth(supportedWidth)
                LogU.d("------>>>== " + GsonUtils.toJson(mSupportVideoFormatInfo))
                mMediaExport?.setSupportedVideoFormat(mSupportVideoFormatInfo)
            }
        }
        if (mMediaExport != null) {
            // Resets the progress text and the batch label on the UI thread before the tasks are
            // queued.
            runOnUiThread {
                mViewBinding.tvProgress.text = "0%"
                mViewBinding.tvWarn.text =
                    if (mTasks.size > 1) (resources.getString(R.string.album_export_title_exporting) + " " + (mCurDowunloadNum + 1) + "/" + mTasks.size) else resources.getString(
                        R.string.album_export_title_exporting
                    )
            }
            // All tasks are queued at once, in mTasks order, before start.
            mMediaExport?.addTask(*mTasks.toTypedArray<MediaExportTask>())
            mMediaExport?.start()
        }
        }
    }

    /**
     * Picks the first non-empty stored config in the order KEY_8K_CONFIG, KEY_57K_CONFIG,
     * KEY_4K_CONFIG, KEY_2K_CONFIG and parses it with Gson; later keys are not read once one is
     * found.
     */
    private fun checkSupportVideoResolution() {
        var strVideoFormatInfo = KdSharedPreferenceHelper.getInstance()
            .getString(DecoderProcess.KEY_8K_CONFIG)
        if (!TextUtils.isEmpty(strVideoFormatInfo)) {
            mSupportVideoFormatInfo = GsonUtils.fromJson(
                strVideoFormatInfo,
                MediaFormatInfo::class.java
            )
            return
        }
        strVideoFormatInfo = KdSharedPreferenceHelper.getInstance()
            .getString(DecoderProcess.KEY_57K_CONFIG)
        if (!TextUtils.isEmpty(strVideoFormatInfo)) {
            mSupportVideoFormatInfo = GsonUtils.fromJson(
                strVideoFormatInfo,
                MediaFormatInfo::class.java
            )
            return
        }
        strVideoFormatInfo = KdSharedPreferenceHelper.getInstance()
            .getString(DecoderProcess.KEY_4K_CONFIG)
        if (!TextUtils.isEmpty(strVideoFormatInfo)) {
            mSupportVideoFormatInfo = GsonUtils.fromJson(
                strVideoFormatInfo,
                MediaFormatInfo::class.java
            )
            return
        }
        strVideoFormatInfo = KdSharedPreferenceHelper.getInstance()
            .getString(DecoderProcess.KEY_2K_CONFIG)
        if (!TextUtils.isEmpty(strVideoFormatInfo)) {
            mSupportVideoFormatInfo = GsonUtils.fromJson(
                strVideoFormatInfo,
                MediaFormatInfo::class.java
            )
        }
    }

    //判断当前手机存储空间是否足够
    private fun hasEnoughPhoneCapacity(): Boolean {
        var deviceNeedSpace = 0L
        mExportData?.forEach {
            // Per item, the byte estimate is the rounded outputDuration if set (otherwise
            // mMedia.duration divided by 1,000,000) times bitRate, divided by 8. Example: 10.4
            // rounds to 10, and at a bitRate of 80,000,000 that adds 100,000,000.
            deviceNeedSpace += (it.timePointCollection?.outputDuration
                ?: (it.mMedia.duration.toFloat() / 1000000)).roundToLong() * it.bitRate / 8
        }
        // Strictly less than the free size reported by FileUtil; an exactly equal size counts as
        // not enough.
        if (deviceNeedSpace < FileUtil.getSDFreeSize(Util.getContext())) {
            return true
        }
        return false
    }

    /**
     * Finished state: hides cancel and shows the album, share and back controls; showStartExportUI
     * is its exact inverse.
     */
    private fun showSaveToAlbumUI() {
        mViewBinding?.tvCancel?.visibility = View.GONE
        mViewBinding?.btnOpenAlbum?.visibility = View.VISIBLE
        mViewBinding?.tvShare?.visibility = View.VISIBLE
        mViewBinding?.rvShare?.visibility = View.VISIBLE
        mViewBinding?.ivBack?.visibility = View.VISIBLE
    }

    private fun showStartExportUI() {
        mViewBinding?.tvCancel?.visibility = View.VISIBLE
        mViewBinding?.btnOpenAlbum?.visibility = View.GONE
        mViewBinding?.tvShare?.visibility = View.GONE
        mViewBinding?.rvShare?.visibility = View.GONE
        mViewBinding?.ivBack?.visibility = View.GONE
    }

    private fun showShare() {
        // The list is rebuilt on every call, but the adapter is created only once with the first
        // list. The last entry's empty package name is what jumpApp treats as the system chooser.
        val shareDatas = ArrayList<ShareData>()
        shareDatas.add(
            ShareData(
                R.mipmap.icon_export_share_facebook,
                resources.getString(R.string.common_platform_label_facebook),
                "com.facebook.katana"
            )
        )
        shareDatas.add(
            ShareData(
                R.mipmap.icon_export_share_youtube,
                resources.getString(R.string.common_platform_label_youtube),
                "com.google.android.youtube"
            )
        )
        shareDatas.add(
            ShareData(
                R.mipmap.icon_export_share_wechat,
                resources.getString(R.string.common_platform_label_wechat),
                "com.tencent.mm"
            )
        )
        shareDatas.add(
            ShareData(
                R.mipmap.icon_export_share_kuaishou,
                resources.getString(R.string.common_platform_label_kwai),
                "com.smile.gifmaker"
            )
        )
        shareDatas.add(
            ShareData(
                R.mipmap.icon_export_share_tiktok,
                resources.getString(R.string.common_platform_label_tiktok),
                "com.ss.android.ugc.aweme"
            )
        )
        shareDatas.add(
            ShareData(
                R.mipmap.icon_export_share_more,
                getString(R.string.common_platform_label_more),
                ""
            )
        )
        if (mShareAdapter == null) {
            val resLayout = R.layout.item_share
            mShareAdapter = ShareAdapter(resLayout, shareDatas)
        }
        mViewBinding?.rvShare?.let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            mShareAdapter?.bindToRecyclerView(it)
            // Logs a statistics label for the known package names, with "more" as the fallback,
            // then opens the app or the chooser through jumpApp.
            mShareAdapter?.setOnItemClickListener { _, view, position ->
                var shareData = mShareAdapter!!.data
                StatisticsUtil.exportPageButtonClick(this, when (shareData[position].packageName) {
                    "com.facebook.katana" -> "facebook"//脸书
                    "com.smile.gifmaker" -> "kwai" //快手
                    "com.google.android.youtube" -> "youtube"//youtube
                    "com.tencent.mm" -> "wechat"//微信
                    else -> "more"
                })
                jumpApp(shareData[position].name, shareData[position].packageName)
            }
        }
    }

    private fun shareMorePlatform(mediaType: MediaType, exportFilePath: String) {
        // getUriForFile needs a FileProvider declared with authority packageName + ".fileprovider"
        // whose paths cover the export file; otherwise it throws IllegalArgumentException, which
        // jumpApp does not catch.
        val uri = FileProvider.getUriForFile(
            this,
            applicationContext?.getPackageName() + ".fileprovider",
            File(exportFilePath)
        )
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.type = if (mediaType == MediaType.IMAGE) "image/*" else "video/*"
        // Read and write grants let the receiving app open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivity(
            Intent.createChooser(
                shareIntent,
                resources.getString(R.string.common_button_share)
            )
        )
    }

    /**
     * An empty package name means "more": the last exported file is shared through the system
     * chooser, or nothing happens if none exists yet. A name ending in ".jpg" (any case) is shared
     * as an image, any other name as video.
     */
    private fun jumpApp(appName: String, packageName: String) {
        val packageManager = packageManager
        try {
            if (TextUtils.isEmpty(packageName)) {
                if (mLastExportFilePath != null) {
                    shareMorePlatform(
                        if (mLastExportFilePath!!.endsWith(TYPE_JPG, true)) MediaType.IMAGE else MediaType.VIDEO,
                        mLastExportFilePath!!
                    )
                }
                return
            }
            // A null launch intent means the package is not installed or has no launcher activity,
            // so the user gets the not-installed dialog instead.
            val intent = packageManager?.getLaunchIntentForPackage(packageName)
            if (intent == null) {
                LogU.e("not find $packageName")
                showNotInstallAppDialog(appName)
                return
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK starts the other app in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (ae: ActivityNotFoundException) {
            // Only ActivityNotFoundException is caught, and it is only logged.
            LogU.e("startActivity error $ae")
        }
    }

    /**
     * Builds the confirmation dialog once and reuses it; only confirm stops the export and closes,
     * while cancel just dismisses.
     */
    private fun stopExport() {
        if (mStopExportDialog == null) {
            mStopExportDialog = TipsDialog.Builder(this)
                .setContent(resources.getString(R.string.album_export_popup_msg_stop_export))
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setConfirmText(resources.getString(R.string.album_export_popup_label_stop))
                .setConfirmTextColor(resources.getColor(R.color.color_FF453A))
                .setCancelText(resources.getString(R.string.common_button_cancel))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        super.confirmClick()
                        StatisticsUtil.exportPageButtonClick(this@StartExportActivity, "close")
                        mMediaExport?.stop()
                        onFinish()
                    }
                })
                .builder()
        }
        mStopExportDialog?.show()
    }


    /**
     * Always RESULT_OK with an empty intent, whether the export finished, failed or was stopped.
     */
    internal fun onFinish() {
        val resultIntent = Intent()
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    private fun showNotInstallAppDialog(appName: String) {
        if (mNotInstallAppDialog == null) {
            mNotInstallAppDialog = TipsDialog.Builder(this)
                .setTitle(
                    Util.getStringById(
                        R.string.album_export_popup_header_shared_failed
                    )
                )
                .setContent(
                    String.format(
                        Util.getStringById(
                            R.string.album_export_popup_msg_not_installed
                        ),
                        appName
                    )
                )
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setRadius(14)
                .setCanceledOnTouchOutside(false)
                .setContentGravity(Gravity.CENTER_HORIZONTAL)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun cancelClick() {

                    }

                    override fun confirmClick() {

                    }
                })
                .setConfirmText(getString(R.string.common_button_ok))
                .builder()
        }
        // The dialog is cached, so its content is reset here with the current appName; the text
        // given to the builder only fits the first app.
        mNotInstallAppDialog?.setContent(
            String.format(
                Util.getStringById(R.string.album_export_popup_msg_not_installed),
                appName
            )
        )
        mNotInstallAppDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mUsbReceiverRegistered) {
            unregisterReceiver(mUsbReceiver)
            mUsbReceiverRegistered = false
        }
        // Setting mReleased under the lock makes a pending initData coroutine or startExport
        // return early; the task list and input are then dropped and any running export is
        // stopped.
        synchronized(mTasks) {
            mReleased = true
            mTasks.clear()
            mExportData = null
            mMediaExport?.stop()
        }
        CameraManager.getInstance().unregisterCameraEventCallBack(mEventCallBack)
    }

    override fun onResume() {
        super.onResume()
        // If the first source document is gone, the error dialog is shown and neither the camera
        // callback nor the USB receiver is registered.
        if (!checkSourceExists()) return
        CameraManager.getInstance().registerCameraEventCallBack(mEventCallBack)
        if (!mUsbReceiverRegistered) {
            var filter = IntentFilter()
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            // ContextCompat supplies the exported flag that runtime registration requires on newer
            // Android versions.
            registerReceiver(mUsbReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
            mUsbReceiverRegistered = true
        }
    }

    private var mUsbReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // On USB detach the source is rechecked; the boolean result is ignored because
            // checkSourceExists handles a failure itself.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED == intent.action) {
                checkSourceExists()
            }
        }
    }

    /**
     * Checks only the first source document through DocumentFile.fromSingleUri; a null media, an
     * empty list or a null uri counts as missing.
     */
    private fun isDocumentExists(media: KdMedia?): Boolean {
        val uri = media?.sourceDocuments?.firstOrNull()?.uri
        val file = uri?.let {
            return@let DocumentFile.fromSingleUri(this, it)
        }
        return file?.exists() ?: false
    }

    /**
     * Checks only the first item's media, only for document-backed media and only before
     * completion. When the document is missing, the export is stopped and the dialog's confirm
     * goes to HomeActivity with CLEAR_TOP instead of just closing.
     */
    private fun checkSourceExists(): Boolean {
        if (!mCompleted && !mExportData.isNullOrEmpty()) {
            val media = mExportData!![0].mMedia
            if (!media.documents.isNullOrEmpty() && !isDocumentExists(media)) {
                LogU.w("document missing, release all")
                mMediaExport?.stop()
                showExportErrorDialog(getString(R.string.album_popup_msg_file_not_exist)) {
                    val intent = Intent(this, HomeActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
                return false
            }
        }
        return true
    }
}
