package com.sydalix.qoocam.ui.view.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.ui.album.AlbumTestSupport;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraTimeInterrelatedSettingFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CountDownFragment;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * On a Cherry camera: the live view shows the space left on its card; with a shooting delay
 * of 5 s tapped in its timer picker, its countdown runs down with the camera's count, and the photo
 * the camera then takes lands on its card; the timer, the shutter and back are tapped on a phone-sized
 * screen; back home, that photo and one of the user's on the card open in the viewer from the camera
 * album without downloading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PreviewCountdownTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera(s -> {
        standIn = s;
        s.model = "QooCam 3 Ultra";
    }, CameraManager.CHERRY_CAMERA);

    private int photos() {
        String[] names = standIn.getFolder().list((dir, name) -> name.endsWith(".jpg"));
        return names == null ? 0 : names.length;
    }

    /** The number the countdown overlay shows, or null while there is none. */
    private static String countdown(PreviewActivityNew activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CountDownFragment && f.isAdded() && f.getView() != null) {
                return ((TextView) f.getView().findViewById(R.id.tv_count)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void countdownRunsDownToTheShot() throws Exception {
        PreviewActivityNew activity = LiveViewTestSupport.openLiveView(5_000);
        // the space left on the camera's card (the stand-in's empty 64 GB card)
        assertEquals("64.00GB", ((TextView) activity.findViewById(R.id.sd_remain)).getText().toString());
        // the timer button opens the timer picker; there the user taps 5 s, which the camera then holds
        JobTestSupport.tap(activity.findViewById(R.id.iv_preview_countdown));
        assertTrue("no timer picker", JobTestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CameraTimeInterrelatedSettingFragment && f.isAdded())));
        CameraTimeInterrelatedSettingFragment panel = (CameraTimeInterrelatedSettingFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof CameraTimeInterrelatedSettingFragment).findFirst().get();
        assertTrue("no 5 s in the picker", JobTestSupport.waitFor(() -> JobTestSupport.findText(panel.requireView(), "Second 5") != null));
        // the app takes one tap a second
        JobTestSupport.runFor(1_100);
        JobTestSupport.tap(JobTestSupport.findText(panel.requireView(), "Second 5"));
        JobTestSupport.waitFor(() -> "5".equals(String.valueOf(standIn.reportedOption("exposureDelay"))));
        panel.dismiss();
        JobTestSupport.runFor(1_100);
        JobTestSupport.tap(activity.findViewById(R.id.btn_record));
        Set<String> shown = new LinkedHashSet<>();
        JobTestSupport.waitFor(() -> {
            String count = countdown(activity);
            if (count != null && !count.isEmpty()) {
                shown.add(count);
            }
            return photos() == 1 && countdown(activity) == null;
        });
        assertEquals("[5, 4, 3, 2, 1]", shown.toString());
        assertEquals(1, photos());
        // the live view holds its controls while it saves; the shutter shows ready again when it is done
        ImageView shutter = activity.findViewById(R.id.btn_record);
        assertTrue("the shutter stays greyed", JobTestSupport.waitFor(
                () -> shadowOf(shutter.getDrawable()).getCreatedFromResId() != R.drawable.btn_photo_dis));
        // back leaves the live view
        JobTestSupport.tap(activity.findViewById(R.id.iv_back));
        assertTrue("the live view stays", JobTestSupport.waitFor(activity::isFinishing));

        // back home, the camera album opens the shot and a photo of the user's, not downloaded, in the viewer
        LiveViewTestSupport.grantAppPermissions();
        FileManager.getInstance().init();
        File shot = standIn.getFolder().listFiles((dir, name) -> name.endsWith(".jpg"))[0];
        File own = AlbumTestSupport.cameraPhoto(standIn);
        File video = AlbumTestSupport.writeVideo(new File(standIn.getFolder(), "VID_20261216_120000_001.mp4"), 16, 3840, 1920);
        MediaFragment album = AlbumTestSupport.cameraSide(AlbumTestSupport.home(), shot);
        AlbumTestSupport.assertShownFromCamera(album, shot);
        AlbumTestSupport.assertShownFromCamera(album, own);
        // and a video of the user's plays to its end: its 60 frames
        assertEquals(60, AlbumTestSupport.playedFromCamera(album, video, 1001 / 30000.0));
    }

    @Test
    public void backDoesNotCloseTheCountdown() throws Exception {
        ActivityController<PreviewActivityNew> live = LiveViewTestSupport.liveViewController(5_000);
        PreviewActivityNew activity = live.get();
        JobTestSupport.tap(activity.findViewById(R.id.iv_preview_countdown));
        JobTestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CameraTimeInterrelatedSettingFragment && f.isAdded()));
        CameraTimeInterrelatedSettingFragment panel = (CameraTimeInterrelatedSettingFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof CameraTimeInterrelatedSettingFragment).findFirst().get();
        JobTestSupport.waitFor(() -> JobTestSupport.findText(panel.requireView(), "Second 5") != null);
        JobTestSupport.runFor(1_100);
        JobTestSupport.tap(JobTestSupport.findText(panel.requireView(), "Second 5"));
        JobTestSupport.waitFor(() -> "5".equals(String.valueOf(standIn.reportedOption("exposureDelay"))));
        panel.dismiss();
        JobTestSupport.runFor(1_100);
        JobTestSupport.tap(activity.findViewById(R.id.btn_record));
        assertTrue("no countdown", JobTestSupport.waitFor(() -> "5".equals(countdown(activity))));
        // the countdown cannot be closed with back while the camera counts down
        ((CountDownFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CountDownFragment).findFirst().get()).requireDialog().onBackPressed();
        JobTestSupport.runFor(500);
        assertTrue("back closed the countdown", countdown(activity) != null);
        JobTestSupport.waitFor(() -> photos() == 1 && countdown(activity) == null);
        live.pause().stop().destroy();
    }
}
