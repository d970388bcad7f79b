package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.core.State;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * J2 failure path: the camera is busy with a Super HDR capture, so the app refuses the connection
 * (Camera.ConnectCamera) and shows its "Disconnected" sheet; the connecting dialog is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectBusyCameraTest {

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

    /** Whether a dialog now on screen shows the given text. */
    private static boolean showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) v).getText());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void linkIconWithTheCameraBusyShowsDisconnectedAndNoLoadingDialog() throws Exception {
        standIn.busyWith("superhdr");
        joinCameraHotspot("QooCam 8K STANDIN");
        List<State> states = new ArrayList<>();
        ConnectManagerV5.INSTANCE.getConnectViewModel().getState().observeForever(states::add);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.findViewById(R.id.iv_link).performClick();

        String disconnected = home.getString(R.string.connect_label_disconnected);
        assertTrue("no failure shown", waitFor(60_000, () -> states.stream().anyMatch(s -> s instanceof State.StateConnecting)
                && states.get(states.size() - 1) instanceof State.StateDisconnected && showing(disconnected)));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("loading dialog still up", d instanceof LoadingDialog && d.isShowing());
        }
        assertFalse(started().contains(PreviewActivityNew.class.getName()));
    }
}
