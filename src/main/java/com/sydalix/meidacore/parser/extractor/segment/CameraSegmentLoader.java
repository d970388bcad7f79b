/*
 * Downloads camera video segments into a cache directory one at a time and lets readers block
 * until a given segment is on disk. loadSegments replaces the pending queue, and pollSegment
 * pushes a wanted segment to the front and waits on mLock. Each download callback wakes all
 * waiters and then starts the next queued segment through loadNextSegment. mCurrent, mQueue and
 * mReleased are shared state guarded by mLock. Data goes to a ".tmp" file that is renamed to the
 * cache path only after a successful download, so a segment counts as loaded only once it is
 * complete.
 */
package com.sydalix.meidacore.parser.extractor.segment;

import com.sydalix.camera.ICamera;
import com.sydalix.camera.IDownloadCallback;
import com.sydalix.common.util.LogU;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CameraSegmentLoader {
    public static int SEGMENT_STATE_PENDING = 0;
    public static int SEGMENT_STATE_LOADED = 1;
    public static int SEGMENT_STATE_ERROR = 2;
    public static int SEGMENT_STATE_CANCELLED = 3;

    /**
     * Guards mCamera, mCurrent, mQueue and mReleased, and carries the wait/notify between pollers
     * and download callbacks.
     */
    private volatile Object mLock = new Object();
    private ICamera mCamera = null;

    /**
     * Segment whose download is in progress, or null when idle; at most one download runs at a
     * time.
     */
    private SegmentConfig mCurrent = null;
    private ArrayList<SegmentConfig> mQueue = new ArrayList<>();
    private boolean mReleased = false;

    public void setCamera(ICamera camera) {
        synchronized (mLock) {
            mCamera = camera;
        }
    }

    // After load segments, segment loader will load segments one by one
    // This replaces mQueue; mCurrent keeps loading
    public void loadSegments(List<SegmentConfig> segmentConfigs) {
        boolean needStart = false;
        synchronized (mLock) {
            // The queue is emptied before the released check, so even a released loader ends with
            // an empty queue.
            mQueue.clear();
            if (mReleased) {
                LogU.d("Already released");
                return;
            }
            for (SegmentConfig config : segmentConfigs) {
                // Skip the segment that is currently being downloaded.
                if (!config.equals(mCurrent)) {
                    mQueue.add(config);
                }
            }
            // A download starts here only when the loader is idle; otherwise the running
            // download's completion starts the next segment. loadNextSegment runs outside this
            // block and re-checks the state itself.
            needStart = mCurrent == null;
        }
        if (needStart) {
            loadNextSegment();
        }
    }

    // Block until the state of segment is known.
    public int pollSegment(SegmentConfig config) {
        synchronized (mLock) {
            while (!mReleased) {
                // The check repeats after every wake-up, because notifyAll is sent on success,
                // error and release alike; a failed download leaves no file, so the segment is
                // queued again at the front and retried.
                if (config.isLoaded()) {
                    // Segment loaded in cache, just return it.
                    return SEGMENT_STATE_LOADED;
                }

                // Segment not loaded in cache, we need wait.
                // If it's not already queued (or current), put it in front of the queue.
                if (!isInQueueLocked(config)) {
                    mQueue.add(0, config);
                    if (mCurrent == null) {
                        // loadNextSegment takes mLock again, which Java monitors allow on the same
                        // thread.
                        loadNextSegment();
                    }
                }
                try {
                    // wait gives up mLock so that callbacks and other callers can proceed.
                    mLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return SEGMENT_STATE_CANCELLED;
                }
            }
            // Reached once release has set mReleased, including for callers that were already
            // waiting.
            return SEGMENT_STATE_CANCELLED;
        }
    }

    public void release() {
        synchronized (mLock) {
            mReleased = true;
            mLock.notifyAll();
        }
        // Cancelling happens outside the lock; waiters have already been woken by notifyAll.
        cancelSegment();
    }

    private void loadNextSegment() {
        synchronized (mLock) {
            // Clearing mCurrent when there is nothing to load marks the loader idle, so a later
            // loadSegments call can start a download.
            if (mQueue.isEmpty() || mReleased) {
                mCurrent = null;
                return;
            }
            mCurrent = mQueue.remove(0);
            if (null == mCamera) {
                LogU.w("Camera not set");
                // Without a camera the segment goes back to the front and the loader stays idle;
                // setCamera does not start a download itself.
                mQueue.add(0, mCurrent);
                mCurrent = null;
                return;
            }
            loadSegment(mCurrent);
        }
    }

    /**
     * The caller must hold mLock; the in-progress segment counts as queued, and matches use
     * SegmentConfig.equals.
     */
    private boolean isInQueueLocked(SegmentConfig config) {
        if (config.equals(mCurrent)) {
            return true;
        }
        for (SegmentConfig c : mQueue) {
            if (config.equals(c)) {
                return true;
            }
        }
        return false;
    }

    private void loadSegment(final SegmentConfig config) {
        // A segment already in the cache is skipped at once: waiters are woken and the next
        // segment is started.
        if (config.isLoaded()) {
            synchronized (mLock) {
                mLock.notifyAll();
            }
            loadNextSegment();
            return;
        }

        final String path = config.getCachePath();
        final String tmpPath = path + ".tmp";
        FileOutputStream os = null;
        try {
            // An output file that cannot be created is handled like a failed download, so waiters
            // wake and the loader moves on.
            os = new FileOutputStream(tmpPath);
        } catch (FileNotFoundException e) {
            LogU.e("Error creating output file");
            e.printStackTrace();
            synchronized (mLock) {
                mLock.notifyAll();
            }
            loadNextSegment();
            return;
        }
        final FileOutputStream outputStream = os;
        final long pts = config.getPts();
        LogU.d("downloading segment " + pts + " config " + config);
        // The callback owns the output stream and closes it on either outcome before starting the
        // next segment.
        mCamera.downloadSegment(config.getUrl(), pts, config.getWidth(), config.getHeight(), config.getBitrate(), new IDownloadCallback() {
            private volatile boolean mWriteFailed = false;

            @Override
            public void onData(ByteBuffer data, int index) {
                LogU.d("receive data for " + pts + " index " + index + " size " + data.remaining());
                // The chunk is copied out of the ByteBuffer into an array for FileOutputStream,
                // which consumes the buffer's remaining bytes.
                byte[] buffer = new byte[data.remaining()];
                data.get(buffer, 0, buffer.length);
                try {
                    outputStream.write(buffer);
                } catch (IOException e) {
                    LogU.w("error writing data");
                    // A write error does not stop the download; onSuccess checks this flag, so a
                    // partial file is never renamed into the cache.
                    mWriteFailed = true;
                }
            }

            @Override
            public void onError(int code, String message) {
                LogU.d("xdf on error " + code + ", " + message);
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogU.w("error closing file");
                }
                // Deleting the partial file keeps isLoaded false for this segment.
                new File(tmpPath).delete();
                synchronized (mLock) {
                    mLock.notifyAll();
                }
                loadNextSegment();
            }

            @Override
            public void onSuccess() {
                LogU.d("xdf on success");
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogU.w("error closing file");
                }
                if (mWriteFailed) {
                    new File(tmpPath).delete();
                } else {
                    // Only now does the file appear at the cache path that isLoaded checks.
                    new File(tmpPath).renameTo(new File(path));
                }
                synchronized (mLock) {
                    mLock.notifyAll();
                }
                loadNextSegment();
            }
        });
    }

    private void cancelSegment() {
        LogU.d("cancel segment");
        if (mCamera == null) {
            return;
        }
        // The camera is asked to cancel without naming a segment, and the outcome is only logged.
        mCamera.cancelDownloadSegment((result, param1, param2) -> LogU.d("Cancel result " + result));
    }
}
