/*
 * Runs one conversion of a fixed input video in the download directory into an MP4 in the cache
 * directory, through a stitch renderer and a video converter. test() first reports state 100 to
 * the view, then builds the renderer and converter, then starts encoding. saveVrVideo relies on
 * initVideoConverter having set mVodeoConverter first, and it does nothing if that field is still
 * null. Both listener callbacks are empty, so after the start call the view gets no progress or
 * completion updates from this presenter.
 */
package com.sydalix.qoocam.ui.presenter.activity.test;

import android.content.Context;

import com.sydalix.base.BasePresenter;
import com.sydalix.meidacore.converter.VideoConverterNew;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.renderer.CommonStitchRender;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.presenter.callback.TestCallBack;

public class TestPresenter extends BasePresenter<TestCallBack> {
    private Context mContext = null;
    private CommonStitchRender mVideoTransformRender = null;
    private VideoConverterNew mVodeoConverter = null;
    private String mInPutPath = null;
    private String mOutputPath = null;

    public TestPresenter(Context context) {
        mContext = context;
        // The two paths are set once here and never reassigned, so every call to test() hands the
        // converter these same input and output paths.
        mInPutPath = FileUtils.DOWNLOAD_DIR + "/Q360_20180702_113938.MOV";
        mOutputPath = FileUtils.CACHE_DIR + "/test_fei.mp4";
    }

    public void test() {
        getView().ChangeState(100);
        initVideoConverter();
        saveVrVideo();
    }

    private void initVideoConverter() {
        // The renderer's 3840 x 1920 size matches the width and height of the EncodeFormat built
        // in saveVrVideo, a 2:1 frame.
        mVideoTransformRender = new CommonStitchRender(mContext, 3840, 1920);
        mVideoTransformRender.setOutputType(1);
        // Each test() call builds a new renderer and converter and overwrites the fields, and
        // nothing here releases the previous instances.
        mVodeoConverter = new VideoConverterNew(mContext, mInPutPath, mOutputPath, mVideoTransformRender);
        // Both overrides are empty, so progress values and the completion flag are dropped.
        mVodeoConverter.setVideoConverterListener(new VideoConverterNew.VideoConverterListener() {
            @Override
            public void onProgressUpdate(float progress) {

            }

            @Override
            public void onComplete(final boolean bComplete) {

            }
        });
    }

    private void saveVrVideo() {
        if (mVodeoConverter != null) {
            // The third argument evaluates to 12 * 1000 * 1000 = 12,000,000.
            EncodeFormat encodeFormat = new EncodeFormat(3840, 1920,
                    12 * 1000 * 1000);
            mVodeoConverter.start(encodeFormat);
        }
    }
}
