package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.joinCameraHotspot;
import static com.sydalix.qoocam.JobTestSupport.started;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydalix.camera.ICamera;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.core.State;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * With the phone on the camera's hotspot, Home connects to the camera (the stand-in at the Wi-Fi
 * gateway) on its own, and its link icon then opens the live view with the camera connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ConnectCameraTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> {
        standIn = s;
        s.start();
    });

    @Test
    public void onTheCameraHotspotHomeConnectsAndTheLinkIconOpensTheLiveView() throws Exception {
        joinCameraHotspot("QooCam 8K STANDIN");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the first connect in a new test JVM loads much of the app; on two cores that took more than 20 s
        assertTrue("not connected", waitFor(60_000,
                () -> ConnectManagerV5.INSTANCE.getConnectViewModel().getState().getValue() instanceof State.StateConnected));

        JobTestSupport.tap(home.findViewById(R.id.iv_link));

        List<String> screens = new ArrayList<>();
        assertTrue("live view not opened",
                waitFor(() -> screens.addAll(started()) && screens.contains(PreviewActivityNew.class.getName())));
        ICamera camera = CameraManager.getInstance().getCurCamera();
        assertTrue(camera.isConnect());
        assertEquals("QK8STANDIN001", camera.getName());
        assertEquals(87, camera.getState(null).batteryRemainCapacity);
        // the 64 GB card, in GB as the app reads this model's space
        assertEquals(64.0, camera.getState(null).sdcardTotalCapacity, 0.01);
    }
}
