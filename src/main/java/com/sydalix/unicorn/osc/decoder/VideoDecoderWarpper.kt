/*
 * Decodes an H.264 or H.265 stream with MediaCodec and renders the frames to a surface.
 * decodeFrame ignores input until a parameter-set unit is seen. Until the codec is configured,
 * initDecoderData keeps the first packet and joins it with each later one to extract VPS, SPS and
 * PPS. From these it builds csd-0 and calls setupDecoder, which creates the codec and launches an
 * IO coroutine that calls runDecoder in a loop. addVideoFrame groups chunks that share a pts into
 * one KdFrame on mVideoFrameQueue, which runDecoder drains. release resets the flags so the next
 * stream goes through the configuration path again.
 */
package com.sydalix.unicorn.osc.decoder

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Size
import android.view.Surface

import com.blankj.utilcode.util.FileUtils
import com.sydalix.camera.ICommandCallBack
import com.sydalix.common.AppConstant
import com.sydalix.common.util.LogU
import com.sydalix.common.util.StringUtil
import com.sydalix.media.AbsBaseDecoder
import com.sydalix.meidacore.ffmpeg.KdFrame
import com.sydalix.unicorn.utils.SystemArray

import java.nio.ByteBuffer
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class VideoDecoderWarpper(surface: Surface?, private val mCommandCallBack: ICommandCallBack?) : AbsBaseDecoder(surface) {
    companion object {
        private const val VIDEO_IFRAME_INTERVAL = 30
        private const val TAG = "VideoDecoderWarpper"
    }

    /**
     * The first accepted packet, kept so that its parameter sets can be searched together with the
     * packets that follow.
     */
    private var firstPkt: ByteArray? = null
    private var isFirstLoad = true

    private var csd_0: ByteBuffer? = null
    private var mVPS: ByteArray? = null
    private var mSps: ByteArray? = null
    private var mPPS: ByteArray? = null
    private var mFrameRate = 0
    /**
     * Once set it stays true until release(), so after the first parameter-set unit every frame
     * passes the gate.
     */
    private var mIsFrameValid = false
    private var mMediaFormat: MediaFormat? = null

    private var mVideoMediaCodec: MediaCodec? = null
    private var stopFlag = false
    private var mVideoSize = Size(3840, 1920)

    /**
     * Filled by the decodeFrame caller's thread and drained by the coroutine on Dispatchers.IO.
     */
    private val mVideoFrameQueue: Queue<KdFrame> = LinkedBlockingQueue<KdFrame>()

    /**
     * Chooses between the two paths in decodeFrame; it becomes true only after the codec has
     * started.
     */
    private var mCodecConfigFlag = false

    /**
     * mPreData holds the chunks of the frame being gathered; mPrePts of -1 means no frame has been
     * gathered yet.
     */
    private var mPreData: ByteArray? = null
    private var mPrePts: Long = -1
    private var mCheckJob: Job? = null

    private val mStoragePath: String = AppConstant.ROOT_DIR_PATH + "/test2.h265"
    private val mScope = CoroutineScope(Dispatchers.IO)


    init {
        LogU.i(TAG, "VideoDecoder")
        // Any file left at mStoragePath from an earlier run is deleted when the object is built.
        FileUtils.delete(mStoragePath)
    }

    /**
     * 设置解码信息
     */
    override fun setFormat(width: Int, height: Int, frameRate: Int) {
        LogU.i(TAG, "width: $width ,height:$height ,frameRate:$frameRate")
        mVideoSize = Size(width, height)
        mFrameRate = frameRate
        isFirstLoad = true
    }

    /**
     * Both branches set the same latch, so the result is true for this frame or for any frame
     * after a VPS, SPS or PPS unit was seen.
     */
    private fun isValidFrame(frame: ByteArray): Boolean {
        if (InfoExtractor.isPPSNalU(frame) ||
            InfoExtractor.isSPSNalU(frame) ||
            InfoExtractor.isVPSNalu(frame)) {
            mIsFrameValid = true
        } else if (InfoExtractor.isH264SPSNalU(frame) || InfoExtractor.isH264PPSNalU(frame)) {
            mIsFrameValid = true
        }
        return mIsFrameValid
    }

    override fun decodeFrame(frame: ByteArray?, length: Int, pts: Long) {
        frame?.run {
            // Inputs shorter than 5 bytes are dropped before the validity check; the length
            // argument is not consulted.
            if (frame.size < 5) {
                return
            }

            // 保障第一个数据缓冲必须有sps和pps，才开始解码
            if (!isValidFrame(frame)) {
                return
            }

            LogU.i(TAG, "live decodeFrame len=${frame.size} lPts=${pts}")
            try {
                // 解码数据
                when {
                    mCodecConfigFlag -> addVideoFrame(frame, pts)
                    else -> initDecoderData(frame, pts)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun notifyStartPreviewNotice() {
        mCommandCallBack?.onResult(8208, 0.0f, "")
    }

    private fun addVideoFrame(frame: ByteArray, lPts: Long) {
        // A frame is queued only when a chunk with a different pts arrives. For example, chunks A
        // and B at pts 100, then C at 200, queue A+B at 100 and start gathering C, so the newest
        // frame always waits for its successor.
        if (mPrePts == lPts || mPrePts == -1L) {
            mPreData = if (mPreData != null) SystemArray.concatByteArrays(mPreData!!, frame) else frame
        } else {
            val kdFrame = KdFrame()
            kdFrame.buffer = mPreData
            kdFrame.presentationTime = mPrePts
            kdFrame.frameSize = mPreData!!.size
            mVideoFrameQueue.offer(kdFrame)
            mPreData = frame
        }
        mPrePts = lPts
    }

    /**
     * The first call only stores the packet. Each later call joins firstPkt with the current
     * packet and searches again until csd_0 exists. Frames are gathered in every case, so they
     * wait in the queue until the decoder starts.
     */
    private fun initDecoderData(frame: ByteArray, lPts: Long) {
        if (isFirstLoad) {
            firstPkt = frame
            isFirstLoad = false
        } else {
            val concatData = SystemArray.concatByteArrays(firstPkt, frame)

            val vpsList = mutableListOf<ByteArray>()
            val spsList = mutableListOf<ByteArray>()
            val ppsList = mutableListOf<ByteArray>()
            LogU.i(TAG, "live frame concatData = ${StringUtil.toHexString(concatData)}")
            InfoExtractor.findVpsSpsPps(concatData, vpsList, spsList, ppsList)
            if (ppsList.isNotEmpty()) {
                mPPS = ppsList[0]
            }

            if (spsList.isNotEmpty()) {
                mSps = spsList[0]
            }

            if (vpsList.isNotEmpty()) {
                mVPS = vpsList[0]
            }

            LogU.i(TAG, "live frame vps = ${StringUtil.toHexString(mVPS)} ,sps =${StringUtil.toHexString(mSps)} ," +
                    "pps = ${StringUtil.toHexString(mPPS)}")

            // HEVC expects VPS, SPS and PPS in that order in csd-0, and AVC expects SPS then PPS;
            // flip() leaves position 0 and limit lens so the whole buffer is read.
            if (mVPS != null && mSps != null && mPPS != null) {
                val lens = mVPS!!.size + mSps!!.size + mPPS!!.size
                LogU.i(TAG, "live lens=$lens")

                val byteBuffer = ByteBuffer.allocate(lens)
                byteBuffer.position(0)
                byteBuffer.put(mVPS!!)
                byteBuffer.put(mSps!!)
                byteBuffer.put(mPPS!!)
                byteBuffer.flip()
                csd_0 = byteBuffer
            } else if (mPPS != null && mSps != null) {
                val lens = mPPS!!.size + mSps!!.size
                LogU.i(TAG, "live lens=$lens")
                val byteBuffer = ByteBuffer.allocate(lens)
                byteBuffer.position(0)
                byteBuffer.put(mSps!!)
                byteBuffer.put(mPPS!!)
                byteBuffer.flip()
                csd_0 = byteBuffer
            }

            if (csd_0 != null) {
                notifyStartPreviewNotice()
                setupDecoder()

            }
        }
        addVideoFrame(frame, lPts)
    }

    /**
     * 创建解码器，设置format，开启解码器线程
     */
    private fun setupDecoder() {
        // The MIME type comes from whether a VPS was found: with one it is HEVC, without one it is
        // AVC.
        if (mSps != null && mPPS != null && mSurface != null) {
            val mimeType = if (mVPS == null) {
                MediaFormat.MIMETYPE_VIDEO_AVC
            } else {
                MediaFormat.MIMETYPE_VIDEO_HEVC
            }
            val mediaFormat = MediaFormat.createVideoFormat(mimeType, mVideoSize.width, mVideoSize
                .height)
            mediaFormat.setByteBuffer("csd-0", csd_0)
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, mVideoSize.width)
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, mVideoSize.height)
            // Sized as one byte per pixel, for example 3840 × 1920 = 7,372,800 bytes at the
            // default size.
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mVideoSize.width * mVideoSize
                .height)
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate)
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VIDEO_IFRAME_INTERVAL)
            mMediaFormat = mediaFormat
            LogU.d(TAG, "MediaFormat argument format:" + mMediaFormat)

            try {
                // Any earlier coroutine and codec are torn down first, so this wrapper drives only
                // one codec at a time.
                cancelJob()
                releaseMediaCodec()

                val codec = MediaCodec.createDecoderByType(mimeType)
                try {
                    codec.configure(mMediaFormat, mSurface, null, 0)
                    codec.start()
                } catch (e: Exception) {
                    // A codec that fails to configure or start is released before rethrowing; the
                    // outer catch then leaves mCodecConfigFlag false, so later frames retry the
                    // setup.
                    codec.release()
                    throw e
                }
                mVideoMediaCodec = codec
                // A lazy start lets mCheckJob be assigned before the body runs, which matters
                // because runDecoder returns as soon as mCheckJob is null or inactive.
                mCheckJob = mScope.launch(start = CoroutineStart.LAZY) {
                    run {
                        while (isActive) {
                            runDecoder()
                        }
                    }
                }
                mCheckJob?.start()
                mCodecConfigFlag = true
                LogU.i(TAG, "start success")
            } catch (e: Exception) {
                LogU.i(TAG, "preview setupDecoder exception:" + e.message)
                e.printStackTrace()
            }

        } else {
            LogU.d(TAG, "MediaFormat argument missed ")
        }
    }

    /**
     * Queued frames, mPreData and the stored parameter sets are not touched here; only the flags,
     * the coroutine and the codec are reset.
     */
    override fun release() {
        LogU.i("preview release ")
        isFirstLoad = true
        mIsFrameValid = false
        mCodecConfigFlag = false
        cancelJob()
        releaseMediaCodec()
    }

    private fun cancelJob() {
        mCheckJob?.cancel()
        mCheckJob = null
    }

    /**
     * stop() can throw when the codec is not in an executing state, so it is caught separately to
     * let release() still run.
     */
    private fun releaseMediaCodec() {
        try {
            mVideoMediaCodec?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mVideoMediaCodec?.release()
        mVideoMediaCodec = null
    }

    /**
     * Reused on every dequeueOutputBuffer call, which happens only on the decoding coroutine.
     */
    private val info = MediaCodec.BufferInfo()
    private fun runDecoder() {
        // An empty queue returns at once, and the coroutine's while loop polls again.
        mVideoFrameQueue.poll()?.run frame@{
            var inIndex = -1
            var outIndex: Int
            // Retries until the codec accepts an input buffer for this frame, with a 10 ms wait on
            // each dequeue. Each pass also renders at most one output buffer, so output is drained
            // while input is blocked.
            while (inIndex < 0) {
                try {
                    if (mCheckJob == null || !mCheckJob!!.isActive) {
                        return
                    }

                    mVideoMediaCodec?.run {
                        // 从输入队列中取数据(Index)进行解码
                        inIndex = dequeueInputBuffer(10000)
                        LogU.i(TAG, "runDecoder inIndex:$inIndex")
                        // 输入的index 大于等于0，说明有效
                        if (inIndex >= 0) {
                            getInputBuffer(inIndex)?.run {
                                clear()
                                put(this@frame.buffer)
                            }
                            // Passes the frame's presentationTime as the microsecond timestamp
                            // MediaCodec expects.
                            queueInputBuffer(inIndex, 0, frameSize, presentationTime, 0)
                        }
                        outIndex = dequeueOutputBuffer(info, 10000)
                        LogU.i(TAG, "runDecoder outIndex:$outIndex")
                        // 释放输出，图像渲染在surface上才能正常播放
                        if (outIndex >= 0) {
                            // Converts the output timestamp from microseconds to nanoseconds for
                            // the render-time overload, so 40,000 µs becomes 40,000,000 ns.
                            releaseOutputBuffer(outIndex, info.presentationTimeUs * 1000)
                        }
                    }
                } catch (e: Exception) {
                    LogU.i(TAG, "DeCoderThread start exception=${e.message}")
                    e.printStackTrace()
                    // Any codec error abandons the current frame, and the coroutine moves on to
                    // the next queued one.
                    break
                }
            }
        }
    }

}
