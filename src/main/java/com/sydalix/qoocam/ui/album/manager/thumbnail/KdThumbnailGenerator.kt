/*
 * Renders square thumbnails for album media on one background thread. getThumbnail queues each
 * request on a single-thread executor. Planar media is only center-cropped and resized. Other
 * media goes through genThumbnail, which picks a RenderWorkerRenderer source from camera state,
 * extracted kvar metadata or the media record, draws the fisheye bitmap into an offscreen EGL
 * surface and reads the pixels back. The EGL context, surface and pixel buffer are created once
 * and reused, so every GL call must stay on that executor thread. clear queues the GL teardown and
 * stops the executor, and requests made after it get a null result at once.
 */
package com.sydalix.qoocam.ui.album.manager.thumbnail

import android.graphics.Bitmap
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.util.Size

import com.sydalix.bean.Rotation
import com.sydalix.common.util.AppUtil
import com.sydalix.common.util.FileUtil
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.gles.EglCore
import com.sydalix.meidacore.tag.KdBoxExtractor
import com.sydalix.meidacore.tag.Kvar
import com.sydalix.meidacore.util.BitmapUtil
import com.sydalix.meidacore.util.GLUtil
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.data.MediaType
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.manager.media.KvarManager
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer.QooCamType
import com.sydalix.qoocam.utils.KdMediaUtil
import com.king.zxing.util.BitmapUtils

