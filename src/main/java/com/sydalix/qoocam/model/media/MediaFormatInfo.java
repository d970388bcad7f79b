/*
 * Reads one media file's pixel size, plus duration and frame rate for videos, during construction,
 * picking a video or photo reader by media type. The File and path constructors first turn the
 * file into a Media through FileManager, while the Media constructor uses the given object.
 * Results sit in fields the getters return, and lens parameters are fetched only on the first
 * getLensParams() call.
 */
package com.sydalix.qoocam.model.media;

import android.graphics.BitmapFactory;
import android.util.Rational;
import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat;
import com.sydalix.qoocam.model.camera.LensUtil;
import com.sydalix.qoocam.model.media.manage.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFormatInfo {

    private Media mMedia = null;
    private Size mResolutionSize = null;
    private long mDuration = 0;
    private Rational mRational = null;
    private List<String> mLensParam = new ArrayList<>();

    /**
     * A null URI logs an error and returns before init, leaving mMedia null and every format field
     * at its default.
     */
    public MediaFormatInfo(Media media) {
        if (media.getUri() == null){
            LogU.e("please give a true media content!");
            return;
        }
        mMedia = media;
        init();
    }

    public MediaFormatInfo(File file) {
        mMedia = FileManager.getInstance().fileToMedia(file);
        init();
    }

    public MediaFormatInfo(String filePapth) {
        mMedia = FileManager.getInstance().fileToMedia(new File(filePapth));
        init();
    }

    /**
     * Types other than video and photo leave size, duration and rate at null or 0.
     */
    private void init() {
        if (mMedia.getMediaType() == Media.MEDIA_TYPE_VIDEO) {
            parseVideoFormatInfo();
        } else if (mMedia.getMediaType() == Media.MEDIA_TYPE_PHOTO) {
            parsePhotoFormatInfo();
        }
    }

    public Size getResolutionSize() {
        return mResolutionSize;
    }

    public long getDuration() {
        return mDuration;
    }

    public Rational getRational() {
        return mRational;
    }

    /**
     * Keeps the frame rate as a fraction, not a rounded number: fpsNum 30000 and fpsDen 1001 give
     * 30000/1001, about 29.97 fps. The duration is whatever getVideoDurationUs returns.
     */
    private boolean parseVideoFormatInfo() {
        FFmpegReadVideoFormat ffmpegReadVideoFormat = new FFmpegReadVideoFormat(mMedia.getUri());
        mDuration = ffmpegReadVideoFormat.getVideoDurationUs();

        int fpsNum = ffmpegReadVideoFormat.getFpsNum();
        int fpsDen = ffmpegReadVideoFormat.getFpsDen();
        mRational = new Rational(fpsNum, fpsDen);

        int width = ffmpegReadVideoFormat.getWidth();
        int height = ffmpegReadVideoFormat.getHeight();
        mResolutionSize = new Size(width, height);


        return true;
    }

    private boolean parsePhotoFormatInfo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are decoded and no pixel buffer is allocated; decodeFile's return
        // value is ignored and the size is read from options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mMedia.getUri(), options);


        // A zero rate marks a still image; denominator 1 keeps the fraction well-formed.
        mRational = new Rational(0, 1);

        mResolutionSize = new Size(options.outWidth, options.outHeight);
        return true;
    }

    public List<String> getLensParams() {
        // Lazy lookup: if LensUtil adds nothing, the list stays empty and the lookup repeats on
        // the next call. The internal list is returned, so caller edits change the cache.
        if (mLensParam.isEmpty()) {
            LensUtil.getLensParams(mMedia.getMediaType(), mMedia.getUri(), mLensParam);
        }
        return mLensParam;
    }

    public Media getMedia() {
        return mMedia;
    }

    @Override
    public String toString() {
        return super.toString() + " resolution "
                + getResolutionSize() + " rational "
                + getRational() + " duration "
                + getDuration();
    }
}
