/*
 * Under a rule that connects a camera and hands its CameraStandIn to a field, writes a small JPEG
 * into the camera's folder and opens the legacy album's camera tab. Items are tapped until one
 * starts OriginPlayerActivity, and that player is built from the captured intent. The test checks
 * the player's title, then clicks download and waits until a file of the same name and length
 * turns up somewhere under the phone's download folder. The copy's bytes must equal the camera
 * file's.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.activity.player.OriginPlayerActivity;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * In the legacy album's camera tab a camera photo opens in the legacy player, whose
 * download button saves it on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyCameraPlayerTest {

    /**
     * Filled by the rule's callback before the test body runs; the test reads it only for the
     * camera's folder.
     */
    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera(s -> standIn = s);

    /** The first file of this name under the folder, or null. */
    private static File find(File dir, String name) {
        // Depth-first search in listFiles order; when listFiles gives null, the loop never runs
        // and null is returned.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // A subfolder is searched in full before the next entry, so a match nested there wins
            // over later siblings.
            File found = files[i].isDirectory() ? find(files[i], name)
                    : files[i].getName().equals(name) ? files[i] : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void cameraPhotoOpensInTheLegacyPlayerAndDownloads() throws Exception {
        LiveViewTestSupport.grantAppPermissions();
        File onCamera = new File(standIn.getFolder(), "IMG_20261216_120000_001.JPG");
        // A 64x32 bitmap compressed as JPEG at quality 90 gives the camera folder a real,
        // decodable photo.
        Bitmap b = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(onCamera)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        AlbumActivity album = LiveViewTestSupport.legacyAlbum(LiveViewTestSupport.legacySettings());
        LiveViewTestSupport.switchAlbum(album, R.id.btn_camera_album);
        GridView grid = album.findViewById(R.id.grid_album);
        // The camera's listing arrives asynchronously, so taps wait until the grid's adapter has
        // at least one item.
        JobTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        Intent play = LiveViewTestSupport.tapUntilStarted(album, OriginPlayerActivity.class);
        assertNotNull("no item of the camera album started the player", play);

        OriginPlayerActivity player = Robolectric.buildActivity(OriginPlayerActivity.class, play).setup().get();
        // The player gets a second to load before its title is read.
        JobTestSupport.runFor(1_000);
        // the player titles the photo with its shooting time
        String title = ((TextView) player.findViewById(R.id.tv_title)).getText().toString();
        // Checked by substrings only, so the title's exact format is free as long as the year and
        // hour:minute appear.
        assertTrue(title, title.contains("2026") && title.contains("12:00"));
        // its download button saves the camera's file on the phone
        player.findViewById(R.id.btn_download).performClick();
        File downloads = new File(FileUtils.DOWNLOAD_DIR);
        // Waiting on an equal length as well as the name keeps the byte comparison below from
        // reading a copy still being written.
        assertTrue("not downloaded", JobTestSupport.waitFor(() -> find(downloads, onCamera.getName()) != null
                && find(downloads, onCamera.getName()).length() == onCamera.length()));
        assertArrayEquals(Files.readAllBytes(onCamera.toPath()),
                Files.readAllBytes(find(downloads, onCamera.getName()).toPath()));
    }
}
