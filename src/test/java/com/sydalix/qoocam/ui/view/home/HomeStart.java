package com.sydalix.qoocam.ui.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.blankj.utilcode.util.Utils;
import com.facebook.internal.FacebookInitProvider;
import com.lzy.okgo.OkGo;
import com.sydalix.base.KdBaseApp;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.ui.splash.SplashActivity;
import com.sydalix.qoocam.ui.view.customview.AutoVideoView;
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity;
import com.sydalix.standin.backend.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** How the job tests reach the app: from the launcher through the privacy consent to home, as a user does, and the backend stand-in it talks to. */
public final class HomeStart {

    /** The backend stand-in's data folder (templates, launch page, accounts). */
    public static final File BACKEND_DATA = new File("stubs/server/backend-data");

    private HomeStart() {
    }

    /** The app's singletons bound to a plain Application, as XemeApplication binds them (for tests that run without it). */
    public static void initPlainApp() {
        Application app = RuntimeEnvironment.getApplication();
        KdBaseApp.Companion.setInstance(app);
        Utils.init(app);
        Util.init(app);
        OkGo.getInstance().init(app);
    }

    /** The backend stand-in started on port 80 (the phone's stored server settings, hostUrl "test" and apiId 2, point the app at it). */
    public static BackendStandIn startBackend() throws Exception {
        return new BackendStandIn(BACKEND_DATA, 80).start();
    }

    /** The permissions a user grants on the first start (location, Bluetooth, media). */
    static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** Splash, then the privacy consent agreed to where the app asks for it; returns the screen the app asks for next. */
    public static Intent pastPrivacy() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(PrivacyPolicyActivity.class.getName())) {
            Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get()
                    .findViewById(R.id.btn_agree).performClick();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** Splash, privacy consent, then the home screen the app asks for. */
    static HomeActivity home() {
        Intent next = pastPrivacy();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** Lets the next frames draw (the paused looper's clock moves on), so lists lay out their rows. */
    static void layout(Activity activity) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Taps the row of a list that shows the given text. */
    static void tapRow(android.widget.ListView list, CharSequence text) {
        if (tapShownRow(list, text)) {
            return;
        }
        // further down: the user scrolls to it
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            layout(null);
            if (tapShownRow(list, text)) {
                return;
            }
        }
        throw new AssertionError("no row: " + text);
    }

    /** Taps the row now on screen that shows the given text; false where none does. */
    private static boolean tapShownRow(android.widget.ListView list, CharSequence text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (JobTestSupport.findText(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    /** Taps what the user sees as the given text: the view itself or its nearest clickable parent. */
    public static void tap(View root, CharSequence text) {
        View view = JobTestSupport.findText(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        JobTestSupport.tap(view);
    }

    /**
     * The stand-in's video file playing in the view, its bar tapped at 30% and 85%: the player seeks there, and played on,
     * the bar (0 to 10000) shows where it plays. The phone's player knows the file's length, the window's first frame gives
     * the view its SurfaceTexture (Robolectric draws no TextureView), and the clock moves only as the test lets the app run
     * (Robolectric's frames would move it at each new time text).
     */
    static void assertBarSeeksAndFollows(AutoVideoView video, SeekBar bar, String file) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(new File(BACKEND_DATA, file).getPath());
        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BackendStandIn.BASE + "/files/" + file), new ShadowMediaPlayer.MediaInfo(duration, 0));
        ShadowChoreographer.setPaused(true);
        SurfaceTexture texture = new SurfaceTexture(false);
        ReflectionHelpers.setField(video, "mSurface", texture);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, video.getWidth(), video.getHeight());
        assertTrue("not playing", JobTestSupport.waitFor(video::isPlaying));
        MediaPlayer player = ReflectionHelpers.getField(video, "mMediaPlayer");
        for (float share : new float[] {0.3f, 0.85f}) {
            JobTestSupport.tapAt(bar, share);
            Thread.sleep(200); // the player's thread seeks
            assertEquals(share * duration, player.getCurrentPosition(), 0.05 * duration);
            if (share < 0.5f) {
                assertTrue("not played on", JobTestSupport.waitFor(() -> player.getCurrentPosition() > 0.4 * duration));
                Thread.sleep(200); // the player's thread reads where it plays
                assertEquals(player.getCurrentPosition() * 10000f / duration, bar.getProgress(), 100);
            }
        }
        ShadowChoreographer.setPaused(false);
    }
}
