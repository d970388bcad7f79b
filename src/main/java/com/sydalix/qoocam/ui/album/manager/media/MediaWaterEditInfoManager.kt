/*
 * Stores and restores per-media watermark edit settings as JSON text files kept under the config
 * directory. Both saveInfo and loadInfo resolve their file through getEditInfoPath. That path is
 * built in three steps: getMediaConfigPath maps the media onto the config directory, convertPath
 * renames the result per edit type, and getEditInfoPath makes sure the parent directory exists.
 * Exceptions are printed and swallowed, so callers never see a failure. A single shared instance
 * is created lazily in the companion.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlin.io.readText
import kotlin.io.writeText

class MediaWaterEditInfoManager {

    /**
     * Overwrites any earlier settings for the same media and edit type with info serialized as
     * JSON. It does nothing when no path can be resolved.
     */
    fun saveInfo(
        media: KdMedia,
        type: EditTypeDialogWidget.EditType,
        info: MediaWatermarkEditInfo
    ) {
        getEditInfoPath(media, type)?.let {
            LogU.d("save edit info to $it")
            try {
                val jsonFile = File(it)
                if (!jsonFile.exists()) {
                    jsonFile.parentFile?.mkdirs()
                    // If the file cannot be created, the save is dropped silently without writing
                    // anything.
                    if (!jsonFile.createNewFile()) {
                        return
                    }
                }
                val json = GsonUtils.toJson(info)
                jsonFile.writeText(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Never returns null. An unresolvable path, a missing file, a read or parse exception, or a
     * null parse result all yield a fresh default MediaWatermarkEditInfo.
     */
    fun loadInfo(
        media: KdMedia,
        type: EditTypeDialogWidget.EditType
    ): MediaWatermarkEditInfo {
        getEditInfoPath(media, type)?.let {
            LogU.d("load edit info from $it")
            try {
                val jsonFile = File(it)
                if (jsonFile.exists()) {
                    val text = jsonFile.readText()
                    val info = GsonUtils.fromJson<MediaWatermarkEditInfo>(
                        text, MediaWatermarkEditInfo::class.java
                    )
                    // A null result from fromJson falls through to the default returned at the
                    // end.
                    info?.let { ret ->
                        return ret
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return MediaWatermarkEditInfo()
    }

    /**
     * Returns null when getNewEditInfoPath gives null or the parent directory can neither be found
     * nor created. Either case makes saveInfo and loadInfo skip file access.
     */
    private fun getEditInfoPath(
        media: KdMedia,
        editType: EditTypeDialogWidget.EditType
    ): String? {
        val newEditInfoPath = getNewEditInfoPath(media, editType) ?: return null
        val infoFile = File(newEditInfoPath)
        val parent = infoFile.parentFile
        if (parent.exists()) {
            return newEditInfoPath
        } else {
            if (parent.mkdirs()) {
                return newEditInfoPath
            }
            LogU.w("create parent path for $newEditInfoPath failed")
        }
        return null
    }

    private fun getNewEditInfoPath(
        media: KdMedia,
        editType: EditTypeDialogWidget.EditType
    ): String? {
        val mediaConfigPath = getMediaConfigPath(media)
        if (mediaConfigPath.isEmpty()) {
            return null
        }
        return convertPath(mediaConfigPath, editType)
    }

    /**
     * Replaces the media file name with a per-type settings name in the same directory. For
     * example, "/cfg/cam/VID_1.mp4" with PANO becomes "/cfg/cam/VID_1_watermark_pano.txt". The
     * extension is dropped, so names differing only by extension map to the same file.
     */
    private fun convertPath(path: String, editType: EditTypeDialogWidget.EditType): String {
        val file = File(path)
        val parent = file.parentFile
        val name = file.nameWithoutExtension
        // As an expression without else, this when must cover every EditType case to compile.
        val convertName = when (editType) {
            EditTypeDialogWidget.EditType.FLAT -> "${name}_watermark_flat.txt"
            EditTypeDialogWidget.EditType.PANO -> "${name}_watermark_pano.txt"
            EditTypeDialogWidget.EditType.PHOTO_TO_VIDEO -> "${name}_watermark_p2v.txt"
        }
        return File(parent, convertName).path
    }

    // Maps the media's location under the download dir onto the config dir
    private fun getMediaConfigPath(media: KdMedia): String {
        val downloadDir = FileUtils.getDownloadDir()
        val configDir = FileUtils.getConfigDir()
        // Example: with downloadDir "/dl", configDir "/cfg" and fileUrl "/dl/cam/a.mp4", the
        // result is "/cfg/cam/a.mp4".
        var configPath = if (media.fileUrl.startsWith(downloadDir)) {
            configDir + media.fileUrl.substring(downloadDir.length)
        } else {
            // Media with documents map to configDir/docs/ followed by the path of the first
            // document only.
            if (!media.documents.isNullOrEmpty()) {
                val documents = media.documents
                if (documents != null && documents.size > 0) {
                    return configDir + "/docs/" + media.documents!![0].path
                }
            }
            // The first downloadDir.length characters are cut off by length alone, so this
            // download path is expected to begin with downloadDir.
            val path = KdMediaUtil.getMediaDownloadPath(media)
                .substring(downloadDir.length)
            configDir + path
        }

        return configPath
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses share one instance.
         */
        val instance: MediaWaterEditInfoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaWaterEditInfoManager()
        }
    }
}
