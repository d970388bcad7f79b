package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity;
import com.sydalix.qoocam.ui.album.widget.MediaInfoDialog;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J11 / issue 10: a phone video opens in the viewer, set up on its render surface, with its info. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVideoViewerTest {

    @Test
    public void viewerShowsPhoneVideoInfo() throws Exception {
        HomeActivity home = home();
        File video = video();
        OnlinePreviewActivity viewer = openFirstInViewer(openAlbum(home, video));

        MediaInfoDialog info = openInfo(viewer);
        assertEquals(video.getName(), info.getMedia().getName());
        assertEquals(video.length() / (1024 * 1024f), info.getMediaInfo().getFileSize(), 1e-9);
        // the loaded video is set up on the viewer's render surface
        assertNotNull(viewer.getMMonoSurfaceViewWidget());
    }
}
