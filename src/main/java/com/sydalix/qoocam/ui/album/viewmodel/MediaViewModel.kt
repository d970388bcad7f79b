/*
 * Backs an album screen: pages media in through MediaManager and keeps the whole list as one flat
 * ArrayList in kdMedia, where a date header entry precedes that day's item entries. Every position
 * held elsewhere (selectIndex, updateIndex, updateRange, updateMediaProgress) is an index into
 * that flat list, so anything that inserts or removes entries shifts them. Pages arrive through
 * mediaActionListener on the UI thread. kdMediaToMediaSectionData turns each page into header and
 * item entries, using lastMediaCreateTime so a day split across pages gets only one header.
 * Changes made elsewhere (favourites, removals, additions) come back through mediaChangeListener,
 * which is registered in init and removed in onCleared. Thumbnails, downloads, selection and the
 * bottom action bar all mutate the same entries in place, then reassign or signal a LiveData-style
 * result so the list is redrawn.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.viewModelScope
import com.sydalix.base.KdBaseViewModel
import com.sydalix.common.util.LogU
import com.sydalix.common.util.ThreadUtils
import com.sydalix.livedata.message.MutableResult
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.media.Media
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.ImageTextData
import com.sydalix.qoocam.ui.album.data.ImageTextEvent
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaData
import com.sydalix.qoocam.ui.album.data.MediaSectionData
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.ui.album.manager.favorite.FavouriteManager
import com.sydalix.qoocam.ui.album.manager.favorite.KdFavoriteMedia
import com.sydalix.qoocam.ui.album.manager.media.MediaActionListener
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeListener
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeType
import com.sydalix.qoocam.ui.album.manager.media.MediaManager
import com.sydalix.qoocam.ui.album.manager.thumbnail.KdThumbnailManager
import com.sydalix.qoocam.utils.CameraUtil
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Must be created before loadData is called, because init builds the page and change listeners
 * that the load and delete paths report through.
 */
class MediaViewModel : KdBaseViewModel() {
    private var mediaActionListener: MediaActionListener
    private var mediaChangeListener: MediaChangeListener
    /**
     * Root of the document tree shown for document album types; loadData opens it with
     * DocumentFile.fromTreeUri and shows an empty list when it is null or cannot be opened.
     */
    var mUri: Uri? = null
    /**
     * Flat list of header and item entries; most updates mutate it in place and then assign it to
     * itself so that observers fire.
     */
    var kdMedia = MutableResult<ArrayList<MediaSectionData>>()
    /**
     * Position of a single entry whose thumbnail or download flag changed, so the view can redraw
     * just that row.
     */
    var updateIndex = MutableResult(-1)
    /**
     * Span from the first to the last matching position when more than one entry shares the
     * updated media name.
     */
    var updateRange = MutableResult<IntRange?>(null)
    /**
     * Page counter: loadData sets it to the requested page, and currentIndexChange advances it
     * while more items remain on the source; loadMediaSuccess replaces the list only when it is 0.
     */
    var currentIndex = 0
    /**
     * Day string of the last item converted so far; a new page that starts on this same day
     * continues the existing section instead of adding a second header.
     */
    var lastMediaCreateTime = ""
    var curPageIndex = 0
    /**
     * Used for the totalPages ceiling division and as the threshold below which a delete triggers
     * a reload; loadData takes its own pageSize parameter, which shadows this field inside that
     * method.
     */
    var pageSize = 30
    var isTemplate = false
    var isReplaceMode = false
    /**
     * Worked for camera albums only: 61 items with pageSize 30 gives (61 + 29) / 30 = 3 pages.
     */
    var totalPages = 1
    /**
     * Media whose thumbnail request is still in flight; the success callback removes entries
     * before it switches to the UI thread, so the list is touched from more than one callback
     * context.
     */
    var loadThumbnailMedia: CopyOnWriteArrayList<KdMedia> = CopyOnWriteArrayList()
    var bottomActionData = MutableResult<ArrayList<ImageTextData>>()
    @JvmField
    var albumMediaType = AlbumMediaType.CAMERA_ALL
    /**
     * When set, the first page is built in edit mode even if the current list is not.
     */
    var alwaysEdit: Boolean = false
    /**
     * Multiplied by 1000 and compared with each item's duration in template mode; the default -1.0
     * becomes -1000, so no item with a non-negative duration is disabled.
     */
    var minDuration: Double = -1.0
    /**
     * In template mode only items whose media info reports this fov are kept.
     */
    var fov: Int = 360
    /**
     * Selected media, kept alongside selectIndex; the favourite, download and export helpers read
     * one list or the other, so the two have to change together.
     */
    var selectMedia = ArrayList<KdMedia>()
    var selectIndex = MutableResult<MutableList<Int>>(ArrayList())
    var totalCount = 0
    var deleteIndex = MutableResult<List<Int>>()
    var isAllSelect = MutableResult(false)
    var closeEdit = MutableResult(false)
    var favouriteSuccess = MutableResult<Boolean>(null)
    /**
     * Carries the changed entry and its position, so a progress tick redraws one row instead of
     * replacing the whole list.
     */
    var updateMediaProgress = MutableResult<Pair<MediaSectionData?, Int>>(null)
    /**
     * Runs the suspend update in viewModelScope, so the work is cancelled when the view model is
     * cleared.
     */
    fun updateDocumentKdMedia(kdMediaData: List<KdMedia>) {
        viewModelScope.launch {
            updateDocumentKdMediaSuspend(kdMediaData)
        }
    }

