/*
 * Stores per-media edit settings as JSON text files, one for each edit type, under the app config
 * dir. saveInfo and loadInfo both resolve their file through getEditInfoPath. That method first
 * makes sure the parent directory exists, then moves any file at the older location beside the
 * local media into the new place, so migration happens lazily on the first save or load. loadInfo
 * falls back to MediaEditInfo.defaultForType whenever no path, file or parsable JSON exists. A
 * single shared instance is created lazily under synchronization.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaEditInfo
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget.EditType
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File

class MediaEditInfoManager {

    companion object {
        val instance: MediaEditInfoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MediaEditInfoManager() }
    }

    fun saveInfo(media: KdMedia, type: EditType, info: MediaEditInfo) {
        // A null path means nothing is written; the return below leaves saveInfo itself, not just
        // the lambda, when the file cannot be created.
        getEditInfoPath(media, type)?.let { path ->
            LogU.d("save edit info to $path")
            try {
                val file = File(path)
                if (!file.exists()) {
                    file.parentFile?.mkdirs()
                    if (!file.createNewFile()) {
                        return
                    }
                }

                val infoString = GsonUtils.toJson(info)
                // writeText replaces the whole file, so each save keeps only the latest info.
                file.writeText(infoString)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadInfo(media: KdMedia, type: EditType): MediaEditInfo {
        getEditInfoPath(media, type)?.let { path ->
            LogU.d("load edit info from $path")
            try {
                val file = File(path)
                if (file.exists()) {
                    val infoString = file.readText()
                    // A null parse result falls through to the default, as does any exception
                    // while reading or parsing.
                    GsonUtils.fromJson(infoString, MediaEditInfo::class.java)?.let {
                        return it
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return MediaEditInfo.defaultForType(media, type)
    }

    private fun getEditInfoPath(media: KdMedia, type: EditType): String? {
        getNewEditInfoPath(media, type)?.let { newPath ->
            val newFile = File(newPath)
            val newParentDir = newFile.parentFile
            // If the directory cannot be created, save writes nothing and load returns the
            // default.
            if (!newParentDir.exists() && !newParentDir.mkdirs()) {
                LogU.w("create parent path for $newPath failed")
                return null
            }

            getOldEditInfoPath(media, type)?.let { oldPath ->
                val oldFile = File(oldPath)
                if (oldFile.exists()) {
                    LogU.i("move config $oldPath to $newPath")
                    // The result of renameTo is not checked, and the new path is returned either
                    // way.
                    oldFile.renameTo(newFile)
                }
            }

            return newPath
        }

        return null
    }

    private fun getOldEditInfoPath(media: KdMedia, type: EditType): String? {
        getLocalMediaPath(media)?.let { localMediaPath ->
            if (localMediaPath.isNotEmpty()) {
                return convertPath(localMediaPath, type)
            }
        }

        return null
    }

    private fun getNewEditInfoPath(media: KdMedia, type: EditType): String? {
        getMediaConfigPath(media).let { mediaPath ->
            if (mediaPath.isNotEmpty()) {
                return convertPath(mediaPath, type)
            }
        }

        return null
    }

    private fun convertPath(path: String, type: EditType): String {
        val file = File(path)
        val dir = file.parentFile
        // Keeps the directory and swaps the extension for a type suffix, e.g. /x/Q360_..._01.JPG
        // with PANO becomes /x/Q360_..._01_pano.txt.
        val fileName = "${file.nameWithoutExtension}${when(type) {
            EditTypeDialogWidget.EditType.FLAT -> "_flat.txt"
            EditTypeDialogWidget.EditType.PANO -> "_pano.txt"
            EditTypeDialogWidget.EditType.PHOTO_TO_VIDEO -> "_p2v.txt"
        }}"
        return File(dir, fileName).path
    }

    private fun getLocalMediaPath(media: KdMedia): String? {
        val downPath = FileUtils.getDownloadDir()

        // Documents come first and give the cache copy path from MediaDocumentManager. Otherwise a
        // fileUrl under the download dir is used as is, a downloaded media gets its computed
        // download path, and anything else has no old location.
        return if (!media.documents.isNullOrEmpty()) {
            // sources
            MediaDocumentManager.documentLocalPath(media.documents!![0])
        } else {
            if (media.fileUrl.startsWith(downPath)) {
                // downloaded media
                media.fileUrl
            } else if (media.isDownloaded) {
                KdMediaUtil.getMediaDownloadPath(media)
            } else {
                // other media, just return null
                null
            }
        }
    }

    private fun getMediaConfigPath(media: KdMedia): String {
        val downPath = FileUtils.getDownloadDir()
        val configPath = FileUtils.getConfigDir()

        // The order differs from getLocalMediaPath: a fileUrl under the download dir wins over
        // documents. The result mirrors the download layout under the config dir, e.g. download
        // dir /d and fileUrl /d/x/a.MP4 give the config dir plus /x/a.MP4.
        return when {
            media.fileUrl.startsWith(downPath) -> {
                val relativePath = media.fileUrl.substring(downPath.length)
                configPath + relativePath
            }
            !media.documents.isNullOrEmpty() -> {
                // Document media use the same docs/<path> layout as documentLocalPath, but rooted
                // at the config dir.
                media.documents?.let {
                    if (it.size > 0) {
                        "$configPath/docs/${it[0].path}"
                    } else {
                        ""
                    }
                } ?: ""
            }
            else -> {
                // Cutting off the download dir's length assumes the computed download path starts
                // with that dir.
                val relativePath = KdMediaUtil.getMediaDownloadPath(media).substring(downPath.length)
                configPath + relativePath
            }
        }
    }
}
