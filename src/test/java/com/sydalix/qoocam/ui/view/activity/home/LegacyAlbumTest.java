package com.sydalix.qoocam.ui.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.VideoView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.activity.player.LocalPlayerActivity;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/**
 * J25: the legacy album, reached from the legacy settings, plays a video on the phone in the
 * local player.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAlbumTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
        JobTestSupport.connectCameraStandIn(standIn);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void legacyAlbumPlaysPhoneVideoInLocalPlayer() throws Exception {
        // a user who has granted what the app asks for (location, Bluetooth, storage); the app
        // scans its folders once storage access is granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // a video the app exported earlier, on the phone
        File dir = new File(FileUtils.DOWNLOAD_ALUMU_DIR);
        dir.mkdirs();
        File video = new File(dir, "VID_20261216_101500_00_001.mp4");
        Files.write(video.toPath(), new byte[4096]);
        FileManager.getInstance().init();
        JobTestSupport.waitFor(() -> !FileManager.getInstance().getListLocalOutPutMedia().isEmpty());

        PreviewActivityNew preview = Robolectric.buildActivity(PreviewActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivityNew.class)).setup().get();
        JobTestSupport.runFor(2_000);
        preview.findViewById(R.id.btn_set).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.btn_album).performClick();
        Intent albumIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        JobTestSupport.runFor(2_000);
        album.findViewById(R.id.layout_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_other_album).performClick();
        JobTestSupport.runFor(2_000);
        GridView grid = album.findViewById(R.id.grid_album);
        // what the screens asked for before the tap (permission and location prompts) is not ours
        while (shadowOf(album).getNextStartedActivity() != null) {
            // drained
        }
        Intent play = null;
        for (int i = 0; play == null && i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
            for (Intent started = shadowOf(album).getNextStartedActivity(); started != null;
                    started = shadowOf(album).getNextStartedActivity()) {
                if (started.getComponent() != null
                        && started.getComponent().getClassName().equals(LocalPlayerActivity.class.getName())) {
                    play = started;
                }
            }
        }
        assertNotNull("no item of the album started the local player", play);

        LocalPlayerActivity player =
                Robolectric.buildActivity(LocalPlayerActivity.class, play)
                        .setup().get();
        VideoView view = player.findViewById(R.id.play_video_view);
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