    init {
        mediaActionListener = object : MediaActionListener {
            override fun loadMediaSuccess(
                albumMediaType: AlbumMediaType,
                data: List<KdMedia>,
                totalSize: Int
            ) {
                // Every list mutation in the page result runs on the UI thread, where the
                // observers of kdMedia expect their values.
                ThreadUtils.runOnUiThread {
                    LogU.d("jordanlee", "albumMediaType  ${albumMediaType} size ${data.size} currentIndex  ${currentIndex}")
                    totalCount = totalSize
                    // Edit mode is taken from the first entry, normally a header, so a new page
                    // inherits the mode of the list it joins.
                    var isEdit =
                        !kdMedia.value.isNullOrEmpty() && kdMedia.value?.get(0)?.isEdit == true
                    LogU.d("jordanlee", "albumMediaType  ${albumMediaType} size ${data.size} isEdit  ${isEdit} ${totalSize}")
                    // Page 0 is a full replacement: queued thumbnail tasks, the last day string,
                    // the entries and the in-flight set are all reset before the new list is
                    // built.
                    if (currentIndex == 0) {
                        KdThumbnailManager.getInstance().clearAllThumbnailTask()
                        lastMediaCreateTime = ""
                        kdMedia.value?.clear()
                        loadThumbnailMedia.clear()
                        // Called after the list is cleared, so it compares only the new page with
                        // the total; 30 items out of 70 moves currentIndex to 1, while 20 out of
                        // 20 leaves it at 0.
                        currentIndexChange(totalSize, data.size)
                        // alwaysEdit is honoured only for the first page; appended pages follow
                        // isEdit alone.
                        kdMedia.value =
                            kdMediaToMediaSectionData(data, if (alwaysEdit) alwaysEdit else isEdit)
                        loadingChange.dismissDialog.value = false
                        if (albumMediaType.isCamera) {
                            totalPages = (totalSize + pageSize - 1) / pageSize
                        }
                    } else {
                        // Example: 30 items shown, 30 new, total 70 gives 60 < 70, so the counter
                        // advances again; counting skips disabled items, so those count as not yet
                        // loaded.
                        currentIndexChange(totalSize, data.size)
                        addData(kdMediaToMediaSectionData(data, isEdit))
                        loadingChange.dismissDialog.value = false
                    }
                }
            }

            // Appending an empty list still reassigns kdMedia, so observers see that the load has
            // finished even though nothing was added.
            override fun loadMediaFailure(errorCode: Int) {
                ThreadUtils.postOnUiThread { loadingChange.dismissDialog.value = false }
                ThreadUtils.postOnUiThread { addData(ArrayList()) }
            }

            // Success and failure share the same follow-up, so the selection and edit mode are
            // cleared and the list is refreshed in both cases.
            override fun deleteSuccess() {
                deleteFileAfterAction()
            }

            override fun deleteFailure(errorCode: Int) {
                deleteFileAfterAction()
            }
        }
        mediaChangeListener = object : MediaChangeListener {
            // Branches are checked in order and the first match returns. They test this view
            // model's own albumMediaType, not the mediaType argument, so each open album reacts
            // according to its own type.
            override fun mediaChangeEvent(
                mediaType: AlbumMediaType,
                mediaChangeType: MediaChangeType,
                vararg media: KdMedia
            ) {
                // A favourites-only document album reloads, because items may have to appear in it
                // or leave it.
                if ((mediaChangeType == MediaChangeType.DOCUMENT_FAVOURITE_ADD || mediaChangeType == MediaChangeType.DOCUMENT_FAVOURITE_REMOVE) && albumMediaType == AlbumMediaType.DOCUMENT_FAVOURITE) {
                    loadData()
                    return
                }
                if ((mediaChangeType == MediaChangeType.DOCUMENT_FAVOURITE_ADD || mediaChangeType == MediaChangeType.DOCUMENT_FAVOURITE_REMOVE) && isDocumentMedia()) {
                    favouriteMediaChange(mediaChangeType, *media)
                    return
                }
                // Camera items stay on the camera when their local copy is removed, so the entry
                // is kept and only its downloaded and liked flags are cleared; the empty addData
                // then triggers a redraw.
                if (mediaChangeType == MediaChangeType.REMOVE
                    && isCameraMediaViewModel()
                ) {
                    removeDownloadMedia(*media)
                    addData(ArrayList())
                    totalCount = totalCount - media.size
                    return
                }
                // For other albums the entries are rebuilt without the removed media, and the
                // matching files are handed to FileManager as old-style Media.
                if (mediaChangeType == MediaChangeType.REMOVE
                    && !isCameraMediaViewModel()
                ) {
                    removeKdMedia(*media)
                    deleteTemplateMedia(*media)
                    totalCount = totalCount - media.size
                    return
                }
                // New local media is not inserted in place; the local albums reload from the first
                // page.
                if (mediaChangeType == MediaChangeType.ADD
                    && (albumMediaType == AlbumMediaType.LOCAL_VIDEO || albumMediaType == AlbumMediaType.LOCAL_IMAGE || albumMediaType == AlbumMediaType.LOCAL_ALL || albumMediaType == AlbumMediaType.LOCAL_FAVOURITE)
                ) {
                    LogU.d("mediaChangeEvent", "loadData")
                    loadData()
                    return
                }

                if ((mediaChangeType == MediaChangeType.FAVOURITE_ADD || mediaChangeType == MediaChangeType.FAVOURITE_REMOVE)
                    && albumMediaType == AlbumMediaType.LOCAL_FAVOURITE
                ) {
                    loadData()
                    return
                }
                // Other albums keep their entries and only flip the like flag on the matching
                // items.
                if (mediaChangeType == MediaChangeType.FAVOURITE_ADD || mediaChangeType == MediaChangeType.FAVOURITE_REMOVE) {
                    var start = kdMedia.value?.size
                    var type = albumMediaType
                    LogU.d("jordanlee", " MediaChangeType.FAVOURITE_ADD start size $start  mediaType:  $type")
                    favouriteMediaChange(mediaChangeType, *media)
                    LogU.d("jordanlee", " MediaChangeType.FAVOURITE_ADD  end  size ${kdMedia.value?.size}")
                    return
                }
                LogU.d("jordanlee", "albumMediaType  $albumMediaType")
                // This is the only branch here that switches to the UI thread itself before it
                // rebuilds the list; event types with no matching branch are ignored.
                if (mediaChangeType == MediaChangeType.CAMERA_REMOVE
                    && isCameraMediaViewModel()
                ) {
                    LogU.d("jordanlee", "CAMERA_REMOVE  $albumMediaType")
                    totalCount = totalCount - media.size
                    ThreadUtils.runOnUiThread { removeKdMedia(*media) }
                    return
                }
            }
        }
        // Paired with the removal in onCleared; without that, the manager would keep calling into
        // a cleared view model.
        MediaManager.instance
            .addLocalMediaChangeChangeListener(mediaChangeListener)
    }

    override fun onCleared() {
        MediaManager.instance.removeLocalMediaChangeChangeListener(mediaChangeListener)
        super.onCleared()
    }

    private fun deleteFileAfterAction() {
        LogU.d("delete file done")
        // Posted to the UI thread because the delete result can arrive from the media manager's
        // own thread.
        ThreadUtils.postOnUiThread {
            loadingChange.dismissDialog.value = false
            clearSelectMedia()
            closeEdit.value = true
            var count = kdMedia.value?.count {
                !it.isHeader
            } ?: 0
            LogU.d("media left after delete $count")
            // Counts only items; with 30 shown and 5 deleted, 25 < 30 reloads page 0 as a refresh
            // so the view is filled again.
            if (count < pageSize) {
                loadData(isRefresh = true)
            }
        }
    }

