/*
 * Builds cache paths under the kvar folder of the cache dir for media files and media documents by
 * joining strings. Callers reach it through the single shared instance below.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.KdMediaDocument
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File
import kotlin.LazyThreadSafetyMode

class KvarManager private constructor() {

    // Mirrors the media's location below the download dir into the kvar cache dir
    fun pathForMedia(media: KdMedia, sourcePath: String): String {
        val mediaName = File(sourcePath).name

        val downloadDir = FileUtils.getDownloadDir()
        val kvarDir = FileUtils.CACHE_DIR + "/kvar/"
        // Example: with download dir D and source D + "x/y.mp4", the result is the cache dir +
        // "/kvar/x/y.mp4". A null download dir throws at the !! check.
        val kvarPath = if (sourcePath.startsWith(downloadDir!!)) {
            val name = sourcePath.substring(downloadDir.length)
            kvarDir + name
        } else {
            // For a source outside the download dir, rebuild its download path from the file name
            // alone, then drop as many leading characters as the download dir has.
            val name = KdMediaUtil.getMediaDownloadPath(mediaName!!).substring(downloadDir.length)
            kvarDir + name
        }

        return kvarPath
    }

    /**
     * The document's path is appended unchanged after the kvar dir.
     */
    fun pathForDocument(mediaDocument: KdMediaDocument): String {
        val kvarDir = FileUtils.CACHE_DIR + "/kvar/"
        return kvarDir + mediaDocument.path
    }

    companion object {
        /**
         * Built once on first access; SYNCHRONIZED lets only one thread run the private
         * constructor.
         */
        val instance: KvarManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { KvarManager() })
    }
}
