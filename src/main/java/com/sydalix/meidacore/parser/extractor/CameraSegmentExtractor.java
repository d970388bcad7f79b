/*
 * Serves a camera-hosted MP4 as one video track by reading it in keyframe-aligned segments that
 * CameraSegmentLoader places in a local cache at a reduced proxy size. Frame times, keyframe times
 * and duration come from Mp4TrackManager's track info for the camera's online path, while sample
 * bytes come from an FFmpegExtractor opened on the cached file of the current segment. That
 * extractor is replaced whenever advance enters a keyframe's frame index or seekTo runs, so the
 * frame index and the open segment move together. setDataSource must succeed before reading;
 * release frees the extractor and loader.
 */
package com.sydalix.meidacore.parser.extractor;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;

import com.sydalix.camera.ICamera;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.extractor.segment.CameraSegmentLoader;
import com.sydalix.meidacore.parser.extractor.segment.SegmentConfig;
import com.sydalix.meidacore.parser.frame.Mp4TrackManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CameraSegmentExtractor implements IExtractor {

    private String mPath = null;

    /**
     * Defaults used when the track info reports no dimensions.
     */
    private int mWidth = 960;
    private int mHeight = 1920;
    private int mBitrate = 10;
    private long mDuration = 0;

    private List<Long> mKeyframeTimes = new ArrayList<>();
    private List<SegmentConfig> mSegments = new ArrayList<>();
    private List<Integer> mKeyframeIndices = new ArrayList<>();
    private List<Long> mFrameTimes = new ArrayList<>();

    private CameraSegmentLoader mSegmentLoader = new CameraSegmentLoader();

    private FFmpegExtractor mExtractor = null;

    private int mFrameIndex = 0;

    private MediaFormat mFormat = null;

    private String mCacheDir;
    private File mCacheFolder;
    private ICamera mCamera;
    private boolean mExport;

    public CameraSegmentExtractor(ICamera camera, String cacheDir) {
        this(camera, cacheDir, false);
    }

    public CameraSegmentExtractor(ICamera camera, String cacheDir, boolean exportMode) {
        mExport = exportMode;
        mCamera = camera;
        mCacheDir = cacheDir;
        mCacheFolder = new File(mCacheDir);
        mSegmentLoader.setCamera(camera);
        if (!mCacheFolder.exists()) {
            if (!mCacheFolder.mkdirs()) {
                LogU.w("Error creating cache folder");
            }
        }
    }

    public List<Long> getKeyFrameTimes() {
        return mKeyframeTimes;
    }

    @Override
    public void setDataSource(String uri) throws IOException {
        mPath = uri;
        String originalUri = mCamera.getMediaOnlinePath(uri);
        LogU.i("set data source " + uri + " http " + originalUri);
        Mp4TrackManager.TrackInfo info = Mp4TrackManager.getInstance().getFrameInfo(originalUri);
        if (info == null) {
            LogU.e("No frame info.");
            return;
        }
        mDuration = info.getDuration();
        mKeyframeTimes = info.getKeyframeTimes();
        mKeyframeIndices = info.getKeyframeIndicies();
        mFrameTimes = info.getFrameTimes();

        if (mFrameTimes.size() == 0 || mDuration == 0) {
            LogU.w("No frame times or duration " + mDuration);
            return;
        }

        // Frames per second from the frame count and a microsecond duration: 300 frames over
        // 10,000,000 gives 30.
        int frameRate = (int) Math.round(mFrameTimes.size() * 1e6 / mDuration);
        int maxBitrate = 20;

        int w = info.getWidth();
        int h = info.getHeight();
        int maxDim = (w > h) ? w : h;

        if (maxDim > 0) {
            if (mExport) {
                // In export mode, use 1/2 of the original resolution
                mWidth = w / 2;
                mHeight = h / 2;
            } else {
                // In other modes, scale the long edge to 1920
                mWidth = 1920 * w / maxDim;
                mHeight = 1920 * h / maxDim;
            }
            // A 3840x1920 source gives a 1920x960 proxy in both modes. Bitrate scales from 20 at
            // 1920x1920 and 30 fps by pixel count and rate: 1920x960 at 30 fps gives
            // 20*1920*960*30/(1920*1920)/30 = 10. The long casts keep the product from overflowing
            // int.
            mBitrate = (int) (maxBitrate * (long) mWidth * mHeight * frameRate / (1920L * 1920L) / 30L);
        }

        LogU.i("key frames " + mKeyframeTimes.size() + " proxy " + mWidth + " x " + mHeight + " br " + mBitrate + " fps " + frameRate);

        mSegments.clear();

        // One segment per keyframe, in the same order, so index i of mSegments is the segment
        // starting at mKeyframeTimes[i]; loadSegment relies on this.
        for (long pts : mKeyframeTimes) {
            mSegments.add(new SegmentConfig(uri, mCacheDir, mWidth, mHeight, mBitrate, pts));
        }


        if (!mKeyframeTimes.isEmpty()) {
            long pts = mKeyframeTimes.get(0);
            String segmentPath = loadSegment(pts);
            if (segmentPath == null) {
                LogU.e("No segment path for pts " + pts);
                return;
            }
            // The first segment is opened directly since no extractor exists yet; its track format
            // is kept but duration and frame rate are overwritten with the whole-file values.
            mExtractor = new FFmpegExtractor(true);
            mExtractor.setDataSource(segmentPath);
            mFrameIndex = 0;
            mFormat = mExtractor.getTrackFormat(0);
            if (mFormat != null) {
                mFormat.setLong(MediaFormat.KEY_DURATION, mDuration);
                mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            }
            LogU.w("tracks " + mExtractor.getTrackCount() + ", format " + mFormat);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        throw new RuntimeException("Unsupported method");
    }

    @Override
    public int getTrackCount() {
        return 1;
    }

    /**
     * The index is ignored; the first segment's track 0 format is returned, or null until
     * setDataSource opens that segment.
     */
    @Override
    public MediaFormat getTrackFormat(int index) {
        return mFormat;
    }

    @Override
    public void selectTrack(int index) {

    }

    @Override
    public int readSampleData(ByteBuffer byteBuf, int offset) {
        return mExtractor.readSampleData(byteBuf, offset);
    }

    @Override
    public long getSampleTime() {
        // Times come from the whole-file frame list, not the segment; past the last frame, -1
        // signals the end.
        if (mFrameIndex >= mFrameTimes.size()) {
            return -1;
        }

        return mFrameTimes.get(mFrameIndex);
    }

    @Override
    public int getSampleFlags() {
        return mKeyframeTimes.contains(getSampleTime()) ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
    }

    @Override
    public int getSampleTrackIndex() {
        return 0;
    }

    @Override
    public boolean advance() {
        if (mFrameIndex >= mFrameTimes.size()) {
            return false;
        }
        mFrameIndex++;
        // Entering a keyframe's index opens that segment fresh at its first sample instead of
        // advancing the old extractor; a failed load returns false. Stepping off the last frame
        // still returns true, after which getSampleTime gives -1 and the next call returns false.
        if (mKeyframeIndices.contains(mFrameIndex)) {
            long pts = mFrameTimes.get(mFrameIndex);
            return loadKeySegment(pts);
        }

        if (mExtractor != null) {
            mExtractor.advance();
        }

        return true;
    }

    @Override
    public void seekTo(long pts, int option) {
        // Picks the last keyframe strictly before pts, or the first keyframe if there is none.
        // With keyframes 0, 1e6, 2e6, seeking 1.5e6 gives 1e6, and seeking exactly 1e6 gives 0.
        // The option is ignored.
        long keyPts = mKeyframeTimes.isEmpty() ? 0 : mKeyframeTimes.get(0);
        for (Long keyFramePts : mKeyframeTimes) {
            if (keyFramePts >= pts) {
                break;
            }
            keyPts = keyFramePts;
        }
        // The frame index is set to the chosen keyframe's position in the whole-file list, so
        // reading resumes at the segment start, not at pts.
        loadKeySegment(keyPts);
        mFrameIndex = mFrameTimes.indexOf(keyPts);

        LogU.d("seek to " + pts + " frame index " + mFrameIndex + " segment pts " + keyPts);
    }

    /**
     * The old extractor is released only after the segment path is obtained, so a failed load
     * leaves the current one open.
     */
    private boolean loadKeySegment(long pts) {
        String segmentPath = loadSegment(pts);
        if (segmentPath == null) {
            LogU.e("error loading segment");
            return false;
        }

        if (mExtractor != null) {
            mExtractor.release();
        }

        mExtractor = new FFmpegExtractor(true);

        try {
            mExtractor.setDataSource(segmentPath);
            return true;
        } catch (IOException e) {
            LogU.e("Error setting data source");
        }

        return false;
    }

    private String loadSegment(long pts) {
        // pts must be one of mKeyframeTimes, since indexOf would otherwise give -1 and subList
        // would throw. The loader is handed this segment and every later one, then polled for the
        // requested one before its cache path is returned.
        int startIndex = mKeyframeTimes.indexOf(pts);
        mSegmentLoader.loadSegments(mSegments.subList(startIndex, mSegments.size()));
        SegmentConfig config = mSegments.get(startIndex);
        mSegmentLoader.pollSegment(config);
        return config.getCachePath();
    }

    @Override
    public void release() {
        LogU.i("release " + mExtractor);
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }

        // The loader is nulled and never recreated, so no further segments can be loaded through
        // this instance.
        if (mSegmentLoader != null) {
            mSegmentLoader.release();
            mSegmentLoader = null;
        }
    }
}
