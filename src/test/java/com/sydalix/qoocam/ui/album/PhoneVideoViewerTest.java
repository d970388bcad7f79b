package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.album.widget.MediaInfoDialog;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;

/** J11 / issue 10: a phone video opens in the viewer, on its render surface on the screen, with its info, and plays. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVideoViewerTest {

    @Test
    public void viewerShowsPhoneVideoInfo() throws Exception {
        // the phone's HEVC encoder, which the app asks at its start whether it takes 10 bits
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.hevc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 3840, 2160))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
        HomeActivity home = home();
        File video = video();
        OnlinePreviewActivity viewer = openFirstInViewer(openAlbum(home, video));

        MediaInfoDialog info = openInfo(viewer);
        assertEquals(video.getName(), info.getMedia().getName());
        assertEquals(video.length() / (1024 * 1024f), info.getMediaInfo().getFileSize(), 1e-9);
        // the loaded video is set up on the viewer's render surface, which is on the screen, and plays: its bar moves
        assertNotNull(viewer.getMMonoSurfaceViewWidget());
        assertTrue("not on the screen", waitFor(() ->
                viewer.getMMonoSurfaceViewWidget().getParent() == viewer.findViewById(R.id.layout_render_parent)));
        RenderWorkerRenderer renderer = (RenderWorkerRenderer) viewer.getMMonoSurfaceViewWidget().getRenderer();
        createSurface(renderer);
        assertTrue("bar at 0", waitFor(() -> {
            drawFrame(renderer);
            return viewer.getMViewBinding().layoutPlayMenu.seekBar.getProgress() > 0;
        }));
    }
}
