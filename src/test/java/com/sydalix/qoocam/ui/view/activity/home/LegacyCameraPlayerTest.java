package com.sydalix.qoocam.ui.view.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.activity.player.OriginPlayerActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * J25: in the legacy album's camera tab a camera photo opens in the legacy player, whose
 * download button saves it on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyCameraPlayerTest {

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

    /** The first file of this name under the folder, or null. */
    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        File onCamera = new File(standIn.getFolder(), "IMG_20261216_120000_001.JPG");
        Bitmap b = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(onCamera)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        PreviewActivityNew preview = Robolectric.buildActivity(PreviewActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivityNew.class)).setup().get();
        JobTestSupport.runFor(2_000);
        preview.findViewById(R.id.btn_set).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.btn_album).performClick();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        JobTestSupport.runFor(2_000);
        album.findViewById(R.id.layout_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_camera_album).performClick();
        GridView grid = album.findViewById(R.id.grid_album);
        JobTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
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
                        && started.getComponent().getClassName().equals(OriginPlayerActivity.class.getName())) {
                    play = started;
                }
            }
        }
        assertNotNull("no item of the camera album started the player", play);

        OriginPlayerActivity player = Robolectric.buildActivity(OriginPlayerActivity.class, play).setup().get();
        JobTestSupport.runFor(1_000);
        // the player titles the photo with its shooting time
        String title = ((TextView) player.findViewById(R.id.tv_title)).getText().toString();
        assertTrue(title, title.contains("2026") && title.contains("12:00"));
        // its download button saves the camera's file on the phone
        player.findViewById(R.id.btn_download).performClick();
        File downloads = new File(FileUtils.DOWNLOAD_DIR);
        assertTrue("not downloaded", JobTestSupport.waitFor(() -> find(downloads, onCamera.getName()) != null
                && find(downloads, onCamera.getName()).length() == onCamera.length()));
        assertArrayEquals(Files.readAllBytes(onCamera.toPath()),
                Files.readAllBytes(find(downloads, onCamera.getName()).toPath()));
    }
}
