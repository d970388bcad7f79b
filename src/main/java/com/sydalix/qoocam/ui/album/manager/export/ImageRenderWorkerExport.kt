/*
 * Exports one photo. It finds a readable copy of the source file, renders it offscreen with the
 * export settings, and saves the result into the public album, reporting thumbnail, progress,
 * success or error through the callback. start() does the work on the executor: it resolves the
 * file (local path, a document, or a camera download turned blocking by a semaphore) and loads the
 * media's options and watermark info. It then calls render(), which draws once at thumbnail size
 * and once at output size. stop() only sets a flag that render() polls between steps.
 */
package com.sydalix.qoocam.ui.album.manager.export

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.opengl.GLES20
import android.util.Size
import android.view.Surface
import com.sydalix.common.util.AppUtil
import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.common.util.MediaStoreUtils
import com.sydalix.meidacore.gles.EglCore
import com.sydalix.meidacore.transform.IComposerRender
import com.sydalix.meidacore.util.BitmapUtil
import com.sydalix.meidacore.util.GLUtil
import com.sydalix.meidacore.util.MetadataUtil
import com.sydalix.meidacore.view.KdSurface
import com.sydalix.qoocam.BuildConfig
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.Constants
import com.sydalix.qoocam.model.configure.GlobalSetting
import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.model.media.manage.LogoManager
import com.sydalix.qoocam.ui.album.data.ExportParamData
import com.sydalix.qoocam.ui.album.data.ExportParamData.EditType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaOptions
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.manager.media.MediaDocumentManager
import com.sydalix.qoocam.ui.album.manager.media.MediaOptionsManager
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.manager.render.ViewportUtil
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget
import com.sydalix.qoocam.utils.ExifUtils
import com.sydalix.qoocam.utils.KdMediaUtil
import com.sydalix.qoocam.utils.OnlineDownloadUtils
import com.sydalix.unicorn.osc.file.response.FileUrlResponse
import com.king.zxing.util.BitmapUtils
import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Semaphore

/**
 * The constructor keeps the context, the shared executor that runs start()'s work, and the initial
 * export parameters.
 */
class ImageRenderWorkerExport constructor(context: Context, exportParam: ExportParamData, executor: ExecutorService) : BaseMediaExport() {
    private var mContext: Context
    private lateinit var mTmpOutputPath: String
    private val mExecutorService: ExecutorService
    /**
     * Written by stop() and read by isCancelled(), both under synchronized(this), so the executor
     * thread sees a stop() made from another thread.
     */
    private var mCancelled = false
    /**
     * render() compares both sides of the decoded bitmap against this value, so callers set it
     * before start().
     */
    private var mSupportedPhotoMaxWidth = 0 //照片最大分辨率

    /**
     * Both this and the watermark info below are replaced in start() on the worker thread before
     * render() reads them; hasWatermark() relies on the loaded value.
     */
    private var mMediaOptions = MediaOptions()
    private var mediaWatermarkEditInfo = MediaWatermarkEditInfo()

    /**
     * Replaces the parameters used by the next start(); a start() already running reads
     * mExportParam as it goes.
     */
    override fun setExportParam(exportParam: ExportParamData) {
            this.mExportParam = exportParam
    }

    fun setSupportPhotoMaxWidth(supportedPhotoMaxWidth: Int) {
        mSupportedPhotoMaxWidth = supportedPhotoMaxWidth
    }

    init {
        mContext = context
        this.mExecutorService = executor
        mExportParam = exportParam
    }

