/*
 * Turns media files and records into the app's media models, download and thumbnail paths, and
 * renderer source descriptions. The file-name prefix decides the warping and the extension decides
 * image or video, and fileToMedia combines both with a shoot time and probed dimensions. The path
 * helpers build a folder name from the media name and place it under a download directory plus the
 * current camera's name from CameraManager. sourceForMedia collects fps, resolution, stitching,
 * field of view and an IMU path from Kvar metadata, the media's own info and its documents, then
 * packs them into a RenderWorkerRenderer.Source. Two converters move warping names and file lists
 * between KdMedia and the legacy Media type.
 */
package com.sydalix.qoocam.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size
import com.sydalix.base.KdBaseApp
import com.sydalix.common.util.AppUtil
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat
import com.sydalix.meidacore.parser.moov.MoovParser
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.media.Media
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.model.media.manage.LogoManager
import com.sydalix.qoocam.ui.album.data.AlbumMediaType
import com.sydalix.qoocam.ui.album.data.KdCameraMode
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.KdMediaWrap
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.manager.media.MediaChangeType
import com.sydalix.qoocam.ui.album.manager.media.MediaDocumentManager
import com.sydalix.qoocam.ui.album.manager.media.MediaManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Holds no fields of its own; the only outside state it reads is CameraManager's current camera
 * and app-wide flags, so path results change when the connected camera changes.
 */
object KdMediaUtil {

    /**
     * Prefix checks run top to bottom, so a name that matches a 180 prefix never reaches the 360
     * group. A name that matches no prefix is tried against the digit pattern below, and anything
     * still unmatched gets the EQUI warping.
     */
    fun getWarpingByFileName(fileName: String): KdMediaWrap {
        return when {
            // 3D
            // Q180
            // C180
            // S180
            // Wide
            fileName.startsWith("KD3D") || fileName.startsWith("C180")
                    || fileName.startsWith("S180") || fileName.startsWith("Q180")
                    || fileName.startsWith("Wide")
                 -> KdMediaWrap.WARPING_180_SPHERE_LR
            // A360
            // KDVR
            // Q360
            // KDRaw_Q360
            // C360
            // T360
            // DNG8
            // Timelapse
            // Interval
            // Loop
            // AEB
            fileName.startsWith("Q360") || fileName.startsWith("KDVR") || fileName.startsWith("KDRaw_Q360")
                    || fileName.startsWith("C360") || fileName.startsWith("T360") || fileName.startsWith("DNG8")
                    || fileName.startsWith("Interval") || fileName.startsWith("Loop") || fileName.startsWith("Timelapse")
                    || fileName.startsWith("A360")|| fileName.startsWith("AEB")
                -> KdMediaWrap.WARPING_360_SPHERE_MONO
            // Needs four digits, underscore, eight digits, underscore, six digits at the very
            // start, and anything may follow. For example "1234_12345678_123456_x.mp4" matches,
            // but "A1234_12345678_123456" does not.
            fileName.matches("^[0-9]{4}_[0-9]{8}_[0-9]{6}.*".toRegex()) -> {
                KdMediaWrap.WARPING_90_FLAT_LR
            }
            else -> KdMediaWrap.WARPING_360_SPHERE_MONO_EQUI
        }
    }

    /**
     * Builds a KdMedia from a file on disk; the name alone fixes type and warping before any file
     * content is read.
     */
    fun fileToMedia(file: File): KdMedia {
        val kdMedia = KdMedia()
        kdMedia.name = file.name
        kdMedia.type = getMediaType(file.name)
        kdMedia.warping = getWarpingByFileName(file.name)
        kdMedia.fileUrl = file.absolutePath
        // EQUI-warped files, whose names match no known pattern, take the file's modification
        // time; all others take the shoot time that FileUtils parses from the name.
        kdMedia.createTime = if (kdMedia.warping == KdMediaWrap.WARPING_360_SPHERE_MONO_EQUI) file.lastModified()
            else FileUtils.getShootTimeByFileName(file.name)
        // Only videos are probed for duration, fps, stitching and fov. If getVideoInfo returns
        // null, those fields keep the KdMedia defaults.
        if (kdMedia.type == MediaType.VIDEO) {
            FileUtils.getVideoInfo(kdMedia.fileUrl, true)?.let {
                kdMedia.duration = it.duration
                kdMedia.width = it.width
                kdMedia.height = it.height
                kdMedia.frameRate = it.fps
                kdMedia.stitched = it.stitched
                kdMedia.fov = it.fov
            }
        } else if (kdMedia.type == MediaType.IMAGE) {
            // Images only get width and height; a null result leaves the defaults in place.
            getPhotoWidthHeight(kdMedia.fileUrl)?.let {
                kdMedia.width = it.first
                kdMedia.height = it.second
            }
        }
        return kdMedia
    }

