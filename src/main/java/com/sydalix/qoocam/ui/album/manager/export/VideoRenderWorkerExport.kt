/*
 * Exports one album media item as a video file, or as a motion-photo JPEG when livePhoto is set,
 * doing all preparation on the supplied executor. start() gathers kvars, builds the source
 * description, picks the output size and bitrate, checks free storage and then calls process().
 * process() either copies or downloads an already stitched source unchanged, or configures a
 * RenderWorkerRenderer from the export parameters and saved media options and passes it to a
 * GPUMp4Composer built by createGpuMp4Composer() and started by startComposer(). The composer
 * listener finishes the output, and on failure it re-enters process() with the next candidate
 * resolution. The cancel flag, download task and composer are guarded by synchronized(this) so
 * that stop() can run from another thread.
 */
package com.sydalix.qoocam.ui.album.manager.export

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.util.Size

import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.MediaStoreUtils
import com.sydalix.meidacore.composer.DefaultAudioComposerFactory
import com.sydalix.meidacore.composer.DefaultMediaExtractorFactory
import com.sydalix.meidacore.composer.DefaultVideoComposerFactory
import com.sydalix.meidacore.composer.GPUMp4Composer
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat
import com.sydalix.meidacore.ffmpeg.KeyFrameExtractor
import com.sydalix.meidacore.parser.extractor.CameraSegmentExtractor
import com.sydalix.meidacore.photo.MotionPhoto
import com.sydalix.meidacore.tag.KdBoxExtractor
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.meidacore.tag.TagInfo
import com.sydalix.meidacore.transform.IComposerRender
import com.sydalix.meidacore.util.BitmapUtil
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.model.media.manage.LogoManager
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.data.ResolutionRatio
import com.sydalix.qoocam.ui.album.data.VideoWatermarkPosition
import com.sydalix.qoocam.ui.album.manager.export.renderer.RenderWorkerComposeRender
import com.sydalix.qoocam.ui.album.manager.media.KvarManager
import com.sydalix.qoocam.ui.album.manager.media.MediaEditInfoManager
import com.sydalix.qoocam.ui.album.manager.media.MediaOptionsManager
import com.sydalix.qoocam.ui.album.manager.media.MediaSegmentManager
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRotationProvider
import com.sydalix.qoocam.ui.album.manager.system.KdDisplayManager
import com.sydalix.qoocam.ui.album.manager.system.KdResolutionManager
import com.sydalix.qoocam.ui.album.widget.dashboard.DashboardManager
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.qoocam.utils.OnlineDownloadUtils
import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask

import java.io.File
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Semaphore

import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * One instance drives one export. mExportParam, mOutFileSize, mOutputPath, mQooCamAlbumPath and
 * mCallback are used here but are not declared in this class. Results reach the caller only
 * through mCallback's onProgress, onThumbnail, onSuccess and onError.
 */
