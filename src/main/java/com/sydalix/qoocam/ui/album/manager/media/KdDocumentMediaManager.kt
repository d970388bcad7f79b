/*
 * Loads the media found in a document-tree Uri into per-type lists and pushes those lists to
 * registered listeners while loading is still running. loadMediaForUriList either answers or
 * queues a request for the tree already loaded, or it cancels the running load, clears every list
 * and starts queryMediaForUri. That method reads the favourite records and lists the tree on the
 * IO dispatcher. documentsToMedias splits the files into grouped media and leftover files. Grouped
 * media are filled in by processMediaFile, while leftovers are kept only if
 * processInvalidMediaFile accepts them. Each kept item is added on the main thread, the image and
 * video lists are rebuilt from localMedia, favourites are matched by name and callBackResult
 * resends every registered type.
 */
package com.sydalix.qoocam.ui.album.manager.media

import android.content.ContentResolver
import android.media.MediaFormat
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import com.sydalix.common.crash.DateUtil
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.KdMediaDocument
import com.sydalix.qoocam.ui.album.data.KdMediaWrap
import com.sydalix.qoocam.ui.album.data.MediaInfo
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.favorite.FavouriteManager
import com.sydalix.qoocam.ui.album.manager.favorite.KdFavoriteMedia
import com.sydalix.qoocam.utils.KdMediaUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KdDocumentMediaManager : IMediaManger {

    /**
     * Set only after the final callback of a load, and cleared when a new uri or a forced reload
     * starts. While it is false, requests for the same uri are queued rather than answered.
     */
    var isLoadComplete: Boolean = false


    /**
     * A SupervisorJob means one failing child coroutine does not cancel the scope, so later loads
     * can still be launched.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)


    /**
     * The tree whose content the lists hold or are loading. It is compared with new requests by
     * string form.
     */
    private var mCurUri: Uri? = null

    /**
     * The Deferred of the running queryMediaForUri. It is cancelled when another uri or a forced
     * reload replaces it.
     */
    private var loadJob: Job? = null

    /**
     * queryMediaForUri reassigns the image and video lists to new filtered copies after each
     * addition, so a caller holding an older reference does not see later items.
     */
    var localPhotoMedia = ArrayList<KdMedia>()
    var localVideoMedia = ArrayList<KdMedia>()
    var localMedia = ArrayList<KdMedia>()

    /**
     * Filled during loading with media whose names match favourite records, and changed afterwards
     * by mediaChange.
     */
    private var favoriteMedia = ArrayList<KdMedia>()

    /**
     * Album type and listener pairs served by callBackResult. A type can appear more than once
     * when several requests are queued during one load, and then each entry gets its own
     * callbacks.
     */
    private var queryDataOwners = ArrayList<Pair<AlbumMediaType, MediaActionListener>>()


    override fun loadMediaList(
        albumMediaType: AlbumMediaType,
        pageIndex: Int,
        pageSize: Int,
        captureModes: List<String>?,
        mediaActionListener: MediaActionListener
    ) {

    }

    override fun deleteMedia(
        mediaActionListener: MediaActionListener,
        mediaChangeListener: List<MediaChangeListener>,
        vararg media: KdMedia
    ) {

    }

    /**
     * Returns the live list, not a copy. Page index and size are ignored, and any type other than
     * the three LOCAL_ ones, including the DOCUMENT_ types, gets the favourites list.
     */
    override fun loadMediaList(
        albumMediaType: AlbumMediaType,
        pageIndex: Int,
        pageSize: Int
    ): ArrayList<KdMedia> {
        return when (albumMediaType) {
            AlbumMediaType.LOCAL_ALL -> localMedia


            AlbumMediaType.LOCAL_IMAGE -> localPhotoMedia


            AlbumMediaType.LOCAL_VIDEO -> localVideoMedia


            else -> favoriteMedia
        }


    }

    /**
     * Runs on the main dispatcher inside scope. For the same uri without forceUpdate, a request
     * during loading is queued and receives the remaining progressive callbacks. A request after
     * loading replaces the listener for its type and triggers a full resend. Any other request
     * restarts loading from scratch.
     */
    override fun loadMediaForUriList(
        albumMediaType: AlbumMediaType,
        uri: Uri,
        forceUpdate: Boolean,
        mediaActionListener: MediaActionListener
    ) {

        scope.launch {
            mCurUri?.let {


                // Uris are compared by their string form, so two Uri objects with the same text
                // count as the same tree.
                if (it.toString() == uri.toString() && !forceUpdate) {
                    if (!isLoadComplete) {

                        if (mCurUri?.toString() == uri.toString()) {
                            queryDataOwners.add(Pair(albumMediaType, mediaActionListener))
                        }

                        return@launch
                    }

                    // Keeps at most one refreshed entry per type, so repeated requests after
                    // loading do not pile up listeners.
                    updateListener(albumMediaType, mediaActionListener)

                    withContext(Dispatchers.Main) {
                        // callBackResult(true) notifies every registered owner, not only this
                        // caller, so earlier listeners get the same lists again.
                        callBackResult(true)


                    }
                    return@launch


                }
            }


            // Cancelling first stops the old load when it next switches dispatcher, so it does not
            // add items from the old tree into the lists cleared below.
            loadJob?.cancel()
            mCurUri = uri
            localPhotoMedia.clear()
            localVideoMedia.clear()
            localMedia.clear()

            favoriteMedia.clear()

            // Listeners from the previous tree are dropped, and only this caller is served for the
            // new one.
            queryDataOwners.clear()
            isLoadComplete = false
            queryDataOwners.add(Pair(albumMediaType, mediaActionListener))


            // Suspends until the whole load finishes or is cancelled.
            queryMediaForUri(uri)

        }

    }

    /**
     * Returns the listener of the first entry with this type, or null when the type is not
     * registered.
     */
    private fun getMediaActionListener(albumMediaType: AlbumMediaType): MediaActionListener? {

        queryDataOwners.forEach {

            if (it.first == albumMediaType) {
                return it.second
            }

        }



        return null
    }

    /**
     * Replaces the first entry of the type or appends a new one. Duplicates queued earlier after
     * that first entry stay in place.
     */
    private fun updateListener(
        albumMediaType: AlbumMediaType,
        listener: MediaActionListener
    ) {
        val index =
            queryDataOwners.indexOfFirst { it.first == albumMediaType }
        if (index >= 0) {
            queryDataOwners[index] = Pair(albumMediaType, listener)
        } else {
            queryDataOwners.add(
                Pair(
                    albumMediaType,
                    listener
                )
            )
        }

    }


    /**
     * Changes only the favourites list. albumMediaType is passed on to the listeners but does not
     * select a list. The remove case drops items by equality. Every other change type adds the
     * given media without checking for duplicates and then re-sorts the list.
     */
    override fun mediaChange(
        albumMediaType: AlbumMediaType,
        mediaChangeType: MediaChangeType,
        mediaActionListener: List<MediaChangeListener>,
        vararg media: KdMedia
    ) {
        LogU.d(
            "jdoe",
            "mediaChange localMedia size ${localMedia.size} albumMediaType: ${albumMediaType} mediaChangeType $mediaChangeType"
        )
        when (mediaChangeType) {
            MediaChangeType.DOCUMENT_FAVOURITE_REMOVE -> {
                favoriteMedia.removeAll(media)
                mediaActionListener.forEach {
                    it.mediaChangeEvent(
                        albumMediaType,
                        mediaChangeType,
                        *media
                    )
                }
                LogU.d(
                    "jdoe",
                    "favoriteMedia  size " + favoriteMedia.size + "  meida " + media.size
                )
            }

            else -> {

                favoriteMedia.addAll(media)


                // Newest first, with name descending as the tie-break. For example, two items with
                // equal createTime named "A" and "B" end up as "B" then "A".
                favoriteMedia.sortWith(
                    compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.name }
                )
                mediaActionListener.forEach {
                    it.mediaChangeEvent(
                        albumMediaType,
                        mediaChangeType,
                        *media
                    )
                }

                LogU.d(
                    "jdoe",
                    "favoriteMedia  size " + favoriteMedia.size + "  meida " + media.size
                )

            }

        }


        LogU.d(
            "jdoe",
            "mediaChange localMedia size ${localMedia.size}"
        )


    }


    /**
     * The async block runs in scope on the main dispatcher, and the directory walk and parsing run
     * on IO. Grouped media are handled before leftover files, and one final callback closes the
     * load.
     */
    private suspend fun queryMediaForUri(
        uri: Uri
    ) {

        scope.async {

            val kdMedias = ArrayList<KdMedia>()

            var danglingFiles = ArrayList<KdMedia>()

            // Favourite records are read once, before listing. Records without a parent file name
            // are never matched.
            val favouriteMedias = localMediaComparisonRoomMedia().filter {

                it.parentFileName.isNullOrEmpty().not()


            }


            withContext(Dispatchers.IO) {

                // When no tree is returned, only the final callback and the flag below run, so
                // listeners receive empty lists.
                val documentTree = DocumentFile.fromTreeUri(Util.getContext(), uri)


                documentTree?.let { documentFile ->


                    documentFile.listFiles()?.let {
                        LogU.d("xdf media start...")


                        // medias are the grouped media and danglings are files that were not
                        // grouped. Leftovers are handled only after all grouped media.
                        val (medias, danglings) = documentsToMedias(
                            it,
                            documentFile.name!!
                        )
                        danglingFiles.addAll(danglings)

                        // Metadata is parsed on IO for each item, and only the list updates switch
                        // to main. Listeners therefore see each item as soon as it is ready.
                        medias.forEach { media ->


                            processMediaFile(media)


                            withContext(Dispatchers.Main) {
                            localMedia.add(media)



                            // The image and video lists are refiltered from localMedia each time,
                            // so they keep the insertion order of localMedia.
                            localPhotoMedia = localMedia.filter {
                                KdMediaUtil.getMediaType(it.name) == MediaType.IMAGE
                            } as ArrayList<KdMedia>


                            localVideoMedia = localMedia.filter {
                                KdMediaUtil.getMediaType(it.name) == MediaType.VIDEO
                            } as ArrayList<KdMedia>



                            generateFavoriteMedia(favouriteMedias, media)
                            }
                            // A partial callback follows every added item. With N kept items,
                            // listeners get N partial callbacks and then the final one.
                            callBackResult(false)


                        }

                    }

                }


                danglingFiles.forEach { media ->


                    val process = processInvalidMediaFile(media)

                    // Rejected leftovers are skipped without a callback.
                    if (process) {


                        withContext(Dispatchers.Main) {
                        localMedia.add(media)


                        localPhotoMedia = localMedia.filter {
                            KdMediaUtil.getMediaType(it.name) == MediaType.IMAGE
                        } as ArrayList<KdMedia>

                        localVideoMedia = localMedia.filter {
                            KdMediaUtil.getMediaType(it.name) == MediaType.VIDEO
                        } as ArrayList<KdMedia>




                        generateFavoriteMedia(favouriteMedias, media)
                        }
                        callBackResult(false)


                    }


                }


                // The final callback and the flag are set in one main-thread step, so a request
                // for the same uri is either queued before it or answered after it.
                withContext(Dispatchers.Main) {
                callBackResult(true)

                isLoadComplete = true
                }


            }


        }.also { loadJob = it }.await()


    }


    /**
     * Fills duration, mode and warping for one grouped media from its first document. Videos are
     * read through Kvar and images through the photo descriptor. The media object is changed in
     * place and nothing is returned.
     */
    internal fun processMediaFile(media: KdMedia) {
        if (KdMediaUtil.getMediaType(media.name) == MediaType.VIDEO) {
            Kvar(Util.getContext(), media.documents?.firstOrNull()?.uri, true).apply {
                media.duration = duration / 1000
                // An empty or unrecognised capture mode falls back to VIDEO.
                media.mode = KdMediaUtil.getCameraMode(captureMode.orEmpty()) ?: KdCameraMode.VIDEO
                media.warping = KdMediaUtil.getWarpingByFileName(media.name)

                // kvar文件的duration可能是0
                if (media.duration == 0L) {
                    // The extractor reports microseconds, so dividing by 1000 gives milliseconds.
                    media.duration = getVideoInfo(media.documents?.firstOrNull()?.uri!!).durationUs / 1000
                }


            }

            LogU.d("document media $media")

        } else {

            // For images, a missing descriptor or capture mode leaves mode null. A name starting
            // with "T360" means TIME_FUSION whatever the capture mode says.
            val photoFileDescriptorFormat =
                media.getPhotoFileDescriptorFormat(media.documents?.firstOrNull()?.uri)

            val captureMode = photoFileDescriptorFormat?.captureMode


            var mode: KdCameraMode? = if (photoFileDescriptorFormat != null) {
                if (captureMode != null) {
                    (if (media.name.startsWith("T360")) KdCameraMode.TIME_FUSION else KdMediaUtil.getCameraMode(
                        captureMode
                    ))
                } else null
            } else null

            media.mode = mode
            media.warping = KdMediaUtil.getWarpingByFileName(media.name)
        }


    }


    /**
     * Decides whether a leftover file is shown and fills its metadata in place. It returns true
     * only when the file is accepted.
     */
    internal fun processInvalidMediaFile(media: KdMedia): Boolean {
        var process = false
        if (KdMediaUtil.getMediaType(media.name) == MediaType.VIDEO) {
            Kvar(Util.getContext(), media.documents?.firstOrNull()?.uri, true)
                .apply {
                    // Accepts a video from Kvar data only when the project passes validProject and
                    // fov is outside 1..179. For example, fov 0 or 180 is accepted here, while fov
                    // 90 can only be accepted by the unknown-project fallback below.
                    if (validProject(project) && fov !in 1..179) {
                        process = true



                        media.duration = duration / 1000

                        media.stitched = if (isStitched) 1 else 0

                        media.width = sourceResolution.width
                        media.height = sourceResolution.height

                        media.mode =
                            KdMediaUtil.getCameraMode(captureMode.orEmpty()) ?: KdCameraMode.VIDEO
                        // A square resolution is treated as side-by-side 180 sphere content and
                        // any other shape as 360 mono. For example, 4000x4000 gives
                        // WARPING_180_SPHERE_LR.
                        media.warping = if (resolution.width == resolution.height) {
                            KdMediaWrap.WARPING_180_SPHERE_LR
                        } else {
                            KdMediaWrap.WARPING_360_SPHERE_MONO
                        }
                        val formatDateString =
                            DateUtil.formatDateString(captureTime).toString()
                        // A non-empty formatted capture time is parsed as the creation time, and
                        // otherwise the file's last-modified value is used.
                        if (formatDateString.isNotEmpty()) {
                            media.createTime =
                                formatDateString.toLong()
                        } else {
                            media.documents?.firstOrNull()?.uri?.let {
                                media.createTime = getLastModifiedFromUri(it).toLong()
                            }
                        }
                    }

                    // kvar文件的duration可能是0
                    if (media.duration == 0L || media.width == 0 || media.height == 0 || project == Kvar.Project.UNKNOWN) {
                        // Runs whenever a value is still zero or the project is unknown, even when
                        // the file was not accepted above. Only the fields that are still zero are
                        // overwritten from the first video track.
                        val videoInfo = getVideoInfo(media.documents?.firstOrNull()?.uri!!)
                        if (media.duration == 0L) {
                            media.duration = videoInfo.durationUs / 1000
                        }
                        if (media.width == 0 || media.height == 0) {
                            media.width = videoInfo.width
                            media.height = videoInfo.height

                        }


                        if (project == Kvar.Project.UNKNOWN) {

                            media.mode = KdCameraMode.VIDEO
                            media.warping = KdMediaWrap.WARPING_360_SPHERE_MONO_EQUI
                            // With an unknown project, the file counts as stitched only when it is
                            // exactly twice as wide as it is tall. For example, 5760x2880 is
                            // stitched and accepted, while 3840x2880 is rejected.
                            media.stitched = if (media.width > 0 && media.width == media.height * 2) 1 else 0

                            media.documents?.firstOrNull()?.uri?.let {
                                media.createTime = getLastModifiedFromUri(it).toLong()
                            }

                            process = media.stitched == 1

                        }


                    }

                }




            LogU.d("rsmith", "media is: " + media)
        } else {


            // Photo branch. The descriptor can be null, and inside apply `this` refers to it.
            media.getPhotoFileDescriptorFormat(media.documents?.firstOrNull()?.uri)


                .apply {

                    val project = this?.project
                    // Rejects the photo when it has no usable project or is already stitched,
                    // unless it is exactly 2:1. A null descriptor gives 1 versus 2, so it is
                    // always rejected. Because apply is inline, this return exits the whole
                    // function with false.
                    if ((project == null || !validProject(project) || media.isStitched()) && (this?.width
                            ?: 1) != (this?.height ?: 1) * 2
                    ) {
                        return process

                    }


                    val captureMode = this?.captureMode
                    // Uses the same mode rule as processMediaFile, but a missing result falls back
                    // to IMAGE.
                    media.mode = (if (this != null) {
                        if (captureMode != null) {
                            (if (media.name.startsWith("T360")) KdCameraMode.TIME_FUSION else KdMediaUtil.getCameraMode(
                                captureMode
                            ))
                        } else null
                    } else null) ?: KdCameraMode.IMAGE
                    LogU.d(
                        "rsmith",
                        "createTime:  " + media.documents?.firstOrNull()?.uri?.let {
                            getLastModifiedFromUri(
                                it
                            )
                        }
                    )
                    // For accepted photos, createTime always comes from the last-modified value.
                    media.documents?.firstOrNull()?.uri?.let {
                        media.createTime = getLastModifiedFromUri(it).toLong()
                    }



                    process = true

                    media.width = this?.width ?: 0
                    media.height = this?.height ?: 0

                    media.warping = KdMediaWrap.WARPING_360_SPHERE_MONO
                    // An unknown project or a stitched flag in the descriptor marks the photo as
                    // stitched.
                    media.stitched = if (this?.project == Kvar.Project.UNKNOWN || this?.stitched == true) 1 else 0


                }

        }

        return process


    }


    private fun validProject(project: Kvar.Project): Boolean {
        // The Akaso build accepts only WATERMELON, and other builds accept any project except
        // UNKNOWN.
        return if (BuildConfig.isAkaso) {
            project == Kvar.Project.WATERMELON
        } else {
            project != Kvar.Project.UNKNOWN
        }
    }


    /**
     * Formats the document's last-modified time as yyyyMMddHHmmss in the default locale and time
     * zone, so toLong gives a 14-digit number that sorts in time order. It returns "0" when there
     * is no row or column, the value is not positive, or the query throws, since errors are
     * swallowed.
     */
    private fun getLastModifiedFromUri(uri: Uri): String {


        var lastModified: Long = 0


        try {
            // 使用 ContentResolver 查询文件信息
            val contentResolver: ContentResolver = Util.getContext().contentResolver
            val cursor = contentResolver.query(
                uri,
                arrayOf(DocumentsContract.Document.COLUMN_LAST_MODIFIED),
                null,
                null,
                null
            )

            cursor?.use {
                if (it.moveToFirst()) {
                    val lastModifiedIndex =
                        it.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED)
                    if (lastModifiedIndex != -1) {
                        lastModified =
                            it.getLong(lastModifiedIndex)
                    }
                }
            }


        } catch (e: Exception) {
        }

        return if (lastModified > 0) {
            SimpleDateFormat(
                "yyyyMMddHHmmss",
                Locale.getDefault()
            ).format(Date(lastModified))
        } else {
            lastModified.toString()
        }

    }


    /**
     * Reads size, duration in microseconds and frame rate from the first track whose MIME type
     * starts with "video/". Any key that is absent stays 0. On any exception it returns whatever
     * was filled so far, and the extractor is released in every case.
     */
    private fun getVideoInfo(videoUri: Uri): MediaInfo {
        val retriever = MediaExtractorWrapper()


        var videoInfo = MediaInfo()
        try {

            retriever.setDataSource(Util.getContext(), videoUri)


            val trackCount = retriever.trackCount
            for (i in 0 until trackCount) {
                val format = retriever.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                if (mime?.startsWith("video/") == true) {
                    retriever.selectTrack(i)


                    val width =
                        if (format.containsKey(MediaFormat.KEY_WIDTH)) format.getInteger(
                            MediaFormat.KEY_WIDTH
                        ) else 0
                    val height =
                        if (format.containsKey(MediaFormat.KEY_HEIGHT)) format.getInteger(
                            MediaFormat.KEY_HEIGHT
                        ) else 0
                    val duration =
                        if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(
                            MediaFormat.KEY_DURATION
                        ) else 0L
                    val fps =
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) format.getInteger(
                            MediaFormat.KEY_FRAME_RATE
                        ) else 0


                    videoInfo.width = width
                    videoInfo.height = height


                    videoInfo.durationUs = duration
                    videoInfo.fps = fps


                    LogU.d("VideoInfo  " + videoInfo)
                    // Only the first video track is read.
                    break

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()


        } finally {
            retriever.release()
        }
        return videoInfo


    }


    /**
     * The parameter is only logged. Every call resends every registered type, each time with the
     * full current lists.
     */
    internal suspend fun callBackResult(isLoadComplete: Boolean) {
        LogU.d("rsmith", "callBackResult:  " + localMedia.size+" isLoadComplete  "+isLoadComplete)



        withContext(Dispatchers.Main) {


            queryDataOwners.forEach {


                // Only the DOCUMENT_ types are served, and owners registered under any other type
                // get no callback. Each listener receives a sorted copy, so the stored lists keep
                // their insertion order. The third argument is always 0.
                when (it.first) {
                    AlbumMediaType.DOCUMENT_ALL -> localMedia
                    AlbumMediaType.DOCUMENT_IMAGE -> localPhotoMedia
                    AlbumMediaType.DOCUMENT_VIDEO -> localVideoMedia
                    AlbumMediaType.DOCUMENT_FAVOURITE -> favoriteMedia
                    else -> null
                }?.let { result ->

                    it.second.loadMediaSuccess(
                        it.first,
                        result.sortedWith(compareByDescending<KdMedia> { it.createTime }.thenByDescending { it.documents?.firstOrNull()?.name }),
                        0
                    )

                }

            }

        }
    }


    /**
     * For each favourite record, the first media with the same name gets the record's id and is
     * added to the favourites list. map is used only for these side effects.
     */
    private fun generateFavoriteMedia(
        favoriteMedia: MutableList<KdFavoriteMedia>,
        kdMediaData: ArrayList<KdMedia>
    ) {

        favoriteMedia.map { favorite ->

            kdMediaData.firstOrNull { it.name == favorite.mediaName }?.let {
                it.roomId = favorite.id
                LogU.d("isLike", "media " + it)
                this.favoriteMedia.add(it)
            }


        }

    }


    /**
     * Matches one media against the first favourite record with the same name, so each call adds
     * at most one entry.
     */
    private fun generateFavoriteMedia(
        favoriteMedia: List<KdFavoriteMedia>,
        kdMediaData: KdMedia
    ) {

        favoriteMedia.firstOrNull { it.mediaName == kdMediaData.name }?.let {
            kdMediaData.roomId = it.id
            LogU.d("isLike", "media " + it)
            this.favoriteMedia.add(kdMediaData)
        }


    }


    private suspend fun localMediaComparisonRoomMedia(): List<KdFavoriteMedia> {


        return FavouriteManager.queryAllFavoriteMedia()


    }


    /**
     * Wraps every child in a KdMediaDocument with its path built as childPath/name, its uri and
     * its length. MediaDocumentManager then splits them into grouped media and leftover files.
     */
    internal fun documentsToMedias(
        documentFiles: Array<DocumentFile>,
        childPath: String
    ): Pair<List<KdMedia>, List<KdMedia>> {
        val kdMediaDocuments = ArrayList<KdMediaDocument>()

        documentFiles.forEach {

            // Every child must have a name, because a null name throws and aborts the load.
            val name = it.name!!

            KdMediaDocument

            val uri = it.uri
            kdMediaDocuments.add(KdMediaDocument(name, "$childPath/$name", uri, it.length()))
        }

        return MediaDocumentManager.filterDocumentsMedias(kdMediaDocuments)
    }

}
