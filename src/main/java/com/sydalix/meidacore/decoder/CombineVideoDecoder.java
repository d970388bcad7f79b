/*
 * Plays a list of media items (videos and "photo" stills) as one continuous timeline by running
 * one child decoder per item and switching between them. setup builds a decoder for the current
 * index: an ImageToVideoDecoder for photos, a plain VideoTrackDecoder otherwise. Each decoder's
 * timestamps start at newDecoderStartTimeUs, so times keep rising across items. The callback
 * attached by setupDecoderCallback forwards events to the outer listener and, on end of stream,
 * releases the finished decoder and builds the next one. setupDecoder2 can start the next item
 * early as a second decoder, and updateDecoders later makes it the primary one.
 */
package com.sydalix.meidacore.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.InputMedia;
import com.sydalix.meidacore.converter.animation.Animation;
import com.sydalix.meidacore.converter.animation.AnimationFactory;
import com.sydalix.meidacore.transform.ITransformRender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

//for video and picture combine show or export
public class CombineVideoDecoder extends VideoTrackDecoder {
    /**
     * Primary decoder for the item at mMediaIndex; decodeFrame and the time getters read it, and
     * it is null between an EOF release and the next setup.
     */
    private VideoTrackDecoder mVideoTrackDecoder = null;
    /**
     * Pending decoder for the following item, started by setupDecoder2 and promoted by
     * updateDecoders; while it is set, onEOF neither ends the list nor builds a decoder itself.
     */
    private VideoTrackDecoder mVideoTrackDecoder2 = null;
    private IDecoderCallBack mDecodeCallBack = null;
    private Surface mSurface = null;
    private List<InputMedia> mInputMediaList = new CopyOnWriteArrayList<InputMedia>();
    /**
     * Timeline offset in microseconds given to each new decoder as its presentation start time.
     */
    private long newDecoderStartTimeUs = 0;
    private Animation mAnimation = null;
    private ITransformRender mRender = null;
    private InputMedia mMedia = null;
    private int mMediaIndex = 0;
    private boolean mAutoPlayNext = true;
    private boolean mAudioExportFlag = false;

    public interface IImageFrameAvailableListener {
        public void onFrameAvailable(long presentationTimeUs);
    }

    IImageFrameAvailableListener mIImageFrameAvailableListener = null;

    /**
     * This decoder is replaced by the one setup builds.
     */
    public CombineVideoDecoder() {
        mVideoTrackDecoder = new VideoTrackDecoder();
    }

    public CombineVideoDecoder(boolean export) {
        mVideoTrackDecoder = new VideoTrackDecoder(export);
    }

    /**
     * Appends copies, so the caller's objects are never changed by setAnimationType; entries from
     * an earlier call stay in the list.
     */
    public void setMediaList(List<InputMedia> list) {
        for (final InputMedia media : list) {
            final InputMedia newMedia = InputMedia.copy(media);
            this.mInputMediaList.add(newMedia);
        }
    }

