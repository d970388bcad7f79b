/*
 * Manual test screen for KdPlayer. One button loads a fixed video and prepares it asynchronously
 * on the SurfaceView's surface, a second toggles play and pause, and the player is released with
 * the activity. The surface reaches the player only through mSurface, which surfaceCreated fills,
 * so a load pressed before that passes a null surface.
 */
package com.sydalix.qoocam.ui.view.activity.test;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.decoder.VideoTrackDecoder;
import com.sydalix.meidacore.player.KdPlayer;
import com.sydalix.qoocam.R;

import java.io.IOException;

public class TestPlayerActivity extends FragmentActivity {

    IMediaPlayer playBack;
    Surface mSurface;
    /**
     * Fixed file under the private download folder; the load button always plays this path.
     */
    String videoPath = AppConstant.ROOT_DIR_QOOCAM_DOWNLOAD_PRIVATE
            + "/QS447135603/Proxy/Q360_20190102_013304_000000.MP4";

    private SeekBar mSeekbar = null;
    VideoTrackDecoder decoder = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_player);

        // Created before the buttons are wired, so the load button uses playBack directly.
        setupMediaPlayer();

        SurfaceView mSurfaceView = findViewById(R.id.surfaceView);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogU.i(" holder "+holder);
                // Cached for the load button; it stays null until this callback runs.
                mSurface = holder.getSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogU.i(" width "+width +" height "+ height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogU.i(" holder "+holder);
            }
        });

        Button btnPlay = findViewById(R.id.btn_start);
        btnPlay.setOnClickListener(view -> {
            // An IOException is printed and the player is not prepared.
            try {
                playBack.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Hands over whatever surfaceCreated stored, then starts preparation without waiting
            // for it.
            playBack.setSurface(mSurface);
            playBack.prepareAsync();
        });

        Button btnStart = findViewById(R.id.btn_play);
        btnStart.setOnClickListener(view -> {
            if (playBack == null) {
                return;
            }
            // One button for both actions: it starts when not playing and pauses when playing.
            if (!playBack.isPlaying()) {
                playBack.start();
            } else {
                playBack.pause();
            }

        });
        mSeekbar = findViewById(R.id.seekBar);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
            }
        });


    }

    private void setupMediaPlayer() {

        playBack = new KdPlayer();
    }

    @Override
    protected void onDestroy() {
        // Releases the player together with the activity.
        if (playBack != null) {
            playBack.release();
        }
        super.onDestroy();
    }

}