    /**
     * The three paths are fixed on the caller's thread before the job is queued. The album name
     * includes the current millisecond time, so each start() gets a new album file name.
     */
    override fun start() {
        mTmpOutputPath = FileUtils.CACHE_DIR + File.separator + "tmp_" + mExportParam.mMedia.name
        mOutputPath = FileUtils.CACHE_DIR + File.separator + mExportParam.mMedia.name
        mQooCamAlbumPath = FileUtils.QOOCAM_DIR_DCIM_PUBLIC + AppUtil.getMediaDisplayName() + System.currentTimeMillis() + ".jpg"
        mExecutorService.execute {
            LogU.d("image export start")
            val freeSpace = FileUtil.getSDFreeSize(Util.getContext())
            // The free-space check comes before any download or decode, and a shortage reports
            // error code 4 with nothing written.
            if (freeSpace < RESERVED_STORAGE) {
                mCallback?.onError(4, "")
                return@execute
            }
            // Source resolution order: the media's own fileUrl if it is an existing non-empty
            // file, else the first document's local copy (downloaded if absent), else a camera
            // download.
            var filePath = mExportParam.mMedia.fileUrl
            var file = File(filePath)
            // Set only when this job fetched the file itself, so a file that was already present
            // is never deleted after rendering.
            var needDelete: Boolean = false
            if (!file.exists() || !file.isFile || file.length() <= 0) {
                if (mExportParam.mMedia.documents != null && mExportParam.mMedia.documents!!.isNotEmpty()) {
                    val media = mExportParam.mMedia.documents!![0]
                    filePath = MediaDocumentManager.documentLocalPath(media)
                    file = File(filePath)
                    if (!file.exists()) {
                        FileUtil.createFolder(file.parentFile?.absolutePath)
                        needDelete = true
                        val result = MediaDocumentManager.downloadDocument(mContext, media)
                        if (!result) {
                            LogU.w("download from document failed")
                            mCallback?.onError(3, "")
                            return@execute
                        }
                    }
                } else {
                    if (CameraManager.getInstance().curCamera == null) {
                        LogU.w("invalid source file")
                        mCallback?.onError(3, "")
                        return@execute
                    }
                    var tempPath: String? = null
                    val media = mExportParam.mMedia
                    // A media marked downloaded may already hold a local copy per index in
                    // sourceList; a missing list or an index past its end falls back to
                    // downloading.
                    if (media.isDownloaded) {
                        val sourceList = media.sourceList
                        tempPath = if (sourceList == null) {
                            null
                        } else {
                            sourceList.getOrNull(mExportParam.mediaIndex)
                        }
                    }
                    if (tempPath == null) {
                        needDelete = true
                        // The download reports through a callback on another thread; the fair
                        // semaphore starting at 0 blocks this executor thread until the callback
                        // releases it with the path or null.
                        val sem = Semaphore(0, true)
                        downloadMedia(media, mExportParam.mediaIndex) {
                            tempPath = it
                            sem.release()
                        }
                        sem.acquire()
                        LogU.d("downloaded path $tempPath")
                        if (tempPath == null) {
                            // A failed download after stop() returns silently instead of reporting
                            // error code 3.
                            if (!isCancelled()) {
                                LogU.w("download from camera failed")
                                mCallback?.onError(3, "")
                            }
                            return@execute
                        }
                    }
                    filePath = tempPath!!
                }
            }

            mMediaOptions = MediaOptionsManager.instance.load(mExportParam.mMedia)
            // The export edit type is mapped onto the dialog's edit type so the stored watermark
            // info for that mode is loaded.
            val editInfoType = if (mExportParam.editType == EditType.PANO) {
                EditTypeDialogWidget.EditType.PANO
            } else {
                EditTypeDialogWidget.EditType.FLAT
            }
            mediaWatermarkEditInfo = MediaWaterEditInfoManager.instance.loadInfo(mExportParam.mMedia,editInfoType)
            // render() reports success or failure itself; afterwards a file this job fetched is
            // deleted whatever the outcome.
            render(filePath)
            if (needDelete) {
                FileUtils.delFilebyName(filePath)
            }
        }
    }

    /**
     * Index 0 downloads the media's fileUrl directly. Other indexes first ask the camera for that
     * index's URL: a negative code yields null and code 0 downloads the returned URL. With no
     * connected camera the result is null.
     */
    private fun downloadMedia(media: KdMedia, index: Int, onLoaded: (String?) -> Unit) {
        LogU.d("download media ${media.fileUrl} index: $index")
        val curCamera = CameraManager.getInstance().curCamera
        if (index == 0) {
            this.downloadFile(media, media.fileUrl, onLoaded)
        } else if (curCamera != null) {
            curCamera.queryFileUrl(media.id, index) { errorCode, _, result ->
                if (errorCode < 0) {
                    LogU.d("error getting file url $errorCode")
                    onLoaded(null)
                } else if (errorCode == 0) {
                    LogU.d("file url response $result")
                    val response = result as FileUrlResponse
                    this.downloadFile(media, response.fileUrl, onLoaded)
                }
            }
        } else {
            onLoaded(null)
        }
    }

