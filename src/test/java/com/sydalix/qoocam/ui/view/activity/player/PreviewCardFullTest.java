package com.sydalix.qoocam.ui.view.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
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

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * J4: a photo while the camera's card is full is refused by the camera, and the live view shows
 * the app's own card-full notice; no file is added.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewCardFullTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
        // a card whose one file fills it
        Files.write(standIn.getFolder().toPath().resolve("IMG_0000.jpg"), new byte[1024]);
        standIn.totalSpace = 1024;
        JobTestSupport.connectCameraStandIn(standIn);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void photoOnFullCardShowsCardFull() throws Exception {
        PreviewActivityNew activity = Robolectric.buildActivity(PreviewActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivityNew.class)).setup().get();
        JobTestSupport.runFor(5_000);
        activity.findViewById(R.id.btn_record).performClick();
        String cardFull = activity.getString(R.string.camera_preview_msg_card_full);
        com.sydalix.qoocam.notices.NoticeItemsViewModel notices =
                new androidx.lifecycle.ViewModelProvider(activity).get(com.sydalix.qoocam.notices.NoticeItemsViewModel.class);
        BooleanSupplier noticed = () -> notices.getNoticeItems().getValue().stream().anyMatch(n -> cardFull.equals(n.getNote()));
        JobTestSupport.waitFor(noticed);
        assertTrue(noticed.getAsBoolean());
        assertEquals(1, standIn.getFolder().list().length);
    }
}