    fun getKdMediaDataSize(): Int {
        return getKdMediaDataList().size
    }

    /**
     * Skips headers and disabled items, so its size is what currentIndexChange compares against
     * the source total.
     */
    fun getKdMediaDataList(): List<MediaData> {
        var kdMediaData = ArrayList<MediaData>()
        kdMedia.value?.forEach {
            if (!it.isHeader && !it.t.isDisabled) {
                kdMediaData.add(it.t)
            }
        }
        return kdMediaData
    }

    /**
     * Advances the page counter only while shown plus incoming items are still fewer than the
     * total.
     */
    private fun currentIndexChange(totalSize: Int, newDataSize: Int) {
        if (getKdMediaDataSize() + newDataSize < totalSize) {
            currentIndex++
        }
    }

    private fun deleteTemplateMedia(vararg media: KdMedia) {
        val mediaList = ArrayList<Media>()
        for (kdMedia in media) {
            mediaList.add(KdMediaUtil.kdMediaToOldMedia(kdMedia))
        }
        FileManager.getInstance().deleteFileUpdateData(mediaList)
    }

    /**
     * Rebuilds the list from the remaining media. Clearing lastMediaCreateTime first makes every
     * surviving day get its header again, and the rebuilt entries start outside edit mode.
     */
    private fun removeKdMedia(vararg media: KdMedia) {
        var removeMediaSectionData = removeKdMediaSection(*media)
        lastMediaCreateTime = ""
        kdMedia.value = kdMediaToMediaSectionData(removeMediaSectionData, false)
        // The rebuilt entries have replaced the old ones, so the in-flight set is cleared and
        // later thumbnail passes start from an empty set.
        loadThumbnailMedia.clear()
        kdMedia.value = kdMedia.value
    }

    /**
     * Matches by name, not by identity, and drops headers; it returns the surviving media in their
     * current order, ready to be regrouped.
     */
    private fun removeKdMediaSection(vararg media: KdMedia?): ArrayList<KdMedia> {
        val removeMediaSectionData = ArrayList<KdMedia>()
        var currentValue = kdMedia.value
        currentValue?.forEach {
            if (!it.isHeader) {
                var isDelete = false
                for (kdMedia in media) {
                    if (kdMedia?.name == it.t.media.name) {
                        isDelete = true
                        break
                    }
                }
                if (!isDelete) {
                    removeMediaSectionData.add(it.t.media)
                }
            }
        }
        return removeMediaSectionData
    }

    /**
     * Updates like flags in place; kdMedia is reassigned at the end even when no item matched.
     */
    private fun favouriteMediaChange(mediaChangeType: MediaChangeType, vararg media: KdMedia) {
        val mediaData = kdMedia.value
        mediaData?.let {
            var kdMediaData = media.toList()
            kdMediaData.forEach { media ->
                var mediaSection =
                    it.find { section -> !section.isHeader && section.t.media.name == media.name }
                // An item without documents follows the plain favourite events, and a
                // document-backed item follows the document events. Any REMOVE sets false, and so
                // does an ADD of the other kind.
                mediaSection?.let { it ->
                    if (it.t.media.documents == null || it.t.media.documents!!.isEmpty()) {
                        it.t.isLike =
                            mediaChangeType == MediaChangeType.FAVOURITE_ADD
                    } else {
                        it.t.isLike =
                            mediaChangeType == MediaChangeType.DOCUMENT_FAVOURITE_ADD
                    }
                }
            }
        }

        kdMedia.value = mediaData
    }

    /**
     * Only camera albums reload when the camera status changes; an empty string is posted to show
     * the loading dialog with no text.
     */
    fun cameraStatusChangeReloadData() {
        if(isCameraMediaViewModel()){
            loadingChange.showDialog.value = ""
            loadData()
        }
    }

    /**
     * Mutates entries without reassigning kdMedia; the REMOVE branch follows it with an empty
     * addData to notify observers.
     */
    fun removeDownloadMedia(vararg media: KdMedia) {
        val mediaData = kdMedia.value
        mediaData?.let {
            var kdMediaData = media.toList()
            kdMediaData.forEach { media ->
                val mediaSection =
                    it.find { section -> !section.isHeader && section.t.media.name == media.name }
                mediaSection?.let { it ->
                    LogU.d("removeFile", "remove")
                    it.t.media.isDownloaded = false
                    it.t.isLike = false
                }
            }
        }
    }

    /**
     * A null type keeps the current one, but the menu is rebuilt either way.
     */
    fun setMediaType(albumMediaType: AlbumMediaType?) {
        albumMediaType?.let {
            this.albumMediaType = albumMediaType
        }
        updateBottomMenu()
    }

    /**
     * Camera albums get delete, download and, if the camera supports online edit, export. Document
     * albums get export and favourite, and all other albums get delete, favourite and export. The
     * last argument of each entry is true when the current selection yields anything for that
     * action.
     */
    fun updateBottomMenu() {
        val actionList = ArrayList<ImageTextData>()
        if (albumMediaType == AlbumMediaType.CAMERA_ALL || albumMediaType == AlbumMediaType.CAMERA_VIDEO
            || albumMediaType == AlbumMediaType.CAMERA_IMAGE
        ) {
            actionList.add(
                ImageTextData(
                    R.drawable.selector_album_delete, ImageTextEvent.ALBUM_MEDIA_DELETE,
                    false, !selectMedia.isEmpty()
                )
            )

            actionList.add(
                ImageTextData(
                    R.drawable.selector_album_download,
                    ImageTextEvent.ALBUM_MEDIA_DOWNLOAD,
                    false,
                    !getDownloadMedia().isEmpty()
                )
            )

            if (CameraManager.getInstance().isOnlineEditSupported) {
                actionList.add(
                    ImageTextData(
                        R.drawable.selector_album_export,
                        ImageTextEvent.ALBUM_MEDIA_EXPORT,
                        false,
                        !getExportMedia().isEmpty()
                    )
                )
            }
            bottomActionData.value = actionList
        } else {
            if (isDocumentMedia()) {
                actionList.add(
                    ImageTextData(
                        R.drawable.selector_album_export,
                        ImageTextEvent.ALBUM_MEDIA_EXPORT,
                        false,
                        !getExportMedia().isEmpty()
                    )
                )
                // The third argument here is true when no selected item is still unliked, and that
                // is the same test favouriteMedia uses to choose between adding and removing.
                actionList.add(
                    ImageTextData(
                        R.drawable.selector_album_like,
                        ImageTextEvent.ALBUM_MEDIA_FAVOURITE,
                        getAddFavouriteMedia().isEmpty(),
                        !selectMedia.isEmpty()
                    )
                )
                bottomActionData.value = actionList
            } else {
                actionList.add(
                    ImageTextData(
                        R.drawable.selector_album_delete, ImageTextEvent.ALBUM_MEDIA_DELETE,
                        false, !selectMedia.isEmpty()
                    )
                )
                actionList.add(
                    ImageTextData(
                        R.drawable.selector_album_like,
                        ImageTextEvent.ALBUM_MEDIA_FAVOURITE,
                        getAddFavouriteMedia().isEmpty(),
                        !selectMedia.isEmpty()
                    )
                )
                actionList.add(
                    ImageTextData(
                        R.drawable.selector_album_export,
                        ImageTextEvent.ALBUM_MEDIA_EXPORT,
                        false,
                        !getExportMedia().isEmpty()
                    )
                )
                bottomActionData.value = actionList
            }
        }
    }