    /**
     * The local name is the text after the last '/', so "/DCIM/a.jpg" becomes "a.jpg"; with no '/'
     * lastIndexOf gives -1 and the whole string is used. A file already at the target path is
     * returned at once without downloading.
     */
    private fun downloadFile(media: KdMedia, filePath: String, onLoaded: (String?) -> Unit) {
        val fileName = filePath.substring(filePath.lastIndexOf('/') + 1)
        val curCamera = CameraManager.getInstance().curCamera
        val path = curCamera?.getMediaOnlinePath(filePath)
        if (path == null) {
            onLoaded(null)
            return
        }
        val dir = OnlineDownloadUtils.getOnlineFileSaveDir(media)
        val localPath = dir + fileName
        LogU.d("http path $path local $dir name ${media.name} path $localPath")
        if (File(localPath).exists()) {
            onLoaded(localPath)
            return
        }
        // Error and removal both report null, and finish reports the computed localPath rather
        // than the File passed in.
        OnlineDownloadUtils.downloadSingeFile(path, fileName, dir, object : DownloadListener(path) {
            override fun onError(progress: Progress) {
                LogU.w("download error")
                onLoaded(null)
            }

            override fun onFinish(t: File, progress: Progress) {
                LogU.d("download finish $t")
                onLoaded(localPath)
            }

            override fun onRemove(progress: Progress) {
                LogU.d("download removed")
                onLoaded(null)
            }

            override fun onProgress(progress: Progress) {
            }

            override fun onStart(progress: Progress) {
            }

        })
    }

