/*
 * Runs one special-effect decoder on its own HandlerThread: public methods only enqueue messages,
 * and ThreadHandler handles setup, seek, per-frame decode, reset and quit in the order they were
 * sent. The decoder field is used only on that thread; the volatile stop flag is the one value
 * written from outside, so release can end a running decode loop before its quit message is
 * reached. The thread's looper quits only when the quit message is handled.
 */
package com.sydalix.meidacore.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.SpecialEffectDecoder;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;

public class SpecialEffectPlayer {
    /**
     * Message codes; they only need to differ from one another.
     */
    private static final int MSG_NEXT_FRAME = 3;
    private static final int MSG_QUIT = 2;
    private static final String TAG="SpecialEffectPlayer";
    private final ThreadHandler mHandler;
    private static final int MSG_SEEK = 1;
    private static final int MSG_SETUP = 4;
    private static final int MSG_RESET = 5;

    SpecialEffectPlayer(SpecialEffectRenderer renderer) {
        // Each instance starts a thread that keeps running until release is called.
        HandlerThread renderThread = new HandlerThread("SpecialEffect");
        renderThread.start();
        mHandler = new ThreadHandler(renderThread.getLooper(), renderer);
    }

    public void setup(long startTimeUs) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_SETUP;
        // The long is boxed as a Long, and handleMessage casts obj back, so every timed message
        // must carry one.
        message.obj = startTimeUs;
        mHandler.sendMessage(message);
    }

    public void playNextFrame(long timeUs) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_NEXT_FRAME;
        message.obj = timeUs;
        mHandler.sendMessage(message);
    }

    public void seekTo(long timeUs) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_SEEK;
        message.obj = timeUs;
        mHandler.sendMessage(message);
    }

    public void release() {
        // Set from the caller's thread so a decode loop already running stops at its next check,
        // before the quit message is handled.
        mHandler.setStopFlag(true);
        mHandler.sendEmptyMessage(MSG_QUIT);
    }

    public void reset(long startTimeUs) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_RESET;
        message.obj = startTimeUs;
        mHandler.sendMessage(message);
    }

    private static class ThreadHandler extends Handler {

        /**
         * Volatile because callers write it while the handler thread reads it inside the decode
         * loop.
         */
        private volatile boolean mStopFlag = false;

        private SpecialEffectDecoder mSpecialEffectDecoder;
        private final SpecialEffectRenderer specialEffect;

        public ThreadHandler(Looper looper, SpecialEffectRenderer renderer) {
            super(looper);
            specialEffect = renderer;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_FRAME:
                    decoderNextFrame((Long) msg.obj);
                    break;
                case MSG_QUIT:
                    releaseSpecialEffect();
                    // After quitting, messages sent to this handler are no longer handled.
                    getLooper().quitSafely();
                    break;
                case MSG_SEEK:
                    seekSpecialEffect((Long) msg.obj);
                    break;
                case MSG_SETUP:
                    setupSpecialEffect((Long) msg.obj);
                    break;
                case MSG_RESET:
                    resetSpecialEffect((Long) msg.obj);
                    break;
            }
        }

        private void seekSpecialEffect(long timeUs) {
            if (mSpecialEffectDecoder != null) {
                mSpecialEffectDecoder.seekToVideoTimeUs(timeUs);
            }
        }

        private void releaseSpecialEffect() {
            LogU.e(TAG, "releaseSpecialEffect ");

            mStopFlag = true;
            // Drops frames, seeks or resets queued behind the quit so none runs on a released
            // decoder.
            removeCallbacksAndMessages(null);
            if (mSpecialEffectDecoder != null) {
                mSpecialEffectDecoder.release();
                mSpecialEffectDecoder = null;
            }
            if (specialEffect != null) {
                specialEffect.setRenderer(false);
            }
        }

        private void resetSpecialEffect(long startTimeUs) {
            LogU.e(TAG, "resetSpecialEffect: "+startTimeUs);
            // A release() sent after this reset has its quit message queued: the reset is skipped,
            // as the release below would drop that message. Otherwise a reset always builds a
            // fresh decoder. setupSpecialEffect clears the stop flag that the release just set.
            if (hasMessages(MSG_QUIT)) return;
            releaseSpecialEffect();
            setupSpecialEffect(startTimeUs);
        }

        public void setStopFlag(boolean stopFlag) {
            mStopFlag = stopFlag;
        }

        private void decoderNextFrame(long timeUs) {
            // Nothing happens without a decoder or after the decoder reports its end.
            if (mSpecialEffectDecoder == null || mSpecialEffectDecoder.isEnd()) return;
            long pts = mSpecialEffectDecoder.getLastPts();
            // Skip decoding while the effect is already more than one frame (33 ms) ahead
            if (pts > timeUs + 33_000) return;
            // Decodes until a frame reaches timeUs, a non-positive pts comes back or the stop flag
            // is set: with timeUs 100,000 and pts 66,000, 83,000, 100,000 returned, the loop ends
            // on the third frame.
            while (!mStopFlag) {
                long decodedPts = mSpecialEffectDecoder.decodeFrame(timeUs);
                if (decodedPts <= 0 || decodedPts >= timeUs) break;
            }
        }

        private void setupSpecialEffect(long startTimeUs) {
            LogU.e(TAG, "setupSpecialEffect: "+startTimeUs);

            // Cleared so a stop flag left by an earlier reset does not block decoding.
            mStopFlag=false;
            // Without a renderer no decoder is created, and every later seek or frame message does
            // nothing.
            if (specialEffect != null) {
                mSpecialEffectDecoder = new SpecialEffectDecoder(specialEffect);
                // A start time of 0 leaves the decoder's source start time unset; only positive
                // values are passed on.
                if (startTimeUs > 0)
                    mSpecialEffectDecoder.setSourceStartTimeUs(startTimeUs);
                mSpecialEffectDecoder.setupAndStart();
            }
        }
    }
}
