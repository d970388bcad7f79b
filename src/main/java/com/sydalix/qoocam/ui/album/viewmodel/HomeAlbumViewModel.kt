/*
 * Holds the state the home album screen shares as observable MutableResult fields: the selected
 * album source, edit modes, download queues and progress for MEDIA and CLOUD_MEDIA tasks, the
 * chosen document-tree Uri and forwarded camera events. The tab list, dialog entries and title are
 * rebuilt from selectAlbumFragmentType on each call, so the source must be set before they are
 * requested. The queue methods change the held ArrayList in place and then assign it back, so
 * observers are notified. Camera callbacks are posted to the UI thread before they write
 * cameraKdEvent.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.sydalix.base.KdBaseViewModel
import com.sydalix.camera.ICameraEventCallBack
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.livedata.message.MutableResult
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.data.AlbumFragmentType
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.AlbumTabLayoutData
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.KdMediaDocument
import com.sydalix.qoocam.ui.album.data.SelectListDialogData
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadTaskType
import com.sydalix.qoocam.ui.album.manager.media.ExternalStorageUriManager
import com.sydalix.qoocam.ui.album.manager.media.MediaDocumentManager

class HomeAlbumViewModel : KdBaseViewModel() {
    /**
     * Starts at LOCAL. Tab building, title lookup and the check marks in the source dialog all
     * branch on this value.
     */
    var selectAlbumFragmentType = MutableResult(AlbumFragmentType.LOCAL)
    val albumTabLayoutData = MutableResult<List<AlbumTabLayoutData>>()

    //相机菜单是否隐藏
    var hideCameraOption = false

    var isToPreviewActivity = false
    var isReplaceMode = false// 是否是替换模式

    // 是否是模板资源 tag
    var isTemplate = false

    //是否是编辑状态
    val isEditStatus = MutableResult<Boolean>(false)
    /**
     * Holds the media reported as finished for ordinary downloads; the field below holds the
     * sample counterpart.
     */
    val downloadSuccessMedia = MutableResult<KdMedia>() //下载成功以后的Media
    val downloadSampleSuccessMedia = MutableResult<KdMedia>() //下载成功以后的Media

    /**
     * Starts as null, so observers see no media type until one is chosen.
     */
    var selectAlbumMediaType = MutableResult<AlbumMediaType>(null)

    /**
     * Holds the event code and its untyped params exactly as cameraEventCallBack received them.
     */
    var cameraKdEvent = MutableResult<Pair<Int, Any>>()

    var stopDownloadFile = MutableResult<Boolean>(null)
    var stopSampleDownloadFile = MutableResult<Boolean>(null)

    //当前这个页面是否可见
    var isVisible = MutableResult<Boolean>(true)

    /**
     * Queue for DownloadTaskType.MEDIA. Its ArrayList instance is reused by the update, remove and
     * clear methods below.
     */
    var mDownloadKdMedia = MutableResult(ArrayList<KdMedia>())

    /**
     * Queue for DownloadTaskType.CLOUD_MEDIA, kept apart from mDownloadKdMedia.
     */
    var mSampleDownloadKdMedia = MutableResult(ArrayList<KdMedia>())

    /**
     * Runs in declaration order, before mCurrentUri further down is initialised, so
     * getExternalStorageUriData sees that holder as null here and its safe call yields no current
     * Uri.
     */
    init {
        getTabLayoutData()
        getSelectAlbumListDialogData()
    }

    /**
     * Null until a download starts.
     */
    var currentDownloadMedia = MutableResult<KdMedia>(null)
    var currentSampleDownloadMedia = MutableResult<KdMedia>(null)

    /**
     * 当前正在下载的媒体文件的位置
     */
    var currentDownloadProgress = MutableResult(0)
    var currentSampleDownloadProgress = MutableResult(0)

    /**
     *提示 String 资源
     */
    var noticeContent = MutableResult<String>(null)
    /**
     * Sample edit mode is tracked separately from isEditStatus, so both can differ.
     */
    var isSampleEditStatus = MutableResult<Boolean>(false)

    fun setEditStatus(isEdit: Boolean) {
        isEditStatus.value = isEdit
    }

    fun setSampleEditStatus(isEdit: Boolean) {
        isSampleEditStatus.value = isEdit
        LogU.d("devuser1", "isSampleEditStatus  ${isSampleEditStatus.value}")
    }

    /**
     * Appends to the current list without checking for duplicates. For example, two queued items
     * plus three new ones give five. Any task type other than MEDIA or CLOUD_MEDIA is ignored.
     */
    fun updateDownloadKdMedia(downloadKdMedia: ArrayList<KdMedia>, downloadTaskType: DownloadTaskType) {
        if (downloadTaskType == DownloadTaskType.MEDIA) {
            val newSet = mDownloadKdMedia.value
            newSet?.addAll(downloadKdMedia)
            mDownloadKdMedia.value = newSet
            LogU.d("devuser2", "updateDownloadKdMedia  ${mDownloadKdMedia.value?.size}")
        } else if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) {
            val newSet = mSampleDownloadKdMedia.value
            newSet?.addAll(downloadKdMedia)
            mSampleDownloadKdMedia.value = newSet
            LogU.d("devuser2", "updateDownloadKdMedia  ${mSampleDownloadKdMedia.value?.size}")
        }
    }


    /**
     * Every matching entry is removed, not just the first. MEDIA entries match by name and
     * CLOUD_MEDIA entries by sampleId. The iterator's own remove lets items drop during the loop
     * without a ConcurrentModificationException.
     */
    fun removeDownloadKdMedia(downloadKdMedia: KdMedia, downloadTaskType: DownloadTaskType) {
        if (downloadTaskType == DownloadTaskType.MEDIA) {
            val newSet = mDownloadKdMedia.value
            val iterator = newSet?.iterator()
            while (iterator != null && iterator.hasNext()) {
                if (iterator.next().name == downloadKdMedia.name) {
                    iterator.remove()
                }
            }
            mDownloadKdMedia.value = newSet
        } else if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) {
            val newSet = mSampleDownloadKdMedia.value
            val iterator = newSet?.iterator()
            while (iterator != null && iterator.hasNext()) {
                if (iterator.next().sampleId == downloadKdMedia.sampleId) {
                    iterator.remove()
                }
            }
            mSampleDownloadKdMedia.value = newSet
        }
    }


    /**
     * Empties the list in place and assigns it back so observers see the empty list. If the value
     * was null, null is assigned again.
     */
    fun removeAllDownloadKdMedia(downloadTaskType: DownloadTaskType) {
        if (downloadTaskType == DownloadTaskType.MEDIA) {
            val newSet = mDownloadKdMedia.value
            if (newSet != null) {
                newSet.clear()
            }
            mDownloadKdMedia.value = newSet
        } else if (downloadTaskType == DownloadTaskType.CLOUD_MEDIA) {
            val newSet = mSampleDownloadKdMedia.value
            if (newSet != null) {
                newSet.clear()
            }
            mSampleDownloadKdMedia.value = newSet
        }
    }

    /**
     * Replaces the queue with the list from DownloadService.downloadKaMedia. Both branches test
     * MEDIA, so only that task type has an effect.
     */
    fun updateDownloadKdMedia(downloadTaskType: DownloadTaskType) {
        if (downloadTaskType == DownloadTaskType.MEDIA) {
            val downloadMediaValue = DownloadService.downloadKaMedia
            mDownloadKdMedia.value = downloadMediaValue
            LogU.d("devuser3", "downloadMediaValue   " + downloadMediaValue.size)
        } else if (downloadTaskType == DownloadTaskType.MEDIA) {
            val downloadMediaValue = DownloadService.downloadKaMedia
            mDownloadKdMedia.value = downloadMediaValue
            LogU.d("devuser3", "downloadMediaValue   " + downloadMediaValue.size)
        }
    }

    /**
     * Entries come in this order: app, then camera unless hideCameraOption is set, then sample
     * only on QooCam3 builds outside template mode, then one entry per saved storage Uri, then an
     * unchecked browse entry. For example, with the camera hidden, a non-QooCam3 build and two
     * saved Uris, the result is app, Uri one, Uri two, browse.
     */
    fun getSelectAlbumListDialogData(): ArrayList<SelectListDialogData> {
        val liseData = ArrayList<SelectListDialogData>()
        liseData.add(
                SelectListDialogData(
                        Util.getStringById(R.string.album_main_header_app),
                        selectAlbumFragmentType?.value == AlbumFragmentType.LOCAL,
                        AlbumFragmentType.LOCAL
                )
        )
        if (!hideCameraOption) {
            liseData.add(
                    SelectListDialogData(
                            Util.getStringById(R.string.album_main_header_camera),
                            selectAlbumFragmentType?.value == AlbumFragmentType.CAMERA,
                            AlbumFragmentType.CAMERA
                    )
            )
        }
        if (BuildConfig.isQooCam3 && !isTemplate) {
            liseData.add(
                    SelectListDialogData(
                            Util.getStringById(R.string.album_main_header_sample),
                            selectAlbumFragmentType?.value ?: AlbumFragmentType.LOCAL == AlbumFragmentType.SAMPLE,
                            AlbumFragmentType.SAMPLE
                    )
            )
        }
        // Saved Uri entries sit before the browse entry, so the browse entry is always last.
        liseData.addAll(getExternalStorageUriData())
        liseData.add(
                SelectListDialogData(
                        Util.getStringById(R.string.album_main_header_browse),
                        false,
                        AlbumFragmentType.EXTERNAL_STORAGE
                )
        )
        return liseData
    }

    /**
     * An entry is checked only when EXTERNAL_STORAGE is selected and the stored uri string equals
     * mCurrentUri's value via toString(). If loadInfo returns null, the result is an empty list.
     */
    fun getExternalStorageUriData(): List<SelectListDialogData> {
        val liseData = ArrayList<SelectListDialogData>()
        ExternalStorageUriManager.instance.loadInfo()?.forEach { data ->
            liseData.add(
                    SelectListDialogData(
                            data.name,
                            selectAlbumFragmentType?.value == AlbumFragmentType.EXTERNAL_STORAGE && data.uri == mCurrentUri?.value.toString(),
                            AlbumFragmentType.EXTERNAL_STORAGE,
                            data.uri
                    )
            )
        }
        return liseData
    }

    /**
     * SAMPLE gets no tabs, CAMERA gets three and EXTERNAL_STORAGE gets four document tabs. LOCAL,
     * or a null selection, falls to the four local tabs.
     */
    fun getTabLayoutData(): ArrayList<AlbumTabLayoutData> {
        val liseData = ArrayList<AlbumTabLayoutData>()
        when (selectAlbumFragmentType?.value) {
            AlbumFragmentType.SAMPLE -> {
            }
            AlbumFragmentType.CAMERA -> {
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.CAMERA_ALL,
                                Util.getStringById(R.string.album_main_label_all)
                        )
                )
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.CAMERA_VIDEO,
                                Util.getStringById(R.string.camera_mode_label_video)
                        )
                )
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.CAMERA_IMAGE,
                                Util.getStringById(R.string.album_main_label_photos)
                        )
                )
            }
            // Unlike CAMERA, document sources add a favourite tab.
            AlbumFragmentType.EXTERNAL_STORAGE -> {
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.DOCUMENT_ALL,
                                Util.getStringById(R.string.album_main_label_all)
                        )
                )
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.DOCUMENT_VIDEO,
                                Util.getStringById(R.string.camera_mode_label_video)
                        )
                )
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.DOCUMENT_IMAGE,
                                Util.getStringById(R.string.album_main_label_photos)
                        )
                )
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.DOCUMENT_FAVOURITE,
                                Util.getStringById(R.string.album_main_label_favourite)
                        )
                )
            }
            else -> {
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.LOCAL_ALL,
                                Util.getStringById(R.string.album_main_label_all)
                        )
                )
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.LOCAL_VIDEO,
                                Util.getStringById(R.string.camera_mode_label_video)
                        )
                )
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.LOCAL_IMAGE,
                                Util.getStringById(R.string.album_main_label_photos)
                        )
                )
                liseData.add(
                        AlbumTabLayoutData(
                                AlbumMediaType.LOCAL_FAVOURITE,
                                Util.getStringById(R.string.album_main_label_favourite)
                        )
                )
            }
        }
        return liseData
    }

    /**
     * For any source other than the three fixed ones, the title is the display name of the current
     * document tree.
     */
    fun getAlbumTitle(): String {
        return when (selectAlbumFragmentType?.value) {
            AlbumFragmentType.LOCAL -> Util.getStringById(R.string.album_main_header_app)
            AlbumFragmentType.CAMERA -> Util.getStringById(R.string.album_main_header_camera)
            AlbumFragmentType.SAMPLE -> Util.getStringById(R.string.album_main_header_sample)
            else -> DocumentFile.fromTreeUri(
                    Util.getContext(),
                    mCurrentUri?.value ?: return ""
            )?.name ?: ""
        }
    }

    /**
     * Nullable holder, assigned only after init has run, so any reader must use a safe call.
     */
    var mCurrentUri: MutableResult<Uri>? = MutableResult<Uri>(null)

    /**
     * Persists both read and write grants so the tree stays reachable after the app restarts. The
     * Uri must come from a picker result that offers persistable permission; otherwise the
     * platform throws a SecurityException before the Uri is stored.
     */
    fun handleDocumentTreeUri(uri: Uri) {
        Util.getContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        mCurrentUri?.value = uri
    }

    /**
     * Each file becomes a KdMediaDocument with the path "parent/name", its Uri and its length, and
     * MediaDocumentManager turns the list into media. A document without a name throws at the
     * non-null assertion.
     */
    private fun documentsToMedias(documents: Array<DocumentFile>, parent: String): List<KdMedia> {
        val tempMediaDocs = mutableListOf<KdMediaDocument>()
        val externalMediaDirectory = parent
        for (document in documents) {
            tempMediaDocs.add(KdMediaDocument(
                    document.name!!,
                    "$externalMediaDirectory/${document.name}",
                    document.uri,
                    document.length()
            ))
        }
        return MediaDocumentManager.documentsToMedias(tempMediaDocs)
    }

    // Forwards selected camera events; event 65 is dropped while the page is hidden
    val cameraEventCallBack: ICameraEventCallBack = ICameraEventCallBack { event, params ->
        ThreadUtils.runOnUiThread {
            // Codes not listed here are dropped without any effect.
            when (event) {
                16, 17, 21, 22, 24, 47 -> {
                    cameraKdEvent.value = Pair(event, params)
                }
                65 -> {
                    // The check is for false, so a null visibility still lets the event through.
                    if (isVisible.value == false) {
                        return@runOnUiThread
                    }
                    cameraKdEvent.value = Pair(event, params)
                }
            }
        }
    }
}
