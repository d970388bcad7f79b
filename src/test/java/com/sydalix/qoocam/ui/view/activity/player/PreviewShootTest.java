package com.sydalix.qoocam.ui.view.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.common.widget.tablayout.KdSegmentTabLayout;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.ui.album.AlbumTestSupport;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.widget.MediaInfoDialog;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraSportModeFragment;
import com.sydalix.qoocam.ui.view.listener.SampleScrollStateChangeListener;
import com.sydalix.standin.camera.CameraStandIn;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Connected to the camera stand-in, the live view shows the space left on its card, takes a
 * photo (after a gentle swipe past Photo, which stays picked) and records a video; each lands as a
 * new file in the stand-in's folder; in the exposure
 * panel Manual and then ISO 200 are set on the camera, each by a tap on a phone-sized screen, then
 * ISO 6400 and 100 by a drag to the ISO picker's ends, the camera's value under its centre mark; a
 * drag on the shoot-mode picker picks video, a held drag stopping short of Photo photo and a tap on its neighbour video
 * again, each name centred under the shutter; back
 * home, both shots show in the camera album headed with today's date, the photo opens in the viewer
 * before it is downloaded and, downloaded, both open in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewShootTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera(s -> {
        standIn = s;
    });

    private int files(String suffix) {
        String[] names = standIn.getFolder().list((dir, name) -> name.endsWith(suffix));
        return names == null ? 0 : names.length;
    }

    private static CameraSportModeFragment openPanel(PreviewActivityNew activity) throws InterruptedException {
        JobTestSupport.tap(activity.findViewById(R.id.ib_preview_auto));
        assertTrue("no exposure picker", JobTestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof CameraSportModeFragment && f.isAdded())));
        return (CameraSportModeFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CameraSportModeFragment && f.isAdded()).findFirst().get();
    }

    /** Asserts the picker item showing value is shown with its centre under its picker's centre mark. */
    private static void assertCentred(CameraSportModeFragment panel, String value) throws InterruptedException {
        assertTrue("no " + value + " in the panel", JobTestSupport.waitFor(() -> JobTestSupport.findText(panel.requireView(), value) != null));
        View item = (View) JobTestSupport.findText(panel.requireView(), value).getParent();
        View mark = ((View) item.getParent().getParent()).findViewById(R.id.middle_line);
        JobTestSupport.assertOnScreen(item);
        assertEquals(value + " off the mark", JobTestSupport.inWindow(mark).exactCenterX(), JobTestSupport.inWindow(item).exactCenterX(), 1.5f);
    }

    /**
     * Asserts the shoot-mode picker shows name whole, centred under the shutter and clear of the outer quarters its
     * FadingEdgeDecoration fades, with a neighbour beside it that its transformer shrinks; returns that neighbour.
     */
    private static View assertModeCentred(PreviewActivityNew activity, String name) throws InterruptedException {
        View shoot = activity.findViewById(R.id.fragment_shoot);
        assertTrue("no " + name, JobTestSupport.waitFor(() -> JobTestSupport.findText(shoot, name) != null));
        View item = JobTestSupport.findText(shoot, name);
        ViewGroup picker = (ViewGroup) item.getParent();
        JobTestSupport.assertOnScreen(item);
        Rect at = JobTestSupport.inWindow(item), in = JobTestSupport.inWindow(picker);
        assertEquals(name + " off the shutter", JobTestSupport.inWindow(activity.findViewById(R.id.layout_shoot)).exactCenterX(), at.exactCenterX(), 3f);
        assertTrue(name + " faded: " + at + " in " + in, at.left >= in.left + in.width() / 4 && at.right <= in.right - in.width() / 4);
        for (int i = 0; i < picker.getChildCount(); i++) {
            View side = picker.getChildAt(i);
            Rect sideAt = JobTestSupport.inWindow(side);
            if (side != item && side.getScaleX() < 1 && sideAt.left < in.right && sideAt.right > in.left) {
                return side;
            }
        }
        throw new AssertionError("no neighbour beside " + name);
    }

    @Test
    public void takesPhotoAndRecordsVideo() throws Exception {
        PreviewActivityNew activity = LiveViewTestSupport.openLiveView(5_000);
        // the space left on the camera's card (the stand-in's empty 64 GB card)
        assertEquals("64GB", ((TextView) activity.findViewById(R.id.sd_remain)).getText().toString());
        // the wait dialog the live view showed while it took up the camera carries its animation
        LoadingDialog wait = (LoadingDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog).findFirst().get();
        assertTrue("no animation", JobTestSupport.waitFor(() -> wait.binding.ivLoading.getComposition() != null));
        // the exposure button opens the exposure panel; there the user taps Manual, then 200 in its ISO picker
        CameraSportModeFragment panel = openPanel(activity);
        // the panel takes its content's height, above the live view's shutter
        int[] window = new int[2], shutter = new int[2];
        View panelWindow = panel.requireView().getRootView();
        panelWindow.getLocationOnScreen(window);
        activity.findViewById(R.id.btn_record).getLocationOnScreen(shutter);
        assertTrue("the panel covers the shutter", window[1] + panelWindow.getHeight() <= shutter[1]);
        View tabs = panel.requireView().findViewById(R.id.tab_layout);
        AlbumTestSupport.assertTabsWhole((KdSegmentTabLayout) tabs);
        JobTestSupport.tap((View) JobTestSupport.findText(tabs, "Manual").getParent().getParent());
        // the camera's ISO 100, the picker's first value, sits under the picker's centre mark
        assertCentred(panel, "100");
        // the app takes one tap a second
        JobTestSupport.runFor(1_100);
        JobTestSupport.tap((View) JobTestSupport.findText(panel.requireView(), "200").getParent());
        JobTestSupport.waitFor(() -> "200".equals(String.valueOf(standIn.reportedOption("iso"))));
        assertEquals("1", String.valueOf(standIn.reportedOption("exposureProgram")));
        assertEquals("200", String.valueOf(standIn.reportedOption("iso")));
        // a drag to the picker's far end sets its last value, to its start its first; each sits under the mark, also
        // reopened, and a drag there in the reopened panel picks it again
        for (String value : new String[] {"6400", "6400", "100", "100"}) {
            View picker = (View) JobTestSupport.findText(panel.requireView(), String.valueOf(standIn.reportedOption("iso"))).getParent().getParent();
            JobTestSupport.drag(picker, "100".equals(value) ? picker.getWidth() : -picker.getWidth());
            JobTestSupport.runFor(1_100);
            assertEquals(value, String.valueOf(standIn.reportedOption("iso")));
            assertCentred(panel, value);
            panel.dismiss();
            JobTestSupport.runFor(1_100);
            panel = openPanel(activity);
            assertCentred(panel, value);
        }
        panel.dismiss();
        JobTestSupport.runFor(1_100);
        // photo mode is where the live view starts; a gentle swipe past Photo, its picker's first item, lifted while still
        // moving (slower than a fling), ends once on Photo with the picker idle
        View neighbour = assertModeCentred(activity, "Photo");
        DiscreteScrollView modes = (DiscreteScrollView) neighbour.getParent();
        List<String> events = new ArrayList<>();
        modes.addScrollStateChangeListener(new SampleScrollStateChangeListener() {
            @Override
            public void onScrollStart(RecyclerView.ViewHolder holder, int position) {
                events.add("start " + position);
            }

            @Override
            public void onScrollEnd(RecyclerView.ViewHolder holder, int position) {
                events.add("end " + position);
            }
        });
        JobTestSupport.drag(modes, 38);
        JobTestSupport.runFor(1_100);
        assertEquals("[start 0, end 0]", events.toString());
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, modes.getScrollState());
        assertModeCentred(activity, "Photo");
        // the shutter holds its controls until the photo is saved, then shows ready
        ImageView record = activity.findViewById(R.id.btn_record);
        JobTestSupport.tap(record);
        JobTestSupport.waitFor(() -> files(".jpg") == 1 && shadowOf(record.getDrawable()).getCreatedFromResId() != R.drawable.btn_photo_dis);
        assertEquals(1, files(".jpg"));

        // the user drags the shoot-mode picker, which shows Photo under the shutter, on to video; once the camera has
        // switched, the shutter shows ready to record
        neighbour = assertModeCentred(activity, "Photo");
        JobTestSupport.drag((View) neighbour.getParent(), -neighbour.getWidth() * 2 / 3);
        JobTestSupport.runFor(1_100);
        neighbour = assertModeCentred(activity, "Video mode");
        JobTestSupport.waitFor(() -> shadowOf(record.getDrawable()).getCreatedFromResId() == R.drawable.selector_video_record_ready);
        assertEquals("video", standIn.reportedOption("captureMode"));
        JobTestSupport.tap(record);
        // recording runs a while before the user stops it
        JobTestSupport.runFor(5_000);
        activity.findViewById(R.id.btn_recording).performClick();
        JobTestSupport.waitFor(() -> files(".mp4") == 1);
        assertEquals(1, files(".mp4"));
        assertEquals(1, files(".jpg"));
        // a drag held still before the lift, stopping with Photo 19 px short of the centre (the picker takes the drag up
        // at its first of five moves), ends in one pick: Photo, the camera in photo mode and the shutter showing it
        JobTestSupport.drag(modes, (modes.getWidth() / 2f - (neighbour.getLeft() + neighbour.getWidth() / 2f) - 19) * 5 / 4, 300);
        JobTestSupport.runFor(6_000);
        assertEquals("image", standIn.reportedOption("captureMode"));
        assertEquals(R.drawable.selector_photo_record, shadowOf(record.getDrawable()).getCreatedFromResId());
        neighbour = assertModeCentred(activity, "Photo");
        // a tap on the picker's neighbour brings back video mode
        JobTestSupport.tap(neighbour);
        JobTestSupport.runFor(1_100);
        assertEquals("video", standIn.reportedOption("captureMode"));
        assertModeCentred(activity, "Video mode");

        // back home, the camera album's first opening shows both shots with their pictures, the video its length (10 s)
        File video = standIn.getFolder().listFiles((dir, name) -> name.endsWith(".mp4"))[0];
        // storage granted when the app asked for it, the app made its folders
        LiveViewTestSupport.grantAppPermissions();
        FileManager.getInstance().init();
        MediaFragment album = AlbumTestSupport.cameraSide(AlbumTestSupport.home(), video);
        AlbumTestSupport.assertThumbnailDrawn(album, 1);
        AlbumTestSupport.assertThumbnailDrawn(album, 2);
        assertNotNull("no length", JobTestSupport.findText(album.requireView(), "00:10"));
        // both headed with the day they were shot, today
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertNotNull("not headed " + today, JobTestSupport.findText(album.requireView(), today));
        // the photo opened before it is downloaded shows in the viewer; the video plays to its end: its 10 frames, one a second
        AlbumTestSupport.assertShownFromCamera(album, standIn.getFolder().listFiles((dir, name) -> name.endsWith(".jpg"))[0]);
        assertEquals(10, AlbumTestSupport.playedFromCamera(album, video, 1));
        // both downloaded, each opens in the viewer, whose info reads its 2:1 picture from the file
        AlbumTestSupport.downloadFirst(album, 2);
        assertTrue("not downloaded", JobTestSupport.waitFor(() -> AlbumTestSupport.phoneAlbum().size() == 2));
        for (int i = 1; i <= 2; i++) {
            MediaInfoDialog info = AlbumTestSupport.openInfo(AlbumTestSupport.openInViewer(album, i));
            assertTrue("no picture", info.getMediaInfo().getHeight() > 0);
            assertEquals(2 * info.getMediaInfo().getHeight(), info.getMediaInfo().getWidth());
            info.dismissNow();
        }
    }
}
