/*
 * Holds the probed facts about one media file, plus a layout string that defaults to plane. Fields
 * are package-private, so BaseParser in the same package writes resolution, duration and rate
 * directly and uses setters only for layout, track count and file-name info.
 */
package com.sydalix.meidacore.parser;

import android.util.Rational;
import android.util.Size;

import com.sydalix.meidacore.parser.filename.FileNameInfo;

public class BasicInfo {


    public static String TYPE_VIDEO = "video";
    public static String TYPE_PHOTO = "photo";
    public static String TYPE_NOSUPPORT = "no_support";

    public static String LAYOUT_PLANE = "plane";
    public static String LAYOUT_FISHEYE_FB_EQUI = "fisheye_360x180_fb_equi";
    public static String LAYOUT_FISHEYE_LR_EQUI = "fisheye_360x180_lr_equi";
    public static String LAYOUT_FISHEYE_TB_EQUI = "fisheye_360x180_tb_equi";
    public static String LAYOUT_FISHEYE_LR_STEREO = "fisheye_180x180_lr_stereo";
    public static String LAYOUT_EQUIRETANGULER = "equi_360x180_mono";


    FileNameInfo mFileNameInfo;

    String mType;

    Size mResolution;

    /**
     * Set from FFmpeg's duration for videos; stays 0 for photos.
     */
    long mDuration = 0;

    Rational mRational = null;

    /**
     * BaseParser's layout rules read this: a square frame with exactly 2 tracks is treated as
     * front/back.
     */
    int mVideoTrackCount = 0;

    /**
     * Set true only for Q360-named videos, which are also forced to 2 tracks.
     */
    public boolean isSingleEye = false;

    int mAudioTrackCount = 0;

    String mLayout = LAYOUT_PLANE;

    public BasicInfo(String type) {
        mType = type;
    }

    /**
     * This constructor leaves mType null.
     */
    public BasicInfo(Size resolution, Rational rational, long duration) {
        mResolution = resolution;
        mRational = rational;
        mDuration = duration;
    }


    public int getVideoTrackCount() {
        return mVideoTrackCount;
    }

    public void setVideoTrackCount(int mVideoTrackCount) {
        this.mVideoTrackCount = mVideoTrackCount;
    }

    public int getAudioTrackCount() {
        return mAudioTrackCount;
    }

    public void setAudioTrackCount(int mAudioTrackCount) {
        this.mAudioTrackCount = mAudioTrackCount;
    }

    public String getType() {
        return mType;
    }

    public Size getResolution() {
        return mResolution;
    }

    public long getDuration() {
        return mDuration;
    }

    public Rational getRational() {
        return mRational;
    }


    /**
     * Integer division truncates: 30000/1001 gives 29, a photo's 0/1 gives 0, and a null rate
     * gives 1.
     */
    public int getFrameRate() {
        return mRational != null ?  mRational.getNumerator() / mRational.getDenominator() : 1;
    }

    public String getLayout() {
        return mLayout;
    }

    public void setLayout(String layout) {
        mLayout = layout;
    }

    public FileNameInfo getFileNameInfo() {
        return mFileNameInfo;
    }

    public void setFileNameInfo(FileNameInfo mFileNameInfo) {
        this.mFileNameInfo = mFileNameInfo;
    }


    @Override
    public String toString() {
        return "[ " + this.getClass().getSimpleName() + " @" + Integer.toHexString(hashCode()) +
                " ] type " + mType + " mVideoTrackCount " + mVideoTrackCount + " mResolution " + mResolution + " mDuration " + mDuration + " mLayout " + mLayout;
    }
}
