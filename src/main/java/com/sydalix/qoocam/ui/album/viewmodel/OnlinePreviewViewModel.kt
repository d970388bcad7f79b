/*
 * Backs a single-item media preview screen for camera-side or local album items. It holds the
 * current item, its page and list position, and state such as download status, options and
 * watermark info, exposed through LiveData and cold flows. Heavier work (initial load, file info,
 * temporary downloads, camera paging, favourites, cache deletion) runs in viewModelScope through
 * helpers that receive this view model and the flow's producer scope, so they can read its state
 * and emit results. Setting mCurrentMediaData clears mediaInfo, so the next updateFileInfo call
 * fetches details again for the new item.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.sydalix.base.KdBaseViewModel
import com.sydalix.common.util.LogU
import com.sydalix.livedata.message.MutableResult
import com.sydalix.qoocam.R
import com.sydalix.qoocam.constant.OnlineConstants
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.model.util.getString
import com.sydalix.qoocam.notices.NoticeItem
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.ImageTextData
import com.sydalix.qoocam.ui.album.data.ImageTextEvent
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.data.MediaInfo
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadTaskType
import com.sydalix.qoocam.ui.album.manager.media.MediaActionListener
import com.sydalix.qoocam.ui.album.manager.media.MediaManager
import com.sydalix.qoocam.ui.album.manager.media.MediaOptionsManager
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager
import com.sydalix.qoocam.ui.album.repository.video.EditVideoRepository
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.menuListDialog.MenuChildBean
import com.sydalix.qoocam.ui.album.widget.menuListDialog.MenuListBean
import com.sydalix.qoocam.ui.view.activity.camera.model.CommonText
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.qoocam.utils.OnlineDownloadUtils
import com.sydalix.unicorn.osc.file.response.FileUrlResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class OnlinePreviewViewModel : KdBaseViewModel() {
    val DEFAULT_PROJECTION_INDEX_VALUE = 2
    var mediaInfo: MediaInfo? = null
    var mCurrentMediaData: MediaData? = null
        set(value) {
            field = value
            // Dropping the cached info here is what lets updateFileInfo(false) refetch after the
            // user moves to another item; without it the previous item's size and details would
            // remain.
            mediaInfo = null
        }
    var mAlbumMediaType: AlbumMediaType? = null
    var mDownloadService: DownloadService? = null

    var mCurCameraDownloadDir: String? = null
    /**
     * Zero-based index of the camera page loaded last; isShowLast and needLoadFromCamera compare
     * it with mMediaTotalPages - 1.
     */
    var mCurSelectPageIndex = 0
    /**
     * Position inside GlobalSetting's curMediaSectionData, not inside the whole camera album.
     */
    var mSelectMediaListIndex = 0
    var mSelectIntervalShootIndex = 0
    var mMediaTotalPages = 0
    var mMediaPageSize = 30
    var mIsDownloading = false
    var mIsShowEqui = false
    var mCurrentState = MutableLiveData<OnlineConstants.Companion.NavigationEnu>()

    var mPlayerMenuVisibility = MutableLiveData<Boolean>()

    var mBottomMenuData = MutableLiveData<ArrayList<ImageTextData>>()
    var mNoticeMessage = MutableLiveData<NoticeItem>()

    var mediaOptions = MediaOptions()
    var watermarkEditInfo = MediaWatermarkEditInfo()
    var hasProxy = false
    var showProxyButton = false
    var mHdr = MutableResult<Boolean>()

    private val mEditVideoRepository: EditVideoRepository by lazy { EditVideoRepository() }



    /**
     * Each collection launches a new IO load in viewModelScope; awaitClose keeps the flow open so
     * the helper can keep sending values until the collector stops.
     */
    fun initData() = callbackFlow {
        viewModelScope.launch(Dispatchers.IO) {
            loadInitData(this@callbackFlow)
        }
        awaitClose {

        }
    }

    fun updateFileInfo(forceUpdate: Boolean) {
        mCurrentMediaData?.let { data ->
            if (mediaInfo == null || forceUpdate) {
                viewModelScope.launch(Dispatchers.IO) {
                    fetchFileInfo(this@OnlinePreviewViewModel, data)
                }
            }
        }
    }

    fun updateWatermarkEditInfo() {
        mCurrentMediaData?.let {
            it.media?.let { kdMedia ->
                watermarkEditInfo = MediaWaterEditInfoManager.instance
                    .loadInfo(
                        kdMedia,
                        if (kdMedia.isSingleLenEye() || kdMedia.isStitched()) EditTypeDialogWidget.EditType.FLAT else EditTypeDialogWidget.EditType.PANO
                    )
            }

        }
    }

    /*
    * 刷新默认分辨率下的文件大小
    * */
    fun loadFileSize() {
        // Sources are tried in order: a local file, then document sizes, then a camera query. The
        // first one that applies sets the size in MB, and the returns leave loadFileSize because
        // let is inline.
        mCurrentMediaData?.let { data ->
            val path =
                if (data.media.type == MediaType.IMAGE) data.media.fileUrl else data.media.sourceList?.firstOrNull()
            path?.let {
                val file = File(it)
                if (file.exists()) {
                    val textureNum =
                        if (data.media.type == MediaType.VIDEO) KdMediaUtil.sourceForMedia(data.media).count else 1
                    LogU.d("getFileSize length:" + file.length() / (1024 * 1024f) + " ,num:" + textureNum + " path:" + it)
                    // If mediaInfo is still null, the safe call skips the assignment and the size
                    // is lost.
                    mediaInfo?.fileSize = (file.length() / (1024 * 1024f) * textureNum)
                    return
                }
            }
            // Documents sum the size of every part and never reach the camera query, even when the
            // documents list is null.
            if (isDocument()) {
                data.media.documents?.let {
                    var length = 0L
                    it.forEach {
                        length += it.size
                    }
                    mediaInfo?.fileSize = (length / (1024 * 1024f))
                    return
                }
                return
            }
            // The camera is asked only while connected; the size arrives later in the callback and
            // is written to whatever mediaInfo is then.
            if (CameraManager.getInstance().checkCameraConnect()) {
                FileManager.getInstance()
                    .queryFileUrl(data.media.id, 0) { which, msg, result ->
                        if (result is FileUrlResponse) {
                            val textureNum =
                                if (CameraManager.getInstance().isLion || CameraManager.getInstance().isWatermelon) {
                                    OnlineConstants.DOUBLE_TEXTTURE_NUM
                                } else {
                                    OnlineConstants.SINGLE_TEXTTURE_NUM
                                }
                            LogU.d("getFileSize length:" + result.fileSize + " ,num:" + textureNum)
                            mediaInfo?.fileSize =
                                (((result.fileSize) / (1024 * 1024).toFloat()) * textureNum)
                        }
                    }
            }
        }
    }

    /*
    * 获取预览菜单数据
    * */
    fun getProjectData(type: MediaType, isSingle: Boolean): ArrayList<CommonText> {
        return mEditVideoRepository.getProjectData(type, isSingle, true, false)
    }

    /*
    * 获取底部菜单数据
    * */
    fun getBottomMenuData() {
        val bottomMenuTempData = arrayListOf<ImageTextData>()
        // An empty list is published first and the same instance is set again at the end, so
        // observers get one more notification once the items are in place.
        mBottomMenuData.value = bottomMenuTempData
        // Export is offered for downloaded items, or when the camera supports online editing; the
        // last flag is false for bad files or when no item is selected.
        if (mCurrentState.value == OnlineConstants.Companion.NavigationEnu.COMPLETE
            || CameraManager.getInstance().isOnlineEditSupported
        ) {
            bottomMenuTempData.add(
                ImageTextData(
                    R.drawable.selector_preview_export, ImageTextEvent.PREVIEW_MEDIA_EXPORT, false,
                    mCurrentMediaData != null && !mCurrentMediaData!!.isBadFiles //文件完好时可以编辑文件
                )
            )
        }
        // Only one state item is added: download (flagged while downloading), favourite (flagged
        // when liked) or nothing for other states.
        when (mCurrentState.value) {
            OnlineConstants.Companion.NavigationEnu.NO_DOWNLOAD -> bottomMenuTempData.add(
                ImageTextData(
                    R.drawable.ic_drownload_select, ImageTextEvent.PREVIEW_MEDIA_DOWNLOAD, false
                )
            )
            OnlineConstants.Companion.NavigationEnu.DOWNLOADING -> bottomMenuTempData.add(
                ImageTextData(
                    R.drawable.ic_drownload_select, ImageTextEvent.PREVIEW_MEDIA_DOWNLOAD, true
                )
            )
            OnlineConstants.Companion.NavigationEnu.COMPLETE -> bottomMenuTempData.add(
                ImageTextData(
                    R.drawable.selector_album_like, ImageTextEvent.PREVIEW_MEDIA_FAVOURITE, mCurrentMediaData?.isLike ?: false
                )
            )
            else -> {}
        }
        bottomMenuTempData.add(
            ImageTextData(
                R.drawable.ic_detailed_information_nor, ImageTextEvent.PREVIEW_MEDIA_DETAILED, false
            )
        )

        // Document albums get no delete entry; for the rest, the flag is true while a download is
        // running.
        if (!isDocument()) {
            bottomMenuTempData.add(
                ImageTextData(
                    R.drawable.ic_online_delete_select, ImageTextEvent.PREVIEW_MEDIA_DELETE,
                    mCurrentState.value == OnlineConstants.Companion.NavigationEnu.DOWNLOADING
                )
            )
        }
        mBottomMenuData.value = bottomMenuTempData
    }

    //媒体文件到第一个
    fun isShowFirst(): Boolean {
        return mSelectMediaListIndex == 0
    }

    //媒体文件到最后一个
    fun isShowLast(): Boolean {
        LogU.d("$mAlbumMediaType page $mCurSelectPageIndex / $mMediaTotalPages")
        // This is true only when no further camera page remains and the index sits on the last
        // entry of the loaded section. For example, camera page 0 of 3 gives false whatever the
        // index is. mAlbumMediaType must be set, or !! throws.
        return (mAlbumMediaType!!.isCamera && mCurSelectPageIndex < mMediaTotalPages - 1).not()
                && (GlobalSetting.getInstance().curMediaSectionData != null && mSelectMediaListIndex == GlobalSetting.getInstance().curMediaSectionData.size - 1)
    }

    // 是否是图库文档类型
    fun isDocument(): Boolean {
        return mAlbumMediaType?.isDocument ?: false
    }

    //是客不是相机实时返回原文件
    fun isPlayFromCamera() =
        (mAlbumMediaType?.isCamera == true && (mCurrentMediaData?.media?.isDownloaded != true))


    //是否需要从实时相机读取数据
    fun needLoadFromCamera(): Boolean {
        // A further page is needed when the index has moved past the loaded section while the
        // camera still has pages after the current one; mAlbumMediaType and curMediaSectionData
        // must be non-null.
        if (mAlbumMediaType!!.isCamera && (mCurSelectPageIndex < mMediaTotalPages - 1) && mSelectMediaListIndex >= GlobalSetting.getInstance().curMediaSectionData.size) {
            return true
        }
        return false
    }

    fun getDefinitionData(): ArrayList<MenuListBean> {
        val list = arrayListOf<MenuListBean>().apply {
            ArrayList<MenuChildBean>().apply {
                add(
                    MenuChildBean(
                        "HD",
                        "高清模式对手机性能要求较高，播放视频时可能会引起卡顿"
                    )
                )
                add(
                    MenuChildBean(
                        "Quick",
                        "流畅模式会降低预览的清晰度，但不会影响到最终导出的视频画质"
                    )
                )
            }
        }
        return list
    }

    fun downloadMediaToLocal(mediaData: MediaData) {
        // The notice is queued before the task is added, so the user sees it whatever
        // addDownloadTask does.
        showNormalNotice(getString(R.string.album_alert_add_download_list))
        mDownloadService?.addDownloadTask(DownloadTaskType.MEDIA, mediaData.media, sendBroadcast = true)
    }

    fun showNormalNotice(message: String) {
        // The notice has an empty title and a zero third argument. Only the message, colour and
        // timing flags vary.
        val builder = NoticeItem.Builder("", message, 0).apply {
            cancelImmediately = true
            shouldAnimHideSelf = true
            startDelay = OnlineConstants.MESSAGE_ERR_DELAY
            // mContext must be set before any notice is shown, or the !! throws.
            textColor = mContext?.resources!!.getColor(R.color.online_preview_no_card_message_color, null)
        }
        // postValue lets callers on IO threads raise notices safely for LiveData.
        mNoticeMessage.postValue(builder.build())
    }

    fun getDownLoadMediaInfo() = callbackFlow {
        viewModelScope.launch(Dispatchers.IO) {
            downloadMediaInfoInBackground(this@OnlinePreviewViewModel, this@callbackFlow)
        }
        awaitClose {

        }
    }

    fun getOlineDownLoadInfo() = callbackFlow {
        viewModelScope.launch(Dispatchers.IO) {
            olineDownloadInfoInBackground(this@OnlinePreviewViewModel, this@callbackFlow)
        }
        awaitClose {

        }
    }

    /**
     * cameraPath is handed to the helper unchanged; this flow does not pass the view model to it.
     */
    fun downloadTemporaryFile(cameraPath: String) = callbackFlow {
        viewModelScope.launch(Dispatchers.IO) {
            downloadTemporaryFileInBackground(cameraPath, this@callbackFlow)
        }
        awaitClose {

        }
    }

    fun downloadTemporaryMedia() = callbackFlow {
        LogU.d("downloadTemporaryMeida start")
        viewModelScope.launch(Dispatchers.IO) {
            downloadTemporaryMediaInBackground(this@OnlinePreviewViewModel, this@callbackFlow)
        }
        awaitClose {

        }
    }


    fun loadCameraMediaData() = callbackFlow {
            // The page is captured only for the log line. The index is advanced synchronously at
            // collection start, before the background load is launched, so each collection moves
            // it forward by exactly one.
            val albumType = mAlbumMediaType
            val curPage = mCurSelectPageIndex
            LogU.d("load camera $albumType page $curPage")
            mCurSelectPageIndex++
            viewModelScope.launch(Dispatchers.IO) {
                loadCameraMediaInBackground(this@OnlinePreviewViewModel, this@callbackFlow)
            }
        awaitClose {

        }
    }

    fun isDownloadOnlineFile(): Boolean {
        mCurrentMediaData?.let {
            // A file counts as downloaded when a file named after the media exists in its online
            // save directory.
            return FileUtils.isFileExist(
                OnlineDownloadUtils.getOnlineFileSaveDir(it.media) + it.media.name
            )
        }
        return false
    }

    fun deleteMedia(kdMedia: KdMedia?, linstener: MediaActionListener) {
        LogU.d("deleteMedia ")
        // A null media is ignored. The delete call runs on the main dispatcher and needs
        // mAlbumMediaType set.
        kdMedia?.let {
            viewModelScope.launch(Dispatchers.Main) {
                MediaManager.instance.deleteMedia(mAlbumMediaType!!, linstener, it)
            }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun saveFavourite(kdMedia: KdMedia) = callbackFlow {
        saveFavouriteBlock(kdMedia)
    }

    private fun getFavouriteKdMedia() = mCurrentMediaData?.let { mediaData ->
        (mediaData.media.deepCopy(mediaData.media) as KdMedia).also { media ->
            if (media.mode === KdCameraMode.INTERVAL) {
                media.fileUrls?.let { urls ->
                    if (urls.isNotEmpty()) {
                        val name = mediaData.media.getMediaFileName(urls[0])
                        media.name = if (name.endsWith(".JPG")) name else "$name.JPG"
                        media.fileUrl = urls[0]
                    }
                }
            }
        }
    }

    fun onFavouriteMedia() {
        getFavouriteKdMedia()?.let { media ->
            LogU.d("onFavouriteMedia ${media.name} ${media.fileUrl}")
            // Nothing is saved without a name, or without both a file URL and documents.
            if (media.name.isEmpty()
                || (media.documents.isNullOrEmpty() && media.fileUrl.isEmpty())
            ) {
                return
            }
            mCurrentMediaData?.let { mediaData ->
                if (!mediaData.isLike) {
                    saveFavourite(media).onEach {
                        onFavouriteAdded(this@OnlinePreviewViewModel, mediaData, media, it)
                    }.launchIn(viewModelScope)
                } else {
                    deleteFavourite(media.name).onEach {
                        onFavouriteRemoved(this@OnlinePreviewViewModel, mediaData, media, it)
                    }.launchIn(viewModelScope)
                }
            }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun deleteFavourite(name: String) = callbackFlow {
        deleteFavouriteBlock(name)
    }


    fun deleteOnlineCacheFile() {
        LogU.d("deleteOnlineCacheFile ")
        mCurrentMediaData?.let { data ->
            viewModelScope.launch {
                deleteOnlineCacheFileInBackground()
            }
        }
    }

    /**
     * This removes everything under ONLINE_DIR, not only the current item's cache.
     */
    fun deleteAllOnlineFile() { FileUtils.deleteFiles(File(FileUtils.ONLINE_DIR), null) }

        //根据地址获取文件名
    fun getMediaFileName(path: String): String {
        if (TextUtils.isEmpty(path)) return ""
        // This returns the last path segment without its extension. "/DCIM/a/IMG_1.JPG" gives
        // start 8 and end 13, which returns "IMG_1". A path with no dot, or whose last dot comes
        // before the last slash, returns "".
        var start = path.lastIndexOf("/") + 1
        var end = path.lastIndexOf(".")
        if (start != -1 && end != -1 && start < end && end < path.length) {
            return path.substring(start, end)
        } else {
            return ""
        }
    }

    fun getFileUrl(id: Int, index: Int, callback: (FileUrlResponse?) -> Unit) {
        // If no camera is current, the call is skipped and the callback is never invoked.
        CameraManager.getInstance().curCamera?.queryOnLineFileUrl(
            id,
            index
        ) { which, msg, result ->
            if (which == 0 && result is FileUrlResponse) {
                callback(result)
            } else {
                callback(null)
            }
        }
    }


    fun saveMediaOptions() {
        // The current mediaOptions are saved against the current media; with no item selected,
        // nothing is saved.
        mCurrentMediaData?.let { data ->
            MediaOptionsManager.instance.save(data.media, mediaOptions)
        }
    }
}
