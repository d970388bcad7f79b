/*
 * Runs one export to completion on the calling thread. compose picks the first video and first
 * audio track from an extractor, which reads a path, the first of a list of uris, or a generated
 * image source. It builds a MuxRender over an MP4 MediaMuxerWrapper and gets a video composer and
 * an optional audio composer from the factories. Both are set up with the same duration and then
 * stepped in turn by runPipelines. cancel() may come from another thread and is polled once per
 * pass; the composers, muxer and extractor are released in compose's finally whatever the outcome.
 */
package com.sydalix.meidacore.composer;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.encoder.MediaMuxerWrapper;
import com.sydalix.meidacore.parser.extractor.IExtractor;
import com.sydalix.meidacore.tag.Kvar;

import java.util.List;

/**
 * Runs one export: opens the input (a file, uris or a still image), lets the video and audio
 * composers step until both have finished, and muxes their output into an MP4.
 */
class GPUMp4ComposerEngine {
    /**
     * Pause in milliseconds when neither composer did anything in a pass, so the loop does not
     * spin while the codecs are busy.
     */
    private static final long SLEEP_TO_WAIT_TRACK_TRANSCODERS = 10;
    /**
     * Progress is reported once every 10 passes of the step loop, not on every pass.
     */
    private static final long PROGRESS_INTERVAL_STEPS = 10;

    enum State {
        FINISHED, INTERRUPT, ERROR
    }

    interface ProgressCallback {
        void onProgress(double progress);
    }

    private String mInputPath;
    private Context mContext;
    private List<Uri> mInputUris;
    private List<Kvar> mKvars;
    private float mReduce = 1.0f;
    private boolean mImageInput = false;
    private long mImageDurationUs;
    private float mImageFps;
    private ProgressCallback mProgressCallback;
    /**
     * Written by cancel(), possibly from another thread, and read on each pass of runPipelines;
     * volatile so that write is seen.
     */
    private volatile boolean mCancel = false;

    void setDataSource(String inputPath) {
        mInputPath = inputPath;
    }

    void setInput(Context context, List<Uri> uris, List<Kvar> kvars) {
        mContext = context;
        mInputUris = uris;
        mKvars = kvars;
    }

    void setReduce(float reduce) {
        mReduce = reduce;
    }

    /** The input is a still picture shown for durationUs at fps frames a second. */
    void setImageInput(long durationUs, float fps) {
        mImageInput = true;
        mImageDurationUs = durationUs;
        mImageFps = fps;
    }

    void setProgressCallback(ProgressCallback callback) {
        mProgressCallback = callback;
    }

    void cancel() {
        mCancel = true;
    }

