/*
 * Keeps one process-wide cache of video track summaries for MP4 files, keyed by path. On the first
 * request for a path, getFrameInfo parses the moov box through MoovParser and takes the first
 * video track's size, duration, frame times and key-frame indices. It stores these as a TrackInfo,
 * so later calls for the same path skip the parse. The method is synchronized on the single
 * instance, so the plain HashMap needs no other locking.
 */
package com.sydalix.meidacore.parser.frame;

import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.moov.MoovParser;
import com.sydalix.meidacore.parser.moov.box.TrakBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mp4TrackManager {

    /**
     * Only successful results are stored: a path with no video track or no frame data returns null
     * and is parsed again on the next call.
     */
    private Map<String, TrackInfo> mCache = new HashMap<>();

    private static Mp4TrackManager mInstance = new Mp4TrackManager();

    private Mp4TrackManager() {
    }

    public static Mp4TrackManager getInstance() {
        return mInstance;
    }

    public synchronized TrackInfo getFrameInfo(String filePath) throws IOException {
        if (mCache.containsKey(filePath)) {
            return mCache.get(filePath);
        }

        // A path beginning with http is read by range requests, and any other path is opened as a
        // local file; I/O errors from a local file reach the caller as IOException.
        MoovParser parser = new MoovParser(filePath);
        TrakBox track = parser.getVideoTrack();
        if (track == null) {
            LogU.w("No video track found.");
            return null;
        }
        long duration = track.getDuration();
        List<Integer> keyFrameIndicies = track.getKeyFrameIndicies();
        List<Long> frameTimes = track.getFrameTimes();
        if (keyFrameIndicies.isEmpty() || frameTimes.isEmpty()) {
            LogU.w("No key frame indicies " + keyFrameIndicies.size() + " or frame times "
                    + frameTimes.size());
            return null;
        }
        Size resolution = track.getResolution();

        TrackInfo info = new TrackInfo(resolution.getWidth(), resolution.getHeight(),
                duration, frameTimes, keyFrameIndicies);
        mCache.put(filePath, info);

        return info;
    }

    /**
     * Stores the lists it is given by reference, without copying them.
     */
    public static class TrackInfo {
        private int width;
        private int height;
        private long duration;
        private List<Long> frameTimes;
        private List<Integer> keyframeIndicies;

        public TrackInfo(int width, int height, long duration,
                         List<Long> frameTimes, List<Integer> keyframeIndicies) {
            this.width = width;
            this.height = height;
            this.duration = duration;
            this.frameTimes = frameTimes;
            this.keyframeIndicies = keyframeIndicies;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getDuration() {
            return duration;
        }

        public List<Long> getFrameTimes() {
            return frameTimes;
        }

        public List<Integer> getKeyframeIndicies() {
            return keyframeIndicies;
        }

        /**
         * Maps each key-frame index to its timestamp and drops indices outside frameTimes: indices
         * [0, 30] with 20 frame times give only frame 0's time.
         */
        public List<Long> getKeyframeTimes() {
            List<Long> keyframeTimes = new ArrayList<>();
            for (Integer index : keyframeIndicies) {
                if (index >= 0 && index < frameTimes.size()) {
                    keyframeTimes.add(frameTimes.get(index));
                }
            }

            return keyframeTimes;
        }
    }
}
