package com.sydalix.unicorn.player;

import android.util.Size;
import android.view.Surface;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.ICommandManager;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.osc.decoder.VideoDecoderWarpper;
import com.sydalix.unicorn.osc.playback.Playback;

import java.nio.ByteBuffer;

/**
 * Plays a video file of the camera as the camera streams it (camera playback over the command
 * link): video packets (type 3, or 5 with a trailing 8-byte pts) are decoded onto the surface.
 */
public class USbMediaPlayerImpl implements IMediaPlayer {

    private static final String TAG = "USbMediaPlayerImpl";
    private static final int PTS_BIT_COUNT = 8;

    private final ICommandManager mCommandManager;
    private final Playback mPlayback = new Playback();
    private String mPath;
    private Surface mSurface;
    private volatile VideoDecoderWarpper mDecoder;
    private volatile boolean mPlaying = false;
    private volatile long mCurrentPts = 0;
    private IOnPreparedListener mOnPreparedListener;
    private IOnErrorListener mOnErrorListener;

    private final IResponseProcessor mStreamProcessor = new IResponseProcessor() {
        @Override
        public boolean handleResponse(Object response, Command command) {
            VideoDecoderWarpper decoder = mDecoder;
            if (!(response instanceof ByteBuffer) || decoder == null) {
                return false;
            }
            ByteBuffer bb = (ByteBuffer) response;
            int type = command.getSession().getType();
            if (type != 3 && type != 5) {
                return false;
            }
            int len = bb.remaining();
            long pts = 0;
            if (type == 5 && len > PTS_BIT_COUNT) {
                len = len - PTS_BIT_COUNT;
                pts = bb.getLong(len);
                bb.limit(len);
            }
            byte[] bytes = new byte[len];
            bb.get(bytes, 0, len);
            mCurrentPts = pts;
            decoder.decodeFrame(bytes, len, pts);
            return false;
        }
    };

    public USbMediaPlayerImpl(ICommandManager commandManager) {
        mCommandManager = commandManager;
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setDataSource(String path) {
        mPath = path;
    }

    @Override
    public String getDataSource() {
        return mPath;
    }

    @Override
    public void setOnPreparedListener(IOnPreparedListener l) {
        mOnPreparedListener = l;
    }

    @Override
    public void setOnErrorListener(IOnErrorListener l) {
        mOnErrorListener = l;
    }

    /**
     * Tells the camera which file to stream; prepared once it accepts.
     */
    @Override
    public void prepareAsync() {
        Command command = mPlayback.setDataSource(mPath, false);
        command.setCommandCallBack(new ICommandCallBack() {
            @Override
            public void onResult(int state, float progress, Object result) {
                LogU.d(TAG, "setDataSource " + state);
                if (state >= 0) {
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(USbMediaPlayerImpl.this);
                    }
                } else if (mOnErrorListener != null) {
                    mOnErrorListener.onError(USbMediaPlayerImpl.this, state);
                }
            }
        });
        mCommandManager.queueCommand(command);
    }

    @Override
    public void start() {
        if (mPlaying) {
            return;
        }
        if (mDecoder == null && mSurface != null) {
            mDecoder = new VideoDecoderWarpper(mSurface, null);
            mDecoder.setFormat(3840, 1920, 30);
        }
        mPlaying = true;
        mCommandManager.queueCommand(mPlayback.start(mStreamProcessor, false));
    }

    @Override
    public void pause() {
        stop();
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentPts / 1000;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public void stop() {
        if (mPlaying) {
            mPlaying = false;
            mCommandManager.queueCommand(mPlayback.stop());
        }
    }

    @Override
    public void release() {
        stop();
        VideoDecoderWarpper decoder = mDecoder;
        if (decoder != null) {
            mDecoder = null;
            decoder.release();
        }
    }

    @Override
    public void nextFrame() {
    }

    @Override
    public Size getVideoRes() {
        return new Size(3840, 1920);
    }
}
