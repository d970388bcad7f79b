/*
 * Probes a media path once, at construction, into a BasicInfo. The file name is cut from the path,
 * videos are read through FFmpegReadVideoFormat and photos through a bounds-only bitmap decode,
 * then the parsed file-name fields are attached and a layout string is picked from the name and
 * the resolution. Exceptions from setDataSource are printed and swallowed, so getInfo returns null
 * for a null path, an unsupported extension or a failed probe. Lens parameters come only from
 * start() with a lens listener set, and getIMU returns null.
 */
package com.sydalix.meidacore.parser;

import android.graphics.BitmapFactory;
import android.util.Rational;
import android.util.Size;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat;
import com.sydalix.meidacore.parser.filename.FileNameInfo;
import com.sydalix.meidacore.parser.filename.FileNameParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseParser implements IParser {

    String mUri;
    BasicInfo mBasicInfo;
    String mFileName;
    List<String> mLensParamList = new ArrayList<>();


    public BaseParser(String path) {
        try {
            setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDataSource(String uri) {
        if (uri == null) {
            LogU.e(" uri is null");
            return;
        }

        mUri = uri;
        int lastIndex = uri.lastIndexOf('/');
        mFileName = uri;
        // A slash at index 0, as in "/a.jpg", is not cut, so the name keeps it; with no slash,
        // lastIndexOf gives -1 and the whole uri stays the name.
        if (lastIndex > 0 && lastIndex < uri.length()) {
            mFileName = uri.substring(lastIndex + 1);
        }
        // Paths that are neither video nor photo leave mBasicInfo unchanged, which skips the
        // file-name and layout step below.
        if (SupportExtension.isVideo(uri)) {
            mBasicInfo = parseVideoFormatInfo(uri);
        } else if (SupportExtension.isPhoto(uri)) {
            mBasicInfo = parsePhotoFormatInfo(uri);
        }

        FileNameInfo fileNameInfo = FileNameParser.parser(mFileName);
        if (mBasicInfo != null) {
            mBasicInfo.setFileNameInfo(fileNameInfo);
            setLayout(fileNameInfo, mBasicInfo, uri);
        }
    }

    @Override
    public String getUri() {
        return mUri;
    }

    ILensReadyListener mILensReadyListener = null;
    IIMUReadyListener mIIMUReadyListener = null;

    @Override
    public void setLensReadyListener(ILensReadyListener listener) {
        mILensReadyListener = listener;
    }

    @Override
    public void setIMUReadyListener(IIMUReadyListener listener) {
        mIIMUReadyListener = listener;
    }

    @Override
    public BasicInfo getInfo() {
        return mBasicInfo;
    }

    @Override
    public List<String> getLensParams() {
        return mLensParamList;
    }

    @Override
    public void start() {
        if (mILensReadyListener != null) {
            // The list is replaced by whatever parseLens returns, which is null in this class, so
            // getLensParams can return null after start; the listener itself is not called here.
            mLensParamList = parseLens();
        }
    }

    @Override
    public Object getIMU() {
        return null;
    }

    protected List<String> parseLens() {
        return null;
    }

    private BasicInfo parseVideoFormatInfo(String uri) {
        LogU.d(" uri " + uri);

        BasicInfo videoInfo = new BasicInfo(BasicInfo.TYPE_VIDEO);

        FFmpegReadVideoFormat format = new FFmpegReadVideoFormat(uri);
        videoInfo.mDuration = format.getVideoDurationUs();

        int fpsNum = format.getFpsNum();
        int fpsDen = format.getFpsDen();

        videoInfo.mRational = new Rational(fpsNum, fpsDen);
        videoInfo.setVideoTrackCount(format.getTrackCount());

        //Q360_20190428_041112_625074_02.mp4 此类文件是分眼视频
        Pattern pattern = Pattern.compile("^Q360_\\d{8}_\\d{6}_\\d{6}_\\d{2}.*");
        File file = new File(uri);
        String fileName = file.getName();
        Matcher matcher = pattern.matcher(fileName);
        // The ^ anchor with find() makes this a prefix test on the bare file name, so
        // "Q360_20190428_041112_625074_02.mp4" matches; the forced count of 2 overrides FFmpeg's
        // and lets setLayout treat a square frame as front/back.
        if (matcher.find()) {
            videoInfo.setVideoTrackCount(2);
            videoInfo.isSingleEye = true;
        }

        int width = format.getWidth();
        int height = format.getHeight();

        videoInfo.mResolution = new Size(width, height);

        LogU.d("info " + videoInfo);

        return videoInfo;
    }

    private BasicInfo parsePhotoFormatInfo(String uri) {
        BasicInfo photoInfo = new BasicInfo(BasicInfo.TYPE_PHOTO);
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds the decoder only fills outWidth and outHeight and allocates no
        // pixels.
        BitmapFactory.decodeFile(uri, options);

        photoInfo.mRational = new Rational(0, 1);
        photoInfo.mResolution = new Size(options.outWidth, options.outHeight);

        return photoInfo;

    }

    /**
     * Priority order: a parsed product of KDVR gives LR stereo; with no product, a name starting
     * with SHV gives FB equi; everything else, including any other product, falls to the
     * resolution rules below.
     */
    private void setLayout(FileNameInfo fileNameInfo, BasicInfo basicInfo, String uri) {
        String layout = null;
        String product = fileNameInfo != null ? fileNameInfo.getProduct() : null;

        if (product != null) {
            if ("KDVR".equals(product)) {
                layout = BasicInfo.LAYOUT_FISHEYE_LR_STEREO;
            } else {
                layout = null;
            }
        } else if (mFileName.startsWith("SHV")) {
            layout = BasicInfo.LAYOUT_FISHEYE_FB_EQUI;
        } else {
            layout = null;
        }

        if (basicInfo != null && layout == null) {
            Size res = basicInfo.getResolution();
            LogU.d(" res = " + res);

            int width = res.getWidth();
            int height = res.getHeight();

            // For paths under a QL folder the width is doubled before comparing, so a 960x1920
            // frame counts as square.
            if (isLionFile(uri)) {
                width *= 2;
            }

            // Examples: 1080x1920 gives TB; 1920x1920 with two video tracks gives FB; 1920x1920
            // with one track, or 3840x1920, gives LR, since the last test catches every remaining
            // case.
            if (width < height) {
                layout = BasicInfo.LAYOUT_FISHEYE_TB_EQUI;
            } else if (width == height && basicInfo.getVideoTrackCount() == 2) {
                layout = BasicInfo.LAYOUT_FISHEYE_FB_EQUI;
            } else if (width >= height) {
                layout = BasicInfo.LAYOUT_FISHEYE_LR_EQUI;
            }
        }

        LogU.d(" layout " + layout);
        basicInfo.setLayout(layout);
    }


    /**
     * Tests the third-from-last path segment: "/sdcard/QL01/DCIM/a.mp4" splits into "", "sdcard",
     * "QL01", "DCIM", "a.mp4", so "QL01" is tested and matches; fewer than three segments returns
     * false.
     */
    private boolean isLionFile(String uri) {
        String[] splits = uri.split("/");
        boolean result = false;

        if (splits.length >= 3) {
            String s = splits[splits.length - 3];
            result = s.contains("QL");
        }

        return result;
    }

}
