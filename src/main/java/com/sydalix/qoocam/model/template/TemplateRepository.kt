/*
 * Holds an in-memory list of templates, filters it for a given media item, and makes sure a
 * template's files are on disk before use. Templates are copied on the way in and out, so callers
 * never share bean instances with the stored list. ensureReady checks the template directory
 * first, and otherwise joins or starts one download per id and version. A download fetches each
 * distinct URL in turn and reports a single result to every waiting callback.
 */
package com.sydalix.qoocam.model.template

import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import java.io.File
import kotlin.math.max

object TemplateRepository {
    @Volatile
    private var templates: List<TemplateBean> = emptyList()

    @Volatile
    private var lastUpdateTimeMs: Long = 0L

    @Synchronized
    fun update(list: List<TemplateBean>?) {
        // A null list empties the repository; copying means later edits to the caller's beans do
        // not change the stored entries.
        templates = list?.map { cloneTemplate(it) } ?: emptyList()
        lastUpdateTimeMs = System.currentTimeMillis()
    }

    @Synchronized
    fun getAll(): List<TemplateBean> = templates.map { cloneTemplate(it) }

    @Synchronized
    fun getApplicableTemplates(media: KdMedia?, sourceDuration: Float): List<TemplateBean> {
        val mediaType = media?.type?.name.orEmpty()
        // media.duration is read as milliseconds and durationUs as microseconds; the largest of
        // the three wins, e.g. 12000 ms, 11500000 us and 10 s give 12.0 seconds.
        val durationValue = (media?.duration ?: 0L) / 1000.0
        val mediaInfoDuration = (media?.getMediaInfo()?.durationUs ?: 0L) / 1000000.0
        val duration = max(max(durationValue, mediaInfoDuration), sourceDuration.toDouble())
        // A fov of zero or less falls back to the media info value, and to 0 when that is missing
        // too.
        val mediaFov = media?.fov?.takeIf { it > 0 } ?: media?.getMediaInfo()?.fov ?: 0
        return templates.asSequence()
            .filter {
                // A template is kept only when type, minimum duration and fov all match.
                isTemplateTypeMatched(mediaType, it.mSourceType) &&
                    isTemplateDurationMatched(duration, it.mSourceMinDuration) &&
                    isTemplateFovMatched(mediaFov, it.mSourceFov)
            }
            .map { cloneTemplate(it) }
            .toList()
    }

    /**
     * Not synchronized; it relies on the volatile read of the current list.
     */
    fun isEmpty(): Boolean = templates.isEmpty()

    @Synchronized
    fun clear() {
        templates = emptyList()
        lastUpdateTimeMs = 0L
    }

    fun ensureReady(template: TemplateBean, callback: (Boolean) -> Unit) {
        if (isFileReady(template)) {
            callback(true)
            return
        }
        // Callers asking for the same id and version share one download.
        val key = "${template.mId}_${template.mTemplateVersion}"
        synchronized(downloadCallbacks) {
            val existing = downloadCallbacks[key]
            // A download is already running for this key, so the callback just waits for its
            // result.
            if (existing != null) {
                existing.add(callback)
                return
            }
            downloadCallbacks[key] = mutableListOf(callback)
        }
        // The download runs outside the lock. The waiting list is removed under the lock and then
        // called outside it, so a callback that calls ensureReady again starts a new entry.
        download(template) { success ->
            val callbacks = synchronized(downloadCallbacks) {
                downloadCallbacks.remove(key)?.toList().orEmpty()
            }
            callbacks.forEach { it(success) }
        }
    }

    fun isFileReady(template: TemplateBean): Boolean {
        // At least one non-empty URL is required, and every such URL must map to an existing file
        // in the template directory.
        val urls = listOf(template.mConfigUrl, template.mDotUrl).filter { it.isNotEmpty() }
        if (urls.isEmpty()) return false
        for (url in urls) {
            val fileName = FileUtils.getFileName(url)
            if (fileName.isEmpty()) return false
            if (!File(FileUtils.TEMPLATE_DIR + fileName).exists()) return false
        }
        return true
    }

    private fun download(template: TemplateBean, callback: (Boolean) -> Unit) {
        // distinct stops the same file being fetched twice when both URLs are equal.
        val urls = listOf(template.mConfigUrl, template.mDotUrl).filter { it.isNotEmpty() }.distinct()
        if (urls.isEmpty()) {
            callback(false)
            return
        }
        downloadByIndex(urls, callback, 0)
    }

    // Downloads the files one after another, skipping those already present.
    private fun downloadByIndex(urls: List<String>, callback: (Boolean) -> Unit, index: Int) {
        if (index >= urls.size) {
            callback(true)
            return
        }
        val url = urls[index]
        val fileName = FileUtils.getFileName(url)
        if (fileName.isEmpty()) {
            callback(false)
            return
        }
        // A file already on disk is skipped without a request.
        if (File(FileUtils.TEMPLATE_DIR + fileName).exists()) {
            downloadByIndex(urls, callback, index + 1)
            return
        }
        OkGo.get<File>(url)
            .tag(url)
            .execute(object : FileCallback(FileUtils.TEMPLATE_DIR, fileName) {
                override fun onSuccess(response: Response<File>) {
                    downloadByIndex(urls, callback, index + 1)
                }

                override fun onCacheSuccess(response: Response<File>) {
                    super.onCacheSuccess(response)
                    downloadByIndex(urls, callback, index + 1)
                }

                override fun onError(response: Response<File>) {
                    // The chain stops at the first failure; files fetched before it stay on disk.
                    callback(false)
                }
            })
    }

    // Callbacks waiting for a running download, keyed by template id and version.
    private val downloadCallbacks = HashMap<String, MutableList<(Boolean) -> Unit>>()

    private fun isTemplateTypeMatched(mediaType: String, sourceType: String?): Boolean =
        mediaType.equals(sourceType?.trim(), ignoreCase = true)

    private fun isTemplateDurationMatched(mediaDurationSec: Double, minDurationSec: Double): Boolean =
        mediaDurationSec >= minDurationSec

    private fun isTemplateFovMatched(mediaFov: Int, sourceFov: Double): Boolean =
        mediaFov == sourceFov.toInt()

    /**
     * Builds a fresh bean with each listed field copied from the source.
     */
    private fun cloneTemplate(src: TemplateBean): TemplateBean {
        val target = TemplateBean()
        target.mDotUrl = src.mDotUrl
        target.mDuration = src.mDuration
        target.mSampleUrl = src.mSampleUrl
        target.mThumbnailUrl = src.mThumbnailUrl
        target.mThumbnailSmUrl = src.mThumbnailSmUrl
        target.mGuideUrl = src.mGuideUrl
        target.mConfigUrl = src.mConfigUrl
        target.mTemplateName = src.mTemplateName
        target.mTag = src.mTag
        target.mId = src.mId
        target.mShootEquipment = src.mShootEquipment
        target.mShootScene = src.mShootScene
        target.mShootMethod = src.mShootMethod
        target.mTemplateVersion = src.mTemplateVersion
        target.mAudioId = src.mAudioId
        target.mAudioUrl = src.mAudioUrl
        target.mAudioName = src.mAudioName
        target.mSourceType = src.mSourceType
        target.mSourceFov = src.mSourceFov
        target.mSourceMinDuration = src.mSourceMinDuration
        target.isSelected = src.isSelected
        return target
    }
}