    /**
     * Only the suffix is checked, ignoring case, so "clip.MP4" is VIDEO and "a.jpg" is IMAGE;
     * there is no dot check, so a name ending in "xmp4" also counts as video.
     */
    fun getMediaType(name: String): MediaType {
        return when {
            name.endsWith("mp4", true) -> {
                MediaType.VIDEO
            }
            name.endsWith("JPG", true) -> {
                MediaType.IMAGE
            }
            else -> {
                MediaType.UNKNOW
            }
        }
    }

    /**
     * inJustDecodeBounds makes BitmapFactory fill only outWidth and outHeight without allocating
     * pixels; on a decode error Android sets them to -1, and that value is returned as is.
     */
    private fun getPhotoWidthHeight(photoUri: String?): Pair<Int, Int>? {
        // This suffix check is case-sensitive, so only names ending in upper-case "JPG" are
        // decoded; anything else, including null, returns null.
        if (photoUri?.endsWith("JPG") != true) {
            return null
        }
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(photoUri, opts)
        return Pair(opts.outWidth, opts.outHeight)
    }

    fun getMediaDownloadPath(kdMedia: KdMedia): String {
        return getMediaDownloadPath(kdMedia.name)
    }

    /**
     * Images keep everything before the last underscore, e.g. "NAME_0001.JPG" gives "NAME". Other
     * files drop the extension, then one trailing two-digit "_NN" or "_proxy", e.g. "CLIP_01.mp4"
     * and "CLIP_proxy.mp4" both give "CLIP". With no underscore (images) or no dot, lastIndexOf
     * returns -1 and substring throws.
     */
    fun getMediaFolderName(filename: String): String {
        if (KdMediaUtil.getMediaType(filename) == MediaType.IMAGE) {
            return filename.substring(0, filename.lastIndexOf("_"))
        }
        return filename.substring(0, filename.lastIndexOf(".")).replace("_\\d{2}$|_proxy$".toRegex(), "")
    }

    /**
     * Files of one capture group share a folder name, so they land side by side in that folder.
     */
    private fun getMediaDownloadFileSuffixPath(filename: String): String {
        return getMediaFolderName(filename) + File.separator + filename
    }

    /**
     * The layout is download dir / camera name / folder / file name, and the camera name is read
     * from CameraManager on every call.
     */
    fun getMediaDownloadPath(filename: String): String {
        return FileUtils.getCameraDownloadDir() + File.separator +
                CameraManager.getInstance().camera.name + File.separator + getMediaDownloadFileSuffixPath(filename)
    }

    /**
     * Uses the same layout as the download path, rooted in the temp dir.
     */
    fun getMediaDownloadTempPath(kdMedia: KdMedia): String {
        return FileUtils.getCameraDownloadTempDir() + File.separator +
                CameraManager.getInstance().camera.name + File.separator + getMediaDownloadFileSuffixPath(kdMedia.name)
    }

    /**
     * The name comes from the clock, so calls in different seconds give different paths. For
     * example, a stitched "x.mp4" sample gives
     * ".../sample/equi_<yyyyMMdd_HHmmss>_000001/equi_<yyyyMMdd_HHmmss>_000001.mp4".
     */
    fun getSampleMediaDownloadTempPath(kdMedia: KdMedia): String {
        val dir = FileUtils.DOWNLOAD_TEMP_DIR + File.separator + "sample" + File.separator
        val simpleFileName = generateTimestampedString(kdMedia.sampleStitched, kdMedia.fileUrl)
        val dirFileName =  simpleFileName.substring(0, simpleFileName.lastIndexOf('.'))
        return "$dir${dirFileName}${File.separator}$simpleFileName"
    }