    /**
     * Decodes the input, builds a renderer for the media, draws a thumbnail and then the full
     * output on an EGL offscreen surface, saves the output as JPEG, adds XMP metadata for
     * panoramas and EXIF from the input, and copies the result into the album. Progress moves 20,
     * 30, 40, 60, 80, 90 and 100.
     */
    private fun render(inputPath: String) {
        LogU.d("renderwork...$mExportParam")
        if (isCancelled()) {
            return
        }
        var bitmap = BitmapFactory.decodeFile(inputPath)
        if (bitmap == null) {
            LogU.w("decode failed $inputPath")
            // An input that cannot be decoded reports error code 3 before any GL resources exist.
            mCallback?.onError(3, "")
            return
        }
        val thumbSize = getThumbSize()

        // The media's fileUrl is pointed at the local input only while its source is built. It is
        // then restored, so the media keeps its original fileUrl.
        val oldPath = mExportParam.mMedia.fileUrl
        mExportParam.mMedia.fileUrl = inputPath
        val source = KdMediaUtil.sourceForMedia(mExportParam.mMedia)
        mExportParam.mMedia.fileUrl = oldPath

        // A stitched source exported as a panorama with default parameters needs no re-rendering:
        // the input file goes straight into the album. Here onSuccess receives inputPath, whereas
        // the rendered path reports the album path.
        if (source.stitched && mExportParam.editType === ExportParamData.EditType.PANO && mExportParam.isDefaultParam) {
            LogU.d("Stitched source default export ${source.input} $inputPath")
            // This thumbnail is a plain resize of the decoded bitmap, with no GL drawing.
            val thumbnail = BitmapUtil.resize(bitmap, thumbSize.width)
            mCallback?.onThumbnail(thumbnail!!, mExportParam)
            mCallback?.onProgress(40)

            MediaStoreUtils.saveMediaToDCIM(16, inputPath, mQooCamAlbumPath, false)

            mCallback?.onProgress(100)
            mCallback?.onSuccess(inputPath)
            return
        }

        //判断原图尺寸,如果原图宽或高大于最大分辨率则缩小
        if(bitmap.width>mSupportedPhotoMaxWidth||bitmap.height>mSupportedPhotoMaxWidth){
            val oldBitmap=bitmap
            bitmap= BitmapUtil.resize(bitmap,mSupportedPhotoMaxWidth)
            oldBitmap.recycle()
        }

        mCallback?.onProgress(20)
        if (isCancelled()) {
            return
        }
        // A failed prepare() releases the renderer here, because the try/finally below that
        // releases it is not reached yet.
        val renderer = RenderWorkerRenderer(mContext, source)
        val ret = renderer.prepare()
        if (!ret) {
            renderer.release()
            LogU.w("prepare failed $source")
            mCallback?.onError(3, "")
            return
        }

        mCallback?.onProgress(30)
        // With default parameters the output matches the bitmap after any resize above; otherwise
        // it uses the requested width and height.
        val size = if (mExportParam.isDefaultParam) {
            Size(bitmap.width, bitmap.height)
        } else Size(mExportParam.width, mExportParam.height)
        val isQooCam3 = BuildConfig.isQooCam3
        val isAkaso = BuildConfig.isAkaso
        //如果是qoocam3 需要加上水印高度
        var outputSize = size
        // Only QooCam3 builds enlarge the frame for a watermark: the band height from ExportUtil
        // is added below the image, so a W×H image becomes W×(H+band).
        if(isQooCam3){
            if(hasWatermark()){
                val newHeight=size.height+ ExportUtil.imageWatermarkHeight(size.width,size.height)
                outputSize= Size(size.width,newHeight)
            }
        }

        // The GL calls made by the renderer and by readPixels act on the current context, so the
        // surface is made current on this thread before any renderer setup.
        val eglCore = EglCore()
        var surface = eglCore.createOffscreenSurface(thumbSize.width, thumbSize.height)
        eglCore.makeCurrent(surface)

        renderer.setRenderType(RenderWorkerRenderer.RenderType.EXPORT)
        renderer.setFlip(false)
        renderer.setProjection(mExportParam.projection)
        renderer.setFilter(mExportParam.filter)
        renderer.setEquiOrientation(mExportParam.equiOrientation)
        renderer.setBrightness(mExportParam.brightness)
        renderer.setSmoothness(mExportParam.smoothness)
        renderer.setFov(mExportParam.fov)
        renderer.setRotation(mExportParam.rotation)
        renderer.setColorCorrectionEnabled(mMediaOptions.colorCorrectionEnabled)
        renderer.setGravityCorrectionEnabled(mMediaOptions.gravityCorrectionEnabled)

        renderer.setLensCoverMode(mMediaOptions.lensCoverMode)
        renderer.setStabMode(mMediaOptions.stabMode)
        renderer.setStitchMethod(mMediaOptions.stitchMethod)
        renderer.setDefringeEnabled(mMediaOptions.defringeEnabled)
        renderer.setLscEnabled(mMediaOptions.lscEnabled)

        // The color adjustment is applied only when its flag is true, so enabled is always true
        // here; missing values are replaced by twelve zeros.
        if (mExportParam.colorAdjustParams != null && mExportParam.colorAdjustParams!!.first) {
            val enabled = mExportParam.colorAdjustParams?.first ?: true
            var values = mExportParam.colorAdjustParams?.second
            if (values == null) {
                values = FloatArray(12)
                for (i in values.indices) {
                    values[i] = 0F
                }
            }
            renderer.setColorAdjustData(Pair(enabled, values))
        }

        // The logo is applied only to panorama exports that have it enabled in the media options.
        if (mMediaOptions.logoEnabled && (mExportParam.editType === EditType.PANO)) {
            renderer.setLogo(LogoManager.getInstance().logoSource)
            renderer.setLogoFov(LogoManager.getInstance().logoFov)
            renderer.setLogoEnabled(true)
        }

        // hasWatermark() is true only for flat exports. QooCam3 builds draw a generated band sized
        // to the output width and band height, while Akaso builds use the media's plane bitmap; if
        // no bitmap is returned, the watermark is left off.
        if(hasWatermark()){
            if(isQooCam3){
                val watermarkBitmap = ExportUtil.imageWatermarkBitmap(
                    mExportParam.mMedia,
                    if(mExportParam.editType===EditType.FLAT) EditTypeDialogWidget.EditType.FLAT else EditTypeDialogWidget.EditType.PANO,
                    size.width,
                    ExportUtil.imageWatermarkHeight(size.width,size.height)
                )
                if(watermarkBitmap!=null){
                    LogU.i("export getPlaneLogoSource width:${watermarkBitmap.width} ,height:${watermarkBitmap.height}")
                    renderer.setWatermark(watermarkBitmap)
                    renderer.setWatermarkEnabled(true)
                }
            }
            if(isAkaso){
                val watermarkBitmap = KdMediaUtil.getPlaneBitmap(mExportParam.mMedia)
                if(watermarkBitmap!=null){
                    LogU.i("export getPlaneLogoSource width:${watermarkBitmap.width} ,height:${watermarkBitmap.height}")
                    renderer.setWatermark(watermarkBitmap)
                    renderer.setWatermarkEnabled(true)
                }
            }
        }

        if (mExportParam.equiFov != null) {
            renderer.setEquiFov(mExportParam.equiFov!!)
        }

        // The first keypoint's transformation is set after the export parameters' fov and
        // rotation, so its values are the last ones given to the renderer.
        val collection = mExportParam.timePointCollection
        if (collection != null) {
            val points = collection.getByType(TimePoint.Type.KEYPOINT)
            if (points.isNotEmpty()) {
                val transformation = points[0].transformation
                LogU.d("set transformation $transformation")
                if (transformation != null) {
                    renderer.setFov(transformation.fov)
                    renderer.setRotation(transformation.rotation)
                }
            }
        }

        // Released when the renderer reports a new frame; the draw below waits on it so it never
        // runs before the input image is on the texture.
        var sem = Semaphore(0, true)

        renderer.setSourceTextureTarget(GLES20.GL_TEXTURE_2D)
        renderer.setInputListener(object : IComposerRender.InputListener {
            override fun onNewFrameAvailable() {
                LogU.d("frame is available")
                sem.release()
            }

            // The bitmap is uploaded into the input surface's texture and recycled at once, so
            // nothing after this point may read it.
            override fun onInputSurfaceCreated(inputSurface: Surface?) {
                if (inputSurface is KdSurface) {
                    (inputSurface as KdSurface).loadTexture(bitmap)
                    bitmap.recycle()
                }
            }

            override fun onNewFrame(timestampNano: Long) {}

            override fun onRenderPrepared() {}
        })

        try {
            // RGBA at four bytes per pixel, so a 1024×512 thumbnail needs 2,097,152 bytes; the
            // buffer is sized for the thumbnail only.
            val buffer = ByteBuffer.allocate(thumbSize.width * thumbSize.height * 4)
            renderer.onSurfaceCreated(null, null)
            LogU.d("thumb size")
            renderer.onSurfaceChanged(null, thumbSize.width, thumbSize.height)
            var viewPort=mExportParam.viewport
            viewPort?.let {
                // The viewport is given in output-size coordinates and is converted for the
                // thumbnail surface. The watermark rect then covers the area from the viewport's
                // bottom edge down to the surface bottom.
                val viewportF = ViewportUtil.change(it, outputSize, thumbSize)
                renderer.setViewport(viewportF)
                if (isQooCam3) {
                    if(hasWatermark()){
                        renderer.setWatermarkRect(Rect(0,viewportF.height().toInt(),thumbSize.width,thumbSize.height))
                    }
                }
            }
            LogU.d("acquiring semaphore")
            sem.acquire()
            renderer.onDrawFrame(null)
            // Read back from the current thumbnail-sized surface before it is released below.
            var thumb = readPixels(thumbSize.width, thumbSize.height, buffer, false)

            if (isCancelled()) {
                return
            }
            mCallback?.onThumbnail(thumb, mExportParam)
            mCallback?.onProgress(40)
            LogU.d("thumbnail created")

            // The same renderer is reused at output size with the unconverted viewport. The
            // thumbnail surface is swapped for an output-sized one and made current before the
            // second draw.
            renderer.onSurfaceChanged(null, outputSize.width, outputSize.height)
            mExportParam.viewport?.let {
                renderer.setViewport(it)
                if(isQooCam3){
                    if(hasWatermark()){
                        renderer.setWatermarkRect(Rect(0,it.height().toInt(),outputSize.width,outputSize.height))
                    }
                }
            }
            eglCore.releaseSurface(surface)
            surface = eglCore.createOffscreenSurface(outputSize.width, outputSize.height)
            eglCore.makeCurrent(surface)
            renderer.onDrawFrame(null)
            if (isCancelled()) {
                return
            }

            mCallback?.onProgress(60)
            // Writes the pixels of the current output-sized surface to the temporary path; failure
            // reports error code 1.
            if (!GLUtil.nativeSaveImage(outputSize.width, outputSize.height, mTmpOutputPath, JPEG_QUALITY)) {
                LogU.w("save image failed")
                mCallback?.onError(1, "")
                return
            }
            LogU.d("read pixels output " + false + " path " + mTmpOutputPath)
            if (isCancelled()) {
                return
            }
            mCallback?.onProgress(80)
            // Panoramas are rewritten from the temp file into mOutputPath with the XMP from
            // Constants, and the temp file is removed. Flat exports keep the temp file and point
            // mOutputPath at it.
            if (mExportParam.editType === EditType.PANO) {
                MetadataUtil.writeImage(mTmpOutputPath, mOutputPath, true, Constants.xmp)
                FileUtils.delFilebyName(mTmpOutputPath)
            } else {
                mOutputPath = mTmpOutputPath
            }
            if (isCancelled()) {
                return
            }
            mCallback?.onProgress(90)
            mOutputPath?.let {
                // EXIF data is copied from the rendered input file into the exported file.
                ExifUtils.writOutputExifInterfaceFile(
                    inputPath,
                    it
                )
            }
            // The finished file is copied into the album path chosen in start(), which is also the
            // path reported on success.
            MediaStoreUtils.saveMediaToDCIM(16, mOutputPath, mQooCamAlbumPath, false)

            if (isCancelled()) {
                return
            }
            mCallback?.onProgress(100)
            mCallback?.onSuccess(mQooCamAlbumPath!!)
            LogU.d("exported image to ${mQooCamAlbumPath!!} $mOutputPath")
        } finally {
            LogU.d("releaseing...")
            renderer.release()
            eglCore.releaseSurface(surface)
            eglCore.release()
        }
    }

