package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.agreeToPrivacy;
import static com.sydalix.qoocam.JobTestSupport.joinCameraHotspot;
import static com.sydalix.qoocam.JobTestSupport.openConnectGuideSearch;
import static com.sydalix.qoocam.JobTestSupport.runFor;
import static com.sydalix.qoocam.JobTestSupport.started;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * J2: with the phone on the camera's hotspot, Home connects to the camera (the stand-in at the Wi-Fi
 * gateway) on its own, and its link icon then opens the live view with the camera connected; off a
 * camera hotspot, the link icon's connect guide finds the camera on the Wi-Fi network and connects it;
 * leaving the app and coming back on the hotspot keeps the camera.
 * The camera stand-in has an address of its own (127.0.0.2) and answers HTTP on port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectCameraTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> {
        standIn = s;
        s.address = "127.0.0.2";
        s.httpPort = 80;
        s.start();
    });

    @Test
    public void onTheCameraHotspotHomeConnectsAndTheLinkIconOpensTheLiveView() throws Exception {
        joinCameraHotspot("QooCam 8K STANDIN", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the first connect in a new test JVM loads much of the app; on two cores that took more than 20 s
        assertTrue("not connected", waitFor(60_000,
                () -> ConnectManagerV5.INSTANCE.getConnectViewModel().getState().getValue() instanceof State.StateConnected));

        home.findViewById(R.id.iv_link).performClick();

        List<String> screens = new ArrayList<>();
        assertTrue("live view not opened",
                waitFor(() -> screens.addAll(started()) && screens.contains(PreviewActivityNew.class.getName())));
        ICamera camera = CameraManager.getInstance().getCurCamera();
        assertTrue(camera.isConnect());
        assertEquals("QK8STANDIN001", camera.getName());
        assertEquals(87, camera.getState(null).batteryRemainCapacity);
        assertEquals(64.0 * 1024 * 1024 * 1024, camera.getState(null).sdcardTotalCapacity, 1);
    }

    @Test
    public void leavingTheAppAndComingBackOnTheHotspotKeepsTheCamera() throws Exception {
        joinCameraHotspot("QooCam 8K STANDIN", 2);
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

    /** The shown dialog holding the view of the given id, or null. */
    private static View shownView(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View view = d.isShowing() ? d.getWindow().getDecorView().findViewById(id) : null;
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void offTheHotspotTheGuideSearchFindsTheCameraAndConnectsIt() throws Exception {
        agreeToPrivacy();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // a Wi-Fi whose name is no camera's: the phone at 127.0.0.1, the camera (127.0.0.2) on the same network
        joinCameraHotspot("HomeNet", 2);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.0.1"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        openConnectGuideSearch();

        // the search finds the camera: the sheet offering it comes up, and its Connect is tapped
        assertTrue("camera not found", waitFor(45_000, () -> shownView(R.id.tv_connect) != null));
        View connectButton = shownView(R.id.tv_connect);
        assertNotNull(connectButton);
        JobTestSupport.drain();
        connectButton.performClick();

        List<String> screens = new ArrayList<>();
        assertTrue("live view not opened", waitFor(60_000,
                () -> screens.addAll(started()) && screens.contains(PreviewActivityNew.class.getName())));
        ICamera camera = CameraManager.getInstance().getCurCamera();
        assertTrue(camera.isConnect());
        assertEquals("QK8STANDIN001", camera.getName());
    }
}
