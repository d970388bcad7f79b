/*
 * Reads per-video camera metadata from two tagged boxes ("kfix" and "kvar") of a video file or
 * content Uri and exposes it through getters. Each constructor first looks in a static cache keyed
 * by path; on a miss it calls loadInfo, which builds two KdBoxParser instances and hands them to
 * parseInfo. parseInfo fills a KvarInfo with project, exposure and lens values, then derives
 * duration, frame rate, resolutions and a per-frame index table. If loading fails, the instance
 * falls back to a default KvarInfo, so the getters never dereference a null info object. Entries
 * are only added to the cache in this class, never removed.
 */
package com.sydalix.meidacore.tag;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Kvar {
    public static final int CODEC_H264 = 0;
    public static final int CODEC_H265 = 1;

    /**
     * Passed only to the kvar-box parser; the kfix parser receives null in its place.
     */
    private static final List<String> kvarTagNames = new ArrayList<>(Arrays.asList(
            "", "INFO", "", "LENS", "DASHBOARD"
    ));

    private String mPath = null;

    /**
     * Shared by every instance and keyed by the path string, so the file and Uri constructors
     * share entries when uri.getPath() equals a file path. Hashtable synchronizes each single get
     * or put, but the get, load and put sequence is not atomic, so two threads may both load one
     * path and the later put replaces the earlier entry.
     */
    private static Map<String, KvarInfo> mCache = new Hashtable<>();

    private KvarInfo mKvarInfo = null;

    /**
     * Only successful loads are cached, so a failed load is retried by the next instance for the
     * same path. The Uri path gives parseInfo no file name, so the FFmpeg resolution fallback
     * never runs here.
     */
    public Kvar(Context context, Uri uri, boolean enableCache) {
        mPath = uri.getPath();
        KvarInfo info = null;
        if (enableCache) {
            // load from cache
            info = mCache.get(mPath);
        }
        if (info == null) {
            info = loadInfo(context, uri);
            if (info != null && enableCache) {
                mCache.put(mPath, info);
            }
        }
        // A failed load leaves every field at its KvarInfo default, including mFps at 0, because
        // the 30 fps default is applied only inside parseInfo.
        if (info == null) {
            info = new KvarInfo();
        }
        mKvarInfo = info;
    }

    public Kvar(String path) {
        this(path, true);
    }

    /**
     * Same cache, load and fallback sequence as the Uri constructor, but the path itself is the
     * cache key and is also passed on to parseInfo.
     */
    public Kvar(String path, boolean enableCache) {
        mPath = path;
        KvarInfo info = null;
        if (enableCache) {
            // load from cache
            info = mCache.get(path);
        }
        if (info == null) {
            info = loadInfo(path);
            if (info != null && enableCache) {
                mCache.put(path, info);
            }
        }
        if (info == null) {
            info = new KvarInfo();
        }
        mKvarInfo = info;
    }

    public Kvar(Context context, Uri uri) {
        this(context, uri, true);
    }

    /**
     * Any exception from building the parsers or from parseInfo, including NumberFormatException
     * from numeric fields, is caught and turned into null, so the constructor uses defaults and
     * skips caching.
     */
    private static KvarInfo loadInfo(String videoFile) {
        LogU.d("load kvar from " + videoFile);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogU.w("loading kvar in main thread may cause ANR");
        }
        try {
            KdBoxParser boxParser = new KdBoxParser(videoFile, "kfix", null);
            KdBoxParser kvarParser =
                    new KdBoxParser(videoFile, "kvar", kvarTagNames);
            return parseInfo(boxParser, kvarParser, videoFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the file variant, this one does not check for the main thread, and it passes null as
     * the file so parseInfo cannot fall back to FFmpeg.
     */
    private static KvarInfo loadInfo(Context context, Uri uri) {
        LogU.d("load kvar from uri " + uri);
        try {
            KdBoxParser boxParser = new KdBoxParser(context, uri, "kfix", null);
            KdBoxParser kvarParser =
                    new KdBoxParser(context, uri, "kvar", kvarTagNames);
            return parseInfo(boxParser, kvarParser, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The order of steps matters: fps comes first from INFO, then from the "@" suffix of
     * VIDEO_RESOLUTION only if still 0, then from FFmpeg, and finally defaults to 30; the
     * frame-index table is built last because it divides by that final fps.
     */
    private static KvarInfo parseInfo(KdBoxParser boxParser, KdBoxParser kvarParser, String videoFile) {
        KvarInfo info = new KvarInfo();

        info.mProduct = boxParser.getString("PRODUCT");
        info.mProjectText = boxParser.getString("PROJECT");
        info.mProject = Project.parse(info.mProjectText);
        // A project text that does not parse falls back to the PRODUCT string, so either field can
        // identify the project.
        if (info.mProject == Project.UNKNOWN) {
            // try product
            info.mProject = Project.parse(info.mProduct);
        }
        info.mSn = boxParser.getString("");
        info.mSoftwareVersion = boxParser.getString("");
        info.mCaptureMode = boxParser.getString("CAPTURE_MODE");
        info.mDynamicRange = boxParser.getInt("DYNAMIC_RANGE", 8);
        info.mImageStyle = ImageStyle.parse(boxParser.getInt("IMAGE_STYLE", 0));
        info.mAeMetering = AeMetering.parse(boxParser.getInt("AE_METERING", 0));
        info.mSensorHdr = boxParser.getBoolean("");
        info.mStitched = boxParser.getBoolean("STITCHED");
        info.mStereo = boxParser.getBoolean("STEREO");
        info.mFov = boxParser.getInt("", 360);
        info.mLensIndex = boxParser.getInt("LENS_INDEX", 0);
        info.mCodec = boxParser.getInt("VIDEO_CODECTYPE", CODEC_H264);
        info.mFn = boxParser.getInt("", 0);
        info.mAeInfo = boxParser.getIntArray("AE_MODE");
        info.mAwbInfo = boxParser.getIntArray("");
        // The default for this lookup depends on the project, so the project must already be
        // resolved: CHERRY defaults to 1, every other project to 0.
        info.mNeedLsc = boxParser.getInt("", info.mProject == Project.CHERRY ? 1 : 0);
        info.mVideoCaptureTime = boxParser.getString("VIDEO_CAPTIME");
        info.mInterval = boxParser.getInt("INTERVAL", 0);

        info.aperture = boxParser.getInt("", 0);

        info.mLens = kvarParser.getString("LENS");
        info.mInfo = kvarParser.getString("INFO");
        info.mDashboard = kvarParser.getInt("DASHBOARD", 0);
        info.mPtsUnit = kvarParser.getInt("", 0);
        // With mPtsUnit 0 the pts values are treated as milliseconds and scaled by 1000 to
        // microseconds, otherwise as microseconds; this matches getFrameTime, which divides by
        // 1000 or 1,000,000. Example: start 0, end 5000 with unit 0 gives 5,000,000 us.
        long timeScale = info.mPtsUnit == 0 ? 1000 : 1;

        if (info.mInfo != null && !info.mInfo.isEmpty()) {
            PairManager pairManager = new PairManager(info.mInfo);
            info.mFps = pairManager.getFloatValue("", 0);
            info.mStartPts = pairManager.getLongValue("", 0);
            info.mEndPts = pairManager.getLongValue("", 0);
            info.mFrames = pairManager.getLongValue("V_F_NUM", 0);
            // Frame count over fps is preferred when fps is known: 900 frames at 30 fps gives
            // 900*1000000/30 = 30,000,000 us; only without fps does the pts span decide.
            if (info.mFps > 0)
                info.mDurationUs = (long) (info.mFrames * 1000000 / info.mFps);
            else
                info.mDurationUs = ((long) (info.mEndPts - info.mStartPts)) * timeScale;
            LogU.d("durationUs " + info.mDurationUs + " fps " + info.mFps + ", frames " + info.mFrames + ", " + info.mEndPts + ", " + info.mStartPts);
        }
        // try get resolution from kfix block
        LogU.d("kvar_dev", "mVideoCaptureTime:  " + info.mVideoCaptureTime);
        String resolutionStr = boxParser.getString("VIDEO_RESOLUTION");
        if (resolutionStr != null && !resolutionStr.isEmpty()) {
            // The part before "@" holds the size; an fps after "@" is used only when INFO produced
            // none.
            String[] fpsSizes = resolutionStr.split("@");
            String sizeStr = fpsSizes[0];
            if (fpsSizes.length > 1 && info.mFps == 0) {
                info.mFps = Float.parseFloat(fpsSizes[1]);
            }
            String[] sizes = sizeStr.split("");
            if (sizes.length >= 2) {
                int width = Integer.parseInt(sizes[0]);
                int height = Integer.parseInt(sizes[1]);

                info.mResolution = new Size(width, height);
                info.mSourceResolution = info.mResolution;

                // Narrow-field footage keeps its source size as the stitched size. For 180 degrees
                // and wider, the stitched size is forced to landscape, e.g. 1440x2880 becomes
                // 2880x1440.
                if (info.mFov < 180) {
                    info.mStitchedResolution = info.mSourceResolution;
                } else {
                    info.mStitchedResolution = width > height ? info.mResolution : new Size(height, width);

                    if (info.mProject == Project.LION || info.mProject == Project.WATERMELON) {
                        if (info.mFov == 360) {
                            // normalize resolution
                            if ((width == 2880 && height == 1440 && info.mProject == Project.LION) ||
                                    (width == 1440 && height == 2880 && info.mProject == Project.WATERMELON)) {
                                // These two native sizes map to a fixed 3840x1920 panorama
                                // regardless of the stitched flag.
                                info.mStitchedResolution = new Size(3840, 1920);
                            } else {
                                // An unstitched 360 recording carries two halves side by side, so
                                // its width doubles: 1920x1920 unstitched gives 3840x1920.
                                int stitchedWidth = info.mStitched ? width : width * 2;
                                info.mStitchedResolution = new Size(stitchedWidth, height);
                            }

                            // The portrait WATERMELON size is turned sideways: unstitched
                            // 1440x2880 gives a source of 5760x1440 (height doubled, width as the
                            // new height).
                            if (width == 1440 && height == 2880 && info.mProject == Project.WATERMELON) {
                                info.mSourceResolution = new Size(info.mStitched ? width : height * 2, width);
                            } else {
                                info.mSourceResolution = new Size(info.mStitched ? width : width * 2, height);
                            }
                        }
                    } else if (info.mProject == Project.CHERRY && width == 3472 && height == 3472) {
                        // The square CHERRY size is mapped to a square 3840x3840 stitched size.
                        info.mStitchedResolution = new Size(3840, 3840);
                    }
                }
            }
        } else if (videoFile != null) {
            FFmpegReadVideoFormat format = new FFmpegReadVideoFormat(videoFile);
            info.mResolution = new Size(format.getWidth(), format.getHeight());
            info.mSourceResolution = info.mResolution;
            info.mStitchedResolution = info.mSourceResolution;

            if (format.getVideoDurationUs() > 0) {
                info.mDurationUs = format.getVideoDurationUs();
            }
            if (format.getFpsNum() > 0 && format.getFpsDen() > 0) {
                info.mFps = (float) format.getFpsNum() / format.getFpsDen();
            }
        }

        // Guarantees a non-zero fps for the frame-duration division below and for getFrameTime.
        if (info.mFps == 0) {
            LogU.w("fps not found, set to default 30f");
            info.mFps = 30f;
        }

        info.mFramePts = kvarParser.getLongArray("");

        // frame indices are not computed for timelapse_video
        if (!"timelapse_video".equals(info.mCaptureMode)) {
            // Frame duration in microseconds, e.g. 30 fps gives 33,333.3 us.
            double frameDuration = 1000.0f * 1000.0f / info.mFps;
            LogU.d("" + info.mPtsUnit + " frame duration " + frameDuration + " info " + info.mInfo);
            if (info.mFramePts != null && info.mFramePts.length > 0) {
                info.mFrameIndices = new int[info.mFramePts.length];
                info.mFrameIndices[0] = 0;

                // calculate frame indices
                for (int i = 1; i < info.mFramePts.length; i++) {
                    // Each index advances by the rounded number of frame durations between
                    // neighbouring pts, so dropped frames leave gaps. Example at 30 fps, unit 0:
                    // pts 0, 33, 100 give gaps of 33000 and 67000 us, rounding to 1 and 2, so
                    // indices 0, 1, 3.
                    long duration = (info.mFramePts[i] - info.mFramePts[i - 1]) * timeScale;

                    int interval = (int) Math.round(duration / frameDuration);
                    info.mFrameIndices[i] = info.mFrameIndices[i - 1] + interval;
                }
            }
        }

        // Footage deeper than 8 bits that reports STANDARD is treated as HLG_PRO.
        if (info.mDynamicRange > 8 && info.mImageStyle == ImageStyle.STANDARD) {
            info.mImageStyle = ImageStyle.HLG_PRO;
        }

        LogU.d("media imageStyle " + info.mImageStyle + " dynamicRange " + info.mDynamicRange);

        return info;
    }

    /**
     * Maps a position to its computed frame index; with no table, or a position at or past its
     * end, the input is returned unchanged.
     */
    public long getFrameIndex(long index) {
        return mKvarInfo.mFrameIndices != null && (index < mKvarInfo.mFrameIndices.length) ?
                mKvarInfo.mFrameIndices[(int) index] : index;
    }

    /**
     * Returns seconds by one of three routes. With pts data: (pts[index] - pts[0]) over 1000 or
     * 1,000,000, e.g. 1500 ms gives 1.5 s. With an interval: index*interval/1000, so the interval
     * is treated as milliseconds. Otherwise index/fps, e.g. 60 at 30 fps gives 2 s.
     */
    public double getFrameTime(int index) {
        double timeMs = 0;
        double unit = 1000;
        if (index >= 0 && mKvarInfo.mFramePts != null && mKvarInfo.mFramePts.length > index) {
            timeMs = mKvarInfo.mFramePts[index] - mKvarInfo.mFramePts[0];
            unit = mKvarInfo.mPtsUnit == 0 ? 1000 : 1000 * 1000;
        } else if (mKvarInfo.mInterval > 0) {
            timeMs = (double) index * mKvarInfo.mInterval;
        } else {
            timeMs = index;
            unit = mKvarInfo.mFps;
        }

        return timeMs / unit;
    }

    public int getDynamicRange() {
        return mKvarInfo.mDynamicRange;
    }

    public ImageStyle getImageStyle() {
        return mKvarInfo.mImageStyle;
    }

    public AeMetering getAeMetering() {
        return mKvarInfo.mAeMetering;
    }

    public int getFov() {
        return mKvarInfo.mFov;
    }

    public int getAperture() {
        return mKvarInfo.aperture;
    }

    public int getLensIndex() {
        return mKvarInfo.mLensIndex;
    }

    public boolean isHDR() {
        return mKvarInfo.mSensorHdr;
    }

    public boolean isStitched() {
        return mKvarInfo.mStitched;
    }

    public boolean isStereo() {
        return mKvarInfo.mStereo;
    }

    public String getPath() {
        return mPath;
    }

    public String getInfo() {
        return mKvarInfo.mInfo;
    }

    public Size getResolution() {
        return mKvarInfo.mResolution;
    }

    public Size getSourceResolution() {
        return mKvarInfo.mSourceResolution;
    }

    public Size getStitchedResolution() {
        return mKvarInfo.mStitchedResolution;
    }

    public long getAudioGain() {
        return mKvarInfo.mAudioGain;
    }

    public long getStartPts() {
        return mKvarInfo.mStartPts;
    }

    public String getSn() {
        return mKvarInfo.mSn;
    }

    public String getSoftwareVersion() {
        return mKvarInfo.mSoftwareVersion;
    }

    public float getFps() {
        return mKvarInfo.mFps;
    }

    public String getProduct() {
        return mKvarInfo.mProduct;
    }

    public String getProjectName() {
        return mKvarInfo.mProjectText;
    }

    public Project getProject() {
        return mKvarInfo.mProject;
    }

    public int[] getAeInfo() {
        return mKvarInfo.mAeInfo;
    }

    public int[] getAwbInfo() {
        return mKvarInfo.mAwbInfo;
    }

    public int getFn() {
        return mKvarInfo.mFn;
    }

    public String getCaptureMode() {
        return mKvarInfo.mCaptureMode;
    }

    public long getFrames() {
        return mKvarInfo.mFrames;
    }

    public long getDuration() {
        return mKvarInfo.mDurationUs;
    }

    public int getCodec() {
        return mKvarInfo.mCodec;
    }

    public String getLens() {
        return mKvarInfo.mLens;
    }

    /**
     * AWB data needs at least two entries to be recognized; a first entry of 0 means automatic,
     * any other value manual.
     */
    public AWBMode awbMode() {
        if (mKvarInfo.mAwbInfo == null || mKvarInfo.mAwbInfo.length < 2)
            return AWBMode.UNKNOWN;
        if (mKvarInfo.mAwbInfo[0] == 0)
            return AWBMode.AUTO;
        return AWBMode.MANUAL;
    }

    /**
     * The colour temperature is the second AWB entry and is reported only in manual mode;
     * automatic and unknown modes give 0.
     */
    public int getCCT() {
        return awbMode() == AWBMode.MANUAL ? mKvarInfo.mAwbInfo[1] : 0;
    }

    public int getNeedLsc() {
        return mKvarInfo.mNeedLsc;
    }

    public String getCaptureTime() {
        return mKvarInfo.mVideoCaptureTime;
    }

    /**
     * Only a dashboard value of exactly 1 counts as supported.
     */
    public boolean supportDashboard() {
        boolean supported = mKvarInfo.mDashboard == 1;
        LogU.d("dashboard supported = " + supported);
        return supported;
    }

    @Override
    public String toString() {
        return "Kvar{" +
                "mPath=" + mPath +
                ", info=" + mKvarInfo +
                '}';
    }

    @Override
    protected void finalize() {
        release();
    }

    public void release() {
    }

    /**
     * Holds the parsed values; these field defaults are what callers see when a load fails or a
     * tag is absent.
     */
    private static class KvarInfo {
        private String mInfo = null;
        private String mCaptureMode = null;
        private int mAudioGain = 0;
        private String mProduct = null;
        private String mProjectText = null;
        private Project mProject = Project.UNKNOWN;

        private String mSoftwareVersion = null;
        private String mSn = null;
        private Size mResolution = new Size(3840, 1920);
        private Size mSourceResolution = new Size(3840, 1920);
        /**
         * Starts as the same Size object as mResolution.
         */
        private Size mStitchedResolution = mResolution;

        private float mFps = 0f;
        private int[] mFrameIndices = null;
        private long[] mFramePts = null;
        private int mInterval = 0;
        private int mPtsUnit = 0;

        private int mDynamicRange = 8;
        private ImageStyle mImageStyle = ImageStyle.STANDARD;
        private AeMetering mAeMetering = AeMetering.STANDARD;

        private long mStartPts = 0;
        private long mEndPts = 0;
        private long mDurationUs = 0;
        private long mFrames = 0;

        private boolean mSensorHdr = false;
        /**
         * Defaults to stitched, which keeps the unstitched width doubling in parseInfo from
         * applying unless the tag says otherwise.
         */
        private boolean mStitched = true;
        private boolean mStereo = false;
        private int mFov = 360;
        private int mLensIndex = 0;
        private int mCodec = CODEC_H264;

        private int[] mAeInfo = null;
        private int[] mAwbInfo = null;
        private int mFn = 0;
        private int mNeedLsc = 0;
        private int aperture = 0;
        private int mDashboard = 0;
        private String mLens = null;
        private String mVideoCaptureTime = "";

        @Override
        public String toString() {
            return "{" +
                    "info: " + mInfo +
                    ", project: " + mProject +
                    ", resolution: " + mResolution +
                    " fps: " + mFps +
                    "" + mFov +
                    ", stitched: " + mStitched +
                    ",mDurationUs: " + mDurationUs +
                    ",mCaptureMode: " + mCaptureMode +
                    ",mVideoCaptureTime: " + mVideoCaptureTime +
                    '}';
        }
    }

    public enum Project {
        LION,
        CHERRY,
        SWEEPEA,
        UNICORN,
        UNKNOWN,
        WATERMELON;

        /**
         * Null gives UNKNOWN. Plus signs become spaces before the case-insensitive comparison, so
         * a plus-separated name matches its spaced form.
         */
        public static Project parse(String str) {
            if (str == null) {
                return UNKNOWN;
            }
            str = str.replace("+", " ");
            if ("lion".equalsIgnoreCase(str) || "".equalsIgnoreCase(str)) {
                return LION;
            }
            if ("Watermelon".equalsIgnoreCase(str) || "AKASO 360".equalsIgnoreCase(str)) {
                return WATERMELON;
            }
            if ("cherry".equalsIgnoreCase(str) || "".equalsIgnoreCase(str)) {
                return CHERRY;
            }
            if ("sweepea".equalsIgnoreCase(str)) {
                return SWEEPEA;
            }
            if ("unicorn".equalsIgnoreCase(str)) {
                return UNICORN;
            }
            return UNKNOWN;
        }
    }


    public enum ImageStyle {
        STANDARD,
        LOG,
        HLG,
        HLG_PRO;

        /**
         * Only the codes 1 to 3 select a non-standard style; any other value, including negatives,
         * gives STANDARD.
         */
        public static ImageStyle parse(int value) {
            if (value == 1) {
                return LOG;
            } else if (value == 2) {
                return HLG;
            } else if (value == 3) {
                return HLG_PRO;
            }
            return STANDARD;
        }
    }

    public enum AeMetering {
        STANDARD,
        LOW_LIGHT,
        HIGH_LIGHT;

        /**
         * Codes 1 and 2 select a metering mode; anything else gives STANDARD.
         */
        public static AeMetering parse(int value) {
            if (value == 1) {
                return LOW_LIGHT;
            } else if (value == 2) {
                return HIGH_LIGHT;
            }
            return STANDARD;
        }
    }

    public enum AWBMode {
        AUTO, MANUAL, UNKNOWN
    }
}
