/*
 * Encodes one still photo into an H.264 MP4 on its own thread. run decodes the photo, sets up a
 * MediaCodec encoder whose input Surface becomes an EGL window surface, uploads the photo as a GL
 * texture and draws it once per frame, either as a full-screen quad or through a StitchRenderer,
 * with a 30 fps timestamp on each frame. After each frame drainEncoder moves encoded output into a
 * MediaMuxer, which starts only once the encoder reports its output format. cancel() and
 * setStopFlag() are polled between frames, and releaseEncoder finalises the file, which is then
 * either reported through onComplete or deleted.
 */
package com.sydalix.meidacore.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.WindowSurface;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.util.GLUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Turns one 360 photo into a short H.264 video (the photo held for a number of frames), so that
 * templates and video edits can take photos. Mode 101 takes an equirectangular photo as it is;
 * mode 102 takes a dual-fisheye photo and stitches it through the given QooCamStitcher.
 */
public class ImageToVideoEncoder implements Runnable {
    private static final String TAG = "ImageToVideoEncoder";
    public static final int MODE_EQUI = 101;
    public static final int MODE_FISHEYE = 102;
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 30;
    /**
     * 150 frames, which at 30 fps make a 5-second video.
     */
    private static final int DEFAULT_FRAMES = 5 * FRAME_RATE;
    /**
     * Wait of 10 ms, given in microseconds, for each dequeue of encoder output.
     */
    private static final long TIMEOUT_US = 10000;

    public interface ITransformListener {
        /** progress is the fraction of frames written, 0..1. */
        void onProgressChange(float progress);

        void onComplete(String path);

        void onError(String error);
    }

    /**
     * Passes the quad's position and texture coordinate straight through.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";
    /**
     * Samples the photo texture unchanged at each pixel.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";
    /** x, y, u, v of a full-screen strip; v is flipped because bitmaps start at the top. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f};

    /**
     * Default output size; it is also the GL viewport and the encoder's size, so it must be set
     * before start.
     */
    private Size mVideoSize = new Size(3840, 1920);
    private String mOutputVideoPath;
    private String mInputPhotoPath;
    private QooCamStitcher mQooCamStitcher;
    private ITransformListener mListener;
    private int mEncodeMode = MODE_EQUI;
    private int mVideoFrames = DEFAULT_FRAMES;
    /**
     * Written from other threads and polled between frames by run, hence volatile.
     */
    private volatile boolean mCancel = false;
    private volatile boolean mStopFlag = false;

    private MediaCodec mEncoder;
    private MediaMuxer mMuxer;
    /**
     * Muxer track index, valid only after the encoder's output format arrived; mMuxerStarted
     * guards each write that uses it.
     */
    private int mTrackIndex = -1;
    private boolean mMuxerStarted = false;

    public void setVideoSize(Size size) {
        mVideoSize = size;
    }

    public void setOutputVideoPath(String path) {
        mOutputVideoPath = path;
    }

    public void setInputPhotoPath(String path) {
        mInputPhotoPath = path;
    }

    public void setQooCamStitcher(QooCamStitcher stitcher) {
        mQooCamStitcher = stitcher;
    }

    public void setOnTransformListener(ITransformListener listener) {
        mListener = listener;
    }

    /** MODE_EQUI (101) or MODE_FISHEYE (102). */
    public void setEncodeMode(int mode) {
        mEncodeMode = mode;
    }

    public void setVideoFrames(int frames) {
        mVideoFrames = frames;
    }

    /** Encodes on a new thread. */
    public void start() {
        // run executes on this thread, so every listener callback arrives on it too.
        new Thread(this, TAG).start();
    }

    /** Ends the video after the frame being written; what is written so far is kept. */
    public void setStopFlag() {
        mStopFlag = true;
    }

    /** Abandons the encode; the output file is removed. */
    public void cancel() {
        mCancel = true;
    }

