/*
 * Turns photos into short videos one at a time through a first-in, first-out queue of workers.
 * submitWorker only queues a job. startWorker reports the batch start to the callback and launches
 * the first worker on its own thread. The completion or error of each worker's encoder polls the
 * next worker, so jobs never overlap, and an empty queue ends the batch with ptvWorkend. The
 * callback must be set before startWorker.
 */
package com.sydalix.qoocam.model.media.manage;

import android.graphics.BitmapFactory;
import android.util.Size;

import com.sydalix.meidacore.converter.ImageToVideoEncoder;
import com.sydalix.qoocam.model.media.Media;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class P2VManager {

    private static P2VManager instance;

    private P2VManager() {

    }

    public static P2VManager getInstance() {
        if (instance == null) {
            instance = new P2VManager();
        }
        return instance;
    }

    private Queue<PTVWorker> mPTV_WorkerQueue = new LinkedBlockingDeque<PTVWorker>();
    /**
     * Holds the worker most recently polled, or null once the queue is drained.
     */
    private PTVWorker mCurWorker = null;
    private PTVworkerCallBack mCallback = null;

    public void submitWorker(String outputPath, String inputPath, int fromIndex) {
        PTVWorker worker = new PTVWorker(outputPath, inputPath, fromIndex);
        mPTV_WorkerQueue.offer(worker);
    }

    public void startWorker() {
        mCallback.ptvWorkstart();
        pollNextWorker();
    }

    public void setPtvCallback(PTVworkerCallBack cb) {
        mCallback = cb;
    }

    public interface PTVworkerCallBack {
        public void ptvWorkstart();

        public void ptvWorkend();

        public void onePtvComplete(int pos, Media media);
    }

    /**
     * Called once by startWorker and then from each encoder result, which chains the jobs one
     * after another.
     */
    private void pollNextWorker() {
        PTVWorker worker = mPTV_WorkerQueue.poll();
        mCurWorker = worker;
        if (worker != null) {
            worker.start();
        } else {
            mCallback.ptvWorkend();
        }
    }


    private class PTVWorker implements Runnable {
        private static final int FRAMES_COUNT = 37;
        private String mOutputPath;
        private String mInputPath;
        private int mMediaIndex;

        public PTVWorker(String outputPath, String inputPath, int fromIndex) {
            mOutputPath = outputPath;
            mInputPath = inputPath;
            mMediaIndex = fromIndex;
        }

        @Override
        public void run() {
            changePhotoToVideo();
        }

        public void start() {
            new Thread(this).start();
        }

        private void changePhotoToVideo() {
            // Only the width and height in these options are used, to size the video.
            BitmapFactory.Options ptvOpts = FileUtils.getPhotoOptionsByPath(mInputPath);
            int w = ptvOpts.outWidth;
            int h = ptvOpts.outHeight;
            // A source width of 3840 or 4320 is replaced by a 2160x1080 video size; any other
            // width keeps the photo's own size.
            if (w == 3840 || w == 4320) {
                w = 2160;
                h = 1080;
            }
            ImageToVideoEncoder encoder = new ImageToVideoEncoder();
            encoder.setVideoSize(new Size(w, h));
            encoder.setOutputVideoPath(mOutputPath);
            encoder.setInputPhotoPath(mInputPath);
            encoder.setEncodeMode(101);
            encoder.setOnTransformListener(new ImageToVideoEncoder.ITransformListener() {

                @Override
                public void onComplete(final String videoPath) {
                    if (mCallback != null) {
                        Media media = FileManager.getInstance().fileToMedia(new File(videoPath));
                        // The index given at submit time comes back as pos, so callers can match
                        // each result to their own list.
                        mCallback.onePtvComplete(mMediaIndex, media);
                    }
                    pollNextWorker();
                }

                @Override
                public void onProgressChange(float progress) {
                }

                @Override
                public void onError(String msg) {
                    // A failed job is skipped with no per-item callback; the batch still moves on
                    // and ends normally.
                    pollNextWorker();
                }

            });
            // The listener and frame count are set before start, so the encoder has them before it
            // begins.
            encoder.setVideoFrames(FRAMES_COUNT);
            encoder.start();
        }
    }

}