    /**
     * Appends into the same list and reassigns it, so calling it with an empty list is used purely
     * as a refresh signal; if kdMedia has no value yet, it stays null.
     */
    fun addData(newData: ArrayList<MediaSectionData>) {
        var currentValue = kdMedia.value
        currentValue?.addAll(newData)
        kdMedia.value = currentValue
        LogU.d("jordanlee", "addData  size  ${kdMedia.value?.size}")
    }


    /**
     * Checks a single document Uri, whereas loadData uses the tree-based check below.
     */
    fun isFileExists(context: Context, uri: Uri): Boolean {
        val fileDocument = DocumentFile.fromSingleUri(context, uri)
        return fileDocument != null && fileDocument.exists()
    }
    fun isFileAccessible(context: Context, uri: Uri): Boolean {
        val documentFile = DocumentFile.fromTreeUri(context, uri)
        return documentFile != null && documentFile.exists()
    }

    /**
     * Each call restarts paging at the given index; the result comes back asynchronously through
     * mediaActionListener.
     */
    fun loadData(
        index: Int = 0,
        pageSize: Int = 30,
        isRefresh: Boolean = false
    ) {
        if(isDocumentMedia()){
            // Document albums need an openable tree Uri; when it is missing or inaccessible, the
            // dialog is closed and an empty list is shown instead of calling the manager.
            mUri?.let {
                if (!isFileAccessible(Util.getContext(), it)) {
                    loadingChange.dismissDialog.value = false
                    kdMedia.value = ArrayList()
                    return
                }
            }?:run {
                loadingChange.dismissDialog.value = false
                kdMedia.value = ArrayList()
                return
            }

        }

        currentIndex = index
        // Only a load from page 0 forgets the last day string; a later page continues the current
        // section.
        if (index == 0) {
            lastMediaCreateTime = ""
        }
        curPageIndex = index
        MediaManager.instance
            .loadMediaList(
                albumMediaType,
                index,
                pageSize,
                getCaptureModes(albumMediaType),
                mUri,
                isRefresh,
                mediaActionListener
            )
    }

