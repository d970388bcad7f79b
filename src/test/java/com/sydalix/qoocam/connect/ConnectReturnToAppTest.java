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
 * J2: connected on the camera's hotspot, the user leaves the app (it lets the camera go) and comes
 * back on the same hotspot: the app connects the camera again and reads it anew. A class of its own,
 * as a second Home in one test process ends it.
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
        joinCameraHotspot("QooCam 8K STANDIN");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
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
