package com.sydalix.qoocam.ui.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.activity.player.LocalPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/**
 * The legacy album, reached from the legacy settings, plays a video on the phone in the
 * local player.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAlbumTest {

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera();

    @Test
    public void legacyAlbumPlaysPhoneVideoInLocalPlayer() throws Exception {
        // a user who has granted what the app asks for (location, Bluetooth, storage); the app
        // scans its folders once storage access is granted
        LiveViewTestSupport.grantAppPermissions();
        // a video the app exported earlier, on the phone
        File dir = new File(FileUtils.DOWNLOAD_ALUMU_DIR);
        dir.mkdirs();
        File video = new File(dir, "VID_20261216_101500_00_001.mp4");
        Files.write(video.toPath(), new byte[4096]);
        FileManager.getInstance().init();
        JobTestSupport.waitFor(() -> !FileManager.getInstance().getListLocalOutPutMedia().isEmpty());

        AlbumActivity album = LiveViewTestSupport.legacyAlbum(LiveViewTestSupport.legacySettings());
        LiveViewTestSupport.switchAlbum(album, R.id.btn_other_album);
        JobTestSupport.runFor(2_000);
        Intent play = LiveViewTestSupport.tapUntilStarted(album, LocalPlayerActivity.class);
        assertNotNull("no item of the album started the local player", play);

        LocalPlayerActivity player =
                Robolectric.buildActivity(LocalPlayerActivity.class, play)
                        .setup().get();
        VideoView view = player.findViewById(R.id.play_video_view);
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
