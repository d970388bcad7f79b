/*
 * Pages sample media from a remote repository into one observable list, tracks which items the
 * user selected for download, and mirrors download and local-file state onto each item.
 * querySample appends each page through addData, which restores selection and edit flags and hands
 * the list to updateLocalFilePath; that coroutine resolves local paths and download states before
 * it publishes the list. Selection changes go through addSelectSampleMedia,
 * removeSelectSampleMedia and setSelectAll, which each update isAllSelect and the bottom menu.
 * Download callbacks change items in place and then reassign the same list so observers are
 * notified. A media-change listener registered in init and removed in onCleared resets items whose
 * local files are removed.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import androidx.lifecycle.viewModelScope
import com.sydalix.base.KdBaseViewModel
import com.sydalix.common.util.LogU
import com.sydalix.livedata.message.MutableResult
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.ImageTextData
import com.sydalix.qoocam.ui.album.data.ImageTextEvent
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.manager.download.DownloadManager
import com.sydalix.qoocam.ui.album.manager.download.DownloadService
import com.sydalix.qoocam.ui.album.manager.download.DownloadState
import com.sydalix.qoocam.ui.album.manager.download.strategy.DownloadTaskType
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeListener
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeType
import com.sydalix.qoocam.ui.album.manager.media.MediaManager
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMedia
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMediaImpl
import com.sydalix.qoocam.ui.view.home.data.http.HomeInjection
import com.sydalix.qoocam.ui.view.home.data.resp.SampleData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SampleViewModel : KdBaseViewModel() {
    /**
     * Copied onto every newly appended item in addData, so later pages match the current edit
     * mode.
     */
    var isEdit: Boolean = false
    var sampleMediaData = MutableResult<ArrayList<SampleData>>()
    /**
     * Incremented after a successful page only while fewer items are loaded than the server count;
     * querySample itself reads only its pageIndex argument.
     */
    var page = 1
    var pageSize = 20
    var canLoadMore = MutableResult<Boolean>(false)
    var bottomActionData: MutableResult<ArrayList<ImageTextData>> = MutableResult()
    var selectSampleMediaData = MutableResult(ArrayList<SampleData>())
    var isAllSelect = MutableResult(false)
    /**
     * Set by downloadMediaSuccess to the matching item's index, or -1 when no loaded item matches.
     */
    var updateIndex: MutableResult<Int> = MutableResult(-1)
    private var kdLocalMedia: KdLocalMediaImpl = KdLocalMediaImpl()
    var queryDataFailure = MutableResult<Boolean>(false)
    private var mediaChangeListener: MediaChangeListener = object : MediaChangeListener {
        override fun mediaChangeEvent(
            mediaType: AlbumMediaType,
            mediaChangeType: MediaChangeType,
            vararg media: KdMedia
        ) {
            // Only REMOVE events are handled; additions and other change types leave the list
            // untouched.
            if (mediaChangeType == MediaChangeType.REMOVE) {
                // Removed sample ids are collected into a set so each loaded item is checked with
                // one lookup; duplicate ids collapse.
                val removeData = media.map {
                    it.sampleId
                }.toSet()
                if (sampleMediaData.value != null) {
                    sampleMediaData.value!!.forEach {
                        if (removeData.contains(it.id)) {
                            it.alreadyDownload = false
                            it.downloadProgress = 0
                            it.downloadState = DownloadState.UN_DOWNLOADED
                        }
                    }
                }
                // Items were mutated in place, so the same list is reassigned to notify observers;
                // this also runs when the value is null.
                sampleMediaData.value = sampleMediaData.value
            }
        }

    }

    init {
        MediaManager.instance.addLocalMediaChangeChangeListener(mediaChangeListener)
    }

    override fun onCleared() {
        MediaManager.instance.removeLocalMediaChangeChangeListener(mediaChangeListener)
        super.onCleared()
    }

    fun querySample(pageIndex: Int, pageSize: Int) {
        LogU.d("jdoe", "querySample")
        // The Rx chain does its own scheduling: the request runs on the io scheduler and both
        // callbacks run on the main thread, where setting values is allowed.
        viewModelScope.launch(Dispatchers.IO) {
            HomeInjection.provideHomeRepository().querySample(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogU.d("jdoe", "subscribe")
                    if (it.isSuccess()) {
                        // Success sets the failure flag to null rather than false.
                        queryDataFailure.value = null
                        val result = it.result
                        // Page 1 means a refresh, so the old rows are cleared before the new ones
                        // are appended.
                        if (pageIndex == 1) {
                            sampleMediaData.value?.clear()
                        }
                        addData(result.data)
                        // Example: with count 45, after two pages of 20 the list holds 40, so
                        // canLoadMore is true and page is incremented; after the third page it
                        // holds 45, so canLoadMore becomes false and page stays.
                        canLoadMore.value =
                            (sampleMediaData?.value?.size ?: 0) < result.count
                        if ((sampleMediaData.value?.size ?: 0) < result.count) {
                            this@SampleViewModel.page++
                        }
                    } else {
                        // On a failed first page the list is emptied in place so no stale rows
                        // remain from an earlier load.
                        if (pageIndex == 1) {
                            sampleMediaData.value?.clear()
                        }
                        queryDataFailure.value = true
                    }
                }, {
                    // Network errors are handled the same way as an unsuccessful response.
                    if (pageIndex == 1) {
                        sampleMediaData.value?.clear()
                    }
                    queryDataFailure.value = true
                })
        }

    }

    fun addData(newData: List<SampleData>) {
        if (sampleMediaData.value == null) {
            sampleMediaData.value = ArrayList()
        }
        // Selection is kept as a separate list of items, so newly loaded items with a selected id
        // get isSelect restored; items whose id is not selected keep whatever flag they arrived
        // with.
        val selectId = getSelectId()
        newData.forEach {
            if (selectId?.isNotEmpty() == true && selectId.contains(it.id)) {
                it.isSelect = true
            }
            it.isEdit = isEdit
        }
        // Appended without publishing; updateLocalFilePath reassigns the list once local paths and
        // states are resolved.
        sampleMediaData.value!!.addAll(newData)
        updateLocalFilePath(sampleMediaData.value!!)
    }

    fun updateBottomMenu() {
        val bottomData = ArrayList<ImageTextData>()
        // The last argument is whether any selected item still needs downloading, as computed by
        // getDownloadMedia.
        val item =
            ImageTextData(R.drawable.selector_album_download, ImageTextEvent.ALBUM_MEDIA_DOWNLOAD, false, getDownloadMedia().isNotEmpty())
        bottomData.add(item)
        bottomActionData.value = bottomData
    }

    fun getDownloadMedia():ArrayList<SampleData> {
        val media = ArrayList<SampleData>()
        selectSampleMediaData.value?.forEach {
            // A null state is written back as UN_DOWNLOADED on the selected item, so this read
            // also normalizes data.
            if (it.downloadState == null) {
                it.downloadState = DownloadState.UN_DOWNLOADED
            }
            // Only items neither downloaded nor queued or running count, so a selection of
            // finished items yields an empty list.
            if (it.downloadState == DownloadState.UN_DOWNLOADED && !it.alreadyDownload) {
                media.add(it)
            }
        }
        return media
    }


    fun setChangeEditStatus(isEdit: Boolean) {
        if (sampleMediaData.value == null) {
            sampleMediaData.value = ArrayList()
        }
        val selectId = getSelectId()
        // Unlike addData, this resets every item's isSelect from the selection list, clearing
        // flags for ids that are not selected.
        sampleMediaData?.value?.forEach {
            it.isEdit = isEdit
            if (selectId?.contains(it.id) == true) {
                it.isSelect = true
            } else {
                it.isSelect = false
            }
        }
        sampleMediaData.value = sampleMediaData.value
    }

    fun setSelectAll(selectAll: Boolean) {
        if (sampleMediaData.value == null) {
            sampleMediaData.value = ArrayList()
        }
        sampleMediaData?.value?.forEach {
            it.isSelect = selectAll
        }
        // Selecting all stores copies of every loaded item with null strings replaced by empty
        // ones; clearing stores a new empty list. Example: 3 loaded items and true give 3 copies
        // and isAllSelect true.
        selectSampleMediaData.value = if (selectAll) {
            sampleMediaData.value?.let {
                newList -> newList.map {
                    SampleData(
                        date_created = it.date_created ?: "",
                        duration = it.duration ?: "",
                        equipment = it.equipment ?: "",
                        id = it.id ?: "",
                        name = it.name ?: "",
                        name_en = it.name_en,
                        size = it.size,
                        stitched = it.stitched,
                        thumbnail = it.thumbnail ?: "",
                        url = it.url ?: "",
                        downloadProgress = it.downloadProgress,
                        isEdit = it.isEdit,
                        isSelect = it.isSelect,
                        downloadState = it.downloadState ?: DownloadState.UN_DOWNLOADED,
                        alreadyDownload = it.alreadyDownload
                    )
                } as ArrayList<SampleData>

            }
        } else {
            ArrayList()
        }
        sampleMediaData.value = sampleMediaData.value
        isAllSelect.value = selectAll
        updateBottomMenu()
    }

    private fun getSelectId(): List<String>? {
        // Returns null when the selection value is null, so callers test with safe calls.
        return selectSampleMediaData.value?.map {
            it.id
        }
    }

    fun addSelectSampleMedia(data: SampleData) {
        if (selectSampleMediaData.value == null) {
            selectSampleMediaData.value = ArrayList()
        }
        // No duplicate check is made, so adding the same item twice raises the selection size used
        // by refreshAllSelect.
        selectSampleMediaData.value!!.add(data)
        selectSampleMediaData.value = selectSampleMediaData.value
        refreshAllSelect()
        updateBottomMenu()
    }

    fun removeSelectSampleMedia(data: SampleData) {
        if (selectSampleMediaData.value == null) {
            selectSampleMediaData.value = ArrayList()
        }
        selectSampleMediaData.value!!.remove(data)
        selectSampleMediaData.value = selectSampleMediaData.value
        refreshAllSelect()
        updateBottomMenu()
    }

    private fun refreshAllSelect() {
        // Compares sizes only, not ids. Example: 20 loaded and 20 selected gives true; an empty
        // list with an empty selection also gives true.
        isAllSelect.value = selectSampleMediaData.value?.size == sampleMediaData.value?.size
    }

    fun clearSelectSampleMedia() {
        // Clears in place without notifying observers or updating isAllSelect and the bottom menu.
        selectSampleMediaData.value?.clear()
    }

    fun getDownloadKdMedia(): ArrayList<KdMedia> {
        val downloadKdMedia = ArrayList<KdMedia>()
        // Uses the same criterion as getDownloadMedia but treats a null state as UN_DOWNLOADED
        // without writing it back; unlike sampleMediaToKdMedia it also copies the file size.
        selectSampleMediaData.value?.filter {
            !it.alreadyDownload && (it.downloadState == null || it.downloadState == DownloadState.UN_DOWNLOADED)
        }?.forEach {
            val kdMedia = KdMedia()
            kdMedia.fileUrl = it.url
            kdMedia.name = it.name
            kdMedia.sampleId = it.id
            kdMedia.sampleStitched = it.stitched
            kdMedia.equipment = it.equipment
            kdMedia.fileSize = it.size
            downloadKdMedia.add(kdMedia)
        }
        return downloadKdMedia
    }

    fun sampleMediaToKdMedia(sampleData: SampleData): KdMedia {
        val kdMedia = KdMedia()
        kdMedia.fileUrl = sampleData.url
        kdMedia.name = sampleData.name
        kdMedia.sampleId = sampleData.id
        kdMedia.sampleStitched = sampleData.stitched
        kdMedia.equipment = sampleData.equipment
        return kdMedia
    }

    fun updateDownloadKdMedia(downloadKdMedia: ArrayList<KdMedia>) {
        // Priority per item: the one the service is downloading now becomes DOWNLOADING, items in
        // the given queue become READY, all others UN_DOWNLOADED; the selection list itself is not
        // changed.
        val currentDownloadId = DownloadService.currentSampleDownloadMedia?.sampleId
        sampleMediaData?.value?.forEach {
            if (it.id == currentDownloadId) {
                LogU.d("jdoe", "currentDownloadId:   $currentDownloadId")
                it.downloadState = DownloadState.DOWNLOADING
                it.isSelect = false
            } else {
                val media = downloadKdMedia.find { media ->
                    media.sampleId == it.id
                }
                it.downloadState =
                    if (media != null) DownloadState.READY else DownloadState.UN_DOWNLOADED
                // Queued items are deselected; items not queued keep their selection. Example: a
                // selected, queued item ends with isSelect false.
                it.isSelect = media == null && it.isSelect
            }
        }
        sampleMediaData.value = sampleMediaData.value
    }

    fun updateKdMediaDownloadStatus(kdMediaData: KdMedia) {
        val sampleData = sampleMediaData.value?.firstOrNull {
            it.id == kdMediaData.sampleId
        }
        // Switches to DOWNLOADING only once, taking the service's current progress, so repeated
        // calls during one download do not republish; when no item matches, sampleData is null,
        // the test passes and the unchanged list is republished.
        if(sampleData?.downloadState != DownloadState.DOWNLOADING){
            sampleData?.downloadState = DownloadState.DOWNLOADING
            sampleData?.downloadProgress = DownloadService.currentDownloadProgress.toInt()
            sampleMediaData.value = sampleMediaData.value
        }


    }

    fun resetKdMediaDownloadingStatus() {
        // Resets every item's state, including finished ones, while alreadyDownload is left as it
        // is; a null list is replaced by a new empty one.
        val sampleData = sampleMediaData.value ?: ArrayList()
        sampleData.forEach {
            it.downloadState = DownloadState.UN_DOWNLOADED
        }
        sampleMediaData.value = sampleData
    }


    fun updateKdMediaDownloadProgress(kdMediaData: KdMedia, progress: Int) {
        val itemIndex = sampleMediaData.value?.indexOfFirst {
            it.id == kdMediaData.sampleId
        }
        LogU.d("jdoe", "updateKdMediaDownloadProgress  " + progress)
        if (itemIndex != null && itemIndex != -1) {
            val sampleData = sampleMediaData.value?.get(itemIndex)
            sampleData?.downloadProgress = progress
            // Progress 100, or a READY cloud-media task, puts the item back to UN_DOWNLOADED;
            // otherwise it stays DOWNLOADING. Example: progress 40 with the cloud task not READY
            // gives DOWNLOADING.
            sampleData?.downloadState = if (progress == 100 || DownloadManager.getDownloadStatus(
                    DownloadTaskType.CLOUD_MEDIA
                ) == DownloadState.READY
            ) {
                DownloadState.UN_DOWNLOADED
            } else {
                DownloadState.DOWNLOADING
            }
        }
        // Republished even when no loaded item matches the media.
        sampleMediaData.value = sampleMediaData.value

    }

    fun downloadMediaSuccess(kdMedia: KdMedia) {
        // getDownloadSuccessIndex also sets the matching item's localFilePath; it is called twice,
        // and the second call repeats the lookup to publish the index or -1.
        val successIndex = getDownloadSuccessIndex(kdMedia)
        if (successIndex != -1) {
            val sampleData = sampleMediaData.value?.get(successIndex)
            sampleData?.alreadyDownload = true
        }
        updateIndex.value = getDownloadSuccessIndex(kdMedia)
    }

    fun getDownloadSuccessIndex(kdMediaData: KdMedia): Int {
        LogU.d("asmith", "getDownloadSuccessIndex   $kdMediaData")
        // The predicate has a side effect: the first matching item gets the media's fileUrl as its
        // localFilePath, and indexOfFirst stops there.
        return sampleMediaData.value?.indexOfFirst {
            val flag = it.id == kdMediaData.sampleId
            if (flag) {
                it.localFilePath = kdMediaData.fileUrl
            }
            flag
        } ?: -1
    }

    fun updateLocalFilePath(sampleDatas: ArrayList<SampleData>) {
        // Runs on viewModelScope's main dispatcher; the list is published after loadSampleMedia
        // returns, and still published unchanged when it returns null.
        viewModelScope.launch {
            MediaManager.instance.loadSampleMedia()?.let {
                // If two local files share a sample id, associate keeps the last one.
                val pathMap = it.associate {
                    Pair(it.sampleId, it.fileUrl)
                }
                sampleDatas.forEach {
                    val path = pathMap[it.id]
                    // Only marks items as downloaded when a local file exists; it never sets
                    // alreadyDownload back to false.
                    if (path != null) {
                        it.localFilePath = path
                        it.alreadyDownload = true
                    }
                    LogU.d("asmith", "alreadyDownload；  ${it.alreadyDownload}")
                }

                // Same priority as updateDownloadKdMedia (current download, then the service's
                // queue, then none), but selection flags are left untouched.
                val currentSampleDownloadMedia = DownloadService.currentSampleDownloadMedia
                val currentDownloadId = currentSampleDownloadMedia?.sampleId
                sampleDatas.forEach {
                    if (it.id == currentDownloadId) {
                        it.downloadState = DownloadState.DOWNLOADING
                    } else {
                        val sampleDownloadMedia =
                            DownloadService.downloadSampleKaMedia.find { find ->
                                find.sampleId == it.id
                            }
                        it.downloadState =
                            if (sampleDownloadMedia != null) DownloadState.READY else DownloadState.UN_DOWNLOADED
                    }
                }
            }
            sampleMediaData.value = sampleDatas

        }

    }

    /**
     * Suspends while the local media store is queried; the result is null when no local file
     * belongs to the sample id.
     */
    suspend fun queryLocalKdMedia(sampleId: String): KdLocalMedia? {
        return kdLocalMedia.queryLocalMediaBySampleId(sampleId)
    }
}
