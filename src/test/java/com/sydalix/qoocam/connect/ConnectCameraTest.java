package com.sydalix.qoocam.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.sydalix.camera.ICamera;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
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
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * J2: with the phone on the camera's hotspot, Home's link icon connects to the camera (the stand-in
 * at the Wi-Fi gateway) and the app moves on to the live view with the camera connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectCameraTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new CameraStandIn(folder.newFolder("DCIM"));
        standIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** The phone has joined the camera's hotspot: its SSID, and the camera as the gateway (127.0.0.1). */
    private static void joinCameraHotspot(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 127 | (1 << 24);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Screens the app has started since the last call. */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                names.add(next.getComponent().getClassName());
            }
        }
        return names;
    }

    /**
     * Runs the main looper (and its clock, 100 ms a step) until the condition holds, for at most
     * 20 s. With JobTestSupport's 50 ms steps the live view was at times never opened here: the
     * connect posts its connected state twice (camera event, then callback) and only one reaches
     * the observer.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void linkIconOnTheCameraHotspotConnectsAndOpensTheLiveView() throws Exception {
        joinCameraHotspot("QooCam 8K STANDIN");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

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
}