    /**
     * Returns false when the list is empty or mMediaIndex is past its end, because setupDecoder
     * then returns null.
     */
    public boolean setup(Surface surface) {
        mSurface = surface;
        mVideoTrackDecoder = setupDecoder(surface);
        LogU.d(" setup " + mVideoTrackDecoder);
        return (mVideoTrackDecoder != null);
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    /**
     * Call only after setup returned true; the primary decoder must exist.
     */
    public void start() {
        mVideoTrackDecoder.start();
    }

    /**
     * Both fields are nulled, so decodeFrame returns false until a new decoder is set up.
     */
    public void release() {
        LogU.d(" release decoders");
        if (null != mVideoTrackDecoder) {
            mVideoTrackDecoder.release();
            mVideoTrackDecoder = null;
        }
        if (mVideoTrackDecoder2 != null) {
            mVideoTrackDecoder2.release();
            mVideoTrackDecoder2 = null;
        }
    }

    /**
     * Shares its monitor with the release block in onEOF, so a frame is never decoded on a decoder
     * that is being released there.
     */
    public synchronized boolean decodeFrame() {
        LogU.d(" decodeFrame " + mVideoTrackDecoder + " decoder2 " + mVideoTrackDecoder2 + " time "
                + getPresentationTimeUs());
        // The pending decoder is advanced first, so both items keep decoding while they overlap.
        if (mVideoTrackDecoder2 != null) {
            mVideoTrackDecoder2.decodeFrame();
        }
        if (mVideoTrackDecoder != null) {
            mVideoTrackDecoder.decodeFrame();
            return true;
        } else {
            return false;
        }
    }

    public long getPresentationTimeUs() {
        return (mVideoTrackDecoder != null ?
                mVideoTrackDecoder.getPresentationTimeUs() : 0);
    }

    /**
     * Returns -1 rather than 0 when no decoder exists, so callers can tell "none" from "at the
     * start".
     */
    public long getCurMeidaPresentationTimeUs() {
        return (mVideoTrackDecoder != null ?
                mVideoTrackDecoder.getCurMeidaPresentationTimeUs() : -1);
    }

    public int getCurMediaIndex() {
        return mMediaIndex;
    }

    public void setDecodeCallBack(IDecoderCallBack callBack) {
        mDecodeCallBack = callBack;
    }

    public void setRender(ITransformRender render) {
        mRender = render;
    }

    /**
     * The durations of the earlier items are summed and multiplied by 1000 to get microseconds;
     * with durations 3000 and 5000 and index 2, the new decoder starts at 8000 * 1000 = 8,000,000.
     * The index must be a valid position in the list.
     */
    public void playTargetMedia(int index) {
        mMediaIndex = index;
        long time = 0;
        for (int i = 0; i < index; i++) {
            time += mInputMediaList.get(i).mDuration;
        }
        newDecoderStartTimeUs = time * 1000;
        release();
        mVideoTrackDecoder = setupDecoder(mSurface);
        mVideoTrackDecoder.start();
    }

    public void playTargetMediaWithStartTime(int index, long seekTimeUs) {
        // The seek offset is read by setupDecoder only during this call; it is reset afterwards,
        // so decoders built later by onEOF start at their beginning.
        mSeekStartTimeUs = seekTimeUs;
        setAutoPlayNext(true);
        playTargetMedia(index);
        mSeekStartTimeUs = 0;
    }

    /**
     * Sets the transition between items index and index + 1: XTRANSLATE is never stored as the out
     * animation, and DISSOLVE is never stored as the in animation. For the last index, only the
     * out animation can be set.
     */
    public void setAnimationType(int index, Animation.ANIMATION_TYPE aniType) {
        if (index < mInputMediaList.size()) {
            if (!aniType.equals(Animation.ANIMATION_TYPE.XTRANSLATE)) {
                mInputMediaList.get(index).setAnimationOut(aniType);
            }
        }
        if (index < mInputMediaList.size() - 1) {
            if (!aniType.equals(Animation.ANIMATION_TYPE.DISSOLVE)) {
                mInputMediaList.get(index + 1).setAnimationIn(aniType);
            }
        }
    }

    public InputMedia getCurrentMedia() {
        return mMedia;
    }

    /**
     * Builds the decoder for mMediaIndex and records its media in mMedia. Animations come from
     * mRender, so setRender must be called before this runs. Returns null for an empty list or an
     * index past the end.
     */
    private VideoTrackDecoder setupDecoder(Surface surface) {
        LogU.d("test-dissolve setupDecoder " + surface + " mSeekStartTimeUs " + mSeekStartTimeUs);
        VideoTrackDecoder videoTrackdecoder = null;
        if (mInputMediaList.size() > 0 && mMediaIndex < mInputMediaList.size()) {
            InputMedia media = mInputMediaList.get(mMediaIndex);
            mMedia = media;
            if ("photo".equals(media.getType())) {
                ImageToVideoDecoder decoder = new ImageToVideoDecoder();
                setupDecoderCallback(decoder);
                decoder.setMedia(media);
                decoder.setup(surface);
                decoder.setPresentationStartTimeUs(newDecoderStartTimeUs);
                videoTrackdecoder = decoder;
            } else {
                VideoTrackDecoder decoder = new VideoTrackDecoder();
                decoder.setAudioExportFlag(mAudioExportFlag);
                setupDecoderCallback(decoder);
                decoder.setMedia(media);
                // A seek is applied only to video items and only when it is positive; photo
                // decoders ignore it.
                if (mSeekStartTimeUs > 0) {
                    decoder.setSeekStartTimeUs(mSeekStartTimeUs);
                }
                decoder.setup(surface);
                decoder.setPresentationStartTimeUs(newDecoderStartTimeUs);
                videoTrackdecoder = decoder;
            }
            videoTrackdecoder.setMediaIndex(mMediaIndex);
            Animation animationIn = AnimationFactory.createAnimation(media.getAnimationIn(), mRender);
            if (animationIn != null) {
                // Only the incoming animation is flagged with setAnimationIn(true); the outgoing
                // one is passed on as built.
                animationIn.setAnimationIn(true);
                videoTrackdecoder.setAnimationIn(animationIn);
            }
            Animation animationOut = AnimationFactory.createAnimation(media.getAnimationOut(), mRender);
            if (animationOut != null) {
                videoTrackdecoder.setAnimationOut(animationOut);
            }
            LogU.d("test-dissolve setupDecoder decoder " + videoTrackdecoder);
        } else {
            LogU.e("setupDecoder media list size <0");
        }
        return videoTrackdecoder;
    }

    public void setImageFrameAvalibleListender(IImageFrameAvailableListener lis) {
        mIImageFrameAvailableListener = lis;
    }

    /**
     * Advances mMediaIndex and starts the next item immediately, with its start time taken from
     * the primary decoder's current position. The primary decoder must exist. No callback or
     * animation is attached here; updateDecoders attaches the callback. At the end of the list, it
     * returns null and the index is unchanged.
     */
    public VideoTrackDecoder setupDecoder2(Surface surface) {
        LogU.d("setupDecoder2 ");
        VideoTrackDecoder decoder = null;
        mSurface = surface;
        if (mInputMediaList.size() > 0 && mMediaIndex + 1 < mInputMediaList.size()) {
            mMediaIndex++;
            InputMedia media = mInputMediaList.get(mMediaIndex);
            decoder = "photo".equals(media.getType()) ? new ImageToVideoDecoder() : new VideoTrackDecoder();
            decoder.setAudioExportFlag(mAudioExportFlag);
            decoder.setMedia(media);
            decoder.setup(surface);
            decoder.setPresentationStartTimeUs(mVideoTrackDecoder.getPresentationTimeUs());
            decoder.setMediaIndex(mMediaIndex);
            mVideoTrackDecoder2 = decoder;
            decoder.start();
        }
        return decoder;
    }

    /**
     * Promotes the pending decoder. mMediaIndex was already advanced by setupDecoder2, so mMedia
     * now follows the new item. The outer listener is told that audio starts with the new item's
     * uri.
     */
    public void updateDecoders() {
        LogU.d("updateDecoders " + mVideoTrackDecoder2);
        if (mVideoTrackDecoder2 == null) {
            return;
        }
        if (mVideoTrackDecoder != null) {
            mVideoTrackDecoder.release();
        }
        mVideoTrackDecoder = mVideoTrackDecoder2;
        mMedia = mInputMediaList.get(mMediaIndex);
        if (null != mDecodeCallBack) {
            mDecodeCallBack.onStartPlayAudio(mVideoTrackDecoder.getCurUri());
            mDecodeCallBack.onAudioStartOrEnd(true);
        }
        setupDecoderCallback(mVideoTrackDecoder);
        mVideoTrackDecoder2 = null;
    }

    public void seekto(long timeUs) {
        if (mVideoTrackDecoder != null) {
            mVideoTrackDecoder.seekto(timeUs);
        }
    }

    public void setAutoPlayNext(boolean enable) {
        mAutoPlayNext = enable;
    }

    /**
     * Every inner event is passed to mDecodeCallBack when one is set. onEOF, onDecodeProgress and
     * onAnimationFinished also apply list logic.
     */
    private void setupDecoderCallback(VideoTrackDecoder decoder) {
        decoder.setDecodeCallBack(new IDecoderCallBack() {
            @Override
            public void onEOF(boolean isListEnd, boolean isAudioEOS) {
                LogU.d(" onEOF remind size " + mInputMediaList.size() + " mMediaIndex " + mMediaIndex + " mVideoTrackDecoder2 " + mVideoTrackDecoder2);
                // Last item with no pending decoder: the index is reset to 0 and the end of the
                // whole list is reported. The finished decoder is not released on this path.
                if (mMediaIndex >= mInputMediaList.size()-1 && mVideoTrackDecoder2 == null) {
                    mMediaIndex = 0;
                    if (null != mDecodeCallBack) {
                        mDecodeCallBack.onEOF(true, false);
                    }
                    return;
                }

                if (mVideoTrackDecoder != null) {
                    // The ending decoder's position becomes the next item's start time, so the
                    // timeline has no gap.
                    newDecoderStartTimeUs = mVideoTrackDecoder.getPresentationTimeUs();
                }
                LogU.d(" test-dissolve onEOF newDecoderStartTimeUs " + newDecoderStartTimeUs);
                synchronized (CombineVideoDecoder.this) {
                    if (null != mVideoTrackDecoder) {
                        mVideoTrackDecoder.release();
                        mVideoTrackDecoder = null;
                    }
                }
                // If a pending decoder exists, setupDecoder2 has already advanced mMediaIndex, so
                // the next item is the current index. For example, with items [video, photo,
                // video], index 0 and nothing pending, nextIndex is 1. Because item 1 is a photo,
                // audio EOS is reported as false.
                int nextIndex = (mVideoTrackDecoder2 != null) ? mMediaIndex : mMediaIndex + 1;
                if (isAudioEOS && "photo".equals(mInputMediaList.get(nextIndex).getType())) {
                    isAudioEOS = false;
                }
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.onEOF(false, isAudioEOS);
                }
                LogU.d(" mAutoPlayNext " + mAutoPlayNext);
                // When a pending decoder exists, it is left for updateDecoders. When auto-play is
                // off, the primary decoder stays null and decodeFrame returns false until
                // playTargetMedia runs.
                if (mAutoPlayNext && mVideoTrackDecoder2 == null) {
                    mMediaIndex++;
                    if (mMediaIndex < mInputMediaList.size()) {
                        mVideoTrackDecoder = setupDecoder(mSurface);
                        mVideoTrackDecoder.start();
                    }
                }
            }

            @Override
            public void onVideoResolutionChange(int width, int height) {
                LogU.d(" setVideoResolution width " + width + " height " + height);
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.onVideoResolutionChange(width, height);
                }
            }

            @Override
            public void onColorTransfer(int colorTransfer) {
                LogU.d("color transfer " + colorTransfer);
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.onColorTransfer(colorTransfer);
                }
            }

            @Override
            public void onDecodeProgress(int mediaIndex, float mediaProgress, float progress) {
                // For photo items, a timeline time is derived from mediaProgress * 1,000,000 plus
                // the item's start offset.
                if ("photo".equals(mMedia.getType()) && mIImageFrameAvailableListener != null) {
                    long time = (long) (mediaProgress * 1000000) + newDecoderStartTimeUs;
                    mIImageFrameAvailableListener.onFrameAvailable(time);
                }
                // The incoming progress is replaced by the list-wide share: with 4 items, index 2
                // and mediaProgress 0.5, it is 2/4 + (1/4) * 0.5 = 0.625.
                progress = mediaIndex / (float) (mInputMediaList.size()) + (1.0f / mInputMediaList
                        .size()) * mediaProgress;
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.onDecodeProgress(mediaIndex, mediaProgress, progress);
                }
            }

