/*
 * Keeps an in-memory album of media files downloaded to local storage, backed by a database
 * reached through kdLocalMedia. init clears the lists and scans the download directory into
 * mLocalMedia. It then inserts scanned entries whose fileUrl has no row yet, reads every row back,
 * drops rows whose file is gone, and fills the photo, video, combined and favorite lists, sorted
 * newest first. loadMediaList serves those lists, while deleteMedia and mediaChange update lists,
 * files and rows and notify listeners. Bare launch calls run on this manager's Job plus
 * Dispatchers.IO, but the ADD branch of mediaChange uses GlobalScope.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.sydalix.common.crash.FileUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.getSn
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.favorite.KdFavoriteMedia
import com.sydalix.qoocam.ui.album.manager.media.localMedia.IkdLocalMedia
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMedia
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMediaImpl
import com.sydalix.qoocam.utils.CameraUtil
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Implementing CoroutineScope lets the unqualified launch calls below use coroutineContext. The
 * lists are CopyOnWriteArrayList, so callers can iterate them while IO coroutines add, remove or
 * sort.
 */
class KdLocalMediaManager : IMediaManger, CoroutineScope {
    /**
     * init adds the same KdMedia instance to localMedia and to either this list or
     * localVideoMedia, so a removal by equality reaches both.
     */
    private val localPhotoMedia = CopyOnWriteArrayList<KdMedia>()
    private val localVideoMedia = CopyOnWriteArrayList<KdMedia>()
    private val localMedia = CopyOnWriteArrayList<KdMedia>()


    /**
     * Holds instances taken from localMedia by name match in generateFavoriteMedia, plus whatever
     * mediaChange adds for change types other than ADD, REMOVE and FAVOURITE_REMOVE.
     */
    private val favoriteMedia = CopyOnWriteArrayList<KdMedia>()

    val kdLocalMedia: IkdLocalMedia = KdLocalMediaImpl()

    /**
     * Plain ArrayList filled only by the directory scan inside init's coroutine and read right
     * after by localMediaComparisonRoomMedia on that same coroutine.
     */
    private val mLocalMedia = ArrayList<KdMedia>()

    private val job = Job()

    /**
     * Passes the live list, not a copy, with its current size. Any album type other than the three
     * LOCAL_ ones gets the favorites. Paging arguments and captureModes are not used.
     */
    override fun loadMediaList(
        albumMediaType: AlbumMediaType,
        pageIndex: Int,
        pageSize: Int,
        captureModes: List<String>?,
        mediaActionListener: MediaActionListener
    ) {
        when (albumMediaType) {
            AlbumMediaType.LOCAL_ALL -> {
                mediaActionListener.loadMediaSuccess(
                    albumMediaType,
                    localMedia,
                    localMedia.size
                )
            }
            AlbumMediaType.LOCAL_IMAGE -> {
                mediaActionListener.loadMediaSuccess(
                    albumMediaType,
                    localPhotoMedia,
                    localPhotoMedia.size
                )
            }
            AlbumMediaType.LOCAL_VIDEO -> {
                mediaActionListener.loadMediaSuccess(
                    albumMediaType,
                    localVideoMedia,
                    localVideoMedia.size
                )
            }
            else -> {
                mediaActionListener.loadMediaSuccess(
                    albumMediaType,
                    favoriteMedia,
                    favoriteMedia.size
                )
            }
        }
    }

    /**
     * Returns snapshot copies, so callers may change the result without touching the manager's
     * lists.
     */
    override fun loadMediaList(
        albumMediaType: AlbumMediaType,
        pageIndex: Int,
        pageSize: Int
    ): ArrayList<KdMedia> {

        return when (albumMediaType) {
            AlbumMediaType.LOCAL_ALL -> ArrayList(localMedia)
            AlbumMediaType.LOCAL_IMAGE -> ArrayList(localPhotoMedia)
            AlbumMediaType.LOCAL_VIDEO -> ArrayList(localVideoMedia)
            else -> ArrayList(favoriteMedia)
        }
    }

