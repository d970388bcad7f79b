/*
 * Turns a flat list of camera documents into grouped album media, and copies single documents into
 * a local cache. documentsToMedias and filterDocumentsMedias share one pipeline. They keep names
 * with a known image or video extension and sort them by name. They then walk the sorted list,
 * adding each document to the current group while isSameGroup matches it against the group's first
 * document, and otherwise starting a new group. groupToMedia turns each group into a KdMedia, and
 * isFilenameValid decides whether that media is kept or reported as invalid; grouping only works
 * because the name sort runs first.
 */
package com.sydalix.qoocam.ui.album.manager.media

import android.content.Context
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.KdMediaDocument
import com.sydalix.qoocam.ui.album.data.MediaType
import java.io.File
import java.io.FileOutputStream

class MediaDocumentManager {

    companion object {

        private fun isImageDocument(name: String): Boolean {
            // .kvar counts as both image and video, so it always passes the filter, and a group
            // led by a kvar file is typed IMAGE.
            return name.endsWith(".JPG", true)
                    || name.endsWith(".HEIC", true)
                    || name.endsWith(".kvar", true)
        }

        private fun isVideoDocument(name: String): Boolean {
            return name.endsWith(".MP4", true)
                    || name.endsWith(".MOV", true)
                    || name.endsWith(".kvar", true)
        }

        private fun isKvar(name: String): Boolean {
            return name.endsWith(".kvar", true)
        }

        private fun isLionLastPart(name: String): Boolean {
            // Only these trailing segments let two MP4/MOV names join one group in isSameGroup.
            return name == "01" || name == "02" || name == "proxy"
        }

        /**
         * In the make:
         * - Q180
         *      - Q180_20180223_152000_160000.JPG
         * - Q360
         *      - Q360_20181231_112233_112234_01.JPG
         *      - Q360_20181231_112233_112234_02.JPG
         * - Interval
         *      - Interval_20190410_121349_121349_01.MOV
         *      - Interval_20190410_121349_121349_02.MOV
         * name cases is none the same group:
         * - Q180_20180223_152000_160000.JPG
         *      - Q180_20180223_152455_161500.JPG
         */
        private fun isSameGroup(name1: String, name2: String): Boolean {
            // Splitting on every dot takes the text before the first dot as the base and the text
            // after the last dot as the extension, so any middle part of a multi-dot name is never
            // compared.
            val parts1 = name1.split(".")
            val parts2 = name2.split(".")

            val ext1 = parts1.last()
            val ext2 = parts2.last()
            // Extensions must match ignoring case, unless either side is exactly lower-case kvar,
            // which lets a kvar file join a JPG or MP4 group.
            if (!ext1.equals(ext2, true) && ext1 != "kvar" && ext2 != "kvar") {
                return false
            }

            val general1 = parts1.first().split("_")
            val general2 = parts2.first().split("_")
            if (general1.size != general2.size) {
                return false
            }
            // Every underscore segment except the last must be equal, e.g. prefix, date and both
            // times in Q360_20181231_112233_112234_01; only the trailing segment may differ.
            for (i in 0 until general1.size - 1) {
                if (general1[i] != general2[i]) {
                    return false
                }
            }
            // Rejects only when neither trailing segment has length 6 (like an end time) or length
            // 2 (like 01 or 02); one qualifying side is enough.
            if (general1[general1.size - 1].length != 6
                && general2[general2.size - 1].length != 6
                && general1[general1.size - 1].length != 2
                && general2[general2.size - 1].length != 2) {
                return false
            }

            // Any pair where at least one name is not MP4/MOV/kvar is grouped here, e.g.
            // Q360_..._01.JPG with Q360_..._02.JPG.
            if (!isVideoDocument(name1) || !isVideoDocument(name2)) {
                return true
            }
            if (isKvar(name1) || isKvar(name2)) {
                return true
            }

            // Two MP4/MOV files join only as 01/02/proxy parts, so Interval_..._01.MOV and _02.MOV
            // group, while two clips sharing a start time but ending in 035435 and 035436 stay
            // apart.
            val lastPart1 = general1.last()
            val lastPart2 = general2.last()
            return isLionLastPart(lastPart1) && isLionLastPart(lastPart2)
        }

        private fun groupToMedia(group: ArrayList<KdMediaDocument>): KdMedia {
            // Captures the first 8-digit date and 6-digit time found in the name.
            val regex = "(\\d{8})_(\\d{6})".toRegex()

            val media = KdMedia()
            // After the sort, the first document has the group's lowest name, and that name stands
            // for the whole media.
            media.name = group[0].name!!
            media.documents = group
            media.fileCount = group.size

            val matchResult = regex.find(media.name!!)
            // Date and time are concatenated into one number, e.g. 20181231_112233 gives
            // 20181231112233; a name without the pattern gets 0.
            media.createTime = if (matchResult != null) {
                val dateStr = matchResult.groupValues[1]
                val timeStr = matchResult.groupValues[2]
                "$dateStr$timeStr".toLong()
            } else {
                0
            }

            media.type = if (isImageDocument(group[0].name!!)) MediaType.IMAGE else MediaType.VIDEO
            // The VIDEO type decides first; only image media are split by name prefix into
            // INTERVAL, DNG8, AEB and TIME_FUSION, with anything else becoming IMAGE.
            media.mode = when {
                media.type == MediaType.VIDEO -> {
                    KdCameraMode.VIDEO
                }
                media.name!!.startsWith("Interval") -> {
                    KdCameraMode.INTERVAL
                }
                media.name!!.startsWith("DNG8") -> {
                    KdCameraMode.DNG8
                }
                media.name!!.startsWith("AEB") -> {
                    KdCameraMode.AEB
                }
                media.name!!.startsWith("T360") -> {
                    KdCameraMode.TIME_FUSION
                }
                else -> {
                    KdCameraMode.IMAGE
                }
            }

            return media
        }

        fun documentsToMedias(documents: List<KdMediaDocument>): List<KdMedia> {
            // Every name is force-unwrapped, so a document with a null name throws here.
            val filteredDocs = documents.filter {
                isImageDocument(it.name!!) || isVideoDocument(it.name!!)
            }

            val sortedDocs = filteredDocs.sortedBy {
                it.name
            }

            val docGroups = ArrayList<ArrayList<KdMediaDocument>>()
            var group: ArrayList<KdMediaDocument>? = null
            for (document in sortedDocs) {
                // Each document is compared with the group's first document, not the previous one,
                // so membership is anchored on the group's lowest name.
                if (group != null && isSameGroup(document.name!!, group[0].name!!)) {
                    group.add(document)
                } else {
                    group = arrayListOf(document)
                    docGroups.add(group)
                }
            }

            val medias = ArrayList<KdMedia>()
            for (groupDocs in docGroups) {
                val media = groupToMedia(groupDocs)

                val name = media.name ?: ""
                // Groups whose leading name fails the pattern are dropped without notice.
                if (isFilenameValid(name)) {
                    medias.add(media)
                }
            }

            return medias
        }

        /**
         * Pair.first = validate medias
         * Pair.second = invalidate medias
         */
        fun filterDocumentsMedias(documents: List<KdMediaDocument>): Pair<List<KdMedia>,List<KdMedia>> {
            // Filtering, sorting and grouping are the same as in documentsToMedias, but groups
            // that fail isFilenameValid go to the second list instead of being dropped.
            val filteredDocs = documents.filter {
                isImageDocument(it.name!!) || isVideoDocument(it.name!!)
            }

            val sortedDocs = filteredDocs.sortedBy {
                it.name
            }

            val docGroups = ArrayList<ArrayList<KdMediaDocument>>()
            var group: ArrayList<KdMediaDocument>? = null
            for (document in sortedDocs) {
                if (group != null && isSameGroup(document.name!!, group[0].name!!)) {
                    group.add(document)
                } else {
                    group = arrayListOf(document)
                    docGroups.add(group)
                }
            }

            val validMedias = ArrayList<KdMedia>()
            val invalidMedias = ArrayList<KdMedia>()
            for (groupDocs in docGroups) {
                val media = groupToMedia(groupDocs)

                val name = media.name ?: ""
                if (isFilenameValid(name)) {
                    validMedias.add(media)
                } else {
                    if (!isFilenameValid(media.name ?: "")) {
                        invalidMedias.add(media)
                    }
                }
            }

            return Pair(validMedias, invalidMedias)
        }

        /**
         * The regex must match the whole name: a known prefix, date, start and end times, an
         * optional _01/_02/_proxy suffix and any extension. The prefix set depends on
         * BuildConfig.isAkaso, so Q360 names pass only when it is false.
         */
        fun isFilenameValid(filename: String): Boolean {
            //Wide_20230313_035434_035435_01.MP4

            val regexStr = if (BuildConfig.isAkaso) "(A180|A360|DNG8|AEB|T360|Interval|Wide)_\\d{8}_\\d{6}_\\d{6}(?:_01|_02|_proxy)?(?:\\..*)?"
            else "(Q180|Q360|DNG8|AEB|T360|Interval)_\\d{8}_\\d{6}_\\d{6}(?:_01|_02|_proxy)?(?:\\..*)?"
            val regex = regexStr.toRegex()
            return regex.matches(filename)
        }

        fun documentLocalPath(document: KdMediaDocument): String {
            // Mirrors the document's own path under a docs folder of the cache dir;
            // MediaEditInfoManager reuses this path and the same docs layout under its config dir.
            return FileUtils.CACHE_DIR + "/docs/" + document.path
        }

        fun downloadDocument(context: Context, document: KdMediaDocument): Boolean {
            val localFile = documentLocalPath(document)

            try {
                // create parent folder
                val parentFile = File(localFile).parentFile ?: return false
                if (!parentFile.exists()) {
                    if (!parentFile.mkdirs()) {
                        LogU.w("cannot create parent folder ${parentFile.path}")
                        return false
                    }
                }

                // Copies in 1 MiB chunks until a read gives no positive count; use closes both
                // streams even when an exception is thrown.
                context.contentResolver.openInputStream(document.uri).use { inputStream ->
                    FileOutputStream(localFile).use { fos ->
                        val bufferSize = 1024 * 1024
                        val buffer = ByteArray(bufferSize)
                        var len: Int
                        while (inputStream?.read(buffer).also { len = it ?: 0 } ?: 0 > 0) {
                            fos.write(buffer, 0, len)
                        }
                    }
                }

                LogU.d("document $document downloaded to $localFile")
                return true
            } catch (e: Exception) {
                LogU.e("download document failed: ${e.message}")
                e.printStackTrace()
                // On any failure the partly written file is deleted, so no truncated copy is left
                // at the cache path.
                try {
                    val file = File(localFile)
                    if (file.exists()) {
                        file.delete()
                    }
                } catch (ex: Exception) {
                    LogU.e("delete file $localFile failed")
                }
            }

            return false
        }
    }
}
