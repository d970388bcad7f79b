/*
 * Publishes a live RTMP stream built from rendered video frames and caller-supplied audio. init
 * hooks into the stitch renderer: the first texture callback picks the render used for encoding,
 * and each later frame callback passes a timestamp to the encoder. start launches a looper thread
 * that runs every connect, encode, relink and close step in order from its message queue. When a
 * connection succeeds, the encoder starts the first time, or only its muxer link is refreshed
 * after a reconnect. The listener hears about failures through onDisconnect codes, with a retry
 * limit and a once-per-start guard.
 */
package com.sydalix.meidacore.live;

import android.content.Context;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.github.faucamp.simplertmp.DefaultRtmpPublisher;
import com.github.faucamp.simplertmp.RtmpHandler;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.encoder.VideoEncoder;
import com.sydalix.meidacore.encoder.YaseaStreamingMediaMuxer;
import com.sydalix.meidacore.encoder.pipeline.Encoder;
import com.sydalix.meidacore.renderer.HalfRectRender;
import com.sydalix.meidacore.renderer.RectRender;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.transform.ITransformRender;

import java.io.IOException;
import java.net.SocketException;

public class StreamPublisher {

    /**
     * Audio sample rates in Hz that callers can pass to setLiveParameter.
     */
    public static int SAMPLE_RATE_44_1K = 44100;
    public static int SAMPLE_RATE_48K = 48000;

    /**
     * Codes passed to ILiveListener.onDisconnect; ACTIVE_DISCONNECT marks a stop the caller asked
     * for, and the negative values mark failures.
     */
    public static final int URL_ERROR = -3;
    public static final int HOST_ERROR = -2;
    public static final int IO_EXCEPTION = -1;
    public static final int CREATE_STREAM_ERROR = -4;
    public static final int ACTIVE_DISCONNECT = 0;
    /**
     * Counts reconnect attempts for the current session. It is reset by start and by a successful
     * publish, and stop sets it to MAX_RETRY_COUNT.
     */
    private int mCurRetryCount = 0;
    private static final int START_ENCODE = 101;
    private static final int MAX_RETRY_COUNT = 3;
    private static final int RTMP_CONNECT = 100;
    /**
     * Milliseconds stop waits for the encoder to finish before it reports the disconnect anyway.
     */
    private static final int MAX_TIME_OUT = 15*1000;
    private static final int RTMP_DISCONNECT = 102;
    private static final int UPDATE_MUXER_LINK = 103;
    private static final int DISCONNECT_TIME_OUT = 104;

    private final String TAG = "StreamPublisher";

    private String MIME_TYPE = "video/avc";
    /**
     * Used both for the EncodeFormat sample rate and for each encodeAudio call, so it must match
     * the real PCM rate.
     */
    private int SAMPLE_RATE_AUDIO = SAMPLE_RATE_48K;
    /*
  video param
   */
    ITransformRender m360Render = null;
    ITransformRender mPlaneRender = null;
    EGLContext mEGLContext = null;
    String mPushStreamUrl = "rtmp://192.168.1.103/live/demo";
    int width = 3840;
    int height = 1920;
    int frameRate = 30;
    private boolean isLiving = false;
    private ILiveListener mLiveListener = null;

    /**
     * bitrate
     */
    private int mBitRate = 4;

    Context mContext;
    /**
     * media stream connection
     */
    private DefaultRtmpPublisher mRtmpPublisher = null;

    /**
     * Audio ,video encoder
     */
    Encoder mVideoEncoder;

    private YaseaStreamingMediaMuxer mMediaMuxer = null;



    /**
     * handler of the rtmp control thread
     */
    private volatile Handler mRtmpHandler = null;
    //the rtmp control thread
    private Thread mRtmpThread = null;

    ITransformRender mRender;

    private boolean halfEqui = false;
    private boolean mIs360Live = true;
    /**
     * Set by start and cleared by stop; queued RTMP_CONNECT and START_ENCODE messages check it, so
     * they do nothing after a stop.
     */
    private volatile boolean mStartStream = false;