    /**
     * Files and in-memory lists change before this returns, but the database rows are deleted
     * later in a launched coroutine. As a result, the listeners hear of the removal, always as
     * LOCAL_ALL REMOVE, before the rows are gone.
     */
    override fun deleteMedia(
        mediaActionListener: MediaActionListener,
        mediaChangeListener: List<MediaChangeListener>,
        vararg media: KdMedia
    ) {
        LogU.d("LocalMediaManager", "before size ${localMedia.size}  deleteSize ${media.size}")
        media.forEach {
            // Images and videos remove their own files; a media of any other type stays in every list.
            if (it.type == MediaType.IMAGE) {
                // deleteFile removes every path in fileUrls; the next line also removes fileUrl
                // itself.
                deleteFile(it)
                FileUtils.deleteFile(it.fileUrl)

                localPhotoMedia.remove(it)
                localMedia.remove(it)
                favoriteMedia.remove(it)

            } else if (it.type == MediaType.VIDEO) {
                deleteFile(it)
                FileUtils.deleteFile(it.fileUrl)
                localMedia.remove(it)
                localVideoMedia.remove(it)
                favoriteMedia.remove(it)
            }
        }

        launch {
            // Rows are matched by media name, not by fileUrl or id; see getDeleteLocalIds.
            val index = kdLocalMedia.deleteMediaListByIds(getDeleteLocalIds(media))
            LogU.d(
                "LocalMediaManager",
                "end size ${localMedia.size}  deleteSize ${media.size} index :  $index"
            )
        }


        mediaActionListener.deleteSuccess()
        mediaChangeListener.forEach {
            it.mediaChangeEvent(AlbumMediaType.LOCAL_ALL, MediaChangeType.REMOVE, *media)
        }


    }


    /**
     * favoriteMedia is cleared here too; generateFavoriteMedia appends to it.
     */
    override fun init() {
        localPhotoMedia.clear()
        localVideoMedia.clear()
        localMedia.clear()
        favoriteMedia.clear()
        var favoriteMediaData = ArrayList<KdFavoriteMedia>()
        // Each async is awaited before the next step starts, so the steps run strictly in order on
        // one coroutine. Insertion must finish before queryAllLocalMedia so that new files come
        // back with their database ids.
        launch {
            // Must run first: it fills mLocalMedia, which the comparison step reads.
            parseLocalDirectory()
            val localMediaData =
                async { localMediaComparisonRoomMedia() }
            localMediaData.await()
            val insertMedia =
                async { insertKdMedia(localMediaData.await()) }
            insertMedia.await()
            val favourite =
                async { queryFavouriteKdMedia() as ArrayList<KdFavoriteMedia> }
            val allLocalData =
                async {
                    // Assigned inside this async, so favoriteMediaData is set before the favorites
                    // are generated below.
                    favoriteMediaData = favourite.await()
                    kdLocalMedia.queryAllLocalMedia()
                }
            allLocalData.await()
            // getCompleted cannot throw here because await has returned. If the query returns
            // null, none of the lists is filled.
            allLocalData.getCompleted()?.let { all ->
                LogU.d("lyx", "all data ${all.size}")
                all.forEach { localMediaItem ->
                    val localKdMedia = kdLocalMediaToKdMedia(localMediaItem)
                    // A row whose main file no longer exists is deleted from the database and left
                    // out of every list.
                    if (!File(localKdMedia.fileUrl).exists()) {
                        LogU.d("lyx", "exists   ${all.size}  ")
                        kdLocalMedia.deleteMediaListByIds(arrayListOf(localKdMedia.id))
                    } else {
                        // A fov of -1 comes from a null column in kdLocalMediaToKdMedia. Only
                        // videos are probed again through getMediaInfo, and the result is kept
                        // only in memory.
                        if (localKdMedia.fov == -1 && localKdMedia.type == MediaType.VIDEO) {
                            val mediaInfo = localKdMedia.getMediaInfo(true)
                            mediaInfo?.let {
                                localKdMedia.fov = it.fov
                            }
                        }
                        localMedia.add(localKdMedia)
                        if (localKdMedia.type == MediaType.IMAGE) {
                            localPhotoMedia.add(localKdMedia)
                        } else if (localKdMedia.type == MediaType.VIDEO) {
                            localVideoMedia.add(localKdMedia)
                        }
                    }
                }
                // Newest createTime first; on equal times, names sort in descending order, so
                // "b.mp4" comes before "a.mp4".
                localPhotoMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                localVideoMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                localMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                // Runs after localMedia is complete, so every favorite row can be matched against
                // the final list.
                generateFavoriteMedia(favoriteMediaData, localMedia)
                favoriteMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                LogU.d("huazhengli", "favoriteMedia  ${favoriteMedia.size}")

            }

        }
    }