    State compose(String outputPath, ComposerFactory videoFactory, AudioComposerFactory audioFactory,
                  MediaExtractorFactory extractorFactory) {
        // A cancel() made before this call is cleared here, so only a cancel during the run stops
        // it.
        mCancel = false;
        IExtractor extractor = null;
        MediaMuxerWrapper muxer = null;
        MuxRender muxRender = null;
        IComposer videoComposer = null;
        IAudioComposer audioComposer = null;
        try {
            extractor = openExtractor(extractorFactory);
            int videoTrack = -1;
            int audioTrack = -1;
            long durationUs = 0;
            // Only the first track of each kind is kept; later video or audio tracks and tracks
            // without a mime type are skipped. The duration comes from the chosen video track's
            // format and stays 0 if it has none.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (videoTrack < 0 && mime.startsWith("video/")) {
                    videoTrack = i;
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        durationUs = format.getLong(MediaFormat.KEY_DURATION);
                    }
                } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                    audioTrack = i;
                }
            }
            // For a still image the requested length overrides whatever the generated track
            // reports.
            if (mImageInput) {
                durationUs = mImageDurationUs;
            }
            LogU.i(GPUMp4Composer.TAG, "compose video track " + videoTrack + " audio track " + audioTrack + " duration " + durationUs);

            muxer = new MediaMuxerWrapper(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxRender = new MuxRender(muxer);
            if (videoFactory instanceof DefaultVideoComposerFactory) {
                ((DefaultVideoComposerFactory) videoFactory).setInputPath(mInputPath);
            }
            // videoTrack is still -1 here if no video track was found, and the factory gets it as
            // is.
            videoComposer = videoFactory.createComposer(extractor, videoTrack, muxRender);
            if (videoComposer == null) {
                LogU.e(GPUMp4Composer.TAG, "no video composer");
                return State.ERROR;
            }
            if (audioFactory != null) {
                audioFactory.setInputPath(mInputPath);
                audioFactory.setReduceSpeed(mReduce);
                audioComposer = audioFactory.createComposer(extractor, audioTrack, muxRender);
            }
            // Set before either composer is set up or stepped, and from whether an audio composer
            // was actually created rather than from whether the input has an audio track.
            muxRender.setHasAudio(audioComposer != null);

            // Both composers get the same duration; a failed setup of either ends the export as
            // ERROR, and the finally still releases everything.
            if (!videoComposer.setup(durationUs) || (audioComposer != null && !audioComposer.setup(durationUs))) {
                return State.ERROR;
            }
            return runPipelines(videoComposer, audioComposer);
        } catch (Exception e) {
            LogU.e(GPUMp4Composer.TAG, "compose failed: " + e);
            e.printStackTrace();
            return State.ERROR;
        } finally {
            // Composers are released first, then the MuxRender is stopped and the muxer released,
            // and the extractor last; stop and release are each guarded so a failure in one does
            // not skip the rest.
            if (videoComposer != null) {
                videoComposer.release();
            }
            if (audioComposer != null) {
                audioComposer.release();
            }
            if (muxRender != null) {
                try {
                    muxRender.stop();
                } catch (Exception e) {
                    LogU.w(GPUMp4Composer.TAG, "stop muxer: " + e);
                }
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    LogU.w(GPUMp4Composer.TAG, "release muxer: " + e);
                }
            }
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    /**
     * An image input uses ImageMediaExtractor and ignores the factory; otherwise the given
     * factory, or the default one when it is null, makes the extractor.
     */
    private IExtractor openExtractor(MediaExtractorFactory extractorFactory) throws Exception {
        IExtractor extractor;
        if (mImageInput) {
            extractor = new ImageMediaExtractor(mImageDurationUs, mImageFps);
        } else {
            extractor = (extractorFactory != null ? extractorFactory : new DefaultMediaExtractorFactory()).createExtractor(mInputPath);
        }
        try {
            // The uri list is used only when no path was set, and then only its first uri;
            // otherwise the path is the source.
            if (mInputPath == null && mInputUris != null && !mInputUris.isEmpty()) {
                extractor.setDataSource(mContext, mInputUris.get(0));
            } else {
                extractor.setDataSource(mInputPath);
            }
        } catch (Exception e) {
            extractor.release();
            throw e;
        }
        return extractor;
    }

    /** Steps both composers until they have finished; the progress is the mean of the two. */
    private State runPipelines(IComposer videoComposer, IComposer audioComposer) throws InterruptedException {
        long loopCount = 0;
        // Loops until the video composer and, when present, the audio composer both report
        // finished.
        while (!(videoComposer.isFinished() && (audioComposer == null || audioComposer.isFinished()))) {
            // On cancel both composers are told to stop and the result is INTERRUPT; no final 1.0
            // progress is sent.
            if (mCancel) {
                videoComposer.cancel();
                if (audioComposer != null) {
                    audioComposer.cancel();
                }
                return State.INTERRUPT;
            }
            // Each composer is stepped once per pass with the other passed in; the compound |=
            // always evaluates the audio step, so audio is stepped even when video already made
            // progress.
            boolean stepped = videoComposer.stepPipeline(audioComposer);
            if (audioComposer != null) {
                stepped |= audioComposer.stepPipeline(videoComposer);
            }
            loopCount++;
            if (mProgressCallback != null && loopCount % PROGRESS_INTERVAL_STEPS == 0) {
                // With audio the progress is the plain mean, e.g. video 0.6 and audio 0.4 give
                // 0.5; the reported value is capped at 1.0.
                double progress = audioComposer == null ? videoComposer.getProgress()
                        : (videoComposer.getProgress() + audioComposer.getProgress()) / 2.0;
                mProgressCallback.onProgress(Math.min(1.0, progress));
            }
            // Sleep only when neither composer did anything in this pass.
            if (!stepped) {
                Thread.sleep(SLEEP_TO_WAIT_TRACK_TRANSCODERS);
            }
        }
        // A finished export ends with a progress of exactly 1.0, even if the last periodic report
        // was lower.
        if (mProgressCallback != null) {
            mProgressCallback.onProgress(1.0);
        }
        return State.FINISHED;
    }
}