    /**
     * Ensures that the paths which check it send at most one failure notice to the listener per
     * start.
     */
    private boolean isNoticeErr = false;
    public void init(Context context, StitchRenderer renderer,EGLContext eglContext){
        mEGLContext = eglContext;
        mContext = context;
        // Neither callback does anything useful before its dependencies exist: frames are dropped
        // until an encoder exists and isLiving is true.
        renderer.addFBOTextureListener(new StitchRenderer.FBOTextureListener() {
            @Override
            public void onFBOTextureAvailable(final int textureId) {
                // Builds m360Render around the texture; startEncoder reads it later, so this
                // callback must run before the first 360 encode.
                setupEncoder(mContext,textureId);
            }

            @Override
            public void onVideoFrameAvailable() {
                Encoder encoder = mVideoEncoder;
                if(encoder!=null&&isLiving){
                    long timestamp = 0;
                    if(renderer.getSurfaceTexture()!=null){
                        // SurfaceTexture timestamps are in nanoseconds; dividing by 1000 gives
                        // microseconds, e.g. 33366666 ns becomes 33366 us. If there is no
                        // SurfaceTexture, 0 is sent.
                        timestamp = renderer.getSurfaceTexture().getTimestamp()/1000;
                    }
                    encoder.frameAvailable(timestamp,timestamp,true);
                }
            }
        });
    }

    public StreamPublisher() {
        // One publisher instance lives for the whole object and is reused for every connect and
        // close.
        mRtmpPublisher = new DefaultRtmpPublisher(new RtmpHandler(rtmpHandleListener));
    }