    @Override
    public void run() {
        // The photo is decoded at full size; a null path or an undecodable file ends in onError
        // before any encoder is made.
        Bitmap bitmap = mInputPhotoPath != null ? BitmapFactory.decodeFile(mInputPhotoPath) : null;
        if (bitmap == null) {
            notifyError("cannot decode " + mInputPhotoPath);
            return;
        }
        EglCore eglCore = null;
        WindowSurface windowSurface = null;
        StitchRenderer stitchRenderer = null;
        int program = 0;
        int texture = 0;
        try {
            // The encoder's input surface must exist before EGL so the window surface can wrap it,
            // and makeCurrent must come before any GL call below, including the texture upload.
            Surface inputSurface = setupEncoder();
            eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
            windowSurface = new WindowSurface(eglCore, inputSurface, true);
            windowSurface.makeCurrent();
            GLES20.glViewport(0, 0, mVideoSize.getWidth(), mVideoSize.getHeight());
            texture = GLUtil.loadTexture(null, bitmap);
            // Stitching is used only in fisheye mode with a stitcher set; fisheye without one
            // falls back to drawing the photo as it is. The stitcher is sized from the photo and
            // draws at the video size.
            if (mEncodeMode == MODE_FISHEYE && mQooCamStitcher != null) {
                stitchRenderer = new StitchRenderer(AppUtil.getContext(), bitmap.getWidth(), bitmap.getHeight());
                stitchRenderer.setTexture(texture, GLES20.GL_TEXTURE_2D);
                stitchRenderer.setQooCamStitcherPtr(mQooCamStitcher);
                stitchRenderer.onSurfaceCreated(null, null);
                stitchRenderer.onSurfaceChanged(null, mVideoSize.getWidth(), mVideoSize.getHeight());
            } else {
                program = GLUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            }
            // The pixels now live in the texture, so the bitmap can be freed before the frame
            // loop.
            bitmap.recycle();

            // At least one frame is written even if mVideoFrames is 0 or negative.
            int frames = Math.max(1, mVideoFrames);
            for (int i = 0; i < frames && !mCancel && !mStopFlag; i++) {
                if (stitchRenderer != null) {
                    stitchRenderer.onDrawFrame(null);
                } else {
                    drawQuad(program, texture);
                }
                // Timestamp in nanoseconds: frame i is at i/30 s, e.g. frame 30 at 1,000,000,000
                // ns.
                windowSurface.setPresentationTime(i * 1000000000L / FRAME_RATE);
                windowSurface.swapBuffers();
                // Draining after every swap keeps encoded output from piling up in the codec while
                // more frames are submitted.
                drainEncoder(false);
                if (mListener != null) {
                    // With 150 frames the first report is 1/150 and the last exactly 1.0.
                    mListener.onProgressChange((i + 1) / (float) frames);
                }
            }
            // A stop flag still ends the stream properly; only a cancel skips the end-of-stream
            // signal and its full drain.
            if (!mCancel) {
                mEncoder.signalEndOfInputStream();
                drainEncoder(true);
            }
        } catch (Exception e) {
            LogU.e(TAG, "encode failed: " + e);
            // Marks the run as cancelled, then frees the codec and muxer and removes the partial
            // file before reporting; the finally below still frees the GL objects after this
            // return.
            mCancel = true;
            releaseEncoder();
            deleteOutput();
            notifyError(e.toString());
            return;
        } finally {
            // GL objects are deleted while the context is still current, before the window surface
            // and EGL core are released.
            if (stitchRenderer != null) {
                stitchRenderer.destroy();
            }
            if (texture != 0) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
            if (program != 0) {
                GLES20.glDeleteProgram(program);
            }
            if (windowSurface != null) {
                windowSurface.release();
            }
            if (eglCore != null) {
                eglCore.release();
            }
        }
        // Read before releaseEncoder, which stops the muxer and so writes the end of the file;
        // onComplete therefore gets a finished file.
        boolean cancelled = mCancel;
        releaseEncoder();
        if (cancelled) {
            deleteOutput();
            LogU.i(TAG, "cancelled");
        } else if (mListener != null) {
            mListener.onComplete(mOutputVideoPath);
        }
    }

    /** Stops and frees the encoder and the muxer; safe to call more than once. */
    public synchronized void releaseEncoder() {
        // A failed stop is logged and the codec is still released; nulling the fields makes a
        // second call do nothing.
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (Exception e) {
                LogU.w(TAG, "stop encoder: " + e);
            }
            mEncoder.release();
            mEncoder = null;
        }
        if (mMuxer != null) {
            try {
                // MediaMuxer.stop is only valid on a started muxer, so a muxer that never got a
                // format is just released.
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (Exception e) {
                LogU.w(TAG, "stop muxer: " + e);
            }
            mMuxer.release();
            mMuxer = null;
            mMuxerStarted = false;
        }
    }

    private Surface setupEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mVideoSize.getWidth(), mVideoSize.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 0.25 bits per pixel per frame: at 3840x1920 and 30 fps that is 0.25 × 30 × 7,372,800 =
        // 55,296,000 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (0.25f * FRAME_RATE * mVideoSize.getWidth() * mVideoSize.getHeight()));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // A key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure and before start.
        Surface surface = mEncoder.createInputSurface();
        mEncoder.start();
        // The muxer is created now but started only in drainEncoder, once the encoder's actual
        // output format is known.
        mMuxer = new MediaMuxer(mOutputVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        return surface;
    }

    /** Writes the encoder's output to the muxer; at the end it waits for the end of the stream. */
    private void drainEncoder(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // Before the end of stream, no output ready means return and draw the next frame; at
            // the end the loop keeps waiting until the end-of-stream buffer arrives.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can take its track only once, so a second format change is treated as
                // an error.
                if (mMuxerStarted) {
                    throw new IllegalStateException("format changed twice");
                }
                mTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
                mMuxer.start();
                mMuxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = mEncoder.getOutputBuffer(index);
                // Codec config data is not written as a sample; the muxer already has it from the
                // output format passed to addTrack.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                // Samples that arrive before the muxer started are dropped, but their buffers are
                // still released.
                if (info.size > 0 && mMuxerStarted && data != null) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    mMuxer.writeSampleData(mTrackIndex, data, info);
                }
                mEncoder.releaseOutputBuffer(index, false);
                // Returns right after the end-of-stream buffer, which has been released like the
                // others.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private static void drawQuad(int program, int texture) {
        // A new direct buffer in native byte order is built on each call, for GL to read the
        // vertex data from.
        FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glEnableVertexAttribArray(position);
        // A stride of 16 bytes is four floats per vertex: x, y at offset 0 and, after moving the
        // position to 2, u, v.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        // Four strip vertices cover the viewport with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /**
     * A missing file is ignored; a failed delete is only logged.
     */
    private void deleteOutput() {
        if (mOutputVideoPath != null) {
            File file = new File(mOutputVideoPath);
            if (file.exists() && !file.delete()) {
                LogU.w(TAG, "cannot delete " + mOutputVideoPath);
            }
        }
    }

    /**
     * Called on the encoding thread, so the listener gets onError there.
     */
    private void notifyError(String error) {
        LogU.e(TAG, error);
        if (mListener != null) {
            mListener.onError(error);
        }
    }
}
