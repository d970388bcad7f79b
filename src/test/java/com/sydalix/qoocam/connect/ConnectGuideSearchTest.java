package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.agreeToPrivacy;
import static com.sydalix.qoocam.JobTestSupport.joinCameraHotspot;
import static com.sydalix.qoocam.JobTestSupport.openConnectGuideSearch;
import static com.sydalix.qoocam.JobTestSupport.started;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.sydalix.camera.ICamera;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.APConnectManager;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Off a camera hotspot, Home's link icon opens the connect guide, whose search probes the Wi-Fi
 * network, finds the camera there (the stand-in at an address of its own, 127.0.0.2, answering HTTP
 * on port 80), offers it by its model's name and, on the user's Connect, connects it and opens
 * the live view. A class of its own, as a second Home in one test process ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectGuideSearchTest {

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> {
        s.address = "127.0.0.2";
        s.httpPort = 80;
        s.start();
    });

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
        JobTestSupport.allowCameraSearch();
        // a Wi-Fi whose name is no camera's: the phone at 127.0.0.1, the camera (127.0.0.2) on the same network
        joinCameraHotspot("HomeNet", 2);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.0.1"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // as a firmware update leaves the app: the camera let go and marked as one to change
        APConnectManager.getInstance().setNeedChangeCamera(true);

        openConnectGuideSearch();

        // the search finds the camera: the sheet offering it comes up, and its Connect is tapped
        assertTrue("camera not found", waitFor(45_000, () -> shownView(R.id.tv_connect) != null));
        // it names the camera by its model and the end of its serial number (QK8STANDIN001)
        assertEquals("QooCam 8KN001", ((TextView) shownView(R.id.tv_cam_name)).getText().toString());
        View connectButton = shownView(R.id.tv_connect);
        assertNotNull(connectButton);
        JobTestSupport.drain();
        // as a user's tap, a second after the last (the app drops a tap within a second of another)
        JobTestSupport.runFor(1_000);
        JobTestSupport.tap(connectButton);
        // the connecting prompt's words (Success, once connected) read on its card
        String success = app.getString(R.string.connect_connect_label_success);
        assertTrue("no Success", waitFor(() -> JobTestSupport.showing(success)));
        assertTrue("Success unreadable", JobTestSupport.contrast(JobTestSupport.shownText(success)) >= 4.5);

        List<String> screens = new ArrayList<>();
        assertTrue("live view not opened", waitFor(60_000,
                () -> screens.addAll(started()) && screens.contains(PreviewActivityNew.class.getName())));
        ICamera camera = CameraManager.getInstance().getCurCamera();
        assertTrue(camera.isConnect());
        assertEquals("QK8STANDIN001", camera.getName());
    }
}
