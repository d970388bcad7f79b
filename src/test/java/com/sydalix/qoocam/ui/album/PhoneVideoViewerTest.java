package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.assertSpansRow;
import static com.sydalix.qoocam.JobTestSupport.tap;
import static com.sydalix.qoocam.JobTestSupport.tapAt;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.album.widget.monoSurfaceView.MonoSurfaceViewWidget;
import com.sydalix.qoocam.ui.album.widget.MediaInfoDialog;
import com.sydalix.qoocam.ui.album.widget.exportSetting.ExportSettingDialog;
import com.sydalix.qoocam.ui.view.activity.player.VrPlayerActivity;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A phone video opens in the viewer, on its render surface on the screen, with its
 * info, and plays, and exports with its sound; Next and Previous switch to it from the 3D video beside it (which offers the VR
 * player) and back, the render parent holding the shown surface alone; back leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PhoneVideoViewerTest {

    @Test
    public void viewerShowsPhoneVideoInfo() throws Exception {
        HomeActivity home = home();
        // a 3D video beside the phone video, named as the camera names them; the album lists it first (its time read from its name)
        File stereoDir = new File(FileUtils.DOWNLOAD_DIR, "KD3D_20261216_111111");
        stereoDir.mkdirs();
        writeVideo(new File(stereoDir, "KD3D_20261216_111111.mp4"), 16);
        File video = video(16, true);
        OnlinePreviewActivity viewer = openFirstInViewer(openAlbum(home, video));
        // the 3D video offers the VR player; Next shows the phone video
        createSurface((RenderWorkerRenderer) viewer.getMMonoSurfaceViewWidget().getRenderer());
        assertTrue("not prepared", waitFor(() -> !viewer.getMIsMediaSwitching()));
        tap(viewer.findViewById(R.id.layout_vr_player));
        assertEquals(VrPlayerActivity.class.getName(), next().getComponent().getClassName());
        switchBy(viewer, R.id.iv_next);

        MediaInfoDialog info = openInfo(viewer);
        assertEquals(video.getName(), info.getMedia().getName());
        assertEquals(video.length() / (1024 * 1024f), info.getMediaInfo().getFileSize(), 1e-9);
        // the loaded video is set up on the viewer's render surface, which is on the screen, and plays: its bar moves
        assertNotNull(viewer.getMMonoSurfaceViewWidget());
        assertTrue("not on the screen", waitFor(() ->
                viewer.getMMonoSurfaceViewWidget().getParent() == viewer.findViewById(R.id.layout_render_parent)));
        RenderWorkerRenderer renderer = (RenderWorkerRenderer) viewer.getMMonoSurfaceViewWidget().getRenderer();
        assertTrue("bar at 0", waitFor(() -> {
            drawFrame(renderer);
            return viewer.getMViewBinding().layoutPlayMenu.seekBar.getProgress() > 0;
        }));
        // its bar spans its row; a tap at three quarters of it seeks there: the frame shown is 1.5 s into the 2 s video
        SeekBar bar = viewer.getMViewBinding().layoutPlayMenu.seekBar;
        assertSpansRow(bar);
        tapAt(bar, 0.75f);
        assertShownAt(renderer, 1.5);
        assertEquals("00:01/00:02", viewer.getMViewBinding().layoutPlayMenu.tvTime.getText().toString());
        // Export, FHD: the video is saved to the phone's album with all its frames and its own sound, sample for sample
        tapMenu(viewer.findViewById(R.id.bottom_menu), 8);
        ExportSettingDialog sheet = viewer.getExportSettingDialog();
        assertTrue("no export sizes", waitFor(() -> !sheet.getOutputResolutions().isEmpty()));
        pickSize(sheet, "FHD");
        exportSaved(tapExport(sheet), 40_000);
        File[] exported = exportedVideos();
        assertEquals(1920, assertFramesAndSound(exported[0], 60).getInteger(MediaFormat.KEY_WIDTH));
        assertSourceSound(video, exported[0], 60);

        // Previous: the render parent holds the shown surface alone; back leaves
        switchBy(viewer, R.id.iv_previous);
        assertEquals(1, ((ViewGroup) viewer.findViewById(R.id.layout_render_parent)).getChildCount());
        tap(viewer.findViewById(R.id.navigation_bar).findViewById(R.id.iv_back));
        assertTrue(viewer.isFinishing());
    }

    /** Taps the switch button; the next media's surface on the screen, its GL surface made and the media prepared. */
    private static void switchBy(OnlinePreviewActivity viewer, int button) throws InterruptedException {
        MonoSurfaceViewWidget old = viewer.getMMonoSurfaceViewWidget();
        tap(viewer.findViewById(button));
        assertTrue("not switched", waitFor(() -> viewer.getMMonoSurfaceViewWidget() != null
                && viewer.getMMonoSurfaceViewWidget() != old
                && viewer.getMMonoSurfaceViewWidget().getParent() == viewer.findViewById(R.id.layout_render_parent)));
        createSurface((RenderWorkerRenderer) viewer.getMMonoSurfaceViewWidget().getRenderer());
        assertTrue("not prepared", waitFor(() -> !viewer.getMIsMediaSwitching()));
    }
}
