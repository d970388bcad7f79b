package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * J2 failure path: in the connect guide's search step no camera answers (nothing answers the
 * app's Wi-Fi probe of the network, nothing is heard over Bluetooth), so when the search ends the
 * app shows its own "no camera found" dialog and offers to try again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectCameraNotAnsweringTest {

    @Test
    public void searchWithoutAnAnsweringCameraEndsWithNoCameraFound() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.sydalix.qoocam.FacebookInitProvider");
        GlobalSetting.getInstance().setAgreePrivacyPolicy(true);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // the phone is on a home Wi-Fi (not a camera hotspot) whose network is this machine's
        // loopback, so the app's probe of the network stays on 127.0.0.x, where nothing answers
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_link).performClick();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), guide.getComponent().getClassName());
        ConnectionActivity connect = Robolectric.buildActivity(ConnectionActivity.class, guide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        connect.findViewById(R.id.btn_next).performClick(); // the camera is on
        shadowOf(Looper.getMainLooper()).idle();
        connect.findViewById(R.id.btn_next).performClick(); // its Wi-Fi is on
        shadowOf(Looper.getMainLooper()).idle();

        // the search runs: over Bluetooth and the Wi-Fi network
        TextView searching = connect.findViewById(R.id.tv_searching);
        assertEquals(connect.getString(R.string.connect_search_label_searching), searching.getText().toString());
        String noCamera = connect.getString(R.string.connect_search_popup_msg_no_camera);
        assertFalse(showing(noCamera));

        assertTrue("no failure shown", waitFor(45_000, () -> showing(noCamera)));
        assertEquals(connect.getString(R.string.connect_search_label_not_found), searching.getText().toString());
    }

    /** Whether a dialog now on screen shows the given text. */
    private static boolean showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView) {
            return text.contentEquals(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