    /**
     * Looks up each scanned media by fileUrl. Media with no row are converted through
     * mediaToKdLocalMedia and returned for insertion. Media with a row get equipment, stitched
     * state and sampleId copied onto the scanned object, with "" for null strings.
     */
    suspend fun localMediaComparisonRoomMedia(): ArrayList<KdLocalMedia> {

        val data = ArrayList<KdLocalMedia>()

        mLocalMedia?.forEach {
            val queryLocalMediaByFileUrl = kdLocalMedia.queryLocalMediaByFileUrl(it.fileUrl)
            if (queryLocalMediaByFileUrl == null) {
                LogU.d("luyouxin", "item.fileUrl  ${it.fileUrl}s")
                data.add(mediaToKdLocalMedia(it))

            } else {
                it.equipment = queryLocalMediaByFileUrl.equipment ?: ""
                it.sampleStitched = queryLocalMediaByFileUrl.stitched
                it.sampleId = queryLocalMediaByFileUrl.sampleId ?: ""
            }
        }
        return data
    }


    /**
     * Spreads the list into the vararg insert and returns the ids the insert reports; an empty
     * list yields an empty insert call.
     */
    suspend fun insertKdMedia(data: ArrayList<KdLocalMedia>): List<Long> {
        val array = data.toTypedArray()
        val ids = kdLocalMedia.insertLocalMedia(*array)
        LogU.d("lyx", "data   ${ids.size}")
        return ids
    }


    /**
     * Type and warping are derived from mediaName through KdMediaUtil rather than read from
     * columns. fileUrls is stored as a JSON string and is parsed and sorted here. A null fov
     * becomes -1 and a null lensMode becomes 0. A non-empty mode must equal a KdCameraMode
     * constant name, or valueOf throws IllegalArgumentException. Duration is copied only for
     * videos.
     */
    private fun kdLocalMediaToKdMedia(kdLocalMedia: KdLocalMedia): KdMedia {
        val media = KdMedia()
        media.id = kdLocalMedia.id
        media.name = kdLocalMedia.mediaName
        media.type = KdMediaUtil.getMediaType(kdLocalMedia.mediaName)
        media.warping = KdMediaUtil.getWarpingByFileName(kdLocalMedia.mediaName)
        media.fileUrl = kdLocalMedia.fileUrl
        media.createTime = kdLocalMedia.createTime
        media.fileUrls = GsonUtils.fromJson<List<String>>(
            kdLocalMedia.fileUrls,
            object : TypeToken<List<String>>() {}.type
        )?.sorted()
        media.sampleId = kdLocalMedia.sampleId ?: ""
        media.sampleStitched = kdLocalMedia.stitched
        media.stitched = if (kdLocalMedia.stitched) 1 else 0
        media.equipment = kdLocalMedia.equipment ?: ""
        media.fov = kdLocalMedia.fov ?: -1
        media.lensMode = kdLocalMedia.lensMode ?: 0
        media.mode = if (kdLocalMedia.mode.isNotEmpty()) {
            KdCameraMode.valueOf(kdLocalMedia.mode)
        } else {
            null
        }

        if (media.type == MediaType.VIDEO) {
            media.duration = kdLocalMedia.duration
        }

        return media
    }


