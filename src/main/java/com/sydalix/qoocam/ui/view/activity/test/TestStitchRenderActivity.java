/*
 * Manual test of stitched rendering. A MonoRender is attached to a RenderView, and when the
 * renderer reports initialization it gets field-of-view and output settings plus a QooCamStitcher
 * loaded with three lens parameter strings read from the test video. Separately, once the
 * SurfaceView's surface exists, an FFTrackDecoder is set up on it. btn_do then runs a background
 * thread that decodes frames until the decoder returns null.
 */
package com.sydalix.qoocam.ui.view.activity.test;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.bean.VideoMetaData;
import com.sydalix.meidacore.decoder.mini.FFTrackDecoder;
import com.sydalix.meidacore.decoder.mini.ITrackDecoder;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.LensUtil;
import com.sydalix.qoocam.model.media.MediaFormatInfo;

import java.util.ArrayList;
import java.util.List;

public class TestStitchRenderActivity extends AppCompatActivity {

    RenderView mMainView = null;
    StitchRenderer mStitchRender = null;
    /**
     * Fixed test file; both the decoder and the stitcher's lens data read this path.
     */
    String mVideoPath = AppConstant.ROOT_DIR_TEST_PRIVATE
            + "/Q360_20200113_223729_000000-10b.MOV";

    SurfaceView mSurfaceView = null;
    Surface mSurface;

    ITrackDecoder decoder;
    /**
     * Kept so a later tap on btn_do can check whether decoding is still running.
     */
    Thread mDecodeThread = null;
    QooCamStitcher mQooCamStitcher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_stitch_render);
        mMainView = findViewById(R.id.render_view);
        mSurfaceView = findViewById(R.id.surfaceview_test);

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Stores the surface and builds a fresh decoder on it; a recreated surface
                // replaces the earlier decoder in the field.
                mSurface = holder.getSurface();

                // The decoder exists only after the surface is created. Pressing btn_do before
                // that does nothing.
                setLocalPlayer(mSurface);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        // The renderer must exist before it is handed to the view.
        setStitchRender();
        mMainView.setRenderer(mStitchRender);

        Button btnDo = findViewById(R.id.btn_do);
        btnDo.setOnClickListener(view -> {
            // Copied to a local so the thread keeps decoding the decoder it started with, even if
            // a new surface replaces the field.
            final ITrackDecoder d = decoder;
            // Ignores the tap when no decoder exists yet or a decode thread is still alive, so one
            // tap cannot start a second thread while the first runs.
            if (d == null || (mDecodeThread != null && mDecodeThread.isAlive())) {
                return;
            }
            mDecodeThread = new Thread(()->{
                LogU.i(" decode frame");
                // decode until the decoder runs out of frames
                while(d.decodeFrame() != null) {

                }
            }, "stitch_play");
            mDecodeThread.start();
        });
    }

    private void setStitchRender() {
        // Called with 1920*2 = 3840 and 1920.
        mStitchRender = new MonoRender(getApplicationContext(), (int) (1920*2), 1920);
        mStitchRender.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
            @Override
            public void onInitialize() {
                mStitchRender.setDefaultFov(100);
                mStitchRender.setFov(100);
                mStitchRender.setOutputType(1);
                QooCamStitcher qooCamStitchWraper = setQooCamStitchWraper();
                mStitchRender.setQooCamStitcherPtr(qooCamStitchWraper);

            }

            @Override
            public void onSurfaceCreated(Surface surface) {

            }
        });


    }

    private void setLocalPlayer(Surface surface) {
        // Built from the fixed path and 0; setup binds the surface before start is called.
        decoder = new FFTrackDecoder(mVideoPath, 0);

        decoder.setup(surface);
        decoder.start();
    }

    private QooCamStitcher setQooCamStitchWraper() {
        // The format info's rational numerator, denominator and duration go into the metadata, and
        // metaData.videoPath is then set to the same path again.
        MediaFormatInfo formatInfo = new MediaFormatInfo(mVideoPath);
        VideoMetaData metaData = new VideoMetaData(mVideoPath, formatInfo.getRational().getNumerator(),
                formatInfo.getRational().getDenominator(), formatInfo.getDuration());
        String  sensorReportPath = mVideoPath;
        metaData.videoPath = sensorReportPath;

        List<String> lensParamStrList = new ArrayList<>();

        mQooCamStitcher = new QooCamStitcher();
        // LensUtil fills lensParamStrList for index 0 from the video; the three get calls below
        // throw IndexOutOfBoundsException if it yields fewer than three strings. Lens slots 0, 1
        // and 2 each take the string with the same index.
        LensUtil.getLensParams(0, sensorReportPath, lensParamStrList);
        LogU.i("lensParamStrList  size " + lensParamStrList.size());
        mQooCamStitcher.setLensParams(0,0, lensParamStrList.get(0));
        mQooCamStitcher.setLensParams(1,1, lensParamStrList.get(1));
        mQooCamStitcher.setLensParams(2,2, lensParamStrList.get(2));
        // Marks the input as video and sets the warping flag before the stitcher goes back to the
        // renderer.
        mQooCamStitcher.setIsVideo(true);
        mQooCamStitcher.setMediaWarppingType(true);
        return mQooCamStitcher;
    }
}
