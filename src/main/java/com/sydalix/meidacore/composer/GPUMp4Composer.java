/*
 * Runs one video composition on a background executor and reports progress and outcome through a
 * Listener. A Builder checks that an input path or URI list, an output path and a video factory
 * are present, then copies every setting into a new composer. start() hands the engine its reduce
 * value, optional image timing and URI/Kvar inputs, then queues the compose job. With fallback on,
 * an ERROR from a DefaultVideoComposerFactory halves the output size and composes once more.
 * cancel() may come from another thread: it flags the job, cancels the engine and stops an
 * executor that start() created itself.
 */
package com.sydalix.meidacore.composer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.tag.Kvar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GPUMp4Composer {
    public static final String TAG = "GPUMp4Composer";

    private String mInputPath;
    private String mOutputPath;
    private List<Uri> mInputUris;
    private List<Kvar> mKvars;
    private Context mContext;

    private ExecutorService mExecutorService;
    private boolean mExecutorCreated = false; // 自动创建的Executor，用于回收
    private Listener mListener;
    private GPUMp4ComposerEngine mEngine;

    private ComposerFactory mVideoComposerFactory;
    private AudioComposerFactory mAudioComposerFactory;
    private MediaExtractorFactory mMediaExtractorFactory;

    private float mReduce = 1.0f;
    private boolean mFallbackEnable = true;
    /**
     * Volatile because cancel() writes it from a caller thread while the queued job reads it; the
     * job checks it once, just before composing, so a later cancel relies on the engine's own
     * cancel().
     */
    private volatile boolean mIsCancel = false;
    private boolean mInputIsImage = false;
    private long mInputImageDuration = 10000000;
    private float mInputImageFps = 30;

    private GPUMp4Composer() {
    }

    /**
     * A non-null executor is treated as caller-owned, so neither the finally block in start() nor
     * cancel() shuts it down; passing null leaves the flag as it was and the next start() creates
     * its own.
     */
    public void setExecutorService(ExecutorService service) {
        mExecutorService = service;
        if (service != null) {
            mExecutorCreated = false;
        }
    }

    /**
     * Returns at once and calls the listener from the executor thread, except when the executor is
     * already shut down, where onFailed is called synchronously and nothing runs. The engine is
     * created once and reused, so a second start() composes with the same engine and the same,
     * possibly already halved, video factory.
     */
    public void start(Listener listener) {
        mListener = listener;
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
            mExecutorCreated = true;
        }
        if (mExecutorService.isShutdown()) {
            if (mListener != null) {
                mListener.onFailed(new RuntimeException("ExecutorService is shutdown"));
            }
            return;
        }


        if (mEngine == null) {
            mEngine = new GPUMp4ComposerEngine();
        }
        mEngine.setReduce(mReduce);
        if (mInputIsImage) {
            mEngine.setImageInput(mInputImageDuration, mInputImageFps);
        }
        // The reduce value, image timing and URI/Kvar inputs are handed over here on the caller's
        // thread, while the input path, output path and factories are read later inside the job.
        mEngine.setInput(mContext, mInputUris, mKvars);
        // Captured so the finally block can tell whether mExecutorService still refers to the
        // executor that ran this job.
        final ExecutorService executor = mExecutorService;
        mExecutorService.execute(() -> {
                    try {
                    mEngine.setProgressCallback(p -> {
                        if (mListener != null) {
                            mListener.onProgress(p);
                        }
                    });
                    try {
                        // Only a local path is checked: a null path (URI input) or one starting
                        // with http skips the existence test and goes straight to composing.
                        if (mInputPath != null && !mInputPath.startsWith("http") && !new File(mInputPath).exists()) {
                            if (mListener != null) {
                                mListener.onFailed(new FileNotFoundException("input file not found"));
                            }
                            return;
                        }
                    } catch (Exception e) {
                        if (mListener != null) {
                            mListener.onFailed(e);
                        }
                        return;
                    }
                    // A cancel() that landed before this point is reported as an incomplete run,
                    // not a failure.
                    if (mIsCancel) {
                        if (mListener != null) {
                            mListener.onCompleted(false);
                        }
                        return;
                    }
                    GPUMp4ComposerEngine.State state = null;
                    try {
                        if (mFallbackEnable) {
                            // Trace for a 1920x1080 default factory: attempt one returns ERROR,
                            // the size becomes 960x540 and attempt two runs; if that also returns
                            // ERROR the size is halved again to 480x270, the loop ends and ERROR
                            // is reported. Any other factory type, or any non-ERROR state, leaves
                            // after the first attempt.
                            for (int i = 0; i < 2; i++) { // try 2 times
                                mEngine.setDataSource(mInputPath);
                                state = mEngine.compose(mOutputPath, mVideoComposerFactory, mAudioComposerFactory, mMediaExtractorFactory);
                                LogU.e(TAG, "compose state: " + state + " ,mVideoComposerFactory:" + mVideoComposerFactory);
                                if (state == GPUMp4ComposerEngine.State.ERROR && mVideoComposerFactory instanceof DefaultVideoComposerFactory) {
                                    //半尺寸回退
                                    DefaultVideoComposerFactory defaultVideoComposerFactory = (DefaultVideoComposerFactory) mVideoComposerFactory;
                                    final Size outputSize = defaultVideoComposerFactory.getOutputSize();
                                    // Integer division rounds odd dimensions down, e.g. a height
                                    // of 1081 becomes 540.
                                    defaultVideoComposerFactory.setOutputSize(new Size(outputSize.getWidth() / 2, outputSize.getHeight() / 2));
                                    continue; // try again
                                }
                                break;
                            }
                        } else {
                            mEngine.setDataSource(mInputPath);
                            state = mEngine.compose(mOutputPath, mVideoComposerFactory, mAudioComposerFactory, mMediaExtractorFactory);
                        }
                    } catch (Exception e) {
                        LogU.e(TAG, "start Exception: " + Log.getStackTraceString(e));
                        if (mListener != null) {
                            mListener.onFailed(e);
                        }
                        return;
                    }

                    // Maps the final state to one callback: ERROR to onFailed, INTERRUPT to
                    // onCompleted(false), FINISHED to onCompleted(true); any other value produces
                    // no callback.
                    if (mListener != null) {
                        if (state == GPUMp4ComposerEngine.State.ERROR) {
                            mListener.onFailed(new RuntimeException("compose failed"));
                        } else if (state == GPUMp4ComposerEngine.State.INTERRUPT) {
                            mListener.onCompleted(false);
                        } else if (state == GPUMp4ComposerEngine.State.FINISHED) {
                            mListener.onCompleted(true);
                        }
                    }
                    } finally {
                        // An executor created by start() is released once its job ends; the next
                        // start() creates a new one.
                        if (mExecutorCreated && mExecutorService == executor) {
                            mExecutorService = null;
                            executor.shutdown();
                        }
                    }
                }
        );
    }

    public void setInputPath(String inputPath) {
        mInputPath = inputPath;
    }

    public void setOutputPath(String outputPath) {
        mOutputPath = outputPath;
    }

    public void setVideoComposerFactory(ComposerFactory videoComposerFactory) {
        mVideoComposerFactory = videoComposerFactory;
    }

    public void setAudioComposerFactory(AudioComposerFactory audioComposerFactory) {
        mAudioComposerFactory = audioComposerFactory;
    }

    /**
     * shutdownNow() on a self-created executor interrupts the running job or removes it from the
     * queue; a caller-supplied executor is left running. The flag is never reset, so this composer
     * stays cancelled for later start() calls.
     */
    public void cancel() {
        mIsCancel = true;
        if (mEngine != null) {
            mEngine.cancel();
        }
        if (mExecutorService != null && mExecutorCreated) {
            mExecutorService.shutdownNow();
        }
    }

    /**
     * Collects settings that build() copies into the composer; the URI and Kvar lists are passed
     * on as the same references.
     */
    public static class Builder {
        private String inputPath;
        private String outputPath;
        private List<Uri> inputUris;
        private List<Kvar> kvars;

        private Context context;

        private boolean inputIsImage = false;
        private long inputImageDuration = 10000000;
        private float inputImageFps = 30;

        private ComposerFactory videoComposerFactory;
        private AudioComposerFactory audioComposerFactory;
        private MediaExtractorFactory extractorFactory;

        private float mReduce = 1.0f;
        private boolean mFallbackEnable = true;

        public Builder inputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public Builder outputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public Builder inputUris(List<Uri> inputUris) {
            this.inputUris = inputUris;
            return this;
        }

        public Builder kvars(List<Kvar> kvars) {
            this.kvars = kvars;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The duration and frame rate reach the engine only when the flag is true.
         */
        public Builder setImageInput(boolean isInputIsImage, long inputImageDuration, float inputImageFPS) {
            this.inputIsImage = isInputIsImage;
            this.inputImageDuration = inputImageDuration;
            this.inputImageFps = inputImageFPS;
            return this;
        }

        public Builder videoComposerFactory(ComposerFactory videoComposerFactory) {
            this.videoComposerFactory = videoComposerFactory;
            return this;
        }

        public Builder audioComposerFactory(AudioComposerFactory audioComposerFactory) {
            this.audioComposerFactory = audioComposerFactory;
            return this;
        }

        public Builder extractorFactory(MediaExtractorFactory extractorFactory) {
            this.extractorFactory = extractorFactory;
            return this;
        }

        public Builder setReduce(float reduce) {
            mReduce = reduce;
            return this;
        }

        public Builder setFallbackEnabled(boolean enable) {
            mFallbackEnable = enable;
            return this;
        }

        /**
         * Throws if both the input path and the URI list are empty, if the output path is empty,
         * or if the video factory is missing; the audio and extractor factories and the context
         * may stay null.
         */
        public GPUMp4Composer build() {
            if (TextUtils.isEmpty(inputPath) && (inputUris == null || inputUris.isEmpty())) {
                throw new RuntimeException("Input path must not be empty");
            }
            if (TextUtils.isEmpty(outputPath)) {
                throw new RuntimeException("Output path must not be empty");
            }
            if (videoComposerFactory == null) {
                throw new RuntimeException("VideoComposerFactory must not be null");
            }
            GPUMp4Composer composer = new GPUMp4Composer();
            composer.mInputPath = inputPath;
            composer.mOutputPath = outputPath;
            composer.mInputUris = inputUris;
            composer.mKvars = kvars;
            composer.mContext = context;
            composer.mVideoComposerFactory = videoComposerFactory;
            composer.mAudioComposerFactory = audioComposerFactory;
            composer.mMediaExtractorFactory = extractorFactory;
            composer.mReduce = mReduce;
            composer.mFallbackEnable = mFallbackEnable;
            composer.mInputIsImage = inputIsImage;
            composer.mInputImageDuration = inputImageDuration;
            composer.mInputImageFps = inputImageFps;
            return composer;
        }
    }

    public interface Listener {
        void onProgress(double progress);

        void onCompleted(boolean completed);

        void onFailed(Exception exception);
    }
}