import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class KdThumbnailGenerator(
    val outputSize: Size
) {

    /**
     * RGBA readback buffer holding 4 bytes per pixel of outputSize. Every genThumbnail call reuses
     * it, which works only because all of them run on the single executor thread.
     */
    private val mBuffer: ByteBuffer =
        ByteBuffer.allocate(outputSize.width * outputSize.height * 4);
    /**
     * Created lazily on the executor thread by the first genThumbnail and kept current there until
     * clear tears it down.
     */
    private var mEglCore: EglCore? = null
    private var mEglSurface: EGLSurface? = null
    /**
     * A single thread makes requests run one at a time, in order, and keeps the EGL context bound
     * to one thread. clear sets this to null.
     */
    private var mExecutorService: ExecutorService? = Executors.newSingleThreadExecutor()
    /**
     * Returns at once. The callback runs later on the executor thread, with null if rendering
     * fails. After clear, it runs immediately on the caller's thread with null.
     */
    fun getThumbnail(
        media: KdMedia,
        bmFisheye: Bitmap,
        isFromCamera: Boolean,
        callback: ((Bitmap?) -> Unit)?
    ) {
        LogU.d("getThumbnail for media $media")
        val executorService = mExecutorService
        if (executorService != null) {
            executorService.execute {
                var bitmap: Bitmap? = null;
                if (media.isPlanar())
                {
                    // centre square crop of the planar image
                    val min = Math.min(bmFisheye.width, bmFisheye.height);
                    // For a 4000x3000 bitmap, min is 3000, so the crop starts at (500, 0) and is
                    // 3000x3000 before it is resized to outputSize.width.
                    val planar =  Bitmap.createBitmap(bmFisheye, (bmFisheye.width - min) / 2,
                        (bmFisheye.height  - min) / 2, min, min,null,false);
                    bitmap = BitmapUtil.resize(planar, outputSize.width)
                    callback?.invoke(bitmap);
                }else {
                    bitmap = genThumbnail(media, bmFisheye, isFromCamera);
                    callback?.invoke(bitmap)
                }
            }
        } else {
            callback?.invoke(null)
        }
    }
    private fun genThumbnail(
        media: KdMedia,
        bmFisheye: Bitmap,
        isFromCamera: Boolean
    ): Bitmap? {
        LogU.d("lzh", "getThumbnail threadName start:" + Thread.currentThread().name + ", media:" + media )

        // Lens stays empty unless the media came from the camera and the current camera reports
        // one.
        var lens = ""
        if (isFromCamera)
        {
            val curCamera = CameraManager.getInstance().getCurCamera()
            curCamera?.info?.let {
                lens = it.lens ?: ""
            }
        }



        val maxSize = Size(bmFisheye.width, bmFisheye.height)
        var renderWorkerRendererSource: RenderWorkerRenderer.Source
        // For camera media, the model depends on whether the connected camera is cherry, and
        // lensMode selects a single-lens source. lensMode 2 gives lensIndex 1, while 0 or 1 give
        // 0.
        if (isFromCamera) {
            var type = if (CameraManager.getInstance().isCherry)
                QooCamType.QOOCAM3_ULTRA
            else
                QooCamType.QOOCAM3

            var lensIndex = if (media.lensMode > 0) {
                (media.lensMode - 1)
            } else {
                0

            }

            // Layout is SINGLE for any non-zero lensMode. Otherwise it is HORIZONTAL when the
            // bitmap is wider than tall and VERTICAL when it is not.
            renderWorkerRendererSource = KdMediaUtil.sourceForThumbnail(
                type,
                lens,
                maxSize,
                media.lensMode != 0,
                media.stitched == 1,
                lensIndex,
                if (media.lensMode != 0) RenderWorkerRenderer.SourceLayout.SINGLE else if (maxSize.width > maxSize.height) RenderWorkerRenderer.SourceLayout.HORIZONTAL else RenderWorkerRenderer.SourceLayout.VERTICAL
            )
        } else {
            // Local media that has documents and is not yet stitched takes its source from
            // embedded metadata. Everything else falls to the fileUrl branch below.
            if (media.documents != null && media.documents!!.isNotEmpty() && !media.isStitched()) {

                if(KdMediaUtil.getMediaType(media.name) == MediaType.VIDEO) {
                    var pathForCache = ""
                    // Each document's kvar box is extracted to its cache path once, and failed
                    // extractions are skipped. pathForCache ends on the last usable path. If
                    // media.kvarPath was still empty, the first usable path is stored there
                    // instead and the loop stops.
                    for (document in media.documents!!) {
                        val url = document.uri
                        val path = KvarManager.instance.pathForDocument(document)
                        val kvarFile = File(path)
                        if (!kvarFile.exists()) {
                            LogU.d("extract kvar to $path")
                            FileUtil.createFolder(kvarFile.parentFile.absolutePath)
                            val result = KdBoxExtractor.extract(Util.getContext(), url, path)
                            if (!result) {
                                LogU.e("extract kbox failed")
                                continue
                            }
                        }
                        pathForCache = path
                        if (media.kvarPath.isEmpty()) {
                            media.kvarPath = path
                            break
                        }
                    }
                    // Model, lens, stitching and lens index come from the kvar file, and a square
                    // source resolution is treated as a single-lens source.
                    val kvar = Kvar(pathForCache)
                    val type = if (kvar.project == Kvar.Project.CHERRY)
                        QooCamType.QOOCAM3_ULTRA else QooCamType.QOOCAM3
                    renderWorkerRendererSource = KdMediaUtil.sourceForThumbnail(
                        type,
                        kvar.lens ?:"",
                        maxSize,
                        kvar.sourceResolution.width == kvar.sourceResolution.height,
                        kvar.isStitched,
                        kvar.lensIndex,
                        if (kvar.sourceResolution.width == kvar.sourceResolution.height) RenderWorkerRenderer.SourceLayout.SINGLE else if (kvar.sourceResolution.width > kvar.sourceResolution.height) RenderWorkerRenderer.SourceLayout.HORIZONTAL else RenderWorkerRenderer.SourceLayout.VERTICAL
                    )

                }else{
                    // Photos read the format from the first document only. The single-lens test
                    // compares the format's width with media.height, and otherwise the layout
                    // follows the bitmap's aspect.
                    val photoURI = media.documents?.get(0)?.uri
                    val mediaFileDescriptorFormat = media.getPhotoFileDescriptorFormat(photoURI!!)
                    if (mediaFileDescriptorFormat != null) {
                        val type = if (mediaFileDescriptorFormat.project == Kvar.Project.CHERRY)
                            QooCamType.QOOCAM3_ULTRA else QooCamType.QOOCAM3
                        renderWorkerRendererSource = KdMediaUtil.sourceForThumbnail(
                            type,
                            mediaFileDescriptorFormat.lens ?:"",
                            maxSize,
                            mediaFileDescriptorFormat.width == media.height,
                            mediaFileDescriptorFormat.stitched,
                            0,
                            if (mediaFileDescriptorFormat.width == media.height) RenderWorkerRenderer.SourceLayout.SINGLE else if (maxSize.width > maxSize.height) RenderWorkerRenderer.SourceLayout.HORIZONTAL else RenderWorkerRenderer.SourceLayout.VERTICAL
                        )
                    } else {
                        // With no readable format, the source is derived from the media record
                        // alone.
                        renderWorkerRendererSource = KdMediaUtil.sourceForMedia(media)
                    }
                }
            } else {
                // Stitched media, and media without documents, read kvar from fileUrl.
                val kvar = Kvar(media.fileUrl)
                // LION and WATERMELON files take their source from the bitmap itself
                if ((kvar.project == Kvar.Project.LION) || (kvar.project == Kvar.Project.WATERMELON))
                {
                    renderWorkerRendererSource = KdMediaUtil.sourceForLionThumbnail(media, bmFisheye)
                }else
                {
                    renderWorkerRendererSource = KdMediaUtil.sourceForMedia(media)
                }

            }
        }
        // Whatever branch ran, the source resolution is forced to the bitmap's size, because that
        // bitmap is what gets uploaded as the source texture.
        renderWorkerRendererSource = renderWorkerRendererSource.copy(resolution=Size(bmFisheye.width, bmFisheye.height))
        LogU.d(
            "lzh",
            "maxSize ${maxSize.width}  ${maxSize.height}  name ${media.name} renderWorkerRendererSource  " + renderWorkerRendererSource
        )
        //init egl env
        if (mEglCore == null) {
            // Only the first call on the executor thread sets up EGL. The offscreen surface
            // matches outputSize, so the later glReadPixels covers the whole frame, and the
            // context stays current for later calls on the same thread.
            mEglCore = EglCore()
            mEglSurface = mEglCore!!.createOffscreenSurface(outputSize.width, outputSize.height)
            mEglCore?.makeCurrent(mEglSurface!!)
        }

        //init Render
        val render = RenderWorkerRenderer(AppUtil.getContext(), renderWorkerRendererSource)
        if (!render.prepare()) {
            LogU.e("prepare source failed: $renderWorkerRendererSource")
            return null
        }
        render.setSourceTextureTarget(GLES20.GL_TEXTURE_2D)
        render.setStitchMethod(RenderWorkerRenderer.StitchMethod.NORMAL)
        render.colorCorrectionEnabled = false
        render.defringeEnabled = false
        // Gravity correction is on only for images.
        render.setGravityCorrectionEnabled(media.type == MediaType.IMAGE)
        render.setStabMode(RenderWorkerRenderer.StabMode.OFF)
        // Single-lens media renders as a linear view with no rotation and a 120° field of view.
        // Other media renders as a planet projection with Rotation(0, 90, 0) and a 135° field of
        // view.
        if (media.isSingleLenEye())
        {
            render.setProjection(Transformation.Projection.LINEAR_SINGLE)
            render.setRotation(Rotation(0f, 0f, 0f))
            render.setFov(120f)
        } else {
            render.setProjection(Transformation.Projection.PLANET)
            render.setRotation(Rotation(0f, 90f, 0f))
            render.setFov(135f)
        }
        // The order matters. onSurfaceCreated builds the surface list, then the bitmap is uploaded
        // into the first surface's texture and flagged available, and only after that are the
        // viewport set and the frame drawn. With an empty list, drawing goes ahead with no
        // uploaded frame.
        render.onSurfaceCreated(null, null)
        val list = render.surfaceList
        if (list != null && list.size > 0) {
            GLUtil.updateTexture(list[0].textureTarget, list[0].textureId, bmFisheye);
            list!![0].notifyFrameAvailable(0)
        }

        val thumbSize = outputSize
        LogU.d("lzh", "thumb size " + thumbSize)
        render.onSurfaceChanged(null, thumbSize.width, thumbSize.height)
        render.onDrawFrame(null)

        LogU.d(
            "lzh",
            "getThumbnail threadName end:" + Thread.currentThread().name + " ,url:"  + media.fileUrl
        )

        // Reads the frame back from the current offscreen surface before the renderer is released.
        val bitmap = readPixels(thumbSize.width, thumbSize.height, mBuffer)
        render.release()
        return bitmap
    }

    /**
     * Clearing mExecutorService first makes later getThumbnail calls answer null at once. shutdown
     * accepts no new tasks but still runs those already queued.
     */
    fun clear() {
        val executorService = mExecutorService ?: return
        mExecutorService = null
        // Queued behind any pending thumbnails so GL teardown runs on the owning thread.
        executorService.execute {
            mEglSurface?.let { mEglCore?.releaseSurface(it) }
            mEglSurface = null
            mEglCore?.release()
            mEglCore = null
        }
        executorService.shutdown()
    }

    /**
     * Expects buffer to hold at least width * height * 4 bytes. Both rewinds put the position at
     * 0, so the GL read and the bitmap copy each start at the beginning of the buffer.
     */
    private fun readPixels(
        width: Int,
        height: Int,
        buffer: ByteBuffer
    ): Bitmap? {
        buffer.rewind()
        GLES20.glReadPixels(
            0, 0, width, height,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer
        )
        var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        buffer.rewind()
        bitmap!!.copyPixelsFromBuffer(buffer)
        // GL rows start at the bottom
        bitmap = BitmapUtils.flipBitmapVertically(bitmap)
        return bitmap
    }
}
