package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.qoocam.ui.album.widget.MediaInfoDialog;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** J11 / issue 10: a phone video opens in the viewer, set up on its render surface, with its info. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVisualContext.class)
public class PhoneVideoViewerTest {

    private static byte[] box(String type, byte[]... children) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] child : children) {
            body.write(child);
        }
        ByteBuffer b = ByteBuffer.allocate(8 + body.size());
        b.putInt(8 + body.size()).put(type.getBytes(StandardCharsets.US_ASCII)).put(body.toByteArray());
        return b.array();
    }

    /** ftyp, moov with one 3840x1920 video track of 2 s, then mdat. */
    private static File video() throws Exception {
        byte[] tkhd = new byte[92];
        ByteBuffer t = ByteBuffer.wrap(tkhd);
        t.putInt(12, 1);
        t.putInt(20, 60060);
        t.putInt(76, 3840 << 16);
        t.putInt(80, 1920 << 16);
        byte[] mdhd = new byte[16];
        ByteBuffer.wrap(mdhd).putInt(12, 30000);
        byte[] hdlr = new byte[17];
        System.arraycopy("vide".getBytes(StandardCharsets.US_ASCII), 0, hdlr, 8, 4);
        ByteBuffer stts = ByteBuffer.allocate(16).putInt(4, 1).putInt(8, 60).putInt(12, 1001);
        byte[] trak = box("trak", box("tkhd", tkhd), box("mdia", box("mdhd", mdhd), box("hdlr", hdlr),
                box("minf", box("stbl", box("stts", stts.array())))));
        File dir = new File(FileUtils.DOWNLOAD_DIR, "VID_20261216_101010");
        dir.mkdirs();
        File f = new File(dir, "VID_20261216_101010.mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(box("ftyp", "isom\0\0\0\0isom".getBytes(StandardCharsets.US_ASCII)));
            out.write(box("moov", trak));
            out.write(box("mdat", new byte[64]));
        }
        MediaManager.Companion.getInstance().init();
        return f;
    }

    @Test
    public void viewerShowsPhoneVideoInfo() throws Exception {
        HomeActivity home = home();
        File video = video();
        MediaFragment media = openAlbum(home);
        assertTrue(waitFor(() -> listed(media).contains(video.getName())));
        OnlinePreviewActivity viewer = openFirstInViewer(media);

        tapMenu(viewer.findViewById(R.id.bottom_menu), 6);
        assertTrue("no info", waitFor(() -> viewer.getSupportFragmentManager().findFragmentByTag("FileDetail") != null));
        MediaInfoDialog info = (MediaInfoDialog) viewer.getSupportFragmentManager().findFragmentByTag("FileDetail");
        assertEquals(video.getName(), info.getMedia().getName());
        assertEquals(video.length() / (1024 * 1024f), info.getMediaInfo().getFileSize(), 1e-9);
        // the loaded video is set up on the viewer's render surface
        assertNotNull(viewer.getMMonoSurfaceViewWidget());
    }
}