            @Override
            public void onAnimationPrepare(InputMedia media) {
                LogU.d("onAnimationPrepare " + media);
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.onAnimationPrepare(media);
                }
            }

            @Override
            public void onAnimationInProgress(float progress, Animation ani) {
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.onAnimationInProgress(progress, ani);
                }
            }

            @Override
            public void onAnimationOutProgress(float progress, Animation ani) {
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.onAnimationOutProgress(progress, ani);
                }
            }

            @Override
            public void onAnimationFinished(Animation animation, int index) {
                if (null != mDecodeCallBack) {
                    // Reports the combined decoder's current index instead of the index passed by
                    // the inner decoder.
                    mDecodeCallBack.onAnimationFinished(animation, mMediaIndex);
                }
            }

            @Override
            public void onStartPlayAudio(String uri) {
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.onStartPlayAudio(uri);
                }
            }

            @Override
            public void onAudioStartOrEnd(boolean isStart) {
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.onAudioStartOrEnd(isStart);
                }
            }

            @Override
            public void onError(MediaCodec codec, Exception e) {
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.onError(codec, e);
                }
            }

            @Override
            public void addAudioPcmData(byte[] data, int size, final long presentationTimeUs) {
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.addAudioPcmData(data, size, presentationTimeUs);
                }
            }

            @Override
            public void addAudioTrack(MediaFormat audioFormat) {
                if (null != mDecodeCallBack) {
                    mDecodeCallBack.addAudioTrack(audioFormat);
                }
            }
        });
    }

    @Override
    public void setAudioExportFlag(boolean enable) {
        mAudioExportFlag = enable;
    }
}