    private fun kdMediaToKdLocalMedia(kdMedia: KdMedia): KdLocalMedia {
        LogU.d("luyouxin", "kdMediaToKdLocalMedia  sampleId  ${kdMedia.sampleId}")
        // Without a current camera the serial is stored as "".
        val camera = CameraManager.getInstance().curCamera
        val sn = camera?.getSn() ?: ""

        var fileUrl = KdMediaUtil.getMediaDownloadPath(kdMedia)
        var cameraSn = sn
        // Media with a sampleId are stored with cameraSn "sample" and keep their own fileUrl, not
        // the computed download path.
        if (kdMedia.sampleId.isNotEmpty()) {
            cameraSn = "sample"
            fileUrl = kdMedia.fileUrl
        }
        // A null mode is inferred from the file name, VIDEO or otherwise IMAGE, and stored as the
        // constant's name, which is the form kdLocalMediaToKdMedia reads back with valueOf.
        val data = KdLocalMedia(
            cameraSn = cameraSn,
            mediaName = kdMedia.name,
            fileUrl = fileUrl,
            createTime = kdMedia.createTime,
            duration = kdMedia.duration,
            fileUrls = kdMedia.fileUrls?.let { GsonUtils.toJson(it) } ?: "",
            mode = "${
                kdMedia.mode ?: if (KdMediaUtil.getMediaType(
                        kdMedia.name
                    ) == MediaType.VIDEO
                ) {
                    KdCameraMode.VIDEO
                } else {
                    KdCameraMode.IMAGE
                }
            }",
            hasProxy = kdMedia.hasProxy,
            sampleId = kdMedia.sampleId,
            stitched = kdMedia.sampleStitched ||  kdMedia.isStitched(),
            equipment = kdMedia.equipment,
            fov = kdMedia.fov,
            lensMode = kdMedia.lensMode
        )
        LogU.d("luyouxin", "insert data sampleId  ${data.sampleId}")
        return data
    }

    /**
     * Used for files found by the directory scan. The serial is parsed from the file path and the
     * media keeps its scanned fileUrl. It counts as stitched when sampleStitched is set or
     * stitched equals 1.
     */
    private fun mediaToKdLocalMedia(kdMedia: KdMedia): KdLocalMedia {
        val sn = CameraUtil.parsePathToSn(kdMedia.fileUrl)
        val data = KdLocalMedia(
            cameraSn = sn,
            mediaName = kdMedia.name,
            fileUrl = kdMedia.fileUrl,
            createTime = kdMedia.createTime,
            duration = kdMedia.duration,
            fileUrls = kdMedia.fileUrls?.let { GsonUtils.toJson(it) } ?: "",
            mode = "${
                kdMedia.mode ?: if (KdMediaUtil.getMediaType(
                        kdMedia.name
                    ) == MediaType.VIDEO
                ) {
                    KdCameraMode.VIDEO
                } else {
                    KdCameraMode.IMAGE
                }
            }",
            hasProxy = kdMedia.hasProxy,
            sampleId = kdMedia.sampleId,
            stitched = kdMedia.sampleStitched || kdMedia.stitched == 1,
            equipment = kdMedia.equipment,
            fov = kdMedia.fov,
            lensMode = kdMedia.lensMode
        )
        return data
    }


    /**
     * Converts each item with the single-media overload, in order, for the vararg insert in
     * mediaChange.
     */
    private fun kdMediaToKdLocalMedia(vararg kdMedia: KdMedia): List<KdLocalMedia> {
        val locals = ArrayList<KdLocalMedia>()
        kdMedia?.iterator()?.forEach {
            locals.add(kdMediaToKdLocalMedia(it))
        }
        return locals
    }


    /**
     * The parameter favoriteMedia shadows the field, so this.favoriteMedia is the manager's list.
     * Each favorite row is matched by mediaName against the first media with that name. The match
     * gets the row's id as roomId and is appended. A row with no match is skipped.
     */
    private fun generateFavoriteMedia(
        favoriteMedia: ArrayList<KdFavoriteMedia>,
        kdMediaData: CopyOnWriteArrayList<KdMedia>
    ) {

        val favoriteIds = favoriteMedia.map { item ->
            val kdMedia = kdMediaData.find {
                it.name == item.mediaName
            }
            return@map kdMedia?.let {
                it.roomId = item.id
                LogU.d("isLike", "media $it")
                this.favoriteMedia.add(it)
            }
        }

    }


    /**
     * Reads all rows on Dispatchers.IO and keeps the id of the first row whose mediaName equals
     * each media's name. A media with no such row adds nothing, and a null query result yields an
     * empty list.
     */
    private suspend fun getDeleteLocalIds(kdMedia: Array<out KdMedia>): List<Int> {
        val data = ArrayList<Int>()
        withContext(Dispatchers.IO) {
            LogU.d("LocalMediaManager", "getDeleteLocalIds")
            val allLocalMedia = kdLocalMedia.queryAllLocalMedia()
            kdMedia.forEach {
                val info = allLocalMedia?.find { item ->
                    item.mediaName == it.name
                }
                info?.let { localMedia ->
                    data.add(localMedia.id)
                    LogU.d("LocalMediaManager", "delete id  ${localMedia.id}")
                }
            }
        }
        return data
    }

    /**
     * 添加与移除
     */
    override fun mediaChange(
        albumMediaType: AlbumMediaType,
        mediaChangeType: MediaChangeType,
        mediaActionListener: List<MediaChangeListener>,
        vararg media: KdMedia
    ) {
        LogU.d(
            "huazhengli",
            "mediaChange localMedia size ${localMedia.size} albumMediaType: ${albumMediaType} mediaChangeType $mediaChangeType"
        )
        when (mediaChangeType) {
            MediaChangeType.ADD -> {
                GlobalScope.launch {
                    // Inserts rows built by kdMediaToKdLocalMedia, so the stored fileUrl is the
                    // computed download path unless the media has a sampleId.
                    val ids =
                        kdLocalMedia.insertLocalMedia(*kdMediaToKdLocalMedia(*media).toTypedArray())
                    LogU.d("huazhengli", "ids : " + ids)

                    // Any album type other than LOCAL_IMAGE, LOCAL_ALL included, sends the added
                    // media to the video list.
                    if (albumMediaType == AlbumMediaType.LOCAL_IMAGE) {
                        localPhotoMedia.addAll(media)
                        localPhotoMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                    } else {
                        localVideoMedia.addAll(media)
                        localVideoMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                    }
                    localMedia.addAll(media)
                    LogU.d("huazhengli", "mlocalMedia.addAll   ${localMedia.size}")
                    localMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                    mediaActionListener.forEach {
                        it.mediaChangeEvent(albumMediaType, mediaChangeType, *media)
                    }

                }
            }
            MediaChangeType.REMOVE -> {
                launch {
                    // Row ids are looked up by name before the lists change; getDeleteLocalIds
                    // receives a copy of the array.
                    kdLocalMedia.deleteMediaListByIds(getDeleteLocalIds(media.copyOf()))
                    if (albumMediaType == AlbumMediaType.LOCAL_IMAGE) {
                        localPhotoMedia.removeAll(media)
                        localPhotoMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                    } else {
                        localVideoMedia.removeAll(media)
                        localVideoMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                    }
                    // Unlike deleteMedia, only the paths in fileUrls are deleted here, not
                    // fileUrl.
                    deleteFile(*media.copyOf())
                    localMedia.removeAll(media)
                    favoriteMedia.removeAll(media)
                    localMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                    mediaActionListener.forEach {
                        it.mediaChangeEvent(albumMediaType, mediaChangeType, *media)
                    }
                }

            }
            MediaChangeType.FAVOURITE_REMOVE -> {
                favoriteMedia.removeAll(media)
                mediaActionListener.forEach {
                    it.mediaChangeEvent(albumMediaType, mediaChangeType, *media)
                }
                LogU.d(
                    "huazhengli",
                    "favoriteMedia  size ${favoriteMedia.size}  meida ${media.size}"
                )
            }
            else -> {


                favoriteMedia.addAll(media)
                favoriteMedia.sortWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name })
                mediaActionListener.forEach {
                    it.mediaChangeEvent(albumMediaType, mediaChangeType, *media)
                }
                LogU.d(
                    "huazhengli",
                    "favoriteMedia  size ${favoriteMedia.size}  meida ${media.size}"
                )
            }
        }
        LogU.d("huazhengli", "mediaChange localMedia size ${localMedia.size}")
    }

    /**
     * Returns the rows whose sampleId is not null, or an empty list when the query yields null.
     */
    override suspend fun querySampleMedia(): List<KdLocalMedia> {
        return withContext(Dispatchers.IO) {
            kdLocalMedia.getAllWhereSampleIdIsNotNull().orEmpty()
        }

    }


    /**
     * Deletes only the paths listed in fileUrls; a media whose fileUrls is null deletes nothing.
     */
    private fun deleteFile(vararg media: KdMedia) {
        media.forEach {
            it.fileUrls?.forEach { file ->
                FileUtils.deleteFile(file)
            }
        }
    }

    /**
     * Every bare launch in this class runs on this Job with Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO


    private fun parseLocalDirectory() {
        parseFileList(com.sydalix.qoocam.model.media.manage.FileUtils.DOWNLOAD_DIR)
    }


    /**
     * A missing path or a path that is not a directory adds nothing. A directory holding only
     * files becomes at most one media through processLastLevelDirectory, and any other directory
     * is searched recursively. A loose file of known type becomes one media of its own. Image and
     * video branches add results the same way.
     */
    private fun parseFileList(path: String) {
        val file = File(path)
        if (file.exists() && file.isDirectory) {
            file.listFiles()?.iterator()?.forEach {
                if (it.isDirectory) {
                    if (isLastLevelDirectory(it)) {
                        val result = processLastLevelDirectory(it.absolutePath)
                        if (result?.first == MediaType.IMAGE) {
                            mLocalMedia.addAll(result.second)
                        }

                        if (result?.first == MediaType.VIDEO) {
                            mLocalMedia.addAll(result.second)
                        }
                    } else {
                        parseFileList(it.absolutePath)
                    }
                } else {
                    //可能是一个h265 或者硬编码包其中的proxy包。类型用后缀名区分
                    val mediaType = KdMediaUtil.getMediaType(it.name)

                    if (mediaType != MediaType.UNKNOW) {
                        if (mediaType == MediaType.IMAGE) {
                            mLocalMedia.add(KdMediaUtil.fileToMedia(it))

                        } else {
                            mLocalMedia.add(KdMediaUtil.fileToMedia(it))
                        }
                    }
                }

            }
        }
    }

    /**
     * A directory counts as last level only when it has at least one entry and none of them is a
     * directory. An empty directory returns false, so parseFileList recurses into it and finds
     * nothing.
     */
    private fun isLastLevelDirectory(directory: File?): Boolean {
        return if (directory?.isDirectory == true) {
            val files = directory.listFiles()
            if (files.isNullOrEmpty()) {
                false
            } else {
                files.none { it.isDirectory }
            }
        } else false
    }


    /**
     * 最后一层文件夹
     */
    private fun processLastLevelDirectory(directoryPath: String): Pair<MediaType, ArrayList<KdMedia>>? {
        val file = File(directoryPath)
        val result = ArrayList<KdMedia>()
        var kdMedia: KdMedia? = null
        var hardVideoKdMedia: KdMedia? = null
        var mediaType: MediaType? = null
        val filesPath = ArrayList<String>()
        var imuPath = ""
        file.listFiles()
            ?.forEach {
                if (mediaType == null) {
                    mediaType = KdMediaUtil.getMediaType(it.name)
                }
                if ((it.absolutePath.endsWith("kvar", true))) {
                    imuPath =
                        it.absolutePath
                }
                if (mediaType != MediaType.UNKNOW) {
                    if (mediaType == MediaType.IMAGE) {
                        if (kdMedia == null) {
                            kdMedia = KdMediaUtil.fileToMedia(it)
                        }

                        filesPath.add(it.absolutePath)

                    } else {
                        if (hardVideoKdMedia == null) {
                            if (it.name.contains("proxy")) {
                                hardVideoKdMedia = KdMediaUtil.fileToMedia(it)
                                hardVideoKdMedia?.fileUrl = it.absolutePath
                                filesPath.add(it.absolutePath)
                            } else {
                                filesPath.add(it.absolutePath)
                            }
                        } else {
                            filesPath.add(it.absolutePath)
                        }

                    }
                }
            }

        if (mediaType == MediaType.VIDEO) {

            if (hardVideoKdMedia == null) {
                if (filesPath.isNotEmpty())
                    hardVideoKdMedia = KdMediaUtil.fileToMedia(File(filesPath[0]))
            }

            if (hardVideoKdMedia?.fileUrl != null && hardVideoKdMedia != null) {
                hardVideoKdMedia?.hasProxy = hardVideoKdMedia?.fileUrl?.contains("proxy") == true
            }

            hardVideoKdMedia?.fileUrls = filesPath
            if (imuPath.isNotEmpty()) {
                hardVideoKdMedia?.imuPath = imuPath
            }
            result.add(hardVideoKdMedia!!)
        } else {
            // Every non-video result, UNKNOW included, is returned as IMAGE. When the first file
            // is UNKNOW, nothing is collected and the result list is empty.
            mediaType = null
            kdMedia?.fileUrls = filesPath
            kdMedia?.let {
                result.add(it)
            }

        }
        return Pair(mediaType ?: MediaType.IMAGE, result)
    }

}
