package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.agreeToPrivacy;
import static com.sydalix.qoocam.JobTestSupport.joinCameraHotspot;
import static com.sydalix.qoocam.JobTestSupport.runFor;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.connect.core.State;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J2: the user opens the app before joining the camera's hotspot, leaves it (no camera is connected
 * then) to join the hotspot and comes back: the app connects the camera. Then, connected, the user
 * leaves again (the app lets the camera go) and comes back on the same hotspot: the app connects the
 * camera again and reads it anew. A class of its own, as a second Home in one test process ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectReturnToAppTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> {
        standIn = s;
        s.start();
    });

    @Test
    public void leavingTheAppAndComingBackOnTheHotspotKeepsTheCamera() throws Exception {
        agreeToPrivacy();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop(); // the user leaves the app, not yet on the camera's hotspot
        joinCameraHotspot("QooCam 8K STANDIN");
        home.restart().start().resume(); // and comes back on it
        assertTrue("not connected", waitFor(60_000,
                () -> ConnectManagerV5.INSTANCE.getConnectViewModel().getState().getValue() instanceof State.StateConnected));

        home.pause().stop(); // the user leaves the app
        runFor(2000);
        home.restart().start().resume(); // and comes back, still on the camera's hotspot

        // the camera is connected again and answers: its battery, now lower, is read anew
        standIn.batteryLevel = 0.5;
        assertTrue("camera lost", waitFor(60_000, () -> CameraManager.getInstance().checkCameraConnect()
                && CameraManager.getInstance().getCurCamera().getState(null).batteryRemainCapacity == 50));
    }
}
