/*
 * Checks that a camera photo already saved to the phone is not saved twice. The photo is first
 * shown from the camera in the viewer. It is then selected by a long press and downloaded with the
 * bottom menu's button at index 4, whose drawing is kept for later comparison. After a second
 * selection through downloadFirst, that button must be drawn differently, the event-4 item must be
 * disabled and the download queue must be empty. After two more seconds of running, the phone
 * album, the download folder and the saved file's write time are all unchanged.
 */
package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.drawn;
import static com.sydalix.qoocam.JobTestSupport.runFor;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.data.ImageTextData;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.manager.download.DownloadService;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * A camera photo opened before it is downloaded shows in the viewer; a camera file already on
 * the phone is not downloaded again: selected again, the album offers no download for it, and a tap
 * queues nothing; the phone keeps its one copy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraAlbumRedownloadTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> standIn = s);

    @Test
    public void aFileAlreadyOnThePhoneIsNotDownloadedAgain() throws Exception {
        File onCamera = cameraPhoto(standIn);
        MediaFragment media = cameraAlbum(home(), standIn, onCamera);
        // opened before it is downloaded, the camera's photo shows in the viewer
        assertShownFromCamera(media, onCamera);
        // selected, each menu button shows its own icon
        View bottomMenu = media.requireView().findViewById(R.id.bottom_menu);
        itemView(findView(media.requireView().findViewById(R.id.media_list_widget), RecyclerView.class), 1).performLongClick();
        // idle(0) runs the selection's pending work before the menu buttons are drawn, so the
        // icons compared reflect the selected state.
        idle(0);
        Bitmap download = drawn(menuButton(bottomMenu, 4));
        // Comparing index 4 with index 1 makes sure the download button has its own icon;
        // otherwise the later check that it is drawn differently would prove nothing.
        assertFalse("download drawn as delete", download.sameAs(drawn(menuButton(bottomMenu, 1))));
        tapMenu(bottomMenu, 4);
        assertTrue("first download", waitFor(() -> phoneAlbum() != null && phoneAlbum().size() == 1));
        File downloaded = find(new File(FileUtils.DOWNLOAD_DIR), onCamera.getName());
        // The first write time is the baseline: a second download that rewrote the file would
        // change it, even though the folder would still hold one file.
        long firstWrite = downloaded.lastModified();

        downloadFirst(media);
        assertFalse("no download drawn as offered", download.sameAs(drawn(menuButton(bottomMenu, 4))));
        RecyclerView menu = findView(bottomMenu, RecyclerView.class);
        for (Object item : ((BaseQuickAdapter<?, ?>) menu.getAdapter()).getData()) {
            // Only the item with event id 4 is checked; its isEnable flag, not its drawing, tells
            // whether the download is still offered.
            if (((ImageTextData) item).getEventId() == 4) {
                assertFalse("download offered again", ((ImageTextData) item).isEnable());
            }
        }
        assertTrue(DownloadService.Companion.getDownloadKaMedia().isEmpty());
        // Running for 2000 ms gives any late-queued download time to finish, so the counts below
        // would catch it.
        runFor(2000);
        assertEquals(1, phoneAlbum().size());
        assertEquals(firstWrite, downloaded.lastModified());
        assertEquals(1, new File(FileUtils.DOWNLOAD_DIR).listFiles().length);
    }
}
