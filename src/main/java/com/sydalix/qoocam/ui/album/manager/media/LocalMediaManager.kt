/*
 * Keeps an in-memory album of local media in four lists (photos, videos, all media and
 * favourites), and serves, deletes and updates them. Both loadMediaList overloads pick a list by
 * AlbumMediaType and hand out that list object itself, so later changes show through to callers.
 * deleteMedia removes files from disk and from the lists, then tells the action listener and every
 * change listener. mediaChange applies adds, removes and favourite changes, then forwards them.
 * The private helpers turn a directory tree into photo and video entries, and match favourite
 * records to media by name.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.favorite.KdFavoriteMedia
import com.sydalix.qoocam.ui.album.manager.media.localMedia.IkdLocalMedia
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMediaImpl
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File

class LocalMediaManager : IMediaManger {
    /**
     * mediaChange and deleteMedia keep localMedia in step with the photo and video lists;
     * favoriteMedia is changed only by mediaChange and generateFavoriteMedia.
     */
    private val localPhotoMedia = ArrayList<KdMedia>()
    private val localVideoMedia = ArrayList<KdMedia>()
    private val localMedia = ArrayList<KdMedia>()
    private val favoriteMedia = ArrayList<KdMedia>()
    private val kdLocalMedia: IkdLocalMedia = KdLocalMediaImpl()
    override fun init() {

    }


    /**
     * Paging arguments and captureModes are ignored: the listener gets the whole chosen list, with
     * its size as the total, on the caller's thread.
     */
    override fun loadMediaList(
        albumMediaType: AlbumMediaType,
        pageIndex: Int,
        pageSize: Int, captureModes: List<String>?,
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
                    localVideoMedia, localVideoMedia.size
                )
            }

            else -> {
                // Any album type other than the three local ones is served the favourite list.
                mediaActionListener.loadMediaSuccess(
                    albumMediaType,
                    favoriteMedia, favoriteMedia.size
                )
            }
        }


    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this manager's state.
     */
    override fun loadMediaList(
        albumMediaType: AlbumMediaType,
        pageIndex: Int,
        pageSize: Int
    ): ArrayList<KdMedia> {
        return when (albumMediaType) {
            AlbumMediaType.LOCAL_ALL -> {
                localMedia
            }

            AlbumMediaType.LOCAL_IMAGE -> {
                localPhotoMedia
            }

            AlbumMediaType.LOCAL_VIDEO -> {
                localVideoMedia
            }

            else -> {
                favoriteMedia
            }
        }
    }

    override fun deleteMedia(mediaActionListener: MediaActionListener,
                             mediaChangeListener: List<MediaChangeListener>,
                             vararg media: KdMedia) {
        LogU.d(
            "LocalMediaManager",
            "before size ${localMedia.size}  deleteSize ${media.size}"
        )
        // Holds only items actually dropped from the lists, so listeners hear nothing of failed or
        // skipped ones.
        val removedMedia = ArrayList<KdMedia>()
        media.forEach { delMediaItem ->
            when (delMediaItem.type) {
                MediaType.IMAGE -> {
                    // An image leaves the lists only when FileUtil.deleteFile returns true; a
                    // failed delete keeps it listed.
                    if(FileUtil.deleteFile(delMediaItem.fileUrl)){
                        localPhotoMedia.remove(delMediaItem)
                        localMedia.remove(delMediaItem)
                        removedMedia.add(delMediaItem)
                    }
                }

                MediaType.VIDEO -> {
                    // A video's main file and every path in fileUrls are deleted, and the item is
                    // dropped and reported whatever those calls return.
                    FileUtil.deleteFile(delMediaItem.fileUrl)
                    for (s in delMediaItem.fileUrls ?: emptyList()) {
                        FileUtil.deleteFile(s)
                    }
                    localMedia.remove(delMediaItem)
                    localVideoMedia.remove(delMediaItem)
                    removedMedia.add(delMediaItem)
                }

                else -> {}
            }
        }
        LogU.d(
            "LocalMediaManager",
            "end size ${localMedia.size}  deleteSize ${media.size}"
        )
        // Success is reported, and listeners get under CAMERA_ALL only the items that were
        // removed. Types other than image and video are left untouched.
        mediaActionListener.deleteSuccess()
        mediaChangeListener.forEach {
            it.mediaChangeEvent(AlbumMediaType.CAMERA_ALL, MediaChangeType.REMOVE, *removedMedia.toTypedArray())
        }
    }


    /**
     * Uses map only for its side effect. Each favourite record is matched to the first media whose
     * name equals its mediaName; that media gets the record id as roomId and is appended to the
     * class's favoriteMedia, which the parameter of the same name shadows. Records with no match
     * are skipped, and a second call appends the matches again.
     */
    private fun generateFavoriteMedia(
        favoriteMedia: ArrayList<KdFavoriteMedia>,
        mediaFile: ArrayList<KdMedia>
    ) {
        favoriteMedia.map { fileChild ->
            val media = mediaFile.find { it -> it.name == fileChild.mediaName }
            return@map media?.let {
                it.roomId = fileChild.id
                LogU.d("isLike", "media $it")
                this.favoriteMedia.add(it)
            }
        }
    }


    /**
     * Walks the tree depth first. A directory holding only files becomes one grouped entry, other
     * directories are recursed into, and loose files are classified by name, with every known
     * non-image type going to the video list. Entries go into the photo and video lists only.
     */
    private fun parseFileList(path: String) {
        val rootDir = File(path)
        if (!rootDir.exists() || !rootDir.isDirectory) {
            return
        }
        val files = rootDir.listFiles() ?: emptyArray()
        for (file in files) {
            if (file.isDirectory) {
                if (isLastLevelDirectory(file)) {
                    // 处理最后一级目录下的文件
                    val filePath = file.absolutePath
                    // The Pair's first value picks the target list; a group typed as neither IMAGE
                    // nor VIDEO is dropped.
                    val files = processLastLevelDirectory(filePath)
                    if (files != null) {
                        if (files.first == MediaType.IMAGE) {
                            localPhotoMedia.addAll(files.second)
                        }
                        if (files.first == MediaType.VIDEO) {
                            localVideoMedia.addAll(files.second)
                        }
                    }
                } else {
                    parseFileList(file.absolutePath)
                }
            } else {
                //                当前目录文件为多媒体文件的时候
                val mediaType = KdMediaUtil.getMediaType(file.name)
                if (mediaType != MediaType.UNKNOW) {
                    if (mediaType == MediaType.IMAGE) {
                        localPhotoMedia.add(KdMediaUtil.fileToMedia(file))
                    } else {
                        localVideoMedia.add(KdMediaUtil.fileToMedia(file))
                    }
                }

            }
        }
    }

    /**
     * Turns one leaf directory into at most one entry. The first file listed sets the type for the
     * whole folder, and File.listFiles gives no order. In a non-image folder the first file named
     * with "proxy" becomes the entry, and every other path is collected for fileUrls.
     */
    private fun processLastLevelDirectory(directoryPath: String): Pair<MediaType, ArrayList<KdMedia>> {
        val lastLevelDir = File(directoryPath)
        val files = arrayListOf<KdMedia>()
        var videoProxyFile: KdMedia? = null
        var videoFile: KdMedia? = null
        var videoType: MediaType? = null
        val videoProxyFiles: ArrayList<String> = arrayListOf<String>()
        var file = lastLevelDir.listFiles() ?: emptyArray()
        for (file in file) {
            if (videoType == null) {
                videoType = KdMediaUtil.getMediaType(file.name)
            }
            // In an image folder only the first file is used, so videoProxyFiles stays empty.
            if (videoType == MediaType.IMAGE) {
                if (videoFile == null) {
                    videoFile = KdMediaUtil.fileToMedia(file)
                }
                continue
            }
            // Once a proxy is found, later files, even other proxies, are kept as extra paths.
            if (videoProxyFile == null) {
                if (file.name.contains("proxy")) {
                    videoProxyFile = KdMediaUtil.fileToMedia(file)
                    videoProxyFile?.fileUrl = file.absolutePath
                } else {
                    videoProxyFiles.add(file.absolutePath)
                }
            } else {
                videoProxyFiles.add(file.absolutePath)
            }
        }
        // Sorts paths as text, largest first: .../VID_2.mp4 comes before .../VID_1.mp4.
        if (videoProxyFiles.size > 1) {
            videoProxyFiles.sortDescending()
        }
        if (videoType == MediaType.VIDEO) {
            // With no proxy file, the entry is built from the first sorted path, and hasProxy
            // follows whether that full path contains "proxy".
            if (videoProxyFile?.fileUrl == null) {
                videoProxyFile = KdMediaUtil.fileToMedia(File(videoProxyFiles[0]))
                videoProxyFile?.fileUrl
                videoProxyFile?.fileUrl = if (videoProxyFiles.size > 0) {
                    videoProxyFiles[0]
                } else {
                    ""
                }
                videoProxyFile?.hasProxy = videoProxyFile?.fileUrl?.contains("proxy") == true
            }
            videoProxyFile?.fileUrls = videoProxyFiles
            files.add(videoProxyFile!!)
        } else {
            // For an image folder only videoFile is added, with an empty fileUrls; for other
            // non-video types videoFile is null and the list comes back empty.
            videoProxyFile?.fileUrl
            videoProxyFile?.fileUrl = if (videoProxyFiles.size > 0) {
                videoProxyFiles[videoProxyFiles.size - 1]
            } else {
                ""
            }
            videoFile?.fileUrls = videoProxyFiles
            videoFile?.let { files.add(it) }
        }
        // The IMAGE default applies only when the folder listed no files.
        return Pair(videoType ?: MediaType.IMAGE, files)
    }

    // 判断目录是否为最后一级目录
    private fun isLastLevelDirectory(directory: File): Boolean {
        // An empty or unreadable directory gives false, so parseFileList recurses into it and
        // finds nothing.
        if (directory.isDirectory) {
            val files = directory.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    if (file.isDirectory) {
                        return false // 如果其中有子目录，则不是最后一级目录
                    }
                }
                return true // 如果所有子项都不是目录，则是最后一级目录
            }
        }
        return false // 不是目录或者目录为空
    }

    /**
     * Updates the lists first and notifies listeners afterwards with the same type and media, so a
     * listener reading back through loadMediaList sees the new state.
     */
    override fun mediaChange(
        albumMediaType: AlbumMediaType,
        mediaChangeType: MediaChangeType,
        mediaActionListener: List<MediaChangeListener>,
        vararg media: KdMedia
    ) {
        LogU.d(
            "MediaDebug",
            "mediaChange localMedia size ${localMedia.size}" + " albumMediaType: ${albumMediaType}" + " mediaChangeType $mediaChangeType"
        )
        when (mediaChangeType) {
            MediaChangeType.ADD -> {
                // Only LOCAL_IMAGE targets the photo list; every other album type goes to the
                // video list.
                if (albumMediaType == AlbumMediaType.LOCAL_IMAGE) {
                    localPhotoMedia.addAll(media)
                    if (localPhotoMedia.size > 1) {
                        // Sorting compares the text form of createTime, largest first.
                        localPhotoMedia.sortByDescending { it.createTime.toString() }
                    }
                } else {
                    localVideoMedia.addAll(media)
                    if (localVideoMedia.size > 1) {
                        localVideoMedia.sortByDescending { it.createTime.toString() }
                    }
                }
                localMedia.addAll(media)
                LogU.d("MediaDebug", "mlocalMedia.addAll")
                if (localMedia.size > 1) {
                    localMedia.sortByDescending { it.createTime.toString() }
                }
                mediaActionListener.forEach {
                    it.mediaChangeEvent(albumMediaType, mediaChangeType, *media)
                }
            }

            MediaChangeType.REMOVE -> {
                if (albumMediaType == AlbumMediaType.LOCAL_IMAGE) {
                    localPhotoMedia.removeAll(media)
                    if (localPhotoMedia.size > 1) {
                        localPhotoMedia.sortByDescending { it.createTime.toString() }
                    }
                } else {
                    localVideoMedia.removeAll(media)
                    if (localVideoMedia.size > 1) {
                        localVideoMedia.sortByDescending { it.createTime.toString() }
                    }
                }
                localMedia.removeAll(media)
                if (localMedia.size > 1) {
                    localMedia.sortByDescending { it.createTime.toString() }
                }
                mediaActionListener.forEach {
                    it.mediaChangeEvent(albumMediaType, mediaChangeType, *media)
                }
            }

            MediaChangeType.FAVOURITE_REMOVE -> {

                // Favourite changes touch only favoriteMedia, never the photo, video or all lists.
                favoriteMedia.removeAll(media)
                mediaActionListener.forEach {
                    it.mediaChangeEvent(albumMediaType, mediaChangeType, *media)
                }
                LogU.d(
                    "MediaDebug",
                    "favoriteMedia  size ${favoriteMedia.size}" + "  meida ${media.size}"
                )
            }

            else -> {

                // Every change type not handled above, FAVOURITE_ADD among them, appends to
                // favoriteMedia without a duplicate check.
                favoriteMedia.addAll(media)
                mediaActionListener.forEach {
                    it.mediaChangeEvent(albumMediaType, mediaChangeType, *media)
                }
                LogU.d(
                    "MediaDebug",
                    "favoriteMedia  size ${favoriteMedia.size}" + "  meida ${media.size}"
                )

            }
        }
        LogU.d(
            "MediaDebug",
            "mediaChange localMedia size ${localMedia.size}"
        )
    }
}