    /**
     * glReadPixels fills rows starting at the bottom-left origin, so without flip the bitmap keeps
     * GL's row order. The buffer is rewound before the read and again before copying so both start
     * at position 0.
     */
    private fun readPixels(width: Int, height: Int,
                           buffer: ByteBuffer, flip: Boolean): Bitmap {
        buffer.rewind()
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        buffer.rewind()
        bitmap.copyPixelsFromBuffer(buffer)
        if (flip) {
            bitmap = BitmapUtils.flipBitmapVertically(bitmap)
        }
        return bitmap
    }

    private fun isCancelled(): Boolean {
        synchronized (this) {
            return mCancelled
        }
    }

    /**
     * Only the flag is set. A download or a draw in progress is not interrupted; render() notices
     * it at its next isCancelled() check and returns without calling onSuccess.
     */
    override fun stop() {
        LogU.d("cancelling...")
        synchronized (this) {
            mCancelled = true
        }
    }

    /**
     * Only flat exports can carry a watermark. The media's own setting wins when it is set; when
     * it is null the global photo watermark setting decides, and an explicit false turns it off.
     */
    private fun hasWatermark(): Boolean {
        if(mExportParam.editType==EditType.FLAT){
            if(mediaWatermarkEditInfo.watermarkOpen==true){
                return true
            }
            if(mediaWatermarkEditInfo.watermarkOpen==null&&GlobalSetting.getInstance().readPhotoWatermarkOpen()){
                return true
            }
        }
        return false
    }

    /**
     * Scales the requested size, plus the QooCam3 watermark band, so its longer side equals
     * THUMB_MAX_SIDE, up or down as needed. A 4000×2000 request uses ratio THUMB_MAX_SIDE/4000 and
     * keeps its 2:1 shape; toInt truncates each side.
     */
    private fun getThumbSize(): Size {
        val isQooCam3 = BuildConfig.isQooCam3
        var watermarkHeight=0
        if(isQooCam3){
            if(hasWatermark()){
                watermarkHeight=ExportUtil.imageWatermarkHeight(mExportParam.width,mExportParam.height)
            }
        }

        val size = Size(mExportParam.width,mExportParam.height+watermarkHeight)
        val longSide = Math.max(size.width, size.height).toFloat()
        val ratio = THUMB_MAX_SIDE / longSide
        return Size((size.width * ratio).toInt(), (size.height * ratio).toInt())
    }
}
