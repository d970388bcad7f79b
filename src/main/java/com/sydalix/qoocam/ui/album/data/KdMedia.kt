/*
 * Models one album media item, an image or a video, that can come from the current camera, local
 * storage or document URIs. From its fields it derives source lists, projection flags, per-source
 * sidecar data and a lazily built MediaInfo. originalSourceList takes fileUrls (filled on demand
 * through KdMediaUtil) or a fallback derived from the name, and sourceList then rewrites non-local
 * entries into camera online paths; kvars, hasAudio and getMediaInfo build on these lists or on
 * documents. Video info comes from a Kvar sidecar when one can be found, otherwise from an FFmpeg
 * probe, and the item's own fields and a MediaExtractor pass may override it; photo info comes
 * from EXIF plus key-value pairs in the user comment. hasAudio, getMediaInfo and rendererSource
 * cache their results in body fields, which neither the Parcelable round trip nor the data-class
 * copy carries, so each new instance computes them again.
 */
package com.sydalix.qoocam.ui.album.data

import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat
import com.sydalix.meidacore.parser.extractor.ExtractorUtil
import com.sydalix.meidacore.parser.extractor.MediaExtractorWrapper
import com.sydalix.meidacore.tag.KdBoxExtractor
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.meidacore.tag.PairManager
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.ui.album.manager.media.KvarManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.utils.KdMediaUtil
import java.io.File
import kotlin.math.roundToInt

/**
 * The primary-constructor properties are the whole persisted state: writeToParcel and the Parcel
 * constructor handle exactly these fields in declaration order. equals and hashCode are overridden
 * to look only at name and fileUrl.
 */
