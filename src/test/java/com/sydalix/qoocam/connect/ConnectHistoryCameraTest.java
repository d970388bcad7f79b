package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.joinCameraHotspot;
import static com.sydalix.qoocam.JobTestSupport.started;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.widget.TextView;

import com.sydalix.camera.ICamera;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.ui.view.activity.player.LiveViewTestSupport;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.standin.camera.CameraBleSide;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * From the history screen: off the camera's hotspot, Home's link icon opens the remembered
 * camera, which a Bluetooth scan finds (the camera stand-in's Bluetooth side); Next asks it over
 * Bluetooth for its hotspot, joins that and opens the live view with the camera connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectHistoryCameraTest {

    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> {
        standIn = s;
        s.start();
    });

    @Test
    public void aRememberedCameraFoundOverBluetoothConnectsFromTheHistoryScreen() throws Exception {
        // a QooCam 3 the app connected before: it kept its hotspot, serial and version
        standIn.serialNumber = "Q3STANDIN001";
        SettingSharedPreferences.saveCameraInfo("QC3-000001", "12345678", "Q3STANDIN001", "1.0.0");
        // the camera is on, advertising over Bluetooth; since then its hotspot password was changed
        new CameraBleSide(standIn, "QC3-000001", "87654321", "02:11:22:33:44:55").advertise();
        Context app = RuntimeEnvironment.getApplication();
        LiveViewTestSupport.grantAppPermissions();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // its hotspot is in range
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "QC3-000001";
        hotspot.BSSID = "02:11:22:33:44:56";
        hotspot.level = -40;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(shadowOf(cm).getNetworkCallbacks());

        // Home's link icon opens the connect screen on the remembered camera, which the scan finds
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_link).performClick();
        ConnectionActivity connect = JobTestSupport.next(ConnectionActivity.class);
        TextView status = connect.findViewById(R.id.tv_status);
        String connectable = connect.getString(R.string.connect_history_label_connectable);
        assertTrue("camera not found", waitFor(() -> connectable.contentEquals(status.getText())));
        assertTrue(connect.findViewById(R.id.btn_next).isEnabled());

        JobTestSupport.runFor(1_000); // the user reads the screen (a tap within 1 s of the last is dropped)
        // Next: the app asks the camera over Bluetooth for its hotspot and asks Android to join it
        connect.findViewById(R.id.btn_next).performClick();
        assertTrue("no Wi-Fi request", waitFor(60_000, () -> !wifi.getNetworkSuggestions().isEmpty()));
        WifiNetworkSuggestion asked = wifi.getNetworkSuggestions().get(0);
        assertEquals("QC3-000001", asked.getSsid());
        assertEquals("87654321", asked.getPassphrase());
        Set<ConnectivityManager.NetworkCallback> requested = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        requested.removeAll(before);
        assertEquals(1, requested.size());
        // Android joins the hotspot; the camera is its gateway
        joinCameraHotspot("QC3-000001");
        requested.iterator().next().onAvailable(ShadowNetwork.newInstance(1));

        List<String> screens = new ArrayList<>();
        assertTrue("live view not opened", waitFor(60_000,
                () -> screens.addAll(started()) && screens.contains(PreviewActivityNew.class.getName())));
        ICamera camera = CameraManager.getInstance().getCurCamera();
        assertTrue(camera.isConnect());
        assertEquals("Q3STANDIN001", camera.getName());
    }
}
