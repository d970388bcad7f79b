package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sydalix.camera.ICamera;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.unicorn.camera.UsbCamera;
import com.sydalix.standin.camera.CameraStandIn;
import com.sydalix.standin.camera.CameraUsbSide;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Over USB: a Unicorn camera plugged in over USB (the camera stand-in's USB side) opens the
 * live view from Android's attach intent, and the app connects to it over USB and shows its
 * battery. The app starts as a user starts it, with the privacy terms agreed before (its log on).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectUsbUnicornCameraTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> {
        standIn = s;
        s.start();
    });

    /** The camera plugged in, and the class the app speaks to it through. */
    protected CameraUsbSide plugged(CameraStandIn standIn) {
        return CameraUsbSide.unicorn(standIn);
    }

    protected Class<? extends ICamera> cameraClass() {
        return UsbCamera.class;
    }

    @Test
    public void aCameraPluggedInOverUsbOpensTheLiveViewConnected() throws Exception {
        JobTestSupport.agreedBeforeStart(); // as a user starts the app: the log is on
        LiveViewTestSupport.grantAppPermissions();
        // the user plugs the camera in and lets the app use it: Android opens the live view with it
        Intent attached = plugged(standIn).plugIn();
        PreviewActivityNew liveView = Robolectric.buildActivity(PreviewActivityNew.class, attached).setup().get();

        assertTrue("not connected", waitFor(60_000, () -> cameraClass().isInstance(CameraManager.getInstance().getCurCamera())
                && CameraManager.getInstance().getCurCamera().isConnect()));
        ICamera camera = CameraManager.getInstance().getCurCamera();
        assertEquals("QK8STANDIN001", camera.getName());
        assertTrue("no battery level", waitFor(() -> camera.getState(null).batteryRemainCapacity == 87));
        // the live view shows it
        TextView battery = liveView.findViewById(R.id.tv_camera_power);
        assertTrue("battery shows " + battery.getText(), waitFor(() -> "87".contentEquals(battery.getText())));
    }
}