    private void startRtmpControlThread() {

        mRtmpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The no-argument Handler below binds to the Looper prepared here, so every case
                // in handleMessage runs one at a time on this thread.
                Looper.prepare();
                mRtmpHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case RTMP_CONNECT:
                                // Skips a connect that was queued before stop cleared
                                // mStartStream.
                                if (mRtmpPublisher != null && mStartStream) {
                                    boolean res = mRtmpPublisher.connect(mPushStreamUrl);
                                    boolean error = false;
                                    if (res) {
                                        // A successful TCP connect is not enough; publish must
                                        // also succeed before the retry counter resets.
                                        if (!mRtmpPublisher.publish("live")) {
                                            error = true;
                                        }else{
                                            mCurRetryCount = 0;
                                        }
                                    } else {
                                        error = true;
                                    }
                                    if (error) {
                                        // Before going live, or once retries are used up, the
                                        // first failure goes straight to the listener. Otherwise
                                        // the failure goes through onRtmpDisconnected, which may
                                        // queue another RTMP_CONNECT.
                                        if (mLiveListener != null && (!isLiving || mCurRetryCount >= MAX_RETRY_COUNT) && !isNoticeErr) {
                                            isNoticeErr = true;
                                            mLiveListener.onDisconnect(IO_EXCEPTION);
                                        }else{
                                            rtmpHandleListener.onRtmpDisconnected();
                                        }
                                    }
                                }
                                break;
                            case START_ENCODE:
                                if (mStartStream) {
                                    startEncoder();
                                }
                                break;
                            case UPDATE_MUXER_LINK:
                                if (mMediaMuxer != null) {
                                    // On a reconnect the running encoder is kept and only the
                                    // muxer's link to the publisher is refreshed.
                                    mMediaMuxer.updateMuxerLink();
                                }
                                break;
                            case RTMP_DISCONNECT:
                                if (mRtmpPublisher != null) {
                                    mRtmpPublisher.close();
                                }
                                break;
                            case DISCONNECT_TIME_OUT:
                                // Fires only when stop's completion path never removed it within
                                // MAX_TIME_OUT.
                                if (mLiveListener != null) {
                                    mLiveListener.onDisconnect(ACTIVE_DISCONNECT);
                                }

                                break;
                            default:
                                break;

                        }
                    }
                };

                // Queued before loop starts, so the first connect runs as soon as the loop begins.
                mRtmpHandler.sendEmptyMessage(RTMP_CONNECT);
                Looper.loop();
            }
        });
        mRtmpThread.setName("rtmpConnectThread");
        mRtmpThread.start();
    }

    private void setupEncoder(Context context, int textureId) {
        // With halfEqui the half-rect render is used and startEncoder halves the encoded width to
        // match.
        if (halfEqui) {
            m360Render = new HalfRectRender();
        } else {
            m360Render = new RectRender();
        }
        m360Render.setTexture(GLES20.GL_TEXTURE_2D, textureId);
    }


    public void pause() {
    }

    public void setPlaneLiveTextureId(int textureId) {
        // Render used instead of m360Render when set360Live(false) has been called before the
        // encoder is created.
        mPlaneRender = new RectRender();
        mPlaneRender.setTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    public void set360Live(boolean is360Live) {
        mIs360Live = is360Live;
    }

    public void setPushStreamUrl(String pushUrl, ILiveListener listener) {
        mPushStreamUrl = pushUrl;
        this.mLiveListener = listener;
    }


    /**
     * The third argument sets the audio sample rate, not the frame rate.
     */
    public void setLiveParameter(int width, int height,int rate) {
        this.width = width;
        this.height = height;
        this.SAMPLE_RATE_AUDIO = rate;
    }

    public void setLiveBitRate(int bitRateMb) {
        mBitRate = bitRateMb;
    }

    public void setLiveEncoder(String modeName) {
        LogU.d("VideoEncoderPipeline", "setLiveEncoder mime:" + modeName);
        MIME_TYPE = modeName;
    }

    public void setFrameRate(int iFrameRate) {
        LogU.d("VideoEncoderPipeline", "setFrameRate iFrameRate:" + iFrameRate);
        frameRate = iFrameRate;
    }

    /**
     * Resets error and retry state on every start. Only the first call creates the control thread;
     * later calls reuse its handler to queue a new connect.
     */
    public void start() {
        isNoticeErr = false;
        mStartStream = true;
        mCurRetryCount=0;
        if (mRtmpThread==null) {
            startRtmpControlThread();
        } else if (mRtmpHandler != null) {
            mRtmpHandler.sendEmptyMessage(RTMP_CONNECT);
        }
    }

    private void startEncoder() {
        // The encoder and its render are chosen only on first creation; later runs reuse it and
        // changing set360Live has no effect until stop clears it.
        if (mVideoEncoder == null) {
            LogU.e("encoder is null ");
            mVideoEncoder = new Encoder();
            if (mIs360Live) {
                mRender = m360Render;
            } else {
                mRender = mPlaneRender;
            }
            mVideoEncoder.setRender(mRender);
        }
        LogU.d(" start push stream to： [" + mPushStreamUrl + "]");
        int w = width;
        if (halfEqui) {
            // E.g. width 3840 with halfEqui encodes 1920 x 1920.
            w = width / 2;
        }
        EncodeFormat encodeFormat = new EncodeFormat(w, height, 1024 * 1024 * mBitRate);
        encodeFormat.hasAudio = true;
        encodeFormat.frameRate = frameRate;
        encodeFormat.channels = 2;
        encodeFormat.audioPassthrough = false;
        encodeFormat.audioBitrate = 128000;
        encodeFormat.sampleRate = SAMPLE_RATE_AUDIO;
        encodeFormat.mime = MIME_TYPE;
        // A new muxer is built on every encoder start and bound to the shared publisher, replacing
        // any previous one.
        mMediaMuxer = new YaseaStreamingMediaMuxer(MIME_TYPE, encodeFormat.channels, mRtmpPublisher);
        mVideoEncoder.setMuxer(mMediaMuxer);
        mVideoEncoder.startRecording(mPushStreamUrl, encodeFormat, mEGLContext);
        // Set only after startRecording, so frame and audio callbacks stay ignored until here.
        isLiving = true;
    }



    public void encodeAudio(byte[] stored, long timeStamp) {
        Encoder encoder = mVideoEncoder;
        // The whole array is treated as one PCM chunk at the configured sample rate.
        if(encoder!=null&&stored!=null&&isLiving){
            encoder.encodeAudio(stored,stored.length,SAMPLE_RATE_AUDIO,timeStamp);
        }
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void stop() {
        // Repeated stops, or a stop without a start, do nothing.
        if(!mStartStream){
            return;
        }
        mStartStream = false;
        if(mRtmpHandler!=null){
            // Raising the counter and clearing isLiving stops onRtmpDisconnected from queuing more
            // reconnects while the link is torn down.
            mCurRetryCount=MAX_RETRY_COUNT;
            isLiving = false;
            //if can't receive stop event ,send stop failure when required more than 15s
            mRtmpHandler.sendEmptyMessageDelayed(DISCONNECT_TIME_OUT,MAX_TIME_OUT);
            if(mVideoEncoder!=null){
                mVideoEncoder.stopRecord(new VideoEncoder.RecordCompleteListener() {
                    @Override
                    public void onComplete(String path) {
                        LogU.d(" recordPath: " +path);
                        // The connection closes only after the encoder reports completion, and the
                        // listener is told one second later.
                        mRtmpHandler.sendEmptyMessage(RTMP_DISCONNECT);
                        mRtmpHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mLiveListener!=null){
                                    mLiveListener.onDisconnect(ACTIVE_DISCONNECT);
                                }
                            }
                        },1000);
                        mRtmpHandler.removeMessages(DISCONNECT_TIME_OUT);
                    }
                });
                // Cleared at once so the next start builds a fresh encoder, while the stop
                // callback is still pending.
                mVideoEncoder = null;
            }else{
                mRtmpHandler.sendEmptyMessage(RTMP_DISCONNECT);
                mRtmpHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mLiveListener!=null){
                            mLiveListener.onDisconnect(ACTIVE_DISCONNECT);
                        }
                    }
                },1500);
                mRtmpHandler.removeMessages(DISCONNECT_TIME_OUT);
            }
        }else{
            // There is no control thread yet, so the listener is told at once.
            if(mLiveListener!=null){
                mLiveListener.onDisconnect(ACTIVE_DISCONNECT);
            }
        }
    }

    public void destroy() {
        if(mRtmpHandler!=null){
            // quitSafely runs messages already due and drops delayed ones, such as a pending
            // DISCONNECT_TIME_OUT or delayed notice.
            mRtmpHandler.getLooper().quitSafely();
        }
    }



    private RtmpHandler.RtmpListener rtmpHandleListener = new RtmpHandler.RtmpListener() {
        @Override
        public void onRtmpConnecting(String msg) {
            LogU.d(" onRtmpConnecting " +msg);
        }

        @Override
        public void onRtmpConnected(String msg) {
            LogU.d("StreamPublisher onRtmpConnected " +msg);

            // A connect while live with an encoder is a reconnect, so only the muxer is relinked;
            // otherwise encoding starts on the control thread.
            if (isLiving && mVideoEncoder != null) {
                mRtmpHandler.sendEmptyMessage(UPDATE_MUXER_LINK);
            } else {
                mRtmpHandler.sendEmptyMessage(START_ENCODE);
            }
            if(mLiveListener!=null){
                mLiveListener.onConnect();
            }
        }

        @Override
        public void onRtmpStopped() {
            LogU.d("StreamPublisher onRtmpStopped ");
        }

        @Override
        public void onRtmpDisconnected() {
            LogU.d("StreamPublisher onRtmpDisconnected ");
            if(isLiving){
                LogU.d("StreamPublisher===mCurRetryCount==" + mCurRetryCount);
                // Post-increment compares the old value, so counts 0 to 3 each queue a retry (four
                // attempts) before the fifth failure reports an error.
                if (mCurRetryCount++ <= MAX_RETRY_COUNT) {
                    mRtmpHandler.sendEmptyMessage(RTMP_CONNECT);
                }else{
                    reportError(IO_EXCEPTION);
                }
            }
        }

        @Override
        public void onRtmpVideoStreaming() {

        }

        @Override
        public void onRtmpAudioStreaming() {

        }

        @Override
        public void onRtmpVideoFpsChanged(double fps) {
            LogU.d("StreamPublisher onRtmpVideoFpsChanged "+fps);
        }

        @Override
        public void onRtmpVideoBitrateChanged(double bitrate) {
            LogU.d("StreamPublisher onRtmpVideoBitrateChanged "+bitrate);

        }

        @Override
        public void onRtmpAudioBitrateChanged(double bitrate) {
            LogU.d("StreamPublisher onRtmpAudioBitrateChanged "+bitrate);

        }

        @Override
        public void onRtmpSocketException(SocketException e) {

            LogU.d("StreamPublisher onRtmpSocketException "+e);
        }

        @Override
        public void onRtmpIOException(IOException e) {

            LogU.d("StreamPublisher onRtmpIOException "+e);

        }

        @Override
        public void onRtmpIllegalArgumentException(IllegalArgumentException e) {

            LogU.d("StreamPublisher onRtmpIllegalArgumentException "+e);
            // A malformed URL is reported through reportError, which only notifies when live with
            // retries used up.
            reportError(URL_ERROR);

        }

        @Override
        public void onRtmpIllegalStateException(IllegalStateException e) {

            LogU.d("StreamPublisher onRtmpIllegalStateException "+e);

        }

        @Override
        public void onRtmpCreateStreamFail() {
            // Only a failure before going live is reported here, once per start; during a live
            // session it is ignored.
            if(!isLiving&&mLiveListener!=null){
                if(isNoticeErr){
                    return;
                }
                isNoticeErr = true;
                mLiveListener.onDisconnect(CREATE_STREAM_ERROR);
            }
        }

        @Override
        public void onRtmpHostException(IOException e) {

            LogU.d("StreamPublisheronRtmpHostException "+e);
            reportError(HOST_ERROR);
        }
    };

    private void reportError(int errCode){
        // Errors before going live, or while retries remain, are not reported here; the connect
        // path handles those cases.
        if (isLiving && mCurRetryCount >= MAX_RETRY_COUNT) {
            if (mLiveListener != null) {
                mLiveListener.onDisconnect(errCode);
            }
        }
    }
}
