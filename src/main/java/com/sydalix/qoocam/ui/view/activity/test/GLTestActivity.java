/*
 * Test screen that plays two DCIM videos back to back through a panoramic GL renderer, with a
 * transition animation between them. A GLSurfaceView drives PanoRender. When the render reports
 * its input surface, setPlayer builds a MixMediaPlayer over both clips and starts it. Once the
 * render is prepared, its SurfaceTexture becomes the decoder's output surface. Buttons pause or
 * resume playback, trigger a target animation and cycle through animation types, while player
 * callbacks post progress text back to the UI thread. mPlayer is volatile, and each handler copies
 * it to a local once so that its null check and its call use the same reference.
 */
package com.sydalix.qoocam.ui.view.activity.test;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydalix.common.AppConstant;
import com.sydalix.meidacore.InputMedia;
import com.sydalix.meidacore.converter.animation.Animation;
import com.sydalix.meidacore.player.MixMediaPlayer;
import com.sydalix.meidacore.renderer.PanoRender;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.manage.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLTestActivity extends AppCompatActivity {
    GLSurfaceView mGLSurfaceView = null;
    PanoRender mPanoRender = null;
    /**
     * Texture transform read once in onSurfaceCreated and then passed unchanged to every
     * onDrawFrame.
     */
    float[] mTextureMatrix = new float[16];
    volatile MixMediaPlayer mPlayer = null;
    private TextView mTextPlayProgress = null;
    private TextView mTextAnimationProgress = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gltest);
        mGLSurfaceView = (GLSurfaceView) findViewById(R.id.gl_surface_view);
        // Requests 8-bit RGBA with a 16-bit depth and an 8-bit stencil buffer. This and the GLES 2
        // context version must be set before setRenderer, which is why setRender runs last.
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        mGLSurfaceView.setEGLContextClientVersion(2);
        initView();
        // Fits the view to the full window width at a 16:9 ratio.
        setMainViewRes(16f / 9);
        setRender();
    }

    @Override
    protected void onDestroy() {
        // The player's play and decode threads outlive the screen unless it is released.
        MixMediaPlayer player = mPlayer;
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    private void setMainViewRes(float ratio) {
        int ss = Util.getWindowWidth(this);
        ViewGroup.LayoutParams params = mGLSurfaceView.getLayoutParams();
        params.width = ss;
        // Height is truncated to an int: a 1080-pixel-wide window gives 1080 / 1.777… = 607.5, so
        // 607.
        params.height = (int) (ss / ratio);
        mGLSurfaceView.setLayoutParams(params);

    }

    private void initView() {
        Button button = findViewById(R.id.btn_play);
        // Starts as false, meaning not paused, because setPlayer calls play() right away; the
        // first click therefore pauses.
        button.setTag(false);
        button.setOnClickListener(v -> {
            // tag holds whether playback is currently paused
            boolean paused = (boolean) v.getTag();
            MixMediaPlayer player = mPlayer;
            if (player == null) {
                return;
            }

            if (paused) {
                player.play();
            } else {
                player.pause();

            }
            // The tag flips only when a player exists, so it stays in step with what was actually
            // sent to the player.
            v.setTag(!paused);
        });
        button = findViewById(R.id.play_target);
        button.setOnClickListener(v -> {
            MixMediaPlayer player = mPlayer;
            if (player != null) {
                player.playTargetAnimation(0);
            }
        });
        mTextPlayProgress = findViewById(R.id.text_progress);
        mTextAnimationProgress = findViewById(R.id.text_animation_progress);
        Button switchButton = findViewById(R.id.btn_switch_animationType);
        // The tag holds the index of the next animation type to apply.
        switchButton.setTag(0);
        switchButton.setOnClickListener(v -> {
            MixMediaPlayer player = mPlayer;
            if (player == null) {
                return;
            }
            int type = (int) v.getTag();
            // Wraps around: with N types, successive clicks apply indexes 0 to N-1, and then a tag
            // of N is reset to 0.
            if (type >= Animation.ANIMATION_TYPE.values().length) {
                type = 0;
            }
            Animation.ANIMATION_TYPE animationType = Animation.ANIMATION_TYPE.values()[type];
            player.setAnimationType(0,animationType);

            // Stores the following index, so the button text always names the type that was just
            // applied.
            v.setTag(animationType.ordinal() + 1);
            switchButton.setText("Animation " + animationType.name());
        });
    }

    private void setRender() {
        mPanoRender = new PanoRender(this);

        mPanoRender.setInputListener(new IComposerRender.InputListener() {
            @Override
            public void onInputSurfaceCreated(Surface surface) {
                // This callback is where the player is created and assigned to mPlayer.
                setPlayer(surface);
            }

            @Override
            public void onRenderPrepared() {
                Surface decodeSurface = new Surface(mPanoRender.getSurfaceTexture());
                // Relies on onInputSurfaceCreated having already run setPlayer, since mPlayer is
                // null before that.
                mPlayer.setupDecoder2(decodeSurface);
            }

            @Override
            public void onNewFrame(long dts) {

            }
        });


        mGLSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                mPanoRender.onSurfaceCreated();
                // The matrix is taken right after the render sets up its SurfaceTexture, because
                // the texture does not exist before this point.
                mPanoRender.getSurfaceTexture().getTransformMatrix(mTextureMatrix);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // The viewport covers the whole surface at every size change, before the render
                // recomputes its own layout.
                GLES20.glViewport(0, 0, width, height);

                mPanoRender.onSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                mPanoRender.onDrawFrame(mTextureMatrix, 0);
            }
        });
    }


    private void setPlayer(Surface surface) {


        mPlayer = new MixMediaPlayer( mPanoRender);
        List<InputMedia> list = new ArrayList<>();

        // The first clip ends with the NEWSPAPER animation and the second starts with it, which
        // gives one transition between them.
        InputMedia  inputMedia = new InputMedia( AppConstant.ROOT_DIR_DCIM + "/Camera/VID_20190624_102915.mp4");
        // Each clip's duration is read from its file before the clip joins the list.
        inputMedia.mDuration = FileUtils.getVideoDuration(inputMedia.uri);
        inputMedia.setAnimationOut(Animation.ANIMATION_TYPE.NEWSPAPER);
        list.add(inputMedia);
         inputMedia = new InputMedia( AppConstant.ROOT_DIR_DCIM+"/Camera/VID_20190505_112817.mp4");
        inputMedia.mDuration = FileUtils.getVideoDuration(inputMedia.uri);
        inputMedia.setAnimationIn(Animation.ANIMATION_TYPE.NEWSPAPER);
        list.add(inputMedia);



        // The media list, surface and listener are all set before play() starts playback.
        mPlayer.setMediaList(list);

        mPlayer.setSurface(surface);
        mPlayer.setPlayerListener(new MixMediaPlayer.IPlayerListener() {
            @Override
            public void onPrepare(MixMediaPlayer player) {

            }

            @Override
            public void onProgressChange(MixMediaPlayer player, final int mediaIndex,final float singleProgress, final float totalProgress) {
                // Player callbacks can arrive off the main thread, so the TextView updates are
                // posted with runOnUiThread.
                runOnUiThread(() -> {
                    String txt = String.format(Locale.getDefault(),
                            "media index:%d \nsingle progress: %f \ntotal progress:%s", mediaIndex, singleProgress, totalProgress);

                    mTextPlayProgress.setText(txt);

                });
            }

            @Override
            public void onResolutionChange(MixMediaPlayer player, int w, int h) {
                // Passes each new video size straight to the render.
                mPanoRender.setVideoResolution(w, h);
            }

            @Override
            public void onAnimationProgressChange(MixMediaPlayer player, final float progress) {
                runOnUiThread(() -> mTextAnimationProgress.setText(" animation progress: " + progress));
            }

            @Override
            public void onFinish(MixMediaPlayer player) {

            }
        });
        mPlayer.play();

    }


}