class VideoRenderWorkerExport(context: Context, exportParam: ExportParamData,
                              private val mExecutorService: ExecutorService) : BaseMediaExport() {

    /**
     * Passed to kbox extraction, to the renderer and to the composer builder.
     */
    private var mContext: Context = context
    private var mMainRenderer: RenderWorkerRenderer? = null
    /**
     * Source description set in start() before process() runs. For image sources, its resolution
     * is already capped so the larger side is at most 8192.
     */
    private var mSource: RenderWorkerRenderer.Source? = null
    private var mSourceFps: Float = 0f
    /**
     * The source rate rounded to two decimals, for example 29.97003 -> 2997.003 -> 2997 -> 29.97.
     * The composer's reduce factor is mSourceFps / mOutputFps, so it stays very close to 1.
     */
    private var mOutputFps: Float = 0f
    /**
     * All kvars of the media. Media with several source files can carry one kvar per source.
     */
    private var mKvars: List<Kvar>? = null
    /**
     * The first kvar. Default-parameter exports require it, and addMetadata() writes it into the
     * kfix box.
     */
    private var mKvar: Kvar? = null
    /**
     * Created and started inside process() while holding the lock. stop() cancels it and clears
     * it.
     */
    private var mGpuMp4Composer: GPUMp4Composer? = null
    /**
     * Chooses the lens argument of the resolution list and the default 9:16 ratio.
     */
    private var mIsSingleLens = false
    private var mIsInputEqui = false

    /**
     * Read and written only inside synchronized(this), so stop() and process() see a consistent
     * value.
     */
    private var mCancelled = false
    /**
     * The last percent reported. It starts at -1 so that the first progress of 0 is still
     * reported.
     */
    private var mProgress: Int = -1

    // first source file of the media
    private var mVideoPath: String? = null
    /**
     * Resolution index of the stitched input in default mode, or of the requested output size
     * otherwise. Its label is the payload of failure errors.
     */
    private var mVideoIndex: ResolutionIndex? = null
    /**
     * Candidate output resolutions, set only in default-parameter mode. mResolutionIdx points at
     * the one being tried, and onFailed advances it.
     */
    private var mResolutionList: List<ResolutionIndex>? = null
    private var mResolutionIdx: Int = 0
    /**
     * True when the kvar dynamic range exceeds 8 bits. Every bitrate chosen from the candidate
     * list takes it into account.
     */
    private var mIsVideoHdr: Boolean = false
    private var mOutputRatio: ResolutionRatio = ResolutionRatio.RATIO_2_1

    // bitrate control level
    private val BITRATE_LEVEL = 1

    /**
     * Full-size first frame from the composer listener. A live-photo export saves it to
     * mThumbnailPath as the motion-photo cover.
     */
    private var mThumbnail: Bitmap? = null
    private var mThumbnailPath: String? = null
    /**
     * Cache path of the motion-photo JPEG before it is copied to mQooCamAlbumPath.
     */
    private var mLivePhotoPath: String? = null

    // for downloading online sources
    var mDownloadTask: DownloadTask? = null
    /**
     * Makes the free-space check run once, on the first download progress that has a known total
     * size.
     */
    var mDownloadStorageChecked = false

    init {
        mExportParam = exportParam
        LogU.d("export params $mExportParam")
    }

    /**
     * Only replaces the parameters. Values that start() has already derived, such as the output
     * size and resolution list, are not recomputed.
     */
    override fun setExportParam(exportParam: ExportParamData) {
        mExportParam = exportParam
    }

    /**
     * Live photos are forced to 8 bits before the async work starts, and process() later keeps
     * that value instead of the saved option. Every step below runs on mExecutorService, and any
     * early failure reports through onError and returns from the executor block.
     */
    override fun start() {
        LogU.d("video export start... ${Thread.currentThread()}")
        if (mExportParam.livePhoto) {
            mExportParam.bits = 8
        }

        mExecutorService.execute {
            SingleBufferManager.instance.release()
            if ("equi_360x180_sphere_mono" == mExportParam.mMedia.warping.wrapName) {
                mIsInputEqui = true
            }
            // May be null. process() then accepts the media only if it has documents.
            mVideoPath = mExportParam.mMedia.sourceList?.getOrNull(0)

            // Images skip all kvar work, so for them mKvars keeps whatever was set earlier and
            // stays null if nothing set it.
            if (mExportParam.mMedia.type != MediaType.IMAGE) {
                mKvars = mExportParam.mMedia.kvars

                // extract kvars from the kbox of each source document
                val documents = mExportParam.mMedia.documents
                // With documents, each source document's kbox is extracted to a cache file. A file
                // that already exists with a non-zero length is reused, so later exports of the
                // same media skip extraction.
                if (documents != null && documents.isNotEmpty()) {
                    val sourceDocuments = mExportParam.mMedia.sourceDocuments
                    if (sourceDocuments != null) {
                        var kvarExtracted = false

                        for (sourceDocument in sourceDocuments) {
                            val kvarPath = KvarManager.instance.pathForDocument(sourceDocument)
                            val kvarFile = File(kvarPath)
                            if (!kvarFile.exists() || kvarFile.length() == 0L) {
                                LogU.d("extract kvar to $kvarPath")
                                kvarFile.parentFile?.absolutePath?.let {
                                    FileUtil.createFolder(it)
                                }
                                // A failed extraction on any one document ends the whole export
                                // with code 3 before the source or size is looked at.
                                val success = KdBoxExtractor.extract(mContext, sourceDocument.uri, kvarPath)
                                if (!success) {
                                    LogU.e("extract kbox failed")
                                    mCallback?.onError(3, "")
                                    return@execute
                                }
                                kvarExtracted = true
                            }
                            // Only the first document's path fills an empty kvarPath. Later
                            // documents never overwrite it.
                            if (mExportParam.mMedia.kvarPath.isEmpty()) {
                                mExportParam.mMedia.kvarPath = kvarPath
                            }
                        }

                        // The media's kvars are read again only when at least one new file was
                        // written in this pass.
                        if (kvarExtracted) {
                            mKvars = mExportParam.mMedia.kvars
                        }
                    }
                } else if(mExportParam.mMedia.sourceCount != mKvars?.size ?: 0 &&
                        CameraManager.getInstance().checkCameraConnect()) {
                    LogU.i("download kvars for media ${mExportParam.mMedia}")
                    // A zero-permit semaphore works as a latch: acquire() blocks the executor
                    // thread until the download callback releases it. loadKvar ignores positive
                    // camera codes, so the wait lasts until a zero or negative code arrives.
                    val countDownLatch = Semaphore(0, true)
                    var downloadSuccess = false
                    loadKvarsFromCamera { success ->
                        downloadSuccess = success
                        countDownLatch.release()
                    }
                    countDownLatch.acquire()
                    if (!downloadSuccess) {
                        LogU.w("download kvar failed")
                        mCallback?.onError(3, "")
                        return@execute
                    }

                    mKvars = mExportParam.mMedia.kvars
                }
            }

            mKvar = mKvars?.firstOrNull()

            // Image sources are scaled down keeping their aspect. For example, 11968x5984 becomes
            // 11968*8192/11968 x 5984*8192/11968 = 8192x4096, and integer division floors any
            // fraction.
            var source = KdMediaUtil.sourceForMedia(mExportParam.mMedia)
            if (source.type == RenderWorkerRenderer.SourceType.IMAGE) {
                // limit image output size
                val maxSide = 8192
                val resolution = source.resolution
                val largeSide = if (resolution.width > resolution.height) resolution.width else resolution.height
                val size = if (largeSide > maxSide) {
                    Size(resolution.width * maxSide / largeSide, resolution.height * maxSide / largeSide)
                } else {
                    resolution
                }
                source = source.copy(resolution = size)
            }
            mSourceFps = source.fps
            mOutputFps = (mSourceFps * 100).roundToInt() / 100F
            mSource = source
            mIsSingleLens = source.isSingleLens
            LogU.d("export source $source")

            // Default mode derives frame rate, size and bitrate from the source. The else branch
            // takes width and height exactly as the caller gave them.
            if (mExportParam.isDefaultParam) { // default param
                mExportParam.frameRate = mSourceFps.roundToInt()
                val kvar = mKvar ?: run {
                    mCallback?.onError(3, "")
                    return@execute
                }
                // PANO asks for 2:1 resolutions, and the first list argument is true for dual-lens
                // sources.
                val is2to1 = mExportParam.editType == ExportParamData.EditType.PANO
                // The stitched resolution, not the raw sensor size, picks the input index that
                // bounds the candidate list.
                val inputResolution = kvar.stitchedResolution // use stitched resolution for input
                val videoIndex = KdResolutionManager.getInstance().getVideoIndex(inputResolution)

                val resolutions = KdResolutionManager.getInstance().getVideoIndexList(!mIsSingleLens, is2to1, videoIndex)
                if (resolutions.isEmpty()) {
                    mCallback?.onError(3, "")
                    return@execute
                }

                mResolutionList = resolutions
                mResolutionIdx = 0
                mIsVideoHdr = kvar.dynamicRange > 8 // check max bits
                mOutputRatio = if (mIsSingleLens) ResolutionRatio.RATIO_9_16 else ResolutionRatio.RATIO_2_1
                mVideoIndex = videoIndex

                // Single-lens media reuse the last saved FLAT edit. Projection, fov and ratio are
                // overridden only when a projection was saved, and otherwise the 9:16 default
                // stays.
                if (mIsSingleLens) {
                    // for single lens, use the last flat edit params
                    val editInfo = MediaEditInfoManager.instance.loadInfo(mExportParam.mMedia, EditTypeDialogWidget.EditType.FLAT)
                    val projection = editInfo.kdEditInfo.projection
                    if (projection != null) {
                        mExportParam.projection = projection
                        mExportParam.fov = editInfo.kdEditInfo.flatFov
                        mOutputRatio = editInfo.cropType.resolutionRatio
                    }
                }

                // start with the first candidate resolution
                val autoResIndex = resolutions.first()
                mOutFileSize = autoResIndex.getSize(mOutputRatio)
                mExportParam.bitRate = autoResIndex.getBitrate(BITRATE_LEVEL, mSourceFps, mIsVideoHdr)

                LogU.i("input $videoIndex export size $mOutFileSize bitrate ${mExportParam.bitRate} resolutions $resolutions")
            } else {
                // mResolutionList stays null here, so a composer failure in this mode reports an
                // error without retrying.
                mOutFileSize = Size(mExportParam.width, mExportParam.height)
                mVideoIndex = KdResolutionManager.getInstance().getVideoIndex(mOutFileSize!!)
            }

            val outputSize = mOutFileSize
            // Elvis binds tighter than <=, so this reads (width ?: 0) <= 0. A null size is
            // therefore treated as zero and rejected.
            if (outputSize?.width ?: 0 <= 0 || outputSize?.height ?: 0 <= 0) {
                mCallback?.onError(3, "")
                return@execute
            }

            // Seconds, from the edited timeline if present, otherwise the media duration divided
            // by 1e6. The estimate is seconds * bitRate / 8, for example 60 s at 100000000 gives
            // 750000000 bytes. roundToLong rounds the duration first, so 12.4 s counts as 12.
            val duration = mExportParam.timePointCollection?.outputDuration ?:
                (mExportParam.mMedia.duration.toFloat() / 1e6f)
            val fileSize = (duration.roundToLong() * mExportParam.bitRate) / 8
            if (!isStorageSufficient(fileSize)) {
                mCallback?.onError(4, "")
                return@execute
            }

            val size = mOutFileSize
            val fps = mExportParam.frameRate
            val fps_s = mSourceFps
            val fps_o = mOutputFps
            val single = mIsSingleLens
            LogU.d("export size $size fps $fps $fps_s $fps_o single $single")

            process()
        }
    }

    /**
     * Holding the same lock as process() means that either process() sees the flag before creating
     * a composer, or this call finds the new composer and cancels it. A pending download is
     * removed as well.
     */
    override fun stop() {
        LogU.d("cancelling...")
        synchronized(this) {
            mCancelled = true
            mDownloadTask?.remove()
            mDownloadTask = null
            mGpuMp4Composer?.cancel()
            mGpuMp4Composer = null
        }
    }

    private fun isCancelled(): Boolean {
        synchronized(this) {
            return mCancelled
        }
    }

    /**
     * Needs room for twice the estimated size on top of RESERVED_STORAGE. For example, with a 1 GB
     * estimate, free space must be at least 2 GB plus the reserve.
     */
    private fun isStorageSufficient(fileSize: Long): Boolean {
        val sdFreeSize = FileUtil.getSDFreeSize(Util.getContext())
        LogU.d("free size $sdFreeSize file size $fileSize bitrate ${mExportParam.bitRate}")
        return sdFreeSize - fileSize * 2 >= RESERVED_STORAGE
    }

    /**
     * Loads the first source's kvar and then, only if there are at least two original sources, the
     * second. onLoaded(false) is reported on the first failure. Only the first path is stored in
     * media.kvarPath.
     */
    private fun loadKvarsFromCamera(onLoaded: (Boolean) -> Unit) {
        val media = mExportParam.mMedia
        loadKvar(media, 0) kvar1@{ kvarPath1 ->
            if (kvarPath1 == null) {
                LogU.e("load kvar1 failed")
                onLoaded(false)
                return@kvar1
            }

            LogU.d("kvar1 loaded: $kvarPath1")
            media.kvarPath = kvarPath1

            // load kvar2
            val sourceList = media.originalSourceList
            if (sourceList == null || sourceList.size < 2) {
                onLoaded(true)
                return@kvar1
            }

            loadKvar(media, 1) kvar2@{ kvarPath2 ->
                if (kvarPath2 == null) {
                    LogU.e("load kvar2 failed")
                    onLoaded(false)
                    return@kvar2
                }

                LogU.d("kvar2 loaded: $kvarPath2")
                onLoaded(true)
            }
        }
    }

    /**
     * An existing kvar file is reused without contacting the camera. Otherwise getTagInfo writes
     * it to kvarPath: code 0 reports the path, a negative code reports null, and positive codes
     * are ignored.
     */
    private fun loadKvar(media: KdMedia, sourceIndex: Int, onLoaded: (String?) -> Unit) {
        LogU.d("loading kvar $sourceIndex")
        val sourceList = media.originalSourceList

        var source: String? = null
        if (sourceList != null && sourceList.size > sourceIndex) {
            source = sourceList[sourceIndex]
        }

        if (source == null) {
            onLoaded(null)
            return
        }

        val kvarPath = KvarManager.instance.pathForMedia(media, source)
        val file = File(kvarPath)
        if (file.exists()) {
            onLoaded(kvarPath)
            return
        }

        LogU.d("download kvar from $source")
        val kvarSource = source
        CameraManager.getInstance().camera.getTagInfo(kvarSource, kvarPath) { code, _, file ->
            if (code == 0) {
                LogU.d("kvar loaded save path $file path $kvarPath")
                onLoaded(kvarPath)
            } else if (code < 0) {
                onLoaded(null)
            }
        }
    }

    /**
     * Documents of a VIDEO media are passed as URIs. Otherwise the first two source paths are
     * used, and a second path equal to the first is dropped so that a single-file source is not
     * merged with itself.
     */
    private fun createGpuMp4Composer(format: Size,
                                     render: IComposerRender, rotationProvider: RenderWorkerRotationProvider, ouputPath: String): GPUMp4Composer {

        LogU.d("creating gpu composer")
        var firstUri: String? = null
        var secondUri: String? = null
        var inputUris: List<Uri>? = null
        if (!mExportParam.mMedia.documents.isNullOrEmpty() && mExportParam.mMedia.type == MediaType.VIDEO) {
            inputUris = mExportParam.mMedia.sourceUris
        } else {
            mExportParam.mMedia.sourceList?.forEachIndexed { index, s ->
                when (index) {
                    0 -> firstUri = s
                    1 -> secondUri = s
                }
            }
            if (secondUri == firstUri) {
                secondUri = null
            }
            LogU.d("firstUri $firstUri $secondUri ${mExportParam.mMedia.fileUrls}")
        }
        val kvars = mKvars

        var cameraExtractor: CameraSegmentExtractor? = null
        // In proxy mode, frames come from the camera through CameraSegmentExtractor, which stores
        // segments under the media's "export" path.
        if (mExportParam.useProxy) {
            LogU.d("use proxy for export")
            val localPath = MediaSegmentManager.instance.pathForMedia(mExportParam.mMedia,
                "export")
            cameraExtractor = CameraSegmentExtractor(CameraManager.getInstance().camera, localPath, true)
            cameraExtractor.setDataSource(mExportParam.mMedia.fileUrl)
        }

        val frameRate = mExportParam.frameRate
        LogU.d("width: ${format.width} ${format.height} frameRate: $frameRate")
        // Bits, bitrate and output size come from the state settled in start() and process(). The
        // output frame rate is the rounded mOutputFps, not the integer frameRate.
        var videoEffectComposerFactoryBuilder = DefaultVideoComposerFactory.Builder()
                .transformRender(render)
                .outputSize(format)
                .mergingPath(secondUri)
                .setBits(mExportParam.bits)
                .videoBitrate(mExportParam.bitRate)
                .frameRate(mOutputFps)
                .cameraExtractor(cameraExtractor)
        var audioEffectComposerFactoryBuilder = DefaultAudioComposerFactory.Builder()
            .setSourceAudioVolume(mExportParam.volume)
            .setRotationProvider(rotationProvider)
            .setDenoise(mExportParam.denoise)
            .backgroundAudioUrl(mExportParam.mediaBackMusic.musicPath)
            .backgroundAudioVolume(mExportParam.mediaBackMusic.musicVolume / 100f)
        // Trim and speed points go to both video and audio so the two tracks cover the same
        // timeline.
        mExportParam.timePointCollection?.also { timePointCollection ->
            if (timePointCollection.hasTrim) {
                val trimTime = timePointCollection.toMediacoreTrim()
                videoEffectComposerFactoryBuilder = videoEffectComposerFactoryBuilder.trimTime(trimTime)
                audioEffectComposerFactoryBuilder = audioEffectComposerFactoryBuilder.trimTime(trimTime)
            }

            val speedList = timePointCollection.toMediacoreSpeedPoints()
            videoEffectComposerFactoryBuilder = videoEffectComposerFactoryBuilder.listSpeed(speedList)
            audioEffectComposerFactoryBuilder = audioEffectComposerFactoryBuilder.listSpeed(speedList)
        }
        val videoComposerFactory = videoEffectComposerFactoryBuilder
                .build()
        // The full bitmap is kept for a live-photo cover, while the caller receives a copy resized
        // to THUMB_MAX_SIDE.
        videoComposerFactory.setListener { bitmap->
            mThumbnail = bitmap
            mCallback?.onThumbnail(BitmapUtil.resize(bitmap, THUMB_MAX_SIDE), mExportParam)
        }
        val audioComposerFactory = audioEffectComposerFactoryBuilder
                .build()

        return GPUMp4Composer.Builder()
                .setReduce(mSourceFps / mOutputFps)
                .setFallbackEnabled(false)
                .setImageInput(mExportParam.mMedia.type == MediaType.IMAGE,
                        10000000L, 30f)
                .inputPath(firstUri)
                .inputUris(inputUris)
                .kvars(kvars)
                .setContext(mContext)
                .outputPath(ouputPath)
                .videoComposerFactory(videoComposerFactory)
                .audioComposerFactory(audioComposerFactory)
                .extractorFactory(DefaultMediaExtractorFactory())
                .build()
    }

    /**
     * Does nothing if process() did not create a composer. Composer callbacks drive all
     * completion, cancellation and retry handling.
     */
    private fun startComposer() {
        if (mGpuMp4Composer == null) {
            return
        }

        LogU.d("startVrComposer")
        mGpuMp4Composer!!.setExecutorService(mExecutorService)
        mGpuMp4Composer!!.start(object : GPUMp4Composer.Listener {
            override fun onProgress(progress: Double) {
                // Truncated to whole percent, and repeats are dropped. For example, 0.504 and
                // 0.509 both give 50, so only the first is forwarded.
                val percent = (progress * 100).toInt()
                if (percent == mProgress) {
                    return
                }
                mProgress = percent
                LogU.d("onProgress $mProgress")
                mCallback?.onProgress(percent)
            }

            // The renderer is released first on every outcome. A finished export then splits three
            // ways: live photo, PANO with metadata, or a plain file already written at
            // mQooCamAlbumPath.
            override fun onCompleted(isFinished: Boolean) {
                LogU.i("onComplete mOutputPath $mOutputPath isFinished $isFinished ${Thread.currentThread()}")
                mMainRenderer?.release()
                mMainRenderer = null

                if (isFinished) {
                    mCallback?.onProgress(100)

                    // The cover and the cache mp4 are combined into a motion photo at
                    // mLivePhotoPath. Both intermediates are deleted whether or not creation
                    // succeeded, and only on success is the result copied to the album path.
                    if (mExportParam.livePhoto) {
                        // cover + mp4 -> motion photo (jpg)
                        if (mThumbnail != null) {
                            saveBitmap(mThumbnail!!, mThumbnailPath!!)
                        }

                        val info = FFmpegReadVideoFormat(mOutputPath)
                        val duration = info.videoDurationUs
                        LogU.d("video duration $duration output $mQooCamAlbumPath")
                        val result = MotionPhoto.create(mThumbnailPath, mOutputPath, mLivePhotoPath, 0, duration)
                        File(mThumbnailPath).delete()
                        File(mOutputPath).delete()
                        if (result) {
                            MediaStoreUtils.saveMediaToDCIM(16, mLivePhotoPath, mQooCamAlbumPath, false)
                            mCallback?.onSuccess(mQooCamAlbumPath!!)
                        } else {
                            mCallback?.onError(4, "")
                        }
                    } else if (mExportParam.editType == ExportParamData.EditType.PANO) {
                        // add metadata
                        addMetadata { _ ->
                            // change file list
                            FileManager.getInstance().changeFileList(mQooCamAlbumPath, 101)

                            mCallback?.onSuccess(mQooCamAlbumPath!!)
                        }
                    } else {
                        // change file list
                        FileManager.getInstance().changeFileList(mOutputPath, 101)

                        mCallback?.onSuccess(mOutputPath!!)
                    }
                } else {
                    // When not finished, the partial output is deleted so that no truncated file
                    // stays behind.
                    LogU.d("export cancelled")
                    val file = File(mOutputPath)
                    if (file.exists()) {
                        val fileInfo = FileManager.fileToMedia(file)
                        val deleted = file.delete()
                        LogU.d("exported media $fileInfo deleted $deleted")
                    }
                }
            }

            // Retry only happens in default mode. For example, with three candidates a failure at
            // index 0 re-runs process() with index 1, and a failure at index 2 pushes the index to
            // 3, which reports error 1 or 2 depending on isOutOfMemory().
            override fun onFailed(exception: Exception) {
                LogU.i("onFailed $exception")
                exception.printStackTrace()
                mMainRenderer?.release()
                mMainRenderer = null

                val resolutions = mResolutionList
                if (resolutions == null) {
                    mCallback?.onError(2, mVideoIndex!!.label)
                    return
                }

                if (resolutions != null) {
                    mResolutionIdx++
                    if (mResolutionIdx >= resolutions.size) {
                        LogU.d("mCurAutoResolutionIndex: $mResolutionIdx ${mOutFileSize?.width} ${mOutFileSize?.height}")
                        mCallback?.onError(if (isOutOfMemory()) 1 else 2, mVideoIndex!!.label)
                        return
                    }

                    val index = resolutions[mResolutionIdx]
                    // Size and bitrate follow the new candidate. process() builds a fresh renderer
                    // and composer and a new timestamped file name.
                    mOutFileSize = index.getSize(mOutputRatio)
                    mExportParam.bitRate = index.getBitrate(BITRATE_LEVEL, mSourceFps, mIsVideoHdr)
                    LogU.i("export size $mOutFileSize bitrate ${mExportParam.bitRate}")
                    process()
                }
            }
        })
    }

    /**
     * Media that are neither 3D nor single-lens-eye are marked as 360. Once the VR metadata has
     * been written for mOutputPath, the kfix box is added to mQooCamAlbumPath, and only then does
     * the callback run.
     */
    private fun addMetadata(callback: (statusCode: Int) -> Unit) {
        val is3DVideo: Boolean = mExportParam.mMedia.is3DVideo()
        val is360Video = !is3DVideo && !mExportParam.mMedia.isSingleLenEye()
        LogU.d("export media source stereo $is3DVideo 360 $is360Video")
        FileManager.getInstance().writeVrMetadata(mOutputPath, object : FileManager.CopyFileCallBack {
            override fun showCopyProgress(progress: Int) {}
            override fun onFinish(statusCode: Int, obj: Any?) {
                LogU.d("mQooCamAlbumPath $mQooCamAlbumPath")
                // add kvar
                val kvar = mKvar
                if (kvar != null) {
                    writeKvar(kvar, mQooCamAlbumPath!!)
                } else {
                    LogU.w("Missing kvar for pano output")
                }

                callback(statusCode)
            }
        }, 0, is360Video, is3DVideo)
    }

    /**
     * A zero handle means the native box could not be created, and nothing is written. Optional
     * string tags are added only when non-empty, each with the length given as the last argument.
     */
    private fun writeKvar(kvar: Kvar, path: String) {
        val boxRef = TagInfo.nativeCreateBox("kfix")
        if (boxRef == 0L) {
            LogU.w("create kfix failed")
            return
        }

        if (kvar.product != null && kvar.product.isNotEmpty())
            TagInfo.nativeAddStringTag(boxRef, "PRODUCT", kvar.product, 16)
        if (kvar.projectName != null && kvar.projectName.isNotEmpty())
            TagInfo.nativeAddStringTag(boxRef, "PROJECT", kvar.projectName, 16)
        if (kvar.sn != null && kvar.sn.isNotEmpty())
            TagInfo.nativeAddStringTag(boxRef, "SN", kvar.sn, 16)
        if (kvar.softwareVersion != null && kvar.softwareVersion.isNotEmpty())
            TagInfo.nativeAddStringTag(boxRef, "SW_VER", kvar.softwareVersion, 64)
        if (kvar.captureTime != null && kvar.captureTime.isNotEmpty())
            TagInfo.nativeAddStringTag(boxRef, "VIDEO_CAPTIME", kvar.captureTime, 32)
        if (kvar.captureMode != null && kvar.captureMode.isNotEmpty())
            TagInfo.nativeAddStringTag(boxRef, "CAPTURE_MODE", kvar.captureMode, 16)
        // Always written, built from the final output size and integer frame rate, for example
        // "3840x1920@30".
        TagInfo.nativeAddStringTag(boxRef, "VIDEO_RESOLUTION", "${mOutFileSize!!.width}x${mOutFileSize!!.height}@${mExportParam.frameRate}", 32)
        if (mExportParam.bits != 0) {
            TagInfo.nativeAddUIntTag(boxRef, "DYNAMIC_RANGE", mExportParam.bits)
        }
        // STITCHED is always 1, because this box is only written for rendered PANO output.
        TagInfo.nativeAddUIntTag(boxRef, "STITCHED", 1)
        TagInfo.nativeAddUIntTag(boxRef, "HDR", if (kvar.isHDR) 1 else 0)
        TagInfo.nativeAddUIntTag(boxRef, "FOV", kvar.fov)
        TagInfo.nativeAddUIntTag(boxRef, "AF_FN", kvar.fn)
        if (kvar.aeInfo != null && kvar.aeInfo.isNotEmpty())
            TagInfo.nativeAddUIntArrayTag(boxRef, "AE_MODE", kvar.aeInfo)
        if (kvar.awbInfo != null && kvar.awbInfo.isNotEmpty())
            TagInfo.nativeAddUIntArrayTag(boxRef, "AWB_MODE", kvar.awbInfo)

        // Writes the collected tags as one box into the file at path.
        TagInfo.nativeWriteBox(boxRef, path, true)

        LogU.i("write kfix box done")
    }

    /**
     * Only used after every candidate resolution has failed, to choose error code 1 instead of 2.
     * It is true for a 1920-wide output, or for a 3840-wide output when the source is at most 30
     * fps.
     */
    fun isOutOfMemory(): Boolean {
        return (mOutFileSize?.width == 1920 ||
                (mOutFileSize?.width == 3840 && mSourceFps <= 30))
    }

    /**
     * Called once from start() and again from onFailed for each retry, always on the executor
     * thread. It names the outputs, then either takes the direct-copy shortcut or builds the
     * renderer and composer.
     */
    private fun process() {
        LogU.d("renderwork... ${mExportParam}")
        val videoPath = mVideoPath
        // create OutputFileName
        if (videoPath == null) {
            val documents = mExportParam.mMedia.documents
            if (documents == null || documents.isEmpty()) {
                mCallback?.onError(3, "")
                return
            }
        }

        val OutputFileName = FileUtils.getFileNameFromPath(mExportParam.mMedia.name)
        if (OutputFileName == null) {
            LogU.i("saveToPhone: OutputFileName = null;")
            return
        }

        LogU.d("bitRate: ${mExportParam.bitRate}")
        // Whole Mbps by integer division. For example, 120000000 gives "120Mbps", while 500000
        // gives "0Mbps".
        val outputDesc = String.format(Locale.getDefault(), "%dMbps", mExportParam.bitRate / 1000000)
        val path = if (mExportParam.livePhoto) ".jpg" else ".mp4"
        // The millisecond timestamp makes each retry's output name different from the previous
        // attempt's.
        val fileName = "${OutputFileName}_${System.currentTimeMillis()}_${outputDesc}"
        mQooCamAlbumPath = FileUtils.QOOCAM_DIR_DCIM_PUBLIC + fileName+ path
        mThumbnailPath = "${FileUtils.CACHE_DIR}${File.separator}${fileName}.jpg"
        mLivePhotoPath = "${FileUtils.CACHE_DIR}${File.separator}${fileName}_live.jpg"
        val appPath = "${FileUtils.CACHE_DIR}${File.separator}$fileName.mp4"

        // PANO and live-photo output is rendered into the cache first, because metadata or the
        // motion-photo step produces the album file afterwards.
        mOutputPath = if (mExportParam.editType == ExportParamData.EditType.PANO ||
            mExportParam.livePhoto) appPath else mQooCamAlbumPath

        // stitched source with default params: save the source file directly
        if (mExportParam.isDefaultParam &&
            mExportParam.editType == ExportParamData.EditType.PANO &&
            (mSource!!.stitched || mExportParam.mMedia.isPlanar()) &&
            (mExportParam.mMedia.documents.isNullOrEmpty())) {
            LogU.d("Stitched source default export $videoPath output $mQooCamAlbumPath")
            val keyFrameExtractor = KeyFrameExtractor()
            keyFrameExtractor.init(videoPath)

            // set thumbnail
            val originSize = keyFrameExtractor.outputSize
            val size = Math.max(originSize.width, originSize.height)
            keyFrameExtractor.setOutputSize(originSize.width * THUMB_MAX_SIDE / size,
                originSize.height * THUMB_MAX_SIDE / size)
            val thumbnail = keyFrameExtractor.getFrameAt(0)
            mCallback?.onThumbnail(thumbnail, mExportParam)
            mCallback?.onProgress(20)

            // The download target is the cache directory with fileName.mp4, the same file as
            // mOutputPath for PANO. Progress continues from 20 to 100.
            if (videoPath != null && videoPath.startsWith("http")) {
                LogU.i("download file to $mOutputPath album path $mQooCamAlbumPath")
                mDownloadTask = OnlineDownloadUtils.downloadSingeFile(videoPath, "$fileName.mp4",
                    FileUtils.CACHE_DIR!!,
                    object: DownloadListener(videoPath) {
                    override fun onFinish(file: File?, progress: Progress?) {
                        LogU.d("download finish")
                        MediaStoreUtils.saveMediaToDCIM(18, mOutputPath!!, mQooCamAlbumPath, true)
                        mCallback?.onProgress(100)
                        mCallback?.onSuccess(mOutputPath!!)
                    }

                    override fun onProgress(progress: Progress?) {
                        // Progress with an unknown total size is ignored, which also postpones the
                        // storage check.
                        if (progress == null || progress.totalSize < 0) {
                            return
                        }

                        // Cancellation is polled here, because stop() may run before mDownloadTask
                        // is assigned.
                        if (isCancelled()) {
                            mDownloadTask?.remove()
                            mDownloadTask = null
                            return
                        }

                        if (!mDownloadStorageChecked) {
                            mDownloadStorageChecked = true
                            LogU.d("total file size ${progress.totalSize}")
                            if (!isStorageSufficient(progress.totalSize)) {
                                mDownloadTask?.remove()
                                mDownloadTask = null
                                mCallback?.onError(4, "")
                                return
                            }
                        }

                        LogU.d("download progress ${progress.currentSize} / ${progress.totalSize}")
                        // Maps the download onto 20..100. For example, 50 MB of 200 MB gives
                        // 50*80/200 = 20, which is reported as 40.
                        val percent = progress.currentSize * 80 / progress.totalSize // mp4 download progress is 20% -> 100%
                        mCallback?.onProgress(percent.toInt() + 20)
                    }

                    override fun onError(progress: Progress?) {
                        LogU.w("download error")
                        mCallback?.onError(3, "")
                    }

                    override fun onStart(progress: Progress?) {
                    }

                    override fun onRemove(progress: Progress?) {
                        LogU.d("download removed")
                    }
                })
            } else {
                // Success is reported with the source path, not the DCIM path.
                MediaStoreUtils.saveMediaToDCIM(18, videoPath, mQooCamAlbumPath,false)
                mCallback?.onProgress(100)
                mCallback?.onSuccess(videoPath!!)
            }
            return
        }

        LogU.i("create renderer $mSource")
        // A renderer that fails to prepare is released and reported as error 3, and no composer is
        // created.
        val renderer = RenderWorkerRenderer(mContext, mSource!!)
        val prepared = renderer.prepare()
        LogU.i("renderer prepared $prepared")
        if (!prepared) {
            LogU.w("prepare failed")
            renderer.release()
            mCallback?.onError(3, "")
            return
        }

        // The whole configuration and composer start run under the lock, so a stop() arriving
        // meanwhile waits and then cancels the composer that was just started.
        synchronized(this) {
            if (mCancelled) {
                renderer.release()
                return
            }

            renderer.flip = true

            renderer.setSdrLuminance(KdDisplayManager.instance.getMaxLuminance(mContext))

            // render work
            renderer.filter = mExportParam.filter
            renderer.renderType = RenderWorkerRenderer.RenderType.EXPORT
            renderer.setProjection(mExportParam.projection)
            renderer.setFov(mExportParam.fov)

            renderer.setRotation(mExportParam.rotation)
            val options = MediaOptionsManager.instance.load(mExportParam.mMedia)
            // When the third element is true, the LUT file named by the first element is applied
            // only if it exists. Otherwise the saved lutEnabled option decides.
            mExportParam.lutData.also {
                if (it != null && it.third) {
                    if (it.first != null && File(it.first!!).exists()) {
                        renderer.setLutData(mExportParam.lutData!!)
                    }
                } else {
                    renderer.isLutEnabled = options.lutEnabled
                }
            }

            renderer.isColorCorrectionEnabled = options.colorCorrectionEnabled
            renderer.lensCoverMode = options.lensCoverMode

            // if image, gravity mode, else stablization mode.
            if (mExportParam.mMedia.type == MediaType.IMAGE) {
                renderer.isGravityCorrectionEnabled = options.gravityCorrectionEnabled
            } else {
                renderer.stabMode = options.stabMode
            }

            renderer.stitchMethod = options.stitchMethod
            renderer.isDefringeEnabled = options.defringeEnabled
            renderer.isLscEnabled = options.lscEnabled

            // Applied only when the first flag is true. Missing parameters default to 12 zeros.
            if (mExportParam.colorAdjustParams?.first == true) {
                val enabled = mExportParam.colorAdjustParams?.first ?: true
                val params = mExportParam.colorAdjustParams?.second ?: FloatArray(12) { 0f }
                renderer.colorAdjustData = Pair(enabled, params)
            }

            // if live photo, bits must be 8
            if (!mExportParam.livePhoto) {
                // This replaces the bits used by the composer with the saved option for all
                // non-live exports, while live photos keep the 8 set in start().
                mExportParam.bits = options.bits
            }

            if (options.logoEnabled && mExportParam.editType == ExportParamData.EditType.PANO) { // only pano
                renderer.setLogo(LogoManager.getInstance().getLogoSource())
                renderer.logoFov = LogoManager.getInstance().getLogoFov()
                renderer.logoEnabled = true
            }

            renderer.setEquiOrientation(mExportParam.equiOrientation)
            mExportParam.equiFov?.also {
                renderer.setEquiFov(it)
            }

            mExportParam.viewport?.also {
                renderer.setViewport(it)
            }

            val type = if (mExportParam.mMedia.type === MediaType.IMAGE) {
                EditTypeDialogWidget.EditType.PHOTO_TO_VIDEO;
            } else {
                EditTypeDialogWidget.EditType.FLAT
            }
            // video watermark
            val waterEditInfo = MediaWaterEditInfoManager.instance.loadInfo(mExportParam.mMedia, type)
            val videoWatermarkOpen = waterEditInfo.watermarkOpen ?: GlobalSetting.getInstance().readVideoWatermarkOpen()

            // Only QooCam3 builds, and only custom-parameter FLAT exports, get this watermark. It
            // spans the full output width and is placed in the top band for either top position,
            // otherwise in the bottom band.
            if (BuildConfig.isQooCam3 && videoWatermarkOpen == true && mExportParam.editType == ExportParamData.EditType.FLAT && !mExportParam.isDefaultParam) {
                val watermarkHeight = ExportUtil.videoWatermarkHeight(mExportParam.width, mExportParam.height)
                val bitmap = ExportUtil.generaVideoWatermark(mExportParam.mMedia, type, mExportParam.width, watermarkHeight)
                if (bitmap != null) {
                    renderer.setWatermark(bitmap)
                    val position = waterEditInfo.videoWatermarkPosition ?: GlobalSetting.getInstance().readVideWatermarkPosition()
                    val rect = if (position === VideoWatermarkPosition.TOP_LEFT || position === VideoWatermarkPosition.TOP_RIGHT) {
                        Rect(0, 0, mExportParam.width, bitmap.height)
                    } else {
                        Rect(0, mExportParam.height - bitmap.height, mExportParam.width, mExportParam.height)
                    }
                    renderer.setWatermarkRect(rect)
                    renderer.watermarkEnabled = true
                }
            }

            // Image / Video Watermark
            if (BuildConfig.isAkaso && options.watermarkEnabled && mExportParam.editType == ExportParamData.EditType.FLAT) {
                val watermark = KdMediaUtil.getPlaneBitmap(mExportParam.mMedia)
                if (watermark != null) {
                    LogU.i("export getPlaneLogoSource width:${watermark.width} ,height:${watermark.height}")
                    renderer.setWatermark(watermark)
                    renderer.watermarkEnabled = true
                }
            }
            renderer.setBrightness(mExportParam.brightness)
            renderer.setSmoothness(mExportParam.smoothness)

            mExportParam.timePointCollection?.also {
                renderer.addTimePointList(it.all)
            }

            // setup gps panel
            if (!mExportParam.dashboard.isNullOrEmpty()) {
                val viewportSide = Math.max(mExportParam.width, mExportParam.height)
                val ratio = DashboardManager.instance.getRatio(viewportSide.toFloat())
                val drawerMap = DashboardManager.instance.getDrawers(renderer.context, mExportParam.mMedia)
                val drawers = mExportParam.dashboard?.mapNotNull { dashboardData ->
                    // set ratio for export
                    val drawer = drawerMap[dashboardData.type]
                    drawer?.apply {
                        this.ratio = ratio
                        this.selected = dashboardData.selected
                        this.basePosition = dashboardData.position
                    }
                }
                renderer.setGpsDrawers(drawers)
                renderer.gpsPanelEnabled = true
            }

            // Both wrappers share the configured renderer. The composer uses one for frame
            // transforms and the audio factory uses the other for rotation.
            val composeRender = RenderWorkerComposeRender(renderer)
            val rotationProvider = RenderWorkerRotationProvider(renderer)

            // mOutFileSize is non-null here, because start() rejected missing or non-positive
            // sizes and onFailed only sets it from a candidate.
            mGpuMp4Composer = createGpuMp4Composer(mOutFileSize!!, composeRender, rotationProvider,
                mOutputPath!!)
            startComposer()
        }

        // Set after the lock is released. The composer listener releases it in onCompleted and
        // onFailed, while a cancelled or failed prepare releases its renderer itself and never
        // reaches this line.
        mMainRenderer = renderer
    }

    private fun isImageSource(): Boolean {
        return mExportParam.mMedia.type == MediaType.IMAGE
    }

    private fun limitSize(size: Size, maxLen: Int): Size {
        val largeSide = if (size.width > size.height) size.width else size.height
        return if (largeSide > maxLen) {
            Size(size.width * maxLen / largeSide, size.height * maxLen / largeSide)
        } else {
            size
        }
    }
}
