/*
 * Keeps each media's MediaOptions as a JSON text file under the config directory, placed to mirror
 * where the media lives. An in-memory map keyed by the options file path sits in front of the
 * files. load checks the map, then the file, then derives defaults from the media. save updates
 * the map first and then writes the file.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File
import java.io.IOException
import java.util.HashMap

/**
 * Load and save media options
 */
class MediaOptionsManager {

    companion object {
        val instance: MediaOptionsManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MediaOptionsManager() }
    }

    /**
     * Entries are never evicted. Media that map to the same options file, such as the _01 and _02
     * parts of a video, share one entry.
     */
    private val mCache = HashMap<String, MediaOptions>()

    /**
     * Load media options
     */
    fun load(media: KdMedia): MediaOptions {

        val file = getOptionsFile(media)
        val path = file.path
        LogU.d("media $media options $path")
        // A cached entry wins even if the file changed on disk afterwards.
        if (mCache.containsKey(path)) {
            return mCache[path]!!
        }
        var options: MediaOptions? = null
        if (file.exists()) {
            // A read or parse error is logged and falls back to the defaults below.
            options = try {
                val json = file.readText()
                GsonUtils.fromJson(json, MediaOptions::class.java)
            } catch (e: Exception) {
                LogU.e("error reading option file $file")
                null
            }
        }
        if (options == null) {
            var isHdr = false
            if (media.type == MediaType.VIDEO) {
                val mediaInfo = media.getMediaInfo()
                if (mediaInfo != null) {
                    LogU.d("media bits ${mediaInfo.dynamicRange} metering ${mediaInfo.aeMetering}")
                    // Example: a 10-bit video with normal metering gets HDR, but the same video
                    // metered LOW_LIGHT does not. An 8-bit video never does.
                    if (mediaInfo.dynamicRange > 8 && mediaInfo.aeMetering != Kvar.AeMetering.LOW_LIGHT) {
                        isHdr = true
                    }
                }
            }
            val hasLsc = media.needsLsc()
            // Defaults are only cached here; nothing is written to disk until save is called.
            // HDR on is 10 bits; otherwise bits stay 0, which follows the source.
            options = MediaOptions(bits = if (isHdr) 10 else 0, lscEnabled = hasLsc)
        }
        mCache.put(path, options)
        return options
    }

    /**
     * Save media options
     *
     * @return true if success
     */
    fun save(media: KdMedia, options: MediaOptions): Boolean {
        LogU.d("save media options: $options")
        val file = getOptionsFile(media)
        val path = file.path
        // The map is updated before any disk step, so even when save returns false, later loads in
        // this process return these options.
        mCache.put(path, options)
        try {
            if (!file.exists()) {
                // Missing parent folders are created first. Failure to create the folders or the
                // file returns false.
                if (!file.parentFile.exists() && !file.parentFile.mkdirs()) {
                    LogU.w("create file failed $file")
                    return false
                }
                if (!file.createNewFile()) {
                    LogU.w("create file failed $file")
                    return false
                }
            }
        } catch (e: IOException) {
            LogU.e("error creating option file $file")
            e.printStackTrace()
            return false
        }

        val json = GsonUtils.toJson(options)
        // An error while writing the text is not caught here and leaves save as an exception.
        file.writeText(json)

        return true
    }

    /**
     * Example with download dir /d and config dir /c: fileUrl /d/a/VID_1_01.mp4 becomes
     * /c/a/VID_1_options.txt. For an image, /d/a/IMG_5_2.jpg becomes /c/a/IMG_5_options.txt.
     */
    private fun getOptionsFile(media: KdMedia): File {
        val savePath = FileUtils.getDownloadDir()
        val folderPath = FileUtils.getConfigDir()
        var path: String
        if (media.fileUrl.startsWith(savePath)) {
            val relPath = media.fileUrl.substring(savePath.length)
            path = folderPath + relPath
        } else if (media.documents != null && !media.documents!!.isEmpty() && media.documents != null && media.documents!!.size > 0) {
            path = folderPath + "/docs/" + media.documents!![0].path
        } else {
            path = KdMediaUtil.getMediaDownloadPath(media)
            // The first savePath.length characters are dropped as if they were the download-dir
            // prefix.
            path = path.substring(savePath.length)
            path = folderPath + path
        }
        val file = File(path)
        val parent = file.parentFile

        var fileName = file.nameWithoutExtension
        if (media.type != MediaType.IMAGE) {
            // strip only the first matching suffix
            for (ext in arrayOf("_01", "_02", "_proxy")) {
                if (fileName.endsWith(ext)) {
                    fileName = fileName.substring(0, fileName.length - ext.length)
                    break
                }
            }
        } else {
            // For images, everything from the last underscore on is cut. A name with no
            // underscore, or one only at index 0, is kept whole.
            fileName.lastIndexOf("_").let {
                if (it > 0) {
                    fileName = fileName.substring(0, it)
                }
            }
        }

        val name = "${fileName}_options.txt"
        LogU.d("option file $parent/$name media $media")
        return File(parent, name)
    }
}
