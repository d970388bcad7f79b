package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.data.AlbumMediaType;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * J9: with the camera stand-in connected, the album's camera tab lists the camera's files; one
 * selected and downloaded lands in the phone album.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVisualContext.class)
public class CameraAlbumDownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;

    @After
    public void tearDown() {
        CameraManager.getInstance().destroyCamera();
        standIn.stop();
    }

    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                File f = find(files[i], name);
                if (f != null) {
                    return f;
                }
            } else if (files[i].getName().equals(name)) {
                return files[i];
            }
        }
        return null;
    }

    @Test
    public void cameraTabListsTheCameraFilesAndOneDownloadsToThePhoneAlbum() throws Exception {
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
        File onCamera = new File(standIn.getFolder(), "IMG_20261216_120000_001.JPG");
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(onCamera)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        standIn.start();
        HomeActivity home = home();
        // home settles first: with no camera linked, its connect manager clears any camera after 1 s
        idle(2000);
        // what the connect code does for a camera on its hotspot
        List<Integer> result = new ArrayList<>();
        CameraConnectNew.getInstance().ConnectCamera((code, msg, version) -> result.add(code), 257);
        waitFor(() -> !result.isEmpty());
        assertEquals("[0]", result.toString());

        MediaFragment media = openAlbum(home);
        assertTrue("camera files not listed", waitFor(() -> listed(media).contains(onCamera.getName())));

        // long press selects it, the bottom menu downloads the selection
        RecyclerView list = findRecycler(media.requireView().findViewById(R.id.media_list_widget));
        itemView(list, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapMenu(media.requireView().findViewById(R.id.bottom_menu), 4);
        // it lands in the phone album, byte for byte
        assertTrue("not in the phone album", waitFor(() -> {
            List<KdMedia> local = MediaManager.Companion.getInstance().loadMediaList(AlbumMediaType.LOCAL_ALL, 0, 30);
            return local != null && local.size() == 1 && local.get(0).getName().equals(onCamera.getName());
        }));
        File downloaded = find(new File(FileUtils.DOWNLOAD_DIR), onCamera.getName());
        assertArrayEquals(Files.readAllBytes(onCamera.toPath()), Files.readAllBytes(downloaded.toPath()));
    }
}