    /**
     * Camera image and video albums pass the capture modes listed for their type; every other
     * album type passes null.
     */
    private fun getCaptureModes(albumMediaType: AlbumMediaType): List<String>? {
        val list = ArrayList<String>()
        when (albumMediaType) {
            AlbumMediaType.CAMERA_IMAGE -> {
                list.add(KdCameraMode.IMAGE.mode)
                list.add(KdCameraMode.DNG8.mode)
                list.add(KdCameraMode.INTERVAL.mode)
                list.add(KdCameraMode.TIME_FUSION.mode)
                list.add(KdCameraMode.AEB.mode)
                return list
            }

            AlbumMediaType.CAMERA_VIDEO -> {
                list.add(KdCameraMode.VIDEO.mode)
                list.add(KdCameraMode.LOOP.mode)
                list.add(KdCameraMode.TIMELAPSE_VIDEO.mode)
                return list
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Groups media by creation day, keeping the order in which each day is first seen
     * (mutableMapOf keeps insertion order), then emits a header followed by that day's items.
     */
    fun kdMediaToMediaSectionData(
        kdMediaData: List<KdMedia>,
        isEdit: Boolean = false
    ): ArrayList<MediaSectionData> {
        val mediaSectionData = ArrayList<MediaSectionData>()
        val groupedMedia = mutableMapOf<String, ArrayList<KdMedia>>()
        kdMediaData.forEach {
            val date = KdMediaUtil.getMediaCreateTime(it, "yyyy-MM-dd")
            groupedMedia.getOrPut(date) { ArrayList() }.add(it)
        }
        // New entries arrive unselected, so in edit mode the select-all flag is switched off.
        if (isEdit && kdMediaData.isNotEmpty()) {
            isAllSelect.value = false
        }
        groupedMedia.forEach {
            val tempList = ArrayList<KdMedia>()
            it.value.forEach { item ->
                if (isTemplate) {
                    // Template mode drops items without media info or with a different fov; a day
                    // whose items are all dropped gets no header.
                    val minfo = item.getMediaInfo(true)
                    if (minfo == null || minfo.fov != this.fov) {
                        return@forEach
                    }
                }
                tempList.add(item)
            }
            tempList.forEachIndexed { index, kdMedia ->
                val date = KdMediaUtil.getMediaCreateTime(kdMedia, "yyyy-MM-dd")
                // Example: page 1 ends with items from day A, and page 2 starts with day A, so no
                // header is added and those items join the existing section.
                if (index == 0 && date != lastMediaCreateTime) {
                    mediaSectionData.add(MediaSectionData(true, it.key, false, isEdit))
                }
                if (index == tempList.size - 1) {
                    lastMediaCreateTime = date
                }

                // Disabled only in template mode for non-image items: minDuration 3.0 becomes
                // 3000, so a duration of 2500 is disabled and 3000 is not.
                val disabled = kdMedia.type !== MediaType.IMAGE && isTemplate &&
                        Math.round(minDuration * 1000) > kdMedia.duration
                val newData = MediaData(
                    kdMedia,
                    isLike(kdMedia),
                    isDownloading(kdMedia),
                    isEdit,
                    disabled,
                    isTemplate,
                    isReplaceMode
                )
                mediaSectionData.add(MediaSectionData(newData))
            }
        }
        return mediaSectionData
    }

    /**
     * Fetches the favourites list and compares names, once for each converted item; document
     * albums check document favourites, and all others check local favourites.
     */
    private fun isLike(kdMediaData: KdMedia): Boolean {
        if (!isDocumentMedia()) {
            val localFavouriteMedia =
                MediaManager.instance.loadMediaList(AlbumMediaType.LOCAL_FAVOURITE)
            localFavouriteMedia?.let {
                LogU.v("jordanlee", "LOCAL_FAVOURITE  size ${it.size}")
                it.forEach { item ->
                    if (item.name == kdMediaData.name) {
                        return true
                    }
                }
            }
            return false
        } else {
            val localFavouriteMedia =
                MediaManager.instance.loadMediaList(AlbumMediaType.DOCUMENT_FAVOURITE)
            localFavouriteMedia?.let {
                it.forEach { item ->
                    if (item.name == kdMediaData.name) {
                        return true
                    }
                }
            }
            return false
        }

    }

    /**
     * When nothing is in flight, every missing thumbnail in the range is requested. Otherwise
     * in-flight requests outside the range are cancelled and only new ones are sent: with {a, b,
     * c} in flight and {b, c, d} missing, a is cancelled, d is requested, and b and c keep
     * loading.
     */
    fun loadThumbnail(startPosition: Int, endPosition: Int) {
        if (loadThumbnailMedia.isEmpty()) {
            val dataMedia = getDownloadThumbnailMedia(startPosition, endPosition)
            dataMedia.forEach {
                downloadThumbnail(it)
            }
            return
        }
        val downloadThumbnailMedia =
            getDownloadThumbnailMedia(getDownloadThumbnailMedia(startPosition, endPosition))
        KdThumbnailManager.getInstance().removeDownloadThumbnail(
            *downloadThumbnailMedia.first.toTypedArray()
        )
        loadThumbnailMedia.removeAll(downloadThumbnailMedia.first)
        LogU.d(
            "leejordan",
            "remove size ${downloadThumbnailMedia.first.size}" + "  add size  ${downloadThumbnailMedia.second.size}  total ${loadThumbnailMedia.size}"
        )
        downloadThumbnailMedia.second.forEach {
            downloadThumbnail(it)
        }
    }

    private fun getDownloadThumbnailMedia(
        startPosition: Int,
        endPosition: Int
    ): ArrayList<KdMedia> {
        // Positions from start to end inclusive; positions at or past the end of the list, headers
        // and items that already have a bitmap are skipped.
        val dataMedia = ArrayList<KdMedia>()
        val range = IntRange(
            startPosition,
            endPosition
        )
        LogU.d("ljd", "startPosition  ${startPosition} endPosition  ${endPosition}")
        for (index in range) {
            LogU.v("ljd", "index  ${index}")
            if (index == kdMedia.value?.size || index > (kdMedia.value?.size ?: 0)) {
                continue
            }
            if (kdMedia.value?.get(index)?.isHeader == true) {
                LogU.d("ljd", "isHeader")
                continue
            }
            val thumbnailBitmap = kdMedia.value?.get(index)?.t?.thumbnailBitmap
            if (thumbnailBitmap == null) {
                val mediaData = kdMedia.value?.get(index)?.t?.media
                dataMedia.add(mediaData!!)
            } else {
                LogU.d("ljd", "thumbnailBitmap is not null")
            }
        }
        LogU.d("ljd", "data size ${dataMedia.size}")

        return dataMedia
    }

    /**
     * The media is recorded as in flight before the request, so an overlapping loadThumbnail pass
     * will not request it twice.
     */
    private fun downloadThumbnail(kdMediaData: KdMedia) {
        loadThumbnailMedia.add(kdMediaData)
        KdThumbnailManager.getInstance().loadThumbnail(
            kdMediaData,
            albumMediaType,
            loadBitmapSuccessAction = { kdMedia, bitmap ->
                val remove = loadThumbnailMedia.remove(kdMedia)
                LogU.d("leejordan", "remove  $remove")
                ThreadUtils.runOnUiThread {
                    // Stores the bitmap on every entry with this name; one match redraws one row,
                    // and several redraw the span between the first and the last.
                    val indexList = getUpdateMediaIndex(kdMedia, bitmap)
                    indexList?.let {
                        if (it.isNotEmpty()) {
                            if (indexList.size == 1) {
                                updateIndex.value = indexList.first()
                            } else {
                                updateRange.value = IntRange(indexList.first(), indexList.last())
                            }
                        }
                    }
                    LogU.d("ljd", "updateIndex   ${kdMedia.name}")
                }
            },
            loadBitmapFailAction = { kdMedia, isBadMedia ->
                ThreadUtils.runOnUiThread {
                    // A failure marks the entry as corrupted with the error icon, which also
                    // removes it from export candidates.
                    val indexList = getUpdateMediaIndex(kdMedia, null, isBadImage = true)
                    indexList?.let {
                        if (it.isNotEmpty()) {
                            if (indexList.size == 1) {
                                updateIndex.value = indexList.first()
                            } else {
                                updateRange.value = IntRange(indexList.first(), indexList.last())
                            }
                        }
                    }
                    LogU.d("ljd", "updateIndex   ${kdMedia.name}")
                }
            }
        )
    }

    /**
     * Only the first matching position is signalled, although all matching entries are updated.
     */
    fun downloadMediaSuccess(kdMedia: KdMedia) {
        val indexList = getUpdateMediaIndex(kdMedia, null, download = true)
        if (!indexList.isNullOrEmpty()) {
            updateIndex.value = indexList.first()
        }
    }

    /**
     * Scans every item, skipping headers, and mutates each entry whose name matches. isCorrupted
     * is always rewritten from isBadImage, so a later successful thumbnail clears an earlier
     * failure flag.
     */
    private fun getUpdateMediaIndex(
        kdMediaData: KdMedia,
        bitmap: Bitmap?,
        download: Boolean? = null,
        isBadImage: Boolean = false
    ): List<Int> {
        val index = mutableListOf<Int>()
        var begin = -1
        LogU.d("samtaylor", "getUpdateMediaIndex")
        kdMedia.value?.forEachIndexed { i, it ->
            if (it.isHeader && begin > 0) {
                // Headers are skipped in both checks, and begin never stops the scan, so matches
                // in later sections are still found.
                return@forEachIndexed
            }
            if (it.isHeader) {
                return@forEachIndexed
            }
            LogU.v("samtaylor", "for index $i")
            if (it.t.media.name == kdMediaData.name) {
                bitmap?.let {
                    LogU.d("stl", "bitmap width " + bitmap.width + "  height: " + bitmap.height)
                    kdMedia.value?.get(i)?.t?.thumbnailBitmap = bitmap
                }
                if (isBadImage) {
                    kdMedia.value?.get(i)?.t?.errorSrcId = R.mipmap.icon_album_error
                }
                kdMedia.value?.get(i)?.t?.media?.isCorrupted = isBadImage
                // Set only by downloadMediaSuccess; the download state goes back to UN_DOWNLOADED
                // because the transfer has ended.
                download?.let {
                    //非相机模式，不处理是否下载标识
                    kdMedia.value?.get(i)?.t?.media?.isDownloaded =
                        if (isCameraMediaViewModel()) download else false
                    kdMedia.value?.get(i)?.t?.downloadState = DownloadState.UN_DOWNLOADED
                }
                index.add(i)
                begin = i
            }
        }
        LogU.d("samtaylor", "begin end  $index")
        return index
    }

    /**
     * Mutates both inputs: media already in flight are removed from data, and from the in-flight
     * list, which is returned as the first element.
     */
    fun getDownloadThumbnailMedia(
        data: ArrayList<KdMedia>
    ): Pair<CopyOnWriteArrayList<KdMedia>, ArrayList<KdMedia>> {
        val intersect = loadThumbnailMedia.intersect(data).toList()
        data.removeAll(intersect)
        loadThumbnailMedia.removeAll(intersect)
        return Pair(loadThumbnailMedia, data)
    }

    /**
     * Positions and media are added or removed together. Deselecting does nothing when nothing is
     * selected, and both paths rebuild the menu and recompute isAllSelect.
     */
    fun selectMedia(isSelect: Boolean, indexs: ArrayList<Int>, kdMediaData: ArrayList<KdMedia>) {
        if (isSelect) {
            selectIndex.value?.addAll(indexs)
            selectMedia.addAll(kdMediaData)
            updateBottomMenu()
            getAllKdMediaSelectStatus()
            LogU.d("stl", "selectMedia first  ${selectIndex.value?.size}" + " index:" + indexs.size)
        } else {
            if (selectMedia.isNotEmpty()) {
                LogU.d("stl", "selectMedia first  ${selectIndex.value?.size}" + " index:" + indexs.size)
                removeSelectIndex(indexs)
                selectMedia.removeAll(kdMediaData)
                updateBottomMenu()
                LogU.d("stl", "selectMedia ${selectIndex.value?.size}")
                getAllKdMediaSelectStatus()
            }
        }
    }

    /**
     * postValue is used so the deleting message can be posted from any thread; the result returns
     * through deleteSuccess or deleteFailure.
     */
    fun deleteMedia() {
        val selectMedia = this.selectMedia
        loadingChange.showDialog.postValue(Util.getStringById(R.string.album_main_popup_msg_deleting))
        MediaManager.instance
            .deleteMedia(
                albumMediaType, mediaActionListener,
                *selectMedia.toTypedArray()
            )
    }

    /**
     * Removes by value, because the list holds positions, and then reassigns so observers of
     * selectIndex fire.
     */
    private fun removeSelectIndex(removeIndex: List<Int>) {
        val currentList = selectIndex.value
        currentList?.forEach {
            LogU.d("jordanlee", "currentList  $it")
        }
        removeIndex.forEach {
            LogU.d("jordanlee", "removeIndex  $it")
        }
        LogU.d("jordanlee", "removeIndex: ${removeIndex.size}  currentList:  ${currentList?.size}")
        currentList?.removeAll(removeIndex)
        LogU.d("jordanlee","removeIndex end: ${removeIndex.size}  currentList:  ${currentList?.size}")
        selectIndex.value = currentList as MutableList<Int>
    }

    /**
     * Removes the selected entries together with every header whose section is flagged
     * all-selected. Selecting all three items of a day through its header removes the header too;
     * a partial selection leaves it.
     */
    fun removeKdMediaByIndex(index: List<Int>) {
        var sortedIndex = index.sorted()
        val currentValue = kdMedia.value
        LogU.d("removeKdMediaByIndex", "currentValue before  ${currentValue?.size}")
        LogU.d("removeKdMediaByIndex", "removeKdMediaByIndex  ${sortedIndex}")
        LogU.d(
            "DeleteManager",
            "start ${sortedIndex}  end  ${sortedIndex + 1} totalsize ${kdMedia.value?.size}"
        )
        // Entries are collected before anything is removed, because removing shifts the positions;
        // removeAll then matches by entry.
        val range = getSelectMediaIncludeHead(index)
        LogU.d("removeKdMediaByIndex", "removeMediaSectionData  ${range.size}")

        currentValue?.removeAll(range)
        LogU.d(
            "DeleteManager",
            "removeMediaSectionData size ${range.size} currentValue.value  ${currentValue?.size}"
        )
        LogU.d("removeKdMediaByIndex", "currentValue.value  ${currentValue?.size}")
        kdMedia.value = currentValue
    }

    /**
     * Clears both lists in place without reassigning selectIndex, so its observers are not
     * notified here.
     */
    fun clearSelectMedia() {
        selectMedia.clear()
        selectIndex.value?.clear()
    }

    /**
     * Only selected media that are neither downloaded nor already queued in DownloadService count
     * as downloadable.
     */
    fun getDownloadMedia(): ArrayList<KdMedia> {
        val tempMedia = ArrayList<KdMedia>()
        for (i in selectMedia) {
            if (!i.isDownloaded) {
                if (!DownloadService.downloadKaMedia.contains(i)) {
                    tempMedia.add(i)
                }
            }
        }
        return tempMedia
    }

    private fun getSelectMediaIncludeHead(selectIndex: List<Int>): ArrayList<MediaSectionData> {
        val selectMedia = ArrayList<MediaSectionData>()
        var indexList = ArrayList<Int>(selectIndex)
        indexList.addAll(getSectionSelectAllIndex())
        indexList.forEach {
            kdMedia.value?.get(it)?.let { sectionData -> selectMedia.add(sectionData) }

        }
        return selectMedia
    }

    private fun getSectionSelectAllIndex(): ArrayList<Int> {
        var index = ArrayList<Int>()
        kdMedia.value?.forEachIndexed { sectionIndex, it ->
            if (it.isHeader && it.isAllSelect) {
                index.add(sectionIndex)
            }
        }
        return index
    }

    /**
     * Items that are downloading or queued get the visual flag but are not added to the selection.
     * On deselect, the lists filled during the pass are cleared at the end, so deselecting always
     * ends with an empty selection.
     */
    fun selectAll(isSelect: Boolean) {
        val value = kdMedia.value
        value?.forEachIndexed { index, mediaSectionData ->
            if (mediaSectionData.isHeader) {
                mediaSectionData.isAllSelect = isSelect
            } else {
                if (mediaSectionData.t.isSelected != isSelect) {
                    if (mediaSectionData.t.downloadState != DownloadState.DOWNLOADING && mediaSectionData.t.downloadState != DownloadState.READY) {
                        selectIndex.value?.add(index)
                        LogU.d("stl", "selectIndex ${selectIndex.value?.size}")
                        selectMedia.add(mediaSectionData.t.media)
                    }
                    mediaSectionData.t.isSelected = isSelect
                }
            }
        }
        LogU.d("jordanlee", "selectIndex ${selectIndex.value?.size}   $isSelect ")
        if (!isSelect) {
            clearSelectMedia()
        }
        addSelectData()
        kdMedia.value = value
        getAllKdMediaSelectStatus()
        updateBottomMenu()

    }

    /**
     * Reassigns selectIndex to itself only to notify observers, after selectAll has changed it in
     * place.
     */
    private fun addSelectData() {
        var currentList = selectIndex.value ?: emptyList()
        selectIndex.value = currentList as MutableList<Int>
    }

    /**
     * Relies solely on header flags: one header that is not all-selected makes it false, and an
     * empty list reports true.
     */
    private fun getAllKdMediaSelectStatus() {
        val value = kdMedia.value
        var flag = true
        value?.let {
            for (mediaSectionData in value) {
                if (mediaSectionData.isHeader && !mediaSectionData.isAllSelect) {
                    flag = mediaSectionData.isAllSelect
                    break
                }
            }
        }
        isAllSelect.value = flag
    }

    /**
     * Sets edit mode on every header and item, then reassigns the list so the whole view is
     * redrawn.
     */
    fun mediaListEdit(canEdit: Boolean) {
        val value = kdMedia.value
        value?.forEachIndexed { _, mediaSectionData ->
            if (mediaSectionData.isHeader) {
                mediaSectionData.isEdit = canEdit
            } else {
                mediaSectionData.t.isEdit = canEdit
            }
        }
        kdMedia.value = value
    }

    /**
     * If any selected item is still unliked, the unliked ones are inserted and broadcast as an
     * ADD. If all are liked, their favourite ids are looked up and deleted in a coroutine, and the
     * whole selection is broadcast as a REMOVE.
     */
    fun favouriteMedia() {
        if (getAddFavouriteMedia().isNotEmpty()) {
            val result = FavouriteManager.insertFavoriteFavoriteMedia(
                *getAddFavouriteMedia().toTypedArray()
            )
            // The add path marks every selected item as liked, including those liked before, and
            // closes edit mode only when the insert returned rows.
            if (result.isNotEmpty()) {
                MediaManager.instance.mediaChange(
                    albumMediaType,
                    if (isDocumentMedia()) MediaChangeType.DOCUMENT_FAVOURITE_ADD else MediaChangeType.FAVOURITE_ADD,
                    *getAddFavouriteKdMedia().toTypedArray()
                )
                favouriteActionSuccess(true)
                closeEdit.value = true
            }
        } else {
            viewModelScope.launch {
                val favouriteIds = getRoomDatabaseFavouriteData()
                if (favouriteIds.isNotEmpty()) {
                    val deleteMediaIds = FavouriteManager.deleteMediaListByIds(
                        favouriteIds
                    )
                    // Flags are updated here before the broadcast, which then also reaches this
                    // view model through mediaChangeListener.
                    if (deleteMediaIds > 0) {
                        favouriteActionSuccess(false)
                        MediaManager.instance.mediaChange(
                            albumMediaType,
                            if (isDocumentMedia()) MediaChangeType.DOCUMENT_FAVOURITE_REMOVE else MediaChangeType.FAVOURITE_REMOVE,
                            *selectMedia.toTypedArray()
                        )
                        closeEdit.value = true
                    }
                }
            }
        }
    }

    /**
     * Matches the selected media to entries by name, sets their like flag, and publishes the
     * outcome in favouriteSuccess.
     */
    private fun favouriteActionSuccess(isLike: Boolean) {
        val value = kdMedia.value
        value?.let { it ->
            selectMedia.forEach { item ->
                val mediaSection =
                    it.find { section -> !section.isHeader && section.t.media.name == item.name }
                mediaSection?.let {
                    it.t.isLike = isLike
                }
            }
        }
        favouriteSuccess.value = isLike
        kdMedia.value = value
    }

    /**
     * Builds one favourite record for each selected position that is not yet liked. For
     * document-backed media the parent folder of the first document is stored; otherwise that
     * field is null.
     */
    private fun getAddFavouriteMedia(): ArrayList<KdFavoriteMedia> {
        val favouriteMediaList = ArrayList<KdFavoriteMedia>()
        selectIndex.value?.forEach {
            if (kdMedia.value?.get(it)?.t?.isLike == true) {
                return@forEach
            }
            kdMedia.value?.get(it)?.t?.media?.let { media ->
                LogU.d("caseyreed","getAddFavouriteMedia  ")
                // A missing fileUrl becomes an empty string for both the serial lookup and the
                // stored path.
                val sn = CameraUtil.parsePathToSn(media.fileUrl ?: "")
                val name = kdMedia.value?.get(it)?.t?.media?.name ?: ""
                var path = media.fileUrl ?: ""
                val finleLong = if (media.documents != null && media.documents!!.isNotEmpty()) {
                    val dicumendPath = File(media.documents!![0]?.path).parent
                    dicumendPath
                } else {
                    null
                }
                val data = KdFavoriteMedia(
                    0,
                    sn, name, finleLong, path
                )
                favouriteMediaList.add(data)
            }
        }
        return favouriteMediaList
    }

    /**
     * Must apply the same skip rule as getAddFavouriteMedia, so the broadcast media match the
     * records that were inserted.
     */
    private fun getAddFavouriteKdMedia(): ArrayList<KdMedia> {
        val media = ArrayList<KdMedia>()
        selectIndex.value?.forEach {
            if (kdMedia.value?.get(it)?.t?.isLike == true) {
                return@forEach
            }
            kdMedia.value?.get(it)?.t?.media?.let {
                media.add(it)
            }
        }
        return media
    }

    /**
     * Keeps only the selected names that are present in the matching favourites list, then
     * resolves them to database ids.
     */
    private suspend fun getRoomDatabaseFavouriteData(): List<Long> {
        val data = ArrayList<String>()
        val localFavouriteMedia =
            MediaManager.instance.loadMediaList(if (isDocumentMedia()) AlbumMediaType.DOCUMENT_FAVOURITE else AlbumMediaType.LOCAL_FAVOURITE)
        localFavouriteMedia?.let {
            selectMedia.forEach { item ->
                val media = it.find {
                    it.name == item.name
                }
                // Names are collected, not the media objects, because the id lookup goes by name.
                media?.let {
                    data.add(it.name)
                }
            }
        }
        return getFavouriteIds(data)
    }

    /**
     * Runs the id lookup as a child of viewModelScope and waits for it, so it is cancelled with
     * the view model.
     */
    private suspend fun getFavouriteIds(data: ArrayList<String>) = viewModelScope.async {
        loadFavouriteIds(data)
    }.await()

    /**
     * Thumbnail tasks are cancelled for every album type, but only camera albums drop their
     * entries; the empty addData after the reset notifies observers a second time.
     */
    fun clearDataAndRemoveDownloadThumbnailTask() {
        KdThumbnailManager.getInstance().clearAllThumbnailTask()
        if (isCameraMediaViewModel()) {
            kdMedia.value = ArrayList()
            addData(ArrayList<MediaSectionData>())
            LogU.d("stl", "albumType ${albumMediaType}")
        }
    }

    fun isCameraMediaViewModel(): Boolean {
        return albumMediaType == AlbumMediaType.CAMERA_ALL
                || albumMediaType == AlbumMediaType.CAMERA_IMAGE
                || albumMediaType == AlbumMediaType.CAMERA_VIDEO
    }
    fun isDocumentMedia():Boolean{
        return  albumMediaType == AlbumMediaType.DOCUMENT_ALL
                || albumMediaType == AlbumMediaType.DOCUMENT_IMAGE
                || albumMediaType == AlbumMediaType.DOCUMENT_VIDEO
                || albumMediaType == AlbumMediaType.DOCUMENT_FAVOURITE
    }

    /**
     * Resets every camera item to UN_DOWNLOADED and reassigns the list; other album types are left
     * unchanged.
     */
    fun resetKdMediaDownloadingStatus() {
        if (isCameraMediaViewModel()) {
            kdMedia.value?.forEach {
                if (!it.isHeader) {
                    it.t.downloadState = DownloadState.UN_DOWNLOADED
                }
            }
            kdMedia.value?.let { sections -> kdMedia.value = sections }
        }
    }

    fun clearKdMedia() {
        kdMedia.value = ArrayList<MediaSectionData>()
        addData(ArrayList<MediaSectionData>())
    }

    /**
     * Corrupted media are skipped. Single-lens media export as a flat linear projection with that
     * projection's default fov; all others export as panoramas with the remaining parameters left
     * at their defaults.
     */
    fun getExportMedia(): ArrayList<ExportParamData> {
        val exportData = ArrayList<ExportParamData>()
        for (kdMedia in selectMedia) {
            if (!kdMedia.isCorrupted) {
               if(kdMedia.isSingleLenEye()){
                   exportData.add(
                       ExportParamData(
                           kdMedia,
                           projection =  Transformation.Projection.LINEAR_SINGLE,
                           editType = ExportParamData.EditType.FLAT,
                           fov = Transformation.Projection.LINEAR_SINGLE.defaultFov,
                       )
                   )
               }else{
                   exportData.add(
                       ExportParamData(
                           kdMedia,
                           editType = ExportParamData.EditType.PANO
                       )
                   )
               }
            }
        }
        return exportData
    }

    /**
     * Matching is by name: the current download becomes DOWNLOADING, media in the given queue
     * become READY, and all other camera items become UN_DOWNLOADED.
     */
    fun updateDownloadKdMedia(downloadKdMedia: ArrayList<KdMedia>) {
        if (isCameraMediaViewModel()) {
            val size = kdMedia.value
            val downloadingMedia = DownloadService.currentDownloadMedia?.name
            size?.forEach {
                if (!it.isHeader) {
                    if (it.t.media.name == downloadingMedia) {
                        it.t.downloadState = DownloadState.DOWNLOADING
                    } else {
                        val downMedia =
                            downloadKdMedia.find { down -> down.name == it.t.media.name }
                        it.t.downloadState =
                            if (downMedia != null) DownloadState.READY else DownloadState.UN_DOWNLOADED
                    }
                }
            }
            this.kdMedia.value = size
        }
    }

    fun updateKdMediaDownloadStatus(kdMediaData: KdMedia) {
        if (isCameraMediaViewModel()) {
            val size = kdMedia.value
            // The safe call on t lets header entries fall through the name search.
            val media = size?.find { it.t?.media?.name == kdMediaData.name }
            val status = media?.t?.downloadState
            // An entry already downloading keeps its progress; otherwise it starts from the
            // service's current progress, truncated to an integer.
            if (status != DownloadState.DOWNLOADING) {
                media?.t?.downloadState = DownloadState.DOWNLOADING
                media?.t?.downloadProgress = DownloadService.currentDownloadProgress.toInt()
                kdMedia.value = size
            }
        }
    }

    /**
     * Progress is applied only to an entry already marked DOWNLOADING, and it is published through
     * updateMediaProgress rather than by reassigning the whole list.
     */
    fun updateKdMediaDownloadProgress(kdMediaData: KdMedia, progress: Int) {
        if (isCameraMediaViewModel()) {
            val size = kdMedia.value
            val mediaIndex = size?.indexOfFirst { it.t?.media?.name == kdMediaData.name }
            if (mediaIndex != null && mediaIndex != -1) {
                val mediaSectionData = kdMedia.value?.get(mediaIndex)
                val status = mediaSectionData?.t?.downloadState

                if (status == DownloadState.DOWNLOADING) {
                    mediaSectionData?.t?.downloadProgress = progress
                    updateMediaProgress.value = Pair(mediaSectionData, mediaIndex)
                }
            }
        }
    }

    /**
     * Compares media with equals rather than by name: queued and current gives DOWNLOADING, and
     * queued but not current gives READY. Media that are not queued, or any media while nothing is
     * current, give UN_DOWNLOADED.
     */
    private fun isDownloading(kdMediaData: KdMedia): DownloadState {
        DownloadService.downloadKaMedia?.let {
            val downloading = it.find { down -> down == kdMediaData }
            downloading?.let { down ->
                DownloadService.currentDownloadMedia?.let { current ->
                    return if (current == down) DownloadState.DOWNLOADING else DownloadState.READY
                }
            }
        }
        return DownloadState.UN_DOWNLOADED
    }
}
