package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sydalix.camera.ICamera;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.rhino.camera.RhinoCamera;
import com.sydalix.standin.camera.CameraStandIn;
import com.sydalix.standin.camera.CameraUsbSide;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J2 over USB: a Rhino camera plugged in over USB (the camera stand-in's USB side, in the Rhino
 * protocol) opens the live view from Android's attach intent, and the app connects to it over USB.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectUsbRhinoCameraTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> {
        standIn = s;
        s.start();
    });

    @Test
    public void aRhinoCameraPluggedInOverUsbOpensTheLiveViewConnected() throws Exception {
        JobTestSupport.agreeToPrivacy();
        LiveViewTestSupport.grantAppPermissions();
        // the user plugs the camera in and lets the app use it: Android opens the live view with it
        Intent attached = CameraUsbSide.rhino(standIn).plugIn();
        Robolectric.buildActivity(PreviewActivityNew.class, attached).setup();

        assertTrue("not connected", waitFor(60_000, () -> CameraManager.getInstance().getCurCamera() instanceof RhinoCamera
                && CameraManager.getInstance().getCurCamera().isConnect()));
        ICamera camera = CameraManager.getInstance().getCurCamera();
        assertEquals("QK8STANDIN001", camera.getName());
        assertTrue("no battery level", waitFor(() -> camera.getState(null).batteryRemainCapacity == 87));
    }
}
