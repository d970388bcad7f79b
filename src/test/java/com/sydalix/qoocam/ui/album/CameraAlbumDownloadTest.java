package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.activity.HtmlDescriptionActivity;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.fragment.HomeAlbumFragment;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.viewmodel.HomeAlbumViewModel;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * With the camera stand-in connected, the album's camera tab lists the camera's files (a
 * date heading across the row, each thumbnail filling its cell with its marks over it); a video
 * plays in the viewer from the camera to its end, and selected and downloaded shows its progress and lands in the phone album.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraAlbumDownloadTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> standIn = s);

    @Test
    public void cameraTabListsTheCameraFilesAndAVideoDownloadsToThePhoneAlbum() throws Exception {
        File onCamera = writeVideo(new File(standIn.getFolder(), "VID_20261216_120000_001.mp4"), 64 * 1024);
        // as on a camera's card, the video's thumbnail beside it
        jpeg(CameraStandIn.thumbnailOf(onCamera));
        HomeActivity home = home();
        MediaFragment media = cameraAlbum(home, standIn, onCamera);
        assertGrid(media);
        assertTabsWhole(home.findViewById(R.id.tab_layout));
        // on this first opening, the video's cell shows its thumbnail and its length (2 s)
        View cell = assertThumbnailDrawn(media, 1);
        assertEquals("00:02", ((TextView) cell.findViewById(R.id.tv_duration)).getText().toString());
        // opened from the camera without downloading, the viewer plays it to its end: its 60 frames
        assertEquals(60, playedFromCamera(media, onCamera, 1001 / 30000.0));
        // the progress the album's download notification shows
        List<Integer> progress = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeAlbumFragment) {
                ((HomeAlbumViewModel) ((HomeAlbumFragment) f).getMViewModel()).getCurrentDownloadProgress().observeForever(progress::add);
            }
        }

        downloadFirst(media);
        // it lands in the phone album, byte for byte
        assertTrue("not in the phone album", waitFor(() -> {
            List<KdMedia> local = phoneAlbum();
            return local != null && local.size() == 1 && local.get(0).getName().equals(onCamera.getName());
        }));
        assertTrue("no progress shown: " + progress, progress.stream().anyMatch(p -> p > 0 && p < 100));
        File downloaded = find(new File(FileUtils.DOWNLOAD_DIR), onCamera.getName());
        assertArrayEquals(Files.readAllBytes(onCamera.toPath()), Files.readAllBytes(downloaded.toPath()));
        // the picker's other rows take a tap: App heads the album, Browse first tells what it does
        pick(home, R.string.album_main_header_app);
        View album = shownFragment(home.getSupportFragmentManager().getFragments(), HomeAlbumFragment.class).requireView();
        assertEquals(home.getString(R.string.album_main_header_app), ((TextView) album.findViewById(R.id.ll_top_bar).findViewById(R.id.tv_title)).getText().toString());
        JobTestSupport.drain();
        pick(home, R.string.album_main_header_browse);
        assertEquals(HtmlDescriptionActivity.class.getName(), JobTestSupport.started().get(0));
    }
}
