package com.sydalix.qoocam.ui.view.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * A photo while the camera's card is full is refused by the camera, and the live view shows
 * the app's own card-full notice; no file is added.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewCardFullTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = LiveViewTestSupport.connectedCamera(s -> {
        standIn = s;
        // a card whose one file fills it
        Files.write(s.getFolder().toPath().resolve("IMG_0000.jpg"), new byte[1024]);
        s.totalSpace = 1024;
    });

    @Test
    public void photoOnFullCardShowsCardFull() throws Exception {
        PreviewActivityNew activity = LiveViewTestSupport.openLiveView(5_000);
        String cardFull = activity.getString(R.string.camera_preview_msg_card_full);
        com.sydalix.qoocam.notices.NoticeItemsViewModel notices =
                new androidx.lifecycle.ViewModelProvider(activity).get(com.sydalix.qoocam.notices.NoticeItemsViewModel.class);
        // every notice shown (the notices fragment now lays them out, so each hides itself again)
        java.util.List<String> shown = new java.util.ArrayList<>();
        notices.getNoticeItems().observeForever(items -> items.forEach(n -> shown.add(n.getNote())));
        activity.findViewById(R.id.btn_record).performClick();
        BooleanSupplier noticed = () -> shown.contains(cardFull);
        JobTestSupport.waitFor(noticed);
        assertTrue(noticed.getAsBoolean());
        assertEquals(1, standIn.getFolder().list().length);
    }
}
