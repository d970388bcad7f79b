package com.sydalix.qoocam.connect;

import static com.sydalix.qoocam.JobTestSupport.joinCameraHotspot;
import static com.sydalix.qoocam.JobTestSupport.showing;
import static com.sydalix.qoocam.JobTestSupport.started;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.core.State;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.standin.camera.CameraStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Failure path: the camera is busy with a Super HDR capture, so the app refuses the connection
 * (Camera.ConnectCamera) and shows its "Disconnected" sheet; the connecting dialog is gone. The
 * same when nothing at the camera's address takes the app's connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ConnectBusyCameraTest {

    /**
     * Set by the rule before each test; only the first test changes it, by making it busy.
     */
    private CameraStandIn standIn;

    @Rule
    public final TestRule camera = JobTestSupport.cameraStandIn(s -> {
        standIn = s;
        s.start();
    });

    @Before
    public void setUp() {
        // the second Home in this JVM is recreated as it starts, and Home's onDestroy exits
        JobTestSupport.keepTestProcess();
    }

    @Test
    public void linkIconWithTheCameraBusyShowsDisconnectedAndNoLoadingDialog() throws Exception {
        // Set before Home is built and the icon tapped, so the connection the app makes meets a
        // camera that is already busy.
        standIn.busyWith("superhdr");
        joinCameraHotspot("QooCam 8K STANDIN");
        // The list keeps states in arrival order, so its last element is the latest state.
        List<State> states = new ArrayList<>();
        // Registered before Home is built so no Connecting state is missed; observeForever needs
        // no lifecycle owner.
        ConnectManagerV5.INSTANCE.getConnectViewModel().getState().observeForever(states::add);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        JobTestSupport.tap(home.findViewById(R.id.iv_link));

        String disconnected = home.getString(R.string.connect_label_disconnected);
        // Requiring a Connecting state in the list keeps a Disconnected that was already there
        // before the tap from passing.
        assertTrue("no failure shown", waitFor(60_000, () -> states.stream().anyMatch(s -> s instanceof State.StateConnecting)
                && states.get(states.size() - 1) instanceof State.StateDisconnected && showing(disconnected)));
        // This includes dialogs that have since closed, so each check looks at isShowing rather
        // than only at the dialog's type.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("loading dialog still up", d instanceof LoadingDialog && d.isShowing());
            if (d.isShowing() && JobTestSupport.findText(d.getWindow().getDecorView(), disconnected) != null) {
                // the sheet shows its dark card and its message
                JobTestSupport.assertOnScreen(d.findViewById(R.id.cl_root));
                JobTestSupport.assertOnScreen(JobTestSupport.findText(d.getWindow().getDecorView(), disconnected));
            }
        }
        // started() lists the activities the app started; the live view must not be among them.
        assertFalse(started().contains(PreviewActivityNew.class.getName()));
    }

    @Test
    public void linkIconWithNothingListeningAtTheCameraShowsDisconnectedAndNoLoadingDialog() throws Exception {
        // on the camera's hotspot, but its gateway (127.0.0.3) refuses the app's connection
        joinCameraHotspot("QooCam 8K STANDIN", 3);
        List<State> states = new ArrayList<>();
        ConnectManagerV5.INSTANCE.getConnectViewModel().getState().observeForever(states::add);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        JobTestSupport.tap(home.findViewById(R.id.iv_link));

        String disconnected = home.getString(R.string.connect_label_disconnected);
        assertTrue("no failure shown", waitFor(60_000, () -> states.stream().anyMatch(s -> s instanceof State.StateConnecting)
                && states.get(states.size() - 1) instanceof State.StateDisconnected && showing(disconnected)));
        // Only the loading dialog is checked here, not the sheet's layout.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("loading dialog still up", d instanceof LoadingDialog && d.isShowing());
        }
    }
}