    /**
     * Swaps the temp dir prefix for the download dir. A fileUrl that does not contain the temp dir
     * comes back unchanged.
     */
    fun getSampleMediaDownloadPath(kdMedia: KdMedia) : String{
        return kdMedia.fileUrl.replace(FileUtils.DOWNLOAD_TEMP_DIR, FileUtils.DOWNLOAD_DIR)
    }

    private fun generateTimestampedString(stitched: Boolean, filename: String): String {
        val currentTime = LocalDateTime.now()
        val formattedTime = currentTime.format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))
        // The extension is the text after the last dot, or empty when there is none, which leaves
        // the result ending in a bare dot.
        val fileExtension = filename.substringAfterLast('.', "")
        return "${if(stitched) "equi" else  "Q360"}_${formattedTime}_000001.${fileExtension}"
    }

    /**
     * replace hits every occurrence, so "..._0001.JPG" becomes "..._0003.JPG". A path without
     * "1.JPG" is returned unchanged.
     */
    fun getTimeFusionComposePath(kdMedia: KdMedia) : String{
        return getMediaDownloadPath(kdMedia).replace("1.JPG", "3.JPG")
    }

    /**
     * The folder is the name up to its last underscore, whatever the media type; a name with no
     * underscore throws.
     */
    fun getOnlineMeidaDownloadPath(kdMedia: KdMedia): String {
        return FileUtils.ONLINE_DIR + File.separator + CameraManager.getInstance().camera.name + File.separator +
                kdMedia.name.substring(0, kdMedia.name.lastIndexOf("_")) + File.separator + kdMedia.name
    }

    /**
     * Lists every file in the download folder, not only files with this media's name. If the
     * folder is missing, listFiles returns null and the list is empty; the order is whatever the
     * file system gives.
     */
    fun getMediaUrls(kdMedia: KdMedia): List<String> {
        val downloadPath = getMediaDownloadPath(kdMedia)
        val fileUrls = ArrayList<String>()
        File(downloadPath).parentFile?.listFiles()?.forEach {
            fileUrls.add(it.path)
        }
        return fileUrls
    }

    /**
     * Same as getMediaUrls but for the temp folder, and the paths are sorted so callers get a
     * stable order.
     */
    fun getMediaDownloadTempUrls(kdMedia: KdMedia): List<String> {
        val downloadTempPath = getMediaDownloadTempPath(kdMedia)
        val fileUrls = ArrayList<String>()
        File(downloadTempPath).parentFile?.listFiles()?.forEach {
            fileUrls.add(it.path)
        }
        if (fileUrls.size > 1) {
            // Sorting is lexicographic on the full path string, e.g. "..._01.mp4" comes before
            // "..._02.mp4".
            fileUrls.sortBy {
                it
            }
        }
        return fileUrls
    }

    /**
     * Replaces the extension with ".jpg" for images and ".thm" for everything else, inside
     * THUMBNAIL_DIR; a name without a dot throws.
     */
    fun getMediaThumbnailPath(kdMedia: KdMedia): String {
        val extension = (if (kdMedia.type == MediaType.IMAGE) ".jpg" else ".thm").replace("proxy", "")
        return "${FileUtils.THUMBNAIL_DIR}${File.separator}${
            kdMedia.name.subSequence(
                0,
                kdMedia.name.lastIndexOf(".")
            )
        }$extension"
    }

    /**
     * Always uses ".jpg", even for videos, because this path holds decoded cache images.
     */
    fun getMediaThumbnailCachePath(kdMedia: KdMedia): String {
        return "${FileUtils.THUMBNAIL_IMAGE_CACHE_DIR}${File.separator}${
            kdMedia.name.subSequence(
                0,
                kdMedia.name.lastIndexOf(".")
            )
        }.jpg"
    }

    /**
     * A null media gives an empty string.
     */
    fun getMediaCreateTime(kdMedia: KdMedia?, format: String): String {
        if (kdMedia == null) {
            return ""
        }
        // For local EQUI media with no sampleId and no documents, createTime came from the
        // modification time in fileToMedia, so formatDate is used and the format argument is
        // ignored.
        if (kdMedia.warping == KdMediaWrap.WARPING_360_SPHERE_MONO_EQUI) {
            if (kdMedia.sampleId.isNullOrEmpty() && kdMedia.documents.isNullOrEmpty()) {
                return FileUtils.formatDate(kdMedia.createTime)
            }
        }
        // Every other media passes createTime as a number string to formatCameraFileTime with the
        // caller's format.
        return FileUtils.formatCameraFileTime(kdMedia.createTime.toString(), format)
    }

    /**
     * Adds a local file to the album through MediaManager, and does nothing when
     * KdBaseApp.isSweepea is set.
     */
    fun insertDataToRoom(path: String) {
        if(KdBaseApp.isSweepea){
            return
        }
        val kdMedia = fileToMedia(File(path))
        val urls = arrayListOf<String>(path)
        kdMedia.fileUrls = urls
        // Any name that is not IMAGE, unknown types included, is filed as LOCAL_VIDEO.
        MediaManager.instance.mediaChange(
            if (getMediaType(kdMedia.name) == MediaType.IMAGE) AlbumMediaType.LOCAL_IMAGE else AlbumMediaType.LOCAL_VIDEO,
            MediaChangeType.ADD,
            kdMedia
        )
    }

    /**
     * Converts to the legacy Media model: mediaType is 0 for video and 1 for any other type,
     * unknown included.
     */
    fun kdMediaToOldMedia(kdMedia: KdMedia): Media {
        val media = Media()
        media.warping = kdMedia.warping.wrapName
        media.mediaType = if (kdMedia.type == MediaType.VIDEO) 0 else 1
        media.createTime = kdMedia.createTime
        media.name = kdMedia.name
        media.duration = kdMedia.duration
        media.setOriginShootDate(getMediaCreateTime(
            kdMedia,
            Util.getContext().getString(R.string.common_label_format_date)
        ))
        // A media without a mode falls back to VIDEO or IMAGE by its type.
        media.mode = kdMedia.mode?.mode ?: if (kdMedia.type == MediaType.VIDEO) {
            KdCameraMode.VIDEO.mode
        } else {
            KdCameraMode.IMAGE.mode
        }
        media.shootTime = kdMedia.createTime
        media.isDownloaded = kdMedia.isDownloaded
        media.uri = kdMedia.fileUrl
        // Only non-proxy URLs become entries in listOriginalFile; each one copies the parent's
        // warping, type, times, duration and download flag and gets its own uri and name.
        val listOriginalFile = mutableListOf<Media>()
        kdMedia.fileUrls?.forEach {
            val originalMedia = Media()
            if (!it.contains("proxy")) {
                originalMedia.uri = it
                originalMedia.warping = media.warping
                originalMedia.mediaType = media.mediaType
                originalMedia.createTime = media.createTime
                originalMedia.name = kdMedia.getMediaFileName(originalMedia.uri)
                originalMedia.duration = media.duration
                originalMedia.setOriginShootDate(media.shootDate)
                originalMedia.isDownloaded = media.isDownloaded
                listOriginalFile.add(originalMedia)
            }
            if (it.contains("proxy")) {
                // 如果存在？就意味着有 proxy 的地址
                originalMedia.uri = it
            }
        }
        media.listOriginalFile = listOriginalFile
        return media
    }

    /**
     * mediaType 0 maps to VIDEO and every other value to IMAGE. Warping names not in the table
     * fall back to 360 mono, and a null listOriginalFile gives empty fileUrls.
     */
    fun oldMediaToKdMedia(media: Media) = KdMedia(
        type = if (media.mediaType == 0) MediaType.VIDEO else MediaType.IMAGE,
        createTime = if (media.warping == "equi_360x180_sphere_mono")
            media.createTime else media.shootTime.takeIf {
                // Non-EQUI media prefer shootTime only when it is positive; a shootTime of 0 falls
                // back to createTime. sampleStitched is true only for the EQUI warping name.
                it > 0
            } ?: media.createTime,
        name = media.name,
        duration = media.duration,
        lensMode = media.lensMode,
        fileUrl = media.uri,
        fileUrls = (media.listOriginalFile ?: emptyList()).map { it.uri },
        isDownloaded = media.isDownloaded,
        stitched = media.stitched,
        fov = media.fov,
        sampleStitched = media.warping == "equi_360x180_sphere_mono",
        warping = when (media.warping) {
            "_180x180_sphere_lr" -> KdMediaWrap.WARPING_180_SPHERE_LR
            "_360x180_sphere_mono" -> KdMediaWrap.WARPING_360_SPHERE_MONO
            "_90x90_flat_lr" -> KdMediaWrap.WARPING_90_FLAT_LR
            "equi_360x180_sphere_mono" -> KdMediaWrap.WARPING_360_SPHERE_MONO_EQUI
            else -> KdMediaWrap.WARPING_360_SPHERE_MONO
        }
    )

    /**
     * Builds a one-image source for thumbnails. For example, singleLens=false and stitched=false
     * with the default layout give HORIZONTAL, fov 360 and VR360; singleLens=true gives SINGLE,
     * fov 180 and SINGLE mode. lensId is passed on as perfId, and stabilize is always on.
     */
    fun sourceForThumbnail(
        qoocamType : RenderWorkerRenderer.QooCamType,
        lensParams: String,
        sourceSize: Size,
        singleLens: Boolean,
        stitched: Boolean,
        lensId: Int,
        layout: RenderWorkerRenderer.SourceLayout = RenderWorkerRenderer.SourceLayout.HORIZONTAL,
    ): RenderWorkerRenderer.Source {
        val sourceLayout = if (stitched || singleLens) RenderWorkerRenderer.SourceLayout.SINGLE else layout
        val fov = if (singleLens)180 else 360
        val sourceMode = if (singleLens) RenderWorkerRenderer.SourceMode.SINGLE else RenderWorkerRenderer.SourceMode.VR360
        return RenderWorkerRenderer.Source(lensParams, RenderWorkerRenderer.SourceType.IMAGE, 1,
            sourceLayout, sourceSize,
            stitched = stitched, fov = fov, sourceMode = sourceMode, qoocamType = qoocamType, stabilize = true, perfId = lensId)
    }

    /**
     * Uses the media's first kvar (or null) and its stored IMU path.
     */
    fun sourceForMedia(media: KdMedia): RenderWorkerRenderer.Source {
        return sourceForMedia(media, media.kvars?.firstOrNull(), media.imuPath)
    }

    fun sourceForMedia(media: KdMedia, kvar: Kvar?, imuFilePath: String?): RenderWorkerRenderer.Source {
        LogU.d("prepare source $media $kvar imu = $imuFilePath")
        val isPhoto= if (media.type == MediaType.IMAGE) 1 else 0
        // The input path: when fileUrl is empty, or the media is a video with documents, a
        // non-empty kvarPath wins; otherwise the first source entry is used, then fileUrl.
        val inputImagUrl = if (media.fileUrl.isEmpty() || media.type == MediaType.VIDEO && !media.documents.isNullOrEmpty()){
            if(media.kvarPath.length>0){
                media.kvarPath
            } else{
                media.sourceList?.firstOrNull() ?: media.fileUrl
            }
        }else{
            media.sourceList?.firstOrNull() ?: media.fileUrl
        }
        // This is only a starting value; both the video and the photo branch below replace
        // kvarResolution.
        val photoSize = Size(3840, 1920)

        val kdStitched = media.isStitched()
        var project: Kvar.Project? = Kvar.Project.UNKNOWN
        var kvarFps = 30f
        var kvarResolution = photoSize
        var stitched = false
        var dynamicRange = 8
        var kvarDuration = 0L
        var imageStyle: Kvar.ImageStyle? = Kvar.ImageStyle.STANDARD
        var fovValue = 360
        var imuPath = imuFilePath
        if (isPhoto == 0) {
            // A Kvar passed in wins; otherwise one is built from the input path.
            val kvar = kvar ?: Kvar(inputImagUrl)
            kvarFps = kvar.fps
            if (media.fileUrl.isNotEmpty()) {
                // fps precedence: the Kvar's fps first, then FFmpeg's average fps of the first
                // source when it is above 0. A zero or negative FFmpeg value keeps the Kvar rate
                // but is still logged.
                media.sourceList?.firstOrNull()?.let { getVideoFps(it) }?.let { fps ->
                    if (fps > 0f) {
                        kvarFps = fps.toFloat()
                    }
                    LogU.d("video fps $fps")
                }
            } else if (!media.documents.isNullOrEmpty() && media.type == MediaType.VIDEO) {
                // For media known only through documents, the frame rate comes from the MP4 moov
                // video track of the first document; an IOException leaves the earlier rate.
                try {
                    media.documents?.firstOrNull()?.uri?.let { uri ->
                        MoovParser(AppUtil.getContext(), uri).videoTrack?.let { track ->
                            kvarFps = track.framerate
                            LogU.d("video fps $kvarFps")
                        }
                    }
                }catch (e : IOException){
                    e.printStackTrace()
                }
            }
            // Last fallback: if fps is still zero or negative, the media info's fps is used even
            // when it is itself 0.
            if(kvarFps <= 0f){
                media.getMediaInfo()?.let {
                    val fps = it.fps
                    kvarFps = fps.toFloat()
                    LogU.d("video fps $kvarFps")
                }
            }
            kvarResolution = kvar.resolution
            project = kvar.project
            kvarDuration = kvar.duration
            // The media counts as stitched if either KdMedia or the Kvar says so.
            stitched = if (kdStitched) true else kvar.isStitched
            // A positive fov on the media overrides the Kvar's fov.
            if (media.fov > 0) {
                fovValue = media.fov
            } else {
                fovValue = kvar.fov.toInt()
            }
            dynamicRange = kvar.dynamicRange
            imageStyle = kvar.imageStyle

            // For stitched or sample-stitched media, dynamic range and image style from the media
            // info replace the Kvar's values, and stitched is then forced to true.
            if (media.sampleStitched || stitched) {
                media.getMediaInfo()?.let {
                    dynamicRange = it.dynamicRange
                    imageStyle = it.imageStyle
                }
                stitched = true
            }
            // Stitched media use the KdMedia's own width, height and duration instead of the
            // Kvar's.
            if (stitched) {
                kvarResolution = Size(media.width, media.height)
                kvarDuration = media.duration
            }
            if (imuPath == null) {
                media.fileUrls?.let { fileUrls ->
                    // the last existing .kvar file of at most 30 MB is used as IMU data
                    for (url in fileUrls) {
                        if (url.endsWith(".kvar")) {
                            try {
                                val file = File(url)
                                // Missing files and files over the size limit are skipped, and any
                                // exception from File access is logged and skipped.
                                if (file.exists() && file.length() <= 31457280L) {
                                    imuPath = url
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            // Fallback to the IMU document. imuPath is set to its local path even when the file is
            // not there yet; downloadDocument is called only in that case.
            if (imuPath == null) {
                val imuDocument = media.getImuDocument()
                if (imuDocument != null && imuDocument.size <= 31457280L) {
                    val localPath = MediaDocumentManager.documentLocalPath(imuDocument)
                    imuPath = localPath
                    if (!File(localPath).exists()) {
                        MediaDocumentManager.downloadDocument(AppUtil.getContext(), imuDocument)
                    }
                }
            }
        }else{
            // Photos take resolution, stitching, project and dynamic range from the media info
            // when it exists, and otherwise from the KdMedia's own fields; fovValue stays 360.
            val info = media.getMediaInfo()
            if (info != null) {
                kvarResolution = Size(info.width, info.height)
                stitched = info.stitched
                project = info.project
                dynamicRange = info.dynamicRange
            } else {
                stitched = kdStitched
                kvarResolution = Size(media.width, media.height)
            }
        }
        val filePath = if(isPhoto == 1) inputImagUrl
            else {
                // Here kvar is the method parameter, not the Kvar built inside the video branch,
                // so a Kvar built from the input path never changes the file path.
                kvar?.path ?: inputImagUrl
            }
        // Photos return a single source: SINGLE layout when stitched, HORIZONTAL otherwise.
        if (isPhoto == 1) {
            return RenderWorkerRenderer.Source(
                filePath,
                RenderWorkerRenderer.SourceType.IMAGE,
                1,
                if (stitched) RenderWorkerRenderer.SourceLayout.SINGLE else RenderWorkerRenderer.SourceLayout.HORIZONTAL,
                kvarResolution,
                stitched = stitched,
                fov = fovValue,
                project = project,
                dynamicRange = dynamicRange
            )
        }
        val singLenEye = media.isSingleLenEye()
        val isLion = project == Kvar.Project.LION || project == Kvar.Project.WATERMELON
        // Two sources are used only for unstitched, dual-lens LION or WATERMELON footage; the
        // layout then stays SINGLE.
        val sourceLayouts = if (isLion && !singLenEye && !stitched) 2 else 1
        var layout = RenderWorkerRenderer.SourceLayout.SINGLE
        // Otherwise the layout follows the aspect ratio: 3840x1920 gives HORIZONTAL, 1920x3840
        // gives VERTICAL, and a square frame gives SINGLE.
        if (!stitched && !singLenEye && sourceLayouts == 1){
            layout = if (kvarResolution.width > kvarResolution.height ){
                RenderWorkerRenderer.SourceLayout.HORIZONTAL
            }else if(kvarResolution.width < kvarResolution.height){
                RenderWorkerRenderer.SourceLayout.VERTICAL
            }else{
                RenderWorkerRenderer.SourceLayout.SINGLE
            }
        }
        val sampleStitched = media.sampleStitched
        LogU.d("video info ${media.sourceCount} $sourceLayouts resolution $kvarResolution layout $layout stitched $stitched $sampleStitched")
        return RenderWorkerRenderer.Source(
            filePath,
            RenderWorkerRenderer.SourceType.VIDEO,
            sourceLayouts,
            layout,
            kvarResolution,
            kvarFps,
            kvarDuration,
            stitched = stitched,
            fov = fovValue,
            imuPath = imuPath,
            project = project,
            dynamicRange = dynamicRange,
            imageStyle = imageStyle
        )
    }

    /**
     * Asks FFmpeg for the stream's average frame rate; callers treat a value of 0 or less as
     * unknown.
     */
    private fun getVideoFps(path: String) : Float{
        return FFmpegReadVideoFormat(path).avgFps
    }

    /**
     * A one-source video whose size is the bitmap's size, not the video's; single-eye media get
     * the SINGLE layout.
     */
    fun sourceForLionThumbnail(
        media: KdMedia,
        bitmap: Bitmap,
    ): RenderWorkerRenderer.Source {
        return RenderWorkerRenderer.Source(
            media.fileUrl,
            RenderWorkerRenderer.SourceType.VIDEO,
            1,
            if(media.isSingleLenEye()) RenderWorkerRenderer.SourceLayout.SINGLE else RenderWorkerRenderer.SourceLayout.HORIZONTAL,
            Size(bitmap.width, bitmap.height)
        )
    }

    /**
     * Legacy path: the first original file's uri is used when the list is non-empty, and media.uri
     * otherwise.
     */
    fun sourceForOldMedia(media: Media): RenderWorkerRenderer.Source {
        LogU.d("old media $media")
        val uri = media.listOriginalFile.let { list->
            if (list != null && list.isNotEmpty()) list[0].uri else media.uri
        }
        // Only the EQUI warping name counts as stitched here.
        val stitched = media.warping == "equi_360x180_sphere_mono"
        val kvar = Kvar(uri)
        // Any fps above 0 from FFmpeg is accepted here; the kvar rate is used for a zero or
        // negative result.
        val fps = getVideoFps(uri).let {
            if(it>0) it else  kvar.fps
        }
        // LION and WATERMELON footage gets two sources with SINGLE layout; every other project
        // gets one source with VERTICAL layout.
        val singLenEye = kvar.project == Kvar.Project.LION ||  kvar.project == Kvar.Project.WATERMELON
        val sourceLayouts = if (singLenEye) 2 else 1
        return RenderWorkerRenderer.Source(
            uri, RenderWorkerRenderer.SourceType.VIDEO, sourceLayouts,
            if (singLenEye) RenderWorkerRenderer.SourceLayout.SINGLE else RenderWorkerRenderer.SourceLayout.VERTICAL,
        kvar.resolution,
            fps, kvar.duration, stitched = stitched, imageStyle = kvar.imageStyle, project = kvar.project, dynamicRange = kvar.dynamicRange
        )
    }

    /**
     * Returns null right away when the build flag checked here is set. Otherwise the project comes
     * from the equipment string when there is one, else from the media info, else from the current
     * camera; a null media gives null.
     */
    fun getPlaneBitmap(mCurMedia: KdMedia?): Bitmap? {
        if(BuildConfig.isQooCam3){
            return null
        }
        var project : Kvar.Project?  = null
        mCurMedia?.let {
            project = if(it.equipment.length>0){
                getSampleMediaProject(it)
            }else{
                val fromMediaInfo = it.getMediaInfo()?.project
                if (fromMediaInfo==null){
                    getCameraProject()
                }else{
                    fromMediaInfo
                }
            }
        }
        // An UNKNOWN project is still passed to LogoManager; only a null project skips it.
        project?.let {
            return LogoManager.getInstance().getPlaneLogoSource(it);
        }
        return null
    }

    /**
     * Exact, case-sensitive string match; any other text, or a null media, gives UNKNOWN.
     */
    private fun getSampleMediaProject(mCurMedia: KdMedia?): Kvar.Project? {
        return if (mCurMedia?.equipment == "QooCam 3 Ultra"){
            Kvar.Project.CHERRY
        }else if (mCurMedia?.equipment == "QooCam 3"){
            Kvar.Project.LION
        }else if (mCurMedia?.equipment == "AK"){
            Kvar.Project.WATERMELON
        }else{
            Kvar.Project.UNKNOWN
        }
    }

    /**
     * Flags are checked in order, so the first true one wins, and UNKNOWN is returned when none is
     * set.
     */
    private fun getCameraProject(): Kvar.Project? {
        return if (CameraManager.getInstance().isLion) Kvar.Project.LION
        else if (CameraManager.getInstance().isCherry) Kvar.Project.CHERRY
        else if (CameraManager.getInstance().isWatermelon) Kvar.Project.WATERMELON
        else Kvar.Project.UNKNOWN
    }

    /**
     * Finds the first run of eight digits, an underscore and six digits, and drops the underscore,
     * e.g. "X_12345678_123456.mp4" gives "12345678123456"; null when there is no such run.
     */
    fun extractDateTimeFromFileName(fileName: String): String? {
        val pattern = Regex("\\d{8}_\\d{6}")
        return pattern.find(fileName)?.value?.replace("_", "")
    }

    /**
     * Exact, case-sensitive match. "bracket" and "aeb" both map to AEB, and any other text gives
     * null.
     */
    fun getCameraMode(mode: String): KdCameraMode? {
        return when (mode) {
            "image" -> KdCameraMode.IMAGE
            "video" -> KdCameraMode.VIDEO
            "_loop" -> KdCameraMode.LOOP
            "timelapse_video" -> KdCameraMode.TIMELAPSE_VIDEO
            "bracket" -> KdCameraMode.AEB
            "aeb" -> KdCameraMode.AEB
            "hdr-video" -> KdCameraMode.HDR_VIDEO
            "live" -> KdCameraMode.LIVE
            "dng8" -> KdCameraMode.DNG8
            "time_fusion" -> KdCameraMode.TIME_FUSION
            "interval" -> KdCameraMode.INTERVAL
            else -> null
        }
    }

}
