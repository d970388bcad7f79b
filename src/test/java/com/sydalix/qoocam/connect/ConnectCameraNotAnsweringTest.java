package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.agreeToPrivacy;
import static com.sydalix.qoocam.JobTestSupport.openConnectGuideSearch;
import static com.sydalix.qoocam.JobTestSupport.showing;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * Failure path: in the connect guide's search step no camera answers (nothing answers the
 * app's Wi-Fi probe of the network, nothing is heard over Bluetooth), so when the search ends the
 * app shows its own "no camera found" dialog and offers to try again; its Confirm closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ConnectCameraNotAnsweringTest {

    @Test
    public void searchWithoutAnAnsweringCameraEndsWithNoCameraFound() throws Exception {
        agreeToPrivacy();
        Context app = RuntimeEnvironment.getApplication();
        JobTestSupport.allowCameraSearch();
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

        ConnectionActivity connect = openConnectGuideSearch();

        // the search runs: over Bluetooth and the Wi-Fi network
        TextView searching = connect.findViewById(R.id.tv_searching);
        assertEquals(connect.getString(R.string.connect_search_label_searching), searching.getText().toString());
        String noCamera = connect.getString(R.string.connect_search_popup_msg_no_camera);
        assertFalse(showing(noCamera));

        assertTrue("no failure shown", waitFor(45_000, () -> showing(noCamera)));
        assertEquals(connect.getString(R.string.connect_search_label_not_found), searching.getText().toString());
        // its Confirm closes it
        JobTestSupport.tapPrompt(((TipsDialog) ShadowDialog.getLatestDialog()).getBinding().tvConfirm);
        assertFalse(showing(noCamera));
    }
}
