package com.sydalix.qoocam.ui.view.activity.player;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J4: connected to the camera stand-in, the live view shows the space left on its card, takes a
 * photo and records a video; each lands as a new file in the stand-in's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewShootTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera(s -> standIn = s);

    private int files(String suffix) {
        String[] names = standIn.getFolder().list((dir, name) -> name.endsWith(suffix));
        return names == null ? 0 : names.length;
    }

    @Test
    public void takesPhotoAndRecordsVideo() throws Exception {
        PreviewActivityNew activity = LiveViewTestSupport.openLiveView(5_000);
        // the space left on the camera's card (the stand-in's empty 64 GB card)
        assertEquals("64GB", ((TextView) activity.findViewById(R.id.sd_remain)).getText().toString());
        // photo mode is where the live view starts
        activity.findViewById(R.id.btn_record).performClick();
        JobTestSupport.waitFor(() -> files(".jpg") == 1);
        assertEquals(1, files(".jpg"));

        // the user swipes the shoot-mode picker to video
        LiveViewTestSupport.swipeToMode(activity, "video_mode"::equals);
        JobTestSupport.waitFor(() -> "video".equals(standIn.reportedOption("captureMode")));
        assertEquals("video", standIn.reportedOption("captureMode"));
        activity.findViewById(R.id.btn_record).performClick();
        // recording runs a while before the user stops it
        JobTestSupport.runFor(5_000);
        activity.findViewById(R.id.btn_recording).performClick();
        JobTestSupport.waitFor(() -> files(".mp4") == 1);
        assertEquals(1, files(".mp4"));
        assertEquals(1, files(".jpg"));
    }
}
