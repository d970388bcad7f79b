package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.agreeToPrivacy;
import static com.sydalix.qoocam.JobTestSupport.findText;
import static com.sydalix.qoocam.JobTestSupport.showing;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.view.View;
import android.widget.ListView;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.connect.APConnectManager;
import com.sydalix.qoocam.ui.view.activity.connect.SelectWifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Failure path: the camera's hotspot the phone joined before no longer takes the password the
 * app joins it with. Android turns the Wi-Fi request down (onUnavailable, as for a failed
 * WifiNetworkSpecifier request) and the app shows its own "Wi-Fi failed" dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectWrongWifiPasswordTest {

    @Test
    public void savedCameraHotspotWithAWrongPasswordShowsTheWifiFailure() throws Exception {
        agreeToPrivacy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the camera's hotspot was joined once, so the app keeps it in its list of camera Wi-Fis
        APConnectManager.getInstance().saveConnectedCameraWifi("QooCam 8K STANDIN", "12345678");
        // the hotspot is in range
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "QooCam 8K STANDIN";
        hotspot.BSSID = "02:00:00:00:00:01";
        hotspot.level = -40;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
        SelectWifiActivity select = Robolectric.buildActivity(SelectWifiActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) select.getSystemService(Context.CONNECTIVITY_SERVICE);
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(shadowOf(cm).getNetworkCallbacks());

        ListView hotspots = select.findViewById(R.id.list_wifi);
        View saved = hotspots.getChildAt(0);
        assertNotNull(findText(saved, "QooCam 8K STANDIN"));
        hotspots.performItemClick(saved, 0, 0);

        // the app joins a saved camera hotspot with the factory password; this camera's password
        // was changed on the camera, so the hotspot refuses it and Android reports the app's
        // Wi-Fi request unavailable
        WifiNetworkSuggestion asked = wifi.getNetworkSuggestions().get(0);
        assertEquals("QooCam 8K STANDIN", asked.getSsid());
        assertEquals("12345678", asked.getPassphrase());
        Set<ConnectivityManager.NetworkCallback> requested = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        requested.removeAll(before);
        assertEquals(1, requested.size());
        requested.iterator().next().onUnavailable();

        String failed = select.getString(R.string.connect_connect_popup_msg_wifi_failed);
        assertTrue("no Wi-Fi failure shown", waitFor(() -> showing(failed)));
        assertTrue(showing(select.getString(R.string.connect_connect_popup_header_failed)));
    }

    /**
     * With the phone's Wi-Fi off, the camera list asks once to turn it on; cancelled, it does not
     * ask again each time the list comes back to the front.
     */
    @Test
    public void wifiOffIsAskedForOnce() throws Exception {
        agreeToPrivacy();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        ActivityController<SelectWifiActivity> select = Robolectric.buildActivity(SelectWifiActivity.class).setup();
        String ask = select.get().getString(R.string.setting_msg_open_system_wifi);
        assertTrue("not asked to turn Wi-Fi on", showing(ask));
        JobTestSupport.tap(JobTestSupport.shownText(ask).getRootView().findViewById(R.id.style_button_cancel));
        select.pause().resume();
        assertFalse("asked again", showing(ask));
        select.pause().stop().destroy();
    }
}
