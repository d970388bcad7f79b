/*
 * Probes the device's limits for HEVC encoding and GPU texture size, and caches each answer for
 * later calls. A probe that is not yet cached runs on one shared background thread, so probes run
 * one at a time in submission order, and the callback then fires on that thread. A cached answer
 * reaches the callback at once on the caller's thread instead. Video resolution probing starts a
 * real encoder fed through an EGL window surface. Its results are stored per source resolution and
 * output ratio.
 */
package com.sydalix.qoocam.ui.album.manager.system

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Size
import android.view.Surface
import com.sydalix.common.util.LogU
import com.sydalix.meidacore.gles.EglCore
import com.sydalix.meidacore.gles.WindowSurface
import com.sydalix.meidacore.util.FormatUtils
import com.sydalix.qoocam.ui.album.data.Resolution
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.data.ResolutionRatio
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class KdCodecManager private constructor() {

    data class ResolutionPair(val source: Resolution, val output: Resolution)

    companion object {
        val instance: KdCodecManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            KdCodecManager()
        }
    }

    /**
     * Single worker thread that runs every probe in order, which is why each submitted task checks
     * the cache again before doing any work.
     */
    private val mExecutorService: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Cache of finished video probes, guarded by locking on the list itself because caller threads
     * read it and the worker writes it.
     */
    private val mResolutionPairList = ArrayList<ResolutionPair>()

    /**
     * Null until a probe succeeds; if creating or querying the encoder fails, false is reported
     * but this stays null, so a later call probes again.
     */
    private var mSupport10bitEncode: Boolean? = null
    /**
     * Null until the first texture-size probe finishes.
     */
    private var mImageResolution: ResolutionIndex? = null

    /**
     * Fills both caches ahead of use; the empty callbacks discard the answers, which stay in the
     * fields for later calls.
     */
    fun precheck() {
        check10bitEncode {

        }
        checkImageResolution {

        }
    }

    fun check10bitEncode(callback: (Boolean) -> Unit) {
        mSupport10bitEncode?.let {
            callback(it)
            return
        }

        mExecutorService.submit {
            // A probe queued earlier may have filled the cache while this task waited in the
            // queue.
            if (mSupport10bitEncode != null) {
                callback(mSupport10bitEncode!!)
                return@submit
            }

            val mediaCodec: MediaCodec = try {
                MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC)
            } catch (e: Exception) {
                e.printStackTrace()
                callback(false)
                return@submit
            }
            try {
                val isSupported = FormatUtils.support10bitEncode(mediaCodec)
                mSupport10bitEncode = isSupported
                callback(isSupported)
            } catch (e: Exception) {
                e.printStackTrace()
                callback(false)
            } finally {
                mediaCodec.release()
            }
        }
    }

    fun checkImageResolution(callback: (ResolutionIndex) -> Unit) {
        mImageResolution?.let {
            callback(it)
            return
        }

        mExecutorService.submit {
            if (mImageResolution != null) {
                callback(mImageResolution!!)
                return@submit
            }

            // The small offscreen surface only provides a current GL context, which glGetIntegerv
            // needs.
            val eglCore = EglCore(null, 1)
            val surface = eglCore.createOffscreenSurface(512, 512)
            eglCore.makeCurrent(surface)
            val temp = IntArray(1)
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, temp, 0)
            // the GPU's max texture size decides the highest image resolution
            val resolution = if (temp[0] > 8192) ResolutionIndex.RESOLUTION_14K else ResolutionIndex.RESOLUTION_8K
            // A limit of 16384 gives RESOLUTION_14K, while a limit of 8192 or less gives
            // RESOLUTION_8K.
            mImageResolution = resolution
            eglCore.releaseSurface(surface)
            eglCore.release()
            callback(resolution)
        }
    }

    /**
     * A square source counts as 1:1 and any other shape as 2:1, so 5760x2880 becomes RATIO_2_1.
     */
    fun checkVideoResolution(sourceSize: Size, sourceFps: Int, outputRatio: ResolutionRatio, callback: (ResolutionIndex) -> Unit) {
        val index = KdResolutionManager.getInstance().getVideoIndex(sourceSize)
        val ratio = if (sourceSize.width == sourceSize.height) ResolutionRatio.RATIO_1_1 else ResolutionRatio.RATIO_2_1
        checkVideoResolution(Resolution(index, ratio, sourceFps), outputRatio, callback)
    }

    /**
     * Picks the first listed index, not above the source's, that the encoder accepts at the source
     * fps, and caches the answer per source and output ratio.
     */
    fun checkVideoResolution(source: Resolution, outputRatio: ResolutionRatio, callback: (ResolutionIndex) -> Unit) {
        val resolutionPair = findResolutionPair(source, outputRatio)
        if (resolutionPair != null) {
            callback(resolutionPair.output.index)
            return
        }

        mExecutorService.submit {
            val resolutionPair = findResolutionPair(source, outputRatio)
            if (resolutionPair != null) {
                callback(resolutionPair.output.index)
                return@submit
            }

            // Fallback used when no candidate encodes; it is cached as well, so the failing probes
            // are not repeated.
            var resolution = ResolutionIndex.RESOLUTION_720P
            for (i in KdResolutionManager.getInstance().allVideoIndexList()) {
                // Compares the numeric index field and skips candidates ranked above the source;
                // the first supported one in list order wins.
                if (i.index > source.index.index) {
                    continue
                }

                val size = i.getSize(outputRatio)
                if (checkSupported(size, source.fps)) {
                    resolution = i
                    break
                }
            }
            val output = Resolution(resolution, outputRatio, source.fps)
            synchronized(mResolutionPairList) { mResolutionPairList.add(ResolutionPair(source, output)) }
            callback(resolution)
        }
    }

    private fun findResolutionPair(source: Resolution, outputRatio: ResolutionRatio): ResolutionPair? {
        // A pair matches on the whole source (index, ratio and fps) but only on the ratio of the
        // output.
        return synchronized(mResolutionPairList) { mResolutionPairList.find { it.source == source && it.output.ratio == outputRatio } }
    }

    /**
     * Reports whether a real HEVC encoder, configured at this size and fps, produces any output
     * from surface frames; any exception counts as unsupported.
     */
    private fun checkSupported(outputSize: Size, outputFps: Int): Boolean {
        var mediaCodec: MediaCodec? = null
        var eglCore: EglCore? = null
        var wSurface: WindowSurface? = null
        var inputSurface: Surface? = null
        try {
            LogU.d("test encoder for $outputSize@$outputFps")
            val outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, outputSize.width, outputSize.height)
            with(outputFormat) {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
                setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain)
                setInteger(MediaFormat.KEY_LEVEL, 131072)
                setInteger(MediaFormat.KEY_FRAME_RATE, outputFps)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
                setInteger(MediaFormat.KEY_BIT_RATE, 60_000_000)
                setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)
            }
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC)
            // If the codec rejects the size or frame rate, configure throws, which lands in the
            // catch and returns false.
            mediaCodec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            inputSurface = mediaCodec.createInputSurface()
            mediaCodec.start()
            eglCore = EglCore(null, 1)
            wSurface = WindowSurface(eglCore, inputSurface, false)
            wSurface.makeCurrent()

            // draw up to 10 frames, then wait until the encoder produces output
            var i = 0
            // After ten frames this loop only polls, and it ends on output, an exception, or after
            // about five seconds without output.
            while (i < 500) {
                // Frames are drawn only in the first ten passes, 30 ms apart, to give the encoder
                // some input.
                if (i < 10) {
                    GLES30.glClearColor(1f, 0f, 0f, 1f)
                    GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT or GLES30.GL_DEPTH_BUFFER_BIT)
                    wSurface.swapBuffers()
                    Thread.sleep(30)
                }
                i++

                val outBufferId = mediaCodec.dequeueOutputBuffer(MediaCodec.BufferInfo(), 10_000)
                if (outBufferId >= 0) {
                    return true
                }
            }
        } catch (e: Exception) {
            LogU.i("Encoding $outputSize@$outputFps failed")
            e.printStackTrace()
        } finally {
            LogU.d("releasing test encoder")
            // Each release step is guarded, so a failing stop still lets the codec and the EGL
            // objects be freed.
            try {
                mediaCodec?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                mediaCodec?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            wSurface?.release()
            inputSurface?.release()
            eglCore?.release()
        }

        return false
    }
}