data class KdMedia(
    var id: Int = 0,
    var fileCount: Int = 0,
    var metaCount: Int = 0,
    var type: MediaType = MediaType.IMAGE,
    var albumVersion: Int = 0, // cam album version
    var duration: Long = 0,
    var name: String = "",

    @Suppress("RedundantVisibilityModifier")
    @get:JvmName("getCameraFileUrl")
    var cameraFileUrl: String = "",
    var fileUrl: String = "",
    var fileUrls: List<String>? = null,

    var documents: List<KdMediaDocument>? = null,
    var createTime: Long = 0,
    var warping: KdMediaWrap = KdMediaWrap.WARPING_360_SPHERE_MONO_EQUI,
    var mode: KdCameraMode? = null,
    var isDownloaded: Boolean = false,
    var isCorrupted: Boolean = false,
    var hasProxy: Boolean = false,
    var width: Int = 0,
    var height: Int = 0,
    var frameRate: Int = 0,
    var groupIndex: Int = 0,
    var roomId: Long = 0,
    var stitched: Int = 0,
    var fov: Int = 0, // 角度
    var lensMode: Int = 0, // 0:pano, 1:single 1, 2:single 2
    var kvarPath: String = "",
    var imuPath: String? = null,
    var sampleStitched: Boolean = false,
    var equipment: String = "",
    var sampleId: String = "",
    var fileSize: Long = 0
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. The nullable documents and mode
     * are each preceded by an int flag where 0 means null, and booleans come back from ints where
     * any non-zero value is true. Changing either side without the other shifts every later read.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        MediaType.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList(),
        if (parcel.readInt() != 0) List(parcel.readInt()) { KdMediaDocument.CREATOR.createFromParcel(parcel) } else null,
        parcel.readLong(),
        KdMediaWrap.valueOf(parcel.readString()!!),
        if (parcel.readInt() != 0) KdCameraMode.valueOf(parcel.readString()!!) else null,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong()
    )

    /**
     * Cache for getMediaInfo; it stays null until the first successful call and is replaced
     * whenever getMediaInfo(cached = false) runs.
     */
    private var mMediaInfo: MediaInfo? = null
    /**
     * Built on first read by KdMediaUtil.sourceForMedia and kept afterwards; assigning null makes
     * the next read build it again.
     */
    var rendererSource: RenderWorkerRenderer.Source? = null
        get() {
            if (field == null) {
                field = KdMediaUtil.sourceForMedia(this)
            }
            return field
        }

    /**
     * Counts data files without metadata files; for example, fileCount 5 and metaCount 2 give 3.
     * sourceCount falls back to this when no source list can be built.
     */
    fun getActualFileCount(): Int {
        return fileCount - metaCount
    }

    /**
     * True only for items that are neither single-lens nor planar and whose warping is the 180x180
     * side-by-side sphere or whose name has one of two prefixes. A pano item named EquiKD3D...
     * counts even if its warping is the default.
     */
    fun is3DVideo(): Boolean {
        return !isSingleLenEye() && !isPlanar() && ("_180x180_sphere_lr" == warping.wrapName
                || name.startsWith("EquiKD3D") || name.startsWith("EquiC180"))
    }

    fun getTimeLapseMode(): Int {
        return FileUtils.getTimeLapseModeByFileName(this.name)
    }

    /**
     * Applies only to videos with fov 180 or 0, where 0 is the default when unset. A name prefix
     * (Q180 matched case-insensitively, the others case-sensitively) or any non-zero lensMode then
     * marks the video single-lens. Images are never single-lens here.
     */
    fun isSingleLenEye(): Boolean {
        return type == MediaType.VIDEO && (fov == 180 || fov == 0)
                && (name.startsWith("S180") || name.startsWith("Q180", true)
                || name.startsWith("Wide") || lensMode != 0)
    }

    /**
     * Any one of three signals is enough: the mono equirectangular warping, the sampleStitched
     * flag, or a positive stitched count.
     */
    fun isStitched(): Boolean {
        return "equi_360x180_sphere_mono" == warping.wrapName || sampleStitched || stitched > 0
    }

    /**
     * Covers fov strictly between 0 and 180; both 0 and 180 fall outside, so they remain available
     * to isSingleLenEye and isPano.
     */
    fun isPlanar(): Boolean {
        return fov in 1..179
    }

    /**
     * Everything that is neither single-lens nor planar counts, so an image with fov 0 or 360 is
     * pano.
     */
    fun isPano(): Boolean {
        return !isSingleLenEye() && !isPlanar()
    }

    /**
     * Document-backed items carry content URIs instead of file paths; sourceDocuments, kvars,
     * hasAudioTrack and getVideoFormat switch on this.
     */
    fun isDocument(): Boolean {
        return !documents.isNullOrEmpty()
    }

    fun isVideoDocument(): Boolean {
        return documents?.isNotEmpty() == true && type == MediaType.VIDEO
    }

    /**
     * Counts the entries of sourceList, but a list whose first two entries are equal counts as
     * one. This happens, for example, when two non-local entries both become empty strings because
     * no camera is current. With no list at all the count falls back to getActualFileCount.
     */
    val sourceCount: Int get() {
        return sourceList?.let {
            if (it.size >= 2 && it[0] == it[1]) {
                1
            } else {
                it.size
            }
        } ?: getActualFileCount()
    }

    private fun isValidSource(name: String): Boolean {
        return name.endsWith(".JPG", true)
                || (name.endsWith(".MP4", true) || name.endsWith(".MOV", true)) && !name.endsWith(
            "_proxy.mp4",
            true
        )
    }

    @Suppress("FunctionName")
    private fun isValidImageSource(name: String): Boolean {
        return name.endsWith(".JPG", true)
    }

    @Suppress("FunctionName")
    private fun isValidVideoSource(name: String): Boolean {
        return (name.endsWith(".MP4", true) || name.endsWith(".MOV", true)) && !name.endsWith(
            "_proxy.mp4",
            true
        )
    }

    /**
     * This getter has a side effect: for a downloaded item with no documents and no fileUrls, it
     * stores the result of KdMediaUtil.getMediaUrls into fileUrls, so later reads skip that
     * lookup. The list is then de-duplicated, sorted lexically and filtered to JPG entries for
     * images, or to MP4/MOV entries that are not _proxy.mp4 for videos.
     */
    val originalSourceList: List<String>? get() {
        var sourceList = fileUrls
        if (sourceList.isNullOrEmpty() && isDownloaded && documents.isNullOrEmpty()) {
            fileUrls = KdMediaUtil.getMediaUrls(this)
        }
        sourceList = fileUrls?.distinct()?.sorted()?.filter { f ->
            this.type == MediaType.VIDEO && isValidVideoSource(f)
                    || this.type == MediaType.IMAGE && isValidImageSource(f)
        }

        // This fallback runs when filtering leaves nothing and the item is not a document-backed
        // video; it uses fileUrl itself. If fileUrl ends in _proxy.MP4, _01.MP4 or _02.MP4,
        // matched case-sensitively from the last underscore, the per-lens files are derived
        // instead. For example, /d/VID_7_proxy.MP4 with lensMode 0 gives /d/VID_7_01.MP4 and
        // /d/VID_7_02.MP4, lensMode 2 gives only the _02 file, and any other lensMode gives an
        // empty list.
        if (sourceList.isNullOrEmpty() && this.fileUrl.isNotEmpty() && (this.documents.isNullOrEmpty() || this.type != MediaType.VIDEO)) {
            sourceList = arrayListOf(this.fileUrl)
            val idx = this.fileUrl.lastIndexOf("_")
            if (idx >= 0) {
                val prefix = this.fileUrl.substring(0, idx)
                val subfix = this.fileUrl.substring(idx)
                if ("_proxy.MP4" == subfix || "_01.MP4" == subfix || "_02.MP4" == subfix) {
                    val list = ArrayList<String>()
                    if (this.lensMode == 0 || this.lensMode == 1) {
                        list.add("$prefix${"_01.MP4"}")
                    }
                    if (this.lensMode == 0 || this.lensMode == 2) {
                        list.add("$prefix${"_02.MP4"}")
                    }
                    sourceList = list
                }
            }
        }
        return sourceList
    }

    /**
     * Entries under FileUtils.ROOT_DIR are kept as they are, and every other entry is mapped to
     * the current camera's online path. With no current camera, or a null path, the entry becomes
     * an empty string, so the result keeps the length and order of originalSourceList.
     */
    val sourceList: List<String>? get() {
        val sourceList = originalSourceList ?: return null
        val ret = ArrayList<String>(sourceList.size)
        for (s in sourceList) {
            ret.add(if (s.startsWith(FileUtils.ROOT_DIR)) s else CameraManager.getInstance().curCamera?.getMediaOnlinePath(s) ?: "")
        }
        return ret
    }

    /**
     * Unlike originalSourceList, this accepts both JPG and video names whatever the item type, and
     * it keeps document order without sorting or de-duplication. It returns an empty list, not
     * null, when documents exist but none of them match.
     */
    val sourceDocuments: List<KdMediaDocument>? get() {
        val docs = documents ?: return null
        val ret = ArrayList<KdMediaDocument>()
        for (d in docs) {
            val name = d.name
            if (name.endsWith(".JPG", true) || (name.endsWith(".MP4", true) || name.endsWith(".MOV", true)) && !name.endsWith("_proxy.mp4", true)) {
                ret.add(d)
            }
        }
        return ret
    }

    val sourceUris: List<Uri>? get() {
        val sourceDocuments = sourceDocuments ?: return null
        return sourceDocuments.map { it.uri }
    }

    /**
     * Looks only at documents, and the suffix match is case-sensitive, so a name ending in
     * _proxy.mp4 is not found here.
     */
    fun getProxyUri(): Uri? {
        val documents = documents ?: return null
        val document = documents.firstOrNull { it.name.endsWith("_proxy.MP4") }
        return document?.uri
    }

    /**
     * Returns the first document whose name ends with .kvar, or null when there are no documents
     * or none of them match.
     */
    fun getImuDocument(): KdMediaDocument? {
        val documents = documents ?: return null
        return documents.firstOrNull { it.name.endsWith(".kvar") }
    }

    /**
     * Images always get null. For document-backed videos, KvarManager gives each source document a
     * sidecar path; a missing sidecar is extracted there from the document URI, synchronously
     * inside this getter, and documents whose sidecar still does not exist are dropped. Otherwise,
     * local sources are opened as Kvar from their own path, and remote sources only if a cached
     * sidecar already exists at KvarManager.pathForMedia.
     */
    val kvars: List<Kvar>? get() {
        if (type != MediaType.VIDEO) {
            return null
        }
        val documents = documents
        var kvars: List<Kvar>? = null
        if (!documents.isNullOrEmpty()) {
            kvars = sourceDocuments?.mapNotNull { sd ->
                val kvarPath = KvarManager.instance.pathForDocument(sd)
                if (!File(kvarPath).exists()) {
                    LogU.d("download kvar to $kvarPath")
                    val success = KdBoxExtractor.extract(
                        Util.getContext(),
                        sd.uri,
                        kvarPath
                    )
                    // A failed extraction is only logged; the existence check below then drops
                    // this document from the result.
                    if (!success) {
                        LogU.w("error downloading kvar to $kvarPath")
                    }
                }
                if (File(kvarPath).exists()) Kvar(kvarPath) else null
            }
        } else {
            originalSourceList?.let { sourceList ->
                kvars = sourceList.mapNotNull { source ->
                    if (source.startsWith(FileUtils.ROOT_DIR)) Kvar(source) else {
                        val kvarPath =
                            KvarManager.instance.pathForMedia(this@KdMedia, source)
                        if (File(kvarPath).exists()) Kvar(kvarPath) else null
                    }
                }
            }
        }
        return kvars
    }

    /**
     * True if any of four places shows a proxy: the stored flag, fileUrl, any fileUrls entry, or
     * any document name. Each of the last three is matched case-sensitively on _proxy.MP4.
     */
    fun hasProxy(): Boolean {
        return hasProxy || fileUrl.endsWith("_proxy.MP4") || fileUrls?.firstOrNull { it.endsWith(
            "_proxy.MP4"
        ) } != null
            || documents?.firstOrNull { it.name.endsWith("_proxy.MP4") } != null
    }

    /**
     * Unlike hasProxy, this ignores documents and the stored flag, so it can return null while
     * hasProxy is true. A non-local proxy is turned into the camera's online path, or into an
     * empty string when there is no current camera.
     */
    fun getProxy(): String? {
        val proxy = when {
            fileUrl.endsWith("_proxy.MP4") -> fileUrl
            else -> fileUrls?.firstOrNull { it.endsWith("_proxy.MP4") }
        } ?: return null
        return if (proxy.startsWith(FileUtils.ROOT_DIR)) {
            proxy
        } else {
            CameraManager.getInstance().curCamera?.getMediaOnlinePath(proxy) ?: ""
        }
    }

    /**
     * Null means the item has not been probed yet. After the first hasAudio call the answer is
     * fixed for this instance, even if the source files change.
     */
    private var mHasAudio: Boolean? = null
    fun hasAudio(): Boolean {
        if (mHasAudio != null) {
            return mHasAudio as Boolean
        }
        // Non-video items are answered without opening any file.
        mHasAudio = if (type != MediaType.VIDEO) {
            false
        } else {
            hasAudioTrack()
        }
        return mHasAudio as Boolean
    }

    /**
     * Probes only the first source: the first source document's URI when documents exist,
     * otherwise the first entry of sourceList, which may be an online camera path. Any exception
     * while opening or probing is printed and treated as no audio. The extractor is released in
     * every case, including the early returns inside the try.
     */
    private fun hasAudioTrack(): Boolean {
        val extractor = MediaExtractorWrapper()
        val documents = documents
        try {
            if (!documents.isNullOrEmpty()) {
                val sourceDocuments = sourceDocuments ?: return false
                sourceDocuments.firstOrNull()?.let {
                    extractor.setDataSource(Util.getContext(), it.uri)
                } ?: return false
            } else {
                val sourceList = sourceList ?: return false
                sourceList.firstOrNull()?.let {
                    extractor.setDataSource(it)
                } ?: return false
            }

            return ExtractorUtil.hasAudio(extractor)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            extractor.release()
        }
        return false
    }

    /**
     * These are the EXIF attribute names that getPhotoInterface reads.
     */
    @Suppress("PrivatePropertyName")
    private val TAG_COMMENT = "UserComment"

    @Suppress("PrivatePropertyName")
    private val TAG_CAMERA_MODEL = "Model"

    @Suppress("PrivatePropertyName")
    private val TAG_APERTURE = "FNumber"

    @Suppress("PrivatePropertyName")
    private val TAG_WIDTH = "ImageWidth"

    @Suppress("PrivatePropertyName")
    private val TAG_HEIGHT = "ImageLength"

    @Suppress("PrivatePropertyName")
    private val TAG_EV = "ExposureBiasValue"

    @Suppress("PrivatePropertyName")
    private val TAG_CAPTURE_TIME = "DateTimeOriginal"

    @Suppress("PrivatePropertyName")
    private val TAG_SHUTTER = "ExposureTime"

    @Suppress("PrivatePropertyName")
    private val TAG_ISO = "ISOSpeedRatings"

    @Suppress("PrivatePropertyName")
    private val TAG_WHITE_BALANCE = "WhiteBalance"

    /**
     * Uses fileUrl when it names an existing file. Otherwise it opens the first document's URI,
     * but only when Util.getContext() is non-null, and it returns null when there are no
     * documents.
     */
    private fun getKvarInfo(): Kvar? {
        return if (fileUrl.isNotEmpty() && com.blankj.utilcode.util.FileUtils.isFileExists(fileUrl)) {
            Kvar(fileUrl)
        } else {
            val documents = documents
            if (!documents.isNullOrEmpty()) {
                if (Util.getContext() != null) {
                    Kvar(Util.getContext(), documents[0].uri)
                } else null
            } else {
                null
            }
        }
    }

    /**
     * Both photo and video info are looked up by fileUrl. For photos, a missing file yields null,
     * and since null is what gets stored, every later call tries the lookup again. Pass cached =
     * false to force a fresh read even when a value is stored.
     */
    fun getMediaInfo(cached: Boolean = true): MediaInfo? {
        if (mMediaInfo == null || !cached) {
            mMediaInfo = if (type == MediaType.VIDEO) {
                getVideoFormat(fileUrl)
            } else {
                getPhotoFormat(fileUrl)
            }
        }
        LogU.d("devlog", "mediaInfo $mMediaInfo")
        return mMediaInfo
    }

    /**
     * Divides the longer side by 960, rounds it and labels the result in K: 3840 gives 4, 7680
     * gives 8, and 5760 gives 6, which is shown as 5.7. Without media info the label is 8.
     */
    fun getResolutionInK(): String {
        val mediaInfo = getMediaInfo()
        val resolution = if (mediaInfo != null) {
            (Math.max(mediaInfo.width, mediaInfo.height).toFloat() / 960).roundToInt()
        } else {
            8 // 默认分辨率
        }

        val resolutionText = if (resolution == 6) "5.7" else resolution.toString()
        return resolutionText
    }

    /**
     * Returns null for an empty or missing path, or when EXIF cannot be opened; otherwise
     * getPhotoInterface does all the parsing.
     */
    fun getPhotoFormat(photoUrl: String?): MediaInfo? {
        if (TextUtils.isEmpty(photoUrl) || !FileUtils.isFileExist(photoUrl)) {
            return null
        }
        val exifInterface = try {
            ExifInterface(photoUrl!!)
        } catch (e: Exception) {
            return null
        }
        return getPhotoInterface(exifInterface)
    }

    /**
     * Works like getPhotoFormat, but for a content URI; a null descriptor from the resolver
     * returns null. The descriptor is closed in finally right after ExifInterface construction,
     * whether that succeeds or not.
     */
    fun getPhotoFileDescriptorFormat(uri: Uri?): MediaInfo? {
        if (uri == null) return null

        val parcelFileDescriptor =
            Util.getContext().contentResolver.openFileDescriptor(uri, "r") ?: return null

        val fileDescriptor = parcelFileDescriptor.fileDescriptor

        val exifInterface = try {
            ExifInterface(fileDescriptor)
        } catch (e: Exception) {
            return null
        } finally {
            parcelFileDescriptor.close()
        }
        return getPhotoInterface(exifInterface)
    }

    /**
     * Merges standard EXIF fields with key-value pairs that PairManager parses from the
     * UserComment tag. Any exception, including one from the !! on Kvar.Project.parse, is logged
     * and makes the whole result null.
     */
    private fun getPhotoInterface(exifInterface: ExifInterface): MediaInfo? {
        try {
            val mediaInfo = MediaInfo()
            mediaInfo.shutter = exifInterface.getAttributeDouble(TAG_SHUTTER, 0.0)
            mediaInfo.iso = exifInterface.getAttributeInt(TAG_ISO, 0)

            mediaInfo.ev = exifInterface.getAttribute(TAG_EV)
            mediaInfo.width = exifInterface.getAttributeInt(TAG_WIDTH, 0)
            mediaInfo.height = exifInterface.getAttributeInt(TAG_HEIGHT, 0)
            mediaInfo.captureTime = exifInterface.getAttribute(TAG_CAPTURE_TIME) ?: ""
            // Aperture falls back to 1.6 when the tag is absent, so every photo gets an F-number
            // label such as F1.6.
            mediaInfo.aperture = "F" + (exifInterface.getAttribute(TAG_APERTURE) ?: "1.6")
            mediaInfo.cameraModel = exifInterface.getAttribute(TAG_CAMERA_MODEL) ?: ""
            mediaInfo.sourceResolution = Size(mediaInfo.width, mediaInfo.height)
            val userComment = exifInterface.getAttribute(TAG_COMMENT) ?: ""

            val latLong = FloatArray(2)
            val hasLatLong: Boolean = exifInterface.getLatLong(latLong)

            if (hasLatLong) {
                val latitude = latLong[0].toDouble()
                val longitude = latLong[1].toDouble()
                mediaInfo.latLong = latLong
                LogU.d("GPS坐标: 纬度=$latitude, 经度=$longitude")
            } else {
                LogU.d("没有找到GPS信息")
            }

            var comment: String
            // Some files expose the comment only as raw bytes, so an empty string result triggers
            // the byte read below.
            if (userComment.isEmpty()) {
                LogU.d("user comment empty")
                val commentBytes: ByteArray? = exifInterface.getAttributeBytes(TAG_COMMENT)
                // skip the 8-byte character code prefix of the EXIF user comment
                comment = if (commentBytes != null && commentBytes.size > 8) String(
                    commentBytes.copyOfRange(
                        8,
                        commentBytes.size
                    )
                ) else ""
            } else {
                comment = userComment
            }

            val iso = mediaInfo.iso
            val shutter = mediaInfo.shutter
            LogU.d("media info iso $iso $shutter comment $comment equipment $equipment")
            val kvarInfo: PairManager = PairManager(comment)
            val lensValue: String? = kvarInfo.getValue("LENS")
            // For a sampleStitched item, or when there is no LENS value, the photo is treated as
            // stitched and lens stays unset. Otherwise STITCHED (default false) and the lens
            // string come from the comment.
            if (sampleStitched || (lensValue == null || lensValue.isEmpty())) {
                mediaInfo.stitched = true
            } else {
                mediaInfo.stitched = kvarInfo.getBooleanValue("STITCHED", false)
                mediaInfo.lens = lensValue
            }

            mediaInfo.stereo = kvarInfo.getBooleanValue("STEREO", false)
            mediaInfo.hdr = kvarInfo.getBooleanValue("HDR", false)
            // These defaults apply when keys are absent: FOV 360 and DYNAMIC_RANGE 8.
            mediaInfo.fov = kvarInfo.getIntValue("FOV", 360)
            mediaInfo.dynamicRange = kvarInfo.getIntValue("DYNAMIC_RANGE", 8)
            val project: String? = kvarInfo.getValue("PROJECT")
            mediaInfo.project = Kvar.Project.parse(project)!!
            mediaInfo.captureMode = kvarInfo.getValue("CAPTURE_MODE")
            mediaInfo.needLsc = kvarInfo.getIntValue("NEED_LSC", 0)

            // This fallback applies only when EXIF gave no positive exposure time. The SHUTTER
            // value is divided by 1,000,000,000, so 2000000 becomes 0.002.
            if (mediaInfo.shutter <= 0 && kvarInfo.containsKey("SHUTTER")) {
                mediaInfo.shutter = kvarInfo.getLongValue("SHUTTER", 0) / 1000000000.0
            }

            // 白平衡信息 0: 自动, 1: 手动
            if (exifInterface.hasAttribute(TAG_WHITE_BALANCE)) {
                // Any value other than 1 maps to AUTO. If the tag is missing, awb keeps the
                // MediaInfo default.
                val whiteBalance: Short = exifInterface.getAttributeInt(TAG_WHITE_BALANCE, 0).toShort()
                mediaInfo.awb = if (whiteBalance == 1.toShort()) Kvar.AWBMode.MANUAL else Kvar.AWBMode.AUTO
            }
            mediaInfo.cct = kvarInfo.getIntValue("CCT", 0)

            // Only an auto capture mode is refined, by name prefix checked in this order. For
            // example, AEB_0001 becomes bracket and an unmatched name becomes image; a missing
            // CAPTURE_MODE stays null.
            if (mediaInfo.captureMode == CAPTURE_MODE_AUTO) {
                if (name.startsWith("DNG8")) {
                    mediaInfo.captureMode = CAPTURE_MODE_DNG8
                } else if (name.startsWith("Interval")) {
                    mediaInfo.captureMode = CAPTURE_MODE_INTERVAL
                } else if (name.startsWith("AEB")) {
                    mediaInfo.captureMode = CAPTURE_MODE_BRACKET
                } else {
                    mediaInfo.captureMode = CAPTURE_MODE_IMAGE
                }
            }
            LogU.d("info $mediaInfo")
            return mediaInfo
        } catch (e: java.lang.Exception) {
            LogU.e("error exif from ")
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds the info in three layers, each overriding the one before. First comes a Kvar sidecar
     * (explicit kvarPath first, else getKvarInfo) or, failing that, an FFmpeg probe of url. Then,
     * for stitched document-backed items, the item's own width, height and duration are used, plus
     * a dynamic-range check of the first document. Last, sampleStitched items get a forced
     * stitched flag and an HEVC profile check of url.
     */
    private fun getVideoFormat(url: String): MediaInfo? {
        LogU.d("devlog", "url:  $url kvarpath $kvarPath")
        val mediaInfo = MediaInfo()

        val kvar: Kvar? = if (kvarPath.isNotEmpty()) Kvar(kvarPath) else getKvarInfo()

        if (kvar != null) {
            // with kvar info
            val stitchedResolution = kvar.stitchedResolution
            mediaInfo.width = stitchedResolution.width
            mediaInfo.height = stitchedResolution.height
            mediaInfo.sourceResolution = kvar.sourceResolution
            mediaInfo.fps = kvar.fps.roundToInt()
            mediaInfo.durationUs = kvar.duration
            mediaInfo.codec = kvar.codec
            mediaInfo.project = kvar.project
            mediaInfo.hdr = kvar.isHDR
            mediaInfo.dynamicRange = kvar.dynamicRange
            mediaInfo.imageStyle = kvar.imageStyle
            mediaInfo.aeMetering = kvar.aeMetering
            mediaInfo.awb = kvar.awbMode()
            mediaInfo.cct = kvar.getCCT()
            mediaInfo.captureMode = kvar.captureMode
            mediaInfo.stitched = kvar.isStitched
            mediaInfo.needLsc = kvar.needLsc
            mediaInfo.fov = kvar.fov
            // A non-positive aperture leaves the MediaInfo default; otherwise the value is divided
            // by 1000, so 1800 becomes F1.8.
            if (kvar.aperture > 0) {
                mediaInfo.aperture = "F" + kvar.aperture / 1000f
            }
        } else {
            LogU.w("WARNING!! load video format from url $url")
            // This path fills only size, fps and duration. fps uses integer division, so
            // 30000/1001 gives 29.
            val vformat = FFmpegReadVideoFormat(url)
            mediaInfo.width = vformat.width
            mediaInfo.height = vformat.height
            mediaInfo.sourceResolution = Size(mediaInfo.width, mediaInfo.height)
            mediaInfo.fps = vformat.fpsNum / vformat.fpsDen
            mediaInfo.durationUs = vformat.videoDurationUs
        }

        val documents = documents
        // For stitched document items, the stored fields replace whatever was read above. duration
        // is multiplied by 1000 to fill durationUs, so 12000 becomes 12000000.
        if (!documents.isNullOrEmpty() && isStitched()) {
            mediaInfo.width = width
            mediaInfo.height = height
            mediaInfo.sourceResolution = Size(mediaInfo.width, mediaInfo.height)
            mediaInfo.durationUs = duration * 1000
            val extractor = MediaExtractorWrapper()

            try {
                extractor.setDataSource(Util.getContext(), documents.firstOrNull()?.uri)
                // Only the first video track is examined, then the loop breaks. The track counts
                // as 10-bit if it is AVC High10, HEVC Main10, or reports a bit-depth above 8;
                // otherwise dynamicRange is set to 8, replacing any Kvar value. On an exception
                // the earlier value stays.
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val mime = format.getString(MediaFormat.KEY_MIME)
                    if (mime != null && mime.startsWith("video/")) {
                        extractor.selectTrack(i)
                        val hlg10 = (mime == MediaFormat.MIMETYPE_VIDEO_AVC
                                && format.containsKey(MediaFormat.KEY_PROFILE)
                                && (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) format.getInteger(MediaFormat.KEY_PROFILE) else format.getInteger(
                            "profile"
                        )) == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10
                                ) || (mime == MediaFormat.MIMETYPE_VIDEO_HEVC
                                && format.containsKey(MediaFormat.KEY_PROFILE)
                                && (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) format.getInteger(MediaFormat.KEY_PROFILE) else format.getInteger(
                            "profile"
                        )) == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10
                                ) || (
                                format.containsKey("bit-depth")
                                        && (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) format.getInteger("bit-depth") else format.getInteger(
                                    "bit-depth"
                                )) > 8
                                )
                        mediaInfo.dynamicRange = if (hlg10) 10 else 8
                        LogU.d("devlog", "dynamicRange  ${mediaInfo.dynamicRange}")
                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                extractor.release()
            }
        }

        // sampleStitched items are always marked stitched. The extra probe runs only while
        // dynamicRange is still 8, and every HEVC track whose profile is one of three listed
        // values raises it to 10 and sets the HLG style. Unlike the block above, this opens url as
        // a path, not a document URI.
        if (sampleStitched) {
            mediaInfo.stitched = true
            if (mediaInfo.dynamicRange == 8) {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(url)
                    for (i in 0 until extractor.trackCount) {
                        val format = extractor.getTrackFormat(i)
                        val mime = format.getString(MediaFormat.KEY_MIME)
                        if ("video/hevc" == mime) {
                            val profile = format.getInteger(MediaFormat.KEY_PROFILE)
                            if (profile == 0x2 || profile == 0x1000 || profile == 0x2000) {
                                mediaInfo.dynamicRange = 10
                                mediaInfo.imageStyle = Kvar.ImageStyle.HLG
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    extractor.release()
                }
            }
        }
        return mediaInfo
    }

    /**
     * Identity is name plus fileUrl only, so items that differ in any other field, such as id or
     * documents, are equal, and distinct() or set membership treats them as one. hashCode uses the
     * same two fields to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is KdMedia) return false
        return other.name == name && other.fileUrl == fileUrl
    }

    override fun hashCode(): Int {
        return 31 * name.hashCode() + fileUrl.hashCode()
    }

    /**
     * Returns the part between the last slash and the last dot, so /DCIM/VID_0001.MP4 gives
     * VID_0001. A path with no dot, or whose last dot comes before the last slash, such as /a.b/c,
     * gives an empty string.
     */
    fun getMediaFileName(path: String): String {
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        val startIndex = path.lastIndexOf("/") + 1
        val endIndex = path.lastIndexOf(".")
        if (startIndex != -1 && endIndex != -1 && startIndex < endIndex && endIndex < path.length) {
            return path.substring(startIndex, endIndex)
        }
        return ""
    }

    /**
     * Uses the cached media info; missing info, or a needLsc of 0 or below, counts as false.
     */
    fun needsLsc(): Boolean {
        val mediaInfo = getMediaInfo()
        return mediaInfo?.let {
            it.needLsc > 0
        } ?: false
    }

    @Suppress("deprecation")
    fun deepCopy(input: Parcelable): Parcelable? {
        return input.let {
            // 创建一个Parcel对象
            val parcel = Parcel.obtain()
            try {
                // 将对象写入Parcel
                parcel.writeParcelable(it, 0)
                // 重置Parcel的数据位置指针
                parcel.setDataPosition(0)
                return parcel.readParcelable(input.javaClass.classLoader)
            } finally {
                // 释放Parcel对象资源
                parcel.recycle()
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must mirror the Parcel constructor exactly. documents and mode are each
     * prefixed with a presence int, documents also with their count, and enums are written by name
     * so the reader can use valueOf. The String properties the reader takes with !! are non-null
     * types, so they are never written as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(fileCount)
        parcel.writeInt(metaCount)
        parcel.writeString(type.name)
        parcel.writeInt(albumVersion)
        parcel.writeLong(duration)
        parcel.writeString(name)
        parcel.writeString(cameraFileUrl)
        parcel.writeString(fileUrl)
        parcel.writeStringList(fileUrls)
        if (documents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(documents!!.size)
            for (document in documents!!) {
                document.writeToParcel(parcel, flags)
            }
        }
        parcel.writeLong(createTime)
        parcel.writeString(warping.name)
        if (mode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(mode!!.name)
        }
        parcel.writeInt(if (isDownloaded) 1 else 0)
        parcel.writeInt(if (isCorrupted) 1 else 0)
        parcel.writeInt(if (hasProxy) 1 else 0)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(frameRate)
        parcel.writeInt(groupIndex)
        parcel.writeLong(roomId)
        parcel.writeInt(stitched)
        parcel.writeInt(fov)
        parcel.writeInt(lensMode)
        parcel.writeString(kvarPath)
        parcel.writeString(imuPath)
        parcel.writeInt(if (sampleStitched) 1 else 0)
        parcel.writeString(equipment)
        parcel.writeString(sampleId)
        parcel.writeLong(fileSize)
    }

    /**
     * Named CREATOR so that Parcelable finds it as the class's static CREATOR field. The
     * capture-mode strings are the values that getPhotoInterface compares against and assigns.
     */
    companion object CREATOR : Parcelable.Creator<KdMedia> {
        private const val CAPTURE_MODE_AUTO = "auto"
        private const val CAPTURE_MODE_IMAGE = "image"
        private const val CAPTURE_MODE_DNG8 = "dng8"
        private const val CAPTURE_MODE_INTERVAL = "interval"
        private const val CAPTURE_MODE_BRACKET = "bracket"

        override fun createFromParcel(parcel: Parcel) = KdMedia(parcel)

        override fun newArray(size: Int) = arrayOfNulls<KdMedia?>(size)
    }
}
