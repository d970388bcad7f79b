package com.sydalix.qoocam.ui.view.activity.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * J4: connected to the camera stand-in, the live view takes a photo and records a video; each
 * lands as a new file in the stand-in's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewShootTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
        JobTestSupport.connectCameraStandIn(standIn);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private int files(String suffix) {
        String[] names = standIn.getFolder().list((dir, name) -> name.endsWith(suffix));
        return names == null ? 0 : names.length;
    }

    @Test
    public void takesPhotoAndRecordsVideo() throws Exception {
        ActivityController<PreviewActivityNew> controller = Robolectric.buildActivity(PreviewActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivityNew.class)).setup();
        PreviewActivityNew activity = controller.get();
        JobTestSupport.runFor(5_000);
        // photo mode is where the live view starts
        activity.findViewById(R.id.btn_record).performClick();
        JobTestSupport.waitFor(() -> files(".jpg") == 1);
        assertEquals(1, files(".jpg"));

        // the user swipes the shoot-mode picker to video
        androidx.recyclerview.widget.RecyclerView picker = activity.findViewById(R.id.picker);
        java.util.List<?> modes = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) picker.getAdapter()).getData();
        int video = -1;
        for (int i = 0; i < modes.size(); i++) {
            if ("video_mode".equals(((com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode) modes.get(i)).getModeName())) {
                video = i;
            }
        }
        org.junit.Assert.assertTrue(video >= 0);
        picker.smoothScrollToPosition(video);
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
